package com.mimelor.rub.caps_tape;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mimelor.rub.caps_tape.billing.IabHelper;
import com.mimelor.rub.caps_tape.favorites.FavoritesDBHelper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part for the tests and the launcher: starts SplashScreen, hands the Intent it
 * starts to MainActivity, and runs the main looper while background work finishes.
 */
public class AppHost {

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

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Starts SplashScreen and returns the Intent it starts once its work is done. */
    public static Intent startSplashScreen() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    public static MainActivity startMain(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Starts the app from SplashScreen, as a user would. */
    public static MainActivity start() throws Exception {
        return startMain(startSplashScreen());
    }
}
