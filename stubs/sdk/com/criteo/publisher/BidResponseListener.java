// Stand-in for Criteo's BidResponseListener (not served by any registry here): only the members this project calls.
package com.criteo.publisher;

import androidx.annotation.Nullable;

public interface BidResponseListener {
    /** Gets the bid, or null when there is none. */
    void onResponse(@Nullable Bid bid);
}
