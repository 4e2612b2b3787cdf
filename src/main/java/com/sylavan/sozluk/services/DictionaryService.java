/*
 * Looks up a term in a remote dictionary API, or in a bundled tab-separated word list, and turns
 * the reply into the flat row lists that a DictionaryResponseInterface receives. searchInSylavan
 * normalizes the input and picks one of four paths by connection type: an in-memory lookup,
 * Retrofit, OkHttp or HttpURLConnection. Each dictionary path ends in handleResponseResult, which
 * builds category, term, suggestion and button rows, voice URLs and a result-type code. Synonym
 * lookups take their own Retrofit path and build their rows themselves. The offline path finds
 * nothing until fillOfflineMaps has loaded the resource into the two maps held by the one shared
 * instance.
 */
package com.sylavan.sozluk.services;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.sylavan.sozluk.R;
import com.sylavan.sozluk.models.DictLang;
import com.sylavan.sozluk.models.DictServiceResultModel;
import com.sylavan.sozluk.models.MainPageResultModel;
import com.sylavan.sozluk.models.SynResultModel;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One instance per process, reached through getInstance; the constructor is private.
 */
public class DictionaryService
{
    /**
     * Created by the first getInstance call and reused afterward.
     */
    private static DictionaryService instance;


    /**
     * Retrofit proxy for the dictionary and synonym endpoints, bound to the base URL read once at
     * construction.
     */
    private DictionaryServiceInterface serviceInterface;

    /**
     * Keyed by the first column of each resource line; each value holds one JSON array string per
     * line, ["second column","third column"], which searchUsingOfflineData parses back.
     */
    private Map<String, List<String>> enTrOfflineData;
    /**
     * Keyed by the second column; each value holds ["first column","third column"]. A duplicate
     * key appends to its list rather than replacing it.
     */
    private Map<String, List<String>> trEnOfflineData;

