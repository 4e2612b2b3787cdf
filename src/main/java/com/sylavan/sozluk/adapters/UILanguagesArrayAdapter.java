/*
 * Backs a UI-language picker in which each row shows a name beside an icon chosen by position.
 * getDropDownView delegates to getView, so the closed spinner and its drop-down both use the
 * ui_languages_row_template row with its icon. Rows are inflated only when no recycled view is
 * offered, with a ViewHolder cached in the view's tag.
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

public class UILanguagesArrayAdapter extends ArrayAdapter<String> {
    private final Activity activityContext;
    private final List<String> itemList;

    public UILanguagesArrayAdapter(Activity context, int resource,
                                   int textViewResourceId, List<String> itemList) {
        super(context, resource, textViewResourceId, itemList);
        this.activityContext = context;
        this.itemList = itemList;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Without this, the drop-down would use ArrayAdapter's default row and show no icon.
        return getView(position, convertView, parent);
    }

    static class ViewHolder {
        public TextView text;
        public ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;

        // A recycled convertView already carries the ViewHolder tag set in this branch earlier, so
        // only new views are inflated and looked up.
        if (convertView == null) {
            LayoutInflater inflator = activityContext.getLayoutInflater();
            view = inflator.inflate(R.layout.ui_languages_row_template, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = view.findViewById(R.id.languageNodeTextView);
            viewHolder.image = view.findViewById(R.id.languageFlagImageView);
            view.setTag(viewHolder);
        } else {
            view = convertView;
        }

        final ViewHolder vh = (ViewHolder) view.getTag();
        final String item = itemList.get(position);
        vh.text.setText(item);

        // Icons follow list order: position 0 gets the device-default icon, 1 the UK flag, and
        // every position from 2 up the Turkish flag, so the list must be ordered to match.
        if (position == 0) {
            vh.image.setImageResource(R.drawable.ic_default_device_lang);
        } else if (position == 1) {
            vh.image.setImageResource(R.drawable.ic_flag_uk);
        } else {
            vh.image.setImageResource(R.drawable.ic_flag_tr);
        }

        return view;
    }
}
