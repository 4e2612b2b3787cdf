// Stand-in for Criteo's AdSize (not served by any registry here): only the members this project calls.
package com.criteo.publisher.model;

/** A banner size in dp. */
public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
