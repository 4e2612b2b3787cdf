// Stand-in for ExoPlayer 2's Timeline (not served by any registry here): the project names the type only.
package com.google.android.exoplayer2;

/** The structure of what the player plays; the stand-in's carries nothing. */
public abstract class Timeline {
}
