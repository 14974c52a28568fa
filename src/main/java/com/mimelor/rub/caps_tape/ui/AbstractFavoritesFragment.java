package com.mimelor.rub.caps_tape.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mimelor.rub.caps_tape.ContentChangeCallback;
import com.mimelor.rub.caps_tape.FavoritesDBHelperProvider;
import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.adapters.ContentListAdapter;
import com.mimelor.rub.caps_tape.beans.ContentListDisplayable;
import com.mimelor.rub.caps_tape.data.AppData;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base class for fragments showing favorite items. <br/>
 * Provides methods for updating dataset of favorite items, adding/removing items to selection, etc..
 *
 */
public abstract class AbstractFavoritesFragment extends ListFragment {

    private ContentChangeCallback mContentChangeCallback;
    private FavoritesDBHelperProvider mFavoritesDBHelperProvider;

    protected ContentListAdapter mAdapter;
    private Set<ContentListDisplayable> mSelectedItems;

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement both ContentChangeCallback and
        // FavoritesDBHelperProvider, or these casts throw ClassCastException. Both are needed
        // before onViewCreated, where populateList reads the favorites.
        mContentChangeCallback = (ContentChangeCallback) activity;
        mFavoritesDBHelperProvider = (FavoritesDBHelperProvider) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The adapter is rebuilt every time the view is recreated, so the list always starts from
        // the current favorites rather than a stale adapter.
        mAdapter = new ContentListAdapter(getActivity(), AppData.getExistingInstance(getActivity().getApplication()));
       setListAdapter(mAdapter);
        // Dividers are removed both by drawable and by height so the list rows show no separators.
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
        populateList();

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Update the list to the current status of the favorites.
     */
    private void populateList() {
        // Clearing first makes this a full replacement. Calling it again never appends duplicates,
        // and the order follows getFavorites().
        mAdapter.clear();
        mAdapter.addAll(mFavoritesDBHelperProvider.getFavorites());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_favorites);
    }

    /**
     * Remove the selected items from the favorites.
     */
    protected void removeSelectedItemsFromFavorites() {
        // The selection is a LinkedHashSet, so items are removed in the order they were selected,
        // each only once. The list is reloaded once after all removals.
        for (ContentListDisplayable item : mSelectedItems) {
            mFavoritesDBHelperProvider.removeFavorite(item);
        }
        populateList();
    }

    /**
     * Add an item to the set of selected items.
     *
     * @param page     the {@link com.mimelor.rub.caps_tape.beans.ContentListDisplayable} that was selected
     * @param position the position of the selected item
     */
    protected void addItemToSelection(ContentListDisplayable page, int position) {
        // The selection set is created lazily on the first add, so removing an item relies on at
        // least one earlier add.
        if (mSelectedItems == null)
            mSelectedItems = new LinkedHashSet<ContentListDisplayable>();
        mSelectedItems.add(page);
    }

    /**
     * Remove an item from the set of selected items.
     *
     * @param page     the {@link com.mimelor.rub.caps_tape.beans.ContentListDisplayable} that should be removed from selection
     * @param position the position of the selected item
     */
    protected void removeItemFromSelection(ContentListDisplayable page, int position) {
        mSelectedItems.remove(page);
    }

    /**
     * Remove all items from the set of selected items.
     */
    protected void clearSelection() {
        if (mSelectedItems != null)
            mSelectedItems.clear();
    }

    /**
     * Handle the callback for changing the displayed content.
     *
     * @param l        the {@link android.widget.ListView}
     * @param v        the {@link android.view.View} clicked
     * @param position its position in the {@link android.widget.ListView}
     * @param id       its id in the {@link android.widget.ListView}
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ContentListDisplayable displayable = (ContentListDisplayable) getListAdapter().getItem(position);
        // Favorites open content with null breadcrumbs, so no navigation path is carried from this
        // list.
        mContentChangeCallback.onContentChanged(displayable.getId(), displayable.getContentType(), null);
        super.onListItemClick(l, v, position, id);
    }
}
