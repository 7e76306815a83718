/*
 * Stand-in for the push SDK's entry point, which is not served here. It holds only the members
 * that MyApps calls, and it registers for no notifications.
 */
package com.onesignal;

import android.content.Context;

public final class OneSignal {

    /** How a notification shows while the app is open. */
    public enum OSInFocusDisplayOption { Notification }

    /** Starts the SDK's set-up for the given app. */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** The set-up: each call takes one setting; init() ends it. */
    public static final class Builder {
        public void inFocusDisplaying(OSInFocusDisplayOption displayOption) {
        }

        public void unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
        }

        public void init() {
        }
    }
}
