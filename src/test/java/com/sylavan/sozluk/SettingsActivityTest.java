/*
 * Holds preference and theme helpers shared with other tests, and checks that the settings screen
 * stores each control's value. A back press must report a change only when a value actually
 * changed. Dark mode and interface language recreate the screen, so the test keeps the
 * ActivityController and fetches the new instance after each change. Preferences carry over
 * between steps within a test, so each later step starts from the values earlier ones stored.
 */
package com.sylavan.sozluk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Resolves the theme's isLightTheme attribute; a nonzero data value means true.
     */
    static boolean isLightTheme(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    /**
     * setSelection delivers the item-selected callback later on the main looper; idling runs it so
     * the preference is stored before the caller asserts.
     */
    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSwitchAndSpinnerStoresItsPreference() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the keyboard switch stores its value but raises no changed flag
        activity.findViewById(R.id.switch_keyboard).performClick();
        // The default true is passed, so reading false proves a value was written.
        assertFalse(prefs().getBoolean("KEYBOARD_SHOW_OPTION", true));
        assertEquals("The keyboard will not open when the app starts", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("settings_changed_key"));

        activity.findViewById(R.id.switch_auto_complete).performClick();
        assertFalse(prefs().getBoolean("AUTO_COMPLETE_OPTION", true));
        activity.findViewById(R.id.switch_accent).performClick();
        // Here the default is false, so true proves the accent switch stored its new state.
        assertTrue(prefs().getBoolean("ACCENTS_BUTTONS_VISIBLE_KEY", false));
        select(activity.findViewById(R.id.spinner_youglish_quality), 3);
        assertEquals(3, prefs().getInt("YOUGLISH_VIDEO_QUALITY_KEY", 0));

        // The earlier changes make the back press return RESULT_OK with settings_changed_key set,
        // and the flag is not left behind in preferences.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("settings_changed_key", false));
        assertFalse(prefs().contains("settings_changed_key"));

        // a later visit that changes nothing hands back no result
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((android.widget.Checkable) again.findViewById(R.id.switch_accent)).isChecked());
        again.onBackPressed();
        assertNull(shadowOf(again).getResultIntent());
    }

    @Test
    public void darkThemeAndLanguageRecreateTheScreen() {
        // The controller is kept because recreating the screen replaces the instance;
        // controller.get() returns the current one.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity light = controller.get();
        assertTrue(isLightTheme(light));
        assertEquals("Settings", light.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, light.findViewById(R.id.text_view_ui_lang_desc).getVisibility());

        light.findViewById(R.id.switch_dark_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity dark = controller.get();
        assertNotSame(light, dark);
        assertTrue(prefs().getBoolean("ENABLE_DARK_MODE_OPTION", false));
        assertFalse(isLightTheme(dark));

        // Spinner position 2 stores "tr", and the screen recreates in Turkish while keeping the
        // dark theme.
        select(dark.findViewById(R.id.spinner_ui_language), 2);
        SettingsActivity turkish = controller.get();
        assertNotSame(dark, turkish);
        assertEquals("tr", prefs().getString("INTERFACE_LANGUAGE_OPTION", null));
        assertFalse(isLightTheme(turkish));
        assertEquals("Ayarlar", turkish.getSupportActionBar().getTitle());
        assertEquals("Koyu tema", ((TextView) turkish.findViewById(R.id.switch_dark_mode)).getText().toString());
        assertEquals(2, ((Spinner) turkish.findViewById(R.id.spinner_ui_language)).getSelectedItemPosition());
        assertEquals(View.GONE, turkish.findViewById(R.id.text_view_ui_lang_desc).getVisibility());
        // a later screen shows the stored language too
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).create().get();
        assertEquals("Reklamları Kaldır", purchase.getSupportActionBar().getTitle());

        // Position 1 switches the screen back to English strings.
        select(turkish.findViewById(R.id.spinner_ui_language), 1);
        SettingsActivity english = controller.get();
        assertEquals("Settings", english.getSupportActionBar().getTitle());
        assertEquals("Dark theme", ((TextView) english.findViewById(R.id.switch_dark_mode)).getText().toString());

        // Theme and language changes also count as changes, so the back press returns the flag.
        english.onBackPressed();
        assertTrue(shadowOf(english).getResultIntent().getBooleanExtra("settings_changed_key", false));
    }
}
