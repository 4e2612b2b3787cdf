/*
 * Covers the history and favourites screens with one shared routine, because both take the same
 * steps. Each test seeds the database with three terms in two dictionaries and then works through
 * the screen. It filters with the action-bar search view, deletes a row from its context menu and
 * taps a row to check the returned result. It then clears the list after a confirmation. idle,
 * rows and contextItem are static so FeedbackActivityTest can reuse idle.
 */
package com.sylavan.sozluk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.sylavan.sozluk.db.DataSourceDb;
import com.sylavan.sozluk.models.DictLang;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the list out at 480x800 so its rows exist as child views, then reads each row's
     * result_item_text_view.
     */
    static List<String> rows(Activity activity) {
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.result_item_text_view)).getText().toString());
        return texts;
    }

    /** Picks the item with this title from the context menu that a long press opened. */
    static void contextItem(String title) {
        idle();
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++)
            if (((MenuItem) items.getItem(i)).getTitle().toString().equals(title))
                shadowOf(menu).clickOnItem(i);
        idle();
    }

    @Test
    public void history() {
        DataSourceDb db = new DataSourceDb(RuntimeEnvironment.getApplication());
        db.open();
        // The list insert and the single insert go into different dictionaries, so the screen
        // shows rows from both EN-DE and EN-TR.
        db.insertHistoryListTransaction(Arrays.asList("pear", "book"), DictLang.ende);
        db.insertHistory("apple", DictLang.entr);
        db.close();
        screen(HistoryActivity.class, R.string.does_not_have_any_search_history, R.string.history_is_cleared);
    }

    @Test
    public void favorites() {
        DataSourceDb db = new DataSourceDb(RuntimeEnvironment.getApplication());
        db.open();
        db.insertFavoriteListTransaction(Arrays.asList("pear", "book"), DictLang.ende);
        db.insertFavorite("apple", DictLang.entr);
        db.close();
        screen(FavoriteActivity.class, R.string.does_not_have_any_favourite_term, R.string.favorites_is_cleared);
    }

    /** The list holds apple (newest), book, pear; book and pear from EN-DE. */
    void screen(Class<? extends Activity> screen, int emptyText, int clearedText) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        assertEquals(Arrays.asList("apple", "book", "pear"), rows(activity));
        TextView info = activity.findViewById(R.id.info_text_view);
        assertEquals(View.GONE, info.getVisibility());

        // filter through the menu's search view
        activity.findViewById(R.id.search_item).performClick();
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        SearchView searchView = (SearchView) bar.getMenu().findItem(R.id.search_item).getActionView();
        // "oo" appears only in "book", so apple and pear are filtered out.
        searchView.setQuery("oo", false);
        assertEquals(Arrays.asList("book"), rows(activity));
        // An empty query brings back all three rows.
        searchView.setQuery("", false);
        assertEquals(3, rows(activity).size());

        // delete "pear" from its row's context menu
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // With the filter cleared, child 2 is "pear".
        View pear = list.getChildAt(2);
        pear.performLongClick();
        contextItem(activity.getString(R.string.delete));
        assertEquals(Arrays.asList("apple", "book"), rows(activity));

        // tap "book": its term, dictionary and index (counted from the end) go back
        list.getChildAt(1).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("book", result.getStringExtra("term_key"));
        assertEquals(DictLang.ende, DictLang.toDictLang(result.getStringExtra("dict_lang_key")));
        // The screen reports index 1 for book; -1 would mean the extra was missing.
        assertEquals(1, result.getIntExtra("index_key", -1));
        assertTrue(activity.isFinishing());

        // clear: asks first, then empties the list and says so
        activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(activity).clickMenuItem(R.id.clear_item);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list is still full while the dialog is open, so clearing waits for confirmation.
        assertEquals(2, rows(activity).size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rows(activity).size());
        assertEquals(activity.getString(clearedText), ShadowToast.getTextOfLatestToast());
        // Looked up again because this is a new activity.
        info = activity.findViewById(R.id.info_text_view);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(activity.getString(emptyText), info.getText().toString());
    }
}
