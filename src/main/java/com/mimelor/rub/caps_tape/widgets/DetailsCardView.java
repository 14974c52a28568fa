package com.mimelor.rub.caps_tape.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.util.MetricsHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class implementing a custom View for showing details in a header - content design.
 * 
 */
public class DetailsCardView extends FrameLayout {

	/** Default text size (in SP). */
	private static final float DEFAULT_HEADER_TEXT_SIZE = 22f;

	/** Default text size (in SP). */
	private static final float DEFAULT_CONTENT_TEXT_SIZE = 14f;

	/** Id for the light text style */
	private static final int TEXT_STYLE_CONDENSED = 1;

	/** Id for the bold text style */
	private static final int TEXT_STYLE_BOLD = 2;

	/** Id for the normal text style */
	private static final int TEXT_STYLE_NORMAL = 3;

	/** The {@link Context}. */
	private Context mContext;

	/** The header {@link TextView}. */
	private TextView header;

	/** The content {@link TextView}. */
	private TextView content;

	/** The current text size for the header. */
	private float textSizeHeader;

	/** The current text size for the content. */
	private float textSizeContent;

	/** The current text style for the header. */
	private int textStyleHeader;

	/** The current text style for the content. */
	private int textStyleContent;

	/** Info if the content should be visible at the beginning. */
	private boolean showContent;

	/**
	 * Default Constructor. Creates a new instance of {@link DetailsCardView}.
	 * 
	 * @param context
	 *            the Context
	 */
	public DetailsCardView(Context context) {
		super(context);

		// The defaults must be set before init(), which applies the sizes, styles and content
		// visibility.
		setDefaultValues(context);
		init(context);
	}

	/**
	 * Constructor for XML-defined layouts. Creates a new instance of {@link DetailsCardView}.
	 * 
	 * @param context
	 *            the Context
	 * @param attrs
	 *            the AttributeSet
	 */
	public DetailsCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructor for XML-defined layouts. Creates a new instance of {@link DetailsCardView}.
	 * 
	 * @param context
	 *            the Context
	 * @param attrs
	 *            the AttributeSet
	 * @param defStyle
	 *            the style of the view.
	 */
	public DetailsCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.DetailsCardView, 0, 0);

		textSizeHeader = styledAttributes.getDimension(R.styleable.DetailsCardView_detailHeaderSize,
				MetricsHelper.spToPixel(DEFAULT_HEADER_TEXT_SIZE, context));
		// getDimension returns pixels, so the defaults are converted to pixels too. This keeps
		// both sources in the same unit.
		textSizeContent = styledAttributes.getDimension(
				R.styleable.DetailsCardView_detailTextSize,
				MetricsHelper.spToPixel(DEFAULT_CONTENT_TEXT_SIZE, context));
		textStyleHeader = styledAttributes.getInt(R.styleable.DetailsCardView_detailHeaderStyle,
				TEXT_STYLE_CONDENSED);
		textStyleContent = styledAttributes.getInt(R.styleable.DetailsCardView_detailTextStyle,
				TEXT_STYLE_NORMAL);
		showContent = styledAttributes.getBoolean(R.styleable.DetailsCardView_detailTextVisible,
				true);
		styledAttributes.recycle();

		// Runs after every attribute is read, because init() applies all of them.
		init(context);
	}

	/**
	 * Sets the default values.
	 * 
	 * @param context
	 *            the {@link Context}
	 */
	private void setDefaultValues(Context context) {
		textSizeHeader = MetricsHelper.spToPixel(DEFAULT_HEADER_TEXT_SIZE, context);
		textSizeContent = MetricsHelper.spToPixel(DEFAULT_CONTENT_TEXT_SIZE, context);
		textStyleHeader = TEXT_STYLE_CONDENSED;
		textStyleContent = TEXT_STYLE_NORMAL;
		showContent = true;
	}

	/**
	 * Initialization method for all constructors.
	 * 
	 * @param context
	 *            the Context
	 */
	private void init(Context context) {
		mContext = context;

		final LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.details_card_view, this);

		header = (TextView) findViewById(R.id.header);
		setTextStyle(header, textStyleHeader);
		setTextSize(header, textSizeHeader);
		content = (TextView) findViewById(R.id.content);
		setTextStyle(content, textStyleContent);
		setTextSize(content, textSizeContent);

		// showContent only affects the initial state. A later setContentText with non-empty text
		// makes the content visible again.
		if (!showContent) {
			hideContent();
		}
	}

	/**
	 * Sets the header text.
	 * 
	 * @param text
	 *            the text to be set
	 */
	public void setHeaderText(String text) {
		// text must not be null. An empty string hides the header. Non-empty text shows it again
		// only if it was GONE, so an INVISIBLE header stays invisible.
		if (text.isEmpty()) {
			hideHeader();
		} else if (header.getVisibility() == View.GONE) {
			showHeader();
		}

		header.setText(text);
	}
	
	/**
	 * Makes the whole header text a link to the given {@link Uri}.
	 * 
	 * @param link
	 *            the link target
	 */
	public void setHeaderLink(final Uri link){
		// The matched text is ignored; every match links to the same target.
		Linkify.TransformFilter transformFilter = new Linkify.TransformFilter() {

			@Override
			public String transformUrl(Matcher match, String url) {
				return link.toString();
			}
		};

		// The pattern "." matches each single character, so every character becomes a link to the
		// target and the whole header is clickable. Links are added to the current text, so a
		// later setHeaderText replaces them.
		Pattern pattern= Pattern.compile(".");
		String httpPrefix = "";
		Linkify.addLinks(header, pattern, httpPrefix, null,
			transformFilter);
	}

	/**
	 * Returns the header text.
	 * 
	 * @return the header text
	 */
	public String getHeaderText() {
		return header.getText().toString();
	}

	/**
	 * Sets the content text.
	 * 
	 * @param text
	 *            the text to be set
	 */
	public void setContentText(String text) {
		if (text.isEmpty()) {
			hideContent();
		} else if (content.getVisibility() == View.GONE) {
			showContent();
		}

		content.setText(text);
		// Must follow setText, because the links are added to the text already set. Only web URLs
		// are linked.
		Linkify.addLinks(content, Linkify.WEB_URLS);
	}

	/**
	 * Returns the content text.
	 * 
	 * @return the content text
	 */
	public String getContentText() {
		return content.getText().toString();
	}

	/**
	 * Hides the content {@link View}.
	 */
	public void hideContent() {
		content.setVisibility(View.GONE);
	}

	/**
	 * Shows the content {@link View}.
	 */
	public void showContent() {
		content.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the header {@link View}.
	 */
	public void hideHeader() {
		header.setVisibility(View.GONE);
	}

	/**
	 * Shows the header {@link View}.
	 */
	public void showHeader() {
		header.setVisibility(View.VISIBLE);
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
		switch (style) {
		case TEXT_STYLE_CONDENSED:
			// The font is loaded from assets on every call.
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
	 * Sets the text size for the given {@link TextView}.
	 * 
	 * @param textView
	 *            the {@link TextView}
	 * @param textSize
	 *            the text size to set
	 */
	private void setTextSize(TextView textView, float textSize) {
		// Sizes are stored in pixels, whether they come from getDimension or spToPixel, so they
		// are applied as px. Applying them as sp would scale them twice: 44 px would become 88 px
		// at a scale of 2.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
}
