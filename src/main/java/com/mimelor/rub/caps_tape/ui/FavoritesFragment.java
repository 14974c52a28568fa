/*
 * Lets the user delete several favorites at once through the platform's contextual action mode.
 * After the inherited view setup, the list switches to modal multiple choice with this fragment as
 * its listener. Each check or uncheck is copied into the inherited selection. The delete action
 * removes the selected items and finishes the mode, and ending the mode clears the selection.
 * TargetApi marks these list APIs as needing Honeycomb.
 */
package com.mimelor.rub.caps_tape.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.beans.ContentListDisplayable;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FavoritesFragment extends AbstractFavoritesFragment implements AbsListView.MultiChoiceModeListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Set list to multi selection mode
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        getListView().setMultiChoiceModeListener(this);
    }

    /* MultiChoiceModeListener implementation */

    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id,
                                          boolean checked) {

        // The cast assumes every item in mAdapter is a ContentListDisplayable.
        ContentListDisplayable item = (ContentListDisplayable) mAdapter.getItem(position);

        if (checked) {
            addItemToSelection(item, position);
        } else {
            removeItemFromSelection(item, position);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.context_favorites, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // The list clears its checks without reporting them, so the selection is cleared too.
        clearSelection();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu was not changed, so it is not refreshed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.action_delete:
                removeSelectedItemsFromFavorites();
                // Finishing after the removal lets the removal still see the selection; finishing
                // then calls onDestroyActionMode, which clears it.
                mode.finish();
                handled = true;
                break;
        }

        // Other item ids return false, so the framework treats them as unhandled.
        return handled;
    }
}
