/*
 * Shows MoreResultsActivity's moreResultModelList in a RecyclerView. One row layout is switched
 * between two shapes: a category header with an optional direction flag, and a result row with a
 * source frame and a result frame. The adapter reads the activity's list on every bind and count,
 * so the activity must notify it after changes. Both frames are registered for the activity's
 * context menu and tagged with a Pair of (frame, position). Tapping a frame searches that frame's
 * text through searchBySettingResult.
 */
package com.sylavan.sozluk.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sylavan.sozluk.MoreResultsActivity;
import com.sylavan.sozluk.R;
import com.sylavan.sozluk.models.MainPageResultModel;

public class MoreResultListAdapter extends RecyclerView.Adapter<MoreResultListAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private MoreResultsActivity moreActivity;

    public MoreResultListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Throws ClassCastException unless the context is a MoreResultsActivity.
        moreActivity = (MoreResultsActivity) context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.more_page_result_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        final MainPageResultModel resultModel = moreActivity.moreResultModelList.get(position);
        myViewHolder.setData(resultModel, position);
    }

    @Override
    public int getItemCount() {
        return moreActivity.moreResultModelList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView itemTextView, sourceTextView, titleTextView;
        ImageView flagImage;
        View viewItem;
        /**
         * The frames hold the tap targets and context-menu tags for result rows. mainLayout and
         * categoryLayout are toggled between GONE and VISIBLE to choose which shape a row shows.
         */
        FrameLayout sourceFrame, resultFrame;
        LinearLayout mainLayout, categoryLayout;

        MyViewHolder(View itemView) {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.title_text_view);
            sourceTextView = itemView.findViewById(R.id.source_item_text_view);
            itemTextView = itemView.findViewById(R.id.result_item_text_view);
            flagImage = itemView.findViewById(R.id.title_flag_image);
            sourceFrame = itemView.findViewById(R.id.source_frame);
            resultFrame = itemView.findViewById(R.id.result_frame);
            mainLayout = itemView.findViewById(R.id.main_layout_item);
            categoryLayout = itemView.findViewById(R.id.category_layout_item);
            viewItem = itemView;

            // The two frames, not the row root, are registered, so a long press targets one half,
            // and that half's Pair tag tells which frame and position it belongs to.
            moreActivity.registerForContextMenu(sourceFrame);
            moreActivity.registerForContextMenu(resultFrame);

        }

        void setData(final MainPageResultModel resultModel, final int position) {

            if (resultModel.isCategory) {
                // (-1, -1) marks a header. Both tags are reset here because a holder recycled from
                // a result row would otherwise still carry that row's frame and position.
                sourceFrame.setTag(Pair.create(-1, -1));
                resultFrame.setTag(Pair.create(-1, -1));

                // Both visibilities are set in each branch because a recycled holder may arrive
                // showing the other shape.
                mainLayout.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.VISIBLE);

                titleTextView.setText(resultModel.term);
                // The root gets a no-op listener, so tapping a header does nothing.
                viewItem.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                // The language code picks the drawable: "en" gives tr_to_en, "de", "es" and "fr"
                // give en_to_de, en_to_es and en_to_fr, and any other code gives en_to_tr. lang is
                // dereferenced, so it must be non-null whenever hasFlag is true.
                if (resultModel.hasFlag) {
                    flagImage.setVisibility(View.VISIBLE);
                    if (resultModel.lang.equals("en")) {
                        flagImage.setImageDrawable(
                                ContextCompat.getDrawable(moreActivity.getApplicationContext(), R.drawable.tr_to_en));
                    } else if (resultModel.lang.equals("de")) {
                        flagImage.setImageDrawable(ContextCompat.getDrawable(moreActivity.getApplicationContext(), R.drawable.en_to_de));

                    } else if (resultModel.lang.equals("es")) {
                        flagImage.setImageDrawable(
                                ContextCompat.getDrawable(moreActivity.getApplicationContext(), R.drawable.en_to_es));
                    } else if (resultModel.lang.equals("fr")) {
                        flagImage.setImageDrawable(
                                ContextCompat.getDrawable(moreActivity.getApplicationContext(), R.drawable.en_to_fr));
                    } else {
                        flagImage.setImageDrawable(
                                ContextCompat.getDrawable(moreActivity.getApplicationContext(), R.drawable.en_to_tr));
                    }
                } else {
                    // INVISIBLE, unlike GONE, keeps the image's space in the layout.
                    flagImage.setVisibility(View.INVISIBLE);
                }

            } else {
                // The first element picks the frame, 0 for source and 1 for result; the second is
                // the adapter position at bind time.
                sourceFrame.setTag(Pair.create(0, position));
                resultFrame.setTag(Pair.create(1, position));

                categoryLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);


                // A non-empty type is prefixed with a space: type "n." and sourceTerm "book" give
                // "n. book", while a null or empty type gives just "book".
                StringBuilder sb = new StringBuilder();
                if (resultModel.type != null && !resultModel.type.isEmpty()) {
                    sb.append(resultModel.type).append(" ");
                }
                sb.append(resultModel.sourceTerm);
                sourceTextView.setText(sb.toString());

                itemTextView.setText(resultModel.term);

                // Listeners are replaced on every bind so they capture this row's model. The
                // source frame searches sourceTerm and the result frame searches term.
                sourceFrame.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moreActivity.searchBySettingResult(resultModel.sourceTerm);
                            }
                        });

                resultFrame.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moreActivity.searchBySettingResult(resultModel.term);
                            }
                        });
            }
        }
    }
}
