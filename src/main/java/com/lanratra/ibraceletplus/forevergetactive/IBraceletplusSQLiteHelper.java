/*
 * Wraps the app's SQLite database in one shared helper tied to the current AppMng, and every read
 * and write goes through getWritableDatabase, which forwards to whichever helper getInstance holds
 * at that moment. The key-value running data is overwritten per key, and the device table is
 * cleared before each bind, so it holds at most one band. Band settings are found by type, band
 * MAC and alarm id; heart readings are read back as min/avg/max or as the latest reading; history
 * records are matched by band, type and timestamp. The history's sync column is read as 0 for "not
 * uploaded" by querySportHistoryLocal and set to 1 by updateSportHistory. Any version change drops
 * every table and creates it again.
 */
package com.lanratra.ibraceletplus.forevergetactive;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanratra.ibraceletplus.forevergetactive.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.forevergetactive.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.forevergetactive.bean.SportHistoryItem;

import java.util.ArrayList;

/**
 * The app's database: running data (key-value settings), the bound band, band settings
 * (alarms and the other AlarmInfoItem types), heart and sensor readings, and the history records.
 */
public class IBraceletplusSQLiteHelper extends SQLiteOpenHelper {
    /**
     * Every CREATE, DROP and query below refers to these constants, so a table renamed here is
     * renamed everywhere in this class.
     */
    private static final String T_RUNNING = "running_data";
    private static final String T_DEVICE = "device_info";
    private static final String T_ALARM = "alarm_info";
    private static final String T_HEART = "heart_data";
    private static final String T_SPORT = "sport_history";

    /**
     * The shared helper; getInstance replaces it when AppMng.getInstance returns a different
     * application object.
     */
    private static IBraceletplusSQLiteHelper instance;
    /**
     * The application this helper was built for; getInstance compares it by identity to spot a
     * helper left over from an earlier application.
     */
    private final AppMng app;

    private IBraceletplusSQLiteHelper(AppMng app) {
        // Opens the database by the name and version in CommonAttributes; a stored version
        // different from APP_DBVER leads to onUpgrade, which wipes every table.
        super(app, CommonAttributes.APP_DBNAME, null, CommonAttributes.APP_DBVER);
        this.app = app;
    }

    /**
     * The helper of the running application; a new application gets a new helper.
     */
    public static synchronized IBraceletplusSQLiteHelper getInstance() {
        AppMng app = AppMng.getInstance();
        // The check is by reference, not equals, so a helper still held in the static field after
        // a new Application object was created is thrown away and rebuilt.
        if (instance == null || instance.app != app) {
            instance = new IBraceletplusSQLiteHelper(app);
        }
        // Callers may keep the returned helper; its database calls still reach the current one
        // through getWritableDatabase.
        return instance;
    }

