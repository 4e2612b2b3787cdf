// Stand-in for ExoPlayer 2's AdViewProvider (not served by any registry here): the project names the type only.
package com.google.android.exoplayer2.ui;

/** A view that ads could be drawn over; the stand-in draws no ads. */
public interface AdViewProvider {
}
