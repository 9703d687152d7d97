/*
 * Converts dp to pixels using the device's display metrics.
 */
package com.tencent.mna.ztsdk.database;

import android.content.Context;
import android.util.TypedValue;

/**
 * 用于dp到px的转换。
 */
public class DensityUtils {

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public static int dpToPx(Context context, float dp) {
		// The cast truncates, so 1.5dp at density 1.5 gives 2.25, returned as 2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
