// Stand-in for the IMA SDK's AdsManagerLoadedEvent (not served by any registry here): only the members this project calls.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();
}
