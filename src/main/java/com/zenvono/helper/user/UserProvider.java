package com.zenvono.helper.user;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;

public class UserProvider extends ContentProvider {
    /**
     * Match codes returned by sMatcher for the name and password paths.
     */
    public static final int NAME = 1;
    public static final int PW = 2;
    private static final UriMatcher sMatcher;
    public static final String AUTHORITY = "com.game.alarm";
    public static final String TNAME = "zenvono";
    public static final String USERNAME = "/name";
    public static final String TPW = "/pw";

    public static final Uri CONTENT_NAME_URI = Uri.parse("content://" + AUTHORITY + "/" + TNAME + USERNAME);
    public static final Uri CONTENT_PW_URI = Uri.parse("content://" + AUTHORITY + "/" + TNAME + TPW);

    public static final String COLUMN_NAME = "ZENVONO_USER";
    public static final String COLUMN_PW = "ZENVONO_PW";

    public static final String CONTENT_MULTIPLE_TYPE =
            "vnd.android.cursor.dir/vnd.zenvono.user";
    public static final String CONTENT_SINGLE_TYPE =
            "vnd.android.cursor.item/vnd.zenvono.user";

    public static final String[] COLUMN_USER_TABLE_NAME = new String[]{
            COLUMN_NAME
    };

    public static final String[] COLUMN_USER_TABLE_PW = new String[]{
            COLUMN_PW
    };

    static {
        sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sMatcher.addURI(AUTHORITY, TNAME + USERNAME, NAME);
        sMatcher.addURI(AUTHORITY, TNAME + TPW, PW);
    }

    @Override
    public boolean onCreate() {
        // No setup is needed because every query reads UserCore when it is made.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = null;
        switch (sMatcher.match(uri)) {
            case NAME:
                cursor = new MatrixCursor(COLUMN_USER_TABLE_NAME);
                // One array is reused, so each entry of infos becomes one row of the single
                // ZENVONO_USER column.
                String []columnValues = new String[1];
                List<String> infos = UserCore.getInstance().getUserInfo4Rsa(getContext());
                for(int i = 0; i < infos.size(); i++) {
                    columnValues[0] = infos.get(i);
                    cursor.addRow(columnValues);
                }
                break;
            case PW:
                cursor = new MatrixCursor(COLUMN_USER_TABLE_PW);
                // The password cursor always has exactly one row holding what getPwd returns.
                cursor.addRow(new String[]{UserCore.getInstance().getPwd(getContext())});
                break;
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Anything that is not the name path, including an unmatched URI, is reported as the
        // single-item type.
        return sMatcher.match(uri) == NAME ? CONTENT_MULTIPLE_TYPE : CONTENT_SINGLE_TYPE;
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
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        switch (sMatcher.match(uri)) {
            case PW:
                // The new password is read from the "key_pwd" entry; a value that is not a String
                // throws ClassCastException.
                String pwd = (String) values.get("key_pwd");
                boolean result = UserCore.getInstance().savePwd(getContext(), pwd);
                // Returns 1 as the updated-row count when savePwd succeeds and 0 when it fails.
                return result ? 1 : 0;
        }
        return 0;
    }
}
