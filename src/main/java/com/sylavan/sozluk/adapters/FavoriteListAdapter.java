/*
 * Shows the FavoriteActivity's basicTermModelList as a RecyclerView of single-line term rows. The
 * adapter keeps no copy of the data: every count and bind reads the activity's list directly, so
 * the activity must notify this adapter after changing that list. Each row is registered for the
 * activity's context menu and tagged with its bound position. A tap passes the row's term, a
 * position-derived index and the row's dictionary language to searchBySettingResult.
 */
package com.sylavan.sozluk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylavan.sozluk.FavoriteActivity;
import com.sylavan.sozluk.R;
import com.sylavan.sozluk.models.BasicTermModel;

public class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteListAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private FavoriteActivity favoriteActivity;

    public FavoriteListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // The cast throws ClassCastException unless the context is a FavoriteActivity, so only
        // that activity can build this adapter.
        favoriteActivity = (FavoriteActivity) context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Reuses the history_item row layout. attachToRoot is false because RecyclerView attaches
        // the row itself.
        View view = inflater.inflate(R.layout.history_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        final BasicTermModel resultModel = favoriteActivity.basicTermModelList.get(position);
        myViewHolder.setData(resultModel, position);
    }

    @Override
    public int getItemCount() {
        return favoriteActivity.basicTermModelList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView itemTextView;
        View viewItem;

        MyViewHolder(View itemView) {
            super(itemView);

            itemTextView = itemView.findViewById(R.id.result_item_text_view);
            viewItem = itemView;

            // Registration happens once, when the holder is created. Recycled holders keep it, so
            // every row shown can open the menu.
            favoriteActivity.registerForContextMenu(viewItem);
        }

        void setData(final BasicTermModel resultModel, final int position) {
            // Rewritten on every bind because a recycled holder may now stand for a different
            // position.
            viewItem.setTag(position);
            itemTextView.setText(resultModel.term);

            viewItem.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Counts back from the end of the list: with 5 items, position 0 gives
                            // 5 and position 4 gives 1. The position is fixed at bind time, but
                            // the size is read when the tap happens.
                            int index = favoriteActivity.basicTermModelList.size() - position;
                            favoriteActivity.searchBySettingResult(resultModel.term, index, resultModel.getDictLang());
                        }
                    });
        }
    }
}