    private DictionaryService()
    {
        // The base URL property is read once here, but getSearchUrl reads it again on every call,
        // so a later change reaches only the OkHttp and HttpURLConnection paths. Retrofit requires
        // the base URL to end in a slash, and getSearchUrl relies on that same slash when it
        // appends its path.
        Retrofit client = new Retrofit.Builder()
                .baseUrl(System.getProperty("sozluk.dictionary.url", "https://api.sylavan.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        serviceInterface = client.create(DictionaryServiceInterface.class);

        // The maps start empty; isNeedToFill reports true until fillOfflineMaps has run.
        enTrOfflineData = new HashMap<String, List<String>>();
        trEnOfflineData = new HashMap<String, List<String>>();
    }


    public static DictionaryService getInstance()
    {
        if(instance == null)
            instance = new DictionaryService();

        return instance;
    }


    /**
     * Normalizes the term and dispatches it. Every path reports through responseInterface, except
     * that an input that is empty after trimming returns with no callback at all. Synonym requests
     * are handed over before normalization because searchForSynonym repeats it.
     */
    public void searchInSylavan(final String searchedTerm, final DictLang dictLang, final Activity activity, int connectionType, final String uiLang, final DictionaryResponseInterface responseInterface)
    {
        if (dictLang == DictLang.syn) {
            searchForSynonym(searchedTerm, activity, uiLang, responseInterface);
            return;
        }
        String trimmedTerm = searchedTerm.trim();

        // Only the first line of multi-line input is searched: "cat\ndog" becomes "cat".
        if (trimmedTerm.contains("\n"))
            trimmedTerm = trimmedTerm.split("\n")[0].trim();

        if (trimmedTerm.isEmpty())
            return;

        // The length limit is checked after trimming and before punctuation is replaced; source -1
        // marks a rejection that never reached any data source.
        if (trimmedTerm.length() > 500) {
            responseInterface.onError("Unable to search", -1);
            return;
        }

        // Dots and question marks become spaces and runs of whitespace collapse to one, so
        // "what?is.it." gives "what is it".
        if (trimmedTerm.contains("?") || trimmedTerm.contains("."))
            trimmedTerm = trimmedTerm.replaceAll("\\.", " ").replaceAll("\\?", " ").replaceAll("\\s+", " ").trim();

        // These two exact words get a leading space before being sent; the offline lookup uses
        // the plain key.
        if (trimmedTerm.equals("bin") || trimmedTerm.equals("con"))
            trimmedTerm = " " + trimmedTerm;

        // Type 3 reads the offline maps, 0 uses Retrofit, 1 uses OkHttp, and any other value uses
        // HttpURLConnection. Each path passes its own number as the data source in callbacks, and
        // the fallback path passes 2.
        if(connectionType == 3)
            searchUsingOfflineData(trimmedTerm.trim(), dictLang, uiLang, responseInterface);
        else if(connectionType == 0)
            searchUsingRetrofit(trimmedTerm, dictLang, uiLang, responseInterface);
        else if(connectionType == 1)
            searchUsingOkHttp(trimmedTerm, dictLang, uiLang, responseInterface, activity);
        else
            searchUsingHttpUrlCon(trimmedTerm, dictLang, uiLang, responseInterface, activity);
    }


    /**
     * Builds the URL that Retrofit's search call would produce, for the two paths that make the
     * request themselves. For example, "a b" with entr gives base + "v1/dictionary/entr/a%20b".
     */
    private String getSearchUrl(DictLang dictLang, String searchedTerm)
    {
        // The term is encoded as one path segment, as Retrofit's @Path does.
        return System.getProperty("sozluk.dictionary.url", "https://api.sylavan.com/") + "v1/dictionary/" + dictLang.name() + "/" + Uri.encode(searchedTerm);
    }


    /**
     * Only the en->tr map is checked; both maps are filled in the same pass.
     */
    public boolean isNeedToFill()
    {
        if(enTrOfflineData.size() == 0)
            return true;
        else
            return false;
    }



    /**
     * Loads the raw resource at most once, because the early return skips the load when the en->tr
     * map already has entries. A line "a\tb\tc" adds ["b","c"] under key "a" in the en->tr map and
     * ["a","c"] under key "b" in the tr->en map.
     */
    public void fillOfflineMaps(Context context)
    {
        if(enTrOfflineData.size() > 0)
            return;

        // The reader uses the platform default charset, which is UTF-8 on Android.
        try (InputStream is = context.getResources().openRawResource(R.raw.data);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is)))
        {
            String line;

            while((line = reader.readLine()) != null)
            {
                JSONArray enToTr = new JSONArray();
                JSONArray trToEn = new JSONArray();

                // Keys are stored exactly as they appear after the line is trimmed, while
                // searchUsingOfflineData lowercases the term before lookup, so only keys already
                // in lowercase can be found.
                String[] parts = line.trim().split("\t");

                enToTr.put(parts[1]);
                enToTr.put(parts[2]);

                trToEn.put(parts[0]);
                trToEn.put(parts[2]);

                // Repeated keys accumulate: a second line with the same first column adds another
                // entry to the existing list.
                List<String> enTrResult = enTrOfflineData.get(parts[0]);
                List<String> trEnResult = trEnOfflineData.get(parts[1]);

                if(enTrResult == null)
                    enTrResult = new ArrayList<String>();

                if(trEnResult == null)
                    trEnResult = new ArrayList<String>();

                enTrResult.add(enToTr.toString());
                trEnResult.add(trToEn.toString());

                enTrOfflineData.put(parts[0], enTrResult);
                trEnOfflineData.put(parts[1], trEnResult);
            }
        }
        catch (Exception e)
        {
            // A line with fewer than three fields throws inside the loop. This ends the load at
            // that line and keeps the entries read before it. The failure is only printed, so the
            // caller gets no signal.
            System.out.println(e);
        }
    }


