/*
 * Drives the mine tab and the screens it opens through Robolectric, against a stub API server
 * started once for the class, and checks toasts, started intents, results and the user that
 * UserCore holds. The helpers let each test chain screens: a tap records an intent on the shadow
 * activity, open() or buildActivity turns that intent into the next activity, and receiveResult
 * hands a result back to the caller. Server replies arrive asynchronously, so Ui.waitFor is used
 * before those checks. Tests that need a user call logIn() first; the logged-in user stays in
 * UserCore for the activities built after it.
 */
package com.syvotor.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.syvotor.gift.activity.AboutActivity;
import com.syvotor.gift.activity.FeedBackActivity;
import com.syvotor.gift.activity.LoginActivity;
import com.syvotor.gift.activity.MainTabActivity;
import com.syvotor.gift.activity.ProfileActivity;
import com.syvotor.gift.activity.RegisterActivity;
import com.syvotor.gift.activity.SettingActivity;
import com.syvotor.gift.activity.SignActivity;
import com.syvotor.gift.api.ApiServer;
import com.zenvono.helper.user.UserCore;

/** The "mine" tab: log in, register, log out, profile, sign in, packet, feedback, settings and about. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	/** The test user of stubs/api/data.json. */
	static final String NAME = "13800138000", PASSWORD = "123456";

	@BeforeClass
	public static void server() {
		// Runs once before the first test of this class, so every test here uses the same stub
		// server.
		ApiServer.start();
	}

	/** Starts the app's main screen and taps the fourth tab, "我的" (Robolectric's TabHost keeps no tab views). */
	static MainTabActivity openMine() {
		// setup() takes the activity through create, start and resume, so the tab host and its
		// fragments exist before the tab is switched.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTabActivity.MINE);
		// Switching tabs leaves work queued on the main looper; idling runs it so the mine
		// fragment has a view by the time mine() looks it up.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static View mine(MainTabActivity main) {
		// The fragment is found by the same tag that selected the tab, so the lookup relies on
		// that tab having been selected first, as openMine does.
		return main.getSupportFragmentManager().findFragmentByTag(MainTabActivity.MINE).getView();
	}

	static String text(View root, int id) {
		// The view must be a TextView, or the cast throws ClassCastException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void type(Activity screen, String name, String password) {
		((EditText) screen.findViewById(R.id.et_user_name)).setText(name);
		((EditText) screen.findViewById(R.id.et_user_password)).setText(password);
	}

	/** Opens what the tap started (the activity it started, checked by class). */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		// getNextStartedActivity takes the oldest recorded intent off the shadow's queue, so each
		// call uses up one start; the class check fails early if the tap started something else.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// The recorded intent is passed on, so the new activity sees any extras its caller put in.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The user logs in as the test user on the login screen. */
	static void logIn() {
		// This login screen has no caller; its finishing is the only sign that the server accepted
		// the credentials.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, NAME, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		Ui.waitFor(() -> login.isFinishing());
	}

	@Test
	public void logInFromTheTab() {
		MainTabActivity main = openMine();
		View tab = mine(main);
		// Logged out, the header shows the login prompt and the logout label stays hidden.
		assertEquals("立即登录", text(tab, R.id.syvotor_manager_username));
		assertFalse(tab.findViewById(R.id.un_regist).isShown());
		tab.findViewById(R.id.syvotor_manager_personal_information).performClick();
		// Logged out, tapping the header starts the login screen for a result with request code
		// 99.
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(99, asked.requestCode);

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
		// Each empty field is refused with the same toast, which is checked right after the click
		// without waiting for any reply.
		type(login, "", PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("用户名，密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, NAME, "");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("用户名，密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, NAME, "654321");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password needs the server's reply, so its toast is awaited; the screen must stay
		// open and no user may be stored.
		Ui.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(UserCore.getInstance().getUserInfo(login));

		type(login, NAME, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		Ui.waitFor(() -> login.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// Success finishes the screen with result code 100 and stores the server's user, whose id
		// in the stub data is 1001.
		assertEquals(100, shadowOf(login).getResultCode());
		assertEquals("1001", UserCore.getInstance().getUserInfo(login).userinfo.userid);

		// Robolectric does not deliver the finished login's result on its own, so it is handed to
		// the main screen with the request's intent; the tab then shows the stored user.
		shadowOf(main).receiveResult(asked.intent, 100, null);
		assertEquals(NAME, text(tab, R.id.syvotor_manager_username));
		assertTrue(tab.findViewById(R.id.un_regist).isShown());
		assertEquals("退出：(" + NAME + ")", text(tab, R.id.un_regist));

		// A new login screen fills in the last user name.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(NAME, text(again.getWindow().getDecorView(), R.id.et_user_name));
	}

	@Test
	public void theTabShownAgainShowsALoginMadeElsewhere() {
		MainTabActivity main = openMine();
		View tab = mine(main);
		assertEquals("立即登录", text(tab, R.id.syvotor_manager_username));
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		// Moving to another tab before logging in makes the tab pick up the login when it is shown
		// again, with no result handed back.
		tabs.setCurrentTab(0);
		logIn();
		tabs.setCurrentTabByTag(MainTabActivity.MINE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NAME, text(tab, R.id.syvotor_manager_username));
		assertTrue(tab.findViewById(R.id.un_regist).isShown());
	}

	@Test
	public void registerFromLoginThenLogsIn() {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_regist).performClick();
		IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), asked.intent.getComponent().getClassName());
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, asked.intent).setup().get();

		type(register, "", "");
		register.findViewById(R.id.btn_regist).performClick();
		assertEquals("用户名，密码不能为空", ShadowToast.getTextOfLatestToast());
		// A number that fails the app's phone-number check is refused with its own toast.
		type(register, "12800138000", "abc123");
		register.findViewById(R.id.btn_regist).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		// A new number each run, so registration does not clash with an earlier one: for a
		// non-negative nanoTime, nanoTime % 90000000 + 10000000 has eight digits, e.g. 123456789 %
		// 90000000 = 33456789, plus 10000000 gives 43456789, making an eleven-digit number.
		final String phone = "159" + (10000000 + System.nanoTime() % 90000000);
		type(register, phone, "abc123");
		register.findViewById(R.id.btn_regist).performClick();
		Ui.waitFor(() -> register.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(100, shadowOf(register).getResultCode());

		// Handing the registration result back makes the login screen fill in the new number and
		// log in without another tap, finishing with code 100.
		shadowOf(login).receiveResult(asked.intent, 100, null);
		assertEquals(phone, text(login.getWindow().getDecorView(), R.id.et_user_name));
		Ui.waitFor(() -> login.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(100, shadowOf(login).getResultCode());
		assertEquals(phone, UserCore.getInstance().getUserInfo(login).userinfo.username);
	}

	@Test
	public void logOutShowsLoginAgain() {
		logIn();
		MainTabActivity main = openMine();
		View tab = mine(main);
		assertEquals(NAME, text(tab, R.id.syvotor_manager_username));
		// Logging out clears the stored user at once and again starts the login screen with
		// request code 99.
		tab.findViewById(R.id.un_regist).performClick();
		assertNull(UserCore.getInstance().getUserInfo(main));
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(99, asked.requestCode);

		// The looper is run forward 500 ms so queued UI work for the logged-out state has run
		// before the header is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("立即登录", text(tab, R.id.syvotor_manager_username));
		assertFalse(tab.findViewById(R.id.un_regist).isShown());
		tab.findViewById(R.id.syvotor_manager_personal_information).performClick();
		// Logged out again, the header leads to login, not to the profile.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void profileShowsTheUser() {
		logIn();
		MainTabActivity main = openMine();
		// Logged in, the same header opens the profile, whose fields come from the stub user.
		mine(main).findViewById(R.id.syvotor_manager_personal_information).performClick();
		View profile = open(main, ProfileActivity.class).getWindow().getDecorView();
		assertEquals(NAME, text(profile, R.id.tv_name));
		assertEquals("tester@user-portal.example", text(profile, R.id.tv_email));
		assertEquals(NAME, text(profile, R.id.tv_phone_number));
	}

	@Test
	public void signInAsksForLoginFirst() {
		MainTabActivity main = openMine();
		mine(main).findViewById(R.id.ll_sign).performClick();
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(99, asked.requestCode);

		// After a login on a separate screen, with no result handed back, the same row now starts
		// the sign-in screen directly.
		logIn();
		mine(main).findViewById(R.id.ll_sign).performClick();
		assertEquals(SignActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void packetIsComing() {
		// The packet row answers with a toast.
		mine(openMine()).findViewById(R.id.ll_packet).performClick();
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackChecksAndSends() {
		MainTabActivity main = openMine();
		mine(main).findViewById(R.id.ll_gift_feed_back).performClick();
		final FeedBackActivity feedback = open(main, FeedBackActivity.class);
		EditText suggestion = feedback.findViewById(R.id.fankui_yijian);
		EditText email = feedback.findViewById(R.id.fankui_youxiang);
		View submit = feedback.findViewById(R.id.fankui_tijiao);

		// An email with no suggestion is refused.
		email.setText("me@mail.example");
		submit.performClick();
		assertEquals("请检查您的意见和邮箱", ShadowToast.getTextOfLatestToast());
		// Cleared so the next check can only see the toast from the following tap.
		ShadowToast.reset();
		suggestion.setText("希望多一些礼包");
		// A suggestion with an email lacking @ is refused the same way.
		email.setText("me.mail.example");
		submit.performClick();
		assertEquals("请检查您的意见和邮箱", ShadowToast.getTextOfLatestToast());

		email.setText("me@mail.example");
		submit.performClick();
		// With both fields valid the form is sent; after the success toast the suggestion box is
		// emptied.
		Ui.waitFor(() -> "提交成功 :感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", suggestion.getText().toString());
	}

	@Test
	public void settingsClearShareAndAbout() throws Exception {
		MainTabActivity main = openMine();
		mine(main).findViewById(R.id.ll_setting).performClick();
		SettingActivity setting = open(main, SettingActivity.class);

		// The image cache folder is built the way the image loader's StorageUtils builds it, with
		// a file put in it so clearing has something to remove; the whole folder must be gone
		// afterwards.
		File cache = StorageUtils.getOwnCacheDirectory(setting, "Android/data/" + setting.getPackageName() + "/files/cache/image");
		assertTrue(new File(cache, "picture").createNewFile());
		setting.findViewById(R.id.ll_clean_cache).performClick();
		assertFalse(cache.exists());
		assertEquals("缓存清除完毕", ShadowToast.getTextOfLatestToast());

		setting.findViewById(R.id.ll_share_friend).performClick();
		// Sharing wraps an ACTION_SEND text intent in a chooser; the inner intent is read from
		// EXTRA_INTENT.
		Intent chooser = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在[手游礼包]领取了很多好玩游戏的独家礼包，小伙伴们赶紧来下载：http://share.example/"));

		setting.findViewById(R.id.ll_about_us).performClick();
		AboutActivity about = open(setting, AboutActivity.class);
		View screen = about.getWindow().getDecorView();
		// The view with id tv_email shows the version string on this screen.
		assertEquals("2.0.0", text(screen, R.id.tv_email));
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		for (int id : new int[] { R.id.tv_sina, R.id.tv_weixin }) {
			// Cleared so each label's check sees only its own toast.
			ShadowToast.reset();
			screen.findViewById(id).performClick();
			assertEquals("已复制", ShadowToast.getTextOfLatestToast());
			// Each tap copies that label's own text to the clipboard.
			assertEquals(text(screen, id), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
			// the tapped label is highlighted, the other one is not: both stay readable
			for (int label : new int[] { R.id.tv_sina, R.id.tv_weixin }) {
				TextView view = screen.findViewById(label);
				assertNotEquals(((ColorDrawable) view.getBackground()).getColor(), view.getCurrentTextColor());
			}
		}
	}
}
