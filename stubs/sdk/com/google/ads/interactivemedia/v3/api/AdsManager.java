// Stand-in for the IMA SDK's AdsManager (not served by any registry here): only the members this project calls.
package com.google.ads.interactivemedia.v3.api;

/** Plays the loaded ads and tells its listeners of each step. */
public interface AdsManager {
    void addAdEventListener(AdEvent.AdEventListener listener);
}
