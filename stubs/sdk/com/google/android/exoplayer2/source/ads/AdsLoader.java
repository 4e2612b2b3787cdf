// Stand-in for ExoPlayer 2's AdsLoader (not served by any registry here): only the members this project calls, and the one the stand-in player uses.
package com.google.android.exoplayer2.source.ads;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

/** Loads and plays the ads of a media item for the player it is bound to. */
public interface AdsLoader {
    void setPlayer(@Nullable Player player);

    void release();

    /** Loads the ads at the ad tag and tells the listener when one starts and when the ads are over. */
    void start(Uri adTagUri, EventListener eventListener);

    interface Provider {
        @Nullable
        AdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration);
    }

    /** Hears ad playback on behalf of the player. */
    interface EventListener {
        void onAdPlaybackStarted();

        /** The ads are over, played or failed; the content plays next. */
        void onAdPlaybackDone();
    }
}
