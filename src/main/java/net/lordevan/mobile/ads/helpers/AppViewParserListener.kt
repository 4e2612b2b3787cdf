/*
 * Callback pair reporting whether an app view parse succeeded or failed.
 */
package net.lordevan.mobile.ads.helpers

interface AppViewParserListener {
    fun onSuccessAppViewParse()
    fun onFailedAppViewParse()
}
