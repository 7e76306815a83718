/*
 * Stand-in for the push SDK's entry point, which is not served here. It holds only the members
 * that MyApps calls, and it registers for no notifications.
 */
package com.onesignal;

import android.content.Context;

public final class Ua {

    /** How a notification shows while the app is open. */
    public enum m { Notification }

    /** Starts the SDK's set-up for the given app. */
    public static a_2 g(Context context) {
        return new a_2();
    }

    /** The set-up: each call takes one setting; a() ends it. */
    public static final class a_2 {
        public void a(m displayOption) {
        }

        public void a(boolean unsubscribeWhenNotificationsDisabled) {
        }

        public void a() {
        }
    }
}
