// Stand-in for AppLovin's MaxAdView (not served by any registry here): only the members this project calls.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/**
 * A MAX banner view. A load for a non-blank ad unit shows a plain "Ad" placeholder of the format's
 * size and reports loaded; a blank one reports a failed load. It never refreshes by itself.
 */
public final class MaxAdView extends FrameLayout {
    static final int ERROR_CODE_INVALID_AD_UNIT = 1;

    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private MaxAdViewAdListener listener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            // The real SDK fetches an ad over the network, so a non-blank ID can still fail, for
            // example with no fill; this stub never fails then.
            if (isBlank(adUnitId)) {
                if (listener != null) listener.onAdLoadFailed(adUnitId == null ? "" : adUnitId, blankAdUnitError());
                return;
            }
            showPlaceholder();
            MaxAd ad = new MaxAd() {};
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    /** The stand-in never refreshes on its own, so there is nothing to stop. */
    public void stopAutoRefresh() {
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }

    private void showPlaceholder() {
        float density = getResources().getDisplayMetrics().density;
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(0xFF2E8B57);
        removeAllViews();
        addView(placeholder, new LayoutParams(Math.round(adFormat.getWidth() * density),
                Math.round(adFormat.getHeight() * density), Gravity.CENTER));
    }

    static boolean isBlank(String adUnitId) {
        return adUnitId == null || adUnitId.trim().isEmpty();
    }

    static MaxError blankAdUnitError() {
        return new MaxError() {
            @Override
            public int getCode() {
                return ERROR_CODE_INVALID_AD_UNIT;
            }

            @Override
            public String getMessage() {
                return "Invalid ad unit: the ad unit ID is blank.";
            }
        };
    }
}
