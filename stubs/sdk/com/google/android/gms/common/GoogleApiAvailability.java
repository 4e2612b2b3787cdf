// Stand-in for Google Play services' GoogleApiAvailability (not served by any registry here): only the members this project calls.
package com.google.android.gms.common;

import android.content.Context;

/** Reports Google Play services as available. */
public final class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
