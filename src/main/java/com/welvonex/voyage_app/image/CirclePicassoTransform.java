/*
 * Adapts the shared circle crop to Picasso's Transformation interface, recycling the input once a
 * new bitmap replaces it.
 */
package com.welvonex.voyage_app.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Crops a Picasso image to a circle.
 */
public class CirclePicassoTransform implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap circle = CircleTransform.circleCrop(source);
		// Picasso expects the source to be recycled whenever a different bitmap is returned.
		if (circle != source) {
			source.recycle();
		}
		return circle;
	}

	@Override
	public String key() {
		// Picasso builds its cache keys from this string.
		return "circle";
	}
}
