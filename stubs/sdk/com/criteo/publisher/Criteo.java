// Stand-in for Criteo's Criteo (not served by any registry here): only the members this project calls.
package com.criteo.publisher;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import com.criteo.publisher.model.AdUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Criteo SDK: built by Builder.init() with a publisher id, reached afterwards through getInstance().
 * There is no bidding service here, so every bid request answers "no bid".
 */
public final class Criteo {
    private static Criteo instance;

    private final String publisherId;
    private final List<AdUnit> adUnits;

    private Criteo(String publisherId, List<AdUnit> adUnits) {
        this.publisherId = publisherId;
        this.adUnits = adUnits;
    }

    /** The initialised SDK; throws IllegalStateException before Builder.init() has succeeded. */
    public static synchronized Criteo getInstance() {
        if (instance == null) throw new IllegalStateException("Criteo is not initialized: call Criteo.Builder(...).init() first.");
        return instance;
    }

    /** Answers on the main looper with no bid (null). */
    public void loadBid(AdUnit adUnit, BidResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(null));
    }

    /** Adds a bid's targeting to an ad request; as loadBid hands out no bid, there is never anything to add. */
    public void enrichAdObjectWithBid(Object adObject, Bid bid) {
    }

    public static final class Builder {
        private final String publisherId;
        private List<AdUnit> adUnits = Collections.emptyList();

        public Builder(Application application, String publisherId) {
            this.publisherId = publisherId;
        }

        public Builder adUnits(List<AdUnit> adUnits) {
            this.adUnits = new ArrayList<>(adUnits);
            return this;
        }

        /** Initialises the SDK; a blank publisher id fails with CriteoInitException. */
        public Criteo init() throws CriteoInitException {
            if (publisherId == null || publisherId.trim().isEmpty()) {
                throw new CriteoInitException("Criteo publisher id must not be blank.");
            }
            synchronized (Criteo.class) {
                instance = new Criteo(publisherId, adUnits);
                return instance;
            }
        }
    }
}
