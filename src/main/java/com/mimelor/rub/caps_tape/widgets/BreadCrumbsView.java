package com.mimelor.rub.caps_tape.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.beans.ContentListDisplayable;
import com.mimelor.rub.caps_tape.ui.BreadCrumbs;

/**
 * A BreadCrumbsView, which combines {@link TextView}s, {@link ImageView}s and a scroll container to show the simple representation of a bread crumb trail (or
 * here in a list).
 * 
 */
public class BreadCrumbsView extends HorizontalScrollView {

	/** The root {@link View} in XML. */
	private ViewGroup mRootView;

	/** The {@link Context} of this {@link View}. */
	private Context mContext;

	/** The current {@link BreadCrumbs} to show. */
	private BreadCrumbs mBreadCrumbs;

	/** The set {@link OnBreadCrumbClickListener}. */
	private OnBreadCrumbClickListener mOnBreadCrumbClickListener;

	/**
	 * Default Constructor. Creates a new instance of {@link BreadCrumbsView}.
	 * 
	 * @param context
	 *            the Context
	 */
	public BreadCrumbsView(Context context) {
		super(context);

		init(context);
	}

	/**
	 * Constructor for XML-defined layouts. Creates a new instance of {@link BreadCrumbsView}.
	 * 
	 * @param context
	 *            the Context
	 * @param attrs
	 *            the AttributeSet
	 */
	public BreadCrumbsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	/**
	 * Constructor for XML-defined layouts. Creates a new instance of {@link BreadCrumbsView}.
	 * 
	 * @param context
	 *            the Context
	 * @param attrs
	 *            the AttributeSet
	 * @param defStyle
	 *            the style of the view.
	 */
	public BreadCrumbsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	/**
	 * Initialization method for all constructors.
	 * 
	 * @param context
	 *            the Context
	 */
	private void init(Context context) {
		mContext = context;
		final LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// HorizontalScrollView accepts a single direct child, so the crumbs go into R.id.root from
		// the inflated layout, not into this view.
		layoutInflater.inflate(R.layout.view_breadcrumbs, this);
		mRootView = (ViewGroup) findViewById(R.id.root);
	}

	/**
	 * Gets the current {@link BreadCrumbs}.
	 * 
	 * @return the BreadCrumbs
	 */
	public BreadCrumbs getBreadCrumbs() {
		return mBreadCrumbs;
	}

	/**
	 * Sets the {@link BreadCrumbs} to be shown in this {@link BreadCrumbsView} and rebuilds the views.
	 * 
	 * @param breadCrumbs
	 *            the BreadCrumbs to set
	 */
	public void setBreadCrumbs(BreadCrumbs breadCrumbs) {
		this.mBreadCrumbs = breadCrumbs;
		update();
	}

	/**
	 * Sets the {@link OnBreadCrumbClickListener}.
	 * 
	 * @param onBreadCrumbClickListener
	 *            the {@link OnBreadCrumbClickListener}
	 */
	public void setBreadCrumbClickListener(OnBreadCrumbClickListener onBreadCrumbClickListener) {
		this.mOnBreadCrumbClickListener = onBreadCrumbClickListener;
	}

	/**
	 * Generates the list UI (by adding Views).
	 */
	private void update() {
		// The trail is rebuilt from scratch on every call, so the old crumb views and their click
		// listeners are dropped first.
		mRootView.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// mBreadCrumbs must be non-null here. With n crumbs, n-1 dividers are added, one between
		// each pair and none after the last. An empty trail adds no views.
		for (int i = 0; i < mBreadCrumbs.size(); i++) {
			ContentListDisplayable breadCrumb = mBreadCrumbs.get(i);
			addBreadCrumbView(breadCrumb, inflater);

			if (i < mBreadCrumbs.size() - 1) {
				addDividerView();
			}
		}

		// The scroll is posted because the new children are not laid out yet. Scrolling fully
		// right keeps the last crumb in view.
		post(new Runnable() {

			@Override
			public void run() {
				fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	/**
	 * Adds a new {@link View} for the given {@link ContentListDisplayable} (bread crumb).
	 * 
	 * @param breadCrumb
	 *            the bread crumb
	 * @param inflater
	 *            the {@link LayoutInflater}
	 */
	private void addBreadCrumbView(final ContentListDisplayable breadCrumb, LayoutInflater inflater) {
		// Inflated without a parent, so addView gives it default layout params.
		TextView breadCrumbView = (TextView) inflater.inflate(R.layout.view_breadcrumbs_text, null);
		breadCrumbView.setText(breadCrumb.toString());

		breadCrumbView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each view captures its own crumb, so the listener receives the crumb that
				// belongs to the clicked view.
				fireClickListener(v, breadCrumb);
			}
		});

		mRootView.addView(breadCrumbView);
	}

	/**
	 * Calls the set {@link OnBreadCrumbClickListener}.
	 * 
	 * @param v
	 *            the clicked {@link View}
	 * @param breadCrumb
	 *            the associated bread crumb
	 */
	private void fireClickListener(View v, ContentListDisplayable breadCrumb) {
		if (mOnBreadCrumbClickListener != null) {
			// mBreadCrumbs is read at click time and passed through cutBeforeBreadCrumbWithId.
			// This view is not rebuilt here; setBreadCrumbs has to be called for the trail on
			// screen to change.
			mOnBreadCrumbClickListener.onBreadCrumbClick(v, breadCrumb, mBreadCrumbs.cutBeforeBreadCrumbWithId(breadCrumb));
		}
	}

	/**
	 * Adds a new divider {@link View} between bread crumbs.
	 */
	private void addDividerView() {
		ImageView dividerView = new ImageView(mContext);
		// LinearLayout params assume mRootView is a LinearLayout. MATCH_PARENT height with
		// CENTER_VERTICAL centres the divider against the crumb text.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		dividerView.setLayoutParams(layoutParams);
		dividerView.setImageResource(R.drawable.ic_ab_forward_holo_light_am);

		mRootView.addView(dividerView);
	}

	/**
	 * 
	 * Listener interface for receiving click events on the {@link BreadCrumbsView}.
	 * 
	 * @see BreadCrumbsView
	 */
	public interface OnBreadCrumbClickListener {

		/**
		 * Callback method, which is called when a click has been performed on the {@link BreadCrumbsView}.
		 * 
		 * @param breadCrumbView
		 *            the breadcrumb's {@link View}
		 * @param clickedBreadCrumb
		 *            represents the clicked bread crumb
		 * @param remainingBreadCrumbs
		 *            represents all remaining bread crumbs INCLUDING the clicked one
		 */
		public void onBreadCrumbClick(View breadCrumbView, ContentListDisplayable clickedBreadCrumb, BreadCrumbs remainingBreadCrumbs);
	}
}
