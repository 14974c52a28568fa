package com.mimelor.rub.caps_tape.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.mimelor.rub.caps_tape.MainActivity;
import com.mimelor.rub.caps_tape.OrientationCallback;
import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.util.Log;
import com.mimelor.rub.caps_tape.widgets.VideoPlaceholderView;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.impl.DeferredObject;

/**
 * Base for detail screens that show a video above a content list. Subclasses fill the list and set
 * the video URIs in initContent. The host activity must implement OrientationCallback (cast in
 * onAttach) and be an AppCompatActivity (cast in setFullscreen).
 */
public abstract class DetailsFragmentCDN extends Fragment implements MainActivity.OnDrawerOpenListener {

    public static final String TAG = "DetailsFragmentCDN";

    // Aspect ratio of 16:9
    private static final float ASPECT_WIDTH = 16;
    private static final float ASPECT_HEIGHT = 9;

    protected static final String BASE_URI = "http://cdn.example/";
    protected static final String FALLBACK_BASE_URI = "http://cdn-fallback.example/";

    protected static final String DUMMY_URI_DEVICE = "android.resource://com.mimelor.rub.caps_tape/R.raw.drop";
    protected static final String DUMMY_URI_CDN = BASE_URI + "277_caps_-_taping_options_(mix)_-_bws_support.mp4";
    protected static final String DUMMY_URI_CDN2 = FALLBACK_BASE_URI + "277_caps_-_taping_options_(mix)_-_bws_support.mp4";
    protected static final String DUMMY_URI_TEST = "http://clips.vorwaerts-gmbh.de/VfE_html5.mp4";
    protected static final String DUMMY_URI_TEST2 = "http://test.example/test2.mp4";
    protected static final String DUMMY_URI_TEST3 = "http://test.example/test_vfe_converted.mp4";

    /**
     * Must be non-null by the time onResume runs, because setupVideoView calls toString on it.
     */
    private Uri mVideoUri;
    private Uri mFallbackVideoUri;
    /**
     * Set on the first I/O error and cleared when setupVideoView loads the primary URI again, so
     * each load switches to the fallback URI at most once.
     */
    private boolean usingFallback = false;
    private boolean isVideoInited;
    private ListView mContentListView;
    private RelativeLayout mRootView;
    private ListAdapter mListAdapter;
    private VideoView mVideoView;
    private MediaController mMediaController;
    /**
     * Recreated on every onResume and resolved at most once by onPrepared. A tap on the
     * placeholder waits on it before starting playback.
     */
    private Deferred<MediaPlayer, Void, Void> mMediaPlayerPreparedDeferred;
    private OrientationCallback mOrientationCallback;
    private boolean isFullscreen;
    private VideoPlaceholderView mVideoPlaceholder;

    public DetailsFragmentCDN() {
    }

