// Stand-in for Criteo's CriteoInterstitialAdListener (not served by any registry here): only the members this project calls.
package com.criteo.publisher;

public interface CriteoInterstitialAdListener {
    void onAdClicked();

    void onAdClosed();

    void onAdFailedToReceive(CriteoErrorCode code);

    void onAdLeftApplication();

    void onAdOpened();
}
