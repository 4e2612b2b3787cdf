// Stand-in for ExoPlayer 2's ExoPlayer (not served by any registry here): only the members this project calls.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player that renders nothing: prepare() plays the item's ads (through its media source) and then
 * its content. The content position advances with the clock while the player is playing, and each
 * ad start, ad end and content start is told to the listeners as a timeline change.
 */
public class ExoPlayer implements Player {
    private static final Timeline TIMELINE = new Timeline() {};

    private final MediaSource.Factory mediaSourceFactory;
    private final List<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    @Nullable private MediaItem mediaItem;
    private boolean playWhenReady;
    private boolean ready;
    private boolean playingAd;
    private boolean released;
    private float volume = 1f;
    private long positionMs;
    private long positionSetAtMs;
    // Bumped by every new item, preparation and release, so that answers for an older one are dropped.
    private int generation;

    private ExoPlayer(MediaSource.Factory mediaSourceFactory) {
        this.mediaSourceFactory = mediaSourceFactory;
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    /** The stand-in reports no analytics. */
    public void addAnalyticsListener(AnalyticsListener listener) {
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        generation++;
        ready = false;
        playingAd = false;
        setPosition(0);
    }

    public void prepare() {
        // With no media item this stub does nothing, whereas ExoPlayer goes to its ended state.
        if (mediaItem == null || released) return;
        int current = ++generation;
        mediaSourceFactory.createMediaSource(mediaItem).prepareSource(new AdsLoader.EventListener() {
            @Override
            public void onAdPlaybackStarted() {
                if (current != generation) return;
                setPosition(getCurrentPosition());
                ready = true;
                playingAd = true;
                timelineChanged();
            }

            @Override
            public void onAdPlaybackDone() {
                if (current != generation) return;
                setPosition(getCurrentPosition());
                ready = true;
                playingAd = false;
                timelineChanged();
            }
        });
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        setPosition(getCurrentPosition());
        this.playWhenReady = playWhenReady;
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    public boolean isPlaying() {
        return ready && playWhenReady && !released;
    }

    public boolean isPlayingAd() {
        return playingAd;
    }

    /** The content position in ms; it stands still while an ad plays. */
    public long getCurrentPosition() {
        // During an ad this stub returns the frozen content position; ExoPlayer's
        // getCurrentPosition returns the position within the ad instead.
        if (!isPlaying() || playingAd) return positionMs;
        return positionMs + SystemClock.elapsedRealtime() - positionSetAtMs;
    }

    public void seekTo(long positionMs) {
        setPosition(positionMs);
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void release() {
        setPosition(getCurrentPosition());
        released = true;
        generation++;
        listeners.clear();
    }

    private void setPosition(long positionMs) {
        this.positionMs = positionMs;
        positionSetAtMs = SystemClock.elapsedRealtime();
    }

    private void timelineChanged() {
        for (Player.Listener listener : listeners) {
            listener.onTimelineChanged(TIMELINE, TIMELINE_CHANGE_REASON_SOURCE_UPDATE);
        }
    }

    public static final class Builder {
        private final Context context;
        @Nullable private MediaSource.Factory mediaSourceFactory;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMediaSourceFactory(MediaSource.Factory mediaSourceFactory) {
            this.mediaSourceFactory = mediaSourceFactory;
            return this;
        }

        public ExoPlayer build() {
            return new ExoPlayer(mediaSourceFactory != null ? mediaSourceFactory
                    : new DefaultMediaSourceFactory(new DefaultDataSource.Factory(context)));
        }
    }
}
