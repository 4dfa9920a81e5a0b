/*
 * Tests the 淘号 list and detail screens against the stub API. openList() brings the list to the
 * front and waits for its first page; codesDialog() waits for the newest dialog to show and lays
 * it out before its rows are read. The tests page through the list and open a row's codes dialog
 * to copy, tao again and close. They check the server's refusal toast and the offline failure
 * toast, and load the detail screen after a start without network. The ids at the end choose stub
 * gifts with and without claimed codes.
 */
package com.syvotor.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvotor.gift.activity.SearchActivity;
import com.syvotor.gift.activity.TaohaoActivity;
import com.syvotor.gift.activity.WeedOutGiftActivity;
import com.syvotor.gift.api.ApiServer;
import com.syvotor.gift.beans.Gift;
import com.zenvono.widget.ZenvoNoListView;

/** 淘号: the list, 淘号 from a row (codes dialog, copy, 再淘, close, refusal, failure), the detail. */
@RunWith(RobolectricTestRunner.class)
public class TaohaoTest {

	@BeforeClass
	public static void server() {
		ApiServer.start();
	}

	private static TaohaoActivity openList() {
		TaohaoActivity list = Robolectric.buildActivity(TaohaoActivity.class).setup().get();
		Lists.inFront(list);
		final ListView rows = ((ZenvoNoListView) list.findViewById(R.id.page_listView)).getRefreshableView();
		Ui.waitFor(() -> Lists.rows(rows) > 0);
		Lists.layout(list.getWindow().getDecorView());
		return list;
	}

	private static Dialog codesDialog() {
		// getLatestDialog() is the newest dialog created; the wait also requires it to be showing,
		// since a dialog only created is not enough to read.
		Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		Lists.layout(dialog.getWindow().getDecorView());
		return dialog;
	}

