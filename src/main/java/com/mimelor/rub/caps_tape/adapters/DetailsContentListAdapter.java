/*
 * Shows detail entries as non-clickable cards, each with a header key and its text. Entries come
 * either as two parallel lists or as a map; both become an ordered header list plus a key-to-text
 * map read by position. The name entry is shown as a header with empty text, and the science link
 * entry shows only a header linked to its URI.
 */
package com.mimelor.rub.caps_tape.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.widgets.DetailsCardView;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailsContentListAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<String> headers;
    private HashMap<String, String> entries;

    public DetailsContentListAdapter(ArrayList<String> contentKeys, ArrayList<String> contentEntries, Context context) {
        this.context = context;
        this.headers = contentKeys;
        this.entries = new HashMap<>();
        // Pairs keys and entries by index; contentEntries must be at least as long as contentKeys,
        // and a repeated key keeps the last entry while still appearing twice in headers.
        for (int i = 0; i < contentKeys.size(); i++) {
            entries.put(contentKeys.get(i), contentEntries.get(i));
        }
    }

    public DetailsContentListAdapter(Context context, HashMap<String, String> keyValuePairs) {
        this.context = context;
        // Header order follows the map's key set, which a HashMap does not keep in insertion
        // order.
        this.headers = new ArrayList<>(keyValuePairs.keySet());
        this.entries = keyValuePairs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailsCardView currDetailsCardView = (DetailsCardView) convertView;
        if (currDetailsCardView == null) {
            currDetailsCardView = new DetailsCardView(context);
        }

        String currKey = headers.get(position);
        String currEntry = entries.get(currKey);

        // special title handling
        if (currKey.equals(context.getString(R.string.activity_details_textview_name_key))
                || currDetailsCardView.getHeaderText().equals(R.string.activity_details_textview_name_key)) {
            // Title should appear as header
            currDetailsCardView.setHeaderText(currEntry);
            // Clearing the content matters because the card may be recycled from a row that had
            // text.
            currDetailsCardView.setContentText("");
        } else {
            currDetailsCardView.setHeaderText(currKey);
            currDetailsCardView.setContentText(currEntry);
        }

        if (currKey.equals(context.getString(R.string.details_science_link_key))) {
            currDetailsCardView.hideContent();
            Uri hrefUri = Uri.parse(currEntry);
            currDetailsCardView.setHeaderLink(hrefUri);
        }

        return currDetailsCardView;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return headers.get(position);
    }

    @Override
    public int getCount() {
        return headers.size();
    }
}
