// Stand-in for AppLovin's MaxError (not served by any registry here): only the members this project calls.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