    /**
     * Answers synchronously on the caller's thread, so the callback fires before this method
     * returns. The term is looked up in both maps, and each hit yields rows for its own direction.
     */
    public void searchUsingOfflineData(final String searchedTerm, final DictLang dictLang, final String uiLang, final DictionaryResponseInterface responseInterface)
    {
        // English keys are lowercased with the English locale, Turkish keys with the Turkish one,
        // so "I" finds the dotless i on any device.
        List<String> enTrResult = enTrOfflineData.get(searchedTerm.toLowerCase(Locale.ENGLISH));
        List<String> trEnResult = trEnOfflineData.get(searchedTerm.toLowerCase(new Locale("tr")));

        // Every availability flag is false, so handleResponseResult never adds other-language
        // buttons for offline results.
        DictServiceResultModel resultModel = new DictServiceResultModel();
        resultModel.searchedTerm = searchedTerm;
        resultModel.enToTrResults = new ArrayList<>();
        resultModel.trToEnResults = new ArrayList<>();
        resultModel.availability = new DictServiceResultModel.Availability();
        resultModel.availability.entr = false;
        resultModel.availability.ende = false;
        resultModel.availability.enfr = false;
        resultModel.availability.enes = false;

        // isFound is true when either list has entries; handleResponseResult does not read it.
        resultModel.isFound = (enTrResult != null && !enTrResult.isEmpty()) || (trEnResult != null && !trEnResult.isEmpty());

        if(enTrResult != null)
        {
            for(String s : enTrResult)
            {
                DictServiceResultModel.TermResult termResult = new DictServiceResultModel.TermResult();
                // The row keeps the user's spelling, not the lowercased key.
                termResult.enResult = searchedTerm;

                try
                {
                    JSONArray jsonArray = new JSONArray(s);
                    // Index 0 is the stored translation and index 1 the term type, which serves
                    // both UI languages; the category is fixed.
                    termResult.trResult = jsonArray.getString(0);
                    termResult.categoryEn = "Common Usage";
                    termResult.categoryTr = "Yaygın Kullanım";
                    termResult.termTypeEn = jsonArray.getString(1);
                    termResult.termTypeTr = jsonArray.getString(1);
                }
                catch (JSONException e)
                {
                    // A stored value that is not a JSON array, or has fewer than two items, is
                    // skipped rather than ending the lookup.
                    continue;
                }

                resultModel.enToTrResults.add(termResult);
            }
        }

        if(trEnResult != null)
        {
            for(String s : trEnResult)
            {
                DictServiceResultModel.TermResult termResult = new DictServiceResultModel.TermResult();
                termResult.trResult = searchedTerm;

                try
                {
                    JSONArray jsonArray = new JSONArray(s);
                    termResult.enResult = jsonArray.getString(0);
                    termResult.categoryEn = "Common Usage";
                    termResult.categoryTr = "Yaygın Kullanım";
                    termResult.termTypeEn = jsonArray.getString(1);
                    termResult.termTypeTr = jsonArray.getString(1);
                }
                catch (JSONException e)
                {
                    continue;
                }

                resultModel.trToEnResults.add(termResult);
            }
        }

        // Data source 3 marks offline results in callbacks.
        handleResponseResult(resultModel, responseInterface, uiLang, dictLang, 3);
    }


