/*
 * Lists the abbreviations from the AppData instance already created. The adapter is built once in
 * onCreate, and the screen title is set again on every resume.
 */
package com.mimelor.rub.caps_tape.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.adapters.AbbrsListAdapter;
import com.mimelor.rub.caps_tape.data.AppData;

/**
 * Shows the abbreviations read from AppData, each beside its phrase.
 */
public class AbbrFragment extends ListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new AbbrsListAdapter(AppData.getExistingInstance(getActivity()).getAbbreviations(), getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contentlist, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume rather than onCreate, so the title comes back after another screen has
        // changed the action bar.
        getActivity().setTitle(R.string.title_abbreviations);
    }
}
