/*
 * Upgrades an existing "lines" table in place across schema versions; onCreate is empty, so a
 * fresh database gets no tables from this helper. Each step runs when oldVersion is below its
 * threshold, so an old database runs every later step in order. Each step catches and logs its own
 * errors, so one failure does not stop the rest. The version 3 step moves point lists from the
 * "pref_line" shared preferences into a DATA_JSON column, and the version 4 step then deletes
 * lines left without one.
 */
package com.draronor.core.data.legacy.mapping;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.draronor.maps.MyLatLng;
import com.draronor.maps.ObjectSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LineDBHelper extends SQLiteOpenHelper {
    /**
     * Kept only so the version 3 step can open the "pref_line" shared preferences.
     */
    private Context mContext;

    public LineDBHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
	public void onUpgrade(SQLiteDatabase db,
			int oldVersion, int newVersion) {

    	if (oldVersion < 2) {
    		try {
    			db.execSQL("ALTER TABLE lines ADD COLUMN LENGTH DOUBLE ");
			} catch (SQLiteException e) {
    			Timber.d(e);
			}
		}

		if (oldVersion < 3) {
			// Move the serialized stroke points from the shared preferences into a JSON column
			try {
				db.execSQL(String.format(Locale.US,"ALTER TABLE %s ADD COLUMN %s TEXT ", "lines", "DATA_JSON"));
				Cursor data = db.rawQuery(String.format(Locale.US, "SELECT %s, %s FROM %s WHERE 1 = 1", "ID", "HS_ID", "lines"), null);
				SharedPreferences pref = mContext.getSharedPreferences("pref_line", Context.MODE_PRIVATE);
				if (data.getCount() > 0) {
					data.moveToFirst();
					while (!data.isAfterLast()) {
						Long txt_id = data.getLong(data.getColumnIndex("ID"));
						Long hunt_id = 0L;
						if (data.isNull(data.getColumnIndex("HS_ID")))
							hunt_id = 0L;
						else
							hunt_id = data.getLong(data.getColumnIndex("HS_ID"));

						JSONArray retval = null;
						String vals = null;
						String use_id = null;
						// The preference key is the HS_ID when it is non-zero and present, and
						// otherwise the local ID. For example, a row with ID 7 and HS_ID 0 looks
						// up key "7".
						if (hunt_id != 0 && pref.contains(hunt_id + "")) {
							use_id = hunt_id + "";
						}
						else if (pref.contains(txt_id + "")) {
							use_id = txt_id + "";
						}
						if (use_id != null) {
							try {
								vals = pref.getString(use_id, ObjectSerializer.serialize(new ArrayList<MyLatLng>()));
							} catch (IOException e) {
								Timber.d(e);
							}
						}
						if (vals != null) {
							try {
								ArrayList<MyLatLng> strokes = (ArrayList<MyLatLng>)ObjectSerializer.deserialize(vals);

								// Only lists of two or more points are written, as
								// [{"lat":..,"lng":..},...]. Shorter lists leave DATA_JSON NULL.
								if (strokes != null && strokes.size() > 1) {
									retval = new JSONArray();
									for (MyLatLng stroke : strokes) {
										JSONObject tempObj = new JSONObject();
										tempObj.put("lat", stroke.getLatitude());
										tempObj.put("lng", stroke.getLongitude());
										retval.put(tempObj);
									}
								}
							} catch (JSONException e) {
								Timber.d(e);
							} catch (IOException e) {
								Timber.d(e);
							}
						}

						if (retval != null) {
							try {
								ContentValues initialValues = new ContentValues();
								initialValues.put("DATA_JSON", retval.toString());
								db.update("lines", initialValues, String.format(Locale.US, "%s = %s", "ID", txt_id), null);
							} catch (SQLiteException e) {
								Timber.d(e);
							}
						}

						data.moveToNext();
					}
				}
				data.close();
			} catch (SQLiteException e) {
				Timber.d(e);
			}
		}

		if (oldVersion < 4) {
			//clear the items that have null Strokes
			try {
				// Removes lines whose points never reached DATA_JSON, including those that the
				// version 3 step skipped.
				db.delete("lines", String.format(Locale.US, "%s IS NULL", "DATA_JSON"), null);
			} catch (SQLiteException e) {
				Timber.d(e);
			}
		}

		// Versions 5 and 6 add no step in this helper, so the next change after version 4 is the
		// ANDROID_ID column.
		if (oldVersion < 7) {
			try {
				db.execSQL(String.format(Locale.US,"ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT NULL", "lines", "ANDROID_ID"));
			} catch (Exception e) {
				Timber.d(e);
			}
		}

		if (oldVersion < 8) {
			try {
				db.execSQL(String.format(Locale.US,"ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT NULL", "lines", "DATA_WKT"));
			} catch (Exception e) {
				Timber.d(e);
			}
		}

    }
}
