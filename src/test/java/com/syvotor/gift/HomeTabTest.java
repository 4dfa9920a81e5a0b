/*
 * Robolectric tests cover the home tab: paging and refreshing the gift list, the offline retry
 * view, the latest-claims ticker, the carousel, claiming through the captcha, the recommend page,
 * the exit dialog and switching tabs. Most tests start from start(), which waits for the first ten
 * rows. layout() then measures the window on a 480 by 8000 frame, so every loaded row becomes a
 * list child that shownRows, claimable, button and footer can see. A captcha is driven by taking
 * the intent started for result, building CheckActivity from it, and handing its result code and
 * data back with receiveResult. PhoneUtil is initialised before each test, and the server is
 * started once for the class.
 */
package com.syvotor.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.syvotor.gift.activity.CheckActivity;
import com.syvotor.gift.activity.GameActivity;
import com.syvotor.gift.activity.GiftDetailActivity;
import com.syvotor.gift.activity.GiftWebViewActivity;
import com.syvotor.gift.activity.MainTabActivity;
import com.syvotor.gift.activity.RecommendActivity;
import com.syvotor.gift.activity.RelationGiftActivity;
import com.syvotor.gift.activity.SearchActivity;
import com.syvotor.gift.activity.SignActivity;
import com.syvotor.gift.activity.TaohaoActivity;
import com.syvotor.gift.activity.WeedOutGiftActivity;
import com.syvotor.gift.api.ApiServer;
import com.syvotor.gift.fragment.AllGameFragment;
import com.syvotor.gift.fragment.GiftRecommendFragment;
import com.zenvono.framework.utils.PhoneUtil;
import com.zenvono.widget.ZenvoNoListView;

