/*
 * Robolectric tests of the first screen: after a start through AppHost the app is trial, shows the
 * body part picker and the legal dialog. A MainActivity built from the splash screen's Intent
 * keeps the picker as its content after it is recreated.
 */
package com.mimelor.rub.caps_tape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.mimelor.rub.caps_tape.billing.ContentType;
import com.mimelor.rub.caps_tape.ui.BodyPartSelectionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void startShowsPickerAndTermsWithTrial() throws Exception {
        MainActivity main = AppHost.start();
        assertEquals(ContentType.TRIAL, main.getPurchasedContentType());
        assertEquals(main.getString(R.string.title_bodypart_selection), main.getSupportActionBar().getTitle());
        DialogFragment terms = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("legal_dialog");
        assertTrue(terms.getDialog().isShowing());
    }

    /** A recreated main screen keeps its content. */
    @Test
    public void recreationKeepsContent() throws Exception {
        // setup takes the activity built from the splash screen's Intent through create, start and
        // resume.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, AppHost.startSplashScreen()).setup();
        // recreate destroys the activity and builds a new one, so controller.get() returns the new
        // instance, whose content must still be the picker.
        controller.recreate();
        Fragment content = AppHost.content(controller.get());
        assertEquals(BodyPartSelectionFragment.class, content.getClass());
    }
}
