/*
 * Reads the user name and password published by a provider under the com.game.alarm authority, and
 * writes a new password back there. The name cursor's rows are run through Rsa.decryptByPublic and
 * joined into JSON that must have a userinfo.username field. The password cursor's first row is
 * used as is. updatePwd writes only when the caller's user name matches the one read from the
 * provider.
 */
package com.zenvono.helper.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvono.framework.utils.LogUtil;

import org.json.JSONObject;

public class UserQuery {
	public static final String AUTHORITY = "com.game.alarm";
	public static final String TNAME = "zenvono";
	public static final String COLUMN_NAME = "ZENVONO_USER";
	public static final String COLUMN_PW = "ZENVONO_PW";
	public static final String USERNAME = "/name";
	public static final String TPW = "/pw";
	public static final Uri CONTENT_NAME_URI = Uri.parse("content://" + AUTHORITY + "/" + TNAME + USERNAME);
	public static final Uri CONTENT_PW_URI = Uri.parse("content://" + AUTHORITY + "/" + TNAME + TPW);
	public static final int NAME = 1;
	public static final int PW = 2;
	public static final String KEY_PWD = "key_pwd";
	public static final String [] COLUMN_USER_TABLE_NAME = new String [] {COLUMN_NAME};
	public static final String [] COLUMN_USER_TABLE_PW = new String [] {COLUMN_PW};
	
	public static String[] getUserInfo(Context context) {
		Cursor cursor = null;
		Cursor cursor2 = null;
		// Index 0 is the user name and index 1 the password; each stays null when its cursor is
		// null.
		String[] result = new String[2];
		try {
			cursor = context.getContentResolver().query(CONTENT_NAME_URI, 
					COLUMN_USER_TABLE_NAME, null, null, null);
			if(cursor != null) {
				StringBuffer sb = new StringBuffer();
				while(cursor.moveToNext()) {
					String key = cursor.getString(0);
					// Every row is decrypted and appended in cursor order before parsing, so a
					// record split across rows is rebuilt whole.
					sb.append(Rsa.decryptByPublic(key));
				}
				JSONObject object = new JSONObject(sb.toString());
				JSONObject userInfo = object.getJSONObject("userinfo");
				result[0] = userInfo.getString("username");
			}
			cursor2 = context.getContentResolver().query(CONTENT_PW_URI, 
					COLUMN_USER_TABLE_PW, null, null, null);
			if(cursor2 != null) {
				// The result of moveToNext is ignored, so an empty cursor makes getString throw,
				// and the catch turns that into nulls for both entries.
				cursor2.moveToNext();
				String pwd = cursor2.getString(0);
				result[1] = pwd;
			}
		} catch (Exception e) {
			// Any failure clears both entries, even one already read, so a failed pass never
			// returns a half-filled result.
			result[0] = null;
			result[1] = null;
		} finally {
			// Both cursors are closed here whether or not parsing failed.
			if(cursor != null) {
				cursor.close();
			}
			if(cursor2 != null) {
				cursor2.close();
			}
		}
		LogUtil.d("check", "TestActivity username ---" + result[0]);
		return result;
	}
	
	public static boolean updatePwd(Context context,String userName,String pwd) {
		boolean updated = false;
		// A null or empty password returns false before any provider is queried.
		if(TextUtils.isEmpty(pwd)) {
			return updated;
		}
			
		Cursor cursor = null;
		try {
			String storedUserName = null;
			cursor = context.getContentResolver().query(CONTENT_NAME_URI, 
					COLUMN_USER_TABLE_NAME, null, null, null);
			if(cursor != null) {
				StringBuffer sb = new StringBuffer();
				while(cursor.moveToNext()) {
					String key = cursor.getString(0);
					sb.append(Rsa.decryptByPublic(key));
				}
				JSONObject object = new JSONObject(sb.toString());
				JSONObject userInfo = object.getJSONObject("userinfo");
				storedUserName = userInfo.getString("username");
			}
			// A null cursor leaves storedUserName null, which counts as no match.
			if(!TextUtils.isEmpty(storedUserName) && storedUserName.equals(userName) ) {
				// only update the password when the stored user matches
				updated = updateStoredPwd(context, userName, pwd) != 0;// 成功
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return updated;

	}
	
	private static int updateStoredPwd(Context context,String userName,String pwd) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(KEY_PWD, pwd);
			// The provider's row count comes back unchanged; updatePwd treats any non-zero value
			// as success.
			return context.getContentResolver().update(CONTENT_PW_URI, cv, null, null);
		} catch (Exception e) {
			// Any exception from the resolver, such as one for an unknown authority, is reported
			// as zero rows.
			return 0;// 失败
		}
	}
}
