/*
 * Shows a placeholder for a video. A layout holding a play button is inflated into this
 * RelativeLayout, and the thumbnail is set as its background. Its height is forced to 9/16 of the
 * width it receives. Every constructor runs init, so the play button is looked up before any
 * setter can reach it.
 */
package com.mimelor.rub.caps_tape.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mimelor.rub.caps_tape.R;

public class VideoPlaceholderView extends RelativeLayout {

    private static String TAG = VideoPlaceholderView.class.getSimpleName();

    private static float ASPECT_HEIGHT = 9;
    private static float ASPECT_WIDTH = 16;

    private ImageView mPlayButton;

    public VideoPlaceholderView(Context context) {
        super(context);
        init(context);
    }

    public VideoPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlaceholderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as the root, the inflated children are attached directly to this
        // RelativeLayout.
        inflater.inflate(R.layout.view_video_placeholder, this);

        mPlayButton = (ImageView) findViewById(R.id.play_button);
    }

    public void setPlayButtonOnClickListener(OnClickListener listener) {
        mPlayButton.setOnClickListener(listener);
    }

    public void setThumbnail(Drawable drawable) {
        // setBackground only exists from Jelly Bean (API 16), so older devices use the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            this.setBackgroundDrawable(drawable);
        } else {
            this.setBackground(drawable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size is read and the width mode is ignored, so an UNSPECIFIED width of 0 gives
        // a height of 0.
        int currentWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Compute desired height
        float totalHeight = currentWidth * (ASPECT_HEIGHT / ASPECT_WIDTH);

        // For example, a 1080 px width gives 1080 × 9 / 16 = 607.5, which rounds to 608 px. That
        // height is passed as EXACTLY, so the layout measures to that height.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Math.round(totalHeight), MeasureSpec.EXACTLY));
    }
}
