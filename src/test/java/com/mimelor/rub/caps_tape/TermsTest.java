/*
 * Robolectric tests of the terms dialog that MainActivity shows under the fragment tag
 * "legal_dialog". Accepting with the box unticked stores "pref_tos" as false, and a later start
 * shows no dialog. Cancelling finishes the activity. Through the menu, the version item shows a
 * toast and the settings item starts SettingsActivity, where unticking the "pref_tos" preference
 * also keeps the dialog away on the next start.
 */
package com.mimelor.rub.caps_tape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mimelor.rub.caps_tape.ui.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    /**
     * JUnit runs this before every test method, so each test begins with AppHost.reset.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /**
     * Looks up the dialog fragment by tag and returns its AlertDialog; with no such fragment the
     * lookup yields null and this throws NullPointerException.
     */
    private static AlertDialog terms(MainActivity main) {
        return (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("legal_dialog")).getDialog();
    }

    /** Accept with the box unticked stores false, and the next start shows no terms. */
    @Test
    public void acceptUntickedStoresFalseAndNextStartSkipsTerms() throws Exception {
        MainActivity main = AppHost.start();
        AlertDialog dialog = terms(main);
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles first so the assertions see the state after the click has been handled, not just
        // after the click call.
        AppHost.idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        // The default of true means a missing key fails the check; only an explicitly stored false
        // passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("pref_tos", true));
        // A second start with no fragment under the tag means the terms were not shown again.
        assertNull(AppHost.start().getSupportFragmentManager().findFragmentByTag("legal_dialog"));
    }

    /** Cancel closes the app. */
    @Test
    public void cancelFinishes() throws Exception {
        MainActivity main = AppHost.start();
        terms(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(main.isFinishing());
    }

    /** Version shows a toast; Settings shows the terms preference, and unticking it keeps the terms away. */
    @Test
    public void menuVersionAndSettingsTermsPreference() throws Exception {
        MainActivity main = AppHost.start();
        shadowOf(main).clickMenuItem(R.id.action_version);
        // The toast text must match exactly, version string included.
        assertEquals("Version: 1.0", ShadowToast.getTextOfLatestToast());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Robolectric records the started intent instead of launching it, so the test builds
        // SettingsActivity itself from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        AppHost.idle();
        CheckBoxPreference tos = (CheckBoxPreference) settings.findPreference("pref_tos");
        // The preference starts out ticked before the row is clicked.
        assertTrue(tos.isChecked());
        ListView list = settings.getListView();
        // A click on list row 0 is expected to toggle "pref_tos"; the next assertion confirms that
        // this row is the one holding it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(tos.isChecked());
        assertNull(AppHost.start().getSupportFragmentManager().findFragmentByTag("legal_dialog"));
    }
}
