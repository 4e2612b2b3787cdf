/*
 * Shows YouGlish pronunciation videos for a term by loading an HTML snippet of the YouGlish widget
 * into a JavaScript-enabled WebView. The term, language and quality index come from intent extras.
 * The term is stripped of parenthesized parts and URL-encoded before being placed in the snippet.
 * With no internet, or if reading the extras or building the snippet throws, a toast is shown and
 * the screen closes. Back steps through the WebView's history before leaving.
 */
package com.sylavan.sozluk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.sylavan.sozluk.utils.GlobalUtils;

import java.net.URLEncoder;

public class YouGlishActivity extends AppCompatActivity {

    Context context = this;
    WebView webView;
    GlobalUtils globalUtils;
    /**
     * Indexed by the quality extra: 0 adds no attribute, and 1 to 3 add the small, medium or
     * highres attribute. Any other index throws and takes the error path.
     */
    private static final String[] qualities = {"", "data-video-quality=\"small\"", "data-video-quality=\"medium\"", "data-video-quality=\"highres\""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youglish);

        globalUtils = new GlobalUtils(context);
        webView = findViewById(R.id.youglish_webview);
        setUpFrame();
        globalUtils.setCurrentScreen("Youglish Ekranı", "YouGlishActivity");
    }

    void setUpFrame() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // JavaScript and DOM storage are needed because the snippet only holds a link and the
        // script tag that builds the widget.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.162 Safari/537.36");
        webView.setWebViewClient(new WebViewClient());

        if (globalUtils.getInternetAvailability()) {

            Intent intent = getIntent();
            String youglishLang;
            int videoQuality;

            try {
                // If the intent has no extras, getExtras() returns null and the call throws. The
                // catch below turns that into the toast-and-finish path.
                String searchTerm = removeParantheses(intent.getExtras().getString("youglish_term_key"));
                videoQuality = intent.getIntExtra("YOUGLISH_VIDEO_QUALITY_KEY", 0);
                // URLEncoder turns spaces into "+" and escapes other reserved characters, so "look
                // up" becomes "look+up" inside the data-query attribute.
                searchTerm = URLEncoder.encode(searchTerm, "utf-8");
                youglishLang = intent.getExtras().getString("youglish_lang_key");
                String widgetHtml = "<a id=\"yg-widget-0\" class=\"youglish-widget\" data-query=\"" + searchTerm +
                        "\" data-lang=\"" + youglishLang + "\" data-components=\"8287\" data-rest-mode=\"1\" " + qualities[videoQuality] +
                        " rel=\"nofollow\" href=\"https://youglish.com\">Visit YouGlish.com</a>\n" +
                        "<script async src=\"https://youglish.com/public/emb/widget.js\" charset=\"utf-8\"></script>";

                webView.loadData(widgetHtml, "text/html; charset=utf-8", "utf-8");

            } catch (Exception e) {
                globalUtils.showToast(getString(R.string.internet_required_warning));
                finish();
            }
        } else {
            globalUtils.showToast(getString(R.string.internet_required_warning));
            finish();
        }
    }

    // Removes parenthesized parts (and one surrounding whitespace each side) from the term
    String removeParantheses(String input) {
        // For "a (b) c", the match " (b) " becomes one space, giving "a c"; "run (verb)" becomes
        // "run " and trims to "run".
        return input.replaceAll("[\\s]?\\([^)]*\\)[\\s]?", " ").trim();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed with the screen, so coming back after a stop finds it alive.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first undoes navigation inside the widget, and only closes the screen once the
        // WebView has no earlier page.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }
}
