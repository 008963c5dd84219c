/*
 * Stores and reads daily forecast rows in the WeatherForecastDailyEntity table of a Room database,
 * grouped by location through the locationKey column. Every write goes through one insertion
 * adapter. It flattens an entity and its nested Location, SunMoon and PeakActivity objects into 39
 * numbered columns. getForecast reverses that mapping by column name and rebuilds the nested
 * objects for each row. UnitType fields pass through the shared Converters instance as strings in
 * both directions. Each write method opens a transaction on the same RoomDatabase and marks it
 * successful only after its work returns, so a thrown exception leaves the table unchanged.
 */
package com.draronor.core.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draronor.core.data.room.Converters;
import com.draronor.core.data.room.entity.WeatherForecastDailyEntity;
import com.draronor.core.data.util.UnitType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements WeatherForecastDailyDao against the one RoomDatabase passed to the constructor. The
 * insert and delete statement holders are created once there and reused by every call, so they
 * stay tied to that database for the life of the instance.
 */
@SuppressWarnings("unchecked")
public final class WeatherForecastDailyDao_Impl implements WeatherForecastDailyDao {
  /**
   * Database that every query and transaction in this class runs on; the insertion adapter and the
   * shared delete statement are built around it too.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and the code that binds one entity's fields to its 39
   * placeholders; insert passes it the whole varargs array at once.
   */
  private final EntityInsertionAdapter<WeatherForecastDailyEntity> __insertionAdapterOfWeatherForecastDailyEntity;

  /**
   * Converts UnitType fields to and from the strings stored in their columns, on write in bind and
   * on read in getForecast; one instance serves both directions.
   */
  private final Converters __converters = new Converters();

