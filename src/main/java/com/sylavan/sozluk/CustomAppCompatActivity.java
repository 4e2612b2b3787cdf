package com.sylavan.sozluk;

import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.sylavan.sozluk.utils.GlobalUtils;

/**
 * Base of the app's screens: applies the interface language stored in Settings
 * ("INTERFACE_LANGUAGE_OPTION": "en", "tr" or "device") before the screen is built.
 */
public class CustomAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String uiLang = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("INTERFACE_LANGUAGE_OPTION", "device");
        new GlobalUtils(this).setLocale(uiLang);
        super.onCreate(savedInstanceState);
    }
}
