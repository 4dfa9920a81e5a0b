/*
 * Drives the recommended-games flow against the stub API. MainTabActivity's request 101 is caught
 * by Robolectric, the real RecommendGameActivity is built from that intent, and its result code is
 * fed back. The download screen MainTabActivity then starts is built from the intent it returns.
 * Each test waits for row buttons to switch to the install label, checks progress and size text,
 * taps install to see the installer intent, and reopens the screen to see finished downloads kept.
 * started() empties Robolectric's queue of started screens, so each read sees only what the last
 * step started.
 */
package com.syvotor.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvotor.gift.activity.DownLoadActivity;
import com.syvotor.gift.activity.MainTabActivity;
import com.syvotor.gift.activity.RecommendGameActivity;
import com.syvotor.gift.api.ApiServer;
import com.syvotor.gift.util.AppUtil;

/**
 * The recommended games: RecommendGameActivity answers MainTabActivity's request
 * 101 and DownLoadActivity downloads the chosen game, or all three, from stubs/api.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendGamesTest {

	/**
	 * Index n of every array below belongs to game n+1, so ROW[1], BUTTON[1], BAR[1], PROGRESS[1]
	 * and SIZE[1] are all the second game's views.
	 */
	private static final int[] ROW = { R.id.syvotor_ll_game1, R.id.syvotor_ll_game2, R.id.syvotor_ll_game3 };
	private static final int[] BUTTON = { R.id.syvotor_tv_game1_down, R.id.syvotor_tv_game2_down, R.id.syvotor_tv_game3_down };
	private static final int[] BAR = { R.id.game1_pb_progress, R.id.game2_pb_progress, R.id.game3_pb_progress };
	private static final int[] PROGRESS = { R.id.syvotor_tv_game1_progress, R.id.syvotor_tv_game2_progress, R.id.syvotor_tv_game3_progress };
	private static final int[] SIZE = { R.id.syvotor_tv_game1_size, R.id.syvotor_tv_game2_size, R.id.syvotor_tv_game3_size };

	@BeforeClass
	public static void server() {
		ApiServer.start();
	}

	@Test
	public void chosenGameDownloadsInstallsAndShowsDoneNextTime() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Intent download = recommend(main, R.id.syvotor_tv_game2_down);
		// The second game's button gives a "data" extra of 2, and the install-all button below
		// gives 4. That value decides which rows the download screen shows.
		assertEquals(2, download.getIntExtra("data", 0));

		DownLoadActivity screen = Robolectric.buildActivity(DownLoadActivity.class, download).setup().get();
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), rows(screen));
		// The button shows the install label only once the file is complete, so this wait marks
		// the end of the download.
		Ui.waitFor(() -> "安装".equals(button(screen, 1).getText().toString()));
		assertEquals("龙域争霸", ((TextView) screen.findViewById(R.id.syvotor_tv_game2_name)).getText().toString());
		assertEquals(100, ((ProgressBar) screen.findViewById(BAR[1])).getProgress());
		assertEquals("100.0%", text(screen, PROGRESS[1]));
		// megabytes() checks the size text's format and returns the total after the slash, which
		// must be positive after a completed download.
		assertTrue(text(screen, SIZE[1]), megabytes(screen, 1) > 0);
		// Drains the screens started so far, so that assertInstaller reads only the intent the
		// install tap starts.
		started();
		button(screen, 1).performClick();
		assertInstaller(AppUtil.getRootPath() + "/game2.apk");

		// A fresh screen for the same intent must start in the done state with no wait: install
		// label, done progress text and a clickable button.
		DownLoadActivity again = Robolectric.buildActivity(DownLoadActivity.class, download).setup().get();
		assertEquals("安装", button(again, 1).getText().toString());
		assertEquals("下载完成", text(again, PROGRESS[1]));
		assertTrue(button(again, 1).isClickable());
	}

	@Test
	public void installAllDownloadsTheThreeGames() {
		// a phone with storage mounted, where the start made the app's folder (Robolectric has none)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppUtil.ensureAppFolders();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Intent download = recommend(main, R.id.syvotor_bt_install);
		assertEquals(4, download.getIntExtra("data", 0));

		DownLoadActivity screen = Robolectric.buildActivity(DownLoadActivity.class, download).setup().get();
		assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE), rows(screen));
		// Rows finish independently, so each button is waited on in turn. n is a final copy of i
		// that the lambda can capture.
		for (int i = 0; i < 3; i++) {
			final int n = i;
			Ui.waitFor(() -> "安装".equals(button(screen, n).getText().toString()));
			assertEquals("下载完成", text(screen, PROGRESS[n]));
			assertTrue(button(screen, n).isClickable());
			assertTrue(text(screen, SIZE[n]), megabytes(screen, n) > 0);
		}
		started();
		// Tapping the third row's button must start the installer for game3.apk, so the button is
		// bound to its own row's file.
		button(screen, 2).performClick();
		assertInstaller(AppUtil.getRootPath() + "/game3.apk");

		DownLoadActivity again = Robolectric.buildActivity(DownLoadActivity.class, download).setup().get();
		for (int i = 0; i < 3; i++) {
			assertEquals("下载完成", text(again, PROGRESS[i]));
		}
	}

	/**
	 * Opens the recommended games for request 101 as MainTabActivity expects, checks what they show,
	 * taps one choice and hands its result back; returns the download screen MainTabActivity opens.
	 */
	private static Intent recommend(MainTabActivity main, int choice) {
		GiftApplication app = GiftApplication.getApplication();
		// The recommendation screen shows the games GiftApplication holds, so the test waits until
		// game3 is set before opening it.
		Ui.waitFor(() -> app.game3 != null);
		main.startActivityForResult(new Intent(main, RecommendGameActivity.class), 101);
		// Robolectric records the request instead of starting the screen. The recorded intent
		// builds the real screen, and later routes its result back to MainTabActivity.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		RecommendGameActivity games = Robolectric.buildActivity(RecommendGameActivity.class, request.intent).setup().get();
		assertEquals(Arrays.asList("星辰传说", "龙域争霸", "8620人已安装", "三国群英志", "5311人已安装"),
				Arrays.asList(text(games, R.id.syvotor_tv_game1_name), text(games, R.id.syvotor_tv_game2_name),
						text(games, R.id.syvotor_tv_game2_count), text(games, R.id.syvotor_tv_game3_name),
						text(games, R.id.syvotor_tv_game3_count)));
		// A tap on a choice sets the result code and finishes the screen. The result is passed
		// back with null data, so the code alone carries the choice that reaches the "data" extra.
		games.findViewById(choice).performClick();
		assertTrue(games.isFinishing());
		// Clears earlier starts so the intent returned below is only what MainTabActivity starts
		// on receiving the result.
		started();
		shadowOf(main).receiveResult(request.intent, shadowOf(games).getResultCode(), null);
		return started();
	}

	private static List<Integer> rows(DownLoadActivity screen) {
		return Arrays.asList(screen.findViewById(ROW[0]).getVisibility(), screen.findViewById(ROW[1]).getVisibility(),
				screen.findViewById(ROW[2]).getVisibility());
	}

	private static Button button(DownLoadActivity screen, int n) {
		return screen.findViewById(BUTTON[n]);
	}

	/** The whole size that a row shows, "done MB/whole MB", whose done part has at most two decimals. */
	private static double megabytes(DownLoadActivity screen, int n) {
		String size = text(screen, SIZE[n]);
		// The pattern constrains only the done part before "MB/". The total part is checked only
		// by the parse below, which throws if it is not a number.
		assertTrue(size, size.matches("\\d+(\\.\\d{1,2})?MB/.*"));
		// Takes the text between the slash and the trailing "MB". For "1.25MB/3.4MB" the slash is
		// at index 6, so substring(7, 10) gives "3.4" and the method returns 3.4.
		return Double.parseDouble(size.substring(size.indexOf('/') + 1, size.length() - "MB".length()));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void assertInstaller(String apk) {
		Intent install = started();
		// An install is a VIEW intent with the Android package-archive MIME type, whose data path
		// is the downloaded file under AppUtil's root path.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk, install.getData().getPath());
	}

	/** The last screen started since the previous call. */
	private static Intent started() {
		Intent last = null;
		// Robolectric queues every started activity; the loop empties the queue and keeps the
		// last. The result is null when nothing was started since the previous call.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			last = i;
		}
		return last;
	}
}
