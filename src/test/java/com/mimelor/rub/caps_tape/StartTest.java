package com.mimelor.rub.caps_tape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;

import com.mimelor.rub.caps_tape.billing.ContentType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
