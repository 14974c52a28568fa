/*
 * Binds content list entries to card views, one per row, reusing recycled cards through a holder
 * stored in each card's tag. Each card shows the entry's text, a blue indicator for science
 * entries and no indicator otherwise, and is disabled when the app data reports no content for the
 * entry's type and id. The list can be refilled with addAll and clear.
 */
package com.mimelor.rub.caps_tape.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimelor.rub.caps_tape.beans.ContentListDisplayable;
import com.mimelor.rub.caps_tape.data.AppData;
import com.mimelor.rub.caps_tape.widgets.ContentListCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter showing the content list entries as
 * {@link ContentListCardView}s, disabled where the content is not available.
 */
public class ContentListAdapter extends BaseAdapter {
    private static final String TAG = "ContentListAdapter";

    /**
     * Shared with the caller in the list constructor, so addAll and clear change the caller's list
     * too.
     */
    private List<ContentListDisplayable> mContentList;
    private Context mContext;
    /**
     * Queried for each row to decide whether the entry's content is available.
     */
    private AppData appData;

    public ContentListAdapter(Context context, AppData appData) {
        mContext = context;
        mContentList = new ArrayList<>();
        this.appData = appData;
    }

    public ContentListAdapter(Context context, AppData appData, List<ContentListDisplayable> dataList) {
        mContext = context;
        mContentList = dataList;
        this.appData = appData;
    }

    @Override
    public int getCount() {
        return mContentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ContentListCardView contentListCardView;
        ViewHolder viewHolder;

        // The holder is created once per new card and kept in its tag, so a recycled card only
        // needs a cast instead of a new setup.
        if (contentView == null) {
            contentListCardView = new ContentListCardView(mContext);
            viewHolder = new ViewHolder();
            viewHolder.cardView = contentListCardView;
            contentListCardView.setTag(viewHolder);
        } else {
            contentListCardView = (ContentListCardView) contentView;
            viewHolder = (ViewHolder) contentListCardView.getTag();
        }

        ContentListDisplayable displayObject = mContentList.get(position);

        viewHolder.cardView.setText(displayObject.toString());

        if (displayObject.getContentType() == ContentListDisplayable.TYPE_SCIENCE_ITEM) {
            viewHolder.cardView.setIndicatorColor(ContentListCardView.INDICATOR_COLOR_BLUE);
        } else {
            // A recycled card may still show the science indicator of its previous row.
            viewHolder.cardView.setIndicatorColor(ContentListCardView.INDICATOR_NO_COLOR);
        }

        // Both branches set the state, so a recycled card never keeps the enabled state of its
        // previous row.
        if (!appData.hasContent(displayObject.getContentType(), displayObject.getId())) {
            viewHolder.cardView.setEnabled(false);
        } else {
            viewHolder.cardView.setEnabled(true);
        }

        return contentListCardView;
    }

    class ViewHolder {
        public ContentListCardView cardView;
    }

    /**
     * Add all displayable objects to the underlying contentlist
     *
     * @param contentList List with Displayable objects
     */
    public void addAll(List<ContentListDisplayable> contentList) {
        // Neither this nor clear notifies the adapter, so callers must do so afterwards for the
        // list to redraw.
        mContentList.addAll(contentList);
    }

    /**
     * Remove all displayables of the underlying contentlist
     */
    public void clear() {
        mContentList.removeAll(mContentList);
    }
}
