package com.mimelor.rub.caps_tape.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimelor.rub.caps_tape.R;

/**
 * A class implementing a custom View for the ContentListActivity
 * 
 */
public class ContentListCardView extends FrameLayout {

	/** Id for the transparent indicator */
	public static final int INDICATOR_NO_COLOR = 0;

	/** Id for the blue indicator */
	public static final int INDICATOR_COLOR_BLUE = 1;

	/** Id for the pink indicator */
	public static final int INDICATOR_COLOR_PINK = 2;

	/** Id for the light text style */
	private static final int TEXT_STYLE_CONDENSED = 1;

	/** Id for the bold text style */
	private static final int TEXT_STYLE_BOLD = 2;

	/** Id for the normal text style */
	private static final int TEXT_STYLE_NORMAL = 3;

	/** The default text style. */
	private static final int TEXT_STYLE_DEFAULT = TEXT_STYLE_CONDENSED;

	/** The {@link Context} of this view. */
	private Context mContext;

	/** The {@link TextView}, which shows the given details. */
	private TextView mTextView;

	/** The {@link ImageView}, which shows the status indicator. */
	private ImageView mIndicator;

	/** The text style, as given in XML or set by {@link #TEXT_STYLE_DEFAULT}. */
	private int mTextStyle;

	/**
	 * Default Constructor. Creates a new instance of {@link ContentListCardView}.
	 * 
	 * @param context
	 *            the Context
	 */
	public ContentListCardView(Context context) {
		super(context);

		// Must run before init(), because init() applies mTextStyle to the text view.
		setDefaultValues();
		init(context);
	}

	/**
	 * Constructor for XML-defined layouts. Creates a new instance of {@link ContentListCardView}.
	 * 
	 * @param context
	 *            the Context
	 * @param attrs
	 *            the AttributeSet
	 */
	public ContentListCardView(Context context, AttributeSet attrs) {
		// Delegates so that attributes are read in one place only.
		this(context, attrs, 0);
	}

	/**
	 * Constructor for XML-defined layouts. Creates a new instance of {@link ContentListCardView}.
	 * 
	 * @param context
	 *            the Context
	 * @param attrs
	 *            the AttributeSet
	 * @param defStyle
	 *            the style of the view.
	 */
	public ContentListCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.ContentListCardView);

		mTextStyle = styledAttributes.getInt(R.styleable.ContentListCardView_cardTextStyle,
				TEXT_STYLE_DEFAULT);
		styledAttributes.recycle();
		init(context);
	}

	/**
	 * Sets all default values.
	 */
	private void setDefaultValues() {
		mTextStyle = TEXT_STYLE_DEFAULT;
	}

	/**
	 * The init method for both constructors.
	 * 
	 * @param context
	 *            the Context
	 */
	private void init(Context context) {
		mContext = context;
		final LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.content_list_card_view, this);

		mTextView = (TextView) findViewById(R.id.text);
		setTextStyle(mTextView, mTextStyle);
		mIndicator = (ImageView) findViewById(R.id.indicator);
		setIndicatorColor(INDICATOR_NO_COLOR);
	}

	/**
	 * Sets the text style for the given {@link TextView}.
	 * 
	 * @param textView
	 *            the {@link TextView}
	 * @param style
	 *            the style to set
	 */
	private void setTextStyle(TextView textView, int style) {
		// Style values other than 1, 2 or 3 leave the typeface from the layout unchanged. The
		// condensed case loads the font asset on every call.
		switch (style) {
		case TEXT_STYLE_CONDENSED:
			Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),
					"fonts/Roboto-Light.ttf");
			textView.setTypeface(typeface);
			break;
		case TEXT_STYLE_BOLD:
			textView.setTypeface(null, Typeface.BOLD);
			break;
		case TEXT_STYLE_NORMAL:
			textView.setTypeface(null, Typeface.NORMAL);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the Indicator color. Use {@link #INDICATOR_NO_COLOR}, {@link #INDICATOR_COLOR_BLUE} or {@link #INDICATOR_COLOR_PINK}.
	 * 
	 * @param color
	 *            the color id to set
	 */
	public void setIndicatorColor(int color) {
		switch (color) {
		case INDICATOR_NO_COLOR:
			// A transparent background replaces any blue or pink drawable set earlier. Color ids
			// other than 0, 1 or 2 leave the current background as it is.
			mIndicator.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			break;
		case INDICATOR_COLOR_BLUE:
			mIndicator.setBackgroundResource(R.drawable.indicator_blue);
			break;
		case INDICATOR_COLOR_PINK:
			mIndicator.setBackgroundResource(R.drawable.indicator_pink);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the enabled state for this view, which changes the {@link TextView}'s text style too.
	 * 
	 * @param enabled
	 *            <code>true</code> to mark this view as enabled
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (enabled) {
			mTextView.setEnabled(true);
			// The style is applied on every call, so any text attribute the style defines
			// overrides a value set directly on mTextView before.
			mTextView.setTextAppearance(getContext(), R.style.AppTheme_TextAppearance);
			mIndicator.setAlpha(1f);
		} else {
			mTextView.setEnabled(false);
			mTextView.setTextAppearance(getContext(), R.style.AppTheme_TextAppearance_Disabled);
			mIndicator.setAlpha(0.6f);
		}

		// ViewGroup.setEnabled does not pass the state on to children, so the text view and the
		// indicator are updated by hand above.
		super.setEnabled(enabled);
	}

	/**
	 * Setter for the text.
	 * 
	 * @param text
	 *            the text to set
	 */
	public void setText(CharSequence text) {
		mTextView.setText(text);
	}

	/**
	 * Getter for the text.
	 * 
	 * @return text the text, set by {@link #setText(CharSequence)}
	 */
	public String getText() {
		// Returns the plain characters; any spans on the text are lost by toString().
		return mTextView.getText().toString();
	}
}
