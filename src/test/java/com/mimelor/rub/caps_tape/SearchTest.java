/*
 * Robolectric tests of the in-app search. search hands MainActivity a new ACTION_SEARCH intent
 * with the query, idles, and returns the list of the ListFragment that becomes the content. The
 * tests check word matching, opening a result, and that the purchase dialog still reads the trial
 * purchase state after a search.
 */
package com.mimelor.rub.caps_tape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import com.mimelor.rub.caps_tape.beans.DetailsPageBean;
import com.mimelor.rub.caps_tape.ui.MethodDetailsFragmentCDN;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    private static ListView search(MainActivity main, String query) {
        main.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        AppHost.idle();
        return ((ListFragment) AppHost.content(main)).getListView();
    }

    /** Results hold every word of the query in any case; no match gives an empty list. */
    @Test
    public void resultsHoldEveryWord() throws Exception {
        MainActivity main = AppHost.start();
        // Both words must match, ignoring case, and "TI" can match inside a word: "Stabilisation"
        // and "Correction" both contain "ti", so both shoulder titles are results.
        ListView results = search(main, "shoulder TI");
        assertEquals(2, results.getCount());
        assertEquals("Shoulder Anterior Stabilisation", ((DetailsPageBean) results.getItemAtPosition(0)).getTitle());
        assertEquals("Shoulder Posture Correction", ((DetailsPageBean) results.getItemAtPosition(1)).getTitle());
        // No entry holds both "knee" and "elbow", so the list is empty.
        assertEquals(0, search(main, "knee elbow").getCount());
    }

    /** Tapping a result opens its method page. */
    @Test
    public void resultOpensMethod() throws Exception {
        MainActivity main = AppHost.start();
        // The first result for "knee LATERAL" is expected to open method 201.
        search(main, "knee LATERAL").performItemClick(null, 0, 0);
        AppHost.idle();
        MethodDetailsFragmentCDN page = (MethodDetailsFragmentCDN) AppHost.content(main);
        assertEquals(201, page.getArguments().getInt(MethodDetailsFragmentCDN.DETAILS_METHOD_ARG_ID));
    }

    /** After a search the purchase dialog still knows the purchased type. */
    @Test
    public void purchaseDialogAfterSearch() throws Exception {
        MainActivity main = AppHost.start();
        search(main, "knee");
        AppHost.pickDrawerItem(main, 5);
        Dialog dialog = AppHost.purchaseDialog(main).getDialog();
        // The app starts as trial, so all three options must still be enabled after the search.
        assertTrue(dialog.findViewById(R.id.radio_videos).isEnabled());
        assertTrue(dialog.findViewById(R.id.radio_science).isEnabled());
        assertTrue(dialog.findViewById(R.id.radio_complete).isEnabled());
    }
}
