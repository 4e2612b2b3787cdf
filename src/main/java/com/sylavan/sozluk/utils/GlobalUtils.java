package com.sylavan.sozluk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

/**
 * Small helpers shared by the screens: connectivity, toasts, the interface language and screen
 * view reports.
 */
public class GlobalUtils {

    private final Context context;

    public GlobalUtils(Context context) {
        this.context = context;
    }

    public boolean getInternetAvailability() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the service, the device counts as offline.
        if (connectivityManager == null)
            return false;
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies "en", "tr" or "device" (the system's language) to the resources of this context and
     * of the application. Returns the new configuration, or null when the language is already the
     * one shown, so there is no change to hand on.
     */
    public Configuration setLocale(String lang) {
        // Anything other than "en" or "tr", "device" and null included, follows the system locale.
        Locale locale = "en".equals(lang) || "tr".equals(lang) ? new Locale(lang)
                : Resources.getSystem().getConfiguration().locale;
        Resources resources = context.getResources();
        Resources appResources = context.getApplicationContext().getResources();
        // The update is skipped only when both the context's and the application's resources
        // already match. If either differs, both are updated.
        if (locale.equals(resources.getConfiguration().locale) && locale.equals(appResources.getConfiguration().locale))
            return null;
        // Copies are changed, not the live configuration objects.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // The application context may share this Resources object, and then the second update is
        // skipped.
        if (appResources != resources) {
            Configuration appConfiguration = new Configuration(appResources.getConfiguration());
            appConfiguration.setLocale(locale);
            appResources.updateConfiguration(appConfiguration, appResources.getDisplayMetrics());
        }
        // The returned configuration is the context's, not the application's.
        return configuration;
    }

    /** Reports a screen view; no analytics package is in the build, so it is logged. */
    public void setCurrentScreen(String screenName, String screenClass) {
        Log.i("GlobalUtils", "screen_view: " + screenName + " (" + screenClass + ")");
    }
}
