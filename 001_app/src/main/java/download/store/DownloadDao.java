/*
 * Stores download records in one SQLite table with one row per download, keeping a few fields in
 * their own columns and the whole entity as JSON in an object column. Every method that touches
 * the table borrows the shared connection from CpcDatabaseHelper.openDatabase and returns it in a
 * finally block, so the helper's open count stays balanced even when a call throws. Writes match
 * rows by the key column, while entity lookups search the package name and download URL columns.
 * Failures are reported through BugReporter and turned into a default result instead of an
 * exception.
 */
package download.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.AdDownloadManager;
import com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.DownloadEntity;
import com.telrono.overseas.advlib.__remote__.utils.JsonBeanUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

public class DownloadDao {

    /**
     * This is the per-process helper, and the DAO only borrows and releases its connection, never
     * closing the helper itself.
     */
    private CpcDatabaseHelper dbHelper;

    public static String columnPackageName = "package_name";
    /**
     * The column name stands as spelled here, and changing it would stop matching tables already
     * created with this name.
     */
    public static String columnDownloadUrl = "downnload_url";
    public static String columnStatus = "status";
    public static String columnTimeMillis = "time_millis";
    public static String columnContentLength = "content_length";
    public static String columnKey = "key";
    public static String columnObject = "object";

    public final static String tableName = "table_download";
    /**
     * Used by CpcDatabaseHelper.onCreate for new files, while the alter statements below add the
     * same columns to files created by older schemas.
     */
    public final static String createTableSql;
    static {
        createTableSql = "create table " + tableName + "(" + columnPackageName + " text," + columnDownloadUrl + " text," + columnStatus + " integer," + columnTimeMillis + " integer," + columnContentLength + " integer," + columnKey + " text," + columnObject + " text" + ")";
    }

    public static final String alterAddTimeMillis = "alter table " + tableName + " add column " + columnTimeMillis + " integer";
    public static final String alterAddContentLength = "alter table " + tableName + " add column " + columnContentLength + " integer";
    public static final String alterAddKey = "alter table " + tableName + " add column " + columnKey + " text";

    private static volatile DownloadDao instance;

    private DownloadDao(Context context) {
        dbHelper = CpcDatabaseHelper.getInstance(context);
    }


