/*
 * Runs the main screen the way a user would, against one MockWebServer shared by every test, which
 * answers only a fixed set of dictionary, autocomplete and ad paths. The dispatcher records each
 * non-ad path so tests can count how many requests a step sent. Helpers lay out the result list
 * and read its rows, and search types a term, presses search and polls the main looper until the
 * screen answers. The tests cover search and history, transport failure with its offline fallback,
 * autocomplete and dictionary switching. They also cover favourites, results handed back by other
 * screens, context menus, voices and voice search, YouGlish, settings recreation, and the banners
 * that depend on subscription.
 */
package com.sylavan.sozluk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.sylavan.sozluk.db.DataSourceDb;
import com.sylavan.sozluk.models.BasicTermModel;
import com.sylavan.sozluk.models.CamblyWebView;
import com.sylavan.sozluk.models.DictLang;

import net.lordevan.mobile.ads.helpers.EMASettings;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The main screen as a user drives it, against a MockWebServer standing for the services. The
 * services and EMAManager are singletons that read their URL once: the otherwise unused
 * instrumentedPackages entry gives this class a sandbox (and singletons) of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.sylavan.sozluk.maintest"})
public class MainActivityTest {

    // Started once for the whole class. The URLs written into system properties point at it until
    // stopServer.
    static MockWebServer server;
    // The dispatcher adds paths from server threads while tests read and clear the list, so access
    // is synchronized.
    static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    // Builds one term-pair JSON object with a fixed General/Genel category and the same type on
    // both sides. The values are pasted in as they are, so they must contain no quotes.
    static String term(String a, String b, String type) {
        return "{\"TermA\":\"" + a + "\",\"TermB\":\"" + b + "\",\"CategoryTextA\":\"General\",\"CategoryTextB\":\"Genel\","
                + "\"TermTypeTextA\":\"" + type + "\",\"TermTypeTextB\":\"" + type + "\"}";
    }

