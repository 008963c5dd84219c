/*
 * Caches hourly forecast rows per location key in the WeatherForecastHourlyEntity table. Writes go
 * through one insertion adapter that binds each entity field to a positional parameter, turning
 * UnitType fields into strings with the shared Converters instance. Reads turn the same columns
 * back through that converter. Each write method wraps its statement in a database transaction, so
 * an exception before commit rolls the work back. Nothing here joins a delete and an insert into
 * one transaction; each call commits on its own.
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
import com.draronor.core.data.room.entity.WeatherForecastHourlyEntity;
import com.draronor.core.data.util.UnitType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class WeatherForecastHourlyDao_Impl implements WeatherForecastHourlyDao {
  private final RoomDatabase db;

  /**
   * Binds and runs the INSERT OR REPLACE statement once per entity; built once in the constructor
   * and reused by every insert call.
   */
  private final EntityInsertionAdapter<WeatherForecastHourlyEntity> __insertionAdapterOfWeatherForecastHourlyEntity;

  /**
   * Compiled DELETE statement shared across calls: acquire hands it out and release returns it, so
   * each use must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDataAtLocation;

  /**
   * One converter instance serves both binding and reading, so UnitType values go out and come
   * back through the same string form.
   */
  private final Converters __converters = new Converters();

  /**
   * Only builds the adapter and the shared statement against the given database; no SQL runs until
   * a method is called.
   */
  public WeatherForecastHourlyDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfWeatherForecastHourlyEntity = new EntityInsertionAdapter<WeatherForecastHourlyEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound through nullif as NULL, so the database assigns the key; any other
        // id is written as given. OR REPLACE makes a row with a duplicate key replace the
        // existing row.
        return "INSERT OR REPLACE INTO `WeatherForecastHourlyEntity` (`id`,`locationKey`,`timestamp`,`icon`,`summary`,`temperature`,`precipitationIn`,`percentageOfPrecipitation`,`feelsLikeTemperatureF`,`windSpeedMph`,`windDirection`,`windDirectionDeg`,`windGustMph`,`cloudCover`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeatherForecastHourlyEntity value) {
        stmt.bindLong(1, value.getId());
        // Strings are null-checked first because bindString rejects null; a null field is stored
        // as SQL NULL instead.
        if (value.getLocationKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocationKey());
        }
        stmt.bindLong(3, value.getTimestamp());
        if (value.getIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSummary());
        }
        // The converter's result, not the UnitType itself, decides between NULL and a string, so a
        // converter that returns null stores NULL.
        final String _tmp = __converters.writeToStringFromUnitType(value.getTemperature());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = __converters.writeToStringFromUnitType(value.getPrecipitationIn());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        // Doubles and the timestamp are primitives, so they are bound directly with no null
        // branch.
        stmt.bindDouble(8, value.getPercentageOfPrecipitation());
        final String _tmp_2 = __converters.writeToStringFromUnitType(value.getFeelsLikeTemperatureF());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        final String _tmp_3 = __converters.writeToStringFromUnitType(value.getWindSpeedMph());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        if (value.getWindDirection() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWindDirection());
        }
        stmt.bindDouble(12, value.getWindDirectionDeg());
        final String _tmp_4 = __converters.writeToStringFromUnitType(value.getWindGustMph());
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_4);
        }
        // The fourteen parameter positions follow the column list in createQuery; adding or moving
        // a column means changing both in step.
        stmt.bindDouble(14, value.getCloudCover());
      }
    };
    this.__preparedStmtOfDeleteAllDataAtLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WeatherForecastHourlyEntity WHERE locationKey = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final WeatherForecastHourlyEntity ...data) {
    // Throws if this blocking call is made inside a suspending transaction, before any transaction
    // is opened.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Every entity in the varargs array is written inside this one transaction, so either all
      // rows land or, on an exception, none remain; an empty array commits nothing.
      __insertionAdapterOfWeatherForecastHourlyEntity.insert(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final WeatherForecastHourlyEntity ...data) {
    db.beginTransaction();
    try {
      // Delegates to the interface's default update logic; running it between begin and end makes
      // all of its writes one transaction.
      WeatherForecastHourlyDao.DefaultImpls.update(this, data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAllDataAtLocation(final String locationKey) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDataAtLocation.acquire();
    int _argIndex = 1;
    // A null key binds NULL, and since locationKey = NULL is never true in SQL, a null key deletes
    // no rows.
    if (locationKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationKey);
    }
    db.beginTransaction();
    try {
      // The affected-row count is not used; deleting from a location with no rows is not an error.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Released in finally after the transaction ends, so the shared statement returns to the
      // pool even when the delete throws.
      __preparedStmtOfDeleteAllDataAtLocation.release(_stmt);
    }
  }

  @Override
  public List<WeatherForecastHourlyEntity> getForecast(final String locationKey) {
    // Rows come back oldest first, e.g. timestamps 7200, 0, 3600 are returned as 0, 3600, 7200.
    final String _sql = "SELECT * FROM WeatherForecastHourlyEntity WHERE locationKey = ? ORDER BY timestamp ASC";
    // The 1 is the number of bind arguments in the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with the delete, a null key matches no rows and yields an empty list.
    if (locationKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationKey);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // here, so the table and entity must agree.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLocationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "locationKey");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfPrecipitationIn = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitationIn");
      final int _cursorIndexOfPercentageOfPrecipitation = CursorUtil.getColumnIndexOrThrow(_cursor, "percentageOfPrecipitation");
      final int _cursorIndexOfFeelsLikeTemperatureF = CursorUtil.getColumnIndexOrThrow(_cursor, "feelsLikeTemperatureF");
      final int _cursorIndexOfWindSpeedMph = CursorUtil.getColumnIndexOrThrow(_cursor, "windSpeedMph");
      final int _cursorIndexOfWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirection");
      final int _cursorIndexOfWindDirectionDeg = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirectionDeg");
      final int _cursorIndexOfWindGustMph = CursorUtil.getColumnIndexOrThrow(_cursor, "windGustMph");
      final int _cursorIndexOfCloudCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudCover");
      // Sized to the row count; no rows gives an empty list, never null.
      final List<WeatherForecastHourlyEntity> _result = new ArrayList<WeatherForecastHourlyEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WeatherForecastHourlyEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpLocationKey;
        if (_cursor.isNull(_cursorIndexOfLocationKey)) {
          _tmpLocationKey = null;
        } else {
          _tmpLocationKey = _cursor.getString(_cursorIndexOfLocationKey);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        }
        final UnitType _tmpTemperature;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTemperature);
        }
        // The converter receives null when the column holds NULL.
        _tmpTemperature = __converters.readFromStringToUnitType(_tmp);
        final UnitType _tmpPrecipitationIn;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPrecipitationIn)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPrecipitationIn);
        }
        _tmpPrecipitationIn = __converters.readFromStringToUnitType(_tmp_1);
        final double _tmpPercentageOfPrecipitation;
        _tmpPercentageOfPrecipitation = _cursor.getDouble(_cursorIndexOfPercentageOfPrecipitation);
        final UnitType _tmpFeelsLikeTemperatureF;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfFeelsLikeTemperatureF)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfFeelsLikeTemperatureF);
        }
        _tmpFeelsLikeTemperatureF = __converters.readFromStringToUnitType(_tmp_2);
        final UnitType _tmpWindSpeedMph;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfWindSpeedMph)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfWindSpeedMph);
        }
        _tmpWindSpeedMph = __converters.readFromStringToUnitType(_tmp_3);
        final String _tmpWindDirection;
        if (_cursor.isNull(_cursorIndexOfWindDirection)) {
          _tmpWindDirection = null;
        } else {
          _tmpWindDirection = _cursor.getString(_cursorIndexOfWindDirection);
        }
        final double _tmpWindDirectionDeg;
        _tmpWindDirectionDeg = _cursor.getDouble(_cursorIndexOfWindDirectionDeg);
        final UnitType _tmpWindGustMph;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfWindGustMph)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfWindGustMph);
        }
        _tmpWindGustMph = __converters.readFromStringToUnitType(_tmp_4);
        final double _tmpCloudCover;
        _tmpCloudCover = _cursor.getDouble(_cursorIndexOfCloudCover);
        // Arguments follow the entity constructor's order, which differs from nothing but must be
        // kept in step with it.
        _item = new WeatherForecastHourlyEntity(_tmpId,_tmpLocationKey,_tmpTimestamp,_tmpIcon,_tmpSummary,_tmpTemperature,_tmpPrecipitationIn,_tmpPercentageOfPrecipitation,_tmpFeelsLikeTemperatureF,_tmpWindSpeedMph,_tmpWindDirection,_tmpWindDirectionDeg,_tmpWindGustMph,_tmpCloudCover);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both run even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the shared immutable empty list, so callers cannot add to it.
   */
  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
