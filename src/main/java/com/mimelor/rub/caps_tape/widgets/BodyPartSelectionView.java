package com.mimelor.rub.caps_tape.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mimelor.rub.caps_tape.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A View, which combines a background image (e.g. an image, which shows a human body) with multiple {@link ImageView}s,
 * which are positioned on the background image in percentage distances (to be independent of image sizes).
 * 
 * The ImageViews show indicators on the background image and can be clicked.
 * 
 */
public class BodyPartSelectionView extends RelativeLayout {

	/** The logging tag. */
	@SuppressWarnings("unused")
	private static final String TAG = "BodyPartSelectionView";

	/**
	 * Default image resource to be used for displaying activated indicators.
	 */
	private static final int DEFAULT_ACTIVATED_INDICATOR = R.drawable.bodypart_point;

	/**
	 * Default image resource to be used for displaying deactivated indicators.
	 */
	private static final int DEFAULT_DEACTIVATED_INDICATOR = R.drawable.bodypart_point_disabled;

	/**
	 * the {@link ImageView}, which contains the background image to show under the indicators.
	 */
	private ImageView backgroundImageView;

	/**
	 * A {@link List} of {@link ImageView}s, which represents the indicators, which are shown on 'backgroundImageView'.
	 */
	private List<ImageView> indicatorImageViews;

	/**
	 * The current {@link OnIndicatorClickedListener}.
	 */
	private OnIndicatorClickedListener indicatorClickedListener;

	/**
	 * The resource to be used for displaying activated indicators.
	 */
	private int activatedIndicatorResourceId;

	/**
	 * The resource to be used for displaying deactivated indicators.
	 */
	private int deactivatedIndicatorResourceId;

	/**
	 * The resource to be shown as background.
	 */
	private int backgroundImageResourceId;

	/**
	 * Default Constructor. Creates a new instance of {@link BodyPartSelectionView}.
	 * 
	 * @param context
	 *            the Context
	 */
	public BodyPartSelectionView(Context context) {
		super(context);

		// No attributes are read here: the indicators get the default images, and
		// backgroundImageResourceId keeps its field default of 0.
		activatedIndicatorResourceId = DEFAULT_ACTIVATED_INDICATOR;
		deactivatedIndicatorResourceId = DEFAULT_DEACTIVATED_INDICATOR;
		init(context);
	}

