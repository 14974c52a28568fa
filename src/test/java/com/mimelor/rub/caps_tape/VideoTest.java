/*
 * Robolectric tests of the video on detail pages, which are opened through
 * MainActivity.onContentChanged. Each page must point its VideoView at a fixed CDN address, and a
 * tap on the placeholder must start playback once the player is prepared. An I/O error must switch
 * to the fallback host, and pause and resume must restore the primary host. Rotating to landscape
 * hides the action bar and content list, and opening the drawer hides the media controls.
 */
package com.mimelor.rub.caps_tape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /**
     * Opens a page by content id and type, passing null as the third argument, then idles so the
     * view reflects the change.
     */
    private static void open(MainActivity main, int id, int type) {
        main.onContentChanged(id, type, null);
        AppHost.idle();
    }

    /** Method and handling pages load their video from the CDN; a tap plays it once prepared. */
    @Test
    public void videoFromCdnPlaysOnTapOncePrepared() throws Exception {
        MainActivity main = AppHost.start();
        open(main, 1, ContentChangeCallback.DETAILS_HANDLING);
        VideoView video = main.findViewById(R.id.videoview);
        assertEquals("http://cdn.example/handling_cutting.mp4", shadowOf(video).getVideoURIString());
        open(main, 201, ContentChangeCallback.DETAILS_METHOD);
        video = main.findViewById(R.id.videoview);
        assertEquals("http://cdn.example/knee_lateral_stabilisation.mp4", shadowOf(video).getVideoURIString());
        View placeholder = main.findViewById(R.id.videoplaceholder);
        // The tap comes before preparation, so the start seen later comes from the prepared
        // listener and not from the tap.
        placeholder.performClick();
        // The placeholder becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, placeholder.getVisibility());
        MediaPlayer player = new MediaPlayer();
        shadowOf(player).setState(ShadowMediaPlayer.State.PREPARED);
        // Feeds a PREPARED player to the view's own listener; STARTED afterwards shows the
        // listener called start on that player.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    /** An I/O error switches to the fallback video, and does so again after the page is resumed. */
    @Test
    public void ioErrorFallsBackAfterEveryResume() throws Exception {
        // Keeps the controller from the intent of AppHost.startSplashScreen so the test can drive
        // pause, resume and configuration changes.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, AppHost.startSplashScreen()).setup();
        MainActivity main = controller.get();
        open(main, 1, ContentChangeCallback.DETAILS_HANDLING);
        VideoView video = main.findViewById(R.id.videoview);
        // Two rounds prove the fallback still works after a resume, not just the first time.
        for (int i = 0; i < 2; i++) {
            // An IO extra code with an unknown error; returning true marks the error as handled.
            assertTrue(shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
            assertEquals("http://cdn-fallback.example/handling_cutting.mp4", shadowOf(video).getVideoURIString());
            controller.pause().resume();
            AppHost.idle();
            // After resume the primary CDN address is back, so the next error can fall back again.
            assertEquals("http://cdn.example/handling_cutting.mp4", shadowOf(video).getVideoURIString());
        }
    }

    /** Landscape goes fullscreen without action bar and list; portrait brings them back. */
    @Test
    public void rotationTogglesFullscreen() throws Exception {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, AppHost.startSplashScreen()).setup();
        MainActivity main = controller.get();
        open(main, 201, ContentChangeCallback.DETAILS_METHOD);
        // Copies the current configuration so that only the orientation differs.
        Configuration config = new Configuration(main.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        AppHost.idle();
        assertFalse(main.getSupportActionBar().isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.contentlist).getVisibility());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        AppHost.idle();
        assertTrue(main.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.contentlist).getVisibility());
    }

    /** Opening the drawer hides the media controls. */
    @Test
    public void drawerHidesMediaControls() throws Exception {
        MainActivity main = AppHost.start();
        open(main, 201, ContentChangeCallback.DETAILS_METHOD);
        main.findViewById(R.id.videoplaceholder).performClick();
        VideoView video = main.findViewById(R.id.videoview);
        // VideoView has no getter for its controller, so the private field is read by reflection
        // after the tap.
        MediaController controls = ReflectionHelpers.getField(video, "mMediaController");
        controls.setMediaPlayer(video);
        // A timeout of 0 keeps the controls showing until they are hidden, so only the drawer can
        // hide them here.
        controls.show(0);
        assertTrue(controls.isShowing());
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // Idles after opening the drawer so the hide has run before the check.
        AppHost.idle();
        assertFalse(controls.isShowing());
    }
}
