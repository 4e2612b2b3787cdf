// Stand-in for ExoPlayer 2's IMA extension ImaAdsLoader (not served by any registry here): only the members this project calls.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.android.exoplayer2.Player;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays a media item's ad through a stand-in of IMA. No VAST document is fetched: an ad tag that is a
 * well-formed http(s) URI with a host loads an ad (its ad system is that host), whose AdsManager
 * reports LOADED, STARTED and COMPLETED, one step per main-looper turn; any other tag reports an ad
 * error. Either way the player then plays its content. The error and event listeners set on the
 * Builder hear of every ad; getAdsLoader() returns null until the player has requested ads.
 */
public final class ImaAdsLoader implements com.google.android.exoplayer2.source.ads.AdsLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImaLoader imaLoader = new ImaLoader();
    @Nullable private final AdErrorEvent.AdErrorListener adErrorListener;
    @Nullable private final AdEvent.AdEventListener adEventListener;
    private boolean adsRequested;
    @Nullable private Player player;
    // Bumped by every start and release, so that the steps of an older ad are dropped.
    private int run;

    private ImaAdsLoader(@Nullable AdErrorEvent.AdErrorListener adErrorListener, @Nullable AdEvent.AdEventListener adEventListener) {
        this.adErrorListener = adErrorListener;
        this.adEventListener = adEventListener;
    }

    @Nullable
    public AdsLoader getAdsLoader() {
        return adsRequested ? imaLoader : null;
    }

    @Override
    public void setPlayer(@Nullable Player player) {
        this.player = player;
    }

    @Override
    public void release() {
        run++;
    }

    @Override
    public void start(Uri adTagUri, EventListener eventListener) {
        if (player == null) throw new IllegalStateException("Set the player with setPlayer before preparing it.");
        int current = ++run;
        adsRequested = true;
        handler.post(() -> {
            if (current != run) return;
            String adSystem = hostOfWellFormedHttpUri(adTagUri);
            if (adSystem == null) {
                AdError error = new AdError("The ad tag is not a well-formed http(s) URI: " + adTagUri);
                if (adErrorListener != null) adErrorListener.onAdError(() -> error);
                for (AdErrorEvent.AdErrorListener listener : imaLoader.errorListeners) listener.onAdError(() -> error);
                eventListener.onAdPlaybackDone();
                return;
            }
            Manager manager = new Manager();
            if (adEventListener != null) manager.addAdEventListener(adEventListener);
            Ad ad = () -> adSystem;
            for (AdsLoader.AdsLoadedListener listener : imaLoader.loadedListeners) listener.onAdsManagerLoaded(() -> manager);
            manager.report(AdEvent.AdEventType.LOADED, ad);
            handler.post(() -> {
                if (current != run) return;
                eventListener.onAdPlaybackStarted();
                manager.report(AdEvent.AdEventType.STARTED, ad);
                handler.post(() -> {
                    if (current != run) return;
                    manager.report(AdEvent.AdEventType.COMPLETED, ad);
                    eventListener.onAdPlaybackDone();
                });
            });
        });
    }

    @Nullable
    private static String hostOfWellFormedHttpUri(@Nullable Uri uri) {
        if (uri == null) return null;
        try {
            URI parsed = new URI(uri.toString());
            String scheme = parsed.getScheme();
            boolean http = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            return http ? parsed.getHost() : null;
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public static final class Builder {
        @Nullable private AdErrorEvent.AdErrorListener adErrorListener;
        @Nullable private AdEvent.AdEventListener adEventListener;

        /**
         * The context is ignored here, while ImaAdsLoader keeps it to create the IMA SDK's
         * objects.
         */
        public Builder(Context context) {
        }

        /** Hears of every ad error. */
        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
            this.adErrorListener = adErrorListener;
            return this;
        }

        /** Hears of every ad event. */
        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(adErrorListener, adEventListener);
        }
    }

    private static final class ImaLoader implements AdsLoader {
        final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
        final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();

        @Override
        public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            errorListeners.add(listener);
        }

        @Override
        public void addAdsLoadedListener(AdsLoadedListener listener) {
            loadedListeners.add(listener);
        }
    }

    private static final class Manager implements AdsManager {
        private final List<AdEvent.AdEventListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void addAdEventListener(AdEvent.AdEventListener listener) {
            listeners.add(listener);
        }

        void report(AdEvent.AdEventType type, Ad ad) {
            AdEvent event = new AdEvent() {
                @Override
                public AdEventType getType() {
                    return type;
                }

                @Override
                public Ad getAd() {
                    return ad;
                }
            };
            for (AdEvent.AdEventListener listener : listeners) listener.onAdEvent(event);
        }
    }
}
