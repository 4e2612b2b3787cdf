// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
