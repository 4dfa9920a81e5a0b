/*
 * Robolectric tests drive the games tab, a game's gift list and a gift's detail screen against a
 * server started once for the class. Each test builds MainTabActivity, switches to the second tab,
 * and follows each tap by taking the intent the screen started and building the next activity from
 * it. The helpers chain in a fixed order: gamesTab, then openGame, then openGift, then claim, and
 * each returns the screen the next one needs. claim resets the shadow toast and dialog registries
 * before it reads them, so what it returns comes only from that claim. After each test the device
 * id in PhoneUtil is cleared, so a phone set up by one test does not carry into the next.
 */
package com.syvotor.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.syvotor.gift.activity.CheckActivity;
import com.syvotor.gift.activity.GiftDetailActivity;
import com.syvotor.gift.activity.MainTabActivity;
import com.syvotor.gift.activity.RelationGiftActivity;
import com.syvotor.gift.activity.SearchActivity;
import com.syvotor.gift.activity.WeedOutGiftActivity;
import com.syvotor.gift.api.ApiServer;
import com.zenvono.framework.utils.PhoneUtil;
import com.zenvono.widget.ZenvoNoListView;

/** The games tab, a game's gifts, and a gift's detail with its claim. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamesTest {

	/**
	 * Runs once before any activity is built, because every screen in these tests loads its
	 * content from this server.
	 */
	@BeforeClass
	public static void server() {
		ApiServer.start();
	}

	@Test
	public void gamesGridRefreshesPagesAndSearches() {
		MainTabActivity main = gamesTab();
		ZenvoNoListView games = list(main.getSupportFragmentManager().findFragmentByTag(MainTabActivity.GIFT).getView());
		final ListView lv = games.getRefreshableView();
		// The first data row after the headers holds two games side by side, each shown as a name
		// and two count lines, which gives six texts.
		assertEquals(9, Lists.rows(lv));
		assertEquals(Arrays.asList("星辰传说", "今日更新:1款", "共有礼包:3款", "龙域争霸", "今日更新:2款", "共有礼包:2款"),
				Ui.texts(Lists.row(lv, lv.getHeaderViewsCount())));

		// The list must report refreshing at once, and after the refresh it must hold the same
		// nine rows, so a refresh replaces the first page instead of appending to it.
		Lists.pull(games);
		assertTrue(games.isRefreshing());
		Ui.waitFor(() -> !games.isRefreshing());
		assertEquals(9, Lists.rows(lv));

		// With the network off, scrolling to the end fails to load the next page and leaves the
		// retry text in the footer. The network is back on before the footer tap, so that reload
		// succeeds.
		Lists.offline(main, true);
		Lists.scrollToEnd(games);
		Ui.waitFor(() -> "加载失败，点击重试".equals(footerText(games)));
		Lists.offline(main, false);
		Lists.footer(games).performClick();
		// 21 games: the last row holds the 21st alone
		Ui.waitFor(() -> Lists.rows(lv) == 11);
		// Once the last page has loaded, the footer changes from retry to the no-more state.
		assertEquals("没有更多了", footerText(games));
		// Building the row with a null convert view asks the adapter for a fresh view, so the
		// check does not depend on which rows are laid out. The last row has three texts, one
		// game, where a full row has six.
		assertEquals(Arrays.asList("星海远航", "今日更新:0款", "共有礼包:0款"),
				Ui.texts(lv.getAdapter().getView(lv.getHeaderViewsCount() + 10, null, lv)));

		// The search bar on the fragment's view only starts SearchActivity; only the started
		// intent is checked.
		main.getSupportFragmentManager().findFragmentByTag(MainTabActivity.GIFT).getView().findViewById(R.id.ll_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aGameOpensItsGiftsAndEachGiftItsScreen() {
		MainTabActivity main = gamesTab();
		// Index 1 is the right cell of the first grid row.
		RelationGiftActivity dragon = openGame(main, 1);
		ListView lv = list(dragon.getWindow().getDecorView()).getRefreshableView();
		// Position 1 repeats the game's grid texts as a header row, and the gifts start at
		// position 2.
		assertEquals(Arrays.asList("龙域争霸", "今日更新:2款", "共有礼包:2款"), Ui.texts(Lists.row(lv, 1)));
		List<String> open = Ui.texts(Lists.row(lv, 2));
		assertTrue(open.toString(), open.containsAll(Arrays.asList("龙域争霸新手礼包", "新手卡", "金币x4000，体力药水x5，龙域争霸专属称号", "领取")));
		// The second-to-last text of an open gift is its remaining share, shown as a percentage.
		assertTrue(open.get(open.size() - 2).endsWith("%"));
		assertTrue(Ui.texts(Lists.row(lv, 3)).containsAll(Arrays.asList("龙域争霸春节礼包", "节日", "已过期")));
		assertEquals("没有更多了", footerText(list(dragon.getWindow().getDecorView())));

		// Tapping an open gift passes its haoid, gameid, claim state as the string "0" and end
		// time as extras to GiftDetailActivity.
		lv.performItemClick(Lists.row(lv, 2), 2, lv.getItemIdAtPosition(2));
		Intent detail = shadowOf(dragon).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(4, detail.getIntExtra("haoid", 0));
		assertEquals(2, detail.getIntExtra("gameid", 0));
		assertEquals("0", detail.getStringExtra("is_get_gift"));
		assertEquals(1924934400L, detail.getLongExtra("end_time", 0));

		// Index 2 is the left cell of the second grid row. Row 3 of that game is a 淘号 gift, so
		// tapping it starts WeedOutGiftActivity instead of the detail screen.
		RelationGiftActivity three = openGame(main, 2);
		ListView lv3 = list(three.getWindow().getDecorView()).getRefreshableView();
		assertTrue(Ui.texts(Lists.row(lv3, 2)).stream().anyMatch(t -> t.matches("已有\\d+人淘号")));
		lv3.performItemClick(Lists.row(lv3, 3), 3, lv3.getItemIdAtPosition(3));
		Intent tao = shadowOf(three).getNextStartedActivity();
		assertEquals(WeedOutGiftActivity.class.getName(), tao.getComponent().getClassName());
		assertEquals(24, tao.getIntExtra("haoid", 0));

		// a carousel picture without url opens the game's gifts by gameid, without the header
		RelationGiftActivity byId = Robolectric.buildActivity(RelationGiftActivity.class,
				new Intent(main, RelationGiftActivity.class).putExtra("gameid", "2")).setup().get();
		final ListView lvId = list(byId.getWindow().getDecorView()).getRefreshableView();
		Ui.waitFor(() -> Lists.rows(lvId) == 2);
		// Only one header view is present on this list, although the wait above expected two rows.
		assertEquals(1, lvId.getHeaderViewsCount());
	}

	@After
	public void otherPhone() {
		// Clears the id that MyListsTest.phone may have set, so the server does not treat the next
		// test's claims as coming from the same phone.
		PhoneUtil.imei = "";
	}

	@Test
	public void claimsAGiftBehindTheCaptcha() {
		// a phone with a device id, by which the server knows a claim made without logging in
		MyListsTest.phone("860000000000031");
		MainTabActivity main = gamesTab();
		// Index 3 is the right cell of the second grid row. The gift at position 2 is that game's
		// open gift.
		RelationGiftActivity fairy = openGame(main, 3);
		final ListView lv = list(fairy.getWindow().getDecorView()).getRefreshableView();
		GiftDetailActivity detail = openGift(fairy, 2);
		View screen = detail.getWindow().getDecorView();
		assertTrue(Ui.texts(screen).toString(), Ui.texts(screen).containsAll(Arrays.asList("仙侠奇缘新手礼包", "新手卡",
				"金币x7000，体力药水x8，仙侠奇缘专属称号", "领取")));
		assertTrue(text(detail, R.id.tv_end_time).startsWith("有效期至："));
		// The detail screen writes no space between 剩余 and the number, while the list rows on the
		// home tab do.
		assertTrue(text(detail, R.id.tv_gift_remain).matches("剩余\\d+%"));

		// claim returns the code dialog's text. The copy button puts the code on the clipboard
		// without the four-character 礼包码： label, which is why substring(4) is used.
		String code = claim(detail);
		assertTrue(code, code.startsWith("礼包码："));
		dialog().getWindow().getDecorView().findViewById(R.id.btn_copy).performClick();
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code.substring(4), clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已领取", text(detail, R.id.btn_get));
		// the gift's list hears of the claim and shows it claimed
		Ui.waitFor(() -> {
			// The list is laid out again on every check, because the claimed row only reaches the
			// view tree after a new layout pass.
			Lists.layout(fairy.getWindow().getDecorView());
			return Ui.texts(Lists.row(lv, 2)).contains("已领取");
		});

		// A fresh detail screen for the same gift loads its claimed state from the server. Tapping
		// it starts no activity, so no second captcha is opened.
		GiftDetailActivity again = openGift(fairy, 2);
		Ui.waitFor(() -> "已领取".equals(text(again, R.id.btn_get)));
		again.findViewById(R.id.btn_get).performClick();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void anExpiredGiftShowsItsDialogInsteadOfTheCaptcha() {
		// Position 3 of the second game is its expired gift.
		GiftDetailActivity detail = openGift(openGame(gamesTab(), 1), 3);
		assertEquals("已过期", text(detail, R.id.btn_get));
		detail.findViewById(R.id.btn_get).performClick();
		// No captcha is started for an expired gift. Instead a dialog states that the gift has
		// expired, and btn_iknow dismisses it.
		assertNull(shadowOf(detail).getNextStartedActivity());
		Dialog overdue = dialog();
		assertTrue(Ui.texts(overdue.getWindow().getDecorView()).contains("礼包已过期"));
		overdue.getWindow().getDecorView().findViewById(R.id.btn_iknow).performClick();
		assertFalse(overdue.isShowing());
	}

	@Test
	public void aRefusedClaimShowsTheServersMessage() {
		// The server refuses this claim, so claim returns the toast text, no dialog is shown, and
		// the button stays claimable.
		GiftDetailActivity detail = openGift(openGame(gamesTab(), 2), 2);
		assertEquals("礼包已领完", claim(detail));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("领取", text(detail, R.id.btn_get));
	}

	/** The app started on its first tab, then the user taps the games tab and its grid loads. */
	private static MainTabActivity gamesTab() {
		final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The GIFT fragment is only added once the tab changes, so the wait first checks that it
		// exists and then checks that its list has rows.
		Ui.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(MainTabActivity.GIFT) != null
				&& Lists.rows(list(main.getSupportFragmentManager().findFragmentByTag(MainTabActivity.GIFT).getView()).getRefreshableView()) > 0);
		// Lays out the window so the loaded rows become children that openGame can find and click.
		Lists.layout(main.getWindow().getDecorView());
		return main;
	}

	/** Taps the game at this place of the grid (two a row) and its gifts' screen loads. */
	private static RelationGiftActivity openGame(MainTabActivity main, int index) {
		ListView lv = list(main.getSupportFragmentManager().findFragmentByTag(MainTabActivity.GIFT).getView()).getRefreshableView();
		// index / 2 picks the row after the headers, and index % 2 picks the left (ll_l) or right
		// (ll_m) cell. For example, index 3 gives row headers + 1, right cell.
		Lists.row(lv, lv.getHeaderViewsCount() + index / 2).findViewById(index % 2 == 0 ? R.id.ll_l : R.id.ll_m).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RelationGiftActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records the started intent, so the test builds the activity from that
		// intent itself.
		final RelationGiftActivity gifts = Robolectric.buildActivity(RelationGiftActivity.class, intent).setup().get();
		Ui.waitFor(() -> Lists.rows(list(gifts.getWindow().getDecorView()).getRefreshableView()) > 0);
		Lists.layout(gifts.getWindow().getDecorView());
		return gifts;
	}

	/** Taps the gift row at this list position and its detail loads. */
	private static GiftDetailActivity openGift(RelationGiftActivity gifts, int position) {
		ListView lv = list(gifts.getWindow().getDecorView()).getRefreshableView();
		lv.performItemClick(Lists.row(lv, position), position, lv.getItemIdAtPosition(position));
		final GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, shadowOf(gifts).getNextStartedActivity()).setup().get();
		// The detail screen counts as loaded once the gift name text is non-empty.
		Ui.waitFor(() -> text(detail, R.id.tv_gift_name).length() > 0);
		return detail;
	}

	/** Taps the claim button, solves the captcha, and returns the code dialog's text or else the toast. */
	private static String claim(GiftDetailActivity detail) {
		// Resetting the toasts makes the toast read at the end come from this claim.
		ShadowToast.reset();
		detail.findViewById(R.id.btn_get).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(CheckActivity.class.getName(), intent.getComponent().getClassName());
		Activity check = Robolectric.buildActivity(CheckActivity.class, intent).setup().get();
		Captcha.solve(check);
		Ui.waitFor(() -> check.isFinishing());
		// CheckActivity shows the success toast and finishes only after a right answer.
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		// Cleared before the result is delivered, so any dialog found afterwards belongs to this
		// claim.
		ShadowDialog.reset();
		// Hands CheckActivity's result code and data to the detail screen, as if CheckActivity had
		// returned to it.
		shadowOf(detail).receiveResult(intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
		// The wait ends when either a code dialog appears or a toast other than the success one
		// replaces it, for example a refusal.
		Ui.waitFor(() -> !"验证成功".equals(ShadowToast.getTextOfLatestToast()) || ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog() != null ? text(dialog(), R.id.tv_gift_num) : ShadowToast.getTextOfLatestToast();
	}

	private static ZenvoNoListView list(View root) {
		return (ZenvoNoListView) root.findViewById(R.id.page_listView);
	}

	private static String footerText(ZenvoNoListView list) {
		return text(Lists.footer(list), R.id.state_text_view);
	}

	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d != null && d.isShowing());
		return d;
	}

	/**
	 * Looks the id up in an activity's views, a dialog's decor view or a view's subtree. Any other
	 * object fails the View cast, and an id that is not a TextView fails the TextView cast.
	 */
	private static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id)
				: in instanceof Dialog ? ((Dialog) in).getWindow().getDecorView().findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
