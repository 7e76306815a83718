/*
 * Stand-in for the ads SDK, which is not served here. It holds only the member that MyApps calls,
 * and it shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
