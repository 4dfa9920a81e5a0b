package com.syvotor.gift.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws the characters of the captcha: each one on its own small picture, in a random colour and
 * slant over a few noise lines.
 */
public class Code {

	private static final int SIZE = 60;
	private static Code instance;

	private final Random random = new Random();
	private char code;

	public static synchronized Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	/**
	 * Draws c on a new picture; getCode() then returns c.
	 */
	public Bitmap createBitmap(char c) {
		code = c;
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(230 + random.nextInt(26), 230 + random.nextInt(26), 230 + random.nextInt(26)));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int i = 0; i < 3; i++) {
			paint.setColor(randomColor());
			paint.setStrokeWidth(1);
			canvas.drawLine(random.nextInt(SIZE), random.nextInt(SIZE), random.nextInt(SIZE), random.nextInt(SIZE), paint);
		}
		paint.setColor(randomColor());
		paint.setTextSize(SIZE * 0.6f);
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.rotate(random.nextInt(31) - 15, SIZE / 2f, SIZE / 2f);
		canvas.drawText(String.valueOf(c), SIZE / 2f, SIZE / 2f - (paint.ascent() + paint.descent()) / 2, paint);
		return bitmap;
	}

	/**
	 * @return the character drawn by the last createBitmap
	 */
	public char getCode() {
		return code;
	}

	/**
	 * Joins the pictures side by side into one.
	 */
	public Bitmap synthesisBitmap(Bitmap b1, Bitmap b2, Bitmap b3, Bitmap b4) {
		Bitmap[] parts = { b1, b2, b3, b4 };
		int width = 0;
		int height = 0;
		for (Bitmap b : parts) {
			width += b.getWidth();
			height = Math.max(height, b.getHeight());
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		int left = 0;
		for (Bitmap b : parts) {
			canvas.drawBitmap(b, left, 0, null);
			left += b.getWidth();
		}
		return result;
	}

	private int randomColor() {
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
