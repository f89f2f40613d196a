/*
 * Measures an ImageView so its height keeps the drawable's width-to-height ratio at whatever width
 * the parent gives.
 */
package com.welvonex.voyage_app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its image's shape at the width it is given.
 */
public class ScaledImageView extends ImageView {

	public ScaledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// No drawable, or one with no positive intrinsic width, falls back to normal measuring and
		// avoids dividing by zero.
		if (d != null && d.getIntrinsicWidth() > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Multiplying before dividing keeps integer precision: width 600 with a 400x300
			// drawable gives 600*300/400 = 450.
			setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
