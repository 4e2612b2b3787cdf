// Stand-in for ExoPlayer 2's Player (not served by any registry here): only the members this project calls.
package com.google.android.exoplayer2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Player {
    /** The timeline changed because the media source updated it (an ad started or ended, or content became ready). */
    int TIMELINE_CHANGE_REASON_SOURCE_UPDATE = 1;

    @Retention(RetentionPolicy.SOURCE)
    @interface TimelineChangeReason {
    }

    interface Listener {
        default void onTimelineChanged(Timeline timeline, @TimelineChangeReason int reason) {
        }
    }
}
