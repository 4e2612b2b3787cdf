/*
 * Maps each testing choice to the identifier string that is used in place of a live ad unit or
 * tag. The constants are grouped by the service that reads them: AdMob, AdManager (DFP) and the
 * IMA SDK.
 */
package net.lordevan.mobile.ads.miscellaneous

/**
 * Callers read the identifier through value. DFP_ALL is the one entry whose value repeats its own
 * name rather than giving an ad unit path.
 */
enum class AdTestingType constructor(val value: String) {
    NONE(""),

    /**
     * AdMob ad testing types
     */
    ADMOB_BANNER("ca-app-pub-3940256099942544/6300978111"),
    ADMOB_INTERSTIAL("ca-app-pub-3940256099942544/1033173712"),
    ADMOB_REWARDED("ca-app-pub-3940256099942544/5224354917"),
    ADMOB_NATIVE("ca-app-pub-3940256099942544/2247696110"),
    ADMOB_APP_OPEN("ca-app-pub-3940256099942544/3419835294"),

    /**
     * AdManager ad testing types
     */
    DFP_ALL("DFP_ALL"),
    DFP_BANNER("/6499/example/banner"),
    DFP_NATIVE("/6499/example/native"),
    DFP_INTERSTIAL("/6499/example/interstitial"),
    DFP_REWARDED("ca-app-pub-3940256099942544/5224354917"),

    /**
     * IMA SDK Test VAST URI
     */
    IMA_PREROLL("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/single_ad_samples&ciu_szs=300x250&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ct%3Dskippablelinear&correlator=")
}
