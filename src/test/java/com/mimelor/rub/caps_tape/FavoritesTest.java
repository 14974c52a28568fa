/*
 * Robolectric tests of the favorite star on a method page and of the Favorites list. openMethod
 * asks MainActivity to show a method by id (201, 202 or 102), idles, and returns the options menu.
 * tapStar fires the star item, and starIcon reads which drawable resource the star's icon came
 * from. openFavorites picks drawer position 4. Favorites stay stored across an AppHost reset, and
 * multi-select Delete removes only the rows checked in the current action mode.
 */
package com.mimelor.rub.caps_tape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ActionMode;
import android.view.Menu;
import android.widget.ListView;

import com.mimelor.rub.caps_tape.ui.FavoritesFragment;
import com.mimelor.rub.caps_tape.ui.MethodDetailsFragmentCDN;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    private static Menu openMethod(MainActivity main, int id) {
        // The id goes in as the method id with the DETAILS_METHOD content type and no extra data;
        // idling lets the fragment swap and menu rebuild finish.
        main.onContentChanged(id, ContentChangeCallback.DETAILS_METHOD, null);
        AppHost.idle();
        return shadowOf(main).getOptionsMenu();
    }

    private static void tapStar(Menu menu) {
        menu.performIdentifierAction(R.id.fragment_favorite_test, 0);
        AppHost.idle();
    }

    private static int starIcon(Menu menu) {
        // The star is compared by the resource id its icon was created from, not by its pixels.
        return shadowOf(menu.findItem(R.id.fragment_favorite_test).getIcon()).getCreatedFromResId();
    }

    private static ListView openFavorites(MainActivity main) {
        return ((FavoritesFragment) AppHost.pickDrawerItem(main, 4)).getListView();
    }

    /** The star adds and removes the method with a toast each, and shows the stored state. */
    @Test
    public void starTogglesFavorite() throws Exception {
        MainActivity main = AppHost.start();
        Menu menu = openMethod(main, 201);
        assertEquals(R.drawable.btn_rating_star_off_normal_holo_dark, starIcon(menu));
        tapStar(menu);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(main.getString(R.string.favorit_added)));
        assertEquals(R.drawable.btn_rating_star_on_normal_holo_dark, starIcon(menu));
        // Opening method 202 and then 201 again rebuilds the menu, so the star now shows the
        // stored state and not just the state left by the tap.
        openMethod(main, 202);
        menu = openMethod(main, 201);
        assertEquals(R.drawable.btn_rating_star_on_normal_holo_dark, starIcon(menu));
        tapStar(menu);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(main.getString(R.string.favorit_removed)));
        assertEquals(R.drawable.btn_rating_star_off_normal_holo_dark, starIcon(menu));
    }

    /** Favorites survive a restart, open on tap, and multi-select Delete removes them. */
    @Test
    public void favoritesListSurvivesRestartOpensAndDeletes() throws Exception {
        MainActivity main = AppHost.start();
        tapStar(openMethod(main, 201));
        tapStar(openMethod(main, 102));
        // The app is reset and started again, and the Favorites list must still hold both methods.
        AppHost.reset();
        main = AppHost.start();
        ListView list = openFavorites(main);
        assertEquals(2, list.getCount());
        // Row 1 is expected to be method 102, the second one starred.
        list.performItemClick(null, 1, 1);
        AppHost.idle();
        assertEquals(102, AppHost.content(main).getArguments().getInt(MethodDetailsFragmentCDN.DETAILS_METHOD_ARG_ID));
        // The list is fetched again because the tap replaced the content with the method page.
        list = openFavorites(main);
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        // Checking rows starts the ListView's multi-choice action mode, which is read from the
        // private mChoiceActionMode field so its Delete item can be fired.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        AppHost.idle();
        assertEquals(0, list.getCount());
    }

    /** Rows checked in an action mode closed without Delete are not deleted later. */
    @Test
    public void closedSelectionIsNotDeleted() throws Exception {
        MainActivity main = AppHost.start();
        tapStar(openMethod(main, 201));
        tapStar(openMethod(main, 102));
        ListView list = openFavorites(main);
        // Row 1 is checked in an action mode that is finished without Delete; row 0 is then
        // checked in a new mode. Delete must remove only row 0, leaving one row.
        list.setItemChecked(1, true);
        ((ActionMode) ReflectionHelpers.getField(list, "mChoiceActionMode")).finish();
        list.setItemChecked(0, true);
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        AppHost.idle();
        assertEquals(1, list.getCount());
    }
}
