/*
 * Lists the HistoryActivity's basicTermModelList in a RecyclerView using the history_item row
 * layout. It reads the activity's list on every getItemCount and onBindViewHolder call instead of
 * holding its own copy, so the activity owns that list and must notify the adapter when it
 * changes. setData tags each row with its position for the context menu registered in the holder
 * constructor, and wires a tap to searchBySettingResult.
 */
package com.sylavan.sozluk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylavan.sozluk.HistoryActivity;
import com.sylavan.sozluk.R;
import com.sylavan.sozluk.models.BasicTermModel;

public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private HistoryActivity historyActivity;

    public HistoryListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Throws ClassCastException for any context that is not a HistoryActivity.
        historyActivity = (HistoryActivity) context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.history_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        final BasicTermModel resultModel = historyActivity.basicTermModelList.get(position);
        myViewHolder.setData(resultModel, position);
    }

    @Override
    public int getItemCount() {
        return historyActivity.basicTermModelList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView itemTextView;
        View viewItem;

        MyViewHolder(View itemView) {
            super(itemView);

            itemTextView = itemView.findViewById(R.id.result_item_text_view);
            viewItem = itemView;

            // Done once per holder; recycling keeps the registration, so each visible row supports
            // the menu.
            historyActivity.registerForContextMenu(viewItem);
        }

        void setData(final BasicTermModel resultModel, final int position) {
            viewItem.setTag(position);
            itemTextView.setText(resultModel.term);

            // A new listener replaces the old one on each bind so it captures this row's model and
            // position rather than a previous row's.
            viewItem.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: with 3 entries, tapping position 2 gives index 1 and
                            // position 0 gives 3.
                            int index = historyActivity.basicTermModelList.size() - position;
                            historyActivity.searchBySettingResult(resultModel.term, index, resultModel.getDictLang());
                        }
                    });
        }
    }
}
