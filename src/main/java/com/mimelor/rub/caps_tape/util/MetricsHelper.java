package com.mimelor.rub.caps_tape.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Helper class, which handles conversions between dp / sp and px
 */
public class MetricsHelper {

	/**
	 * Converts the given sp-value to px using the given context.
	 * 
	 * @param sp
	 *            the sp-value to convert to px
	 * @param context
	 *            the context, which gives the density of the display
	 * @return the value as px
	 */
	public static int spToPixel(float sp, Context context) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics());
		// Rounds to the nearest whole pixel instead of truncating, so 1.5 px becomes 2; for
		// example 14 sp at a font scale density of 1.5 gives 21 px.
		return Math.round(px);
	}

	/**
	 * Converts the given dp-value to px using the given context.
	 * 
	 * @param dp
	 *            the dp-value to convert to px
	 * @param context
	 *            the context, which gives the density of the display
	 * @return the value as px
	 */
	public static int dpToPixel(float dp, Context context) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
		return Math.round(px);
	}
}
