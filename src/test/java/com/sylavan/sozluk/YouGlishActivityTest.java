/*
 * Runs YouGlishActivity under Robolectric with a term, a language and a quality in its intent, and
 * checks the markup its WebView was given. It then walks the lifecycle to show that the WebView is
 * destroyed only with the activity. Finally it starts the same intent without the term under
 * Turkish resources, where the activity shows a toast and finishes.
 */
package com.sylavan.sozluk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YouGlishActivityTest {

    @Test
    public void widgetGetsTheTermLanguageAndQualityElseTheScreenCloses() {
        // The term "make (sth) up" must reach the markup as make+up, and quality 2 must reach it
        // as medium.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouGlishActivity.class)
                .putExtra("youglish_term_key", "make (sth) up")
                .putExtra("youglish_lang_key", "english")
                .putExtra("YOUGLISH_VIDEO_QUALITY_KEY", 2);
        ActivityController<YouGlishActivity> controller = Robolectric.buildActivity(YouGlishActivity.class, intent).setup();
        YouGlishActivity activity = controller.get();
        // getLastLoadData holds the last markup passed to the WebView as data rather than loaded
        // from a URL.
        String html = shadowOf(activity.webView).getLastLoadData().data;
        assertTrue(html, html.contains("data-query=\"make+up\" data-lang=\"english\""));
        assertTrue(html, html.contains("data-video-quality=\"medium\""));
        assertFalse(activity.isFinishing());
        // Leaving for a moment and coming back finds the widget's WebView alive; it goes with the screen.
        controller.pause().stop().restart().start().resume();
        assertFalse(shadowOf(activity.webView).wasDestroyCalled());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(activity.webView).wasDestroyCalled());

        // Switching the qualifiers to tr makes the toast text resolve from the Turkish strings.
        RuntimeEnvironment.setQualifiers("tr");
        intent.removeExtra("youglish_term_key");
        YouGlishActivity missing = Robolectric.buildActivity(YouGlishActivity.class, intent).setup().get();
        assertEquals("İnternet bağlantısı gerekli", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());
    }
}
