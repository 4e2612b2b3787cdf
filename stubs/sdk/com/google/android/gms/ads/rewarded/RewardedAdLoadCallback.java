// Stand-in for Google Mobile Ads' RewardedAdLoadCallback (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