    /**
     * A helper kept from an earlier application works on the current application's database.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Calls getInstance again each time, so a helper kept in a field since an earlier
        // application still works on the current database.
        IBraceletplusSQLiteHelper current = getInstance();
        // The forwarding ends after one step: on the forwarded call getInstance returns the same
        // helper, so current == this and the superclass opens the database.
        return current == this ? super.getWritableDatabase() : current.getWritableDatabase();
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Reads also go through getWritableDatabase, so they use the same forwarding and the same
        // database handle.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // key is the primary key, which is what lets addRunningData's CONFLICT_REPLACE overwrite
        // the old value of a key.
        db.execSQL("CREATE TABLE " + T_RUNNING + " (key TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE " + T_DEVICE + " (address TEXT PRIMARY KEY, name TEXT, nickname TEXT)");
        // The queries identify an alarm_info row by type, macid and alarm_id; the autoincrement id
        // is never read by this class.
        db.execSQL("CREATE TABLE " + T_ALARM + " (id INTEGER PRIMARY KEY AUTOINCREMENT, macid TEXT,"
                + " alarm_id INTEGER, name TEXT, type INTEGER, enable INTEGER, hour INTEGER, minute INTEGER,"
                + " weekly INTEGER, snooze INTEGER, snooze_repeat INTEGER, starthour INTEGER,"
                + " startminute INTEGER, endhour INTEGER, endminute INTEGER)");
        // value1 and value2 hold a reading's one or two numbers, e.g. systolic and diastolic for
        // blood pressure in FragmentMain.showBlood; time is in seconds, like the query bounds.
        db.execSQL("CREATE TABLE " + T_HEART + " (id INTEGER PRIMARY KEY AUTOINCREMENT, mid TEXT, macid TEXT,"
                + " type INTEGER, value1 INTEGER, value2 INTEGER, time INTEGER)");
        // Has no unique constraint: insertSportHistory itself looks up (macid, type, timestamp)
        // before it inserts.
        db.execSQL("CREATE TABLE " + T_SPORT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, mid TEXT, macid TEXT,"
                + " type INTEGER, step INTEGER, distance INTEGER, calorie INTEGER, timezone TEXT,"
                + " timestamp INTEGER, sync INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all five tables whatever oldVersion is, so the settings, the bound band and the
        // whole history are lost on an upgrade.
        for (String table : new String[]{T_RUNNING, T_DEVICE, T_ALARM, T_HEART, T_SPORT}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    public String getRunningData(String key, String def) {
        // Selection values are bound through the argument array, so a key holding quotes is
        // matched literally.
        Cursor c = getReadableDatabase().query(T_RUNNING, new String[]{"value"}, "key = ?",
                new String[]{key}, null, null, null);
        try {
            // Returns the first row's value, or def when the key has no row; a value that was
            // stored as null comes back as null, not as def.
            return c.moveToFirst() ? c.getString(0) : def;
        } finally {
            c.close();
        }
    }

    public void addRunningData(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        // CONFLICT_REPLACE deletes any row with the same key and inserts the new one, so each key
        // keeps exactly one value.
        getWritableDatabase().insertWithOnConflict(T_RUNNING, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The bound band, or null when none is bound.
     */
    public BleDeviceItem getBleDeviceInfo() {
        // Reads whichever row exists; insertDeviceInfo keeps at most one row.
        Cursor c = getReadableDatabase().query(T_DEVICE, new String[]{"name", "address", "nickname"},
                null, null, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            BleDeviceItem item = new BleDeviceItem();
            item.setBleDeviceName(c.getString(0));
            item.setBleDeviceAddress(c.getString(1));
            item.setNickname(c.getString(2));
            return item;
        } finally {
            c.close();
        }
    }

    /**
     * Binds this band in place of any other.
     */
    public void insertDeviceInfo(BleDeviceItem item) {
        SQLiteDatabase db = getWritableDatabase();
        // Clearing first keeps a single bound band. The delete and the insert are separate
        // statements, so if the insert fails no band is bound.
        db.delete(T_DEVICE, null, null);
        ContentValues cv = new ContentValues();
        cv.put("name", item.getBleDeviceName());
        cv.put("address", item.getBleDeviceAddress());
        cv.put("nickname", item.getNickname());
        db.insert(T_DEVICE, null, cv);
    }

    public void deleteDeviceInfoData() {
        // After this, getBleDeviceInfo returns null until insertDeviceInfo is called again.
        getWritableDatabase().delete(T_DEVICE, null, null);
    }

    /**
     * Adds a row every time with no duplicate check; FragmentMain.saveHistory does its own check
     * before calling this for type 3 history.
     */
    public void insertHeart(String mid, String macid, int type, int value1, int value2, long time) {
        ContentValues cv = new ContentValues();
        cv.put("mid", mid);
        cv.put("macid", macid);
        cv.put("type", type);
        cv.put("value1", value1);
        cv.put("value2", value2);
        cv.put("time", time);
        getWritableDatabase().insert(T_HEART, null, cv);
    }

