// Stand-in for Google Mobile Ads' AdManagerAdView (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInAds;

/**
 * A banner view. A load for a non-blank ad unit shows a plain "Ad" placeholder of the first ad size
 * and reports loaded, then an impression once the view is on a window; a click on it reports a click.
 */
public final class AdManagerAdView extends FrameLayout {
    private AdSize[] adSizes = new AdSize[0];
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;
    private boolean impressionPending;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes.clone();
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdManagerAdRequest request) {
        StandInAds.post(() -> {
            if (destroyed) return;
            LoadAdError error = StandInAds.isBlank(adUnitId) ? StandInAds.blankAdUnitError()
                    : adSizes.length == 0 ? new LoadAdError(StandInAds.ERROR_CODE_INVALID_REQUEST,
                            "Invalid request: the ad size must be set before loadAd is called.") : null;
            if (error != null) {
                if (adListener != null) adListener.onAdFailedToLoad(error);
                return;
            }
            showPlaceholder(adSizes[0]);
            if (adListener != null) adListener.onAdLoaded();
            if (isAttachedToWindow()) {
                StandInAds.post(this::reportImpression);
            } else {
                impressionPending = true;
            }
        });
    }

    public void destroy() {
        destroyed = true;
        impressionPending = false;
        adListener = null;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (impressionPending) {
            impressionPending = false;
            StandInAds.post(this::reportImpression);
        }
    }

    private void reportImpression() {
        if (!destroyed && adListener != null) adListener.onAdImpression();
    }

    private void showPlaceholder(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        int width = size.getWidth() > 0 ? Math.round(size.getWidth() * density) : LayoutParams.MATCH_PARENT;
        int height = Math.round((size.getHeight() > 0 ? size.getHeight() : 50) * density);
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(0xFF3F6FB5);
        placeholder.setOnClickListener(v -> {
            if (adListener != null) adListener.onAdClicked();
        });
        removeAllViews();
        addView(placeholder, new LayoutParams(width, height, Gravity.CENTER));
    }
}
