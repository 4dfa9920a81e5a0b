/*
 * Draws a row of round page-indicator dots over an image view. setData stores the dot count and
 * the current index, and each draw lays the dots out leftwards from near the right edge. The
 * current dot is filled with the green_bg2 paint and the rest with the main_bg paint. Callers
 * invalidate after setData to repaint.
 */
package com.zenvono.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvotor.gift.R;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.framework.utils.PhoneUtil;

public class ImageViewCanvasRect extends ImageView {

    Paint greenPaint;
    Paint whitePaint;

    public ImageViewCanvasRect(Context context) {

        super(context);
        init();
    }

    public ImageViewCanvasRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        greenPaint = new Paint();
        whitePaint = new Paint();
        greenPaint.setAntiAlias(true);
        greenPaint.setColor(getResources().getColor(R.color.green_bg2));
        greenPaint.setStrokeWidth(5);

        whitePaint.setAntiAlias(true);
        whitePaint.setColor(getResources().getColor(R.color.main_bg));
        whitePaint.setStrokeWidth(5);

    }

    public static int rect_length = 12;

    @Override
    public void draw(Canvas canvas) {

        // The shared static dot size is recomputed as 7 dp on every draw, so the initial 12 is
        // replaced before it is used.
        rect_length = PhoneUtil.dip2px(getContext(), 7);
        int[] location = new int[2];
        getLocationOnScreen(location);
        width = this.getWidth();
        height = this.getHeight();
        LogUtil.d("yeying", " " + this.getHeight() + " " + this.getWidth() + " " + location[0] + " " + location[1]);

        // Dots are centered vertically: with a height of 40 and a size of 14, top is 13 and bottom
        // is 27.
        int top = height / 2 - rect_length / 2;

        int bottom = top + rect_length;

        int right = width - PhoneUtil.dip2px(getContext(), 10);

        // With size 0 the loop draws no dots.
        for (int i = size - 1; i >= 0; i--) {

            // horizontal center of the i-th dot, counted leftwards from the right edge
            int center = right - i * 2 * rect_length;

            // Centers are 2 × rect_length apart, leaving one dot width of gap: with right = 700
            // and rect_length = 14, dot 0 spans 693–707 and dot 1 spans 665–679.
            RectF rect = new RectF(center - rect_length / 2, top, center + rect_length / 2, bottom);
            if (i == pos) {
                canvas.drawOval(rect, greenPaint);
            } else {
                canvas.drawOval(rect, whitePaint);
            }

        }

        super.draw(canvas);
    }

    private int size;
    private int pos;
    private int width;
    private int height;

    public void setData(int pos, int size) {
        this.pos = pos;
        this.size = size;
    }
}
