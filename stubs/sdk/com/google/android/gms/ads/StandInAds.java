// Part of the Google Mobile Ads stand-in (not served by any registry here; no such class in the real SDK): the load and show answers the stand-ins share.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.function.Supplier;

/** Answers loads and shows on the main looper, as the real SDK calls back there. */
public final class StandInAds {
    /** The code of an invalid request, here a blank ad unit. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private StandInAds() {
    }

    public static boolean isBlank(String adUnitId) {
        return adUnitId == null || adUnitId.trim().isEmpty();
    }

    public static LoadAdError blankAdUnitError() {
        return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid request: the ad unit ID is blank.");
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Loads a full-screen ad: loaded for a non-blank ad unit, failed (invalid request) for a blank one. */
    public static <T> void load(String adUnitId, AdLoadCallback<T> callback, Supplier<T> ad) {
        post(() -> {
            if (isBlank(adUnitId)) {
                callback.onAdFailedToLoad(blankAdUnitError());
            } else {
                callback.onAdLoaded(ad.get());
            }
        });
    }

    /** Shows a full-screen ad: shown and impression, then the reward (if any), then dismissed. */
    public static void show(FullScreenContentCallback callback, Runnable reward) {
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (reward != null) {
                reward.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
