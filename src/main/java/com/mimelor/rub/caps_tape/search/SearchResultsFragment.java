/*
 * Turns the query in the fragment arguments into a sorted list of matching method pages, built
 * once in onCreate from the AppData instance already created. onResume shows the query as the
 * screen title. A tap hands the item's id and content type to the host activity, which must
 * implement ContentChangeCallback.
 */
package com.mimelor.rub.caps_tape.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mimelor.rub.caps_tape.ContentChangeCallback;
import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.adapters.ContentListAdapter;
import com.mimelor.rub.caps_tape.beans.ContentListDisplayable;
import com.mimelor.rub.caps_tape.data.AppData;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the method pages found for the query in the arguments. A click opens the method page.
 */
public class SearchResultsFragment extends ListFragment {

    /**
     * Bundle key for the query; SearchHelper.getResultsFragment writes it into the arguments.
     */
    public static final String ARG_QUERY = "search_query";

    private ContentChangeCallback mContentChangeCallback;
    private String mQuery;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ContentChangeCallback
        mContentChangeCallback = (ContentChangeCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing query becomes the empty string. The arguments bundle itself must still be set,
        // since getArguments() returns null for a fragment created without setArguments.
        mQuery = getArguments().getString(ARG_QUERY, "");

        AppData appData = AppData.getExistingInstance(getActivity().getApplicationContext());
        // Copied into a new ArrayList so the results can be sorted in place, whatever kind of
        // collection fuzzyFindMethod returns.
        ArrayList<ContentListDisplayable> results = new ArrayList<ContentListDisplayable>(appData.fuzzyFindMethod(mQuery));
        // The order comes from the natural ordering of ContentListDisplayable, not from how well
        // each item matches the query.
        Collections.sort(results);
        setListAdapter(new ContentListAdapter(getActivity(), appData, results));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contentlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setDivider(null);
        getListView().setDividerHeight(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces breadcrumbs left in the action bar by the previous screen
        getActivity().setTitle(mQuery);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        ContentListDisplayable item = (ContentListDisplayable) getListAdapter().getItem(position);
        // The id and type come from the adapter's item rather than the position, so the reordering
        // done by the sort can't send a tap to the wrong page.
        mContentChangeCallback.onContentChanged(item.getId(), item.getContentType(), null);
    }
}
