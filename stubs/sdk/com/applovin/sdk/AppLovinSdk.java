// Stand-in for AppLovin's AppLovinSdk (not served by any registry here): only the members this project calls.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The SDK: initialising it reports initialised on the main looper. */
public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private String mediationProvider;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        // Always succeeds here; the real SDK reports only after its network setup.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
