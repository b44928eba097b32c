// Stand-in for the OneSignal push SDK: no push server is reachable here, so nothing is registered.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static Context context;
    private static String appId;

    private OneSignal() {}

    public static void initWithContext(Context context) {
        OneSignal.context = context.getApplicationContext();
    }

    public static void setAppId(String appId) {
        OneSignal.appId = appId;
    }
}
