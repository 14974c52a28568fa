package com.mimelor.rub.caps_tape.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mimelor.rub.caps_tape.ChangeActionBarCallback;
import com.mimelor.rub.caps_tape.ContentChangeCallback;
import com.mimelor.rub.caps_tape.MainActivity;
import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.adapters.ContentListAdapter;
import com.mimelor.rub.caps_tape.beans.ContentListDisplayable;
import com.mimelor.rub.caps_tape.data.AppData;
import com.mimelor.rub.caps_tape.util.Log;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This is a fragment that displays a list of content items.<br/>
 * Can be fed with a list id or, for science lists, a science item id.
 */
public class ContentListFragment extends ListFragment {

    private static final String TAG = "ContentListFragment";
    public static final String CONTENTLIST_ARG_ID = "contentlist_argument_id";
    public static final String CONTENTLIST_ARG_IS_SCIENCE_LIST = "is_science_list";
    private ContentChangeCallback contentChangeCallback = null;
    private BreadCrumbs mBreadCrumbs;
    private ListAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is built in onCreate, after onAttach, so getActivity() is available for the
        // AppData lookups.
        initContent();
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        contentChangeCallback = (ContentChangeCallback) activity;
    }

    private void initContent() {
        Bundle arguments = getArguments();
        // Breadcrumb arguments restore the path that led here. KEY_CONTENTTYPES must accompany
        // KEY_IDS with at least as many entries.
        if(arguments != null && arguments.containsKey(BreadCrumbs.KEY_IDS))
            mBreadCrumbs = new BreadCrumbs(arguments.getIntArray(BreadCrumbs.KEY_IDS), arguments.getIntArray(BreadCrumbs.KEY_CONTENTTYPES), getActivity());

        if (arguments != null && arguments.containsKey(CONTENTLIST_ARG_ID)) {
            AppData loader = AppData.getExistingInstance(getActivity());
            ArrayList<ContentListDisplayable> contentItems = new ArrayList<ContentListDisplayable>();
            int id = arguments.getInt(CONTENTLIST_ARG_ID);
            // If it is not a science list, show list items, detail pages and science items
            if (!arguments.containsKey(CONTENTLIST_ARG_IS_SCIENCE_LIST)) {
                contentItems.addAll(loader.getListItems(id));
                contentItems.addAll(loader.getDetailsPages(id));
                contentItems.addAll(loader.getScienceItems(id));
            }
            // If it is a science list then show only science pages
            else {
                contentItems.addAll(loader.getSciencePages(id));
            }
            // Sorting uses the natural ordering of ContentListDisplayable, so the three kinds of
            // items are interleaved rather than grouped.
            Collections.sort(contentItems);


            // save the path to the rootList for breadcrumbs
            if (mBreadCrumbs != null) {
                // This list becomes the last crumb, typed as a list item for a plain list or as a
                // science item, matching BreadCrumbs.addBreadCrumb.
                if (!arguments.containsKey(CONTENTLIST_ARG_IS_SCIENCE_LIST)) {
                        mBreadCrumbs.addBreadCrumb(id, ContentListDisplayable.TYPE_LIST_ITEM);
                }
                else {
                    mBreadCrumbs.addBreadCrumb(id, ContentListDisplayable.TYPE_SCIENCE_ITEM);
                }
            } else {
                if (!arguments.containsKey(CONTENTLIST_ARG_IS_SCIENCE_LIST)) {
                        mBreadCrumbs = new BreadCrumbs(id, ContentListDisplayable.TYPE_LIST_ITEM, getActivity());
                }
                else {
                    mBreadCrumbs = new BreadCrumbs(id, ContentListDisplayable.TYPE_SCIENCE_ITEM, getActivity());
                }
            }
            listAdapter = new ContentListAdapter(getActivity(), AppData.getExistingInstance(getActivity().getApplicationContext()), contentItems);
        } else {
            Log.w("capslog", "ContentList did not receive ID");
            // Without an id the adapter gets no item list, and mBreadCrumbs may stay null.
            listAdapter = new ContentListAdapter(getActivity(), AppData.getExistingInstance(getActivity().getApplicationContext()));
        }
        setListAdapter(listAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        ChangeActionBarCallback changeActionBarCallback = (ChangeActionBarCallback) getActivity();
        // Breadcrumbs are pushed on every resume, so returning to this list restores its path in
        // the action bar. The host activity must implement ChangeActionBarCallback.
        changeActionBarCallback.setBreadCrumbs(mBreadCrumbs);


    }

    /**
     * Handle clicked item on the list.
     * @param l the {@link android.widget.ListView}
     * @param v the {@link android.view.View} clicked
     * @param position its position in the {@link android.widget.ListView}
     * @param id its id in the {@link android.widget.ListView}
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        ContentListDisplayable contentPage = (ContentListDisplayable) listAdapter.getItem(position);

        // Lists and science items need purchased content, everything else is always available
        if(((contentPage.getContentType() != ContentListDisplayable.TYPE_LIST_ITEM) && (contentPage.getContentType() != ContentListDisplayable.TYPE_SCIENCE_ITEM)) || AppData.getExistingInstance(getActivity()).hasContent(contentPage.getContentType(), contentPage.getId()))
            contentChangeCallback.onContentChanged(contentPage.getId(), contentPage.getContentType(), mBreadCrumbs);
        else {
            // This cast requires the host activity to be MainActivity.
            PurchaseDialog dialog = PurchaseDialog.create(((MainActivity) getActivity()).getPurchasedContentType());
            dialog.setPurchaseClickedListener((MainActivity) getActivity());
            dialog.show(getActivity().getSupportFragmentManager(), PurchaseDialog.TAG);
        }
    }
}
