/*
 * Lists the lifecycle and playback states an ad can be reported in.
 */
package net.lordevan.mobile.ads.miscellaneous

enum class AdStatus {
    UNDEFINED,
    INITIALIZING,
    READY,
    ACTIVE,
    FAILED,
    WILL_LEAVE,
    USED,
    PRESENT,
    COMPLETE_PLAYING,
    OPENED,
    CLOSED,
    REWARDED,
    PAUSED
}
