// Stand-in for ExoPlayer 2's DefaultMediaSourceFactory (not served by any registry here): only the members this project calls.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSource;

/** Makes media sources; an item with an ads configuration gets its ads through the provided AdsLoader. */
public final class DefaultMediaSourceFactory implements MediaSource.Factory {
    @Nullable private AdsLoader.Provider adsLoaderProvider;

    /** The stand-in reads no media bytes, so the data source factory is not kept. */
    public DefaultMediaSourceFactory(DataSource.Factory dataSourceFactory) {
    }

    public DefaultMediaSourceFactory setAdsLoaderProvider(@Nullable AdsLoader.Provider adsLoaderProvider) {
        this.adsLoaderProvider = adsLoaderProvider;
        return this;
    }

    /** The stand-in draws no ad overlay, so the view is not kept. */
    public DefaultMediaSourceFactory setAdViewProvider(@Nullable AdViewProvider adViewProvider) {
        return this;
    }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        MediaItem.AdsConfiguration ads = mediaItem.adsConfiguration;
        // Ads need only the provider here; DefaultMediaSourceFactory also needs an ad view
        // provider, or plays without ads.
        AdsLoader adsLoader = ads == null || adsLoaderProvider == null ? null : adsLoaderProvider.getAdsLoader(ads);
        if (adsLoader == null) {
            return listener -> new Handler(Looper.getMainLooper()).post(listener::onAdPlaybackDone);
        }
        return listener -> adsLoader.start(ads.adTagUri, listener);
    }
}
