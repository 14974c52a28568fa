package com.mimelor.rub.caps_tape.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mimelor.rub.caps_tape.ChangeActionBarCallback;
import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.adapters.DetailsContentListAdapter;
import com.mimelor.rub.caps_tape.beans.SciencePageBean;
import com.mimelor.rub.caps_tape.data.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one science page as a list of name/value rows and keeps the breadcrumb trail for the
 * action bar.
 */
public class ScienceDetailsFragment extends Fragment {

    public static final String DETAILS_SCIENCE_ARG_ID = "details_science_arg_id";

    private DetailsContentListAdapter mAdapter;
    private ListView mContentList;
    private BreadCrumbs mBreadCrumbs;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Load content from the Bundle arguments.
     * Builds the breadcrumbs and the list adapter for the referenced science page.
     */
    private void loadContent() {
        Bundle arguments = getArguments();
        // A missing id key reads as 0.
        int scienceID = arguments.getInt(DETAILS_SCIENCE_ARG_ID);

        // Retrieve SciencePageBean according to the ID.
        AppData dataProvider = AppData.getExistingInstance(getActivity());
        SciencePageBean modelData = dataProvider.getSciencePage(scienceID);

        // The trail is restored only when both breadcrumb arrays are present, and then this page
        // is appended. Otherwise a new trail starts at this page.
        if(arguments != null && arguments.containsKey(BreadCrumbs.KEY_IDS) && arguments.containsKey(BreadCrumbs.KEY_CONTENTTYPES)) {
            // Restore breadcrumbs and add this page
            mBreadCrumbs = new BreadCrumbs(arguments.getIntArray(BreadCrumbs.KEY_IDS), arguments.getIntArray(BreadCrumbs.KEY_CONTENTTYPES), getActivity());
            mBreadCrumbs.addBreadCrumb(modelData);
        }  else {
            mBreadCrumbs = new BreadCrumbs(modelData.getId(), modelData.getContentType(), getActivity());
        }

        // Fill objects with data
        mAdapter = new DetailsContentListAdapter(getActivity(), buildContentTable(modelData));
    }

    /**
     * Put data from the SciencePageBean into a LinkedHashMap.
     * The order of the entries remains intact.
     * If some entry is empty, remove it.
     * @param modelData SciencePageBean that contains data to be displayed.
     * @return LinkedHashMap of (String Name, String Value).
     */
    private HashMap<String, String> buildContentTable(SciencePageBean modelData) {
        // LinkedHashMap keeps insertion order, so rows always appear as title, author, abstract,
        // journal, publisher, year, link.
        LinkedHashMap<String, String> contentTable = new LinkedHashMap<>();

        // Build the table, like a C struct...
        contentTable.put(getString(R.string.details_science_title_key), modelData.getTitle());
        contentTable.put(getString(R.string.details_science_author_key), modelData.getAuthor());
        contentTable.put(getString(R.string.details_science_abstract_key), modelData.getAbstract_text());
        contentTable.put(getString(R.string.details_science_journal_key), modelData.getJournal());
        contentTable.put(getString(R.string.details_science_publisher_key), modelData.getPublisher());
        contentTable.put(getString(R.string.details_science_year_key), modelData.getYear());
        contentTable.put(getString(R.string.details_science_link_key), modelData.getLink());


        // ...and a little trick (erase empty entries)!
        List<String> toBeRemovedKeys = new ArrayList<>();
        for (Map.Entry<String, String> contentRecord : contentTable.entrySet()){
            // Every bean getter must return a non-null value, or isEmpty() throws.
            if (contentRecord.getValue().isEmpty()) {
                toBeRemovedKeys.add(contentRecord.getKey());
            }
        }
        for (String key : toBeRemovedKeys){
            contentTable.remove(key);
        }

        return contentTable;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadContent() must run first because it creates the adapter that initListView()
        // attaches.
        loadContent();
        initListView(view);
    }

    private void initListView(View view) {
        mContentList = (ListView) view.findViewById(R.id.details_science_content_list);
        // Rows are drawn without dividers.
        mContentList.setDivider(null);
        mContentList.setDividerHeight(0);
        mContentList.setAdapter(mAdapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_science_details, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host activity must implement ChangeActionBarCallback, or this cast throws. The trail
        // is pushed again on every resume.
        ChangeActionBarCallback callBack = (ChangeActionBarCallback)getActivity();
        callBack.setBreadCrumbs(mBreadCrumbs);
    }

}
