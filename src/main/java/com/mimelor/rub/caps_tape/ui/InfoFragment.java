/*
 * Shows the terms of use as header and text pairs in a divider-less list. The pairs are read from
 * string resources, put into an insertion-ordered map and displayed through
 * DetailsContentListAdapter. The activity title is set on each resume.
 */
package com.mimelor.rub.caps_tape.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.adapters.DetailsContentListAdapter;

import java.util.LinkedHashMap;

public class InfoFragment extends Fragment {

    public InfoFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get content list and configure it
        ListView contentList = (ListView) view.findViewById(R.id.list);
        // Zero height together with a null divider removes the lines between sections.
        contentList.setDividerHeight(0);
        contentList.setDivider(null);

        // Build content and add it to list
        LinkedHashMap<String, String> content = new LinkedHashMap<String, String>();
        content.put(getString(R.string.tos_header), getString(R.string.tos_intro));
        content.put(getString(R.string.tos_keine_beratung_header), getString(R.string.tos_keine_beratung_content));
        content.put(getString(R.string.tos_allgemein_header), getString(R.string.tos_allgemein_content));
        content.put(getString(R.string.tos_nutzungsrechte_header), getString(R.string.tos_nutzungsrechte_content));
        content.put(getString(R.string.tos_haftung_header), getString(R.string.tos_haftung_content));
        content.put(getString(R.string.tos_schlussbestimmungen_header), getString(R.string.tos_schlussbestimmungen_content));

        ListAdapter adapter = new DetailsContentListAdapter(getActivity(), content);
        contentList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_info);
    }
}
