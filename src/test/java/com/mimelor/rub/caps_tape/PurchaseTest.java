/*
 * Robolectric tests of the purchase dialog, which is opened from drawer position 5 and offers the
 * videos, science and complete options. IabHelper.grantPurchase and clearPurchases set which SKUs
 * billing reports as owned, and startAs requires the app to start with a given content type. buy
 * chooses an option, presses Buy, answers the billing activity with RESULT_OK, and reports whether
 * the loading dialog appeared. A DataServer is started only for the download test and stopped in
 * tearDown.
 */
package com.mimelor.rub.caps_tape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.mimelor.rub.caps_tape.billing.ContentType;
import com.mimelor.rub.caps_tape.billing.IabHelper;
import com.mimelor.rub.caps_tape.data.AppData;
import com.mimelor.rub.caps_tape.data.OutputType;
import com.mimelor.rub.caps_tape.server.DataServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static final int[] OPTIONS = {R.id.radio_videos, R.id.radio_science, R.id.radio_complete};

    private DataServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static AlertDialog openDialog(MainActivity main) {
        AppHost.pickDrawerItem(main, 5);
        return (AlertDialog) AppHost.purchaseDialog(main).getDialog();
    }

    /** Chooses the option, presses Buy and answers the billing activity; returns whether the loading dialog shows. */
    private static boolean buy(MainActivity main, int option) {
        AlertDialog dialog = openDialog(main);
        dialog.findViewById(option).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // Activities started without a result carry request code -1 in Robolectric, so they are
        // skipped until the billing request turns up. If none is queued, started becomes null and
        // the loop throws a NullPointerException.
        IntentForResult started;
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started.requestCode < 0);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        // Pending fragment transactions are run so that a loading dialog added in reply to the
        // result can be found by its tag.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentByTag("LoadingDialog") != null;
    }

    private static MainActivity startAs(ContentType type) throws Exception {
        MainActivity main = AppHost.start();
        assertEquals(type, main.getPurchasedContentType());
        return main;
    }

    /** Unpaid: every option is offered, and buying one changes nothing. */
    @Test
    public void unpaidPurchaseChangesNothing() throws Exception {
        MainActivity main = startAs(ContentType.TRIAL);
        AlertDialog dialog = openDialog(main);
        // With no SKU owned, every option must be enabled.
        for (int id : OPTIONS) {
            assertTrue(dialog.findViewById(id).isEnabled());
        }
        // No SKU is granted, so answering the billing activity brings no loading dialog, no stored
        // file "d" and no restart.
        assertFalse(buy(main, R.id.radio_complete));
        AppHost.idle();
        assertFalse(new File(main.getFilesDir(), "d").exists());
        assertFalse(AppHost.restarted());
    }

    /** Owned SKUs give the purchased type (video and science count as full) and grey out or hide options. */
    @Test
    public void ownedOptionsAreGreyedOut() throws Exception {
        IabHelper.grantPurchase("full_version");
        AlertDialog dialog = openDialog(startAs(ContentType.FULL));
        for (int id : OPTIONS) {
            assertFalse(dialog.findViewById(id).isEnabled());
        }
        // Purchases are cleared between the cases so each start sees only the SKUs granted just
        // before it.
        IabHelper.clearPurchases();
        IabHelper.grantPurchase("video_version");
        IabHelper.grantPurchase("science_version");
        // Owning both video_version and science_version together must give FULL.
        startAs(ContentType.FULL);
        IabHelper.clearPurchases();
        IabHelper.grantPurchase("science_version");
        dialog = openDialog(startAs(ContentType.SCIENCE));
        assertFalse(dialog.findViewById(R.id.radio_science).isEnabled());
        assertTrue(dialog.findViewById(R.id.radio_videos).isEnabled());
        // With only science owned, science is disabled, videos stays enabled and the complete
        // option is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.container_complete).getVisibility());
    }

    /** A successful purchase downloads that data set behind the loading dialog and restarts into it. */
    @Test
    public void purchaseDownloadsAndRestartsIntoIt() throws Exception {
        // The data directory under stubs/data is served as it is, since this test does not modify
        // it.
        server = DataServer.start(8765, new File("stubs/data"));
        MainActivity main = startAs(ContentType.TRIAL);
        // video_version is granted before buying, so the billing check after RESULT_OK finds it
        // owned and the download starts.
        IabHelper.grantPurchase("video_version");
        assertTrue(buy(main, R.id.radio_videos));
        AppHost.waitFor(AppHost::restarted);
        AppHost.startSplashScreen();
        assertEquals(OutputType.VIDEO, AppData.getExistingInstance(main).getOutputType());
    }
}
