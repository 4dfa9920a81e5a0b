/*
 * Tests screens that are built directly rather than from the mine tab's menu, against the stub
 * server. login and fill type credentials, tap a button and wait for the screen to finish, which
 * is how a successful login or registration shows. List screens are checked for row counts and the
 * texts of a laid-out row, paged with scrollToEnd and refreshed with pull. The last test recreates
 * each screen and compares the number of views in its content container.
 */
package com.syvotor.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvotor.gift.activity.CostRecorderActivity;
import com.syvotor.gift.activity.LoginActivity;
import com.syvotor.gift.activity.MemberActivity;
import com.syvotor.gift.activity.MyCreditsActivity;
import com.syvotor.gift.activity.MyGiftActivity;
import com.syvotor.gift.activity.MyTaohaoActivity;
import com.syvotor.gift.activity.RecommendActivity;
import com.syvotor.gift.activity.RegisterActivity;
import com.syvotor.gift.activity.RelationGiftActivity;
import com.syvotor.gift.activity.TaohaoActivity;
import com.syvotor.gift.activity.UserMsgActivity;
import com.syvotor.gift.api.ApiServer;
import com.syvotor.gift.fragment.MemberFragment;
import com.zenvono.widget.ZenvoNoListView;

/** Screens no menu opens: member centre, messages, coins and coin records. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@BeforeClass
	public static void server() {
		ApiServer.start();
	}

	/** The user logs in on the login screen (test user of stubs/api). */
	static void login() {
		// The same test user as MineTest.
		fill(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800138000", "123456", R.id.btn_login);
	}

	private static void fill(final Activity screen, String name, String pwd, int button) {
		((EditText) screen.findViewById(R.id.et_user_name)).setText(name);
		((EditText) screen.findViewById(R.id.et_user_password)).setText(pwd);
		screen.findViewById(button).performClick();
		// Finishing is the only sign the server accepted the form, so the helper waits for it.
		Ui.waitFor(screen::isFinishing);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void memberScreenHostsTheMemberCentre() {
		MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
		// The member screen holds MemberFragment in its content container, which shows the
		// logged-out header.
		assertTrue(member.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MemberFragment);
		assertEquals("立即登录", text(member, R.id.syvotor_manager_username));
		member.findViewById(R.id.syvotor_manager_personal_information).performClick();
		ShadowActivity.IntentForResult login = shadowOf(member).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(99, login.requestCode);

		fill(Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get(), "13800138000", "123456", R.id.btn_login);
		// The login's result is handed back by hand, after which the header shows the user name.
		shadowOf(member).receiveResult(login.intent, 100, null);
		assertEquals("13800138000", text(member, R.id.syvotor_manager_username));
	}

	@Test
	public void messagesShowRefreshAndLoadTheNextPage() {
		login();
		UserMsgActivity screen = Robolectric.buildActivity(UserMsgActivity.class).setup().get();
		ZenvoNoListView list = screen.findViewById(R.id.page_listView);
		final ListView rows = list.getRefreshableView();
		Ui.waitFor(() -> Lists.rows(rows) > 0);
		// Four messages in the stub data, all on the first page.
		assertEquals(4, Lists.rows(rows));
		Lists.layout(screen.getWindow().getDecorView());
		assertEquals(Arrays.asList("您领取的星辰传说新手礼包即将到期，请尽快使用。", "2025-03-20 09:00"),
				Ui.texts(Lists.row(rows, rows.getHeaderViewsCount())));
		// A one-element array lets the anonymous observer count adapter changes.
		final int[] loads = { 0 };
		rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				loads[0]++;
			}
		});
		Lists.pull(list);
		// A pull reloads the first page, which counts as one change; the rows stay four.
		Ui.waitFor(() -> loads[0] == 1);
		assertEquals(4, Lists.rows(rows));
		// the next page (offset 10) is empty: the 4 messages stay, none doubled
		Lists.scrollToEnd(list);
		Ui.waitFor(() -> loads[0] == 2);
		assertEquals(4, Lists.rows(rows));
	}

	@Test
	public void coinsRecordsPageAndRefreshEarnReturns302() {
		login();
		MyCreditsActivity credits = Robolectric.buildActivity(MyCreditsActivity.class).setup().get();
		assertEquals("您现有金币80", text(credits, R.id.tv_credits_count));
		credits.findViewById(R.id.tv_credits_recorder).performClick();
		Intent next = shadowOf(credits).getNextStartedActivity();
		assertEquals(CostRecorderActivity.class.getName(), next.getComponent().getClassName());

		CostRecorderActivity records = Robolectric.buildActivity(CostRecorderActivity.class, next).setup().get();
		ZenvoNoListView list = records.findViewById(R.id.page_listView);
		final ListView rows = list.getRefreshableView();
		Ui.waitFor(() -> Lists.rows(rows) > 0);
		// The first page holds 10 records; the income and spending totals are checked alongside.
		assertEquals(10, Lists.rows(rows));
		assertEquals("收入 : 125", text(records, R.id.tv_gain));
		assertEquals("支出 ：45", text(records, R.id.tv_cost));
		Lists.layout(records.getWindow().getDecorView());
		int first = rows.getHeaderViewsCount();
		assertEquals(Arrays.asList("每日签到", "2025-03-20 10:10", "+20"), Ui.texts(Lists.row(rows, first)));
		// first + 2 is the third data row.
		assertEquals(Arrays.asList("兑换礼包", "2025-03-18 10:12", "-30"), Ui.texts(Lists.row(rows, first + 2)));
		Lists.scrollToEnd(list);
		// The second page adds 2 records, making 12; a pull then brings the list back to the first
		// 10.
		Ui.waitFor(() -> Lists.rows(rows) == 12);
		Lists.pull(list);
		Ui.waitFor(() -> Lists.rows(rows) == 10);

		credits.findViewById(R.id.tv_credits_gain).performClick();
		// The earn link finishes the coin screen with result code 302.
		assertEquals(302, shadowOf(credits).getResultCode());
		assertTrue(credits.isFinishing());
	}

	@Test
	public void recordsOfAUserWithoutCoinsShowNoData() {
		// A user just registered has no coin records, so the totals show 0 and the empty view
		// shows its text.
		fill(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "17712340011", "abc123", R.id.btn_regist);
		final CostRecorderActivity records = Robolectric.buildActivity(CostRecorderActivity.class).setup().get();
		Ui.waitFor(() -> records.findViewById(R.id.tv_gain).isShown());
		assertEquals("收入 : 0", text(records, R.id.tv_gain));
		assertEquals(Arrays.asList("暂无数据"), Ui.texts(records.getEmptyView()));
	}

	@Test
	public void screensMadeAgainKeepTheirOneFragment() {
		// One intent with a gameid extra is used for all six screens.
		Intent game = new Intent().putExtra("gameid", "1");
		for (Class<? extends Activity> type : Arrays.asList(MemberActivity.class, RecommendActivity.class, RelationGiftActivity.class,
				TaohaoActivity.class, MyGiftActivity.class, MyTaohaoActivity.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, game).setup();
			// The content container's child count is taken before recreating, so the check fails
			// if recreating adds or drops views there.
			int views = ((ViewGroup) screen.get().findViewById(R.id.content)).getChildCount();
			screen.recreate(); // as a turn of the phone does
			assertEquals(type.getSimpleName(), views, ((ViewGroup) screen.get().findViewById(R.id.content)).getChildCount());
		}
	}
}
