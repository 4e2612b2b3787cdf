/*
 * Plays a content URL in an ExoPlayer shown in a PlayerView, with a preroll from the first
 * DFPIMAModel among EMAManager's parsed ads, loaded through an ImaAdsLoader. initialize stores the
 * view, URL, listener and options, then initializeAdPlayer builds the player once and checks the
 * model's current VAST against the category and session constraints. If a check fails it plays the
 * bare content; otherwise it sets a media item that carries an ads configuration. The loader's
 * error callback moves along the VAST waterfall or gives up to content, and its event callback
 * reports status and starts sessions. The host forwards lifecycle calls, and onPause saves the
 * position and playing state that later media items seek back to.
 */
package net.lordevan.mobile.ads.managers.display

import android.content.Context
import android.net.Uri

import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util

import java.util.ArrayList

import net.lordevan.mobile.ads.managers.AdSessionsManager
import net.lordevan.mobile.ads.managers.DebugManager
import net.lordevan.mobile.ads.managers.EMAManager
import net.lordevan.mobile.ads.managers.ad.AdStatusListener
import net.lordevan.mobile.ads.miscellaneous.AdStatus
import net.lordevan.mobile.ads.miscellaneous.LogLevel
import net.lordevan.mobile.ads.models.programmatic.DFPIMAModel

/**
 * The Context builds the ads loader, the data source factory and the player.
 */
class ImaManager(private val context: Context) {

    /**
     * Evaluated once on first access, so the result, including null when no DFPIMAModel was
     * parsed, is kept for this instance's life.
     */
    private val imaModel by lazy {
        EMAManager.instance.parsedAds.filterIsInstance(DFPIMAModel::class.java).firstOrNull()
    }

    // The listeners are given to the builder: the loader attaches them to every ad it requests.
    private val adsLoader: ImaAdsLoader by lazy {
        ImaAdsLoader.Builder(context).also {
            addAdsLoaderAdErrorListener(it)
            addAdsLoaderAdsLoadedListener(it)
        }.build()
    }

    private val dataSourceFactory: DefaultDataSource.Factory by lazy { DefaultDataSource.Factory(context) }

    private var adStatusListener: AdStatusListener? = null

    /**
     * Null until a successful initialize and again after onDestroy.
     */
    var player: ExoPlayer? = null

    private var playerView: PlayerView? = null

    /**
     * Empty until initialize stores a URL.
     */
    private var contentUrl = ""

    private var adCategories = arrayListOf<String>()

    private var shouldAdMuted: Boolean = true
    private var isAutoPlay = false
    /**
     * Playback position in milliseconds, written by onPause and sought by every new media item.
     */
    private var currentPosition = 0L

    /**
     * Returns with nothing stored when playerView or contentUrl is null, because both checks come
     * before any assignment. A second call reuses the existing player, which stays attached to the
     * first view.
     */
    fun initialize(
            playerView: PlayerView? = null,
            contentUrl: String? = null,
            adStatusListener: AdStatusListener? = null,
            adCategories: ArrayList<String> = arrayListOf("*"),
            autoPlay: Boolean = false,
            shouldAdMuted: Boolean = true
    ) {
        if (playerView == null) {
            DebugManager.printLog("Player not initialized. PlayerView should not null", LogLevel.ERROR)
            return
        }
        if (contentUrl == null) {
            DebugManager.printLog("Player not initialized. ContentUrl should not null", LogLevel.ERROR)
            return
        }
        this.playerView = playerView
        this.contentUrl = contentUrl
        this.adStatusListener = adStatusListener
        this.adCategories = adCategories
        this.isAutoPlay = autoPlay
        this.shouldAdMuted = shouldAdMuted
        initializeAdPlayer()
    }

