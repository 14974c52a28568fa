/*
 * Shows a splash layout while three asynchronous tasks run in parallel: loading the app data,
 * fetching the purchased content type through billing, and a fixed minimum display timer. Once the
 * data promise resolves, the data version stored in a private file is compared with the new one to
 * decide whether the update notice becomes visible, and the new version is written back. When all
 * three promises resolve, MainActivity is started with the purchased content type. The activity
 * finishes itself as soon as it is paused.
 */
package com.mimelor.rub.caps_tape;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.mimelor.rub.caps_tape.billing.BillingHelper;
import com.mimelor.rub.caps_tape.billing.ContentType;
import com.mimelor.rub.caps_tape.data.AppData;
import com.mimelor.rub.caps_tape.data.ServerConnection;
import com.mimelor.rub.caps_tape.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.jdeferred.Deferred;
import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.MultipleResults;

/**
 * SplashScreen displays a logo while loading the app data and the purchased version.
 * An update notification is shown once per new data version.
 * When data, purchased version and the minimum delay are done, start the MainActivity.
 */
public class SplashScreen extends AppCompatActivity {
    private static final String TAG = "SplashScreen";

    /**
     * Name of the private app file holding the last data version seen by the splash screen; it is
     * read and rewritten on every data load.
     */
    private static final String FILENAME = "splashscreen_version";

    // min ms the splashscreen should show
    private static final int DELAY = 2500;

    private TextView updateText;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.splashscreen);
        getSupportActionBar().hide();
        initReferences();
    }

    @Override
    protected void onStart() {
        super.onStart();

        startAsyncPreperations();
    }

    private void initReferences() {
        updateText = (TextView) findViewById(R.id.updateNotification);
    }

    /**
     * Checks in for updates and starts a timer to prevent the splash screen to dissapear
     * to quickly.
     */
    private void startAsyncPreperations() {
        // check for updates
        Promise<AppData, Throwable, Void> dataPromise = AppData.getNewInstance(this);

        // check for purchased version
        Promise<ContentType, Void, Void> purchasedVersionPromise = checkPurchasedVersion();

        // start the minimum display timer
        Promise<String, String, Void> delayPromise = startDelayTimer();

        // The notice is decided as soon as the data is ready, independently of the purchase check
        // and the timer.
        dataPromise.done(new DoneCallback<AppData>() {
            @Override
            public void onDone(AppData result) {
                showUpdateNotification(result);
            }
        });

        // when() resolves only after all three promises resolve, so the splash stays at least
        // DELAY ms (2500) even if data and billing finish at once, and longer if either takes more
        // time.
        DeferredManager deferredManager = new DefaultDeferredManager();
        deferredManager.when(dataPromise, purchasedVersionPromise, delayPromise).done(new DoneCallback<MultipleResults>() {
            @Override
            public void onDone(MultipleResults multipleResults) {
                // Results keep the order of the when() arguments: index 0 is the data, 1 the
                // purchased ContentType, 2 the timer text.
                ContentType contentType = (ContentType) multipleResults.get(1).getResult();

                startNextActivity(contentType);
            }
        });
    }

    /**
     * Fetch the purchased version and resolve promise
     */
    private Promise<ContentType, Void, Void> checkPurchasedVersion() {
        BillingHelper billingHelper = new BillingHelper(getApplicationContext());

        return billingHelper.fetchPurchasedVersion();
    }

    private Promise<String, String, Void> startDelayTimer() {
        final Deferred<String, String, Void> deferred = new DeferredObject<>();

        // A background thread keeps the sleep off the UI thread; an interrupt rejects the promise
        // with its message instead of resolving it.
        Thread timerThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(DELAY);
                    deferred.resolve("timer done");
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    deferred.reject(ex.getMessage());
                }
            }
        };

        timerThread.start();

        return deferred.promise();
    }

    private void startNextActivityAfterDataDownload() {
        ServerConnection serverConnection = new ServerConnection(this);
        serverConnection.retrieveData(ContentType.FULL).done(new DoneCallback<String>() {
            @Override
            public void onDone(String result) {
                AppData.getNewInstance(SplashScreen.this, result);

                startNextActivity(ContentType.FULL);
            }
        });
    }

    private void startNextActivity(final ContentType contentType) {
        Log.d(TAG, "SplashScreen closed");
        startActivity(MainActivity.buildIntent(this, contentType));
    }

    public void showUpdateNotification(AppData appData) {
        if (!hasNotificationBeenShownAlready(appData)) {
            // post runs the visibility change on the view's UI thread, whatever thread delivered
            // the data result.
            updateText.post(new Runnable() {
                @Override
                public void run() {
                    updateText.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Returns true unless the stored version is lower than the current data version. Example:
     * stored 3, current 4 gives 3 < 4, so false and the notice shows; the file then holds 4, so
     * the next launch returns true. A missing file or an empty or non-numeric line keeps the
     * default true, so a first launch shows no notice. The current version is written in every
     * case, even when the read failed.
     */
    private boolean hasNotificationBeenShownAlready(AppData appData) {
        boolean hasBeenShown = true;

        try {
            // read file
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(openFileInput(FILENAME)));
            String line = bufferedReader.readLine();
            bufferedReader.close();
            int version = Integer.parseInt(line);

            Log.d(TAG, "has notification been shown: " + version + " < " + appData.getLocalVersion());
            // compare version
            hasBeenShown = !(version < appData.getLocalVersion());
        } catch (FileNotFoundException fne) {
            Log.d(TAG, "No splashscreen_version file yet");
        } catch (NumberFormatException | IOException ex) {
            ex.printStackTrace();
        }

        try {
            // write to file
            Log.d(TAG, String.format("Writing current version (%s) to " + FILENAME + " file", String.valueOf(appData.getLocalVersion())));
            BufferedWriter bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(openFileOutput(FILENAME, Context.MODE_PRIVATE)));
            bufferedWriter.write(String.valueOf(appData.getLocalVersion()));
            bufferedWriter.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return hasBeenShown;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause removes the splash from the back stack, so Back from MainActivity
        // does not return here.
        finish();
    }
}
