// Stand-in for Google Mobile Ads' LoadAdError (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads;

/** The error a failed ad load reports. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