  /**
   * Reusable DELETE statement for one location; each use must pair acquire with release, as
   * deleteAllDataAtLocation does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDataAtLocation;

  /**
   * Builds both statement holders around the given database; only their SQL text and binding code
   * are defined here.
   */
  public WeatherForecastDailyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeatherForecastDailyEntity = new EntityInsertionAdapter<WeatherForecastDailyEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row whose key already exists replace the stored one. The
        // nullif(?, 0) on id turns an id of 0 into NULL, so unsaved entities (id 0) reach the
        // table without an explicit 0 key, while any other id is written as given.
        return "INSERT OR REPLACE INTO `WeatherForecastDailyEntity` (`id`,`locationKey`,`timestamp`,`datetime`,`temperatureMinF`,`temperatureMaxF`,`icon`,`percentageOfPrecipitation`,`precipitationIn`,`summary`,`windDirection`,`windDirectionDeg`,`windGustMph`,`windSpeedMph`,`dayIcon`,`dayShortPhrase`,`location_city`,`location_country`,`location_lat`,`location_lon`,`location_state`,`location_timezone`,`sunmoon_moonAge`,`sunmoon_moonIllumination`,`sunmoon_moonOverhead`,`sunmoon_moonPhase`,`sunmoon_moonUnderfoot`,`sunmoon_moonrise`,`sunmoon_moonset`,`sunmoon_sunrise`,`sunmoon_sunset`,`sunmoon_peak_activity_amMajorL`,`sunmoon_peak_activity_amMajorU`,`sunmoon_peak_activity_amMinorL`,`sunmoon_peak_activity_amMinorU`,`sunmoon_peak_activity_pmMajorL`,`sunmoon_peak_activity_pmMajorU`,`sunmoon_peak_activity_pmMinorL`,`sunmoon_peak_activity_pmMinorU`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers must follow the column order in createQuery: 1 is id, 2 to 16 the flat
      // fields, 17 to 22 the Location columns, 23 to 31 SunMoon and 32 to 39 PeakActivity. A new
      // column must be added in both places at the same position, or values shift into the wrong
      // columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, WeatherForecastDailyEntity value) {
        // The id is bound even when it is 0; the nullif in the SQL is what turns that 0 into NULL.
        stmt.bindLong(1, value.getId());
        if (value.getLocationKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocationKey());
        }
        // timestamp, percentageOfPrecipitation and windDirectionDeg are primitives, so they are
        // bound directly with no null branch.
        stmt.bindLong(3, value.getTimestamp());
        if (value.getDatetime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDatetime());
        }
        // Whether the column is NULL depends on the converter's output: if
        // writeToStringFromUnitType returns null for this field, column 5 gets NULL, otherwise the
        // returned string.
        final String _tmp = __converters.writeToStringFromUnitType(value.getTemperatureMinF());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1 = __converters.writeToStringFromUnitType(value.getTemperatureMaxF());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        if (value.getIcon() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIcon());
        }
        stmt.bindDouble(8, value.getPercentageOfPrecipitation());
        final String _tmp_2 = __converters.writeToStringFromUnitType(value.getPrecipitationIn());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        if (value.getSummary() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSummary());
        }
        if (value.getWindDirection() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWindDirection());
        }
        stmt.bindDouble(12, value.getWindDirectionDeg());
        final String _tmp_3 = __converters.writeToStringFromUnitType(value.getWindGustMph());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
        final String _tmp_4 = __converters.writeToStringFromUnitType(value.getWindSpeedMph());
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_4);
        }
        if (value.getDayIcon() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDayIcon());
        }
        if (value.getDayShortPhrase() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDayShortPhrase());
        }
        // With no Location, all six columns 17 to 22 are written as NULL, including lat and lon,
        // which otherwise hold plain doubles.
        final com.draronor.core.data.room.entity.WeatherForecastDailyEntity.Location _tmpLocation = value.getLocation();
        if (_tmpLocation != null) {
          if (_tmpLocation.getCity() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpLocation.getCity());
          }
          if (_tmpLocation.getCountry() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpLocation.getCountry());
          }
          // Latitude and longitude are primitives inside a present Location, so they cannot be
          // null and are bound as doubles.
          stmt.bindDouble(19, _tmpLocation.getLat());
          stmt.bindDouble(20, _tmpLocation.getLon());
          if (_tmpLocation.getState() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpLocation.getState());
          }
          if (_tmpLocation.getTimezone() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpLocation.getTimezone());
          }
        } else {
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
        }
        // A missing SunMoon clears columns 23 to 39, which also covers its nested PeakActivity. An
        // entity with sunMoon null therefore ends up with 17 NULL columns from this block.
        final com.draronor.core.data.room.entity.WeatherForecastDailyEntity.SunMoon _tmpSunMoon = value.getSunMoon();
        if (_tmpSunMoon != null) {
          // Moon age and illumination are primitives, so a present SunMoon always writes numbers
          // to columns 23 and 24.
          stmt.bindDouble(23, _tmpSunMoon.getMoonAge());
          stmt.bindDouble(24, _tmpSunMoon.getMoonIllumination());
          if (_tmpSunMoon.getMoonOverhead() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpSunMoon.getMoonOverhead());
          }
          if (_tmpSunMoon.getMoonPhase() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpSunMoon.getMoonPhase());
          }
          if (_tmpSunMoon.getMoonUnderfoot() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpSunMoon.getMoonUnderfoot());
          }
          if (_tmpSunMoon.getMoonrise() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpSunMoon.getMoonrise());
          }
          if (_tmpSunMoon.getMoonset() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpSunMoon.getMoonset());
          }
          if (_tmpSunMoon.getSunrise() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpSunMoon.getSunrise());
          }
          if (_tmpSunMoon.getSunset() == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindString(31, _tmpSunMoon.getSunset());
          }
          // PeakActivity lives inside SunMoon, so its columns 32 to 39 are only filled from it
          // when SunMoon is present. A present SunMoon with no PeakActivity writes NULL to just
          // those eight columns.
          final com.draronor.core.data.room.entity.WeatherForecastDailyEntity.PeakActivity _tmpPeakActivity = _tmpSunMoon.getPeakActivity();
          if (_tmpPeakActivity != null) {
            if (_tmpPeakActivity.getAmMajorL() == null) {
              stmt.bindNull(32);
            } else {
              stmt.bindString(32, _tmpPeakActivity.getAmMajorL());
            }
            if (_tmpPeakActivity.getAmMajorU() == null) {
              stmt.bindNull(33);
            } else {
              stmt.bindString(33, _tmpPeakActivity.getAmMajorU());
            }
            if (_tmpPeakActivity.getAmMinorL() == null) {
              stmt.bindNull(34);
            } else {
              stmt.bindString(34, _tmpPeakActivity.getAmMinorL());
            }
            if (_tmpPeakActivity.getAmMinorU() == null) {
              stmt.bindNull(35);
            } else {
              stmt.bindString(35, _tmpPeakActivity.getAmMinorU());
            }
            if (_tmpPeakActivity.getPmMajorL() == null) {
              stmt.bindNull(36);
            } else {
              stmt.bindString(36, _tmpPeakActivity.getPmMajorL());
            }
            if (_tmpPeakActivity.getPmMajorU() == null) {
              stmt.bindNull(37);
            } else {
              stmt.bindString(37, _tmpPeakActivity.getPmMajorU());
            }
            if (_tmpPeakActivity.getPmMinorL() == null) {
              stmt.bindNull(38);
            } else {
              stmt.bindString(38, _tmpPeakActivity.getPmMinorL());
            }
            if (_tmpPeakActivity.getPmMinorU() == null) {
              stmt.bindNull(39);
            } else {
              stmt.bindString(39, _tmpPeakActivity.getPmMinorU());
            }
          } else {
            stmt.bindNull(32);
            stmt.bindNull(33);
            stmt.bindNull(34);
            stmt.bindNull(35);
            stmt.bindNull(36);
            stmt.bindNull(37);
            stmt.bindNull(38);
            stmt.bindNull(39);
          }
        } else {
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
        }
      }
    };
    // The locationKey placeholder is bound on each call in deleteAllDataAtLocation, so one
    // statement object serves every location.
    this.__preparedStmtOfDeleteAllDataAtLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WeatherForecastDailyEntity WHERE locationKey = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts all given entities inside one transaction, so either every row is written or, if any
   * bind or statement fails, none is. An empty array commits a transaction that changed nothing.
   * Because the SQL is INSERT OR REPLACE, an entity whose nonzero id matches a stored row replaces
   * that row.
   */
  @Override
  public void insert(final WeatherForecastDailyEntity... model) {
    // Room's guard that this blocking call is not running inside a suspending transaction; it runs
    // before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWeatherForecastDailyEntity.insert(model);
      // Marking success before endTransaction is what makes the work commit; an exception skips
      // this line, so endTransaction in finally rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the interface's default update body inside a transaction on this database, so whatever
   * writes it makes are committed together or not at all.
   */
  @Override
  public void update(final WeatherForecastDailyEntity... model) {
    __db.beginTransaction();
    try {
      WeatherForecastDailyDao.DefaultImpls.update(this, model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row whose locationKey equals the argument. A null argument binds NULL, and since
   * locationKey = NULL is never true in SQL, nothing is deleted in that case.
   */
  @Override
  public void deleteAllDataAtLocation(final String locationKey) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding and released in finally whether or not the
    // delete succeeds, so the next call can take it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDataAtLocation.acquire();
    int _argIndex = 1;
    if (locationKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationKey);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, but that count is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllDataAtLocation.release(_stmt);
    }
  }

  /**
   * Returns the rows for one location in ascending timestamp order, rebuilt into entities. With no
   * matching rows the result is an empty list, never null; a null locationKey also yields an empty
   * list, because a comparison with NULL matches no row.
   */
  @Override
  public List<WeatherForecastDailyEntity> getForecast(final String locationKey) {
    final String _sql = "SELECT * FROM WeatherForecastDailyEntity WHERE locationKey = ? ORDER BY timestamp ASC";
    // Takes a pooled query object sized for one argument; it goes back to the pool in the finally
    // block after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locationKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationKey);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is opened outside the try, so it is closed in finally only once it exists; every
    // read below happens inside that try.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop, so the order of SELECT *
      // columns does not matter. A missing column throws here rather than letting the loop read
      // the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLocationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "locationKey");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
      final int _cursorIndexOfTemperatureMinF = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureMinF");
      final int _cursorIndexOfTemperatureMaxF = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureMaxF");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfPercentageOfPrecipitation = CursorUtil.getColumnIndexOrThrow(_cursor, "percentageOfPrecipitation");
      final int _cursorIndexOfPrecipitationIn = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitationIn");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirection");
      final int _cursorIndexOfWindDirectionDeg = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirectionDeg");
      final int _cursorIndexOfWindGustMph = CursorUtil.getColumnIndexOrThrow(_cursor, "windGustMph");
      final int _cursorIndexOfWindSpeedMph = CursorUtil.getColumnIndexOrThrow(_cursor, "windSpeedMph");
      final int _cursorIndexOfDayIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "dayIcon");
      final int _cursorIndexOfDayShortPhrase = CursorUtil.getColumnIndexOrThrow(_cursor, "dayShortPhrase");
      final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "location_city");
      final int _cursorIndexOfLocationCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "location_country");
      final int _cursorIndexOfLocationLat = CursorUtil.getColumnIndexOrThrow(_cursor, "location_lat");
      final int _cursorIndexOfLocationLon = CursorUtil.getColumnIndexOrThrow(_cursor, "location_lon");
      final int _cursorIndexOfLocationState = CursorUtil.getColumnIndexOrThrow(_cursor, "location_state");
      final int _cursorIndexOfLocationTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "location_timezone");
      final int _cursorIndexOfSunMoonMoonAge = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_moonAge");
      final int _cursorIndexOfSunMoonMoonIllumination = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_moonIllumination");
      final int _cursorIndexOfSunMoonMoonOverhead = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_moonOverhead");
      final int _cursorIndexOfSunMoonMoonPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_moonPhase");
      final int _cursorIndexOfSunMoonMoonUnderfoot = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_moonUnderfoot");
      final int _cursorIndexOfSunMoonMoonrise = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_moonrise");
      final int _cursorIndexOfSunMoonMoonset = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_moonset");
      final int _cursorIndexOfSunMoonSunrise = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_sunrise");
      final int _cursorIndexOfSunMoonSunset = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_sunset");
      final int _cursorIndexOfSunMoonPeakActivityAmMajorL = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_peak_activity_amMajorL");
      final int _cursorIndexOfSunMoonPeakActivityAmMajorU = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_peak_activity_amMajorU");
      final int _cursorIndexOfSunMoonPeakActivityAmMinorL = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_peak_activity_amMinorL");
      final int _cursorIndexOfSunMoonPeakActivityAmMinorU = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_peak_activity_amMinorU");
      final int _cursorIndexOfSunMoonPeakActivityPmMajorL = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_peak_activity_pmMajorL");
      final int _cursorIndexOfSunMoonPeakActivityPmMajorU = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_peak_activity_pmMajorU");
      final int _cursorIndexOfSunMoonPeakActivityPmMinorL = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_peak_activity_pmMinorL");
      final int _cursorIndexOfSunMoonPeakActivityPmMinorU = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_peak_activity_pmMinorU");
      // The list is sized to the cursor's row count up front; for an empty cursor it starts empty
      // and the loop below never runs.
      final List<WeatherForecastDailyEntity> _result = new ArrayList<WeatherForecastDailyEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WeatherForecastDailyEntity _item;
        final int _tmpId;
        // The id is read as an int, though insert binds it as a long.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpLocationKey;
        if (_cursor.isNull(_cursorIndexOfLocationKey)) {
          _tmpLocationKey = null;
        } else {
          _tmpLocationKey = _cursor.getString(_cursorIndexOfLocationKey);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpDatetime;
        if (_cursor.isNull(_cursorIndexOfDatetime)) {
          _tmpDatetime = null;
        } else {
          _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        }
        final UnitType _tmpTemperatureMinF;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTemperatureMinF)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTemperatureMinF);
        }
        // The converter receives null for a NULL column and alone decides which UnitType, if any,
        // results.
        _tmpTemperatureMinF = __converters.readFromStringToUnitType(_tmp);
        final UnitType _tmpTemperatureMaxF;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTemperatureMaxF)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfTemperatureMaxF);
        }
        _tmpTemperatureMaxF = __converters.readFromStringToUnitType(_tmp_1);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        final double _tmpPercentageOfPrecipitation;
        // Numeric fields are read with getDouble and getLong without an isNull check, matching the
        // primitives bound on insert.
        _tmpPercentageOfPrecipitation = _cursor.getDouble(_cursorIndexOfPercentageOfPrecipitation);
        final UnitType _tmpPrecipitationIn;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPrecipitationIn)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPrecipitationIn);
        }
        _tmpPrecipitationIn = __converters.readFromStringToUnitType(_tmp_2);
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        }
        final String _tmpWindDirection;
        if (_cursor.isNull(_cursorIndexOfWindDirection)) {
          _tmpWindDirection = null;
        } else {
          _tmpWindDirection = _cursor.getString(_cursorIndexOfWindDirection);
        }
        final double _tmpWindDirectionDeg;
        _tmpWindDirectionDeg = _cursor.getDouble(_cursorIndexOfWindDirectionDeg);
        final UnitType _tmpWindGustMph;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfWindGustMph)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfWindGustMph);
        }
        _tmpWindGustMph = __converters.readFromStringToUnitType(_tmp_3);
        final UnitType _tmpWindSpeedMph;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfWindSpeedMph)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfWindSpeedMph);
        }
        _tmpWindSpeedMph = __converters.readFromStringToUnitType(_tmp_4);
        final String _tmpDayIcon;
        if (_cursor.isNull(_cursorIndexOfDayIcon)) {
          _tmpDayIcon = null;
        } else {
          _tmpDayIcon = _cursor.getString(_cursorIndexOfDayIcon);
        }
        final String _tmpDayShortPhrase;
        if (_cursor.isNull(_cursorIndexOfDayShortPhrase)) {
          _tmpDayShortPhrase = null;
        } else {
          _tmpDayShortPhrase = _cursor.getString(_cursorIndexOfDayShortPhrase);
        }
        final com.draronor.core.data.room.entity.WeatherForecastDailyEntity.Location _tmpLocation;
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfLocationCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfLocationCity);
        }
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfLocationCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfLocationCountry);
        }
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLocationLat);
        final double _tmpLon;
        _tmpLon = _cursor.getDouble(_cursorIndexOfLocationLon);
        final String _tmpState;
        if (_cursor.isNull(_cursorIndexOfLocationState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getString(_cursorIndexOfLocationState);
        }
        final String _tmpTimezone;
        if (_cursor.isNull(_cursorIndexOfLocationTimezone)) {
          _tmpTimezone = null;
        } else {
          _tmpTimezone = _cursor.getString(_cursorIndexOfLocationTimezone);
        }
        // Location is built for every row, even when all its columns are NULL. An entity saved
        // with a null Location therefore comes back with a non-null Location whose strings are
        // null and whose lat and lon come from getDouble.
        _tmpLocation = new com.draronor.core.data.room.entity.WeatherForecastDailyEntity.Location(_tmpCity,_tmpCountry,_tmpLat,_tmpLon,_tmpState,_tmpTimezone);
        final com.draronor.core.data.room.entity.WeatherForecastDailyEntity.SunMoon _tmpSunMoon;
        final double _tmpMoonAge;
        _tmpMoonAge = _cursor.getDouble(_cursorIndexOfSunMoonMoonAge);
        final double _tmpMoonIllumination;
        _tmpMoonIllumination = _cursor.getDouble(_cursorIndexOfSunMoonMoonIllumination);
        final String _tmpMoonOverhead;
        if (_cursor.isNull(_cursorIndexOfSunMoonMoonOverhead)) {
          _tmpMoonOverhead = null;
        } else {
          _tmpMoonOverhead = _cursor.getString(_cursorIndexOfSunMoonMoonOverhead);
        }
        final String _tmpMoonPhase;
        if (_cursor.isNull(_cursorIndexOfSunMoonMoonPhase)) {
          _tmpMoonPhase = null;
        } else {
          _tmpMoonPhase = _cursor.getString(_cursorIndexOfSunMoonMoonPhase);
        }
        final String _tmpMoonUnderfoot;
        if (_cursor.isNull(_cursorIndexOfSunMoonMoonUnderfoot)) {
          _tmpMoonUnderfoot = null;
        } else {
          _tmpMoonUnderfoot = _cursor.getString(_cursorIndexOfSunMoonMoonUnderfoot);
        }
        final String _tmpMoonrise;
        if (_cursor.isNull(_cursorIndexOfSunMoonMoonrise)) {
          _tmpMoonrise = null;
        } else {
          _tmpMoonrise = _cursor.getString(_cursorIndexOfSunMoonMoonrise);
        }
        final String _tmpMoonset;
        if (_cursor.isNull(_cursorIndexOfSunMoonMoonset)) {
          _tmpMoonset = null;
        } else {
          _tmpMoonset = _cursor.getString(_cursorIndexOfSunMoonMoonset);
        }
        final String _tmpSunrise;
        if (_cursor.isNull(_cursorIndexOfSunMoonSunrise)) {
          _tmpSunrise = null;
        } else {
          _tmpSunrise = _cursor.getString(_cursorIndexOfSunMoonSunrise);
        }
        final String _tmpSunset;
        if (_cursor.isNull(_cursorIndexOfSunMoonSunset)) {
          _tmpSunset = null;
        } else {
          _tmpSunset = _cursor.getString(_cursorIndexOfSunMoonSunset);
        }
        final com.draronor.core.data.room.entity.WeatherForecastDailyEntity.PeakActivity _tmpPeakActivity;
        final String _tmpAmMajorL;
        if (_cursor.isNull(_cursorIndexOfSunMoonPeakActivityAmMajorL)) {
          _tmpAmMajorL = null;
        } else {
          _tmpAmMajorL = _cursor.getString(_cursorIndexOfSunMoonPeakActivityAmMajorL);
        }
        final String _tmpAmMajorU;
        if (_cursor.isNull(_cursorIndexOfSunMoonPeakActivityAmMajorU)) {
          _tmpAmMajorU = null;
        } else {
          _tmpAmMajorU = _cursor.getString(_cursorIndexOfSunMoonPeakActivityAmMajorU);
        }
        final String _tmpAmMinorL;
        if (_cursor.isNull(_cursorIndexOfSunMoonPeakActivityAmMinorL)) {
          _tmpAmMinorL = null;
        } else {
          _tmpAmMinorL = _cursor.getString(_cursorIndexOfSunMoonPeakActivityAmMinorL);
        }
        final String _tmpAmMinorU;
        if (_cursor.isNull(_cursorIndexOfSunMoonPeakActivityAmMinorU)) {
          _tmpAmMinorU = null;
        } else {
          _tmpAmMinorU = _cursor.getString(_cursorIndexOfSunMoonPeakActivityAmMinorU);
        }
        final String _tmpPmMajorL;
        if (_cursor.isNull(_cursorIndexOfSunMoonPeakActivityPmMajorL)) {
          _tmpPmMajorL = null;
        } else {
          _tmpPmMajorL = _cursor.getString(_cursorIndexOfSunMoonPeakActivityPmMajorL);
        }
        final String _tmpPmMajorU;
        if (_cursor.isNull(_cursorIndexOfSunMoonPeakActivityPmMajorU)) {
          _tmpPmMajorU = null;
        } else {
          _tmpPmMajorU = _cursor.getString(_cursorIndexOfSunMoonPeakActivityPmMajorU);
        }
        final String _tmpPmMinorL;
        if (_cursor.isNull(_cursorIndexOfSunMoonPeakActivityPmMinorL)) {
          _tmpPmMinorL = null;
        } else {
          _tmpPmMinorL = _cursor.getString(_cursorIndexOfSunMoonPeakActivityPmMinorL);
        }
        final String _tmpPmMinorU;
        if (_cursor.isNull(_cursorIndexOfSunMoonPeakActivityPmMinorU)) {
          _tmpPmMinorU = null;
        } else {
          _tmpPmMinorU = _cursor.getString(_cursorIndexOfSunMoonPeakActivityPmMinorU);
        }
        // PeakActivity and SunMoon are also built for every row. Nested objects that were null on
        // insert come back as objects holding null strings, and SunMoon's moonAge and
        // moonIllumination come from getDouble.
        _tmpPeakActivity = new com.draronor.core.data.room.entity.WeatherForecastDailyEntity.PeakActivity(_tmpAmMajorL,_tmpAmMajorU,_tmpAmMinorL,_tmpAmMinorU,_tmpPmMajorL,_tmpPmMajorU,_tmpPmMinorL,_tmpPmMinorU);
        _tmpSunMoon = new com.draronor.core.data.room.entity.WeatherForecastDailyEntity.SunMoon(_tmpMoonAge,_tmpMoonIllumination,_tmpMoonOverhead,_tmpMoonPhase,_tmpMoonUnderfoot,_tmpMoonrise,_tmpMoonset,_tmpSunrise,_tmpSunset,_tmpPeakActivity);
        // Arguments follow the entity constructor's parameter order, which puts location right
        // after timestamp, not the table's column order used by bind.
        _item = new WeatherForecastDailyEntity(_tmpId,_tmpLocationKey,_tmpTimestamp,_tmpLocation,_tmpDatetime,_tmpTemperatureMinF,_tmpTemperatureMaxF,_tmpIcon,_tmpPercentageOfPrecipitation,_tmpPrecipitationIn,_tmpSummary,_tmpWindDirection,_tmpWindDirectionDeg,_tmpWindGustMph,_tmpWindSpeedMph,_tmpDayIcon,_tmpDayShortPhrase,_tmpSunMoon);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the pooled statement frees both, even when a column
      // lookup or read throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No external type converters are declared; the Converters object used here is created directly
   * by the field initializer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
