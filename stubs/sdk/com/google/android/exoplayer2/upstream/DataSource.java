// Stand-in for ExoPlayer 2's DataSource (not served by any registry here): the project names the types only.
package com.google.android.exoplayer2.upstream;

/** Where media bytes come from; the stand-in player reads none. */
public interface DataSource {
    interface Factory {
    }
}
