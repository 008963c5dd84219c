/*
 * Upgrades an on-device boundary table in place, copying each boundary's geometry out of shared
 * preferences into a WKT column. onUpgrade runs every step whose threshold is above the stored
 * version, oldest first, so a file at version 6 runs the steps for 7 through 11. Most schema and
 * data changes sit in their own try blocks. A failed step, such as adding a column that already
 * exists, is logged, and the later steps still run. The context kept by the constructor supplies
 * the preference files and the device's Android id that these steps read.
 */
package com.draronor.core.data.legacy.mapping;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;

import com.draronor.maps.MyLatLng;
import com.draronor.maps.ObjectSerializer;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import timber.log.Timber;

public class BoundaryDBHelper extends SQLiteOpenHelper {
    /**
     * Kept for onUpgrade, which reaches the preference files and the content resolver through it.
     */
    private Context mContext;

    /**
     * The database name, cursor factory and target version all come from the caller, so which
     * upgrade steps run depends on the version it passes.
     */
    public BoundaryDBHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	}

    @Override
    //Note: fall through logic enabled here
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 4) {
            try {
                db.execSQL("ALTER TABLE boundaries ADD COLUMN SHAPETYPE TEXT");
            } catch (SQLiteException sle) {
                Timber.d(sle);
            }
            try {
                // The update sits in its own try, so it still labels every row "boundary" when the
                // column add above fails because the column already exists.
                ContentValues values = new ContentValues();
                values.put("SHAPETYPE", "boundary");
                db.update("boundaries", values, null, null);
            } catch (SQLiteException sle) {
                Timber.d(sle);
            }
        }

        if (oldVersion < 7) {

            try {
                db.execSQL("ALTER TABLE boundaries ADD COLUMN AREA DOUBLE ");
            } catch (SQLiteException sle) {
                Timber.d(sle);
            }

            try {
                db.execSQL("ALTER TABLE boundaries ADD COLUMN ANDROIDID TEXT ");
            } catch (SQLiteException sle) {
                Timber.d(sle);
            }
        }

        if (oldVersion < 8) {
            long now = System.currentTimeMillis();
            SharedPreferences prefs = mContext.getSharedPreferences("sync_file", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The time this step started is written to the "sync_file" preferences under the key
            // shown, before any table change.
            editor.putLong("boundary_oldVersion<7", now);
            editor.apply();

            try {
                //Add the new column
                db.execSQL("ALTER TABLE boundaries ADD COLUMN DATA_WKT TEXT ");
            } catch (Exception e) {
                Timber.d(e);
            }

            Cursor cursor = null;
            try {
                // Only ID and HS_ID are read from the table; the geometry itself comes from the
                // "pref_boundary" preferences, keyed by those ids.
                cursor = db.rawQuery(String.format(Locale.US, "SELECT %s, %s FROM %s WHERE 1 = 1", "ID", "HS_ID", "boundaries"), null);
                SharedPreferences settings = mContext.getSharedPreferences("pref_boundary", Context.MODE_PRIVATE);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        //Get the key values needed to look up
                        long pk = cursor.getLong(cursor.getColumnIndex("ID"));
                        // A null HS_ID becomes 0, which turns off the two HS_ID lookups below.
                        long hsid = cursor.isNull(cursor.getColumnIndex("HS_ID")) ? 0 : cursor.getLong(cursor.getColumnIndex("HS_ID"));
                        String wkt = null;
                        String latslons = null;

                        // The lookups are tried in a fixed order and the first hit wins: a parcel
                        // WKT under "<ID>_parcel", then under "<HS_ID>_parcel", then a serialized
                        // point list under the HS_ID alone, then under the ID alone. For ID 12 and
                        // HS_ID 40 the keys are "12_parcel", "40_parcel", "40" and "12".
                        if (settings.contains(pk + "_parcel")) {
                            //Get the BG followed by the parcel wkt
                            wkt = settings.getString(pk + "_parcel", null);
                        } else if (hsid != 0 && settings.contains(hsid + "_parcel")) {
                            //Get the HS followed by the parcel wkt
                            wkt = settings.getString(hsid + "_parcel", null);
                        } else if (hsid != 0 && settings.contains(hsid + "")) {
                            //Get the latlons from the world
                            try {
                                latslons = settings.getString(hsid + "", ObjectSerializer.serialize(new ArrayList<MyLatLng>()));
                            } catch (IOException e) {
                                Timber.d(e);
                            }
                        } else if (settings.contains(pk + "")) {
                            //Get the latlons for BG boundary
                            try {
                                latslons = settings.getString(pk + "", ObjectSerializer.serialize(new ArrayList<MyLatLng>()));
                            } catch (IOException e) {
                                Timber.d(e);
                            }
                        }

                        if (latslons != null) {
                            try {
                                ArrayList<MyLatLng> latlngs = (ArrayList<MyLatLng>) ObjectSerializer.deserialize(latslons);
                                // A list with one point, or with none, leaves wkt null, so the row
                                // is deleted below.
                                if (latlngs != null && latlngs.size() > 1) {
                                    //Make sure the ring is closed
                                    if (!latlngs.get(latlngs.size() - 1).equals(latlngs.get(0))) {
                                        //pad back to the start for closing it
                                        latlngs.add(latlngs.get(0));
                                    }

                                    //pad with extra points until there are at least four
                                    while (latlngs.size() < 4) {
                                        latlngs.add(latlngs.get(0));
                                    }

                                    // As a worked example, points A, B become A, B, A after
                                    // closing and A, B, A, A after padding, while A, B, C become
                                    // A, B, C, A. A JTS linear ring must be closed and hold at
                                    // least four points, which is why both steps run.
                                    Coordinate[] coordinates = new Coordinate[latlngs.size()];
                                    for (int i = 0; i < latlngs.size(); i++) {
                                        // JTS takes x then y, so longitude goes first and latitude
                                        // second, with z set to 0.
                                        coordinates[i] = new Coordinate(latlngs.get(i).getLongitude(), latlngs.get(i).getLatitude(), 0d);
                                    }

                                    GeometryFactory geometryFactory = new GeometryFactory();
                                    LinearRing ring = geometryFactory.createLinearRing(coordinates);
                                    LinearRing holes[] = null;

                                    Polygon[] polygons = new Polygon[1];
                                    polygons[0] = new Polygon(ring, holes, geometryFactory);

                                    //Build the multi polygon
                                    MultiPolygon multiPolygon = new MultiPolygon(polygons, geometryFactory);
                                    // toString on a JTS geometry gives its WKT text, here a
                                    // MULTIPOLYGON holding one polygon with no holes.
                                    wkt = multiPolygon.toString();
                                }
                            } catch (IOException e) {
                                Timber.d(e);
                            }
                        }

                        //Store the wkt in the database
                        if (wkt != null && BoundaryDBORM.isWKTValid(wkt)) {
                            // Only rows whose geometry was found and passes isWKTValid keep a row.
                            // Every other row is deleted in the else branch, including rows whose
                            // point list failed to deserialize.
                            try {
                                ContentValues values = new ContentValues();
                                values.put("DATA_WKT", wkt);
                                String f = String.format(Locale.US, "%s = %s", "ID", pk);
                                db.update("boundaries", values, f, null);
                            } catch (SQLiteException e) {
                                Timber.d(e);
                            }
                        } else {
                            //Remove from the database
                            db.delete("boundaries", String.format("%s = %s", "ID", pk), null);
                        }
                        cursor.moveToNext();
                    }
                } else {
                    Timber.e("No local boundaries to migrate");
                }
            } catch (Exception e) {
                // An exception not caught inside the loop lands here, ending the pass and leaving
                // the remaining rows untouched; the finally still closes the cursor.
                Timber.d(e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }

        if (oldVersion < 9) {
            //Delete any rows that have a null wkt (edge cases)
            try {
                // Rows still without DATA_WKT are removed, for example rows the version-8 pass
                // never reached because it stopped on an exception.
                db.delete("boundaries",  String.format(Locale.US, "%s IS NULL", "DATA_WKT"), null);
            } catch (SQLiteException e) {
                Timber.d(e);
            }
        }

        if (oldVersion < 10) {
            //Provide android ids for local items
            try {
                // When the column already exists this ALTER fails and is only logged, so the id
                // fill below still runs.
                db.execSQL("ALTER TABLE boundaries ADD COLUMN ANDROIDID TEXT ");
            } catch (SQLiteException sle) {
                Timber.d(sle);
            }
            // Files from version 7 on already hold their rows' ids, so only older ones are filled.
            if (oldVersion < 7) try {
                // Any SQLiteException in the id fill below ends the whole fill.
                // Only rows without HS_ID get an id.
                Cursor cursor = db.rawQuery(String.format(Locale.US, "SELECT %s FROM %s WHERE %s IS NULL", "ID", "boundaries", "HS_ID"), null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        long pk = cursor.getLong(cursor.getColumnIndex("ID"));
                        // Each id joins the device's Android id and the row key, so row 12 gets
                        // "<device id>@@12".
                        String androidid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)
                                + "@@" + pk;

                        ContentValues values = new ContentValues();
                        values.put("ANDROIDID", androidid);
                        String f = String.format(Locale.US, "%s = %s", "ID", pk);
                        db.update("boundaries", values, f, null);

                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            } catch (SQLiteException sle) {
                Timber.d(sle);
            }
        }

        if (oldVersion < 11) {
            try {
                // Existing rows get the default 0; a failure of any kind is logged instead of
                // ending the upgrade.
                String column = String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", "boundaries", "PROFILEID");
                db.execSQL(column);
            } catch (Exception e) {
                Timber.d(e);
            }
        }
    }
}