    /** Answers like the dictionary API; "hello" fails on every transport. */
    static String answer(String path) throws Exception {
        switch (path) {
            // Gives two direct results, one full-text result and two voices (US and UK). The tests
            // rely on these for the rows, the More results row and the accent buttons.
            case "/v1/dictionary/entr/book":
                return "{\"SearchedTerm\":\"book\",\"IsFound\":true,\"AResults\":[" + term("book", "kitap", "n.") + ","
                        + term("book", "ayırtmak", "v.") + "],\"AFullTextResults\":[" + term("book case", "kitaplık", "n.") + "],"
                        + "\"Voices\":[{\"VoiceUrl\":\"http://voice/us.mp3\",\"VoiceAccent\":\"en-us\"},"
                        + "{\"VoiceUrl\":\"http://voice/uk.mp3\",\"VoiceAccent\":\"en-uk\"}]}";
            case "/v1/dictionary/ende/book":
                return "{\"SearchedTerm\":\"book\",\"IsFound\":true,\"AResults\":[" + term("book", "Buch", "n.") + "]}";
            case "/v1/dictionary/entr/bok":
                // Not found. It has a suggestion and is marked as present in EN-DE, which produces
                // the suggestion and redirect rows.
                return "{\"SearchedTerm\":\"bok\",\"Suggestions\":[\"book\"],\"AvailabilityOnOtherDictionaries\":{\"ende\":true}}";
            case "/v1/dictionary/entr/qqq":
                return "{\"SearchedTerm\":\"qqq\",\"IsFound\":false}";
            case "/v2/dictionary/syn_en/happy":
                return "{\"SearchedTerm\":\"happy\",\"Results\":[{\"OrderA\":1,\"Term\":\"happy\",\"SynTerm\":\"glad\",\"Type\":\"adj.\"}]}";
            // Autocomplete keeps its query string because the dispatcher only strips it from
            // /appview.
            case "/?t=boo&l=entr":
                return "[\"book\",\"boot\"]";
            case "/appview":
                return new String(Files.readAllBytes(Paths.get("stubs/server/appview.json")), "UTF-8")
                        .replace("{{base}}", server.url("/").toString().replaceAll("/$", ""));
            default:
                return null;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // /appview requests are matched with their query removed; every other path keeps
                // its query.
                String path = request.getPath().split("\\?")[0].equals("/appview") ? "/appview" : request.getPath();
                // Ad page and /ev/ traffic is not recorded, so the request lists hold only
                // dictionary and autocomplete calls.
                if (!path.equals("/appview") && !path.startsWith("/ev/"))
                    requests.add(path);
                try {
                    String body = answer(path);
                    return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        // Set before any activity starts, because the services and EMAManager read their URLs only
        // once.
        System.setProperty("sozluk.dictionary.url", server.url("/").toString());
        System.setProperty("sozluk.autocomplete.url", server.url("/").toString());
        System.setProperty("ads.appview.url", server.url("/appview").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
        // Cleared so later test classes do not point at this server after it has shut down.
        for (String property : new String[]{"sozluk.dictionary.url", "sozluk.autocomplete.url", "ads.appview.url"})
            System.clearProperty(property);
    }

    @Before
    public void clearRequests() {
        // Each test starts counting requests from zero.
        requests.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Idles before every check, so posted UI updates are applied first. The do-while checks at
    // least once and raises an AssertionError after about 10 seconds.
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            idle();
            if (condition.call()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Measuring at 480x1600 makes the RecyclerView create rows to read and click. The height is
    // enough for the result lists used here.
    static RecyclerView list(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** The text each row shows: a title row's title, a result row's text. */
    static List<String> rows(MainActivity activity) {
        idle();
        RecyclerView list = list(activity);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title_text_view);
            TextView item = list.getChildAt(i).findViewById(R.id.result_item_text_view);
            // Each row holds both views; a visible title means a title row.
            texts.add((title.getVisibility() == View.VISIBLE ? title : item).getText().toString());
        }
        return texts;
    }

    /** Types the term, presses search and waits for the screen's answer. */
    static List<String> search(final MainActivity activity, String term) throws Exception {
        // The screen has answered when its rows differ from this snapshot or an info message
        // shows. A search that repeats the previous rows and shows no info would time out.
        final String before = rows(activity).toString();
        ((AutoCompleteTextView) activity.findViewById(R.id.auto_complete_text_view)).setText(term);
        activity.findViewById(R.id.search_button).performClick();
        waitFor(() -> !rows(activity).toString().equals(before) || info(activity) != null);
        return rows(activity);
    }

    static String info(MainActivity activity) {
        TextView info = activity.findViewById(R.id.info_text_view);
        return info.getVisibility() == View.VISIBLE ? info.getText().toString() : null;
    }

    static void clickRow(MainActivity activity, String text) {
        RecyclerView list = list(activity);
        // The text must be on a shown row; otherwise indexOf gives -1 and no child is found.
        list.getChildAt(rows(activity).indexOf(text)).performClick();
    }

    static List<String> history() {
        DataSourceDb db = new DataSourceDb(RuntimeEnvironment.getApplication());
        db.open();
        List<String> terms = new ArrayList<>();
        for (BasicTermModel m : db.getAllHistory())
            terms.add(m.term + ":" + m.getDictLang());
        db.close();
        return terms;
    }

    @Test
    public void searchShowsRowsAndStoresFoundTermsInHistory() throws Exception {
        MainActivity activity = start();
        assertEquals(Arrays.asList("General", "n. kitap", "v. ayırtmak", "More results"), search(activity, "book"));
        assertEquals("book", activity.searchedTermClean);
        // The fullTextResultsList count is 2, while the stub's AFullTextResults array holds one
        // item.
        assertEquals(2, activity.fullTextResultsList.size());
        assertEquals(Collections.singletonList("book:entr"), history());

        // A term that is not found shows the message and is not added to history.
        search(activity, "qqq");
        assertEquals("No result found", info(activity));
        assertEquals(Collections.singletonList("book:entr"), history());
    }

    @Test
    public void failingTransportsAndNoInternetFallBackToOfflineData() throws Exception {
        MainActivity activity = start();
        List<String> offlineRows = Arrays.asList("Common Usage", "interj. merhaba", "interj. selam");
        assertEquals(offlineRows, search(activity, "hello"));
        // Retrofit, OkHttp, then HttpURLConnection were tried before the offline data
        assertEquals(Collections.nCopies(3, "/v1/dictionary/entr/hello"), dictionaryRequests());
        assertEquals(Collections.singletonList("hello:entr"), history());

        // other dictionaries have no offline data
        shadowOf(activity).clickMenuItem(R.id.en_de_item);
        waitFor(() -> info(activity) != null);
        assertEquals("An internet connection is required", info(activity));
        assertEquals(6, dictionaryRequests().size());

        requests.clear();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, GlobalUtils.getInternetAvailability returns false, so searches
        // go straight to offline data.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.en_tr_item);
        assertEquals(offlineRows, rows(activity));
        assertEquals(Arrays.asList("Common Usage", "v. yardım etmek", "n. yardım"), search(activity, "help"));
        // Without a network, both the re-search and the new search stayed offline.
        assertTrue(dictionaryRequests().isEmpty());
    }

    static List<String> dictionaryRequests() {
        List<String> paths = new ArrayList<>();
        // Copied to an array first, because server threads can add paths while this loops.
        for (String path : requests.toArray(new String[0]))
            if (path.startsWith("/v1/"))
                paths.add(path);
        return paths;
    }

    @Test
    public void autocompleteSuggestsWhileTypingUnlessTurnedOff() throws Exception {
        MainActivity activity = start();
        AutoCompleteTextView field = activity.findViewById(R.id.auto_complete_text_view);
        field.setText("boo");
        // Suggestions arrive asynchronously, so the test waits for the adapter to fill.
        waitFor(() -> field.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("book", "boot"), items(field.getAdapter()));
        assertTrue(activity.lastTypedMills > 0);
        // the server has no answer for "hel": the offline word list fills in
        field.setText("hel");
        waitFor(() -> items(field.getAdapter()).contains("hello"));
        assertEquals(Arrays.asList("hello", "helmet", "help", "helpful"), items(field.getAdapter()));

        // commit writes synchronously, so the next activity reads the option as off.
        prefs().edit().putBoolean("AUTO_COMPLETE_OPTION", false).commit();
        MainActivity off = start();
        AutoCompleteTextView offField = off.findViewById(R.id.auto_complete_text_view);
        requests.clear();
        offField.setText("boo");
        // Gives any background request time to reach the server before checking that none did.
        Thread.sleep(300);
        idle();
        assertEquals(0, offField.getAdapter().getCount());
        assertTrue(requests.isEmpty());
    }

    static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            items.add((String) adapter.getItem(i));
        return items;
    }

    @Test
    public void dictionaryChoiceAndRedirectRowsSearchAgain() throws Exception {
        MainActivity activity = start();
        assertEquals("EN-TR", activity.getSupportActionBar().getTitle());
        shadowOf(activity).clickMenuItem(R.id.en_de_item);
        assertEquals("EN-DE", activity.getSupportActionBar().getTitle());
        // Only the one EN-DE stub result appears.
        assertEquals(Arrays.asList("General", "n. Buch"), search(activity, "book"));

        shadowOf(activity).clickMenuItem(R.id.syn_item);
        assertEquals("EN SYN", activity.getSupportActionBar().getTitle());
        // The synonym stub has one result with OrderA 1; the screen shows it under the title
        // "[1]".
        assertEquals(Arrays.asList("[1]", "adj. glad"), search(activity, "happy"));

        shadowOf(activity).clickMenuItem(R.id.en_tr_item);
        // The redirect row comes from AvailabilityOnOtherDictionaries, followed by the suggestion
        // rows.
        assertEquals(Arrays.asList("Found in the English-German dictionary", "Suggestions", "book"), search(activity, "bok"));
        assertFalse(history().contains("bok:entr"));
        // Tapping a suggestion searches it in the current EN-TR dictionary.
        clickRow(activity, "book");
        waitFor(() -> rows(activity).contains("n. kitap"));

        search(activity, "bok");
        // The redirect row switches to EN-DE and searches "bok" there. There is no stub for it, so
        // the test waits for the request rather than the rows.
        clickRow(activity, "Found in the English-German dictionary");
        waitFor(() -> requests.contains("/v1/dictionary/ende/bok"));
        assertEquals(DictLang.ende, activity.currentDictLang);
        assertEquals("EN-DE", activity.getSupportActionBar().getTitle());
    }

    // Builds and prepares a fresh menu so item visibility reflects the current favourite state.
    static Menu menu(MainActivity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void favouriteToggleAndTermsHandedBackByOtherScreens() throws Exception {
        MainActivity activity = start();
        search(activity, "book");
        DataSourceDb db = new DataSourceDb(activity);
        db.open();
        assertTrue(menu(activity).findItem(R.id.fav_border_item).isVisible());
        // The empty-heart item adds the favourite; the filled one shown afterwards removes it.
        shadowOf(activity).clickMenuItem(R.id.fav_border_item);
        assertTrue(db.isFavoriteExists("book"));
        assertTrue(menu(activity).findItem(R.id.fav_filled_item).isVisible());
        assertFalse(menu(activity).findItem(R.id.fav_border_item).isVisible());
        shadowOf(activity).clickMenuItem(R.id.fav_filled_item);
        assertFalse(db.isFavoriteExists("book"));
        db.close();

        // a term picked in History or Favourites is searched in its dictionary
        for (int item : new int[]{R.id.history_menu_item, R.id.action_favourite}) {
            shadowOf(activity).clickMenuItem(item);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(item == R.id.history_menu_item ? HistoryActivity.class.getName() : FavoriteActivity.class.getName(),
                    started.getComponent().getClassName());
            // The handed-back dictionary is searched, not the current one, so EN-DE rows appear.
            shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                    new Intent().putExtra("term_key", "book").putExtra("dict_lang_key", "ende"));
            waitFor(() -> rows(activity).contains("n. Buch"));
            // Switching back to EN-TR changes the rows. Otherwise the second round's wait for "n.
            // Buch" would pass at once.
            shadowOf(activity).clickMenuItem(R.id.en_tr_item);
            waitFor(() -> rows(activity).contains("n. kitap"));
        }

        // the more-results row opens the full-text rows; a side tapped there is searched here
        clickRow(activity, "More results");
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals("book", more.getStringExtra("term_key"));
        assertEquals("entr", more.getStringExtra("dict_lang_key"));
        shadowOf(activity).receiveResult(more, Activity.RESULT_OK, new Intent().putExtra("term_key", "qqq"));
        waitFor(() -> info(activity) != null);
        assertEquals("qqq", activity.searchedTermClean);
    }

    @Test
    public void contextMenuCopiesAndSharesTheRowTerm() throws Exception {
        MainActivity activity = start();
        search(activity, "book");
        RecyclerView list = list(activity);
        // a category row has no menu
        list.getChildAt(0).performLongClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        // Row 1 is "n. kitap". Item 0 copies only the result term, without the type prefix.
        list.getChildAt(1).performLongClick();
        idle();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        shadowOf(menu).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kitap", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Row 2 is "v. ayırtmak". Item 1 starts a chooser that wraps an ACTION_SEND intent.
        list.getChildAt(2).performLongClick();
        idle();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("ayırtmak", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void listenShowsAccentButtonsThatPlayTheVoices() throws Exception {
        // Registers the UK voice, with a 500 ms duration and no prepare delay, so the shadow
        // player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://voice/uk.mp3"), new ShadowMediaPlayer.MediaInfo(500, 0));
        MainActivity activity = start();
        search(activity, "book");
        View listen = activity.findViewById(R.id.fab_listen);
        TextView first = activity.findViewById(R.id.fab_listen_us);
        TextView second = activity.findViewById(R.id.fab_listen_uk);
        assertEquals(View.VISIBLE, listen.getVisibility());
        // Accent buttons stay hidden until the listen button is tapped.
        assertEquals(View.GONE, first.getVisibility());
        listen.performClick();
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("US", first.getText().toString());
        assertEquals("UK", second.getText().toString());
        // The stub has no AU voice, so its button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.fab_listen_au).getVisibility());

        second.performClick();
        idle();
        assertEquals(DataSource.toDataSource("http://voice/uk.mp3"), shadowOf(activity.mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());

        // always shown with the accent-buttons setting
        prefs().edit().putBoolean("ACCENTS_BUTTONS_VISIBLE_KEY", true).commit();
        MainActivity always = start();
        search(always, "book");
        assertEquals(View.GONE, always.findViewById(R.id.fab_listen).getVisibility());
        assertEquals(View.VISIBLE, always.findViewById(R.id.fab_listen_us).getVisibility());
    }

    @Test
    public void voiceSearchAsksLanguageThenSearchesFirstResult() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.voice_button).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Lists six languages; position 2 is Turkish, which asks the recognizer for tr-TR.
        assertEquals(6, chooser.getListView().getAdapter().getCount());
        assertEquals("Turkish", chooser.getListView().getAdapter().getItem(2));
        chooser.getListView().performItemClick(null, 2, 2);
        Intent recognizer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        assertEquals("tr-TR", recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Only the first recognized phrase, "book", is searched.
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("book", "look"))));
        waitFor(() -> rows(activity).contains("n. kitap"));

        // no recognizer installed
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.voice_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("No voice recognizer was found on your device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void youglishGetsTermLanguageAndQuality() throws Exception {
        // Set before start, so the stored quality reaches the YouGlish intent unchanged.
        prefs().edit().putInt("YOUGLISH_VIDEO_QUALITY_KEY", 2).commit();
        MainActivity activity = start();
        // Hidden until there is a searched term.
        assertEquals(View.GONE, activity.findViewById(R.id.fab_you_glish).getVisibility());
        search(activity, "book");
        activity.findViewById(R.id.fab_you_glish).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouGlishActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("book", intent.getStringExtra("youglish_term_key"));
        assertEquals("turkish", intent.getStringExtra("youglish_lang_key"));
        assertEquals(2, intent.getIntExtra("YOUGLISH_VIDEO_QUALITY_KEY", 0));
    }

    @Test
    public void settingsChangeRecreatesTheScreenWithTheNewSettings() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
        // EN-FR is picked before opening settings, to check the choice survives the recreation.
        shadowOf(activity).clickMenuItem(R.id.en_fr_item);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        // Written before the result arrives, because the recreated screen reads them as it starts.
        prefs().edit().putBoolean("KEYBOARD_SHOW_OPTION", false).putString("INTERFACE_LANGUAGE_OPTION", "tr").commit();
        // settings_changed_key makes the screen recreate itself. The controller then returns the
        // new instance.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("settings_changed_key", true));
        idle();
        MainActivity recreated = controller.get();
        assertTrue(recreated != activity);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN,
                recreated.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
        // The search button shows the Turkish interface's label, confirming that the language
        // preference was applied.
        assertEquals("Ara", ((TextView) recreated.findViewById(R.id.search_button)).getText().toString());
        assertEquals("EN-FR", recreated.getSupportActionBar().getTitle());
    }

    @Test
    public void houseBannerAndAdsShowOnlyWithoutStoredSubscription() throws Exception {
        MainActivity activity = start();
        CamblyWebView cambly = activity.findViewById(R.id.cambly_webview);
        assertEquals(View.VISIBLE, cambly.getVisibility());
        // The banner has started loading a page under its base URL.
        assertTrue(shadowOf(cambly).getLastLoadedUrl().startsWith(cambly.baseUrl));
        // The page's script reports from its own thread; the banner hides on the UI thread.
        Throwable[] failed = new Throwable[1];
        // Called from a separate thread as the page script would be. Any exception would be lost
        // on that thread, so it is saved into failed for the assertion below.
        Thread script = new Thread(() -> cambly.onData("hide"));
        script.setUncaughtExceptionHandler((thread, e) -> failed[0] = e);
        script.start();
        script.join();
        idle();
        assertEquals(null, failed[0]);
        assertEquals(View.GONE, cambly.getVisibility());
        android.view.ViewGroup banner = activity.findViewById(R.id.banner_relative_layout);
        // The ad banner gets a child once the appview stub has been fetched.
        waitFor(() -> banner.getChildCount() > 0);
        assertFalse(EMASettings.getInstance().isAdsDisabled());

        // A stored subscription hides the house banner, adds no ads and marks ads disabled.
        prefs().edit().putBoolean("SUBSCRIPTION_CHECK_OPTION", true).commit();
        MainActivity subscribed = start();
        // Gives any asynchronous ad setup time to run before checking that nothing was added.
        Thread.sleep(300);
        idle();
        assertEquals(View.GONE, subscribed.findViewById(R.id.cambly_webview).getVisibility());
        assertEquals(0, ((android.view.ViewGroup) subscribed.findViewById(R.id.banner_relative_layout)).getChildCount());
        assertTrue(EMASettings.getInstance().isAdsDisabled());
        // EMASettings is a singleton in this sandbox, so the flag is reset to keep it from
        // carrying into later tests.
        EMASettings.getInstance().setAdsDisabled(false);
    }
}