/** The home tab, the recommend page, claiming through the captcha, leaving, switching tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest {

	@BeforeClass
	public static void server() {
		// Started once before any test, because every screen here loads from it.
		ApiServer.start();
	}

	@Before
	public void device() {
		PhoneUtil.init(RuntimeEnvironment.getApplication()); // what SplashActivity does first
	}

	@Test
	public void giftListPagesByScrollAndFooterEndsOnAnEmptyPageAndPullRefreshes() {
		MainTabActivity main = start();
		ZenvoNoListView ptr = main.findViewById(R.id.page_listView);
		ListView list = ptr.getRefreshableView();
		// The first shown gift row lists its name, type, contents, remaining share and button
		// label, in that order.
		List<String> first = Ui.texts(shownRows(main, list).get(0));
		assertEquals("[星辰传说新手礼包, 新手卡, 金币x1000，体力药水x6，星辰传说专属称号]", first.subList(0, 3).toString());
		// The list writes a space after 剩余, unlike the detail screen.
		assertTrue(first.get(3).startsWith("剩余 ") && first.get(3).endsWith("%"));
		assertTrue(first.get(4).equals("领取") || first.get(4).equals("已领取"));

		// Each page adds ten rows. Scrolling to the end brings in the second page, and each footer
		// tap after that loads one more.
		Lists.scrollToEnd(ptr);
		Ui.waitFor(() -> Lists.rows(list) == 20);
		footer(main, list).performClick();
		Ui.waitFor(() -> Lists.rows(list) == 30);
		// 30 gifts fill the third page: the fourth comes back empty and ends the list
		footer(main, list).performClick();
		Ui.waitFor(() -> main.getString(R.string.no_more_items).equals(footerText(main, list)));
		assertEquals(30, Lists.rows(list));

		// A pull refresh drops back to the first ten rows and clears the no-more state, so paging
		// starts over.
		pull(main, ptr);
		Ui.waitFor(() -> Lists.rows(list) == 10 && !ptr.isRefreshing());
		assertFalse(main.getString(R.string.no_more_items).equals(footerText(main, list)));
	}

	@Test
	public void withoutNetworkTheEmptyViewOffersRetryAndTheTapReloads() {
		// Set before the activity is built, so the very first load already fails.
		Lists.offline(RuntimeEnvironment.getApplication(), true);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Ui.waitFor(() -> main.findViewById(R.id.no_net) != null);
		View noNet = main.findViewById(R.id.no_net);
		Ui.waitFor(() -> noNet.getVisibility() == View.VISIBLE);
		// While the no-network view shows, the loading view is gone.
		assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());

		Lists.offline(main, false);
		noNet.performClick();
		ListView list = ((ZenvoNoListView) main.findViewById(R.id.page_listView)).getRefreshableView();
		Ui.waitFor(() -> Lists.rows(list) == 10);
		// After a successful reload, the parent that holds the no-network view is hidden.
		assertEquals(View.GONE, ((View) noNet.getParent()).getVisibility());
	}

	@Test
	public void latestClaimsTickerShowsWhoClaimedWhat() {
		MainTabActivity main = start();
		TextView ticker = main.findViewById(R.id.tv_newest_get2);
		Ui.waitFor(() -> ticker.getText().toString().contains("领取了"));
		// The ticker is one or more entries. Each entry is a middle dot, a name, 在, a time made of
		// digits, dashes, colons and spaces, 领取了, a game, 的, a gift, then a tab and two spaces.
		assertTrue(ticker.getText().toString(), ticker.getText().toString().matches("(?s)(·\\S+在[-0-9: ]+领取了\\S+的\\S+\t  )+"));
	}

	@Test
	public void carouselPictureWithUrlOpensTheWebPageAndOneWithoutOpensTheGamesGifts() {
		MainTabActivity main = start();
		ViewPager pager = main.findViewById(R.id.pager);
		Ui.waitFor(() -> pager.getAdapter().getCount() > 1);
		// Advancing the main looper by three seconds lets the carousel's timer move past the first
		// picture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(pager.getCurrentItem() > 0); // the pictures flow
		// Laid out so the pager's page views exist for findViewWithTag.
		layout(main);
		pager.findViewWithTag(0).performClick(); // 星辰传说新手礼包, no url
		Intent game = shadowOf(main).getNextStartedActivity();
		assertEquals(RelationGiftActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("1", game.getStringExtra("gameid"));

		pager.findViewWithTag(1).performClick(); // 周年庆活动, a web page
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(GiftWebViewActivity.class.getName(), page.getComponent().getClassName());
		GiftWebViewActivity web = Robolectric.buildActivity(GiftWebViewActivity.class, page).setup().get();
		assertEquals("周年庆活动", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://h.giftapp.example/event/1.html",
				shadowOf((WebView) web.findViewById(R.id.my_webView)).getLastLoadedUrl());
		// The share button starts a chooser wrapping a send intent whose text names the event.
		web.findViewById(R.id.iv_share).performClick();
		Intent chooser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在手游礼包领取了周年庆活动礼包"));
	}

	@Test
	public void claimButtonGoesThroughTheCaptchaAndShowsTheCodeToCopy() throws Exception {
		MainTabActivity main = start();
		ListView list = ((ZenvoNoListView) main.findViewById(R.id.page_listView)).getRefreshableView();
		TextView button = claimable(main, list);
		// The button's tag holds its row index, which button() uses later to find the same button
		// again after the list updates.
		int row = (Integer) button.getTag();

		button.performClick(); // closed at once: the button works again
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CheckActivity.REQUEST_CHECK_RESULT, asked.requestCode);
		// The button stays unclickable while the captcha is open. The 202 result from closing
		// makes it clickable again.
		assertFalse(button.isClickable());
		CheckActivity check = Robolectric.buildActivity(CheckActivity.class, asked.intent).setup().get();
		check.findViewById(R.id.iv_close).performClick();
		assertTrue(check.isFinishing());
		// 202 is the result for closing or backing out of the captcha, and 201 is the result for a
		// right answer.
		assertEquals(202, shadowOf(check).getResultCode());
		shadowOf(main).receiveResult(asked.intent, 202, shadowOf(check).getResultIntent());
		assertTrue(button.isClickable());

		button.performClick(); // back out: the same
		asked = shadowOf(main).getNextStartedActivityForResult();
		check = Robolectric.buildActivity(CheckActivity.class, asked.intent).setup().get();
		check.onBackPressed();
		assertEquals(202, shadowOf(check).getResultCode());
		shadowOf(main).receiveResult(asked.intent, 202, shadowOf(check).getResultIntent());

		button.performClick(); // a wrong answer, then the right one
		asked = shadowOf(main).getNextStartedActivityForResult();
		check = Robolectric.buildActivity(CheckActivity.class, asked.intent).setup().get();
		// Captcha.tiles gives the four tile ids in answer order. Tapping them from last to first
		// gives a wrong answer, and four delete taps clear those entries before the right order is
		// entered.
		int[] answer = Captcha.tiles(check);
		for (int k = 3; k >= 0; k--) {
			check.findViewById(answer[k]).performClick();
		}
		Ui.waitFor(() -> true);
		assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
		// A wrong answer only shows a toast; the captcha stays open for another try.
		assertFalse(check.isFinishing());
		for (int i = 0; i < 4; i++) {
			check.findViewById(R.id.btn_delete).performClick();
		}
		for (int tile : answer) {
			check.findViewById(tile).performClick();
		}
		Ui.waitFor(() -> true);
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		assertTrue(check.isFinishing());
		assertEquals(201, shadowOf(check).getResultCode());
		shadowOf(main).receiveResult(asked.intent, 201, shadowOf(check).getResultIntent());

		Ui.waitFor(() -> dialogWith(R.id.tv_gift_num) != null);
		Dialog got = dialogWith(R.id.tv_gift_num);
		String shown = ((TextView) got.findViewById(R.id.tv_gift_num)).getText().toString();
		// The code is three groups of four capital letters or digits, joined by dashes, after the
		// label.
		assertTrue(shown, shown.matches("礼包码：[A-Z0-9]{4}-[A-Z0-9]{4}-[A-Z0-9]{4}"));
		got.findViewById(R.id.btn_copy).performClick();
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(shown.substring(4), clip.getPrimaryClip().getItemAt(0).getText().toString());
		// The row found again by its tag shows the claimed label, so the list updates after the
		// claim.
		assertEquals("已领取", button(main, list, row).getText().toString());
	}

	@Test
	public void captchaThatCannotBeFetchedSaysSoAndCloses() {
		Lists.offline(RuntimeEnvironment.getApplication(), true);
		// Offline, the captcha image cannot be fetched. The activity finishes by itself with 202,
		// the same result as a cancel.
		CheckActivity check = Robolectric.buildActivity(CheckActivity.class, new Intent().putExtra("id", 1)).setup().get();
		Ui.waitFor(check::isFinishing);
		assertEquals("获取验证码失败", ShadowToast.getTextOfLatestToast());
		assertEquals(202, shadowOf(check).getResultCode());
	}

	@Test
	public void rowTapOpensTheGiftOrItsTaohaoPage() {
		MainTabActivity main = start();
		ListView list = ((ZenvoNoListView) main.findViewById(R.id.page_listView)).getRefreshableView();
		// A footer tap loads the second page, so a twelfth gift row exists to tap.
		footer(main, list).performClick();
		Ui.waitFor(() -> Lists.rows(list) == 20);
		List<View> rows = shownRows(main, list);

		tapRow(list, rows.get(0)); // 新手礼包 of 星辰传说
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("haoid", 0));
		assertEquals(1, detail.getIntExtra("gameid", 0));

		tapRow(list, rows.get(11)); // the first 淘号 gift
		Intent tao = shadowOf(main).getNextStartedActivity();
		assertEquals(WeedOutGiftActivity.class.getName(), tao.getComponent().getClassName());
		// The first 淘号 gift has haoid 12, and its intent carries a non-zero gameid as well.
		assertEquals(12, tao.getIntExtra("haoid", 0));
		assertTrue(tao.getIntExtra("gameid", 0) > 0);
	}

	@Test
	public void headerEntriesOpenTheirScreens() {
		MainTabActivity main = start();
		// The two arrays are paired by index: tapping taps[i] must start opens[i]. Each check
		// takes the next started intent, so one tap leaves nothing for the next.
		int[] taps = { R.id.ll_recommend, R.id.ll_taohao, R.id.ll_game, R.id.ll_sign_in, R.id.ll_search };
		Class<?>[] opens = { RecommendActivity.class, TaohaoActivity.class, GameActivity.class, SignActivity.class,
				SearchActivity.class };
		for (int i = 0; i < taps.length; i++) {
			main.findViewById(taps[i]).performClick();
			assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void recommendPageShowsItsCarouselAndListAndRelaysTheClaim() throws Exception {
		RecommendActivity rec = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		assertEquals("推荐礼包", ((TextView) rec.findViewById(R.id.tv_title)).getText().toString());
		ListView list = ((ZenvoNoListView) rec.findViewById(R.id.page_listView)).getRefreshableView();
		// The recommend page loads its own first ten rows, separate from the home tab.
		Ui.waitFor(() -> Lists.rows(list) == 10);
		layout(rec);
		ViewPager pager = rec.findViewById(R.id.pager);
		Ui.waitFor(() -> pager.getAdapter().getCount() > 1);
		// Laid out again after the carousel's adapter fills, so its page views exist for the tag
		// lookup.
		layout(rec);
		pager.findViewWithTag(1).performClick(); // 开服狂欢, from sn 18
		assertEquals("开服狂欢", shadowOf(rec).getNextStartedActivity().getStringExtra("title"));

		// The claim on this page follows the same captcha round as on the home tab, and the same
		// row's button ends up showing it claimed.
		TextView button = claimable(rec, list);
		int row = (Integer) button.getTag();
		button.performClick();
		IntentForResult asked = shadowOf(rec).getNextStartedActivityForResult();
		CheckActivity check = Robolectric.buildActivity(CheckActivity.class, asked.intent).setup().get();
		Captcha.solve(check);
		shadowOf(rec).receiveResult(asked.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
		Ui.waitFor(() -> dialogWith(R.id.tv_gift_num) != null);
		assertEquals("已领取", button(rec, list, row).getText().toString());
	}

	@Test
	public void backAsksToLeaveCancelStaysOkFinishesEveryScreen() {
		MainTabActivity main = start();
		RecommendActivity rec = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		// Back opens a dialog holding btn_ok. Its btn_click_error button dismisses it and leaves
		// the activity running.
		main.onBackPressed();
		Dialog exit = dialogWith(R.id.btn_ok);
		assertNotNull(exit);
		exit.findViewById(R.id.btn_click_error).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		dialogWith(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
		// OK finishes the main screen and also the RecommendActivity built separately, then kills
		// the process.
		assertTrue(main.isFinishing());
		assertTrue(rec.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void switchingTabsAndBackKeepsTheListItsOffsetAndTheCarousel() {
		MainTabActivity main = start();
		// The home fragment is tagged "game" and the second tab's fragment "gift".
		GiftRecommendFragment home = (GiftRecommendFragment) main.getSupportFragmentManager().findFragmentByTag("game");
		ListView list = ((ZenvoNoListView) home.getView().findViewById(R.id.page_listView)).getRefreshableView();
		ViewPager pager = home.getView().findViewById(R.id.pager);
		Ui.waitFor(() -> pager.getAdapter().getCount() > 1);
		footer(main, list).performClick();
		Ui.waitFor(() -> Lists.rows(list) == 20);

		TabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1); // the tab bar's second indicator
		Ui.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("gift") instanceof AllGameFragment);
		// Switching tabs hides the home fragment without removing it.
		assertTrue(home.isHidden());
		tabs.setCurrentTab(0);
		Ui.waitFor(() -> !home.isHidden());

		// The same fragment and the same list instance come back with their twenty rows.
		assertSame(home, main.getSupportFragmentManager().findFragmentByTag("game"));
		assertSame(list, ((ZenvoNoListView) home.getView().findViewById(R.id.page_listView)).getRefreshableView());
		assertEquals(20, Lists.rows(list));
		assertTrue(pager.getAdapter().getCount() > 1);
		// The next footer tap loads the third page, which shows that the paging position was kept
		// across the switch.
		footer(main, list).performClick(); // the next page is the third
		Ui.waitFor(() -> Lists.rows(list) == 30);
	}

	/** The main screen with its first page of gifts shown (the list's header shows with the rows). */
	private static MainTabActivity start() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The list view is only present once the tab's fragment has been created, so the wait
		// checks for it first.
		Ui.waitFor(() -> main.findViewById(R.id.page_listView) != null);
		ListView list = ((ZenvoNoListView) main.findViewById(R.id.page_listView)).getRefreshableView();
		Ui.waitFor(() -> Lists.rows(list) == 10);
		layout(main);
		return main;
	}

	/**
	 * Lays the screen out on a tall display, so every loaded row is a child of its list (twice: the
	 * pull-to-refresh list sizes its inner frame on the first pass).
	 */
	private static void layout(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		for (int i = 0; i < 2; i++) {
			// Marks every view as needing layout, so measure and layout run again on views that
			// made no layout request of their own.
			forceLayout(decor);
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 8000);
		}
	}

	private static void forceLayout(View view) {
		view.forceLayout();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			forceLayout(((ViewGroup) view).getChildAt(i));
		}
	}

	/** A finger pulls the list down from its top, past the header, and lets go. */
	private static void pull(Activity activity, ZenvoNoListView ptr) {
		// Laid out first, so the touch coordinates land on the list's measured position.
		layout(activity);
		long now = SystemClock.uptimeMillis();
		// The finger goes down at y 50, moves through 80 and 90 to 650, and lifts at 650: a
		// 600-pixel drag, with events 20 ms apart.
		int[] ys = { 50, 80, 90, 650, 650 };
		for (int i = 0; i < ys.length; i++) {
			// The first event is a down, the last an up, and every event between them a move.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			ptr.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, 100, ys[i], 0));
		}
	}

	private static List<View> shownRows(Activity activity, ListView list) {
		layout(activity);
		List<View> rows = new ArrayList<View>();
		// Only children the layout produced are visited. Rows with a tv_get view are gift rows, so
		// headers and the footer are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.tv_get) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	private static void tapRow(ListView list, View row) {
		// The position is taken from the view, so it already counts the list's header views.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The claim button of the first gift still to claim that has codes left. */
	private static TextView claimable(Activity activity, ListView list) {
		for (View row : shownRows(activity, list)) {
			TextView button = row.findViewById(R.id.tv_get);
			String remain = ((TextView) row.findViewById(R.id.tv_remain)).getText().toString();
			// A gift is claimable when its button reads 领取 and its remaining share is not 剩余 0%.
			// The method throws if no shown row qualifies.
			if ("领取".equals(button.getText().toString()) && !remain.equals("剩余 0%")) {
				return button;
			}
		}
		throw new AssertionError("no gift to claim");
	}

	private static TextView button(Activity activity, ListView list, int row) {
		for (View view : shownRows(activity, list)) {
			// The tag is compared as an Integer. A row whose button carries no tag never matches,
			// and null is returned when nothing matches.
			if (Integer.valueOf(row).equals(view.findViewById(R.id.tv_get).getTag())) {
				return view.findViewById(R.id.tv_get);
			}
		}
		return null;
	}

	private static View footer(Activity activity, ListView list) {
		layout(activity);
		// The clickable footer is the parent of my_footView.
		return (View) list.findViewById(R.id.my_footView).getParent();
	}

	private static String footerText(Activity activity, ListView list) {
		layout(activity);
		return ((TextView) list.findViewById(R.id.state_text_view)).getText().toString();
	}

	private static Dialog dialogWith(int id) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Returns the first dialog that is still showing and holds the given view. Dialogs
			// that have been dismissed are passed over, and null is returned when none matches.
			if (dialog.isShowing() && dialog.findViewById(id) != null) {
				return dialog;
			}
		}
		return null;
	}
}
