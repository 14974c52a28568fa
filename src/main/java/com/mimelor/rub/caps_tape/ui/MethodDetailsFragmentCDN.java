/*
 * Details screen for a taping method, with a star in the action bar that toggles the method as a
 * favorite, plus breadcrumbs. onAttach gets the favorites provider from the activity. onCreate
 * loads the method from AppData by its argument id, builds the breadcrumb trail and sets the video
 * URI that the base class plays. initContent fills six labelled text rows. The options menu is
 * stored so the star icon can follow the favorited flag, which is read from the provider and
 * updated on each toggle. onResume hands the breadcrumbs to the activity.
 */
package com.mimelor.rub.caps_tape.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.mimelor.rub.caps_tape.ChangeActionBarCallback;
import com.mimelor.rub.caps_tape.FavoritesDBHelperProvider;
import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.adapters.DetailsContentListAdapter;
import com.mimelor.rub.caps_tape.beans.DetailsPageBean;
import com.mimelor.rub.caps_tape.data.AppData;
import com.mimelor.rub.caps_tape.util.Log;

import java.util.LinkedHashMap;

public class MethodDetailsFragmentCDN extends DetailsFragmentCDN {

    public static final String DETAILS_METHOD_ARG_ID = "details_method_arg_id";

    private DetailsPageBean method;
    private BreadCrumbs mBreadCrumbs;
    private boolean favorited;
    private Menu menu;
    private FavoritesDBHelperProvider mFavoritesDBHelperProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //request content and content details through AppData instance
        loadContent();
        // This makes the host call onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the activity does not implement FavoritesDBHelperProvider. onAttach
        // runs before onCreate, so the provider is set before any menu call uses it.
        mFavoritesDBHelperProvider = (FavoritesDBHelperProvider) activity;
    }

    public void loadContent() {
        Bundle args = getArguments();
        AppData loader = AppData.getExistingInstance(getActivity());

        // A missing key makes getInt return 0.
        int detailsId = args.getInt(DETAILS_METHOD_ARG_ID);
        this.method = loader.getDetailsPage(detailsId);

        Log.d(TAG, "Loaded methode: " + method.getTitle());

        // When the caller passed id and content-type arrays, the trail is rebuilt from them and
        // this method is appended. Otherwise the trail starts with this method alone.
        if (args != null && args.containsKey(BreadCrumbs.KEY_IDS) && args.containsKey(BreadCrumbs.KEY_CONTENTTYPES)) {
            mBreadCrumbs = new BreadCrumbs(args.getIntArray(BreadCrumbs.KEY_IDS), args.getIntArray(BreadCrumbs.KEY_CONTENTTYPES), getActivity());
            mBreadCrumbs.addBreadCrumb(method);
        } else {
            mBreadCrumbs = new BreadCrumbs(method, getActivity());
        }

        Uri videoUri = Uri.parse(BASE_URI + method.getVideoName());
        setVideoUri(videoUri);
    }

    @Override
    void initContent(ListAdapter listAdapter, Uri uri) {
        // Rows appear in put order, and the labels are the keys, so two equal labels would merge
        // into one row.
        LinkedHashMap<String, String> textFields = new LinkedHashMap<String, String>();
        textFields.put(getString(R.string.activity_details_textview_name_key), method.getTitle());
        textFields.put(getString(R.string.activity_details_textview_type_key), method.getTapeType());
        textFields.put(getString(R.string.activity_details_textview_position_key), method.getTapePosition());
        textFields.put(getString(R.string.activity_details_textview_start_key), method.getTapeStart());
        textFields.put(getString(R.string.activity_details_textview_end_key), method.getTapeEnd());
        textFields.put(getString(R.string.activity_details_textview_technik_key), method.getTapeTech());

        // Show text fields in the content list
        listAdapter = new DetailsContentListAdapter(getActivity(), textFields);
        // The parameter is replaced, and only setListAdapter passes the adapter to the base, which
        // then attaches it to the ListView.
        setListAdapter(listAdapter);
    }

    /**
     * Inflates the actionbar menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_details_methods, menu);
        // The menu is kept because setFavoriteIcon looks up the star item in it, so the icon
        // methods work only after this method has run.
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
        // The icon is set after inflating, since the star item must already exist in the menu.
        initFavoritesIcon();
    }

    /**
     * Handles the option menu item click
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.fragment_favorite_test:
                // Each tap flips the state: a favorite is removed, the flag becomes false and the
                // star turns off; a second tap adds it back and turns the star on.
                if (favorited) {
                    //show removed toast
                    String removedFavorit = method.getTitle() + " "
                            + getResources().getString(R.string.favorit_removed);
                    Toast.makeText(getActivity(), removedFavorit, Toast.LENGTH_SHORT).show();
                    //remove from db
                    mFavoritesDBHelperProvider.removeFavorite(method);
                    //set drawable
                    favorited = false;
                    setFavoriteIcon(favorited);
                } else {
                    //show added toast
                    String addedFavorit = method.getTitle() + " "
                            + getResources().getString(R.string.favorit_added);
                    Toast.makeText(getActivity(), addedFavorit, Toast.LENGTH_SHORT).show();
                    //add to db
                    mFavoritesDBHelperProvider.addFavorite(method);
                    //set drawable
                    favorited = true;
                    setFavoriteIcon(favorited);
                }
                break;
        }
        // The base result is returned for every item, including the star.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Initializes the favorite icon from the stored favorite state
     */
    private void initFavoritesIcon() {
        // Only a stored favorite changes the flag here; otherwise it keeps its value, which is
        // false until the star is tapped.
        if (mFavoritesDBHelperProvider.isFavorite(method)) {
            favorited = true;
        }
        setFavoriteIcon(favorited);
    }

    /**
     * Sets the favorite icon according to the current favorite state
     */
    private void setFavoriteIcon(boolean state) {
        // The favorited field chooses between the on and off star drawables.
        if (favorited) {
            menu.findItem(R.id.fragment_favorite_test)
                    .setIcon(R.drawable.btn_rating_star_on_normal_holo_dark);
        } else {
            menu.findItem(R.id.fragment_favorite_test)
                    .setIcon(R.drawable.btn_rating_star_off_normal_holo_dark);
        }
    }

    /**
     * Update actionbar changes
     */
    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the activity to implement ChangeActionBarCallback. The trail is set
        // again on each resume, so returning to this screen restores it.
        ChangeActionBarCallback changeActionBarCallback = (ChangeActionBarCallback) getActivity();
        changeActionBarCallback.setBreadCrumbs(mBreadCrumbs);
    }
}
