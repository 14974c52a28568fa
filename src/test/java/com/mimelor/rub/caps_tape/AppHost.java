package com.mimelor.rub.caps_tape;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.mimelor.rub.caps_tape.billing.IabHelper;
import com.mimelor.rub.caps_tape.favorites.FavoritesDBHelper;
import com.mimelor.rub.caps_tape.ui.PurchaseDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part for the tests and the launcher: starts SplashScreen, hands the Intent it
 * starts to MainActivity, and runs the main looper while background work finishes.
 */
public class AppHost {

    /** The SplashScreen of the last startSplashScreen. */
    public static SplashScreen splashScreen;

    /**
     * Each test gets a new application, while static state lives on: drops the favorites store
     * opened on an earlier test's application, and any purchase a test granted.
     */
    public static void reset() throws Exception {
        Field instance = FavoritesDBHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        IabHelper.clearPurchases();
    }

    /** Runs the tasks posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment in MainActivity's content container. */
    public static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Picks the drawer entry at position and returns the fragment then in the content container. */
    public static Fragment pickDrawerItem(MainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.navigation_drawer);
        drawer.performItemClick(null, position, position);
        idle();
        return content(main);
    }

    /** Taps the row at position, with the view its adapter builds for it. */
    public static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The purchase dialog's fragment, or null while none was shown. */
    public static DialogFragment purchaseDialog(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(PurchaseDialog.TAG);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Starts SplashScreen and returns the Intent for MainActivity that it starts once its work is done. */
    public static Intent startSplashScreen() throws Exception {
        splashScreen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted(MainActivity.class)) != null);
        // When the data load finishes last, its update notice is posted just before the start.
        idle();
        return started[0];
    }

    /** Whether SplashScreen was started again since the last look; drops the other started Intents. */
    public static boolean restarted() {
        return nextStarted(SplashScreen.class) != null;
    }

    /** Takes the started Intents up to the first one for the activity, or all of them and null. */
    private static Intent nextStarted(Class<?> activity) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    public static MainActivity startMain(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** Starts the app from SplashScreen, as a user would. */
    public static MainActivity start() throws Exception {
        return startMain(startSplashScreen());
    }
}
