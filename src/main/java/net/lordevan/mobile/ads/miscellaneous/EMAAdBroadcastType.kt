/*
 * Names two ad broadcasts: ads ready for display, and hide ads.
 */
package net.lordevan.mobile.ads.miscellaneous

enum class EMAAdBroadcastType(name: String)
{
    ADS_READY_FOR_DISPLAY("AdsReadyForDisplayNotification"),
    HIDE_ADS("HideAdsNotification")
}
