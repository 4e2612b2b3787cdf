package com.sylavan.sozluk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylavan.sozluk.adapters.HistoryListAdapter;
import com.sylavan.sozluk.db.DataSourceDb;
import com.sylavan.sozluk.models.BasicTermModel;
import com.sylavan.sozluk.models.DictLang;
import com.sylavan.sozluk.utils.GlobalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the search history, newest first. A tapped term is handed back to the caller with its
 * dictionary ("term_key", "dict_lang_key", "index_key"), which searches it again. FavoriteActivity
 * is this screen over the favourites: it sets the texts below and overrides the hooks.
 */
public class HistoryActivity extends CustomAppCompatActivity {

    Context context = this;
    GlobalUtils globalUtils;
    DataSourceDb dataSourceDb;
    public List<BasicTermModel> basicTermModelList = new ArrayList<>();
    RecyclerView.Adapter<?> listAdapter;
    RecyclerView recyclerView;
    TextView infoTextView;
    String searchWord = "";
    boolean darkModeEnabled;
    int titleText = R.string.action_history;
    int emptyText = R.string.does_not_have_any_search_history;
    int clearText = R.string.delete_history;
    int clearQuestionText = R.string.are_you_sure_to_clear_history;
    int clearedText = R.string.history_is_cleared;
    String screenName = "Geçmiş Ekranı";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        darkModeEnabled = appSharedPrefs.getBoolean("ENABLE_DARK_MODE_OPTION", false);
        if (darkModeEnabled)
            setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(titleText));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        globalUtils = new GlobalUtils(context);
        infoTextView = findViewById(R.id.info_text_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        listAdapter = createAdapter();
        recyclerView.setAdapter(listAdapter);

        dataSourceDb = new DataSourceDb(context);
        dataSourceDb.open();
        refreshList();

        globalUtils.setCurrentScreen(screenName, getClass().getSimpleName());
    }

    // The list's adapter and its table's calls; FavoriteActivity overrides them.
    protected RecyclerView.Adapter<?> createAdapter() {
        return new HistoryListAdapter(context);
    }

    protected List<BasicTermModel> loadList(String word) {
        return word.isEmpty() ? dataSourceDb.getAllHistory() : dataSourceDb.getSearchedHistory(word);
    }

    protected void deleteTerm(String term) {
        dataSourceDb.deleteHistoryByTerm(term);
    }

    protected void deleteAll() {
        dataSourceDb.deleteAllHistory();
    }

    /** Re-reads the rows for the current filter; the adapter reads basicTermModelList itself. */
    void refreshList() {
        basicTermModelList.clear();
        basicTermModelList.addAll(loadList(searchWord));
        listAdapter.notifyDataSetChanged();
        infoTextView.setText(getString(emptyText));
        infoTextView.setVisibility(basicTermModelList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void searchBySettingResult(String term, int index, DictLang dictLang) {
        Intent intent = new Intent();
        intent.putExtra("term_key", term);
        intent.putExtra("dict_lang_key", dictLang.name());
        intent.putExtra("index_key", index);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.secondary, menu);
        menu.findItem(R.id.clear_item).setTitle(getString(clearText));
        SearchView searchView = (SearchView) menu.findItem(R.id.search_item).getActionView();
        searchView.setQueryHint(getString(R.string.hint_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchWord = newText.trim();
                refreshList();
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.clear_item) {
            new AlertDialog.Builder(context)
                    .setMessage(getString(clearQuestionText))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteAll();
                            refreshList();
                            globalUtils.showToast(getString(clearedText));
                        }
                    })
                    .setNegativeButton(getString(R.string.no), null)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The adapter tags each row with its position.
        contextMenuTerm = basicTermModelList.get((int) v.getTag()).term;
        menu.setHeaderTitle(contextMenuTerm);
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getString(R.string.delete));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            deleteTerm(contextMenuTerm);
            refreshList();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        dataSourceDb.close();
        super.onDestroy();
    }
}
