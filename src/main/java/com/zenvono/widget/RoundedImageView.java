/*
 * Clips the image to a rounded rectangle or an oval covering the whole view, then strokes an
 * optional border inside the same bounds. The constructor reads every attribute once into final
 * fields. onDraw rebuilds the clip path for the current size on each draw, lets ImageView draw
 * inside the clip, and then draws the border outside the clip.
 */
package com.zenvono.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvotor.gift.R;

/**
 * ImageView drawn with rounded corners (corner_radius), or as an oval (oval), with an optional
 * border (border_width, border_color). Attributes: R.styleable.RoundedImageView.
 */
public class RoundedImageView extends ImageView {

	private final float cornerRadius;
	private final float borderWidth;
	private final boolean oval;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK));
		oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		// clipPath is not drawn by the hardware renderer before API 18
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Before API 18 the view is forced onto a software layer so that clipPath takes
			// effect.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		if (oval) {
			clipPath.addOval(rect, Path.Direction.CW);
		} else {
			clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		// Saving and restoring around the clip keeps it from cutting off the border drawn
		// afterwards.
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);

		if (borderWidth > 0) {
			// Half-width inset keeps the whole stroke inside the view. For a 4px border, the rect
			// shrinks by 2 on each side and the stroke spans 0 to 4px from each edge.
			rect.inset(borderWidth / 2, borderWidth / 2);
			if (oval) {
				canvas.drawOval(rect, borderPaint);
			} else {
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
			}
		}
	}
}
