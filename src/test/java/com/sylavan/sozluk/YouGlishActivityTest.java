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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YouGlishActivityTest {

    @Test
    public void widgetGetsTheTermLanguageAndQualityElseTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouGlishActivity.class)
                .putExtra("youglish_term_key", "make (sth) up")
                .putExtra("youglish_lang_key", "english")
                .putExtra("YOUGLISH_VIDEO_QUALITY_KEY", 2);
        YouGlishActivity activity = Robolectric.buildActivity(YouGlishActivity.class, intent).setup().get();
        String html = shadowOf(activity.webView).getLastLoadData().data;
        assertTrue(html, html.contains("data-query=\"make+up\" data-lang=\"english\""));
        assertTrue(html, html.contains("data-video-quality=\"medium\""));
        assertFalse(activity.isFinishing());

        RuntimeEnvironment.setQualifiers("tr");
        intent.removeExtra("youglish_term_key");
        YouGlishActivity missing = Robolectric.buildActivity(YouGlishActivity.class, intent).setup().get();
        assertEquals("İnternet bağlantısı gerekli", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());
    }
}
