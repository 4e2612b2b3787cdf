/*
 * Shows the app's preferences, which are auto-complete, keyboard pop-up, accent buttons, dark
 * theme, interface language and YouGlish video quality. Each control is first set from the default
 * SharedPreferences, and its listener writes the new value back through one shared editor. The
 * auto-complete, accent, dark theme and language handlers also set a persisted
 * "settings_changed_key" flag. Dark theme and language changes call recreate(), so onCreate runs
 * again and reads the new values. When the screen is left by back or Up, onBackPressed consumes
 * the flag and returns RESULT_OK with an extra telling the caller to refresh.
 */
package com.sylavan.sozluk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;

import com.sylavan.sozluk.adapters.UILanguagesArrayAdapter;
import com.sylavan.sozluk.utils.GlobalUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends CustomAppCompatActivity {

    Context context = this;
    GlobalUtils globalUtils;
    SwitchCompat autoCompleteSwitch, darkThemeSwitch, keyboardSwitch, accentSwitch;
    private SharedPreferences appSharedPrefs;
    SharedPreferences.Editor prefsEditor;
    Spinner spinnerUILanguage, spinnerYouGlishQuality;
    TextView textViewUILangDesc;
    boolean autoCompleteEnabled, darkModeEnabled, isKeyboardShown, isAccentsVisible;
    int youglishVideoQuality;
    /**
     * The stored language code; the spinner listener compares against it so that re-selecting
     * the current language does nothing.
     */
    String selectedUILang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // The theme flag is read before super.onCreate because setTheme only takes effect if it
        // runs before the layout is inflated.
        darkModeEnabled = appSharedPrefs.getBoolean("ENABLE_DARK_MODE_OPTION", false);
        selectedUILang = appSharedPrefs.getString("INTERFACE_LANGUAGE_OPTION", "device");

        if (darkModeEnabled)
            setTheme(R.style.AppThemeDark);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ActionBar mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            mActionBar.setTitle(getString(R.string.action_settings));
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // One editor serves every listener; apply() updates the in-memory preferences at once, so
        // a read right after, such as the one after recreate(), sees the new value.
        prefsEditor = appSharedPrefs.edit();
        globalUtils = new GlobalUtils(context);

        autoCompleteSwitch = findViewById(R.id.switch_auto_complete);
        darkThemeSwitch = findViewById(R.id.switch_dark_mode);
        spinnerUILanguage = findViewById(R.id.spinner_ui_language);
        spinnerYouGlishQuality = findViewById(R.id.spinner_youglish_quality);
        textViewUILangDesc = findViewById(R.id.text_view_ui_lang_desc);
        keyboardSwitch = findViewById(R.id.switch_keyboard);
        accentSwitch = findViewById(R.id.switch_accent);

        // Defaults apply when a key was never saved: auto-complete is on, and a video quality of 0
        // selects the first spinner item.
        autoCompleteEnabled = appSharedPrefs.getBoolean("AUTO_COMPLETE_OPTION", true);
        youglishVideoQuality = appSharedPrefs.getInt("YOUGLISH_VIDEO_QUALITY_KEY", 0);
        // The checked state is set before the listener is attached, so loading the stored value
        // neither rewrites it nor raises the changed flag.
        autoCompleteSwitch.setChecked(autoCompleteEnabled);

        autoCompleteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                prefsEditor.putBoolean("AUTO_COMPLETE_OPTION", isChecked);
                prefsEditor.apply();
                autoCompleteEnabled = isChecked;
                setSettingsChanged();
            }
        });

        isKeyboardShown = appSharedPrefs.getBoolean("KEYBOARD_SHOW_OPTION", true);
        keyboardSwitch.setChecked(isKeyboardShown);

        // Unlike the other switches, this handler only saves the value and shows a toast; it does
        // not set the changed flag.
        keyboardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putBoolean("KEYBOARD_SHOW_OPTION", isChecked);
                prefsEditor.apply();
                isKeyboardShown = isChecked;

                if (isChecked)
                    globalUtils.showToast(getString(R.string.toast_keyboard_will_pop_up));
                else
                    globalUtils.showToast(getString(R.string.toast_keyboard_will_be_hidden));

            }
        });

        isAccentsVisible = appSharedPrefs.getBoolean("ACCENTS_BUTTONS_VISIBLE_KEY", false);
        accentSwitch.setChecked(isAccentsVisible);
        accentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putBoolean("ACCENTS_BUTTONS_VISIBLE_KEY", isChecked);
                prefsEditor.apply();
                isAccentsVisible = isChecked;
                if (isChecked)
                    globalUtils.showToast(getString(R.string.accent_button_visible_toast));
                else
                    globalUtils.showToast(getString(R.string.accent_button_hidden_toast));
                setSettingsChanged();
            }
        });

        darkThemeSwitch.setChecked(darkModeEnabled);

        darkThemeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                prefsEditor.putBoolean("ENABLE_DARK_MODE_OPTION", isChecked);
                prefsEditor.apply();
                darkModeEnabled = isChecked;

                setSettingsChanged();
                // recreate() rebuilds the screen under the new theme. The changed flag lives in
                // preferences rather than a field, so it survives the rebuild and is still there
                // at back press.
                recreate();
            }
        });

        // The item order defines the positions used below: 0 is "device", 1 is "en" and 2 is "tr".
        // Adding or reordering items means updating both the switch and the listener.
        List<String> spinnerArray = new ArrayList<>();
        spinnerArray.add(getString(R.string.ui_lang_device_default));
        spinnerArray.add(getString(R.string.ui_lang_english));
        spinnerArray.add(getString(R.string.ui_lang_turkish));
        UILanguagesArrayAdapter uiLanguagesArrayAdapter = new UILanguagesArrayAdapter(this,
                0,
                0,
                spinnerArray);
        spinnerUILanguage.setAdapter(uiLanguagesArrayAdapter);

        // Any stored code other than "tr" or "en", including the default "device", selects
        // position 0 and shows the description text.
        switch (selectedUILang) {

            case "tr":
                spinnerUILanguage.setSelection(2);
                textViewUILangDesc.setVisibility(View.GONE);
                break;
            case "en":
                spinnerUILanguage.setSelection(1);
                textViewUILangDesc.setVisibility(View.GONE);
                break;
            default:
                spinnerUILanguage.setSelection(0);
                textViewUILangDesc.setVisibility(View.VISIBLE);
                break;
        }

        // The spinner also reports its initial selection once laid out. Comparing against
        // selectedUILang makes that report a no-op. For example, stored "en" selects position 1,
        // the callback yields "en", they match, and nothing is recreated.
        spinnerUILanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // The empty string survives only for a position above 2, which the three-item
                // adapter does not produce.
                String selectedLang = "";
                if (position == 0) {
                    selectedLang = "device";
                    textViewUILangDesc.setVisibility(View.VISIBLE);
                    prefsEditor.putString("INTERFACE_LANGUAGE_OPTION", selectedLang);
                    prefsEditor.apply();
                } else if (position == 1) {
                    selectedLang = "en";
                    textViewUILangDesc.setVisibility(View.GONE);
                    prefsEditor.putString("INTERFACE_LANGUAGE_OPTION", selectedLang);
                    prefsEditor.apply();
                } else if (position == 2) {
                    selectedLang = "tr";
                    textViewUILangDesc.setVisibility(View.GONE);
                    prefsEditor.putString("INTERFACE_LANGUAGE_OPTION", selectedLang);
                    prefsEditor.apply();
                }
                if (!selectedLang.equals(selectedUILang)) {
                    selectedUILang = selectedLang;
                    setSettingsChanged();

                    // If setLocale returns null, only recreate() applies the language; otherwise
                    // the new configuration is pushed to the activity first.
                    Configuration configuration = globalUtils.setLocale(selectedUILang);
                    if (configuration != null)
                        onConfigurationChanged(configuration);

                    recreate();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        List<String> videoQualityArray = new ArrayList<String>();
        videoQualityArray.add(getString(R.string.yg_video_quality_default));
        videoQualityArray.add(getString(R.string.yg_video_quality_low));
        videoQualityArray.add(getString(R.string.yg_video_quality_medium));
        videoQualityArray.add(getString(R.string.yg_video_quality_high));
        ArrayAdapter<String> youglishVideoQualityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, videoQualityArray);
        spinnerYouGlishQuality.setAdapter(youglishVideoQualityAdapter);

        // The stored int is used directly as the position. Its four values match, in order, the
        // four entries of YouGlishActivity's qualities table, which reads an extra under the same
        // key name.
        spinnerYouGlishQuality.setSelection(youglishVideoQuality);

        spinnerYouGlishQuality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // This also runs for the initial selection, rewriting the same value. A quality
                // change does not raise the changed flag.
                youglishVideoQuality = position;
                prefsEditor.putInt("YOUGLISH_VIDEO_QUALITY_KEY", youglishVideoQuality);
                prefsEditor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        globalUtils.setCurrentScreen("Ayar Ekranı", "SettingsActivity");
    }

    /**
     * Only ever sets the flag to true; onBackPressed is the one place that clears it.
     */
    void setSettingsChanged() {
        prefsEditor.putBoolean("settings_changed_key", true);
        prefsEditor.apply();
    }

    @Override
    public void onBackPressed() {
        // The flag is removed before returning, so the next visit starts unflagged. If nothing
        // changed, no result is set and the caller receives the activity's default result.
        boolean isAnySettingsChanged = appSharedPrefs.getBoolean("settings_changed_key", false);
        if (isAnySettingsChanged) {
            prefsEditor.remove("settings_changed_key");
            prefsEditor.apply();
            Intent intent = new Intent();
            intent.putExtra("settings_changed_key", true);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar Up arrow goes through onBackPressed, so the changed-settings result is
        // delivered the same way as with the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
