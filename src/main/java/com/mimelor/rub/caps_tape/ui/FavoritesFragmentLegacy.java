package com.mimelor.rub.caps_tape.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.beans.ContentListDisplayable;
import com.mimelor.rub.caps_tape.util.Log;

/**
 * Deletes favorites through a dialog opened by a long press, one item per dialog.
 * POPUPMENU_ITEM_POSITION_DELETE must match the index of the delete entry in
 * R.array.fragment_favorites_popup_items.
 */
public class FavoritesFragmentLegacy extends AbstractFavoritesFragment {

    /** Static reference to denote the DELETE action of a context menu item,
     * which appears on a long press on a list item*/
    private static final int POPUPMENU_ITEM_POSITION_DELETE = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("capslog", "Setting ListItems long clickable");
        getListView().setLongClickable(true);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position,
                                           long id) {
                showItemContextMenu(view, position, id);
                // The long click is not marked as consumed.
                return false;
            }
        });
    }

    private void showItemContextMenu(View view, final int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Set dialog title
        builder.setTitle(R.string.fragment_favorites_popup_title);

        // Set content
        builder.setItems(getResources().getStringArray(
                R.array.fragment_favorites_popup_items), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // which is the index of the tapped entry in the string array. Only index 0
                // triggers deletion.
                if (which == POPUPMENU_ITEM_POSITION_DELETE) {
                    // Removal works only on the selection, so the pressed item is added to it
                    // first.
                    ContentListDisplayable displayable = (ContentListDisplayable) getListAdapter()
                            .getItem(position);

                    // Add the long clicked item to the selection
                    addItemToSelection(displayable, position);

                    // Remove all selected elements from favorites list
                    removeSelectedItemsFromFavorites();
                }
            }
        });

        builder.show();
    }
}
