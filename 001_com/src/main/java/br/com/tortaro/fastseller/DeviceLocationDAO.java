/*
 * Reads, writes and marks position rows in device_locations through the shared Database helper.
 * New points go in through insert with synchronized left at 0. selectLastPoints fetches up to 50
 * pending rows, oldest first, as two parallel lists. After sending, updateAfterSync sets those ids
 * to 1, and clear deletes every row already flagged. Rows move through these steps in the order
 * insert, select, updateAfterSync, clear.
 */
package br.com.tortaro.fastseller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class DeviceLocationDAO {

    private Database dbHelper;
    /**
     * Holds whichever handle the last method opened; each method reassigns it before use and none
     * closes it, so the connection stays owned by the helper.
     */
    private SQLiteDatabase db;

    public DeviceLocationDAO(Context context) {
        dbHelper = Database.getInstance(context);
    }

    /**
     * The two lists in the returned Pair line up index by index: entry i in both comes from the
     * same row, and only the first list carries the row id.
     */
    public Pair<List<DeviceLocation>, List<DeviceLocationToSync>> selectLastPoints() {
        List<DeviceLocation> deviceLocationList = new ArrayList<>();
        List<DeviceLocationToSync> deviceLocationToSyncList = new ArrayList<>();
        db = dbHelper.getReadableDatabase();
        // Selects only unsynchronized rows, in ascending id order so the oldest come first, capped
        // at 50 per call; later rows are returned on later calls once these are marked.
        String query = "SELECT * FROM device_locations WHERE synchronized=0 ORDER BY id ASC LIMIT 50;";
        Cursor cursor = db.rawQuery(query, null);
        
        if (cursor != null) {
            try {
                // On an empty result both lists stay empty and the Pair still holds them, never
                // null.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        // Columns are found by name. The REAL columns accuracy and speed are read
                        // back as float.
                        Integer id = cursor.getInt(cursor.getColumnIndex("id"));
                        String source_id = cursor.getString(cursor.getColumnIndex("source_id"));
                        String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                        String device_id = cursor.getString(cursor.getColumnIndex("device_id"));
                        String context = cursor.getString(cursor.getColumnIndex("context"));
                        Double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                        Double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                        Double altitude = cursor.getDouble(cursor.getColumnIndex("altitude"));
                        Float accuracy = cursor.getFloat(cursor.getColumnIndex("accuracy"));
                        Float speed = cursor.getFloat(cursor.getColumnIndex("speed"));
                        String date = cursor.getString(cursor.getColumnIndex("date"));
                        String payload = cursor.getString(cursor.getColumnIndex("payload"));
            
                        DeviceLocation deviceLocation = new DeviceLocation();
                        deviceLocation.setId(id);
                        deviceLocation.setSource_id(source_id);
                        deviceLocation.setUser_id(user_id);
                        deviceLocation.setDevice_id(device_id);
                        deviceLocation.setContext(context);
                        deviceLocation.setLatitude(latitude);
                        deviceLocation.setLongitude(longitude);
                        deviceLocation.setAltitude(altitude);
                        deviceLocation.setAccuracy(accuracy);
                        deviceLocation.setSpeed(speed);
                        deviceLocation.setDate(date);
                        deviceLocation.setPayload(payload);
            
                        // The sync copy carries the same values as the row object except the id.
                        DeviceLocationToSync deviceLocationToSync = new DeviceLocationToSync();
                        deviceLocationToSync.setSource_id(source_id);
                        deviceLocationToSync.setUser_id(user_id);
                        deviceLocationToSync.setDevice_id(device_id);
                        deviceLocationToSync.setContext(context);
                        deviceLocationToSync.setLatitude(latitude);
                        deviceLocationToSync.setLongitude(longitude);
                        deviceLocationToSync.setAltitude(altitude);
                        deviceLocationToSync.setAccuracy(accuracy);
                        deviceLocationToSync.setSpeed(speed);
                        deviceLocationToSync.setDate(date);
                        deviceLocationToSync.setPayload(payload);
            
                        deviceLocationList.add(deviceLocation);
                        deviceLocationToSyncList.add(deviceLocationToSync);
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closing in finally releases the cursor even if a column read throws.
                cursor.close();
            }
        }

        return new Pair<>(deviceLocationList, deviceLocationToSyncList);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails. id and
     * synchronized come from the table defaults, so each new row is pending.
     */
    public Long insert(DeviceLocation deviceLocation) {
        ContentValues values = new ContentValues();
        String table = "device_locations";

        values.put("source_id", deviceLocation.getSource_id());
        values.put("user_id", deviceLocation.getUser_id());
        values.put("device_id", deviceLocation.getDevice_id());
        values.put("context", deviceLocation.getContext());
        values.put("latitude", deviceLocation.getLatitude());
        values.put("longitude", deviceLocation.getLongitude());
        values.put("altitude", deviceLocation.getAltitude());
        values.put("accuracy", deviceLocation.getAccuracy());
        values.put("speed", deviceLocation.getSpeed());
        values.put("date", deviceLocation.getDate());
        values.put("payload", deviceLocation.getPayload());
        db = dbHelper.getWritableDatabase();
        return db.insert(table, null, values);
    }

    /**
     * Deletes only rows already marked synchronized=1 and returns how many were removed; pending
     * rows are kept.
     */
    public int clear() {
        String table = "device_locations";
        String whereClause = "synchronized=1";
        String args[] = null;
        db = dbHelper.getWritableDatabase();
        return db.delete(table, whereClause, args);
    }

    /**
     * Fills %1 by text substitution, so ids 3, 7 and 9 give synchronized=? AND id IN (3,7,9) with
     * ? bound to 0. Returns the number of rows changed from 0 to 1.
     */
    public int updateAfterSync(List<DeviceLocation> deviceLocations) {
        String table = "device_locations";
        String whereClause = "synchronized=? AND id IN (%1)";
        String ids = getIds(deviceLocations);
        String args[] = {String.valueOf(0)};
        ContentValues values = new ContentValues();
        values.put("synchronized", 1);
        db = dbHelper.getWritableDatabase();
        return db.update(table, values , whereClause.replace("%1", ids), args);
    }

    /**
     * Joins the ids with commas through TextUtils.join; an empty list gives an empty string.
     */
    private String getIds(List<DeviceLocation> deviceLocations) {
        String ids = "";
        List<Integer> idsList = new ArrayList<Integer>();

        for (DeviceLocation deviceLocation : deviceLocations) {
            idsList.add(deviceLocation.getId());
        }
        if (!idsList.isEmpty()) {
            ids = TextUtils.join(",", idsList);
        }

        return ids;
    }
}
