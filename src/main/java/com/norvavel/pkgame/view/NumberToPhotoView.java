package com.norvavel.pkgame.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvavel.pkgame.Apis;

/**
 * Draws a number as a row of digit images. The images of a style are the drawables
 * "&lt;style&gt;_0" to "&lt;style&gt;_9".
 */
public class NumberToPhotoView {
	public static final String NUM_HEIGHT_TYPE_SP = "num_height_type_sp";

	/**
	 * Replaces the content of layout with one image per digit of number, size high: sp when
	 * sizeType is NUM_HEIGHT_TYPE_SP, else pixels. Other characters are skipped.
	 */
	public static void AddPhotoToView(Context context, LinearLayout layout, String number,
			String style, int size, String sizeType) {
		layout.removeAllViews();
		int height = size;
		if (NUM_HEIGHT_TYPE_SP.equals(sizeType)) {
			height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
					context.getResources().getDisplayMetrics());
		}
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (c < '0' || c > '9') {
				continue;
			}
			ImageView digit = new ImageView(context);
			digit.setAdjustViewBounds(true);
			digit.setImageResource(Apis.getResIdNew("drawable", style + "_" + c));
			digit.setContentDescription(String.valueOf(c));
			layout.addView(digit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					height));
		}
	}
}
