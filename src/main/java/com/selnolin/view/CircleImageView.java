/*
 * ImageView that draws a bitmap drawable clipped to a circle. onDraw scales the bitmap so its
 * shorter side matches the view's shorter side, then paints a circle filled with the bitmap
 * through a shader. Any other drawable, or a view not laid out yet, falls back to ImageView's own
 * drawing.
 */
package com.selnolin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// A zero width means no layout has happened yet; then size would be 0 and the circle
		// empty, so normal drawing is used.
		if (!(drawable instanceof BitmapDrawable) || getWidth() == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		float size = Math.min(getWidth(), getHeight());
		// Shorter side to shorter side: for a 100x120 view and a 200x300 bitmap, size = 100 and
		// scale = 100/200 = 0.5, so the bitmap draws at 100x150.
		float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
		matrix.setScale(scale, scale);
		// CLAMP repeats the edge pixels instead of tiling where the shader reaches past the
		// bitmap.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// The circle sits in the top-left size-by-size square, with radius size/2; in the example
		// above, centre (50, 50) and radius 50.
		canvas.drawCircle(size / 2, size / 2, size / 2, paint);
	}
}
