package com.syvotor.gift;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * CheckActivity's captcha, solved as a user solves it: look at each of the four characters of the
 * big picture, find the tile that shows the same character (whatever its colour, slant and noise
 * lines) and tap it. Pictures hold real pixels only under {@code @GraphicsMode(NATIVE)}.
 */
final class Captcha {

	private static final int[] TILES = { R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7,
			R.id.iv_8, R.id.iv_9 };

	private Captcha() {
	}

	/**
	 * Waits for the captcha to show, then taps the four tiles the big picture asks for. Where a
	 * character was misread, asks for another picture (看不清？换一张), as a user does.
	 */
	static void solve(Activity check) {
		for (int attempt = 0; attempt < 3 && !check.isFinishing(); attempt++) {
			if (attempt > 0) {
				final Object old = ((ImageView) check.findViewById(R.id.iv_verify)).getDrawable();
				check.findViewById(R.id.tv_retry).performClick();
				Ui.waitFor(() -> ((ImageView) check.findViewById(R.id.iv_verify)).getDrawable() != old);
			}
			for (int tile : tiles(check)) {
				check.findViewById(tile).performClick();
			}
			Ui.waitFor(() -> true);
		}
	}

	/** Waits for the captcha to show; the ids of the four tiles the big picture asks for, in order. */
	static int[] tiles(final Activity check) {
		final ImageView verify = (ImageView) check.findViewById(R.id.iv_verify);
		Ui.waitFor(() -> verify.getDrawable() instanceof BitmapDrawable);
		Bitmap target = ((BitmapDrawable) verify.getDrawable()).getBitmap();
		int w = target.getWidth() / 4;
		int h = target.getHeight();
		boolean[][] tiles = new boolean[TILES.length][];
		for (int i = 0; i < TILES.length; i++) {
			tiles[i] = ink(((BitmapDrawable) ((ImageView) check.findViewById(TILES[i])).getDrawable()).getBitmap());
		}
		int[] answer = new int[4];
		for (int k = 0; k < 4; k++) {
			boolean[] part = ink(Bitmap.createBitmap(target, k * w, 0, w, h));
			int best = 0;
			double bestScore = -1;
			for (int i = 0; i < tiles.length; i++) {
				double score = likeness(part, tiles[i], w, h);
				if (score > bestScore) {
					bestScore = score;
					best = i;
				}
			}
			answer[k] = TILES[best];
		}
		return answer;
	}

	/** The pixels of the character: those near its colour, the commonest dark colour of the picture. */
	private static boolean[] ink(Bitmap b) {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		java.util.Map<Integer, Integer> counts = new java.util.HashMap<Integer, Integer>();
		int colour = 0;
		for (int p : px) {
			if (Math.max(r(p), Math.max(g(p), bl(p))) < 170 && counts.merge(p, 1, Integer::sum) > counts.getOrDefault(colour, 0)) {
				colour = p;
			}
		}
		boolean[] mask = new boolean[px.length];
		for (int i = 0; i < px.length; i++) {
			mask[i] = Math.abs(r(px[i]) - r(colour)) + Math.abs(g(px[i]) - g(colour)) + Math.abs(bl(px[i]) - bl(colour)) < 90;
		}
		return mask;
	}

	/** Best overlap (intersection over union) of two characters, turning one about the centre. */
	private static double likeness(boolean[] a, boolean[] b, int w, int h) {
		double best = 0;
		for (int deg = -32; deg <= 32; deg += 2) {
			double cos = Math.cos(Math.toRadians(deg));
			double sin = Math.sin(Math.toRadians(deg));
			int both = 0;
			int either = 0;
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					double dx = x - w / 2.0;
					double dy = y - h / 2.0;
					int sx = (int) Math.round(w / 2.0 + dx * cos - dy * sin);
					int sy = (int) Math.round(h / 2.0 + dx * sin + dy * cos);
					boolean inB = sx >= 0 && sy >= 0 && sx < w && sy < h && b[sy * w + sx];
					both += a[y * w + x] && inB ? 1 : 0;
					either += a[y * w + x] || inB ? 1 : 0;
				}
			}
			best = Math.max(best, either == 0 ? 0 : (double) both / either);
		}
		return best;
	}

	private static int r(int p) {
		return (p >> 16) & 0xff;
	}

	private static int g(int p) {
		return (p >> 8) & 0xff;
	}

	private static int bl(int p) {
		return p & 0xff;
	}
}