    /**
     * Sends the query asynchronously. On Android, Retrofit delivers these callbacks on the main
     * thread, so no runOnUiThread hop is needed here.
     */
    public void searchUsingRetrofit(final String searchedTerm, final DictLang dictLang, final String uiLang, final DictionaryResponseInterface responseInterface)
    {
        Call<DictServiceResultModel> call = serviceInterface.search(searchedTerm, dictLang.name());

        call.enqueue(new Callback<DictServiceResultModel>() {
            @Override
            public void onResponse(Call<DictServiceResultModel> call, Response<DictServiceResultModel> response) {
                if (response != null)
                {
                    // Only 2xx replies are parsed; a null body reaches handleResponseResult, which
                    // reports it as an error.
                    if (response.isSuccessful())
                    {
                        DictServiceResultModel dictServiceResultModel = response.body();
                        handleResponseResult(dictServiceResultModel, responseInterface, uiLang, dictLang, 0);
                    }
                    else
                    {
                        // Non-2xx replies are reported as text with data source 0.
                        ResponseBody errorBody = response.errorBody();
                        String responseString = response.toString();

                        if (errorBody == null)
                        {
                            responseInterface.onError("errorBody is null\nresponse:" + responseString, 0);
                        }
                        else
                        {
                            String errorBodyString = errorBody.toString();
                            responseInterface.onError("error body:" + errorBodyString + "\n response: " + responseString, 0);
                        }
                    }
                }
                else
                {
                    responseInterface.onError("response is null", 0);
                }
            }

            @Override
            public void onFailure(Call<DictServiceResultModel> call, Throwable t)
            {
                // Builds a diagnostic text, one line each, from whichever of cause, localized
                // message, message and toString are non-null.
                StringBuilder errorBuilder = new StringBuilder();
                if (t != null)
                {
                    errorBuilder.append("onFailure: t is not null\n");

                    if (t.getCause() != null)
                        errorBuilder.append("cause: " + t.getCause().toString() + "\n");

                    if (t.getLocalizedMessage() != null)
                        errorBuilder.append("getLocalizedMessage: " + t.getLocalizedMessage() + "\n");

                    if (t.getMessage() != null)
                        errorBuilder.append("getMessage: " + t.getMessage() + "\n");

                    if (t.toString() != null)
                        errorBuilder.append("toString: " + t.toString() + "\n");

                    responseInterface.onError(errorBuilder.toString(), 0);
                }
                else
                {
                    responseInterface.onError("Throwable is null", 0);
                }
            }
        });
    }