	@Test
	public void listPagesToTheEndRefreshesAndOpensTheDetail() {
		TaohaoActivity activity = openList();
		ZenvoNoListView list = activity.findViewById(R.id.page_listView);
		final ListView rows = list.getRefreshableView();
		TextView footer = activity.findViewById(R.id.state_text_view);
		assertEquals("淘号礼包", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(10, Lists.rows(rows));
		List<String> first = Ui.texts(Lists.row(rows, rows.getHeaderViewsCount()));
		Gift gift = (Gift) rows.getItemAtPosition(rows.getHeaderViewsCount());
		// A row shows four texts in order: game name joined to gift name, the gift text, the tao
		// count line and the button label.
		assertEquals(gift.gamename + gift.haoname, first.get(0));
		assertEquals(gift.gift, first.get(1));
		assertEquals("已有" + gift.tao_times + "人淘号", first.get(2));
		assertEquals("淘号", first.get(3));

		// Loads pages by scrolling to the end until the footer shows the end text, nine times at
		// most. Each wait also ends on that text, so the last page cannot stall it.
		for (int page = 1; page < 10 && !"没有更多了".equals(footer.getText().toString()); page++) {
			final int before = Lists.rows(rows);
			Lists.scrollToEnd(list);
			Ui.waitFor(() -> Lists.rows(rows) > before || "没有更多了".equals(footer.getText().toString()));
		}
		assertEquals("没有更多了", footer.getText().toString());
		int total = Lists.rows(rows);
		assertTrue(total > 10);
		Set<Integer> ids = new HashSet<Integer>();
		// Every haoid across all pages must be distinct. A set smaller than the row total would
		// show that a page repeated another's rows.
		for (int i = 0; i < total; i++) {
			ids.add(((Gift) rows.getItemAtPosition(rows.getHeaderViewsCount() + i)).haoid);
		}
		assertEquals(total, ids.size());

		Lists.pull(list);
		// Refresh reloads only the first page, so the list drops back to 10 rows.
		Ui.waitFor(() -> Lists.rows(rows) == 10);

		// Positions count the header views first, so this is the second gift in the list.
		int position = rows.getHeaderViewsCount() + 1;
		gift = (Gift) rows.getItemAtPosition(position);
		rows.performItemClick(Lists.row(rows, position), position, rows.getItemIdAtPosition(position));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WeedOutGiftActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(gift.haoid, next.getIntExtra("haoid", -1));
		// Both ids must arrive as extras; the -1 defaults make a missing extra fail the checks.
		assertEquals(gift.gameid, next.getIntExtra("gameid", -1));
	}

	@Test
	public void taohaoButtonShowsCodesToCopyTaosAgainAndCloses() {
		TaohaoActivity activity = openList();
		ListView rows = ((ZenvoNoListView) activity.findViewById(R.id.page_listView)).getRefreshableView();
		TextView button = Lists.row(rows, rows.getHeaderViewsCount()).findViewById(R.id.tv_taohao);
		button.performClick();
		Dialog dialog = codesDialog();
		final ListView codes = dialog.findViewById(R.id.listView);
		assertTrue(Lists.rows(codes) > 0);
		List<String> row = Ui.texts(codes.getChildAt(0));
		assertTrue(row.get(0), row.get(0).matches("礼包码：\\S+"));
		// Each code row shows the code after a label, then how many people took it.
		assertTrue(row.get(1), row.get(1).matches("\\d+人淘了"));

		codes.getChildAt(0).findViewById(R.id.btn_copy).performClick();
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// substring(4) drops the four-character label "礼包码：", leaving only the code that copying
		// put on the clipboard.
		assertEquals(row.get(0).substring(4), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		final Object shown = codes.getItemAtPosition(0);
		dialog.findViewById(R.id.btn_taobao).performClick();
		// Compared by identity: taoing again replaces the dialog's items, so the first item
		// becomes a new object even if it carries the same code.
		Ui.waitFor(() -> codes.getItemAtPosition(0) != shown);
		assertTrue(Lists.rows(codes) > 0);
		dialog.findViewById(R.id.btn_close).performClick();
		assertFalse(dialog.isShowing());

		// Idles the main looper for one second so any delayed work after the close runs before the
		// button is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(button.isClickable());
		// Offline, a tap on the same button must end in the failure toast instead of a codes
		// dialog.
		Lists.offline(activity, true);
		button.performClick();
		Ui.waitFor(() -> "获取礼包失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void refusedTaohaoToastsTheServersMessage() {
		// UNCLAIMED is a stub gift with no codes claimed; the server refuses the tao, and its
		// message must be toasted as given.
		Intent intent = new Intent().putExtra("haoid", UNCLAIMED).putExtra("gameid", 3);
		WeedOutGiftActivity activity = Robolectric.buildActivity(WeedOutGiftActivity.class, intent).setup().get();
		Lists.inFront(activity);
		final TextView name = activity.findViewById(R.id.tv_gift_name);
		Ui.waitFor(() -> name.isShown() && name.length() > 0);
		activity.findViewById(R.id.btn_continue).performClick();
		Ui.waitFor(() -> "暂时没有可淘的号，请稍后再来".equals(ShadowToast.getTextOfLatestToast()));
		// No dialog may have been created: a refusal shows only the toast.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void detailLoadsAfterNoNetworkTaosAndOpensSearch() {
		Intent intent = new Intent().putExtra("haoid", TAO_GIFT).putExtra("gameid", TAO_GAME);
		// Offline is set before the screen is built, so its first detail load fails and shows the
		// no-network view.
		Lists.offline(RuntimeEnvironment.getApplication(), true);
		WeedOutGiftActivity activity = Robolectric.buildActivity(WeedOutGiftActivity.class, intent).setup().get();
		Lists.inFront(activity);
		final View noNet = activity.findViewById(R.id.no_net);
		Ui.waitFor(() -> noNet.isShown());
		// While the no-network view shows, the tao button stays hidden.
		assertFalse(activity.findViewById(R.id.btn_continue).isShown());

		Lists.offline(activity, false);
		// Tapping the no-network view retries the load, which now succeeds online.
		noNet.performClick();
		final TextView name = activity.findViewById(R.id.tv_gift_name);
		Ui.waitFor(() -> name.isShown() && name.length() > 0);
		List<String> texts = Ui.texts(activity.findViewById(R.id.root));
		assertEquals("魔法学院新手礼包", texts.get(0));
		assertTrue(texts.get(1), texts.get(1).matches("已有\\d+人淘号"));
		assertTrue(texts.contains("魔法学院新手礼包，内含金币、体力药水和专属称号。"));
		assertTrue(texts.contains("每个账号限兑换一次，兑换后请尽快使用。"));
		WebView howTo = activity.findViewById(R.id.tv_gift_intr);
		// The how-to text is loaded into a WebView with loadDataWithBaseURL; the shadow keeps the
		// last data passed so it can be searched.
		assertTrue(shadowOf(howTo).getLastLoadDataWithBaseURL().data.contains("礼包兑换"));

		activity.findViewById(R.id.btn_continue).performClick();
		ListView codes = codesDialog().findViewById(R.id.listView);
		assertTrue(Ui.texts(codes.getChildAt(0)).get(0).startsWith("礼包码："));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();

		// The detail screen's search icon must start SearchActivity.
		activity.findViewById(R.id.iv_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** stubs/api/data.json: 魔法学院 新手礼包, a 淘号 gift with codes others claimed; 三国群英志 媒体礼包, none claimed. */
	private static final int TAO_GIFT = 12, TAO_GAME = 9, UNCLAIMED = 24;
}
