/*
 * Robolectric tests of the main screen's navigation drawer and the screens it opens. setUp starts
 * MainActivity through AppHost; pick selects a drawer position and returns the resulting fragment,
 * and nextView takes the next started activity and requires it to be a VIEW intent. The expected
 * rows and contents come from the section_titles resource and from the lists in AppData. Positions
 * are fixed: 1 handling, 2 glossary, 3 abbreviations, 4 favorites, 5 purchase, 6 info, 7 website,
 * and the last row is the social footer.
 */
package com.mimelor.rub.caps_tape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimelor.rub.caps_tape.beans.AbbreviationBean;
import com.mimelor.rub.caps_tape.beans.HandlingBean;
import com.mimelor.rub.caps_tape.data.AppData;
import com.mimelor.rub.caps_tape.ui.AbbrFragment;
import com.mimelor.rub.caps_tape.ui.BodyPartSelectionFragment;
import com.mimelor.rub.caps_tape.ui.FavoritesFragment;
import com.mimelor.rub.caps_tape.ui.GlossaryFragment;
import com.mimelor.rub.caps_tape.ui.HandlingDetailsFragmentCDN;
import com.mimelor.rub.caps_tape.ui.HandlingFragment;
import com.mimelor.rub.caps_tape.ui.InfoFragment;
import com.mimelor.rub.caps_tape.widgets.ContentListCardView;
import com.mimelor.rub.caps_tape.widgets.DetailsCardView;
import com.mimelor.rub.caps_tape.widgets.ExpandableCardView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        main = AppHost.start();
    }

    private Fragment pick(int position) {
        return AppHost.pickDrawerItem(main, position);
    }

    /**
     * If nothing was started, intent is null and getAction throws a NullPointerException instead
     * of failing the assertion.
     */
    private Intent nextView() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    /** Each entry shows its title, opens its screen under it; Purchase opens its dialog, Website the browser. */
    @Test
    public void entriesOpenTheirScreens() throws Exception {
        String[] titles = main.getResources().getStringArray(R.array.section_titles);
        // screens is indexed like titles, and the loop runs over titles, so more than eight titles
        // would throw ArrayIndexOutOfBoundsException. Positions 5 and 7 expect the fragment left
        // by the position before them, because Purchase and Website do not replace the content.
        // The loop therefore has to keep this order.
        Class<?>[] screens = {BodyPartSelectionFragment.class, HandlingFragment.class, GlossaryFragment.class,
                AbbrFragment.class, FavoritesFragment.class, FavoritesFragment.class, InfoFragment.class, InfoFragment.class};
        ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
        for (int i = 0; i < titles.length; i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.text)).getText().toString());
            // The row at position 7 is the only one expected to show its icon.
            assertEquals(i == 7 ? View.VISIBLE : View.GONE, row.findViewById(R.id.icon).getVisibility());
            assertEquals(screens[i], pick(i).getClass());
            // Purchase leaves the title at titles[4], the favorites title; every other position
            // shows its own title, Website included.
            assertEquals(titles[i == 5 ? 4 : i], main.getSupportActionBar().getTitle().toString());
        }
        // The purchase dialog opened at position 5 is still showing after the later picks.
        assertTrue(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("purchaseDialog")).getDialog().isShowing());
        // The browser intent started at position 7 is expected to be the next activity still
        // queued.
        assertEquals(main.getString(R.string.caps_url), nextView().getDataString());
    }

    /** The footer's social buttons open their URLs; the footer row itself takes no taps. */
    @Test
    public void socialButtonsOpenTheirUrls() throws Exception {
        ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
        // The last position holds the footer, and its adapter reports it as disabled, so the row
        // itself can't be picked.
        assertFalse(drawer.getAdapter().isEnabled(drawer.getCount() - 1));
        View footer = drawer.getAdapter().getView(drawer.getCount() - 1, null, drawer);
        // buttons and urls share their index. Each click must start exactly one VIEW intent, which
        // nextView takes before the next click.
        int[] buttons = {R.id.social_facebook, R.id.social_youtube, R.id.social_twitter, R.id.social_gplus};
        int[] urls = {R.string.social_url_facebook, R.string.social_url_youtube, R.string.social_url_twitter, R.string.social_url_gplus};
        for (int i = 0; i < buttons.length; i++) {
            footer.findViewById(buttons[i]).performClick();
            assertEquals(main.getString(urls[i]), nextView().getDataString());
        }
    }

    /** Handling lists the handling pages; a page shows title, description and its video placeholder. */
    @Test
    public void handlingPageShowsTitleDescriptionAndVideo() throws Exception {
        // The list must have one row per handling page from AppData, in the same order.
        ListView list = ((HandlingFragment) pick(1)).getListView();
        List<HandlingBean> pages = AppData.getExistingInstance(main).getHandlingPages();
        assertEquals(pages.size(), list.getCount());
        for (int i = 0; i < pages.size(); i++) {
            assertEquals(pages.get(i).getTitle(), ((ContentListCardView) list.getAdapter().getView(i, null, list)).getText());
        }
        // Tapping the second page replaces the content with its details fragment, titled with that
        // page's title.
        AppHost.click(list, 1);
        HandlingDetailsFragmentCDN details = (HandlingDetailsFragmentCDN) AppHost.content(main);
        assertEquals(pages.get(1).getTitle(), main.getSupportActionBar().getTitle());
        ListView rows = (ListView) details.getView().findViewById(R.id.contentlist);
        // Row 1 of the details list is expected to be the description card, headed by the
        // description key string.
        DetailsCardView description = (DetailsCardView) rows.getAdapter().getView(1, null, rows);
        assertEquals(main.getString(R.string.fragment_details_handling_description_key), description.getHeaderText());
        assertEquals(pages.get(1).getDescription(), description.getContentText());
        assertEquals(View.VISIBLE, details.getView().findViewById(R.id.videoplaceholder).getVisibility());
    }

    /** Abbreviations shows each abbreviation beside its phrase. */
    @Test
    public void abbreviationsShowPhrases() throws Exception {
        ListView list = ((AbbrFragment) pick(3)).getListView();
        List<AbbreviationBean> abbrs = AppData.getExistingInstance(main).getAbbreviations();
        assertEquals(abbrs.size(), list.getCount());
        for (int i = 0; i < abbrs.size(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(abbrs.get(i).getAbbr(), ((TextView) row.findViewById(R.id.dual_list_item_left)).getText().toString());
            assertEquals(abbrs.get(i).getPhrase(), ((TextView) row.findViewById(R.id.dual_list_item_right)).getText().toString());
        }
    }

    /** Glossary cards open on a tap, one at a time. */
    @Test
    public void glossaryOpensOneCardAtATime() throws Exception {
        // getChildAt reads laid-out rows, so the first two glossary cards must already be on
        // screen.
        ListView list = (ListView) pick(2).getView().findViewById(R.id.glossar_expandable_list);
        ExpandableCardView first = (ExpandableCardView) list.getChildAt(0);
        ExpandableCardView second = (ExpandableCardView) list.getChildAt(1);
        // Child 1 shows glossary term 1, so the child index matches the glossary index.
        assertEquals(AppData.getExistingInstance(main).getGlossary().get(1).getTerm(), second.getHeaderText());
        View firstContent = first.findViewById(R.id.content);
        View secondContent = second.findViewById(R.id.content);
        assertEquals(View.GONE, firstContent.getVisibility());
        first.findViewById(R.id.header).performClick();
        assertEquals(View.VISIBLE, firstContent.getVisibility());
        // Opening the second card must close the first one, so at most one card is open.
        second.findViewById(R.id.header).performClick();
        assertEquals(View.VISIBLE, secondContent.getVisibility());
        assertEquals(View.GONE, firstContent.getVisibility());
    }

    /** Info lists the terms sections. */
    @Test
    public void infoShowsTermsSections() throws Exception {
        ListView list = (ListView) pick(6).getView().findViewById(R.id.list);
        // The info list must hold exactly these six term headers, in this order.
        int[] headers = {R.string.tos_header, R.string.tos_keine_beratung_header, R.string.tos_allgemein_header,
                R.string.tos_nutzungsrechte_header, R.string.tos_haftung_header, R.string.tos_schlussbestimmungen_header};
        ListAdapter adapter = list.getAdapter();
        assertEquals(headers.length, adapter.getCount());
        for (int i = 0; i < headers.length; i++) {
            assertEquals(main.getString(headers[i]), ((DetailsCardView) adapter.getView(i, null, list)).getHeaderText());
        }
    }
}
