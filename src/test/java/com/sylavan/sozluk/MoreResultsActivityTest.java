/*
 * Drives MoreResultsActivity under Robolectric with three result rows and checks what it shows. It
 * then checks what each part of a row does. The rows reach the screen as a list inside a Bundle,
 * and the Bundle is itself an intent extra, both under more_results_key. One activity runs the
 * whole test, so each step is judged by what the step before it left behind: the latest dialog,
 * the clipboard, the latest toast and the next started activity.
 */
package com.sylavan.sozluk;

import static com.sylavan.sozluk.HistoryActivityTest.contextItem;
import static com.sylavan.sozluk.HistoryActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylavan.sozluk.models.MainPageResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MoreResultsActivityTest {

    /**
     * Casts the view with the given id inside row to TextView and returns its text as a String; a
     * missing id fails with a NullPointerException and a non-TextView with a ClassCastException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsRowsPicksASideAndCopiesOrSharesIt() {
        // the extras as SearchResultListAdapter puts them
        ArrayList<MainPageResultModel> rows = new ArrayList<>(Arrays.asList(
                new MainPageResultModel(true, true, "en", "Full text", ""),
                new MainPageResultModel(false, false, "en", "elma", "n.", "apple"),
                new MainPageResultModel(false, false, "en", "kitap", "", "book")));
        // The list is nested in a Bundle that is itself put under more_results_key, so the
        // activity has to unwrap both levels to find it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("more_results_key", rows);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreResultsActivity.class)
                .putExtra("more_results_key", bundle).putExtra("dict_lang_key", "entr").putExtra("term_key", "apple");
        // setup() runs the activity through create, start and resume and makes it visible, so the
        // RecyclerView has laid out children for getChildAt.
        Activity activity = Robolectric.buildActivity(MoreResultsActivity.class, intent).setup().get();

        // The dictionary code "entr" is expected as "EN-TR", followed by the searched term.
        assertEquals("EN-TR: apple", text(activity.getWindow().getDecorView(), R.id.more_results_info_text_view));
        assertEquals(3, HistoryActivityTest.rows(activity).size());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first model, built with both flags true, shows as a header with only a title.
        assertEquals("Full text", text(list.getChildAt(0), R.id.title_text_view));
        // The source side puts the type before the word, so "n." and "apple" read "n. apple".
        assertEquals("n. apple", text(list.getChildAt(1), R.id.source_item_text_view));
        assertEquals("elma", text(list.getChildAt(1), R.id.result_item_text_view));

        // a header has no context menu
        list.getChildAt(0).findViewById(R.id.source_frame).performLongClick();
        // Idling first lets any posted dialog appear before the check that none did.
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // copy the result side, share the source side
        list.getChildAt(2).findViewById(R.id.result_frame).performLongClick();
        // Row 2's result side holds "kitap", and that is the text the clipboard must get.
        contextItem(activity.getString(R.string.copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kitap", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
        // Row 1's source side reads "n. apple", but only "apple" is expected in the share text, so
        // the type is left out.
        list.getChildAt(1).findViewById(R.id.source_frame).performLongClick();
        contextItem(activity.getString(R.string.share));
        // The share intent comes wrapped in a chooser, and its inner intent sits under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("apple", share.getStringExtra(Intent.EXTRA_TEXT));

        // tapping a side hands its term back and closes
        list.getChildAt(2).findViewById(R.id.source_frame).performClick();
        // Clicking row 2's source side must return its word "book" under term_key, then finish.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("book", shadowOf(activity).getResultIntent().getStringExtra("term_key"));
        assertTrue(activity.isFinishing());
    }
}
