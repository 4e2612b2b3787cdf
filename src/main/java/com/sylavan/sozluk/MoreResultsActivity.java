/*
 * Shows a list of extra dictionary results passed in by the caller and hands back the term the
 * user picks. onCreate applies the dark theme if set, then copies a serialized result list out of
 * a nested bundle into moreResultModelList. It then titles the info line with the dictionary and
 * the searched term and attaches the list adapter. searchBySettingResult ends the screen with the
 * chosen term as its result, while the up button just goes back. A long press on a row side builds
 * copy and share items from that side's term, found by the position stored in the view's tag.
 */
package com.sylavan.sozluk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylavan.sozluk.adapters.MoreResultListAdapter;
import com.sylavan.sozluk.models.DictLang;
import com.sylavan.sozluk.models.MainPageResultModel;
import com.sylavan.sozluk.utils.GlobalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the full-text results that SearchResultListAdapter hands over ("more_results_key",
 * "dict_lang_key", "term_key"). A tapped source or result term goes back to the caller as
 * "term_key".
 */
public class MoreResultsActivity extends CustomAppCompatActivity {

    Context context = this;
    GlobalUtils globalUtils;
    /**
     * Public, and filled in onCreate before the adapter is attached; onCreateContextMenu indexes
     * into it by row position.
     */
    public List<MainPageResultModel> moreResultModelList = new ArrayList<>();
    RecyclerView recyclerView;
    TextView infoTextView;
    boolean darkModeEnabled;

    /**
     * The theme has to be set before super.onCreate and setContentView, or the layout would be
     * inflated with the light theme.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        darkModeEnabled = appSharedPrefs.getBoolean("ENABLE_DARK_MODE_OPTION", false);
        if (darkModeEnabled)
            setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_results);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.more_results_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        globalUtils = new GlobalUtils(context);
        Intent intent = getIntent();
        // The list sits inside a nested bundle stored under the same key as the bundle itself. If
        // either is missing, the list stays empty and the screen shows no rows.
        Bundle bundle = intent.getBundleExtra("more_results_key");
        if (bundle != null && bundle.getSerializable("more_results_key") != null) {
            moreResultModelList.addAll((List<MainPageResultModel>) bundle.getSerializable("more_results_key"));
        }
        DictLang dictLang = DictLang.toDictLang(intent.getStringExtra("dict_lang_key"));

        infoTextView = findViewById(R.id.more_results_info_text_view);
        // The info line reads as the dictionary title, a colon and the searched term taken from
        // the intent.
        infoTextView.setText(DictLang.getTitle(dictLang) + ": " + intent.getStringExtra("term_key"));

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new MoreResultListAdapter(context));

        globalUtils.setCurrentScreen("Daha Fazla Sonuç Ekranı", "MoreResultsActivity");
    }

    /**
     * Sends the term back with RESULT_OK and closes, so the calling screen gets it through its
     * activity result. MainActivityTest shows that such a term is searched there.
     */
    public void searchBySettingResult(String term) {
        Intent intent = new Intent();
        intent.putExtra("term_key", term);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Treated as back, so no result is set and the caller receives Android's default
            // cancelled result.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The adapter tags each side with (0 source / 1 result, position), a header with (-1, -1).
        Pair<Integer, Integer> tag = (Pair<Integer, Integer>) v.getTag();
        // A view without a tag, or a header tagged (-1, -1), adds no items, so no menu opens.
        if (tag == null || tag.first < 0)
            return;
        MainPageResultModel model = moreResultModelList.get(tag.second);
        // For example, a tag of (1, 3) offers copy and share for the result term of the row at
        // position 3, while (0, 3) offers them for its source term.
        addCopyShareItems(menu, tag.first == 0 ? model.sourceTerm : model.term);
    }
}