    /**
     * Also re-entered by the error listener for each waterfall step, so every next VAST goes
     * through the same checks.
     */
    private fun initializeAdPlayer() {
        // The player is built first so that continueWithContent, reached from any check below, has
        // a player to load.
        initializePlayer()

        if (imaModel == null || imaModel?.currentVast == null) {
            DebugManager.printLog("No available video ad continue with content.")
            continueWithContent()
            return
        }

        // Only an explicit false skips the ad; with null adConstraints the result is null and the
        // ad goes ahead.
        if (imaModel?.currentVast?.adConstraints?.isAvailableForCategoryGroup(adCategories) == false) {
            DebugManager.printLog("IMA not available for $adCategories")
            continueWithContent()
            return
        }

        // With no constraints an empty id list is passed, and the ad then depends on what
        // AdSessionsManager answers for it.
        if (!AdSessionsManager.instance.checkAvailabilityForCurrentSessionIn(
                        imaModel?.currentVast?.adConstraints?.sessionIds ?: arrayListOf()
                )
        ) {
            DebugManager.printLog("IMA not available for current session")
            continueWithContent()
            return
        }

        // Reported only on the first VAST, so waterfall retries at index 1, 2 and on do not repeat
        // INITIALIZING.
        if (imaModel?.waterfallCodeIndex == 0) {
            adStatusListener?.imaAdStatusChanged(AdStatus.INITIALIZING)
        }

        adsLoader.setPlayer(player)

        // Create the MediaItem to play, specifying the content URI and ad tag URI.
        val contentUri = Uri.parse(contentUrl)
        // currentVast was checked non-null above.
        val adTagUri = Uri.parse(imaModel?.currentVast?.vast)
        val mediaItem = MediaItem
            .Builder()
            .setUri(contentUri)
            .setAdsConfiguration(MediaItem.AdsConfiguration.Builder(adTagUri).build())
            .build()

        // Prepare the content period player with the MediaItem.
        player?.setMediaItem(mediaItem)
        // Setting the media item resets the position, so the one saved by onPause is sought again.
        player?.seekTo(currentPosition)

        // Preparing starts the ad request, whose outcome arrives in the loader's error or event
        // listener.
        player?.prepare()
    }

    /**
     * Any timeline change while no ad plays, including one for content alone, reports
     * COMPLETE_PLAYING and restores full volume.
     */
    private fun addPlayerListener() {
        player?.addListener(object : Player.Listener {
            override fun onTimelineChanged(
                    timeline: Timeline,
                    @Player.TimelineChangeReason reason: Int
            ) {
                super.onTimelineChanged(timeline, reason)
                if (player?.isPlayingAd == true) {
                    adStatusListener?.imaAdStatusChanged(AdStatus.PRESENT)
                    if (shouldAdMuted) {
                        player?.volume = 0f
                    }
                } else {
                    adStatusListener?.imaAdStatusChanged(AdStatus.COMPLETE_PLAYING)
                    player?.volume = 1f
                }
            }
        })
    }

    private fun initializePlayer() {
        // Keeps one player from the first initialize until releasePlayer clears it.
        if (player != null) return

        val inAppMediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
        // The provider returns the lazy loader, building it and registering both listeners on
        // first use.
        inAppMediaSourceFactory.setAdsLoaderProvider { adsLoader }
        inAppMediaSourceFactory.setAdViewProvider(playerView)

        val inAppPlayer = ExoPlayer.Builder(context).setMediaSourceFactory(inAppMediaSourceFactory).build()
        playerView?.player = inAppPlayer

        // Autoplay and position come from initialize or from the last onPause.
        inAppPlayer.playWhenReady = isAutoPlay
        inAppPlayer.seekTo(currentPosition)
        inAppPlayer.addAnalyticsListener(EventLogger())

        player = inAppPlayer
        // Once a player, so that waterfall retries and new initializations do not repeat it.
        addPlayerListener()
    }

