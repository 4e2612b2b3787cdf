// Stand-in for AppLovin's AppLovinSdkConfiguration (not served by any registry here): only the members this project calls.
package com.applovin.sdk;

/** The configuration an initialised SDK reports; the stand-in's holds nothing. */
public final class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
