package net.lordevan.mobile.ads.helpers

/**
 * Callback pair through which ad loading reports either readiness to show or failure.
 */
interface AdsDisplayListener {
    /**
     * Called when ads is ready to display
     */
    fun adsReadyToDisplay()
    /**
     * Called when ads failed to display/task
     */
    fun adsFailed()
}
