package net.lordevan.mobile.ads.miscellaneous

/**
 * Each value is the lowercase key used for "type" in the JSON configuration.
 */
enum class AdType(val value: String) {
    UNDEFINED("undefined"),
    MIDROLL("midroll"),
    PREROLL("preroll"),
    POSTROLL("postroll"),
    PAUSEROLL("pauseroll"),

    APP_OPEN("appopen"),

    /** DFP bannersdk     */
    DFP_BANNER("bannersdk"),
    /** google dfp sticky top of the screen anchored banner     */
    DFP_STICKY("sticky"),
    /** DFP interstitial     */
    DFP_INTERSTIAL("interstitial"),

    /** MRAID     */
    MRAID("mraid"),

    /** DFP native type     */
    NATIVE("native"),

    /** DFP rewarded type     */
    REWARDED("rewarded");

    companion object {
        /**
         * Unknown, null or missing keys fall back to UNDEFINED, so this never throws. The lookup
         * map is rebuilt on every call.
         */
        fun fromValue(value: String?) = values().associateBy(AdType::value)[value] ?: UNDEFINED
    }
}