	/**
	 * Constructor for XML-defined layouts. Creates a new instance of {@link BodyPartSelectionView}.
	 * 
	 * @param context
	 *            the Context
	 * @param attrs
	 *            the AttributeSet
	 */
	public BodyPartSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The attributes must be read before init(), because init() applies
		// backgroundImageResourceId to the inflated background view. An unset background attribute
		// yields 0.
		final TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.BodyPartSelectionView, 0, 0);
		activatedIndicatorResourceId = styledAttributes.getResourceId(
				R.styleable.BodyPartSelectionView_bodyPartIndicatorActive,
				DEFAULT_ACTIVATED_INDICATOR);
		deactivatedIndicatorResourceId = styledAttributes.getResourceId(
				R.styleable.BodyPartSelectionView_bodyPartIndicatorInactive,
				DEFAULT_DEACTIVATED_INDICATOR);
		backgroundImageResourceId = styledAttributes.getResourceId(
				R.styleable.BodyPartSelectionView_bodyPartBackground, 0);
		styledAttributes.recycle();
		// Runs only after all three resource ids are assigned; calling it earlier would give the
		// background id 0.
		init(context);
	}

	/**
	 * Constructor for XML-defined layouts. Creates a new instance of {@link BodyPartSelectionView}.
	 * 
	 * @param context
	 *            the Context
	 * @param attrs
	 *            the AttributeSet
	 * @param defStyle
	 *            the style of the view.
	 */
	public BodyPartSelectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.BodyPartSelectionView, 0, 0);
		activatedIndicatorResourceId = styledAttributes.getResourceId(
				R.styleable.BodyPartSelectionView_bodyPartIndicatorActive,
				DEFAULT_ACTIVATED_INDICATOR);
		deactivatedIndicatorResourceId = styledAttributes.getResourceId(
				R.styleable.BodyPartSelectionView_bodyPartIndicatorInactive,
				DEFAULT_DEACTIVATED_INDICATOR);
		backgroundImageResourceId = styledAttributes.getResourceId(
				R.styleable.BodyPartSelectionView_bodyPartBackground, 0);
		styledAttributes.recycle();
		init(context);
	}

	/**
	 * Initialization method for all constructors.
	 * 
	 * @param context
	 *            the Context
	 */
	private void init(Context context) {
		final LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with this view as the root, so its children become direct
		// children of this RelativeLayout and findViewById can find R.id.background.
		layoutInflater.inflate(R.layout.view_bodypartselection, this);
		backgroundImageView = (ImageView) findViewById(R.id.background);
		backgroundImageView.setImageResource(backgroundImageResourceId);
	}

	/**
	 * Creates a single indicator and adds it to {@link #indicatorImageViews}.
	 * 
	 * @param indicator
	 *            the Indicator
	 */
	private void createIndicator(final Indicator indicator) {
		// The list is created on the first indicator and stays null until then, which is why
		// onLayout checks for null.
		if (indicatorImageViews == null) {
			indicatorImageViews = new ArrayList<ImageView>();
		}

		final ImageView indicatorImageView = new ImageView(getContext());
		// The Indicator is stored as the view's tag because onLayout reads it back to get the
		// position. Overwriting this tag breaks the cast there.
		indicatorImageView.setTag(indicator);
		// The image is chosen once, at creation. Calling setActivated on the Indicator afterwards
		// does not change what is shown.
		if (indicator.isActivated()) {
			indicatorImageView.setImageResource(activatedIndicatorResourceId);
		} else {
			indicatorImageView.setImageResource(deactivatedIndicatorResourceId);
		}
		indicatorImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after the indicators were created
				// still receives clicks. While it is null, clicks are ignored.
				if (indicatorClickedListener != null) {
					indicatorClickedListener.onIndicatorClicked((ImageView) v, indicator);
				}
			}
		});

		indicatorImageViews.add(indicatorImageView);
		// Added as a child so that it gets measured. Its position is set in onLayout, not by
		// RelativeLayout rules.
		addView(indicatorImageView);
	}

	/**
	 * Setter for the background image view.
	 * 
	 * @param imgId
	 *            the resource id of the background image.
	 */
	public void setBackgroundImageView(int imgId) {
		backgroundImageView.setImageResource(imgId);
	}

	/**
	 * Sets the indicator positions for the given data.
	 * 
	 * @param data
	 *            the data to populate
	 * 
	 * @see Indicator
	 */
	public void setIndicatorData(List<Indicator> data) {
		// Each call appends to the list. Indicators from earlier calls stay in indicatorImageViews
		// and remain children.
		for (Indicator indicator : data) {
			createIndicator(indicator);
		}

		invalidate();
		// The layout request triggers onLayout, which places the new indicators.
		requestLayout();
	}

	/**
	 * Sets the {@link OnIndicatorClickedListener}.
	 * 
	 * @param indicatorClickedListener
	 *            the {@link OnIndicatorClickedListener}
	 */
	public void setOnIndicatorClickedListener(OnIndicatorClickedListener indicatorClickedListener) {
		this.indicatorClickedListener = indicatorClickedListener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The normal layout pass runs first. The indicators are then laid out again on top of it,
		// so the manual placement below wins.
		super.onLayout(changed, l, t, r, b);

		if (indicatorImageViews != null) {
			for (ImageView indicatorImageView : indicatorImageViews) {
				Indicator indicator = (Indicator) indicatorImageView.getTag();
				RelativeLayout.LayoutParams backgroundImageViewParams = (RelativeLayout.LayoutParams) backgroundImageView
						.getLayoutParams();

				int backgroundImageTopMargin = backgroundImageViewParams.topMargin;
				int backgroundImageLeftMargin = backgroundImageViewParams.leftMargin;
				int backgroundImageWidth = backgroundImageView.getMeasuredWidth();
				int backgroundImageHeight = backgroundImageView.getMeasuredHeight();

				RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Position = background margin + background size × value, so the values act as
				// fractions of the image size. For example, left margin 10, width 400 and
				// posXPercent 0.25 give 110.
				indicatorParams.leftMargin = (int) (backgroundImageLeftMargin + backgroundImageWidth
						* indicator.getPosXPercent());
				indicatorParams.topMargin = (int) (backgroundImageTopMargin + backgroundImageHeight
						* indicator.getPosYPercent());

				// center the indicator on its position
				indicatorParams.leftMargin -= indicatorImageView.getMeasuredWidth() / 2;
				indicatorParams.topMargin -= indicatorImageView.getMeasuredHeight() / 2;

				// The indicator is laid out directly at its measured size; indicatorParams only
				// holds the computed numbers and is never set on the view. A 20 px wide indicator
				// at 110 spans 100 to 120.
				indicatorImageView.layout(indicatorParams.leftMargin, indicatorParams.topMargin,
						indicatorParams.leftMargin + indicatorImageView.getMeasuredWidth(),
						indicatorParams.topMargin + indicatorImageView.getMeasuredHeight());
			}
		}
	}

	/**
	 * 
	 * Data class, which describes a single indicator on the background image.
	 * 
	 */
	public static class Indicator {

		/** the x-position in percentage distance. */
		private double posXPercent;

		/** the y-position in percentage distance. */
		private double posYPercent;

		/** the indicators active state. */
		private boolean activated;

		/** a custom defined tag. */
		private Object tag;

		/**
		 * Creates a new instance of {@link Indicator}.
		 * 
		 * @param posXPercent
		 *            the x-position
		 * @param posYPercent
		 *            the y-position
		 * @param activated
		 *            whether the indicator is activated or not
		 */
		public Indicator(double posXPercent, double posYPercent, boolean activated) {
			// The positions are multiplied by the background size in onLayout, so 0.5 is the
			// middle of the image. Values outside 0..1 place the indicator beyond the image edges.
			setPosXPercent(posXPercent);
			setPosYPercent(posYPercent);
			setActivated(activated);
		}

		/**
		 * Gets the x-position.
		 * 
		 * @return the x-position
		 */
		public double getPosXPercent() {
			return posXPercent;
		}

		/**
		 * Sets the x-position.
		 * 
		 * @param posXPercent
		 *            the x-position to set
		 */
		public void setPosXPercent(double posXPercent) {
			this.posXPercent = posXPercent;
		}

		/**
		 * Gets the y-position.
		 * 
		 * @return the y-position
		 */
		public double getPosYPercent() {
			return posYPercent;
		}

		/**
		 * Sets the y-position.
		 * 
		 * @param posYPercent
		 *            the y-position to set
		 */
		public void setPosYPercent(double posYPercent) {
			this.posYPercent = posYPercent;
		}

		/**
		 * Indicates whether the indicator is currently activated.
		 * 
		 * @return <code>true</code> if activated
		 */
		public boolean isActivated() {
			return activated;
		}

		/**
		 * Sets the indicators activated state.
		 * 
		 * @param activated
		 *            <code>true</code> to activate the indicator
		 */
		public void setActivated(boolean activated) {
			this.activated = activated;
		}

		/**
		 * Gets the tag.
		 * 
		 * @return the tag
		 */
		public Object getTag() {
			return tag;
		}

		/**
		 * Sets the tag.
		 * 
		 * @param tag
		 *            the tag to set
		 */
		public void setTag(Object tag) {
			this.tag = tag;
		}
	}

	/**
	 * 
	 * Listener interface for handling click events on the indicators.
	 * 
	 * @see BodyPartSelectionView.Indicator
	 * @see BodyPartSelectionView
	 */
	public interface OnIndicatorClickedListener {

		/**
		 * Callback method, which is called when an indicator has been clicked.
		 * 
		 * @param indicatorImageView
		 *            the clicked {@link ImageView} of the indicator
		 * @param indicator
		 *            the clicked {@link Indicator}
		 */
		public void onIndicatorClicked(ImageView indicatorImageView, Indicator indicator);
	}
}
