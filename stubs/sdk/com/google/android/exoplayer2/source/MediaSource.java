// Stand-in for ExoPlayer 2's MediaSource (not served by any registry here): only the members this project calls, and the one the stand-in player uses.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ads.AdsLoader;

/** The media of one item, ads included, as the player prepares it. */
public interface MediaSource {
    /** Prepares the media: its ads first, if any, reported to the listener; then the content. */
    void prepareSource(AdsLoader.EventListener listener);

    interface Factory {
        MediaSource createMediaSource(MediaItem mediaItem);
    }
}
