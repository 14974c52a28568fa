/*
 * Feeds a ListView with one row per drawer title, pairing titles[i] with iconIds[i] by position.
 * Rows are inflated once and then reused through convertView, so each getView call must reset both
 * the text and the icon's visibility.
 */
package com.mimelor.rub.caps_tape.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimelor.rub.caps_tape.R;

/**
 * Shows each section title of the navigation drawer, with its icon where the icon id isn't 0.
 */
public class NavigationDrawerAdapter extends BaseAdapter {

    private String[] titles;
    /**
     * Runs parallel to titles and must be at least as long, because getView indexes both arrays
     * with the same position; an entry of 0 means the row has no icon.
     */
    private int[] iconIds;
    private Context context;

    public NavigationDrawerAdapter(String[] titles, int[] iconIds, Context context) {
        this.titles = titles;
        this.iconIds = iconIds;
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_row_navigation_drawer, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText(titles[position]);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        // A reused row may still show another title's icon, so the 0 case has to hide the icon
        // rather than simply not set one.
        if (iconIds[position] != 0) {
            icon.setImageResource(iconIds[position]);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
