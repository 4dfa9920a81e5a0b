package com.syvotor.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.syvotor.gift.activity.MainTabActivity;
import com.syvotor.gift.activity.SplashActivity;
import com.syvotor.gift.api.ApiServer;
import com.zenvono.widget.ZenvoNoListView;

/**
 * The README's start command: the stub server comes up, Robolectric starts GiftApplication and the
 * launcher, SplashActivity hands over to MainTabActivity, and the first tab's screen is printed and
 * saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartAppTest {

	@BeforeClass
	public static void server() {
		ApiServer.start();
	}

	@Test
	public void startsFromTheLauncherToTheFirstTab() throws Exception {
		// a new ad: its picture shows and counts down, a tap opens its page, after 5 s the tabs open
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(android.os.Process.myTid(), GiftApplication.getMainThreadId());
		ImageView cover = splash.findViewById(R.id.cover);
		TextView count = splash.findViewById(R.id.tv_count);
		Ui.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable && count.getText().length() > 0);
		assertEquals(View.VISIBLE, cover.getVisibility());
		cover.performClick();
		assertEquals("http://h.giftapp.example/", shadowOf(splash).getNextStartedActivity().getDataString());
		assertTrue(Integer.parseInt(count.getText().toString()) < 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(MainTabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// the same ad on the next start: straight on
		final SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		Ui.waitFor(() -> (next[0] = shadowOf(again).getNextStartedActivity()) != null);
		assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(View.GONE, again.findViewById(R.id.cover).getVisibility());

		final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next[0]).setup().get();
		final ListView list = ((ZenvoNoListView) main.findViewById(R.id.page_listView)).getRefreshableView();
		Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

		// Robolectric's TabHost stand-in adds the tab buttons to the TabHost itself: put them in the
		// tab bar, where the phone has them, so the picture shows the bar.
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		while (tabs.getChildCount() > 1) {
			View indicator = tabs.getChildAt(1);
			tabs.removeViewAt(1);
			tabs.getTabWidget().addView(indicator, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		tabs.getTabWidget().setCurrentTab(0);
		Ui.waitFor(() -> !decor(main).isLayoutRequested());
		View decor = decor(main);
		System.out.println("Screen: " + Ui.texts(decor));
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(Ui.texts(decor).contains("推荐"));
		String tags = "";
		for (int i = 0; i < 4; i++) {
			tabs.setCurrentTab(i);
			tags += tabs.getCurrentTabTag() + " ";
		}
		assertEquals("game gift gain mine ", tags);
	}

	private static View decor(MainTabActivity main) {
		return main.getWindow().getDecorView();
	}
}
