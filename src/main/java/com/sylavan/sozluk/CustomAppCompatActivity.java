package com.sylavan.sozluk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.sylavan.sozluk.utils.GlobalUtils;

/**
 * Base of the app's screens: applies the interface language stored in Settings
 * ("INTERFACE_LANGUAGE_OPTION": "en", "tr" or "device") before the screen is built, and holds the
 * "copy / share a term" context menu of the result rows.
 */
public class CustomAppCompatActivity extends AppCompatActivity {

    String contextMenuTerm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String uiLang = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("INTERFACE_LANGUAGE_OPTION", "device");
        new GlobalUtils(this).setLocale(uiLang);
        super.onCreate(savedInstanceState);
    }

    /** Titles a row's context menu with its term and adds the copy and share items for it. */
    void addCopyShareItems(ContextMenu menu, String term) {
        contextMenuTerm = term;
        menu.setHeaderTitle(contextMenuTerm);
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getString(R.string.copy));
        menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, getString(R.string.share));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(contextMenuTerm, contextMenuTerm));
            new GlobalUtils(this).showToast(getString(R.string.copied));
            return true;
        } else if (item.getItemId() == Menu.FIRST + 1) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, contextMenuTerm);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
            return true;
        }
        return super.onContextItemSelected(item);
    }
}
