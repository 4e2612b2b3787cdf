// Stand-in for Criteo's AdUnit (not served by any registry here): only the members this project calls.
package com.criteo.publisher.model;

/** A Criteo ad unit, named by its id. */
public abstract class AdUnit {
    private final String adUnitId;

    protected AdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
