// Stand-in for the IMA SDK's AdsLoader (not served by any registry here): only the members this project calls.
package com.google.ads.interactivemedia.v3.api;

/** Loads ads and tells its listeners of the loaded AdsManager or of an error. */
public interface AdsLoader {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdsLoadedListener(AdsLoadedListener listener);

    interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }
}
