/*
 * Robolectric tests that drive the started app through the body-part picker, content lists,
 * breadcrumbs and details pages against the bundled data. Each test begins with AppHost.reset and
 * AppHost.start, then taps views and runs the main looper so fragment changes finish before the
 * asserts. The helpers read state straight from views: list rows as card text with a trailing dash
 * for disabled rows, and the trail as the even children of the breadcrumb root.
 */
package com.mimelor.rub.caps_tape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mimelor.rub.caps_tape.data.AppData;
import com.mimelor.rub.caps_tape.ui.ContentListFragment;
import com.mimelor.rub.caps_tape.ui.MethodDetailsFragmentCDN;
import com.mimelor.rub.caps_tape.ui.ScienceDetailsFragment;
import com.mimelor.rub.caps_tape.widgets.BodyPartSelectionView;
import com.mimelor.rub.caps_tape.widgets.BreadCrumbsView;
import com.mimelor.rub.caps_tape.widgets.ContentListCardView;
import com.mimelor.rub.caps_tape.widgets.DetailsCardView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // reset must come before start, because the favorites singleton and any granted purchase
        // outlive the previous test's application.
        AppHost.reset();
        main = AppHost.start();
    }

    private boolean purchaseShown() {
        DialogFragment d = AppHost.purchaseDialog(main);
        // Finding the fragment by its tag is not enough; its dialog must also be showing.
        return d != null && d.getDialog().isShowing();
    }

    private View indicator(int i) {
        // Indicators start at child 1, so indicator i is child i + 1; with the four children
        // asserted below, that covers indicators 0 to 2.
        return ((ViewGroup) main.findViewById(R.id.bodypartselection)).getChildAt(i + 1);
    }

    /** Taps indicator i and picks the popup's only element. */
    private void pick(int i) {
        indicator(i).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Fails when the popup offers more than one element, so each indicator used here must have
        // exactly one in the data.
        assertEquals(1, popup.getMenu().size());
        // Chooses the element by calling the popup's listener, then runs the looper so the
        // resulting fragment change is applied.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        AppHost.idle();
    }

    private ListView list() {
        // Reads the list of whichever fragment is currently in the content container, so it
        // follows each navigation step.
        return (ListView) AppHost.content(main).getView().findViewById(android.R.id.list);
    }

    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        ListView l = list();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Builds a fresh card for each row instead of reading on-screen children, so rows
            // outside the visible area are counted as well.
            ContentListCardView card = (ContentListCardView) l.getAdapter().getView(i, null, l);
            // A disabled card gets a trailing dash, as in "Pain Relief-", so one list of strings
            // checks both the text and the locking.
            texts.add(card.getText() + (card.isEnabled() ? "" : "-"));
        }
        return texts;
    }

    private void tap(int position) {
        AppHost.click(list(), position);
    }

    private ViewGroup crumbs() {
        return (ViewGroup) ((BreadCrumbsView) main.getSupportActionBar().getCustomView()).findViewById(R.id.root);
    }

    private List<String> trail() {
        List<String> texts = new ArrayList<>();
        // Only even children are read as crumbs; the odd children between them are skipped. With
        // the trail Shoulder › Stability, those are children 0 and 2.
        for (int i = 0; i < crumbs().getChildCount(); i += 2) {
            texts.add(((TextView) crumbs().getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private List<DetailsCardView> cards(ListView l) {
        List<DetailsCardView> cards = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            cards.add((DetailsCardView) l.getAdapter().getView(i, null, l));
        }
        return cards;
    }

    /** Indicators sit at the data's positions; the trial's inactive one sells, an active one offers its trial elements. */
    @Test
    public void pickerPlacesIndicatorsAndOpensTrialElements() throws Exception {
        BodyPartSelectionView picker = main.findViewById(R.id.bodypartselection);
        View background = picker.findViewById(R.id.background);
        assertEquals(4, picker.getChildCount());
        // Layout must already have run, or every position compared below would be 0.
        assertTrue(background.getWidth() > 0 && background.getHeight() > 0);
        // Expected centres as fractions of the background's size. For example, indicator 0 must
        // centre at 0.3 of the width and 0.22 of the height, within one pixel.
        double[][] positions = {{0.3, 0.22}, {0.42, 0.7}, {0.5, 0.45}};
        for (int i = 0; i < 3; i++) {
            View v = indicator(i);
            assertEquals(background.getWidth() * positions[i][0], (v.getLeft() + v.getRight()) / 2.0, 1);
            assertEquals(background.getHeight() * positions[i][1], (v.getTop() + v.getBottom()) / 2.0, 1);
        }
        BodyPartSelectionView.Indicator back = (BodyPartSelectionView.Indicator) indicator(2).getTag();
        // Indicator 2 is inactive: it shows the disabled drawable, and a tap on it opens the
        // purchase dialog.
        assertFalse(back.isActivated());
        assertEquals(R.drawable.bodypart_point_disabled,
                shadowOf(((ImageView) indicator(2)).getDrawable()).getCreatedFromResId());
        indicator(2).performClick();
        AppHost.idle();
        assertTrue(purchaseShown());

        // Indicator 0 is active; picking its only element, Shoulder, opens a content list.
        pick(0);
        assertEquals("Shoulder", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle());
        assertTrue(AppHost.content(main) instanceof ContentListFragment);
        // Rows come back sorted, and the dash marks Pain Relief as the locked row.
        assertEquals(Arrays.asList("Stability", "Pain Relief-", "Shoulder Posture Correction"), rows());
    }

    /** A list sorts its items, locks empty ones, opens the rest and keeps a trail whose crumbs go back. */
    @Test
    public void listsSortLockOpenAndFollowBreadCrumbs() throws Exception {
        pick(0);
        // Tapping the locked row offers the purchase and stays on the Shoulder list, as the
        // unchanged trail shows.
        tap(1);
        assertTrue(purchaseShown());
        assertEquals(Arrays.asList("Shoulder"), trail());
        tap(0);
        assertEquals(Arrays.asList("Shoulder Anterior Stabilisation", "Shoulder Lateral Support"), rows());
        assertEquals(Arrays.asList("Shoulder", "Stability"), trail());
        // Row 1 is a method page, so a details fragment replaces the list and the page's title
        // joins the trail.
        tap(1);
        assertTrue(AppHost.content(main) instanceof MethodDetailsFragmentCDN);
        assertEquals(Arrays.asList("Shoulder", "Stability", "Shoulder Lateral Support"), trail());
        // Child 2 is the Stability crumb; clicking it goes back to that list and cuts the trail at
        // that crumb.
        crumbs().getChildAt(2).performClick();
        AppHost.idle();
        assertEquals(Arrays.asList("Shoulder Anterior Stabilisation", "Shoulder Lateral Support"), rows());
        assertEquals(Arrays.asList("Shoulder", "Stability"), trail());
    }

    /** A method page lists the tape rows of its data. */
    @Test
    public void methodPageShowsTapeRows() throws Exception {
        pick(0);
        // Row 2 of the Shoulder list, Shoulder Posture Correction, opens its method page.
        tap(2);
        List<String> texts = new ArrayList<>();
        for (DetailsCardView card : cards((ListView) AppHost.content(main).getView().findViewById(R.id.contentlist))) {
            texts.add(card.getHeaderText() + ": " + card.getContentText());
        }
        // The first card holds the page title with empty content; the rest are header-and-value
        // pairs taken from the data.
        assertEquals(Arrays.asList("Shoulder Posture Correction: ", "Tape type: I-strip",
                "Position: Sitting upright, shoulders drawn back", "Start: Coracoid process",
                "End: Medial border of the scapula", "Technique: Correction technique, 30% stretch"), texts);
    }

    /** Every science item under a list is shown, not only the last one. */
    @Test
    public void scienceItemsSharingAListAreAllShown() throws Exception {
        // The path is relative, so the test must run with the module directory as its working
        // directory.
        String data = new String(Files.readAllBytes(Paths.get("src/main/assets/d")), "UTF-8");
        // Prepends a science item with parent 20, which the expected rows place under the Knee
        // list beside the existing Knee Studies.
        AppData.getNewInstance(main, data.replace("\"science_items\":[",
                "\"science_items\":[{\"id\":2,\"parent\":20,\"name\":\"Knee Reviews\"},"));
        pick(1);
        // Knee Reviews has no pages, so it shows locked with a dash, while Knee Studies stays
        // open.
        assertEquals(Arrays.asList("Ligaments", "Patella-", "Knee Reviews-", "Knee Studies"), rows());
    }

    /** A science item lists its pages; a page shows only its filled rows, the link row as a link. */
    @Test
    public void sciencePagesShowFilledRowsAndLink() throws Exception {
        pick(1);
        assertEquals(Arrays.asList("Ligaments", "Patella-", "Knee Studies"), rows());
        ListView l = list();
        // Builds row 2's card and then reuses it for row 0, checking that the recycled card ends
        // with a ColorDrawable indicator whatever row 2 had set.
        ContentListCardView recycled = (ContentListCardView) l.getAdapter().getView(2, null, l);
        l.getAdapter().getView(0, recycled, l);
        assertTrue(recycled.findViewById(R.id.indicator).getBackground() instanceof ColorDrawable);
        tap(2);
        assertEquals(Arrays.asList("Elastic taping and knee joint position sense",
                "Taping after medial ligament strain: a case series"), rows());
        assertEquals(Arrays.asList("Knee", "Knee Studies"), trail());
        tap(0);
        assertTrue(AppHost.content(main) instanceof ScienceDetailsFragment);
        List<DetailsCardView> cards = cards((ListView) AppHost.content(main).getView().findViewById(R.id.details_science_content_list));
        // This page has all seven rows filled, and the last of them is the link.
        assertEquals(7, cards.size());
        DetailsCardView link = cards.get(6);
        assertEquals("Open article", link.getHeaderText());
        TextView header = link.findViewById(R.id.header);
        URLSpan[] spans = header.getUrls();
        assertTrue(spans.length > 0);
        // The header carries the article URL as a span and uses LinkMovementMethod so it can be
        // tapped; the link card hides its content view.
        assertEquals("https://example.org/studies/knee-position-sense", spans[0].getURL());
        assertTrue(header.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(View.GONE, link.findViewById(R.id.content).getVisibility());
        // Going back returns to the Knee Studies page list, where row 1 is the sparser page.
        main.onBackPressed();
        AppHost.idle();
        tap(1);
        List<String> headers = new ArrayList<>();
        for (DetailsCardView card : cards((ListView) AppHost.content(main).getView().findViewById(R.id.details_science_content_list))) {
            headers.add(card.getHeaderText());
        }
        // The second page has only title, authors and year filled, so each other row is left out.
        assertEquals(Arrays.asList("Title", "Authors", "Year"), headers);
    }
}