    public ArrayList<AlarmInfoItem> queryAlarmInfos(int type, String macid) {
        ArrayList<AlarmInfoItem> list = new ArrayList<AlarmInfoItem>();
        // Returns all the band's items of one type, in ascending alarm_id; the list is empty,
        // never null, when none are stored.
        Cursor c = getReadableDatabase().query(T_ALARM, null, "type = ? AND macid = ?",
                new String[]{String.valueOf(type), macid}, null, null, "alarm_id");
        try {
            while (c.moveToNext()) {
                AlarmInfoItem item = new AlarmInfoItem();
                // Columns are looked up by name because the query selects all columns (null
                // projection) and so does not fix their order.
                item.setAlarm_id(c.getLong(c.getColumnIndexOrThrow("alarm_id")));
                item.setName(c.getString(c.getColumnIndexOrThrow("name")));
                item.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                item.setEnable(c.getInt(c.getColumnIndexOrThrow("enable")));
                item.setHour(c.getInt(c.getColumnIndexOrThrow("hour")));
                item.setMinute(c.getInt(c.getColumnIndexOrThrow("minute")));
                item.setWeekly(c.getInt(c.getColumnIndexOrThrow("weekly")));
                item.setSnooze(c.getInt(c.getColumnIndexOrThrow("snooze")));
                item.setSnooze_repeat(c.getInt(c.getColumnIndexOrThrow("snooze_repeat")));
                item.setStarthour(c.getInt(c.getColumnIndexOrThrow("starthour")));
                item.setStartminute(c.getInt(c.getColumnIndexOrThrow("startminute")));
                item.setEndhour(c.getInt(c.getColumnIndexOrThrow("endhour")));
                item.setEndminute(c.getInt(c.getColumnIndexOrThrow("endminute")));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Leaves out the key columns macid, alarm_id and type, so an update through these values
     * cannot move a row to another key; insertAlarmInfo adds them itself.
     */
    private ContentValues alarmValues(AlarmInfoItem item) {
        ContentValues cv = new ContentValues();
        cv.put("name", item.getName());
        cv.put("enable", item.getEnable());
        cv.put("hour", item.getHour());
        cv.put("minute", item.getMinute());
        cv.put("weekly", item.getWeekly());
        cv.put("snooze", item.getSnooze());
        cv.put("snooze_repeat", item.getSnooze_repeat());
        cv.put("starthour", item.getStarthour());
        cv.put("startminute", item.getStartminute());
        cv.put("endhour", item.getEndhour());
        cv.put("endminute", item.getEndminute());
        return cv;
    }

    public void insertAlarmInfo(AlarmInfoItem item, String macid) {
        ContentValues cv = alarmValues(item);
        cv.put("macid", macid);
        cv.put("alarm_id", item.getAlarm_id());
        cv.put("type", item.getType());
        getWritableDatabase().insert(T_ALARM, null, cv);
    }

    /**
     * Saves the item over the stored one of the same type and alarm id, or stores it when there is none.
     */
    public void updateAlarmInfo(AlarmInfoItem item, String macid) {
        // update returns how many rows matched the type, band and alarm id; if several match, all
        // are overwritten with the same values.
        int rows = getWritableDatabase().update(T_ALARM, alarmValues(item), "type = ? AND macid = ? AND alarm_id = ?",
                new String[]{String.valueOf(item.getType()), macid, String.valueOf(item.getAlarm_id())});
        // Zero rows means nothing is stored for that key yet, so the item is inserted with its key
        // columns.
        if (rows == 0) {
            insertAlarmInfo(item, macid);
        }
    }

    /**
     * Stores a history record; a record of the same band, type and time is updated, and is to be
     * uploaded again when its values changed.
     */
    public void insertSportHistory(String macid, String mid, SportHistoryItem item) {
        SQLiteDatabase db = getWritableDatabase();
        // One argument array serves both the lookup and the update, so both always address the
        // same (macid, type, timestamp) rows.
        String[] key = {macid, String.valueOf(item.getType()), String.valueOf(item.getTimestamp())};
        ContentValues cv = new ContentValues();
        cv.put("step", item.getStep());
        cv.put("distance", item.getDistance());
        cv.put("calorie", item.getCalorie());
        // sync goes into both the update and the insert, so a record whose values changed takes
        // the caller's flag (0 from FragmentMain) and is uploaded again.
        cv.put("sync", item.getSync());
        Cursor c = db.query(T_SPORT, new String[]{"step", "distance", "calorie"},
                "macid = ? AND type = ? AND timestamp = ?", key, null, null, null);
        try {
            if (c.moveToFirst()) {
                // Only step, distance and calorie are compared. For example, with a stored record
                // of step 120 and sync 1, a new 120 writes nothing and the record stays uploaded,
                // while 150 rewrites it with the new sync.
                if (c.getInt(0) != item.getStep() || c.getInt(1) != item.getDistance() || c.getInt(2) != item.getCalorie()) {
                    db.update(T_SPORT, cv, "macid = ? AND type = ? AND timestamp = ?", key);
                }
                // Returning inside try still runs the finally, so the cursor is closed on this
                // path too.
                return;
            }
        } finally {
            c.close();
        }
        // The identity columns, mid and timezone are written only on insert; a later update never
        // changes them.
        cv.put("mid", mid);
        cv.put("macid", macid);
        cv.put("type", item.getType());
        cv.put("timezone", item.getTimezone());
        cv.put("timestamp", item.getTimestamp());
        db.insert(T_SPORT, null, cv);
    }

    /**
     * The member's records that the server does not have yet.
     */
    public ArrayList<SportHistoryItem> querySportHistoryLocal(String mid) {
        // Oldest first; this is the member's backlog waiting for upload.
        return querySportHistory("mid = ? AND sync = 0", new String[]{mid}, "timestamp");
    }

    /**
     * Records matching a selection whose values are parameters.
     */
    public ArrayList<SportHistoryItem> querySportHistory(String selection, String[] args, String orderBy) {
        ArrayList<SportHistoryItem> list = new ArrayList<SportHistoryItem>();
        // A null column list reads every column; with a null selection the whole table is read.
        Cursor c = getReadableDatabase().query(T_SPORT, null, selection, args, null, null, orderBy);
        try {
            while (c.moveToNext()) {
                SportHistoryItem item = new SportHistoryItem();
                item.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                item.setMacid(c.getString(c.getColumnIndexOrThrow("macid")));
                item.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                item.setStep(c.getInt(c.getColumnIndexOrThrow("step")));
                item.setDistance(c.getInt(c.getColumnIndexOrThrow("distance")));
                item.setCalorie(c.getInt(c.getColumnIndexOrThrow("calorie")));
                item.setTimezone(c.getString(c.getColumnIndexOrThrow("timezone")));
                item.setTimestamp(c.getLong(c.getColumnIndexOrThrow("timestamp")));
                item.setSync(c.getInt(c.getColumnIndexOrThrow("sync")));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Marks a record as stored on the server.
     */
    public static void updateSportHistory(String id) {
        // A static method: it finds the helper through getInstance, and the id is the row id from
        // SportHistoryItem.getId as a string.
        ContentValues cv = new ContentValues();
        cv.put("sync", 1);
        getInstance().getWritableDatabase().update(T_SPORT, cv, "id = ?", new String[]{id});
    }

    /**
     * The band's records of the types typeFrom to typeTo with start <= timestamp < end (seconds), oldest first.
     */
    public ArrayList<SportHistoryItem> querySportHistory(String macid, int typeFrom, int typeTo, long start, long end) {
        // The type range includes both ends and the time range excludes end, so querying from one
        // midnight to the next covers one day without overlapping the next.
        return querySportHistory("macid = ? AND type >= ? AND type <= ? AND timestamp >= ? AND timestamp < ?",
                new String[]{macid, String.valueOf(typeFrom), String.valueOf(typeTo), String.valueOf(start),
                        String.valueOf(end)}, "timestamp");
    }

    /**
     * Min, average and max of value1 of the band's heart readings of a type with start <= time < end;
     * null when there is none.
     */
    public int[] queryHeartStat(String macid, int type, long start, long end) {
        // When no row matches, the aggregate query still returns one row, but with NULLs; the
        // isNull(0) check below turns that into null.
        Cursor c = getReadableDatabase().rawQuery("SELECT MIN(value1), AVG(value1), MAX(value1) FROM " + T_HEART
                + " WHERE macid = ? AND type = ? AND time >= ? AND time < ?", heartArgs(macid, type, start, end));
        try {
            // The average is rounded: readings 60 and 61 average 60.5, which Math.round makes 61.
            return c.moveToFirst() && !c.isNull(0) ? new int[]{c.getInt(0), Math.round(c.getFloat(1)), c.getInt(2)} : null;
        } finally {
            c.close();
        }
    }

    /**
     * value1 and value2 of the band's latest heart reading of a type with start <= time < end; null when none.
     */
    public int[] queryHeartLast(String macid, int type, long start, long end) {
        Cursor c = getReadableDatabase().query(T_HEART, new String[]{"value1", "value2"},
                "macid = ? AND type = ? AND time >= ? AND time < ?", heartArgs(macid, type, start, end),
                null, null, "time DESC, id DESC", "1");
        try {
            return c.moveToFirst() ? new int[]{c.getInt(0), c.getInt(1)} : null;
        } finally {
            c.close();
        }
    }

    /**
     * Builds the bind values in the order macid, type, start, end, which matches the placeholders
     * of both heart queries.
     */
    private static String[] heartArgs(String macid, int type, long start, long end) {
        return new String[]{macid, String.valueOf(type), String.valueOf(start), String.valueOf(end)};
    }
}
