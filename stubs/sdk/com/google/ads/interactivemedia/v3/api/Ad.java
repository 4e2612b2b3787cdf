// Stand-in for the IMA SDK's Ad (not served by any registry here): only the members this project calls.
package com.google.ads.interactivemedia.v3.api;

/** An ad that IMA plays. */
public interface Ad {
    /** The ad system that served the ad. */
    String getAdSystem();
}
