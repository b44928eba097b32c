/*
 * Initializes the app-wide SDKs once per process, before any activity runs. These are Google
 * Mobile Ads, OneSignal push, and AppLovin with MAX as its mediation provider. Both completion
 * listeners are empty, so nothing here waits for them.
 */
package themes.emui.iphoneX;

import android.app.Application;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AppClass extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });

        // initWithContext is called before setAppId.
        com.onesignal.OneSignal.initWithContext(this);

        com.onesignal.OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        

        // The mediation provider is set before initializeSdk is called.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {

            }
        });
    }
}
