/*
 * Drives the app's main screen by hand inside Robolectric so its output can be inspected. It
 * launches MainActivity, enters a term, triggers a search and polls the main looper until rows or
 * an info message show up. It then lays out the window at a fixed phone size, prints the text of
 * each visible row and renders the window into a PNG. Native graphics mode is what makes the drawn
 * bitmap contain real pixels.
 */
package com.sylavan.sozluk;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host of README command 2 (not a test: surefire's default includes skip it). It starts
 * MainActivity as Android would, types the term given as -Dterm, presses search, prints the rows
 * that the result list shows and saves a PNG of the window (-Dscreenshot, default target/main.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        String term = System.getProperty("term", "book");
        // setup() takes the activity through create, start and resume, the same as a normal
        // launch.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        AutoCompleteTextView field = activity.findViewById(R.id.auto_complete_text_view);
        field.setText(term);
        activity.findViewById(R.id.search_button).performClick();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TextView info = activity.findViewById(R.id.info_text_view);
        // Polls for up to 15 seconds. The loop stops as soon as the list has rows or the info text
        // is visible, since either one is the screen's answer.
        long deadline = System.currentTimeMillis() + 15000;
        do {
            // Runs the tasks posted to the main looper, where answers arriving from background
            // work update the views.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (list.getAdapter().getItemCount() == 0 && info.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < deadline);
        // One more pass, so that anything posted during the final sleep is also applied.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // Without an explicit measure and layout the window has no size. The RecyclerView then
        // creates no child rows to print and there is nothing to draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        System.out.println("Rows for \"" + term + "\" (" + activity.currentDictLang + "):");
        if (info.getVisibility() == View.VISIBLE) System.out.println("  " + info.getText());
        // Only rows laid out within the 1920-pixel height exist as children, so rows further down
        // are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            System.out.println("  " + String.join(" | ", texts));
        }

        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("screenshot", "target/main.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /**
     * Walks the tree depth first and skips invisible subtrees. A TextView with text adds that text
     * and ends the walk there, so for a row holding "n." and "kitap" views the output is "n. |
     * kitap" in view order.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
