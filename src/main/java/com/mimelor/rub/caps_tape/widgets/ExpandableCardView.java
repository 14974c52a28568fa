package com.mimelor.rub.caps_tape.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.util.Log;

/**
 * A class implementing a custom view for a card, which can be expanded to show more details.
 * 
 */
public class ExpandableCardView extends FrameLayout implements View.OnClickListener {

	/** The logging tag. */
	private static final String TAG = "ExpandableCardView";

	/** The {@link TextView} representing the card's header. */
	private TextView header;

	/** The {@link TextView} representing the card's content. */
	private TextView content;

	/** The {@link ImageView} representing the card's display-change-indicator. */
	private ImageView indicator;

	/** The current state of the card. */
	private boolean contentExtracted;

	/** The current {@link OnExpandListener} to get notified when this view gets expanded. */
	private OnExpandListener onExpandListener;

	/**
	 * Creates a new instance of {@link ExpandableCardView}. {@inheritDoc}
	 */
	public ExpandableCardView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Creates a new instance of {@link ExpandableCardView}. {@inheritDoc}
	 */
	public ExpandableCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Creates a new instance of {@link ExpandableCardView}. {@inheritDoc}
	 */
	public ExpandableCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Initializes this custom card view.
	 * 
	 * @param context
	 *            the current context
	 */
	private void init(Context context) {
		final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.expandable_card_view, this);

		header = (TextView) findViewById(R.id.header);
		// Only the header registers this listener here. The indicator branch in onClick applies
		// once the indicator also uses this view as its click listener.
		header.setOnClickListener(this);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
		header.setTypeface(typeface);
		content = (TextView) findViewById(R.id.content);
		indicator = (ImageView) findViewById(R.id.indicator);

		// The card starts extracted without calling showContent(). The content visibility and the
		// indicator image come from the layout, and no OnExpandListener fires.
		contentExtracted = true;
	}

	/**
	 * Gets the current state of the card.
	 * 
	 * @return <code>true</code> if the content part of this card is extracted
	 */
	public boolean isContentExtracted() {
		return contentExtracted;
	}

	/**
	 * Extracts this card's content part.
	 */
	public void showContent() {
		content.setVisibility(View.VISIBLE);
		setIndicatorUp();
		contentExtracted = true;

		// Fires on every showContent() call, including direct calls from outside, not only on
		// clicks. hideContent() never notifies.
		if (onExpandListener != null) {
			onExpandListener.onExpand(this);
		}
	}

	/**
	 * Hides this card's content part.
	 */
	public void hideContent() {
		content.setVisibility(View.GONE);
		setIndicatorDown();
		contentExtracted = false;
	}

	/** Switches the {@link #indicator} to show up and give the user a visual feedback. */
	private void setIndicatorUp() {
		indicator.setImageResource(R.drawable.ic_find_previous_holo_light);
	}

	/** Switches the {@link #indicator} to show down and give the user a visual feedback. */
	private void setIndicatorDown() {
		indicator.setImageResource(R.drawable.ic_find_next_holo_light);
	}

	/**
	 * Toggles the card's content part.
	 */
	public void toggleContent() {
		if (contentExtracted) {
			hideContent();
		} else {
			showContent();
		}
	}

	/**
	 * Sets the card's header text.
	 * 
	 * @param text
	 *            the text to set
	 */
	public void setHeaderText(String text) {
		header.setText(text);
	}

	/**
	 * Sets the card's content text.
	 * 
	 * @param text
	 *            the text to set
	 */
	public void setContentText(String text) {
		content.setText(text);
	}

	/**
	 * Gets the card's header text.
	 * 
	 * @return the header text
	 */
	public String getHeaderText() {
		// The cast holds only while the header text is a String; spanned text throws
		// ClassCastException.
		return (String) header.getText();
	}

	/**
	 * Gets the card's content text.
	 * 
	 * @return the content text
	 */
	public String getContentText() {
		// Same rule: the content text must be a plain String for this cast.
		return (String) content.getText();
	}

	/**
	 * Click method. Toggles the content; while it is extracted, only clicks on header or indicator do so. {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();

		// Views are compared by id, so any view that shares the header's or indicator's id also
		// collapses the card.
		if (contentExtracted) {
			if (id == header.getId() || id == indicator.getId()) {
				toggleContent();
			}
		} else {
			toggleContent();
		}
	}

	/**
	 * Sets the {@link OnExpandListener}.
	 * 
	 * @param onExpandListener
	 *            the {@link OnExpandListener} to set
	 */
	public void setOnExpandListener(OnExpandListener onExpandListener) {
		this.onExpandListener = onExpandListener;
	}

	/** Removes the expand listener. */
	public void removeOnExpandListener() {
		Log.d(TAG, "Expand listener removed: ");
		onExpandListener = null;
	}

	/**
	 * 
	 * Interface for notifying outer instances, when a {@link ExpandableCardView} gets expanded.
	 * 
	 */
	public interface OnExpandListener {

		/**
		 * Called when a {@link ExpandableCardView} gets expanded.
		 */
		public void onExpand(ExpandableCardView expandedView);
	}
}
