// Stand-in for Google Mobile Ads' MediationExtrasReceiver (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads.mediation;

/** Marks an adapter that network extras can be addressed to. */
public interface MediationExtrasReceiver {
}
