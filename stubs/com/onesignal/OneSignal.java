// Stand-in for the OneSignal push SDK: no push server is reachable here, so nothing is registered.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private OneSignal() {}

    /**
     * Does nothing here, unlike the SDK, which starts the push service.
     */
    public static void initWithContext(Context context) {}

    public static void setAppId(String appId) {}
}
