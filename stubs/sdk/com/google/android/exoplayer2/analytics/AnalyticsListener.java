// Stand-in for ExoPlayer 2's AnalyticsListener (not served by any registry here): the project names the type only.
package com.google.android.exoplayer2.analytics;

/** Hears a player's analytics; the stand-in player reports none. */
public interface AnalyticsListener {
}
