/*
 * Renders language names, each beside a flag image chosen only by the row's position. getView
 * inflates languages_row_template only when no recycled view is offered. It caches the text and
 * image views in a ViewHolder stored as the view's tag, so reused rows skip findViewById. Only
 * getView is overridden, so drop-down rows come from ArrayAdapter's own handling of the resource
 * and textViewResourceId given to the constructor.
 */
package com.sylavan.sozluk.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavan.sozluk.R;

import java.util.List;

public class LanguagesArrayAdapter extends ArrayAdapter<String> {

    private final Activity activityContext;
    /**
     * The same list handed to super. getView reads names from it directly, so the position must be
     * within its size.
     */
    private final List<String> itemList;

    public LanguagesArrayAdapter(Activity context, int resource,
                                 int textViewResourceId, List<String> itemList) {
        super(context, resource, textViewResourceId, itemList);
        this.activityContext = context;
        this.itemList = itemList;
    }

    static class ViewHolder {
        public TextView text;
        public ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;

        if (convertView == null) {
            LayoutInflater inflator = activityContext.getLayoutInflater();
            view = inflator.inflate(R.layout.languages_row_template, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = view.findViewById(R.id.languageNodeTextView);
            viewHolder.image = view.findViewById(R.id.languageFlagImageView);
            view.setTag(viewHolder);
        } else {
            view = convertView;
        }

        // Valid in both branches: a recycled convertView was inflated by this method earlier and
        // already carries its ViewHolder tag.
        final ViewHolder vh = (ViewHolder) view.getTag();
        final String item = itemList.get(position);
        vh.text.setText(item);

        // Flags follow list order, not the text. Indexes 0 to 4 get fixed flags and every index
        // from 5 up gets the last flag, so the list must be ordered to match this chain.
        if (position == 0) {
            vh.image.setImageResource(R.drawable.ic_flag_us);
        } else if (position == 1) {
            vh.image.setImageResource(R.drawable.ic_flag_uk);
        } else if (position == 2) {
            vh.image.setImageResource(R.drawable.ic_flag_tr);
        } else if (position == 3) {
            vh.image.setImageResource(R.drawable.ic_flag_de);
        } else if (position == 4) {
            vh.image.setImageResource(R.drawable.ic_flag_es);
        } else {
            vh.image.setImageResource(R.drawable.ic_flag_fr);
        }

        return view;
    }

}
