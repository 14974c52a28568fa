/*
 * Shows every handling page from AppData as content cards. A tap is forwarded to the host
 * activity, which must implement ContentChangeCallback, as a request to open that page by its id
 * and type.
 */
package com.mimelor.rub.caps_tape.ui;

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

/**
 * Lists the handling pages read from AppData. A tapped page opens through the host activity.
 */
public class HandlingFragment extends ListFragment {

    /**
     * Set in onAttach; a host that doesn't implement the interface makes the cast throw
     * ClassCastException there.
     */
    private ContentChangeCallback contentChangeCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        contentChangeCallback = (ContentChangeCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppData appData = AppData.getExistingInstance(getActivity());
        // The pages are copied into a list typed by ContentListDisplayable, the same element type
        // SearchResultsFragment hands to ContentListAdapter.
        setListAdapter(new ContentListAdapter(getActivity(), appData,
                new ArrayList<ContentListDisplayable>(appData.getHandlingPages())));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contentlist, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on every resume so the title is restored after returning from a handling page.
        getActivity().setTitle(R.string.title_handling);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        ContentListDisplayable page = (ContentListDisplayable) getListAdapter().getItem(position);
        // Passes the page's own id and content type, which is TYPE_DETAILS_HANDLINGS_PAGE for a
        // HandlingBean; the third argument is left null.
        contentChangeCallback.onContentChanged(page.getId(), page.getContentType(), null);
    }
}
