/*
 * Opens PurchaseActivity on a device with no Play Store and checks that it shows the unavailable
 * message and closes. The check runs once per theme and language case. Each case writes the
 * dark-mode and language preferences first, so the new activity picks up the theme and strings
 * that case expects.
 */
package com.sylavan.sozluk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    /** No Play Store here: Play Billing reports itself unavailable and the screen closes, in either theme and language. */
    @Test
    public void unavailableBillingShowsTheMessageAndCloses() {
        // Each case holds the dark flag, the interface language, the expected title and the
        // expected toast; with "device" the English strings are expected.
        String[][] cases = {{"false", "device", "Remove Ads", "Your device does not support in-app billing"},
                {"true", "tr", "Reklamları Kaldır", "Cihazınız uygulama içi satın almayı desteklemiyor"}};
        for (String[] c : cases) {
            // apply() updates the in-memory preferences at once, so the activity built next reads
            // the new values.
            SettingsActivityTest.prefs().edit().putBoolean("ENABLE_DARK_MODE_OPTION", Boolean.parseBoolean(c[0]))
                    .putString("INTERFACE_LANGUAGE_OPTION", c[1]).apply();
            PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
            // Running the queued main-looper tasks lets the billing setup result arrive, so the
            // toast and finish have happened before the asserts.
            shadowOf(Looper.getMainLooper()).idle();

            // A light theme is expected only when the dark flag is false.
            assertEquals(!Boolean.parseBoolean(c[0]), SettingsActivityTest.isLightTheme(activity));
            assertEquals(c[2], activity.getSupportActionBar().getTitle());
            assertNotNull(activity.billingClient);
            assertFalse(activity.billingClient.isReady());
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            // Unavailable billing must leave the subscription flag unwritten.
            assertFalse(SettingsActivityTest.prefs().contains("SUBSCRIPTION_CHECK_OPTION"));
        }
    }
}
