// Stand-in for Google Mobile Ads' AdMobAdapter (not served by any registry here): only the members this project calls.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/** The AdMob adapter, named only as the receiver of network extras (e.g. "npa"). */
public final class AdMobAdapter implements MediationExtrasReceiver {
}
