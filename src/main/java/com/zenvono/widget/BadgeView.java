/*
 * Styles a TextView once, in its constructor, as a badge with an oval red GradientDrawable
 * background and bold white 10sp centred text. The oval follows the view's bounds, so it is only a
 * circle when width equals height. setBackgroundDrawable is the older name of setBackground.
 */
package com.zenvono.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.syvotor.gift.R;

/**
 * 角标: a small count in white on a red round background.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(getResources().getColor(R.color.zenvono_red));
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
	}
}
