{"data":{"check":"open"}}
