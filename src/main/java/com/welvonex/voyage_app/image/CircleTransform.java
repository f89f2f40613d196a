/*
 * Crops a bitmap to its centred largest square, then paints that square through a circular mask.
 * Glide calls transform, and the Picasso adapter in the same package reuses the static circleCrop.
 * Neither the pool nor the requested size is used, so the output side is always the source's
 * shorter side.
 */
package com.welvonex.voyage_app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops a Glide image to a circle.
 */
public class CircleTransform extends BitmapTransformation {

	public CircleTransform(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return circleCrop(toTransform);
	}

	static Bitmap circleCrop(Bitmap source) {
		// For a 300x200 source, size is 200 and the square starts at x = (300 - 200) / 2 = 50, y =
		// 0, which keeps the centre.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
		// ARGB_8888 has an alpha channel, so the corners outside the circle stay transparent.
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		// r is half the side, so a circle centred at (r, r) touches all four edges.
		float r = size / 2f;
		new Canvas(result).drawCircle(r, r, r, paint);
		return result;
	}

	@Override
	public String getId() {
		// The class name is the Glide cache id, so every instance shares the same cached results.
		return getClass().getName();
	}
}
