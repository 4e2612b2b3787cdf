// Stand-in for ExoPlayer 2's PlayerView (not served by any registry here): only the members this project calls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Player;

/** The view a player is attached to; the stand-in renders no video. */
public class PlayerView extends FrameLayout implements AdViewProvider {
    @Nullable private Player player;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Nullable
    public Player getPlayer() {
        return player;
    }

    public void setPlayer(@Nullable Player player) {
        // No main-thread check, unlike PlayerView, which enforces one.
        this.player = player;
    }

    /** No video surface to resume in the stand-in. */
    public void onResume() {
    }

    /** No video surface to pause in the stand-in. */
    public void onPause() {
    }
}
