/*
 * Checks the content providers that hand the logged-in user to other apps, after
 * OtherScreensTest.login() signs in. The column() helper queries a URI and keeps the first column
 * of each row; the tests compare those lists with what UserCore and UserQuery report. One provider
 * gives the user record as encrypted chunks plus a writable password row, a second gives name and
 * password in plain text, and UserQuery changes the password only for the logged-in name.
 */
package com.syvotor.gift;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.syvotor.gift.api.ApiServer;
import com.zenvono.helper.user.Rsa;
import com.zenvono.helper.user.UserCore;
import com.zenvono.helper.user.UserQuery;

/** The user providers other apps read, after a login on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

	@BeforeClass
	public static void server() {
		ApiServer.start();
	}

	/**
	 * Collects column 0 of every row in cursor order and closes the cursor. Each call is a fresh
	 * query, so a read after an update shows what was stored.
	 */
	private static List<String> column(String uri) {
		List<String> out = new ArrayList<String>();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(uri), null, null, null, null);
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		return out;
	}

	@Test
	public void userProviderGivesTheLoginChunksAndPasswordAndSavesANewOne() {
		OtherScreensTest.login();
		// Each row is one chunk decryptable with the public key; decrypting them in order and
		// joining the results rebuilds the user JSON checked below.
		List<String> chunks = column("content://com.game.alarm/zenvono/name");
		StringBuilder json = new StringBuilder();
		for (String chunk : chunks) {
			json.append(Rsa.decryptByPublic(chunk));
		}
		// The provider must return exactly the chunk list UserCore builds, with the same count and
		// order.
		assertEquals(UserCore.getInstance().getUserInfo4Rsa(RuntimeEnvironment.getApplication()), chunks);
		assertTrue(json.toString(), json.toString().contains("\"username\":\"13800138000\""));
		assertEquals("[123456]", column("content://com.game.alarm/zenvono/pw").toString());

		ContentValues values = new ContentValues();
		values.put("key_pwd", "654321");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The update must report one changed row, and the query after it must return "654321".
		// This shows the value was stored, not only acknowledged.
		assertEquals(1, resolver.update(Uri.parse("content://com.game.alarm/zenvono/pw"), values, null, null));
		assertEquals("[654321]", column("content://com.game.alarm/zenvono/pw").toString());
	}

	@Test
	public void giftUserProviderGivesTheNameAndPassword() {
		OtherScreensTest.login();
		assertEquals("[13800138000]", column("content://com.gift.alarm/zenvono/name").toString());
		assertEquals("[123456]", column("content://com.gift.alarm/zenvono/pw").toString());
	}

	@Test
	public void userQueryReadsTheUserAndChangesOnlyItsPassword() {
		OtherScreensTest.login();
		Context context = RuntimeEnvironment.getApplication();
		assertArrayEquals(new String[] { "13800138000", "123456" }, UserQuery.getUserInfo(context));
		// A name other than the logged-in one is refused with false. The call after it, with the
		// right name, shows that only the password changes.
		assertFalse(UserQuery.updatePwd(context, "13900139000", "777777"));
		assertTrue(UserQuery.updatePwd(context, "13800138000", "888888"));
		assertArrayEquals(new String[] { "13800138000", "888888" }, UserQuery.getUserInfo(context));
	}
}
