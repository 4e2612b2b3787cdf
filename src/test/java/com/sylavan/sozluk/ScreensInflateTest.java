/*
 * Builds every screen in each pairing of light or dark theme and English or Turkish, seven screens
 * times four combinations, 28 launches in all. For each launch it checks that a layout was
 * inflated, that the theme follows the dark flag and that strings resolve in the chosen language.
 */
package com.sylavan.sozluk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensInflateTest {

    @Test
    public void everyScreenInflatesInBothThemesAndLanguages() {
        Class<?>[] screens = {MainActivity.class, SettingsActivity.class, PurchaseActivity.class, HistoryActivity.class,
                FavoriteActivity.class, MoreResultsActivity.class, FeedbackActivity.class};
        for (boolean dark : new boolean[]{false, true}) {
            for (String lang : new String[]{"en", "tr"}) {
                // the subscription flag keeps the main screen off the network
                SettingsActivityTest.prefs().edit().putBoolean("ENABLE_DARK_MODE_OPTION", dark)
                        .putString("INTERFACE_LANGUAGE_OPTION", lang).putBoolean("SUBSCRIPTION_CHECK_OPTION", true).commit();
                for (Class<?> screen : screens) {
                    @SuppressWarnings("unchecked")
                    Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
                    String where = screen.getSimpleName() + " dark=" + dark + " " + lang;
                    // A first child under android.R.id.content shows the activity set a content
                    // view.
                    assertNotNull(where, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
                    assertEquals(where, !dark, SettingsActivityTest.isLightTheme(activity));
                    // One string from the resource table is enough to show which language the
                    // screen resolved.
                    assertEquals(where, lang.equals("tr") ? "Ayarlar" : "Settings", activity.getString(R.string.action_settings));
                }
            }
        }
    }
}
