/*
 * Draws the ImageView's drawable as a centred circle with an optional ring, replacing ImageView's
 * own drawing because super.onDraw is never called, so scaleType and the image matrix play no
 * part. The constructor reads the ring's width and colour once. Each onDraw turns the current
 * drawable into a bitmap, sizes a radius that leaves room for the ring, then paints the bitmap
 * through a shader whose matrix scales it to cover the circle.
 */
package com.syvotor.gift.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvotor.gift.R;

/**
 * An ImageView that shows its picture cropped to a circle, with an optional ring
 * (attributes circle_border_width, circle_border_color).
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();
	private int borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// defStyle goes in as the default style attribute. A missing width gives 0, which means no
		// ring, and a missing colour gives black.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_circle_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_circle_border_color, Color.BLACK));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		// The stroke is as wide as the band reserved outside the radius in onDraw, so the ring
		// fills that band exactly.
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A bitmap is made on every draw, and drawables that are not BitmapDrawable are
		// re-rendered into a new bitmap each time.
		Bitmap bitmap = toBitmap(getDrawable());
		if (bitmap == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius leaves borderWidth for the ring. For a 200x120 view with a 4px border:
		// cx=100, cy=60, radius=56.
		float radius = Math.min(cx, cy) - borderWidth;
		if (radius <= 0) {
			return;
		}
		// scale the picture to cover the circle, centred
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		// The larger of the two ratios makes the shorter side fill the diameter. For a 300x200
		// bitmap and radius 56: max(0.373, 0.56)=0.56, giving 168x112, shifted by (100-84, 60-56)
		// = (16, 4).
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		// CLAMP repeats edge pixels past the bitmap, but the scaling above already covers the
		// whole circle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
		if (borderWidth > 0) {
			// The stroke is centred at radius+border/2, so it covers radius to radius+border. In
			// the example that is 56 to 60, which reaches the view's shorter edge.
			canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
		}
	}

	/**
	 * A BitmapDrawable gives up its own bitmap. Any other drawable is rendered at its intrinsic
	 * size, clamped to at least 1px, so one with no intrinsic size becomes a 1x1 bitmap that the
	 * shader stretches.
	 */
	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// This changes the drawable's own bounds as a side effect of the conversion.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
