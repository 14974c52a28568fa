/*
 * Starts the app through AppHost as a single JUnit test and reports what it shows. The splash
 * screen's Intent is handed to startMain. The test prints the action bar title, the texts of every
 * DialogFragment that has a dialog, and the visible texts under the container, then draws the
 * window's decor view into a PNG. NATIVE graphics mode makes Robolectric draw real pixels, so the
 * image is not blank.
 */
package com.mimelor.rub.caps_tape;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its host would: SplashScreen first, then MainActivity with the Intent
 * that SplashScreen starts. Prints what the screen shows and writes target/screen.png.
 * Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    public static void main(String[] args) {
        // The process exits with 0 when the test passed and 1 otherwise, so a calling script can
        // check the result.
        System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent intent = AppHost.startSplashScreen();
        MainActivity main = AppHost.startMain(intent);
        System.out.println("Action bar title: " + main.getSupportActionBar().getTitle());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // DialogFragments whose dialog has not been created are skipped, since their window
            // can't be read.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                System.out.println("Dialog: " + f.getClass().getSimpleName());
                printTexts(((DialogFragment) f).getDialog().getWindow().getDecorView());
            }
        }
        System.out.println("Screen:");
        printTexts(main.findViewById(R.id.container));
        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor view's measured size; a width or height of 0 makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
    }

    /**
     * Walks the view tree depth-first and prints each shown TextView that has text. A hidden or
     * empty TextView prints nothing and, not being a ViewGroup, is not descended into.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
