/*
 * Provides word completions from two sources: an offline sorted set read once from a raw resource,
 * and a remote HTTP endpoint queried through Retrofit, either blocking or asynchronously. One
 * lazily created instance holds both the set and the Retrofit client. Offline lookups therefore
 * find nothing until fillOfflineSet has run. Remote queries send only the trimmed first line of
 * the input, with the language as its enum constant name.
 */
package com.sylavan.sozluk.services;

import android.content.Context;
import android.content.res.Resources;

import com.sylavan.sozluk.R;
import com.sylavan.sozluk.models.DictLang;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AutoCompleteService {

    /**
     * Sorted order means the matches for a prefix form one contiguous run that starts at
     * ceiling(prefix).
     */
    private TreeSet<String> words;
    /**
     * Set before reading, so every later call returns at once, whatever the first load produced.
     */
    boolean calledFill = false;
    private AutocompleteServiceInterface serviceInterface;
    private static AutoCompleteService instance = null;
    private AutoCompleteService() {
        // The base URL comes from the sozluk.autocomplete.url system property when it is set,
        // otherwise from the built-in default.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("sozluk.autocomplete.url", "https://ac.autocomplete.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        this.serviceInterface = retrofit.create(AutocompleteServiceInterface.class);
        words = new TreeSet<>();

    }

    /**
     * The instance is created on the first call, and every later call returns it, so all callers
     * share one word set.
     */
    public static AutoCompleteService getInstance() {
        if (instance == null)
            instance = new AutoCompleteService();
        return instance;
    }


    /**
     * Each line of the raw words resource becomes one entry, stored exactly as read, and
     * duplicates collapse in the set. If an exception occurs, it is printed and the entries read
     * so far remain.
     */
    public void fillOfflineSet(Context context) {
        if (calledFill)
            return;
        calledFill = true;
        Resources res = context.getResources();
        try (InputStream is = res.openRawResource(R.raw.words);
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = br.readLine()) != null) {
                words.add(line);
            }

        } catch (Exception e) {
            System.out.println(e);
        }
    }
    /**
     * The query is trimmed and lowercased, but entries are compared as stored. For example, with
     * {"kale", "kalem", "kapı"} and "Kal ", ceiling gives "kale", higher gives "kalem", and then
     * "kapı" ends the run, giving [kale, kalem].
     */
    public List<String> getForCompletionsOffline(String word) {
        word = word.trim().toLowerCase();

        // Walk the sorted set from the first entry not below the prefix, at most 10 matches
        String newWord = words.ceiling(word);

        List<String> completions = new ArrayList<>();

        // The first entry that lacks the prefix ends the contiguous run, so the loop can stop
        // there.
        while(newWord != null && newWord.startsWith(word)) {
            completions.add(newWord);
            newWord = words.higher(newWord);
            // At most ten completions are returned.
            if(completions.size() == 10)
                break;
        }
        return completions;
    }
    /**
     * Blocks the calling thread until the reply arrives. Returns the body, which Retrofit gives as
     * null for a non-2xx reply, or null after any exception.
     */
    public List<String> getForCompletions(String initialWord, DictLang lang) {

        initialWord = initialWord.trim();
        // Only the first line is sent, so "ab \n cd" becomes "ab".
        if(initialWord.contains("\n"))
            initialWord = initialWord.split("\n")[0].trim();

        try {
            Response<List<String>> response = serviceInterface.search(initialWord, lang.name()).execute();
            return response.body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public void searchForCompletions(String initialWord, DictLang lang, AutocompleteResponseInterface responseInterface) {

        initialWord = initialWord.trim();
        if(initialWord.contains("\n"))
            initialWord = initialWord.split("\n")[0].trim();

        // Empty input returns without calling either callback method.
        if(initialWord.isEmpty())
            return;
        // Input longer than 500 characters is reported through onError, and no request is made.
        if(initialWord.length() > 500) {
            responseInterface.onError("Unable to search");
            return;
        }
        String finalInitialWord = initialWord;
        serviceInterface.search(initialWord, lang.name()).enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if (response != null && response.isSuccessful()) {
                    List<String> resultList = response.body();

                    // Passes the term actually sent, so callers can match the results to their
                    // current input.
                    responseInterface.onSuccess(finalInitialWord, resultList);
                } else {
                    responseInterface.onError("Unsuccessful request");
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                if (t != null) {
                    responseInterface.onError(t.getMessage());
                } else {
                    responseInterface.onError("Unsuccessful request");
                }
            }
        });

    }

}
