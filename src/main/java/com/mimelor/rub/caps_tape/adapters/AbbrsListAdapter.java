/*
 * Binds a list of abbreviation beans to list rows, showing each abbreviation on the left and its
 * phrase on the right of a two-column item layout. A new row layout is inflated only when no
 * recycled view is passed in.
 */
package com.mimelor.rub.caps_tape.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.beans.AbbreviationBean;

import java.util.List;

public class AbbrsListAdapter extends BaseAdapter {

    private List<AbbreviationBean> abbrsList;
    private Context context;

    public AbbrsListAdapter(List<AbbreviationBean> abbrs, Context context) {
        this.context = context;
        this.abbrsList = abbrs;
    }

    @Override
    public int getCount() {
        return abbrsList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with a null parent ignores the list's layout params; reused rows keep their
        // views and only get new text.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.dual_list_item, null);
        }

        AbbreviationBean currAbbr = abbrsList.get(position);
        TextView abbr = (TextView) convertView.findViewById(R.id.dual_list_item_left);
        TextView phrase = (TextView) convertView.findViewById(R.id.dual_list_item_right);

        abbr.setText(currAbbr.getAbbr());
        phrase.setText(currAbbr.getPhrase());

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return abbrsList.get(position);
    }
}
