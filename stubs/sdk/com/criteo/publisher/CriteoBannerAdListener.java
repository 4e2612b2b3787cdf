// Stand-in for Criteo's CriteoBannerAdListener (not served by any registry here): only the members this project calls.
package com.criteo.publisher;

public interface CriteoBannerAdListener {
    void onAdClicked();

    void onAdFailedToReceive(CriteoErrorCode code);

    void onAdLeftApplication();
}
