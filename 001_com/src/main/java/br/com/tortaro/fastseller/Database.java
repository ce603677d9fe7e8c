/*
 * SQLite helper for one per-user database file holding a device_locations table of position
 * points, each with a synchronized flag that starts at 0.
 */
package br.com.tortaro.fastseller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {
	// Database file name; %1 is replaced by the user id
	private static final String DATABASE_NAME = "%1_device_locations.db";

	private static final int DATABASE_VERSION = 1;

	/**
	 * synchronized is an INTEGER flag: 0 for pending rows, and 1 once
	 * DeviceLocationDAO.updateAfterSync marks them.
	 */
	private static final String CREATE_TABLE_DEVICE_POINTS = "CREATE TABLE device_locations (id INTEGER PRIMARY KEY, "
			+ " source_id TEXT, user_id TEXT, device_id TEXT, context TEXT, latitude REAL, longitude REAL, altitude REAL, "
			+ " accuracy REAL, speed REAL, date TEXT, payload TEXT, synchronized INTEGER DEFAULT 0);";

	private static Database database;

	public Database(Context context, String user_id) {
		super(context, DATABASE_NAME.replace("%1", user_id), null,
				DATABASE_VERSION);
	}

	/**
	 * Creates one shared helper lazily under the class lock. The user id is fixed at "7704", so
	 * the file is always 7704_device_locations.db whichever ctx is passed.
	 */
	public static synchronized Database getInstance(Context ctx) {

		/**
		 * use the application context so that an Activity's context is not
		 * accidentally leaked.
		 */
		if (database == null) {
			database = new Database(ctx.getApplicationContext(), "7704");
		}
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the file is first created; the DROP removes any leftover table
		// before CREATE.
		db.execSQL("DROP TABLE IF EXISTS device_locations;");
		db.execSQL(CREATE_TABLE_DEVICE_POINTS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
