// Stand-in for Google Mobile Ads' RewardItem (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads.rewarded;

/** The reward a rewarded ad grants: a type and an amount. */
public final class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
