// Stand-in for the IMA SDK's AdErrorEvent (not served by any registry here): only the members this project calls.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
