// Stand-in for Google Mobile Ads' AdRequest (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads;

/** A plain ad request; the stand-ins answer every load from the ad unit alone. */
public class AdRequest {
    protected AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