    /**
     * Runs a blocking OkHttp call on a new thread and posts both results and errors back through
     * activity.runOnUiThread, so callbacks reach the UI thread. The status code is not checked:
     * any body is parsed as a result model.
     */
    public void searchUsingOkHttp(final String searchedTerm, final DictLang dictLang, final String uiLang, final DictionaryResponseInterface responseInterface, final Activity activity)
    {
        // A new client is built for every search.
        final OkHttpClient okHttpClient = new OkHttpClient();

        final Request request = new Request.Builder()
                .url(getSearchUrl(dictLang, searchedTerm))
                .addHeader("Accept", "application/json")
                .get()
                .build();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    okhttp3.Response response = okHttpClient.newCall(request).execute();

                    // A body that parses to null, such as an empty one, still reaches
                    // handleResponseResult, which turns it into an error.
                    if(response.body() != null)
                    {
                        String responseString = response.body().string();
                        final DictServiceResultModel resultModel = new Gson().fromJson(responseString, DictServiceResultModel.class);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleResponseResult(resultModel, responseInterface, uiLang, dictLang, 1);
                            }
                        });
                    }
                    else
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                responseInterface.onError("response is null", 1);
                            }
                        });

                    }
                } catch (Exception e) {
                    // Network errors and JSON syntax errors both land here and are reported with
                    // data source 1.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            responseInterface.onError(e.toString(), 1);
                        }
                    });
                }
            }
        });

        thread.start();
    }


    /**
     * Reads the reply with HttpURLConnection on a new thread and hands the parsed model to the UI
     * thread. For an error status getInputStream throws, so such replies end in onError with data
     * source 2 instead of being parsed.
     */
    public void searchUsingHttpUrlCon(final String searchedTerm, final DictLang dictLang, final String uiLang, final DictionaryResponseInterface responseInterface, final Activity activity)
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(getSearchUrl(dictLang, searchedTerm));

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    conn.setRequestProperty("Accept", "application/json");

                    BufferedInputStream inputStream = new BufferedInputStream(conn.getInputStream());

                    char[] charBuff = new char[1024];
                    StringBuilder responseBuilder = new StringBuilder();

                    try (Reader reader = new InputStreamReader(inputStream, "UTF-8"))
                    {
                        int readCount = 0;
                        // The body is read in chunks of up to 1024 characters and decoded as
                        // UTF-8; read returns -1 at end of stream, which ends the loop.
                        while ((readCount = reader.read(charBuff, 0, charBuff.length)) > 0)
                        {
                            responseBuilder.append(charBuff, 0, readCount);
                        }
                    }
                    finally
                    {
                        // The connection is released whether or not reading succeeds.
                        conn.disconnect();
                    }

                    String responseJsonString = responseBuilder.toString();

                    final DictServiceResultModel resultModel = new Gson().fromJson(responseJsonString, DictServiceResultModel.class);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleResponseResult(resultModel, responseInterface, uiLang, dictLang, 2);
                        }
                    });
                }
                catch (Exception e) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            responseInterface.onError(e.toString(), 2);
                        }
                    });
                }
            }
        });
        thread.start();
    }


    /**
     * Turns a result model into the row lists and result type passed to onSuccess, or calls
     * onError when the model is null. dataSource is echoed back only in that error.
     */
    public void handleResponseResult(DictServiceResultModel resultModel, DictionaryResponseInterface responseInterface, String uiLang, DictLang dictLang, int dataSource)
    {
        List<MainPageResultModel> termResults = new ArrayList<>();
        ArrayList<MainPageResultModel> fullResults = new ArrayList<>();

        if(resultModel == null)
        {
            responseInterface.onError("Null result model", dataSource);
            return;
        }

        int enToTrResCount = 0;
        int trToEnResCount = 0;
        int enToTrFullResCount = 0;
        int trToEnFullResCount = 0;
        // 0: en->tr only, 1: tr->en only, 2: both, 3: suggestions/other languages, 4: nothing found
        int dicResType;
        boolean usePowerUps;
        // The echoed term starts as the server's searchedTerm and is replaced by the Turkish side
        // of the first tr->en row when one exists.
        String searchedTerm = resultModel.searchedTerm;


        if(resultModel.trToEnResults != null)
        {
            trToEnResCount = resultModel.trToEnResults.size();

            if (trToEnResCount > 0)
                searchedTerm = resultModel.trToEnResults.get(0).trResult;
        }

        if(resultModel.enToTrResults != null)
            enToTrResCount = resultModel.enToTrResults.size();


        // Worked cases: 3 en->tr and 1 tr->en rows give type 2 with usePowerUps true; 2 en->tr and
        // none the other way give type 0; none at all give 4, which later steps may change.
        if(enToTrResCount > 0 && trToEnResCount > 0)
        {
            usePowerUps = true;
            dicResType = 2;
        }
        else if(enToTrResCount > 0)
        {
            usePowerUps = false;
            dicResType = 0;
        }
        else
        {
            usePowerUps = false;
            dicResType = trToEnResCount > 0 ? 1 : 4;
        }


        // en->tr rows come before tr->en rows in termResults.
        if(resultModel.enToTrResults != null)
            handleTermResultList(resultModel.enToTrResults, uiLang, usePowerUps, termResults, false, dictLang);

        if(resultModel.trToEnResults != null)
            handleTermResultList(resultModel.trToEnResults, uiLang, usePowerUps, termResults, true, dictLang);


        // Suggestions follow the term rows under a label in the UI language, Turkish for "tr" and
        // English otherwise. They force type 3 whatever rows were found.
        if(resultModel.suggestions != null && !resultModel.suggestions.isEmpty())
        {
            String suggestionString = "Suggestions";

            if (uiLang.equals("tr"))
                suggestionString = "Öneriler";

            MainPageResultModel suggestionLabel = new MainPageResultModel(true, false, "en", suggestionString, "");
            termResults.add(suggestionLabel);

            for(String s : resultModel.suggestions)
            {
                MainPageResultModel suggestion = new MainPageResultModel(false, false, "", s, "");
                termResults.add(suggestion);
            }

            dicResType = 3;
        }

        if(resultModel.enToTrFullTextResults != null)
            enToTrFullResCount = resultModel.enToTrFullTextResults.size();

        if(resultModel.trToEnFullTextResults != null)
            trToEnFullResCount = resultModel.trToEnFullTextResults.size();

        boolean useFullResPowerUps;

        // Mirrors usePowerUps, but from the full-text counts.
        if(trToEnFullResCount > 0 && enToTrFullResCount > 0)
            useFullResPowerUps = true;
        else
            useFullResPowerUps = false;

        // Any full-text result appends one button entry to termResults, while the full-text rows
        // themselves go to fullResults. Only when nothing else was found does the type follow the
        // full-text counts: 0 en->tr and 4 tr->en rows turn 4 into 1.
        if((trToEnFullResCount > 0) || (enToTrFullResCount > 0))
        {
            MainPageResultModel fullResultButton = new MainPageResultModel(true, true, "en", "", "more_button");
            termResults.add(fullResultButton);

            if(dicResType == 4)
            {
                if(trToEnFullResCount > 0 && enToTrFullResCount > 0)
                    dicResType = 2;
                else if(trToEnFullResCount > 0)
                    dicResType = 1;
                else if(enToTrFullResCount > 0)
                    dicResType = 0;
            }
        }

        // In fullResults the tr->en rows come first, the reverse of the termResults order.
        if(resultModel.trToEnFullTextResults != null)
            handleTermResultList(resultModel.trToEnFullTextResults, uiLang, useFullResPowerUps, fullResults, true, dictLang);

        if(resultModel.enToTrFullTextResults != null)
            handleTermResultList(resultModel.enToTrFullTextResults, uiLang, useFullResPowerUps, fullResults, false, dictLang);



        // One URL per accent key; a later voice whose accent maps to the same key overwrites the
        // earlier one.
        Map<String, String> voiceData = new HashMap<>();

        if(resultModel.voices != null)
        {
            for (DictServiceResultModel.VoiceResult voiceResult : resultModel.voices)
            {
                // English accents are checked for every pair by substring, in the order us, uk,
                // au, so an accent containing both "us" and "uk" fills only "us".
                if (voiceResult.accent.contains("us"))
                    voiceData.put("us", voiceResult.url);
                else if (voiceResult.accent.contains("uk"))
                    voiceData.put("uk", voiceResult.url);
                else if (voiceResult.accent.contains("au"))
                    voiceData.put("au", voiceResult.url);

                // A voice may also fill one key from this second chain, only for the pair being
                // searched.
                if(dictLang.equals(DictLang.enes))
                {
                    if (voiceResult.accent.contains("es"))
                        voiceData.put("es", voiceResult.url);
                    else if (voiceResult.accent.contains("mx"))
                        voiceData.put("mx", voiceResult.url);
                }
                else if(dictLang.equals(DictLang.enfr))
                {
                    if (voiceResult.accent.contains("fr"))
                        voiceData.put("fr", voiceResult.url);
                    else if (voiceResult.accent.contains("ca"))
                        voiceData.put("ca", voiceResult.url);
                }
                else if(dictLang.equals(DictLang.ende))
                {
                    if (voiceResult.accent.contains("de"))
                        voiceData.put("de", voiceResult.url);
                }
            }
        }

        // For empty or suggestion results, a button is added at the top for each pair the server
        // marks available. Each button goes to index 0, so the final order is enfr, enes, ende,
        // entr. For example, nothing found but ende available gives one button and type 3.
        if(dicResType == 4 || dicResType == 3)
        {
            if(resultModel.availability != null)
            {
                if(resultModel.availability.entr)
                    handleOtherLang(termResults, DictLang.entr.name());

                if(resultModel.availability.ende)
                    handleOtherLang(termResults, DictLang.ende.name());

                if(resultModel.availability.enes)
                    handleOtherLang(termResults, DictLang.enes.name());

                if(resultModel.availability.enfr)
                    handleOtherLang(termResults, DictLang.enfr.name());
            }

            // Type 4 therefore survives only when termResults is empty.
            if(!termResults.isEmpty())
                dicResType = 3;
        }

        responseInterface.onSuccess(searchedTerm, termResults, fullResults, voiceData, dicResType);
    }


    /**
     * Inserting at index 0 puts the button above any suggestions already in the list.
     */
    private void handleOtherLang(List<MainPageResultModel> termResults, String lang)
    {
        MainPageResultModel otherLangOption = new MainPageResultModel(true, true, lang, "", "other_lang_button");
        termResults.add(0, otherLangOption);
    }



    /**
     * Appends the rows for one direction to list, adding a category entry whenever a row's
     * category differs from the previous row's. A category that returns after a different one gets
     * a second entry: categories A, A, B, A give entries before rows 1, 3 and 4.
     */
    private void handleTermResultList(List<DictServiceResultModel.TermResult> termResultList, String uiLang, boolean showPowerUps, List<MainPageResultModel> list, boolean trToEn, DictLang dictLang)
    {
        String lastPageCategory = "";

        for(DictServiceResultModel.TermResult termResult : termResultList)
        {
            String fromTerm;
            String toTerm;
            String targetLang;

            // For tr->en lists fromTerm takes enResult and the target is "en". Otherwise fromTerm
            // takes trResult and the target follows dictLang, with "tr" for any pair other than
            // ende, enes and enfr.
            if(trToEn)
            {
                fromTerm = termResult.enResult;
                toTerm = termResult.trResult;
                targetLang = "en";
            }
            else
            {
                fromTerm = termResult.trResult;
                toTerm = termResult.enResult;

                if(dictLang.equals(DictLang.ende))
                    targetLang = "de";
                else if(dictLang.equals(DictLang.enes))
                    targetLang = "es";
                else if(dictLang.equals(DictLang.enfr))
                    targetLang = "fr";
                else
                    targetLang = "tr";
            }

            String category;
            String termType;

            // Only "en" selects the English category and type; any other UI language gets the
            // Turkish fields.
            if(uiLang.equals("en"))
            {
                category = termResult.categoryEn;
                termType = termResult.termTypeEn;
            }
            else
            {
                category = termResult.categoryTr;
                termType = termResult.termTypeTr;
            }

            MainPageResultModel categoryPowerUp;
            if(!lastPageCategory.equals(category))
            {
                categoryPowerUp = new MainPageResultModel(true, showPowerUps, targetLang, category, "");
                list.add(categoryPowerUp);

                lastPageCategory = category;
            }

            MainPageResultModel result = new MainPageResultModel(false, showPowerUps, targetLang, fromTerm, termType, toTerm);
            list.add(result);
        }
    }




    /**
     * Repeats the term normalization of searchInSylavan, then always queries the Retrofit synonym
     * endpoint whatever the connection type.
     */
    public void searchForSynonym(final String searchedTerm, final Activity activity, final String uiLang, final DictionaryResponseInterface responseInterface)
    {
        String trimmedTerm = searchedTerm.trim();

        if (trimmedTerm.contains("\n"))
            trimmedTerm = trimmedTerm.split("\n")[0].trim();

        if (trimmedTerm.isEmpty())
            return;

        if (trimmedTerm.length() > 500) {
            responseInterface.onError("Unable to search", -1);
            return;
        }

        if (trimmedTerm.contains("?") || trimmedTerm.contains("."))
            trimmedTerm = trimmedTerm.replaceAll("\\.", " ").replaceAll("\\?", " ").replaceAll("\\s+", " ").trim();

        if (trimmedTerm.equals("bin") || trimmedTerm.equals("con"))
            trimmedTerm = " " + trimmedTerm;


        // Results arrive on the main thread through Retrofit; every error here is reported with
        // data source 0.
        Call<SynResultModel> call = serviceInterface.synonym(trimmedTerm);

        call.enqueue(new Callback<SynResultModel>() {
            @Override
            public void onResponse(Call<SynResultModel> call, Response<SynResultModel> response) {
                if (response != null)
                {
                    if (response.isSuccessful())
                    {
                        SynResultModel resultModel = response.body();

                        List<MainPageResultModel> termResults = new ArrayList<>();
                        ArrayList<MainPageResultModel> fullResults = new ArrayList<>();

                        if(resultModel == null)
                        {
                            responseInterface.onError("Null result model syn", 0);
                            return;
                        }


                        String searchedTerm = resultModel.searchedTerm;
                        int dicResType;

                        // Rows are grouped under numbered labels. The number grows while the type
                        // stays the same and orderA changes, and it restarts at 1 when the type
                        // changes.
                        if(resultModel.results != null && !resultModel.results.isEmpty())
                        {
                            String currentType = "";
                            String currentCountLabel = "";
                            int currentIndex = -1;
                            int countIndex = 1;

                            for(SynResultModel.SynonymTerm synonymTerm : resultModel.results)
                            {
                                String fromTerm = synonymTerm.term;
                                String toTerm = synonymTerm.synTerm;
                                String termType = synonymTerm.type;
                                String targetLang = "en";

                                // Worked case: rows (noun, orderA 1), (noun, 1), (noun, 2), (verb,
                                // 1) get labels [1], none, [2], [1]. A label is added only when
                                // its text differs from the previous label, so (noun, 1) followed
                                // directly by (verb, 1) adds none.
                                if(!currentType.equals(termType) || currentIndex != synonymTerm.orderA)
                                {
                                    if(currentType.equals(termType))
                                    {
                                        countIndex++;
                                    }
                                    else
                                    {
                                        countIndex = 1;
                                    }

                                    currentIndex = synonymTerm.orderA;
                                    currentType = termType;
                                }

                                String powerUpLabel = "[" + countIndex + "]";
                                if(!currentCountLabel.equals(powerUpLabel))
                                {
                                    MainPageResultModel categoryPowerUp = new MainPageResultModel(true, false, targetLang, powerUpLabel, "");
                                    termResults.add(categoryPowerUp);

                                    currentCountLabel = powerUpLabel;
                                }

                                // The synonym goes where handleTermResultList passes fromTerm, and
                                // the searched term goes where it passes toTerm.
                                MainPageResultModel result = new MainPageResultModel(false, false, targetLang, toTerm, termType, fromTerm);
                                termResults.add(result);
                            }

                            // Any synonym rows give type 2; suggestions below override it with 3.
                            dicResType = 2;
                        }
                        else
                        {
                            dicResType = 4;
                        }

                        if(resultModel.suggestions != null && !resultModel.suggestions.isEmpty())
                        {

                            String suggestionString = "Suggestions";

                            if(uiLang.equals("tr"))
                                suggestionString = "Öneriler";

                            MainPageResultModel suggestionLabel = new MainPageResultModel(true, false, "en", suggestionString, "");
                            termResults.add(suggestionLabel);

                            for(SynResultModel.SynonymSuggestion s : resultModel.suggestions)
                            {
                                MainPageResultModel suggestion = new MainPageResultModel(false, false, "", s.term, "");
                                termResults.add(suggestion);
                            }

                            dicResType = 3;
                        }



                        // Synonym results carry no voices and no full-text rows, so both are
                        // passed empty.
                        Map<String, String> voiceData = new HashMap<>();

                        responseInterface.onSuccess(searchedTerm, termResults, fullResults, voiceData, dicResType);
                    }
                    else
                    {
                        ResponseBody errorBody = response.errorBody();
                        String responseString = response.toString();

                        if (errorBody == null)
                        {
                            responseInterface.onError("errorBody is null\nresponse:" + responseString, 0);
                        }
                        else
                        {
                            String errorBodyString = errorBody.toString();
                            responseInterface.onError("error body:" + errorBodyString + "\n response: " + responseString, 0);
                        }
                    }
                }
                else
                {
                    responseInterface.onError("response is null", 0);
                }
            }

            @Override
            public void onFailure(Call<SynResultModel> call, Throwable t)
            {
                // Same diagnostic text as the dictionary path's onFailure.
                StringBuilder errorBuilder = new StringBuilder();
                if (t != null)
                {
                    errorBuilder.append("onFailure: t is not null\n");

                    if (t.getCause() != null)
                        errorBuilder.append("cause: " + t.getCause().toString() + "\n");

                    if (t.getLocalizedMessage() != null)
                        errorBuilder.append("getLocalizedMessage: " + t.getLocalizedMessage() + "\n");

                    if (t.getMessage() != null)
                        errorBuilder.append("getMessage: " + t.getMessage() + "\n");

                    if (t.toString() != null)
                        errorBuilder.append("toString: " + t.toString() + "\n");

                    responseInterface.onError(errorBuilder.toString(), 0);
                }
                else
                {
                    responseInterface.onError("Throwable is null", 0);
                }
            }
        });
    }
}
