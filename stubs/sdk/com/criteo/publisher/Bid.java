// Stand-in for Criteo's Bid (not served by any registry here): only the members this project calls.
package com.criteo.publisher;

/** A Criteo bid; the stand-in never wins one, so none is ever made. */
public final class Bid {
    private Bid() {
    }
}
