/*
 * Shows the glossary entries held by AppData in a list without dividers. onCreate reads the entry
 * list, onViewCreated wraps it in a GlossaryAdapter, and onResume sets the activity title.
 */
package com.mimelor.rub.caps_tape.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.adapters.GlossaryAdapter;
import com.mimelor.rub.caps_tape.beans.GlossaryBean;
import com.mimelor.rub.caps_tape.data.AppData;

import java.util.List;

public class GlossaryFragment extends Fragment {

    private List<GlossaryBean> glossary;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list is read before the view is built because onViewCreated passes it straight to
        // the adapter. getActivity already works here, since onAttach runs before onCreate.
        initRefs();
        super.onCreate(savedInstanceState);
    }

    public void initRefs() {
        glossary = AppData.getExistingInstance(getActivity()).getGlossary();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_glossar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ListView listView = (ListView) view.findViewById(R.id.glossar_expandable_list);
        GlossaryAdapter glossaryAdapter = new GlossaryAdapter(getActivity(), glossary);
        listView.setAdapter(glossaryAdapter);

        // Remove divider lines between ListView items
        listView.setDivider(null);
        listView.setDividerHeight(0);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume because other fragments in the same activity set their
        // own titles.
        getActivity().setTitle(R.string.title_glossary);
    }
}
