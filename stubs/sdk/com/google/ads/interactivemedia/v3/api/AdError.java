// Stand-in for the IMA SDK's AdError (not served by any registry here): only the members this project calls.
package com.google.ads.interactivemedia.v3.api;

/** Why IMA could not load or play an ad. */
public final class AdError extends Exception {
    public AdError(String message) {
        super(message);
    }
}
