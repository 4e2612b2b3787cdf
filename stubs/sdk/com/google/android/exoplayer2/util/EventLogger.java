// Stand-in for ExoPlayer 2's EventLogger (not served by any registry here): only the members this project calls.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

/** Would log a player's analytics; the stand-in player reports none. */
public final class EventLogger implements AnalyticsListener {
    public EventLogger() {
    }
}
