// Stand-in for Criteo's CriteoInitException (not served by any registry here): only the members this project calls.
package com.criteo.publisher;

/** Thrown when the SDK cannot be initialised. */
public class CriteoInitException extends Exception {
    public CriteoInitException(String message) {
        super(message);
    }
}
