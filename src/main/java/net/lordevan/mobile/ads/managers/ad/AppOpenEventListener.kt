/*
 * Optional app open ad callbacks; each does nothing by default.
 */
package net.lordevan.mobile.ads.managers.ad

interface  AppOpenEventListener {
    fun onAdLoaded() {}
    fun onShowAdComplete() {}
    fun onAdFailedToLoad() {}
}
