package com.syvotor.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TabHost;
import android.widget.TextView;

import com.syvotor.gift.activity.MainTabActivity;
import com.syvotor.gift.activity.SettingActivity;
import com.syvotor.gift.api.ApiServer;
import com.syvotor.gift.util.AppUtil;

/** App updates against the version record and APK of stubs/api. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private static final String MESSAGE = "1. 新增礼包到期提醒\n2. 淘号更快更稳\n3. 修复已知问题";

	@BeforeClass
	public static void server() {
		ApiServer.start();
	}

	@Test
	public void startOffersTheUpdateDownloadsItAndOpensTheInstaller() {
		Robolectric.buildActivity(MainTabActivity.class).setup();
		AlertDialog dialog = updateDialog();
		assertEquals(MESSAGE, Ui.texts(dialog.findViewById(R.id.ll_update_content)).get(0));
		dialog.findViewById(R.id.btn_update).performClick();
		Ui.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("100%更新中", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
		assertFalse(dialog.isShowing());
		assertInstaller(AppUtil.getRootPath() + "/gift-2.1.0.apk");
	}

	@Test
	public void forcedUpdateWarnsOnTheFirstCloseAndQuitsOnTheSecond() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		AlertDialog dialog = updateDialog();
		dialog.findViewById(R.id.iv_close).performClick();
		assertEquals("本次升级为功能性升级，再次点击退出应用。", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.iv_close).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void failedDownloadToastsAndClosesTheDialog() throws Exception {
		// no room for the APK: a plain file where the app's download folder should be
		File root = new File(AppUtil.getRootPath());
		delete(root);
		assertTrue(root.createNewFile());
		Robolectric.buildActivity(MainTabActivity.class).setup();
		AlertDialog dialog = updateDialog();
		dialog.findViewById(R.id.btn_update).performClick();
		Ui.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
		assertNull(started());
	}

	@Test
	public void settingsRowOffersTheSameUpdate() {
		MainTabActivity main = startMain();
		updateDialog().findViewById(R.id.iv_close).performClick();
		ShadowAlertDialog.reset();
		Activity settings = openSettings(main);
		settings.findViewById(R.id.ll_app_update).performClick();
		AlertDialog dialog = updateDialog();
		assertEquals(MESSAGE, Ui.texts(dialog.findViewById(R.id.ll_update_content)).get(0));
		dialog.findViewById(R.id.btn_update).performClick();
		Ui.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
		assertInstaller(AppUtil.getRootPath() + "/gift-2.1.0.apk");
	}

	@Test
	public void noNewerVersionShowsNothingAtStartAndToastsInSettings() {
		// the installed app is already the server's newest version
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 21;
		MainTabActivity main = startMain();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Activity settings = openSettings(main);
		settings.findViewById(R.id.ll_app_update).performClick();
		Ui.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Starts the main screen and waits until its update check is done. */
	private static MainTabActivity startMain() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Ui.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		Ui.waitFor(() -> true);
		return main;
	}

	/** The mine tab's settings row. */
	private static Activity openSettings(MainTabActivity main) {
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(3); // a tap on the tab (Robolectric's TabHost has no tab views to tap)
		Ui.waitFor(() -> main.findViewById(R.id.ll_setting) != null);
		started();
		main.findViewById(R.id.ll_setting).performClick();
		return Robolectric.buildActivity(SettingActivity.class, started()).setup().get();
	}

	private static AlertDialog updateDialog() {
		Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_update) != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void assertInstaller(String apk) {
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk, install.getData().getPath());
		assertTrue(new File(apk).length() > 0);
	}

	/** The last screen started since the previous call. */
	private static Intent started() {
		Intent last = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			last = i;
		}
		return last;
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
