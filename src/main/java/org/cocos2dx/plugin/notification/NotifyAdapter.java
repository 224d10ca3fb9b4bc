/*
 * SQLite store of local notifications that are waiting for their time, plus a shared preference
 * holding the id of the row the alarm is set for. open() must come before any read or write and
 * close() after; NotifyReceiver opens one adapter per broadcast. Reads return one row, the
 * earliest _time first, with ties going to the lower _id. NotifyItem's values go straight into
 * insert, and rows come back as new NotifyItems.
 */
package org.cocos2dx.plugin.notification;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.cocos2dx.plugin.PlatformWrapper;

/** The store of local notifications that wait for their time, one row each. */
public class NotifyAdapter {
    private static final String DATABASE_NAME = "notify.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "notification";
    /**
     * Kept in PlatformWrapper's preference file, not in the database, so it survives onUpgrade.
     */
    private static final String PREF_KEY_NEXT_ALARM = "notify_next_alarm_id";
    /**
     * Every column except _id is NOT NULL with a default, so a row saved with only _time and
     * _title reads back '' for the texts, 0 for _smallIcon and 1 for _autoCancel; show relies on
     * these texts never being null.
     */
    private static final String[] COLUMNS = {
            "_id INTEGER PRIMARY KEY AUTOINCREMENT", "_time INTEGER NOT NULL DEFAULT 0",
            "_title TEXT NOT NULL DEFAULT ''", "_text TEXT NOT NULL DEFAULT ''",
            "_smallIcon INTEGER NOT NULL DEFAULT 0", "_gameId TEXT NOT NULL DEFAULT ''",
            "_countryId TEXT NOT NULL DEFAULT ''", "_notiLabel TEXT NOT NULL DEFAULT ''",
            "_sound TEXT NOT NULL DEFAULT ''", "_info TEXT NOT NULL DEFAULT ''",
            "_subText TEXT NOT NULL DEFAULT ''", "_useVibration INTEGER NOT NULL DEFAULT 0",
            "_extraData TEXT NOT NULL DEFAULT ''", "_autoCancel INTEGER NOT NULL DEFAULT 1",
            "_largeIcon TEXT NOT NULL DEFAULT ''", "_bigPicture TEXT NOT NULL DEFAULT ''",
            "_collapsedBanner TEXT NOT NULL DEFAULT ''", "_expandedBanner TEXT NOT NULL DEFAULT ''",
            "_color TEXT NOT NULL DEFAULT ''"};

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + String.join(", ", COLUMNS) + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version change drops every stored notification and creates an empty table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    private final Context mContext;
    private DatabaseHelper mHelper;
    private SQLiteDatabase mDb;

    public NotifyAdapter(Context context) {
        mContext = context;
    }

    public NotifyAdapter open() {
        mHelper = new DatabaseHelper(mContext);
        // The first call creates notify.db and runs onCreate.
        mDb = mHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mHelper.close();
    }

    public NotifyItem getNewAlarm() {
        return new NotifyItem(new ContentValues());
    }

    public void saveNotification(NotifyItem item) {
        // insert returns the new row id, or -1 on failure, and that id is written back into the
        // item.
        item.set("_id", mDb.insert(TABLE, null, item.values));
    }

    public void deleteNotification(long id, boolean cancelShown) {
        // An id with no row deletes nothing.
        mDb.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        if (cancelShown) {
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The cast matches the int id that NotifyReceiver.show passes to notify; ids above the
            // int range keep only their low 32 bits.
            manager.cancel((int) id);
        }
    }

    public void deleteAllNotification() {
        // The alarm and the saved id stay as they are; a later change_notification finds the table
        // empty and cancels the alarm.
        mDb.delete(TABLE, null, null);
    }

    /** The notification that is due first, or null when the store is empty. */
    public NotifyItem getNextNotification() {
        return query(null, null);
    }

    public NotifyItem getNotification(long id) {
        return query("_id = ?", new String[]{String.valueOf(id)});
    }

    private NotifyItem query(String selection, String[] args) {
        // Ordered by _time, then _id, with a limit of 1. Rows (3, 500), (1, 900) and (2, 500) give
        // row 2.
        Cursor cursor = mDb.query(TABLE, null, selection, args, null, null, "_time, _id", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            return new NotifyItem(values);
        } finally {
            cursor.close();
        }
    }

    /** The id of the notification that the alarm is set for, -1 when none. */
    public long loadNextAlarmPref(Context context) {
        // -1 when nothing was saved, which getNotification matches to no row.
        return context.getSharedPreferences(PlatformWrapper.PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getLong(PREF_KEY_NEXT_ALARM, -1);
    }

    public void saveNextAlarmPref(Context context, long id) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        context.getSharedPreferences(PlatformWrapper.PREF_FILE_NAME, Context.MODE_PRIVATE)
                .edit().putLong(PREF_KEY_NEXT_ALARM, id).apply();
    }
}
