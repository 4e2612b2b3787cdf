// Stand-in for Criteo's InterstitialAdUnit (not served by any registry here): only the members this project calls.
package com.criteo.publisher.model;

public final class InterstitialAdUnit extends AdUnit {
    public InterstitialAdUnit(String adUnitId) {
        super(adUnitId);
    }
}