    public static DownloadDao getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadDao.class) {
                if (instance == null) {
                    instance = new DownloadDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds an entity from the current cursor row, which must come from a query that selects
     * every column, because each getColumnIndex lookup expects its column to be present.
     */
    private DownloadEntity cursorToEntity(Cursor cursor) {
        DownloadEntity entity = new DownloadEntity();
        entity.downloadUrl = cursor.getString(cursor.getColumnIndex(columnDownloadUrl));
        entity.status = cursor.getInt(cursor.getColumnIndex(columnStatus));
        entity.packageName = cursor.getString(cursor.getColumnIndex(columnPackageName));
        entity.lastTimeMillis = cursor.getLong(cursor.getColumnIndex(columnTimeMillis));
        entity.contentLength = cursor.getLong(cursor.getColumnIndex(columnContentLength));
        entity.downloadKey = cursor.getString(cursor.getColumnIndex(columnKey));
        // Md5, file name, storage path, app name, logo URL and custom map have no column of their
        // own, so they are copied from the parsed JSON, and they stay unset when the column is
        // empty.
        String objJson = cursor.getString(cursor.getColumnIndex(columnObject));
        if (!TextUtils.isEmpty(objJson)) {
            DownloadEntity entity_ = JsonBeanUtils.fromJson(objJson, DownloadEntity.class);
            entity.md5 = entity_.md5;
            entity.fileName = entity_.fileName;
            entity.storagePath = entity_.storagePath;
            entity.appName = entity_.appName;
            entity.logoUrl = entity_.logoUrl;
            entity.customMap = entity_.customMap;
        }
        return entity;
    }

    /**
     * Closes the cursor first and then gives back the borrowed connection, so the helper can close
     * it once no other caller holds it.
     */
    private void closeCursorAndRelease(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        if (dbHelper != null) {
            dbHelper.closeDatabase();
        }
    }

    // Same as deleteByKey.
    public boolean delete(String key) {
        return deleteByKey(key);
    }

    /**
     * Returns true whenever the delete statement runs, even when no row matched, and false only
     * when it throws.
     */
    public boolean deleteByKey(String key) {
        try {
            dbHelper.openDatabase().delete(tableName, columnKey + "=?", new String[]{
                    key
            });
            return true;
        } catch (Exception e) {
            BugReporter.reportWithMessage(this, "exp_DownloadDao_deleteItem", e.getMessage(), e);
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both the success and the failure path, balancing the openDatabase call made
            // inside the try.
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }
    }

    public ContentValues entityToValues(DownloadEntity entity) {
        if (entity == null) {
            return null;
        }
        ContentValues value = new ContentValues();
        // An empty package name or URL is left out rather than written as empty, so an update
        // keeps whatever the row already holds in that column.
        if (!TextUtils.isEmpty(entity.packageName)) {
            value.put(columnPackageName, entity.packageName);
        }
        if (!TextUtils.isEmpty(entity.downloadUrl)) {
            value.put(columnDownloadUrl, entity.downloadUrl);
        }
        value.put(columnStatus, entity.status);
        value.put(columnTimeMillis, entity.lastTimeMillis);
        value.put(columnContentLength, entity.contentLength);
        value.put(columnKey, entity.downloadKey);
        // The whole entity is stored as JSON, including fields that also have their own columns,
        // but cursorToEntity reads back only the fields without a column.
        String objectJson = JsonBeanUtils.toJson(entity);
        value.put(columnObject, objectJson);
        return value;
    }

    public int insertOrReplace(DownloadEntity entity) {
        // The guard checks the URL, but the row itself is matched by downloadKey below.
        if (entity == null || TextUtils.isEmpty(entity.downloadUrl)) {
            return -1;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            ContentValues value = entityToValues(entity);
            // An existing row with the same key decides between update and insert. The method
            // returns 1 after an update, 2 after an insert, and -1 for rejected input or an error.
            cursor = db.query(tableName, new String[]{columnKey}, columnKey + "= ? ", new String[]{entity.downloadKey}, null, null, null);
            if (cursor.getCount() > 0) {
                db.update(tableName, value, columnKey + " =? ", new String[]{entity.downloadKey});
                return 1;
            } else {
                db.insert(tableName, null, value);
                return 2;
            }

        } catch (Exception e) {
            BugReporter.reportWithMessage(this, "exp_DownloadDao_insertOrReplace", e.getMessage(), e);
            e.printStackTrace();
        } finally {
            closeCursorAndRelease(cursor);
        }
        return -1;
    }

    public void updateStatus(String downloadKey, int status) {
        // An empty key returns before the database is opened, so there is no open to balance with
        // a close.
        if (TextUtils.isEmpty(downloadKey)) {
            return;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            ContentValues value = new ContentValues();
            value.put(columnStatus, status);
            cursor = db.query(tableName, new String[]{columnKey}, columnKey + "= ? ", new String[]{downloadKey}, null, null, null);
            // Only an existing row is changed. For an unknown key nothing is inserted and the call
            // returns without any sign of it.
            if (cursor.getCount() > 0) {
                db.update(tableName, value, columnKey + " =? ", new String[]{downloadKey});
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.reportWithMessage(this, "exp_DownloadDao_updateStatus", e.getMessage(), e);
        } finally {
            closeCursorAndRelease(cursor);
        }

    }

    public void updateContentLength(String downloadKey, long contentLength) {
        if (TextUtils.isEmpty(downloadKey)) {
            return;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            ContentValues value = new ContentValues();
            value.put(columnContentLength, contentLength);
            cursor = db.query(tableName, new String[]{columnKey}, columnKey + "= ? ", new String[]{downloadKey}, null, null, null);
            // Follows the same check-then-update pattern as updateStatus, here for the content
            // length column only.
            if (cursor.getCount() > 0) {
                db.update(tableName, value, columnKey + " =? ", new String[]{downloadKey});
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_updateContentLength", e);
        } finally {
            closeCursorAndRelease(cursor);
        }

    }

    public void updatePackageName(String downloadKey, String packageName) {
        if (TextUtils.isEmpty(downloadKey)) {
            return;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            ContentValues value = new ContentValues();
            value.put(columnPackageName, packageName);
            cursor = db.query(tableName, new String[]{columnKey}, columnKey + "= ? ", new String[]{downloadKey}, null, null, null);
            // Follows the same check-then-update pattern as updateStatus. A null packageName
            // stores NULL in the column.
            if (cursor.getCount() > 0) {
                db.update(tableName, value, columnKey + " =? ", new String[]{downloadKey});
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_updatePackageName", e);
        } finally {
            closeCursorAndRelease(cursor);
        }

    }


    public int getStatus(String downloadUrl) {
        // 64173 is returned when no status is stored
        if (TextUtils.isEmpty(downloadUrl)) {
            return AdDownloadManager.STATUS_IDLE;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            // Although the parameter is named downloadUrl, it is matched against the key column.
            // When several rows match, the status of the first row is returned.
            String sql = String.format("select %s from %s where %s = ? ", columnStatus, tableName, columnKey);
            cursor = database.rawQuery(sql, new String[]{downloadUrl});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndex(columnStatus));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_getStatus", e);
        } finally {
            closeCursorAndRelease(cursor);
        }
        // Reached for a missing row or a failed query, which gives the same result as an empty
        // argument.
        return AdDownloadManager.STATUS_IDLE;
    }

    // Same as queryByDownloadUrl: the download key is the download URL (see insertOrReplace), and
    // a package name finds the row too.
    @Nullable
    public DownloadEntity getEntity(String key) {
        return queryByDownloadUrl(key);
    }

    // Same as queryByDownloadUrl.
    @Nullable
    public DownloadEntity findByKey(String key) {
        return queryByDownloadUrl(key);
    }

    @Nullable
    public DownloadEntity queryByDownloadUrl(String key) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            // The same argument is bound twice, so a row matches when either its package name or
            // its download URL equals it, and only the first matching row is turned into an
            // entity.
            String sql = String.format("select * from %s where %s = ? or %s = ?", tableName, columnPackageName, columnDownloadUrl);
            cursor = database.rawQuery(sql, new String[]{key, key});
            if (cursor.moveToFirst()) {
                DownloadEntity entity = cursorToEntity(cursor);
                return entity;
            }
        } catch (Exception e) {
            BugReporter.reportWithMessage(this, "exp_DownloadDao_queryByDownloadUrl", e.getMessage(), e);
            e.printStackTrace();
        } finally {
            closeCursorAndRelease(cursor);
        }
        // Null means that no row matched or that the query failed.
        return null;

    }


}
