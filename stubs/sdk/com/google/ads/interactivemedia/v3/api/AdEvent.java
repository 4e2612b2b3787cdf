// Stand-in for the IMA SDK's AdEvent (not served by any registry here): only the members this project calls.
package com.google.ads.interactivemedia.v3.api;

/** A step in an ad's life, with the ad it concerns. */
public interface AdEvent {
    AdEventType getType();

    Ad getAd();

    enum AdEventType {
        LOADED,
        STARTED,
        COMPLETED,
        SKIPPED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