    /**
     * Example with three VASTs: a failure at index 0 raises it to 1 and runs the checks again, and
     * this repeats while hasNextVast is true.
     */
    private fun addAdsLoaderAdErrorListener(builder: ImaAdsLoader.Builder) {
        // Set once on the loader's builder, so each error is handled once.
        builder.setAdErrorListener {
            if (imaModel?.hasNextVast() == true) {
                DebugManager.printLog(
                        "Waterfall failed vast loading: ${imaModel?.currentVast?.vast} ${imaModel?.waterfallCodeIndex} ${imaModel?.vasts?.size}"
                )
                imaModel!!.waterfallCodeIndex++
                initializeAdPlayer()
                return@setAdErrorListener
            }

            DebugManager.printLog("VastAdError: ${it.error.message}", LogLevel.ERROR)
            adsLoader.release()
            // The next preroll starts the waterfall again from its first VAST.
            imaModel?.waterfallCodeIndex = 0
            // The listener hears FAILED before the content is loaded in place of the ad.
            adStatusListener?.imaAdStatusChanged(AdStatus.FAILED)
            continueWithContent()
        }
    }

    private fun addAdsLoaderAdsLoadedListener(builder: ImaAdsLoader.Builder) {
        // Every event type is logged; only the cases below change state.
        builder.setAdEventListener { adEvent ->
            DebugManager.printLog(adEvent.type.name, LogLevel.ERROR)

            when (adEvent.type) {
                AdEventType.LOADED     -> {
                    adStatusListener?.imaAdStatusChanged(AdStatus.READY)
                }
                AdEventType.STARTED    -> {
                    imaModel?.let { model ->
                        // The VAST that plays is read before the next preroll's waterfall
                        // starts again from the first one.
                        val vast = model.currentVast
                        model.waterfallCodeIndex = 0
                        // The start request is sent only when the ad's system is the "Virgul"
                        // literal.
                        if (adEvent.ad.adSystem == "Virgul") EMAManager.instance.sendAdEvent(
                                vast.dfpStartRequest,
                                "IMA preroll dfpStartRequest"
                        )
                        // Sessions are started for the VAST that actually played, not for the one
                        // the reset index points to.
                        AdSessionsManager.instance.startSessionFor(vast.adConstraints.sessionIds)
                    }
                }
                AdEventType.COMPLETED,
                AdEventType.SKIPPED    -> {
                    adStatusListener?.imaAdStatusChanged(AdStatus.COMPLETE_PLAYING)
                    adsLoader.release()
                }
                else -> {}
            }
        }
    }

    /**
     * Replaces the ad media item with the bare content, starting at the given position in
     * milliseconds, by default the one saved by onPause.
     */
    private fun continueWithContent(position: Long = currentPosition) {
        val mediaItem = MediaItem.Builder().setUri(contentUrl).build()
        player?.setMediaItem(mediaItem)
        player?.playWhenReady = isAutoPlay
        player?.prepare()
        player?.seekTo(position)
    }

    /**
     * The loader is released and detached before the player is released, and the view drops its
     * reference first.
     */
    private fun releasePlayer() {
        adsLoader.release()
        adsLoader.setPlayer(null)
        playerView?.player = null
        player?.release()
        player = null
    }

    /**
     * Above API 23 the view is resumed here; at 23 and below onResume does it.
     */
    fun onStart() {
        if (Util.SDK_INT > 23) {
            playerView?.onResume()
        }
    }

    fun onResume() {
        player?.playWhenReady = isAutoPlay //playing after resume
        // The view is also resumed when no player exists, whatever the API level.
        if (Util.SDK_INT <= 23 || player == null) {
            playerView?.onResume()
        }
    }

    fun onPause() {
        // Example: paused by the user at 42000 ms, so isAutoPlay becomes false and onResume does
        // not start playback.
        currentPosition = player?.currentPosition ?: 0
        isAutoPlay = player?.isPlaying ?: false
        player?.pause()
        if (Util.SDK_INT <= 23) {
            playerView?.onPause()
        }
    }

    /**
     * Above API 23 the view is paused here, matching onStart.
     */
    fun onStop() {
        if (Util.SDK_INT > 23) {
            playerView?.onPause()
        }
    }

    /**
     * Releases the player and loader; a later initialize builds a new player.
     */
    fun onDestroy() {
        releasePlayer()
    }
}
