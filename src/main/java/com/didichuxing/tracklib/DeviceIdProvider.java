/*
 * Serves a device id kept in a file under the app's private files directory to other callers
 * through a read-only content provider. The URI matcher is built lazily on the first query, and
 * only the one registered path reads the file. Every query, matched or not, returns a one-column
 * cursor with exactly one row, holding an empty string when the URI doesn't match or the file
 * can't be read. Insert, update, delete and getType do nothing.
 */
package com.didichuxing.tracklib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.didichuxing.omega.sdk.common.utils.FileUtil;
import com.didichuxing.tracklib.common.Constants;
import com.didichuxing.tracklib.util.L;
import com.didichuxing.tracklib.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 提供保存在应用 files 目录下的 deviceId
 */
public final class DeviceIdProvider extends ContentProvider {

    private static final String TAG = "DeviceIdProvider";

    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int URI_DEVICE_ID = 0;
    private static final String[] columnNames = new String[]{Constants.COLUMN_DEVICE_ID};

    /**
     * Set under the method's lock so the authority is added to the matcher only once, even when
     * queries arrive on several binder threads.
     */
    private boolean matcherInitialized;

    /**
     * The authority is built from a context-dependent prefix plus a fixed suffix, so it is
     * assembled here from getContext() at first use.
     */
    private synchronized void initUriMatcher() {
        if (!matcherInitialized) {
            matcherInitialized = true;

            String authority = Utils.getAuthorityPrefix(getContext()) + Constants.AUTHORITY_DEVICE_ID;
            L.logTagged(TAG, "authority: " + authority);

            uriMatcher.addURI(authority, Constants.PATH_DEVICE_ID, URI_DEVICE_ID);// 返回deviceId
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        L.logTagged(TAG, "query, uri: " + uri.toString());
        // Must run before match(), otherwise the matcher is still empty and every URI falls to the
        // default branch.
        initUriMatcher();

        MatrixCursor cursor;

        int match = uriMatcher.match(uri);
        switch (match) {

            // 返回 deviceId
            case URI_DEVICE_ID: {
                String deviceId = "";

                FileInputStream fileInputStream = null;
                BufferedInputStream bufferedInputStream = null;

                try {
                    // The path is a plain string join of the files directory and two constants, so
                    // any separators must already be part of those constants.
                    File file = new File(getContext().getFilesDir().getAbsolutePath() + Constants.FILEPATH_DEVICE_ID + Constants.FILENAME_DEVICE_ID);

                    fileInputStream = new FileInputStream(file);
                    bufferedInputStream = new BufferedInputStream(fileInputStream);

                    // A single read() call fills at most 100 bytes: longer content is cut at 100
                    // bytes, and an empty file returns -1, leaving deviceId empty. The bytes are
                    // decoded with the platform default charset.
                    byte[] buffer = new byte[100];
                    int len = bufferedInputStream.read(buffer);
                    if (len > 0 && len <= 100) {
                        deviceId = new String(buffer, 0, len);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();

                } finally {
                    FileUtil.closeInputStream(bufferedInputStream);
                    FileUtil.closeInputStream(fileInputStream);
                }

                cursor = new MatrixCursor(columnNames, 1);
                cursor.addRow(new String[]{deviceId});

                break;
            }

            default:
                cursor = new MatrixCursor(columnNames, 1);
                cursor.addRow(new String[]{""});
                break;
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
