// Stand-in for Google Mobile Ads' AdManagerInterstitialAdLoadCallback (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class AdManagerInterstitialAdLoadCallback extends AdLoadCallback<AdManagerInterstitialAd> {
}
