// Stand-in for AppLovin's MaxAd (not served by any registry here): only the members this project calls.
package com.applovin.mediation;

/** A loaded MAX ad; the project only passes it around. */
public interface MaxAd {
}
