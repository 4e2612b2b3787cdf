/*
 * Renders MainActivity's mainResultModelList as header rows and result rows, read straight from
 * the activity on each bind and count. Headers branch on type. "more_button" opens
 * MoreResultsActivity with the full-text results. "other_lang_button" re-runs the current search
 * in another dictionary. Any other header shows a title with an optional direction flag. Result
 * rows show an optional type prefix plus the term, and a tap searches that term, except that on
 * API 29 taps within a second of typing are dropped. The root view of each row is registered for
 * the context menu and tagged -1 for headers or with its position for results.
 */
package com.sylavan.sozluk.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sylavan.sozluk.MainActivity;
import com.sylavan.sozluk.MoreResultsActivity;
import com.sylavan.sozluk.R;
import com.sylavan.sozluk.models.DictLang;
import com.sylavan.sozluk.models.MainPageResultModel;

import java.util.ArrayList;

public class SearchResultListAdapter extends RecyclerView.Adapter<SearchResultListAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private MainActivity mainActivity;

    public SearchResultListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Throws ClassCastException unless the context is a MainActivity.
        mainActivity = (MainActivity) context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.main_page_result_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        final MainPageResultModel resultModel = mainActivity.mainResultModelList.get(position);
        myViewHolder.setData(resultModel, position);
    }

    @Override
    public int getItemCount() {
        return mainActivity.mainResultModelList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView itemTextView, titleTextView;
        ImageView flagImage;
        View viewItem;

        MyViewHolder(View itemView) {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.title_text_view);
            itemTextView = itemView.findViewById(R.id.result_item_text_view);
            flagImage = itemView.findViewById(R.id.title_flag_image);
            viewItem = itemView;

            // Registered once per holder; the tag set in setData tells header rows from result
            // rows for that menu.
            mainActivity.registerForContextMenu(viewItem);
        }

        void setData(final MainPageResultModel resultModel, final int position) {

            if (resultModel.isCategory) {
                // -1 marks a header as having no result position. Result rows get their position
                // instead, and the tag is rewritten on each bind because holders are recycled.
                viewItem.setTag(-1);
                // Visibilities are set explicitly in both branches so a holder recycled from a
                // result row does not keep showing its old text.
                itemTextView.setVisibility(View.INVISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(resultModel.term);
                // Default no-op listener. The two button branches replace it, and plain headers
                // keep it.
                viewItem.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                // Compared with equals on type, so header rows must carry a non-null type; only
                // the result-row branch tolerates null.
                if (resultModel.type.equals("more_button")) {
                    // Overwrites the term set just above with the localized label.
                    titleTextView.setText(mainActivity.getString(R.string.more_results_option));
                    flagImage.setVisibility(View.VISIBLE);
                    flagImage.setImageDrawable(
                            ContextCompat.getDrawable(mainActivity.getApplicationContext(), R.drawable.right_arrow));

                    viewItem.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent myIntent = new Intent(mainActivity.context, MoreResultsActivity.class);
                                    Bundle bundle = new Bundle();
                                    // A new ArrayList copy of fullTextResultsList goes into a
                                    // Bundle as a Serializable, and that Bundle is nested in the
                                    // intent under the same key. Serialization needs the list's
                                    // elements to be Serializable. The dictionary is passed by
                                    // enum name and the search term as a plain string.
                                    bundle.putSerializable("more_results_key", new ArrayList<>(mainActivity.fullTextResultsList));
                                    myIntent.putExtra("more_results_key", bundle);
                                    myIntent.putExtra("dict_lang_key", mainActivity.currentDictLang.name());
                                    myIntent.putExtra("term_key", mainActivity.searchedTermClean);
                                    // MainActivity receives the outcome in onActivityResult with
                                    // MORE_RESULTS_REQUEST as the request code.
                                    mainActivity.startActivityForResult(myIntent, MainActivity.MORE_RESULTS_REQUEST);
                                }
                            });

                } else if (resultModel.type.equals("other_lang_button")) {

                    String langMessage;
                    // Compared against DictLang enum names. A lang that is not entr, ende, enes or
                    // enfr yields an empty label, so the title is formatted with nothing in its
                    // place.
                    if (resultModel.lang.equals(DictLang.entr.name())) {
                        langMessage = mainActivity.getString(R.string.en_tr_label);
                    } else if (resultModel.lang.equals(DictLang.ende.name())) {
                        langMessage = mainActivity.getString(R.string.en_de_label);
                    } else if (resultModel.lang.equals(DictLang.enes.name())) {
                        langMessage = mainActivity.getString(R.string.en_es_label);
                    } else if (resultModel.lang.equals(DictLang.enfr.name())) {
                        langMessage = mainActivity.getString(R.string.en_fr_label);
                    } else {
                        langMessage = "";
                    }

                    // String.format replaces the format specifier in found_in_other_dictionary
                    // with the chosen label.
                    String title = String.format(mainActivity.getString(R.string.found_in_other_dictionary), langMessage);

                    titleTextView.setText(title);

                    flagImage.setVisibility(View.VISIBLE);
                    flagImage.setImageDrawable(
                            ContextCompat.getDrawable(mainActivity.getApplicationContext(), R.drawable.right_arrow));

                    viewItem.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Searches the activity's current searchingTerm, not this
                                    // row's term, in the dictionary named by the row's lang.
                                    mainActivity.searchTerm(mainActivity.searchingTerm, DictLang.toDictLang(resultModel.lang));
                                }
                            });

                } else {
                    // Plain headers use short codes here ("en", "de", "es", "fr"), not the
                    // DictLang names used above. Any other code falls through to en_to_tr, and
                    // lang must be non-null when hasFlag is true.
                    if (resultModel.hasFlag) {
                        flagImage.setVisibility(View.VISIBLE);
                        if (resultModel.lang.equals("en")) {
                            flagImage.setImageDrawable(
                                    ContextCompat.getDrawable(mainActivity.getApplicationContext(), R.drawable.tr_to_en));
                        } else if (resultModel.lang.equals("de")) {
                            flagImage.setImageDrawable(ContextCompat.getDrawable(mainActivity.getApplicationContext(), R.drawable.en_to_de));

                        } else if (resultModel.lang.equals("es")) {
                            flagImage.setImageDrawable(
                                    ContextCompat.getDrawable(mainActivity.getApplicationContext(), R.drawable.en_to_es));
                        } else if (resultModel.lang.equals("fr")) {
                            flagImage.setImageDrawable(
                                    ContextCompat.getDrawable(mainActivity.getApplicationContext(), R.drawable.en_to_fr));
                        } else {
                            flagImage.setImageDrawable(
                                    ContextCompat.getDrawable(mainActivity.getApplicationContext(), R.drawable.en_to_tr));
                        }
                    } else {
                        flagImage.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                viewItem.setTag(position);
                // Title and flag are hidden so a holder recycled from a header shows only the
                // result text.
                titleTextView.setVisibility(View.INVISIBLE);
                flagImage.setVisibility(View.INVISIBLE);
                itemTextView.setVisibility(View.VISIBLE);
                // Example: type "v." and term "run" display as "v. run"; with a null or empty type
                // only "run" is shown.
                StringBuilder sb = new StringBuilder();
                if (resultModel.type != null && !resultModel.type.isEmpty()) {
                    sb.append(resultModel.type).append(" ");
                }
                sb.append(resultModel.term);
                itemTextView.setText(sb.toString());
                viewItem.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // On API 29, ignore clicks that arrive within a second of typing
                                boolean acceptClick = true;
                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                    long currentMills = System.currentTimeMillis();
                                    // Example: lastTypedMills 10000 and a tap at 10600 gives 600,
                                    // so the tap is dropped; a tap at 11000 gives 1000, which is
                                    // not below 1000, so it is accepted. On other API levels no
                                    // check is made.
                                    if ((currentMills - mainActivity.lastTypedMills) < 1000) {
                                        acceptClick = false;
                                    }
                                }
                                if (acceptClick) {
                                    // Accepted taps search the plain term, without the type prefix
                                    // shown in the row.
                                    mainActivity.searchTerm(resultModel.term);
                                }
                            }
                        });
            }
        }
    }
}
