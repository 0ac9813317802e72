/*
 * Keeps a single SQLite helper per process for the download table and lets callers share one
 * writable connection by counting opens and closes. The first openDatabase call opens the
 * connection, and closeDatabase shuts it only once every open has been matched by a close, so
 * callers must pair the two calls. Creating the database runs the DAO's table SQL, and upgrading
 * adds the columns that older schemas lack.
 */
package download.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrono.overseas.advlib.__remote__.core.ICliFactory;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

import java.util.concurrent.atomic.AtomicInteger;

public class CpcDatabaseHelper extends SQLiteOpenHelper {
    private static final String dbName = "cpc_android";
    private static final String childDbName = "cpc_android_child";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
     * file, and only old versions below 3 get schema changes there.
     */
    private static final int dbVersion = 7;
    /**
     * Counts the callers that currently hold the shared connection, and decides when the
     * connection is really opened and really closed.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private static CpcDatabaseHelper instance;
    private SQLiteDatabase database;

    private CpcDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private CpcDatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    private CpcDatabaseHelper(Context context, String name) {
        this(context, name, dbVersion);
    }

    private CpcDatabaseHelper(Context context) {
        // The main process and any other process use different database files, so each kind of
        // process keeps its own download table.
        this(context, ICliFactory.isMainProcess ? dbName : childDbName);
    }

    public static CpcDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CpcDatabaseHelper.class) {
                if (instance == null) {
                    // Only the application context is kept, so the singleton does not hold on to a
                    // shorter-lived context such as an activity.
                    instance = new CpcDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * Get the {@link SQLiteDatabase} instance
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Only the first caller opens the database, and later callers get the same object until
        // the count drops back to zero.
        if (openCount.incrementAndGet() == 1) {
            // Opening new database
            database = getWritableDatabase();
        }
        return database;
    }

    /**
     * Close the {@link SQLiteDatabase} instance
     */
    public synchronized void closeDatabase() {
        // The connection stays open while any caller still holds it. For example, two opens
        // followed by one close leave the count at 1 and the database open.
        if (openCount.decrementAndGet() == 0) {
            // Closing database
            if (null != database) {
                database.close();
            }
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failure here is reported and swallowed, so the helper still finishes creating the
        // database even without the table.
        try {
            db.execSQL(DownloadDao.createTableSql);
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.reportWithMessage(this, "exp_DBHelper_onCreate", e.getMessage(), e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // The steps go by the old version: a version 1 file gets key, then time_millis and
            // content_length, a version 2 file gets only key, and versions 3 to 6 need no change.
            if (oldVersion < 3) {
                db.execSQL(DownloadDao.alterAddKey);
            }
            if (oldVersion < 2) {
                db.execSQL(DownloadDao.alterAddTimeMillis);
                db.execSQL(DownloadDao.alterAddContentLength);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_onUpgrade", e);
        }
    }

}
