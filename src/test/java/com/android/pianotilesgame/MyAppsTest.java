package com.android.pianotilesgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAppsTest {

    @Test
    public void appStartsAsMyAppsAndKeepsItsPreferences() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApps);

        MyApps.putIntPref("best", 42);
        MyApps.putBooleanPref("sound", true);
        assertEquals(42, MyApps.getIntPref("best", 0));
        assertTrue(MyApps.getBooleanPref("sound", false));

        // A key that holds a value of the other type gives back the default.
        assertEquals(7, MyApps.getIntPref("sound", 7));
        assertTrue(MyApps.getBooleanPref("best", true));
    }
}
