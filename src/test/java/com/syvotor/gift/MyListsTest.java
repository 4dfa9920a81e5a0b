/*
 * Checks the paged my-gifts and my-淘号 lists against the stub server for a phone id the stub data
 * knows, after logging in through MineTest's helpers. Before each test the device id is set and
 * read in by starting the splash screen; after each test the static PhoneUtil.imei is put back,
 * since it is shared by every test in the run. Lists drives layout, scrolling and pulling, and
 * allCodes pages to the end so tests can check counts and duplicates. take and claim add data from
 * other screens, so the lists can be checked for new entries.
 */
package com.syvotor.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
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
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvotor.gift.activity.CheckActivity;
import com.syvotor.gift.activity.GiftDetailActivity;
import com.syvotor.gift.activity.MainTabActivity;
import com.syvotor.gift.activity.MyGiftActivity;
import com.syvotor.gift.activity.MyTaohaoActivity;
import com.syvotor.gift.activity.SettingActivity;
import com.syvotor.gift.activity.SplashActivity;
import com.syvotor.gift.activity.WeedOutGiftActivity;
import com.syvotor.gift.api.ApiServer;
import com.syvotor.gift.beans.Gift;
import com.syvotor.gift.beans.TaohaoCard;
import com.zenvono.framework.utils.PhoneUtil;
import com.zenvono.widget.ZenvoNoListView;

