/*
 * Exposes the locally stored member record to other apps through a content URI under the authority
 * built in the constructor. A query on the member path uses reflection over Member's declared
 * fields to name the cursor columns, then reads each field's value from the stored member, giving
 * zero or one row. Delete, insert and update change no data, and a URI that does not match gives a
 * null cursor.
 */
package com.ralsatix.dyd.config;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.XXLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UpgradeContentProvider extends ContentProvider {

    private static String AUTH;
    private static final String TAG = "";

    private static final int MEMBERS = 1;
    private static UriMatcher sUriMatcher;

    public UpgradeContentProvider() {
        String packageName = "com.cytetor.personal";
        AUTH = packageName + ".upgrade.provider";
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTH, "member", MEMBERS);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No rows are deleted; -1 is returned in place of a count.
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.com.dyd.android.gds.upgrade.provider.member";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are not stored; the given URI is returned unchanged.
        return uri;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        XXLog.d(TAG, "query uri: " + uri);
        Cursor cursor = null;
        // URIs other than the member path match no case and leave the cursor null.
        switch (sUriMatcher.match(uri)) {
            case MEMBERS:
                // one column per declared field of Member, one row if a member is stored
                Field[] fields = Member.class.getDeclaredFields();
                // getDeclaredFields includes private and static fields and has no guaranteed
                // order. The same array drives both the column names and the values, so they line
                // up.
                String[] fieldNames = new String[fields.length];
                for (int i = 0; i < fieldNames.length; i++) {
                    fieldNames[i] = fields[i].getName();
                }
                Member member = PreferenceUtil.getMemberInfo();
                cursor = new MatrixCursor(fieldNames, member == null ? 0 : 1);
                List<Object> values = new ArrayList<>();
                if (member != null) {
                    for (int i = 0; i < fields.length; i++) {
                        Field f = fields[i];
                        // Needed because Member's fields may be private; without it, get throws
                        // IllegalAccessException.
                        f.setAccessible(true);
                        try {
                            values.add(f.get(member));
                        } catch (IllegalAccessException e) {
                            XXLog.e(TAG, "query", e);
                        }
                    }
                    ((MatrixCursor) cursor).addRow(values);
                }
                break;
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Updates are refused, and -1 is returned in place of a count.
        return -1;
    }
}
