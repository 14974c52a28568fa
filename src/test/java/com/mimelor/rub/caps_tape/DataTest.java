/*
 * Robolectric tests of how the app gets, stores and replaces its data set. setUp copies a data
 * directory into a temp folder; DataServer serves it on port 8765, IabHelper grants a purchase,
 * and AppHost starts the app and waits for its restart. The tests then check the loading dialog,
 * the file stored under the app's files dir and the output type after a fresh splash start.
 * tearDown stops the server only in the tests that started one.
 */
package com.mimelor.rub.caps_tape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import com.mimelor.rub.caps_tape.billing.IabHelper;
import com.mimelor.rub.caps_tape.data.AppData;
import com.mimelor.rub.caps_tape.data.OutputType;
import com.mimelor.rub.caps_tape.server.DataServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DataServer server;
    private File dir;
    private File stored;

    @Before
    public void setUp() throws Exception {
        // AppHost is reset first so each test begins from the state it sets up.
        AppHost.reset();
        dir = tmp.newFolder();
        // Copying into a temp folder lets newerVersionIsStoredAndNoticedOnce rewrite version and
        // full.json without changing the files under stubs/data.
        for (String name : new String[] {"version", "full.json"}) {
            Files.copy(new File("stubs/data", name).toPath(), new File(dir, name).toPath());
        }
        // Only a path is built here; the tests use whether the file exists and what bytes it holds
        // to see what the app stored.
        stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "d");
    }

    @After
    public void tearDown() {
        // server stays null in tests that never call startFull, such as
        // corruptStoredDataFallsBackToAsset and serverDownKeepsData.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Returns the first ProgressDialog among the dialogs Robolectric recorded as shown, or null if
     * there is none. serverDownKeepsData relies on a closed dialog still being found here so that
     * it can check isShowing.
     */
    private static Dialog loadingDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * getExistingInstance is read only after the splash screen has started, so the output type is
     * the one loaded on that fresh start.
     */
    private static OutputType startedOutputType() throws Exception {
        AppHost.startSplashScreen();
        return AppData.getExistingInstance(RuntimeEnvironment.getApplication()).getOutputType();
    }

    /** Starts with full_version owned over the trial data and waits for the restart. */
    private void startFull() throws Exception {
        // Port 8765 is fixed and PurchaseTest uses it too, which is why tearDown must stop the
        // server before the next test.
        server = DataServer.start(8765, dir);
        // The purchase is granted before the first start, so the app sees full_version owned while
        // it still holds the trial data.
        IabHelper.grantPurchase("full_version");
        AppHost.start();
        AppHost.waitFor(AppHost::restarted);
    }

    /** A purchased type other than the data's downloads it behind the loading dialog, stores it encrypted and restarts into it. */
    @Test
    public void dataTypeFollowsPurchase() throws Exception {
        startFull();
        assertNotNull(loadingDialog());
        // Plain JSON data would begin with '{', so a different first byte shows the data was not
        // stored as the plain text the server sent.
        assertNotEquals('{', Files.readAllBytes(stored.toPath())[0]);
        assertEquals(OutputType.FULL, startedOutputType());
    }

    /** A newer server version is stored, and the next start shows the update notice once. */
    @Test
    public void newerVersionIsStoredAndNoticedOnce() throws Exception {
        startFull();
        // The version file and the meta version inside full.json both go from 2 to 3. If full.json
        // lacks that exact prefix, replace changes nothing and the stored local version stays 2.
        Files.write(new File(dir, "version").toPath(), "3".getBytes());
        File data = new File(dir, "full.json");
        Files.write(data.toPath(), new String(Files.readAllBytes(data.toPath()), "UTF-8")
                .replace("{\"meta\":{\"version\":2}", "{\"meta\":{\"version\":3}").getBytes("UTF-8"));
        // This snapshot of the stored bytes lets the wait below end as soon as the app has written
        // the new download.
        byte[] before = Files.readAllBytes(stored.toPath());
        AppHost.start();
        AppHost.waitFor(() -> !Arrays.equals(before, Files.readAllBytes(stored.toPath())));
        // The first splash start after the update shows the notice, and the second one at the end
        // of the test must not.
        AppHost.startSplashScreen();
        assertEquals(3, AppData.getExistingInstance(RuntimeEnvironment.getApplication()).getLocalVersion());
        assertEquals(View.VISIBLE, AppHost.splashScreen.findViewById(R.id.updateNotification).getVisibility());
        AppHost.startSplashScreen();
        assertNotEquals(View.VISIBLE, AppHost.splashScreen.findViewById(R.id.updateNotification).getVisibility());
    }

    /** Downgrade deletes the stored data and restarts on the trial asset. */
    @Test
    public void downgradeRestartsOnTrial() throws Exception {
        startFull();
        MainActivity main = AppHost.start();
        shadowOf(main).clickMenuItem(R.id.action_downgrade);
        AppHost.waitFor(AppHost::restarted);
        assertFalse(stored.exists());
        assertEquals(OutputType.TRIAL, startedOutputType());
    }

    /** A corrupt stored data file falls back to the installed trial asset. */
    @Test
    public void corruptStoredDataFallsBackToAsset() throws Exception {
        // The stored file holds plain text before the app first starts, and no server runs in this
        // test.
        Files.write(stored.toPath(), "not data".getBytes());
        assertEquals(OutputType.TRIAL, startedOutputType());
    }

    /** With the server down the loading dialog closes and the app keeps its data without a restart. */
    @Test
    public void serverDownKeepsData() throws Exception {
        // No DataServer is started here, so the download that the purchase triggers cannot
        // succeed.
        IabHelper.grantPurchase("full_version");
        AppHost.start();
        AppHost.waitFor(() -> loadingDialog() != null && !loadingDialog().isShowing());
        // Idling first lets any pending restart run before the checks, so a false result comes
        // from the app and not from timing.
        AppHost.idle();
        assertFalse(AppHost.restarted());
        assertFalse(stored.exists());
    }
}
