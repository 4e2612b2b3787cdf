/*
 * Supplies autocomplete suggestions from its own list, mList, which getCount and getItem read
 * instead of ArrayAdapter's storage. The Filter's performFiltering runs off the UI thread. For
 * input of three or more characters it asks AutoCompleteService for completions in the activity's
 * current dictionary, and for the English-Turkish dictionary it falls back to an offline word set
 * when the online call returns null. publishResults runs on the UI thread and swaps mList or
 * invalidates the view. setEnabled(false) stops further lookups until it is turned back on.
 */
package com.sylavan.sozluk.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;

import com.sylavan.sozluk.MainActivity;
import com.sylavan.sozluk.models.DictLang;
import com.sylavan.sozluk.services.AutoCompleteService;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends ArrayAdapter<String> {

    /**
     * The backing list for getCount and getItem. publishResults swaps this reference instead of
     * editing the list in place.
     */
    private List<String> mList = new ArrayList<>();
    private Filter mFilter;
    private boolean isEnabled = true;

    private MainActivity mainActivity;

    public SuggestionAdapter(Context context, int resource) {
        super(context, resource);
        this.mainActivity = (MainActivity) context;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
        if (!enabled) {
            // Disabling invalidates the attached view at once. Re-enabling changes nothing until
            // the next filter pass.
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        // Positions past the end return an empty string instead of throwing; a negative position
        // still reaches get and throws IndexOutOfBoundsException.
        if (position < mList.size()) {
            return mList.get(position);
        }
        return "";
    }


    @NonNull
    @Override
    public Filter getFilter() {

        // Created lazily once and reused, so every getFilter call returns the same Filter.
        if (mFilter == null) {
            mFilter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence string) {
                    String term = string.toString();
                    // Example: "bo" returns null without a lookup, while "boo" queries the
                    // service; a disabled adapter also returns null.
                    if (isEnabled && term.length() >= 3) {
                        AutoCompleteService autoCompleteService = AutoCompleteService.getInstance();
                        List<String> list = autoCompleteService.getForCompletions(term, mainActivity.currentDictLang);
                        // Fall back to the offline word set for the English-Turkish dictionary
                        if (list == null) {
                            // The fallback runs only when the online call returns null, not when
                            // it returns an empty list. fillOfflineSet is called on every such
                            // pass before the offline query.
                            if (mainActivity.currentDictLang == DictLang.entr) {
                                autoCompleteService.fillOfflineSet(mainActivity);
                                list = autoCompleteService.getForCompletionsOffline(term);
                            }
                        }
                        FilterResults filterResults = new FilterResults();
                        // A null or empty result republishes the current mList, so the previous
                        // suggestions stay shown when nothing new is found.
                        if (list != null && !list.isEmpty()) {
                            filterResults.values = list;
                            filterResults.count = list.size();
                        } else {
                            filterResults.values = mList;
                            filterResults.count = mList.size();
                        }
                        return filterResults;
                    } else {
                        return null;
                    }
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Null results (adapter disabled or input too short) and zero counts both
                    // invalidate the view and leave mList as it was.
                    if (results != null && results.count > 0) {
                        // The unchecked cast holds because performFiltering only ever puts a
                        // List<String> in values.
                        mList = (List<String>) results.values;
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }};
        }

        return mFilter;
    }
}
