/*
 * Serves the stored user name and password to other processes as one-row cursors, read from
 * UserCore's preferences on each query. A static block maps two paths under AUTHORITY,
 * zenvono/name and zenvono/pw, to NAME and PW, and query and update switch on that match. Only the
 * password can be written: update saves the String found under UserCore.KEY_PWD.
 */
package com.zenvono.helper.user;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class GiftUserProvider extends ContentProvider{
	public static final String CONTENT_SINGLE_TYPE = "vnd.android.cursor.item/vnd.zenvono.user";
	public static final int NAME = 1;
	public static final int PW = 2;
	public static final String AUTHORITY = "com.gift.alarm";
	/**
	 * Any URI not added below matches as NO_MATCH, which sends query and update to their default
	 * branches.
	 */
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	public static final String TNAME = "zenvono";
	public static final String TPW = "/pw";
	public static final String USERNAME = "/name";
	public static final String COLUMN_NAME = "ZENVONO_USER";
	public static final String COLUMN_PW = "ZENVONO_PW";
	public static final String [] COLUMN_USER_TABLE_NAME = new String [] {COLUMN_NAME};
	public static final String [] COLUMN_USER_TABLE_PW = new String [] {COLUMN_PW};
	
	static {
		sMatcher.addURI(AUTHORITY, TNAME + USERNAME,NAME);
		sMatcher.addURI(AUTHORITY, TNAME + TPW,PW);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) {
		// Stays null for an unmatched URI, so callers get a null cursor rather than an empty one.
		MatrixCursor mc = null;
		switch (sMatcher.match(uri)) {
		case NAME:
			mc= new MatrixCursor(COLUMN_USER_TABLE_NAME);
			// The single column holds whatever UserCore stored, or an empty string when nothing
			// was saved.
			String[] name = new String[]{UserCore.getInstance().getUserName(getContext())};
			mc.addRow(name);
			break;
		case PW:
			mc = new MatrixCursor(COLUMN_USER_TABLE_PW);
			String[] pw = new String[]{UserCore.getInstance().getPwd(getContext())};
			mc.addRow(pw);
			break;
		default:
			break;
		}
		return mc;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI, matched or not, reports the same item type.
		return CONTENT_SINGLE_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,String[] selectionArgs) {
		switch (sMatcher.match(uri)) {
		// A write to the name path is accepted but changes nothing and reports zero rows.
		case NAME:
			break;
		case PW:
			// Reports one changed row when the preference commit succeeds and zero otherwise. A
			// non-String value under KEY_PWD makes the cast throw.
			return UserCore.getInstance().savePwd(getContext(),(String) values.get(UserCore.KEY_PWD))?1:0;
		default:
			break;
		}
		return 0;
	}

}
