/*
 * Details screen for one handling page, built on the video base class. onCreate reads the page id
 * from the arguments and fetches its HandlingBean. The base onViewCreated then calls initContent,
 * which builds the title and description rows and sets the primary and fallback video URIs. The
 * base onResume later loads those URIs.
 */
package com.mimelor.rub.caps_tape.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.adapters.DetailsContentListAdapter;
import com.mimelor.rub.caps_tape.beans.HandlingBean;
import com.mimelor.rub.caps_tape.data.AppData;

import java.util.LinkedHashMap;

public class HandlingDetailsFragmentCDN extends DetailsFragmentCDN {

    public static final String DETAILS_HANDLING_ARG_ID = "details_handling_arg_id";
    private HandlingBean data;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Request content and content details through AppData instance
        super.onCreate(savedInstanceState);
        loadContent();
    }

    private void loadContent() {
        Bundle arguments = getArguments();
        AppData loader = AppData.getExistingInstance(getActivity());

        // A missing key makes getInt return 0.
        int id = arguments.getInt(DETAILS_HANDLING_ARG_ID);
        data = loader.getHandlingPage(id);
    }

    @Override
    void initContent(ListAdapter listAdapter, Uri uri) {
        LinkedHashMap<String, String> content = new LinkedHashMap<String, String>();
        content.put(getString(R.string.fragment_details_handling_title_key), data.getTitle());
        content.put(getString(R.string.fragment_details_handling_description_key), data.getDescription());
        // The listAdapter parameter is replaced, so the new adapter reaches the base only through
        // setListAdapter. The base then gives it to the ListView.
        listAdapter = new DetailsContentListAdapter(getActivity(), content);
        setListAdapter(listAdapter);

        setVideoUri(Uri.parse(BASE_URI + data.getVideoName()));
        setFallbackVideoUri(Uri.parse(FALLBACK_BASE_URI + data.getVideoName()));
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(data.getTitle());
    }
}