/**
 * "My gifts" and "my 淘号" from the mine tab, on a phone that stubs/api/data.json knows: it already
 * holds more gifts than one page of 10.
 */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

	/**
	 * PhoneUtil.imei is static, so its value before each test is kept here and restored in
	 * otherPhone.
	 */
	private String phoneBefore;

	@BeforeClass
	public static void server() {
		ApiServer.start();
	}

	@Before
	public void phone() {
		phoneBefore = PhoneUtil.imei;
		phone("860000000000013");
		MineTest.logIn();
	}

	/** Gives this phone a device id, which the app reads when it starts. */
	static void phone(String imei) {
		// The permission is granted first so the app may read the device id, which is then set on
		// the shadow TelephonyManager.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		// Starting the splash screen is what makes the app read the id into PhoneUtil.imei; the
		// assertion fails if it did not.
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(imei, PhoneUtil.imei);
	}

	@After
	public void otherPhone() {
		PhoneUtil.imei = phoneBefore;
	}

	private static <T extends Activity> T openRow(int row, Class<T> type) {
		MainTabActivity main = MineTest.openMine();
		MineTest.mine(main).findViewById(row).performClick();
		T screen = MineTest.open(main, type);
		// Laid out so the list builds row views that later checks can read.
		Lists.layout(screen.getWindow().getDecorView());
		return screen;
	}

	private static String code(ListView rows, int i) {
		// Adapter positions count header views, so data index i is moved past them; with one
		// header, data row 0 is position 1.
		return ((Gift) rows.getItemAtPosition(rows.getHeaderViewsCount() + i)).hao_content;
	}

	/** The first row shows the gift and its code; its button copies the code. */
	private static void copiesFirstRow(Activity screen, ListView rows) {
		// Laid out again so rows that arrived after the first layout get views before one is read.
		Lists.layout(screen.getWindow().getDecorView());
		Gift gift = (Gift) rows.getItemAtPosition(rows.getHeaderViewsCount());
		View row = Lists.row(rows, rows.getHeaderViewsCount());
		// The row title is the game name followed by the gift name.
		assertEquals(gift.gamename + gift.haoname, MineTest.text(row, R.id.tv_name));
		assertEquals("礼包码：" + gift.hao_content, MineTest.text(row, R.id.tv_content));
		row.findViewById(R.id.btn_group).performClick();
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(gift.hao_content, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** Scrolls down page by page until the footer says there is no more. */
	private static List<String> allCodes(ZenvoNoListView list, final TextView footer) {
		final ListView rows = list.getRefreshableView();
		// At most five scrolls, stopping once the footer shows the end text; if the end is not
		// reached by then, the assertion below fails instead of looping on.
		for (int page = 0; page < 5 && !"没有更多了".equals(footer.getText().toString()); page++) {
			final int before = Lists.rows(rows);
			Lists.scrollToEnd(list);
			// The wait ends when rows grew past the count before the scroll or the footer reports
			// the end, so an empty last page does not hang it.
			Ui.waitFor(() -> Lists.rows(rows) > before || "没有更多了".equals(footer.getText().toString()));
		}
		assertEquals("没有更多了", footer.getText().toString());
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < Lists.rows(rows); i++) {
			codes.add(code(rows, i));
		}
		return codes;
	}

	@Test
	public void myGiftsPageCopyRefreshSettingsAndBanner() {
		MyGiftActivity screen = openRow(R.id.ll_my_gift, MyGiftActivity.class);
		ZenvoNoListView list = screen.findViewById(R.id.page_listView);
		final ListView rows = list.getRefreshableView();
		// The first page holds 10 rows.
		Ui.waitFor(() -> Lists.rows(rows) == 10);
		copiesFirstRow(screen, rows);

		List<String> codes = allCodes(list, (TextView) screen.findViewById(R.id.state_text_view));
		assertTrue(codes.size() > 10);
		// A set the same size as the list means no code came twice across pages.
		assertEquals(codes.size(), new HashSet<String>(codes).size());
		Lists.pull(list);
		// A pull reloads only the first page, back to 10 rows.
		Ui.waitFor(() -> Lists.rows(rows) == 10);

		screen.findViewById(R.id.my_gift_title_set_img).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.my_gift_spinner_img).performClick();
		// The banner image opens a web address with ACTION_VIEW.
		Intent banner = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, banner.getAction());
		assertEquals("http://m.vendor-two.example/app", banner.getDataString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aClaimMadeElsewhereShowsInMyGifts() {
		MyGiftActivity screen = openRow(R.id.ll_my_gift, MyGiftActivity.class);
		ZenvoNoListView list = screen.findViewById(R.id.page_listView);
		final ListView rows = list.getRefreshableView();
		Ui.waitFor(() -> Lists.rows(rows) == 10);

		int before = allCodes(list, (TextView) screen.findViewById(R.id.state_text_view)).size();

		final String claimed = claim();
		// The list, still open, picks up the claim without being reopened, with the new code as
		// the first data row.
		Ui.waitFor(() -> claimed.equals(code(rows, 0)));
		// Paging to the end again finds exactly one more code.
		assertEquals(before + 1, allCodes(list, (TextView) screen.findViewById(R.id.state_text_view)).size());
	}

	/** The user takes this gift's 淘号 on its page; returns the codes the dialog shows. */
	private static List<String> take(int haoid) {
		// Cleared so getLatestDialog can only return a dialog this call opened.
		ShadowDialog.reset();
		final WeedOutGiftActivity weed = Robolectric.buildActivity(WeedOutGiftActivity.class, new Intent().putExtra("haoid", haoid)).setup().get();
		// The task list is set to show this activity on top before the tap.
		Lists.inFront(weed);
		Ui.waitFor(() -> weed.findViewById(R.id.tv_gift_name).isShown());
		weed.findViewById(R.id.btn_continue).performClick();
		// Waits until the latest dialog is the one holding the code list.
		Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
		ListView dialogCodes = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		List<String> took = new ArrayList<String>();
		for (int i = 0; i < dialogCodes.getCount(); i++) {
			took.add(((TaohaoCard.Taohao) dialogCodes.getItemAtPosition(i)).cardinfo);
		}
		return took;
	}

	@Test
	public void myTaohaoListsTheCodesTheUserTook() {
		// Gift 13 must give at least one code, so containsAll below checks something.
		List<String> took = take(13);
		assertTrue(took.size() > 0);

		MyTaohaoActivity screen = openRow(R.id.ll_my_taohao, MyTaohaoActivity.class);
		ZenvoNoListView list = screen.findViewById(R.id.page_listView);
		final ListView rows = list.getRefreshableView();
		Ui.waitFor(() -> Lists.rows(rows) > 0);
		copiesFirstRow(screen, rows);
		assertTrue(allCodes(list, (TextView) screen.findViewById(R.id.state_text_view)).containsAll(took));
	}

	@Test
	public void aRefreshThatFailedLeavesTheNextPageInOrder() {
		// Takes 淘号 from gift 12 upward until more than 10 codes are taken, so the my-淘号 list has
		// more than one page of 10; e.g. at 3 codes a gift, gifts 12 to 15 give 12 and the loop
		// stops.
		for (int haoid = 12, took = 0; took <= 10; haoid++) {
			took += take(haoid).size();
		}
		for (Class<? extends Activity> type : Arrays.asList(MyGiftActivity.class, MyTaohaoActivity.class)) {
			Activity screen = openRow(type == MyGiftActivity.class ? R.id.ll_my_gift : R.id.ll_my_taohao, type);
			ZenvoNoListView list = screen.findViewById(R.id.page_listView);
			final ListView rows = list.getRefreshableView();
			final TextView footer = screen.findViewById(R.id.state_text_view);
			Ui.waitFor(() -> Lists.rows(rows) == 10);
			// The second page is loaded before going offline, so the list holds more than one page
			// when the refresh fails.
			Lists.scrollToEnd(list);
			Ui.waitFor(() -> Lists.rows(rows) > 10);
			// Offline, the pull's refresh fails and the footer shows the reload-failure string.
			Lists.offline(screen, true);
			Lists.pull(list);
			Ui.waitFor(() -> screen.getString(R.string.fail_to_reload).equals(footer.getText().toString()));
			Lists.offline(screen, false);
			// Back online, paging to the end must give no repeated codes; the class name labels
			// the failing screen.
			List<String> codes = allCodes(list, footer);
			assertEquals(type.getSimpleName(), codes.size(), new HashSet<String>(codes).size());
		}
	}

	/** The user opens gifts until one offers 领取, taps it and solves the captcha. */
	private static String claim() {
		GiftDetailActivity detail = null;
		// Steps haoid from 1 until a detail page shows the claim label on its button and its
		// remain text is not 0%; the loop has no upper bound, so the stub data must hold such a
		// gift.
		for (int haoid = 1; detail == null || !"领取".equals(MineTest.text(detail.getWindow().getDecorView(), R.id.btn_get))
				|| "剩余0%".equals(MineTest.text(detail.getWindow().getDecorView(), R.id.tv_gift_remain)); haoid++) {
			final GiftDetailActivity open = Robolectric.buildActivity(GiftDetailActivity.class, new Intent().putExtra("haoid", haoid)).setup().get();
			Ui.waitFor(() -> open.findViewById(R.id.tv_gift_name).isShown());
			detail = open;
		}
		detail.findViewById(R.id.btn_get).performClick();
		// The claim starts the captcha screen for a result; once solved, its result code and
		// intent are handed back to the detail page.
		IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
		final CheckActivity check = Robolectric.buildActivity(CheckActivity.class, asked.intent).setup().get();
		Captcha.solve(check);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CheckActivity.SUCCESS, shadowOf(check).getResultCode());
		shadowOf(detail).receiveResult(asked.intent, CheckActivity.SUCCESS, shadowOf(check).getResultIntent());
		Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_gift_num) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's code text starts with the code label, which is cut off to return the bare
		// code.
		return ((TextView) dialog.findViewById(R.id.tv_gift_num)).getText().toString().substring("礼包码：".length());
	}
}
