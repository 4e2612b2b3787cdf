/*
 * Transparent web view that shows a remotely hosted banner page and lets that page decide whether
 * it is shown and how tall it is. loadAd stores the SharedPreferences, applies the saved
 * visibility flag and height, loads the page and registers this object to page script as android.
 * Five seconds later a timer runs script that calls back into onData and setHeightJs, which
 * persist any change and post the view update to the UI thread. loadAd must run before those
 * callbacks, since both read the stored preferences.
 */
package com.sylavan.sozluk.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class CamblyWebView extends WebView {

    /**
     * Base page address; loadAd appends a seconds timestamp, so the URL differs on each second.
     */
    public final String baseUrl = "https://static.publisher.example/theme/mockups/partner/partner_app.html?ts=";
    private SharedPreferences appSharedPrefs;

    public CamblyWebView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public CamblyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void loadAd(SharedPreferences appSharedPrefs) {
        this.appSharedPrefs = appSharedPrefs;

        // Only turns the view on; when the saved flag is false, the visibility set elsewhere is
        // left as is.
        boolean showCamblyAds = appSharedPrefs.getBoolean("CAMBLY_ADS_SHOW_KEY", true);
        if (showCamblyAds) {
            setVisibility(VISIBLE);
        }

        // Last height reported by the page, in dp, defaulting to 25 before any report.
        int height = appSharedPrefs.getInt("CAMBLY_ADS_HEIGHT_KEY", 25);
        setHeightDp(height);

        long ts = System.currentTimeMillis() / 1000;


        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);

        loadUrl(baseUrl + ts);
        addJavascriptInterface(this, "android");
        final CamblyWebView finalInstance = this;
        // Fires onFinish once after five seconds; the one-second ticks do nothing.
        new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                try {
                    // Reports 'show' when the page defines no disableAd or a falsy one, and 'hide'
                    // when it is truthy; errors here are swallowed.
                    finalInstance.loadUrl("javascript:" +
                            "if (typeof disableAd === 'undefined') { " +
                            "android.onData('show'); " +
                            "}else if(disableAd){ " +
                            "android.onData('hide');" +
                            " }else { " +
                            "android.onData('show'); }");
                    // Passes the page's projectHeight variable to setHeightJs.
                    finalInstance.loadUrl("javascript:android.setHeightJs(projectHeight);");

                } catch (Exception ignore) {
                }
            }
        }.start();


    }

    @JavascriptInterface
    public void setHeightJs(final String height) {
        try {
            // Accepts a plain number or one with a dp suffix: '40dp' becomes 40. Text that is not
            // an integer throws and is ignored, leaving the height unchanged.
            final int heightJs = Integer.parseInt(height.contains("dp") ? height.replace("dp", "") : height);

            int currentHeight = appSharedPrefs.getInt("CAMBLY_ADS_HEIGHT_KEY", 25);

            // Saves and resizes only when the height differs from the stored one; the resize is
            // posted because this callback runs off the UI thread.
            if (currentHeight != heightJs) {
                SharedPreferences.Editor editor = appSharedPrefs.edit();
                editor.putInt("CAMBLY_ADS_HEIGHT_KEY", heightJs);
                editor.apply();

                post(new Runnable() {
                    @Override
                    public void run() {
                        setHeightDp(heightJs);
                    }
                });

            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Called by page script on a background thread, so the visibility change is posted to the UI
     * thread. Values other than "show" and "hide" are ignored; changes are persisted only when the
     * state flips.
     */
    @JavascriptInterface
    public void onData(String value) {
        boolean showCamblyAds = appSharedPrefs.getBoolean("CAMBLY_ADS_SHOW_KEY", true);
        if (value.equals("show")) {
            if (!showCamblyAds) {
                SharedPreferences.Editor editor = appSharedPrefs.edit();
                editor.putBoolean("CAMBLY_ADS_SHOW_KEY", true);
                editor.apply();
                post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(VISIBLE);
                    }
                });
            }
        } else if (value.equals("hide")) {
            if (showCamblyAds) {
                SharedPreferences.Editor editor = appSharedPrefs.edit();
                editor.putBoolean("CAMBLY_ADS_SHOW_KEY", false);
                editor.apply();
                post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                    }
                });

            }
        }
    }

    private void setHeightDp(int height) {


        // Zero or negative heights are ignored, so the current layout stays.
        if (height < 1) {
            return;
        }

        // Converts dp to pixels with the screen density: 25 dp at density 2.0 gives 50 px.
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());

        // New params replace any previous ones, so the view fills its parent's width and drops
        // other layout rules.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, heightPx
        );
        setLayoutParams(lp);
    }


}
