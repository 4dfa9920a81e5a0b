package com.syvotor.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLDecoder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.syvotor.gift.activity.EventDetailsActivity;
import com.syvotor.gift.activity.GameActivity;
import com.syvotor.gift.activity.GiftWebViewActivity;
import com.syvotor.gift.activity.IntegralActivity;
import com.syvotor.gift.activity.MainTabActivity;
import com.syvotor.gift.activity.PacketActivity;
import com.syvotor.gift.activity.SignActivity;
import com.syvotor.gift.api.ApiServer;

/** The web screens: each hands its WebView the right page; two share to the share sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPagesTest.PostRecordingWebView.class)
public class WebPagesTest {

	/** Robolectric's WebView keeps what loadUrl got but drops a postUrl: this one keeps that too. */
	@Implements(WebView.class)
	public static class PostRecordingWebView extends ShadowWebView {
		String postedUrl;
		byte[] postData;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			postedUrl = url;
			postData = data;
		}
	}

	@BeforeClass
	public static void server() {
		ApiServer.start();
	}

	@Test
	public void activityTabShowsLoadingUntilItsPageFinishes() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(2); // a tap on the tab (Robolectric's TabHost has no tab views to tap)
		Ui.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(MainTabActivity.GAIN) != null);
		View page = main.getSupportFragmentManager().findFragmentByTag(MainTabActivity.GAIN).getView();
		WebView web = page.findViewById(R.id.wv_ac_detail);
		View empty = page.findViewById(R.id.empty_view);
		assertEquals("http://h.giftapp.example", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.iv_share).getVisibility());
		// the engine's page events
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://h.giftapp.example", null);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.VISIBLE, empty.findViewById(R.id.loading).getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://h.giftapp.example");
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void gameIntegralAndPacketPagesGoBackInThePageFirst() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Intent game = click(main, R.id.ll_game);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		checkPage(Robolectric.buildActivity(GameActivity.class, game).setup().get(), "http://m.giftsite.example/xiaoyouxi/");
		checkPage(Robolectric.buildActivity(IntegralActivity.class).setup().get(), "http://m.gift.example/xiaoyouxi/");
		checkPage(Robolectric.buildActivity(PacketActivity.class).setup().get(), "http://m.games.example/xiaoyouxi/");
		IntegralActivity integral = Robolectric.buildActivity(IntegralActivity.class).setup().get();
		integral.findViewById(R.id.back).performClick(); // the title bar's 返回
		assertTrue(integral.isFinishing());
	}

	private static void checkPage(Activity page, String url) {
		WebView web = page.findViewById(R.id.wv_game);
		assertEquals("游戏", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).setCanGoBack(true);
		pressBack(page);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadowOf(web).setCanGoBack(false);
		pressBack(page);
		assertTrue(page.isFinishing());
	}

	@Test
	public void signPagePostsTheEncryptedUserid() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Intent open = click(main, R.id.ll_sign_in);
		SignActivity sign = Robolectric.buildActivity(SignActivity.class, open).setup().get();
		PostRecordingWebView web = Shadow.extract(sign.findViewById(R.id.my_webView));
		assertEquals("http://api.example/index.php?m=content&c=newapi&a=qd", web.postedUrl);
		String body = new String(web.postData, "UTF-8");
		assertTrue(body, body.startsWith("p="));
		// nobody is logged in: {"userid":"0"} fits one block of the page's 1024-bit key
		assertEquals(128, Base64.decode(URLDecoder.decode(body.substring(2), "UTF-8"), Base64.DEFAULT).length);
	}

	@Test
	public void carouselPageShowsItsTitlePageAndShares() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Ui.waitFor(() -> carouselPage(main, GiftWebViewActivity.class) != null);
		Intent open = carouselPage(main, GiftWebViewActivity.class);
		GiftWebViewActivity page = Robolectric.buildActivity(GiftWebViewActivity.class, open).setup().get();
		assertEquals("周年庆活动", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://h.giftapp.example/event/1.html", shadowOf((WebView) page.findViewById(R.id.my_webView)).getLastLoadedUrl());
		page.findViewById(R.id.iv_share).performClick();
		assertShared("我在手游礼包领取了周年庆活动礼包大家快来下载吧http://fahao.gift.example/\nhttp://www.example/pic/focus2.png");
	}

	@Test
	public void eventPageLoadsItsUrlAndShares() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class)
				.putExtra("url", "http://h.giftapp.example/event/7").putExtra("imgurl", "http://h.giftapp.example/event/7.png")
				.putExtra("name", "夏日狂欢");
		EventDetailsActivity page = Robolectric.buildActivity(EventDetailsActivity.class, open).setup().get();
		assertEquals("http://h.giftapp.example/event/7", shadowOf((WebView) page.findViewById(R.id.wv_ac_detail)).getLastLoadedUrl());
		page.findViewById(R.id.iv_share).performClick();
		assertShared("我在礼包乐园参加了夏日狂欢活动大家快来参加吧\nhttp://h.giftapp.example/event/7.png");
	}

	private static void pressBack(Activity page) {
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Clicks a view of the home tab once it shows and returns the screen that opens. */
	private static Intent click(Activity main, int id) {
		Ui.waitFor(() -> main.findViewById(id) != null);
		drainStarted();
		main.findViewById(id).performClick();
		return drainStarted();
	}

	/** Taps the carousel's pictures until one opens the given screen (null if none does yet). */
	private static Intent carouselPage(Activity main, Class<?> screen) {
		ViewGroup pager = main.findViewById(R.id.pager);
		if (pager == null) {
			return null;
		}
		for (int i = 0; i < pager.getChildCount(); i++) {
			drainStarted();
			pager.getChildAt(i).performClick();
			Intent open = drainStarted();
			if (open != null && screen.getName().equals(open.getComponent().getClassName())) {
				return open;
			}
		}
		return null;
	}

	private static void assertShared(String text) {
		Intent chooser = drainStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The last screen started since the previous call. */
	private static Intent drainStarted() {
		Intent last = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			last = i;
		}
		return last;
	}
}
