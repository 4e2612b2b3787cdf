// Stand-in for Criteo's CriteoErrorCode (not served by any registry here): the project names the type only.
package com.criteo.publisher;

/** Why an ad was not received; the project reads no value of it. */
public enum CriteoErrorCode {
}
