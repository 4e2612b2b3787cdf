// Stand-in for AppLovin's MaxAdFormat (not served by any registry here): only the members this project calls.
package com.applovin.mediation;

/** An ad format and its size in dp. */
public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(320, 50);

    private final int width;
    private final int height;

    private MaxAdFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
