// Stand-in for Google Mobile Ads' AdError (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads;

/** An ad error: a code and a message. */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
