/*
 * Gson target for configuration JSON carrying the top banner height.
 */
package com.sylavan.sozluk.models;

import com.google.gson.annotations.SerializedName;

public class ConfigCustomModel {
    @SerializedName("top-banner-height")
    public int topBannerHeight;
}