    /* Activity Lifecycle */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach");
        mOrientationCallback = (OrientationCallback) activity;
        // Registered while attached, so the video controls hide when the drawer opens.
        ((MainActivity) activity).addOnDrawerOpenListener(this);
    }

    @Override
    public void onDetach() {
        ((MainActivity) getActivity()).removeOnDrawerOpenListener(this);
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_details, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // setupVideoView looks up the video view through mRootView, which onViewCreated set before
        // this runs.
        mOrientationCallback.setSensorOrientation();
        setupVideoView();
        // Shown again on every resume, so playback always needs a tap on the placeholder.
        mVideoPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the URI for the video to be played
     */
    protected void setVideoUri(Uri uri) {
        this.mVideoUri = uri;
    }

    /**
     * Sets the URI for the Fallback video to be played
     */
    protected void setFallbackVideoUri(Uri uri) {
        this.mFallbackVideoUri = uri;
    }

    protected void setListAdapter(ListAdapter adapter) {
        this.mListAdapter = adapter;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get View references
        mRootView = (RelativeLayout) view.findViewById(R.id.root);
        mVideoPlaceholder = (VideoPlaceholderView) view.findViewById(R.id.videoplaceholder);
        mVideoPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVideo();
            }
        });
        mContentListView = (ListView) view.findViewById(R.id.contentlist);

        // Set screen content in ListView
        initContent(mListAdapter, mVideoUri);
        mContentListView.setAdapter(mListAdapter);

        // Remove divider lines between ListView items
        mContentListView.setDivider(null);
        mContentListView.setDividerHeight(0);
    }

    /**
     * Sets up the video view
     */
    private void setupVideoView() {
        // Setup of promise to delay video start until MediaPlayer has loaded content
        mMediaPlayerPreparedDeferred = new DeferredObject<MediaPlayer, Void, Void>();

        // Get video view and prepare video
        mVideoView = (VideoView) mRootView.findViewById(R.id.videoview);
        Log.d(TAG, "trying to play video: " + mVideoUri.toString());
        mVideoView.setVideoURI(mVideoUri);
        usingFallback = false;
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On an I/O error retry once with the fallback video URI
                if ((extra == MediaPlayer.MEDIA_ERROR_IO) && !usingFallback) {
                    Log.e(TAG, "video error; possibly due to missing HD compatibility; trying " +
                            "fallback");

                    usingFallback = true;
                    mVideoView.setVideoURI(mFallbackVideoUri);
                    return true;
                }

                return false;
            }
        });
        // Keeps the display awake only while the video view is shown.
        mVideoView.setKeepScreenOn(true);

        // Listen for MediaPlayer to prepare video to finish setup before playback start
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.d(TAG, "video view prepared");
                // Switching to the fallback URI prepares the player again and calls this a second
                // time. A jdeferred Deferred can be resolved only once, so a later call starts the
                // fallback itself when the user has already started playback.
                if (mMediaPlayerPreparedDeferred.isPending()) {
                    mMediaPlayerPreparedDeferred.resolve(mediaPlayer);
                } else if (mVideoPlaceholder.getVisibility() != View.VISIBLE) {
                    mediaPlayer.start();
                }
            }
        });

        // Gates onConfigurationChanged; stays true for the rest of the instance.
        isVideoInited = true;
    }

    /**
     * Hides the placeholder and starts the video once it is prepared
     */
    private void startVideo() {
        // Hide video placeholder
        mVideoPlaceholder.setVisibility(View.INVISIBLE);

        // Set up MediaController with anchor view
        setMediaController(mVideoView);

        // Start video when prepared
        mMediaPlayerPreparedDeferred.promise().done(new DoneCallback<MediaPlayer>() {
            @Override
            public void onDone(MediaPlayer mediaPlayer) {
                // Runs at once if the player was prepared before the tap, otherwise when
                // onPrepared resolves the deferred.
                mediaPlayer.start();
            }
        });
    }

    private void setMediaController(VideoView view) {
        // A new controller is made on every tap. onDrawerOpened can reach only the latest one.
        mMediaController = new MediaController(getActivity());
        view.setMediaController(mMediaController);
        mMediaController.setAnchorView(view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "Configuration changed");
        // Skip layout changes until the video view has been initialized
        if (!isVideoInited) {
            Log.d(TAG, "onConfigurationChanged: video not initiated, screen orientation stays " +
                    "portrait");
            return;
        }
        // super is only reached after the guard, so before setup the base class sees no
        // configuration change either.
        super.onConfigurationChanged(newConfig);

        String orientation;
        // Any orientation other than landscape, including undefined, counts as portrait and leaves
        // fullscreen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "landscape";
            setFullscreen(true);
        } else {
            orientation = "portrait";
            setFullscreen(false);
        }
        Log.d(TAG, "Configuration changed to: " + orientation);
    }

    private void setFullscreen(boolean fullscreen) {
        isFullscreen = fullscreen;
        // getSupportActionBar must return non-null here, because hide and show are called on it
        // without a check.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (isFullscreen) {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getSupportActionBar().hide();

            // Set video layout to center of screen
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mContentListView.setVisibility(View.GONE);
            mVideoView.setLayoutParams(lp);

            // Set container to full size, so the whole screen gets the black background
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Assumes the root's parent is a FrameLayout, since these params are only read by that
            // parent type.
            mRootView.setLayoutParams(flp);

            // Center content vertically
            mRootView.setGravity(Gravity.CENTER_VERTICAL);

            // Set layout background black
            getView().setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            // Reset flags to what they have been before going fullscreen
            resetFullscreenFlags(activity);

            // Set video view size to wrap content
            ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mVideoView.setLayoutParams(lp);
            mContentListView.setVisibility(View.VISIBLE);

            // Reset background color to default values
            getView().setBackgroundColor(getResources().getColor(R.color.background_light));

            // Reset layout size to wrap
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mRootView.setLayoutParams(flp);
            mRootView.setGravity(Gravity.NO_GRAVITY);
        }
    }

    /**
     * Shared by the portrait branch of setFullscreen and by onStop, so leaving the screen also
     * restores the action bar and window flags.
     */
    private void resetFullscreenFlags(AppCompatActivity activity) {
        activity.getSupportActionBar().show();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /* Content specific code */

    /**
     * Hides the media controller when the navigation drawer is opened
     */
    @Override
    public void onDrawerOpened() {
        // Stays null until the placeholder is tapped for the first time.
        if (mMediaController != null && mMediaController.isShowing()) {
            mMediaController.hide();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Locks the orientation back to portrait so other screens are not left rotating with the
        // sensor.
        mOrientationCallback.setPortraitOrientation();
        if (isFullscreen) {
            resetFullscreenFlags((AppCompatActivity) getActivity());
        }
    }

    /**
     * Called from onViewCreated. It must store the adapter to show through setListAdapter and set
     * a video URI before onResume runs.
     */
    abstract void initContent(ListAdapter listAdapter, Uri videoUri);
}
