/*
 * Stores, replaces, deletes and reads current-weather rows in a Room/SQLite table, one lookup per
 * location key, as the WeatherCurrentDao implementation. The constructor builds two reusable
 * statement holders: an insertion adapter that binds each entity field to a 21-placeholder INSERT
 * OR REPLACE, and a shared DELETE that filters by location key. insert, delete and getWeather
 * check that no suspending transaction is active and run their SQL on the same RoomDatabase, and
 * the two writes are wrapped in a transaction. UnitType fields are turned into strings on write
 * and parsed back on read through one shared Converters instance.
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
import com.draronor.core.data.room.entity.WeatherCurrentEntity;
import com.draronor.core.data.util.UnitType;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WeatherCurrentDao_Impl implements WeatherCurrentDao {
  // The database on which every statement, query and transaction here runs; all methods share it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert, so its SQL comes from createQuery
  // and its values from bind.
  private final EntityInsertionAdapter<WeatherCurrentEntity> insertionAdapterOfWeatherCurrentEntity;

  // Used by both bind and getWeather, so each UnitType field is written and read through the same
  // converter pair; whatever the write side produces, the read side must be able to parse back.
  private final Converters __converters = new Converters();

  // One reusable DELETE statement; each use must acquire it and release it again, as delete does
  // in its finally block.
  private final SharedSQLiteStatement preparedStmtOfDelete;

  public WeatherCurrentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.insertionAdapterOfWeatherCurrentEntity = new EntityInsertionAdapter<WeatherCurrentEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity carrying id 0 is not stored under an
        // explicit key of 0; any other id is inserted as given. OR REPLACE makes a conflicting row
        // replace the existing one.
        return "INSERT OR REPLACE INTO `WeatherCurrentEntity` (`id`,`locationKey`,`timestamp`,`datetime`,`temperatureF`,`feelsLikeTemperatureF`,`windDirection`,`windDirectionDeg`,`windSpeedMph`,`windGustMph`,`visibilityMi`,`cloudCover`,`humidity`,`pressureIn`,`pressureMb`,`pressureTendency`,`precipitationIn`,`percentageOfPrecipitation`,`summary`,`icon`,`uvi`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeatherCurrentEntity value) {
        // Positions follow the column order in createQuery, so adding or reordering a column means
        // changing both in step; position 1 feeds the nullif(?, 0) placeholder.
        stmt.bindLong(1, value.getId());
        // Nullable text columns are bound as SQL NULL explicitly, because the Android statement's
        // bindString rejects a null value.
        if (value.getLocationKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocationKey());
        }
        stmt.bindLong(3, value.getTimestamp());
        if (value.getDatetime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDatetime());
        }
        // A UnitType is stored as the string the converter returns; when the converter gives null,
        // the column gets NULL instead.
        final String _tmp = __converters.writeToStringFromUnitType(value.getTemperatureF());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1 = __converters.writeToStringFromUnitType(value.getFeelsLikeTemperatureF());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        if (value.getWindDirection() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWindDirection());
        }
        // Primitive double columns are bound directly and have no null case.
        stmt.bindDouble(8, value.getWindDirectionDeg());
        final String _tmp_2 = __converters.writeToStringFromUnitType(value.getWindSpeedMph());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        final String _tmp_3 = __converters.writeToStringFromUnitType(value.getWindGustMph());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        final String _tmp_4 = __converters.writeToStringFromUnitType(value.getVisibilityMi());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_4);
        }
        // Cloud cover, humidity and both pressure readings are plain doubles, bound in column
        // order 12 to 15.
        stmt.bindDouble(12, value.getCloudCover());
        stmt.bindDouble(13, value.getHumidity());
        stmt.bindDouble(14, value.getPressureIn());
        stmt.bindDouble(15, value.getPressureMb());
        if (value.getPressureTendency() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPressureTendency());
        }
        final String _tmp_5 = __converters.writeToStringFromUnitType(value.getPrecipitationIn());
        if (_tmp_5 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_5);
        }
        stmt.bindDouble(18, value.getPercentageOfPrecipitation());
        if (value.getSummary() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSummary());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getIcon());
        }
        stmt.bindDouble(21, value.getUvi());
      }
    };
    // Compiled once and shared; the single placeholder takes the location key.
    this.preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WeatherCurrentEntity WHERE locationKey = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final WeatherCurrentEntity model) {
    // Fails fast if a suspending transaction is open, since this blocking call would not take part
    // in it.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful must run before endTransaction or the insert is rolled back; an
    // exception skips it and so discards the write.
    __db.beginTransaction();
    try {
      insertionAdapterOfWeatherCurrentEntity.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final WeatherCurrentEntity model) {
    // Unlike the other methods, this one does not check for a suspending transaction. Every call
    // the interface's default update makes runs inside this one transaction, so an exception there
    // rolls all of them back.
    __db.beginTransaction();
    try {
      WeatherCurrentDao.DefaultImpls.update(WeatherCurrentDao_Impl.this, model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String locationKey) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; the finally block below gives it back even
    // if the delete fails.
    final SupportSQLiteStatement _stmt = preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null key binds NULL, and in SQL `locationKey = NULL` matches no row, so deleting with a
    // null key removes nothing.
    if (locationKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationKey);
    }
    __db.beginTransaction();
    try {
      // The number of rows deleted is returned by this call but not used; zero matching rows is
      // not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, so the statement is returned on both the success path
      // and the failure path.
      preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public WeatherCurrentEntity getWeather(final String locationKey) {
    final String _sql = "SELECT * FROM WeatherCurrentEntity WHERE locationKey = ?";
    // Takes a pooled query object with room for one argument; it is released in the finally block
    // once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in delete, a null key matches no row, so getWeather(null) returns null.
    if (locationKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationKey);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the SELECT synchronously on the calling thread and returns a cursor that must be
    // closed, which the finally block does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once, before any row is read; a column missing from
      // the table throws here instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLocationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "locationKey");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
      final int _cursorIndexOfTemperatureF = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureF");
      final int _cursorIndexOfFeelsLikeTemperatureF = CursorUtil.getColumnIndexOrThrow(_cursor, "feelsLikeTemperatureF");
      final int _cursorIndexOfWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirection");
      final int _cursorIndexOfWindDirectionDeg = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirectionDeg");
      final int _cursorIndexOfWindSpeedMph = CursorUtil.getColumnIndexOrThrow(_cursor, "windSpeedMph");
      final int _cursorIndexOfWindGustMph = CursorUtil.getColumnIndexOrThrow(_cursor, "windGustMph");
      final int _cursorIndexOfVisibilityMi = CursorUtil.getColumnIndexOrThrow(_cursor, "visibilityMi");
      final int _cursorIndexOfCloudCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudCover");
      final int _cursorIndexOfHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "humidity");
      final int _cursorIndexOfPressureIn = CursorUtil.getColumnIndexOrThrow(_cursor, "pressureIn");
      final int _cursorIndexOfPressureMb = CursorUtil.getColumnIndexOrThrow(_cursor, "pressureMb");
      final int _cursorIndexOfPressureTendency = CursorUtil.getColumnIndexOrThrow(_cursor, "pressureTendency");
      final int _cursorIndexOfPrecipitationIn = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitationIn");
      final int _cursorIndexOfPercentageOfPrecipitation = CursorUtil.getColumnIndexOrThrow(_cursor, "percentageOfPrecipitation");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfUvi = CursorUtil.getColumnIndexOrThrow(_cursor, "uvi");
      final WeatherCurrentEntity _result;
      // Only the first row is read and any further rows with the same key are ignored; an empty
      // result makes the method return null.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        // Primitive columns such as id, timestamp and the doubles are read without a null check,
        // unlike the text columns.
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
        // Each UnitType column is read as text first; a NULL column passes null to the converter
        // instead of calling getString.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTemperatureF)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTemperatureF);
        }
        final UnitType _tmpTemperatureF;
        _tmpTemperatureF = __converters.readFromStringToUnitType(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFeelsLikeTemperatureF)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfFeelsLikeTemperatureF);
        }
        final UnitType _tmpFeelsLikeTemperatureF;
        _tmpFeelsLikeTemperatureF = __converters.readFromStringToUnitType(_tmp_1);
        final String _tmpWindDirection;
        if (_cursor.isNull(_cursorIndexOfWindDirection)) {
          _tmpWindDirection = null;
        } else {
          _tmpWindDirection = _cursor.getString(_cursorIndexOfWindDirection);
        }
        final double _tmpWindDirectionDeg;
        _tmpWindDirectionDeg = _cursor.getDouble(_cursorIndexOfWindDirectionDeg);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfWindSpeedMph)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfWindSpeedMph);
        }
        final UnitType _tmpWindSpeedMph;
        _tmpWindSpeedMph = __converters.readFromStringToUnitType(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfWindGustMph)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfWindGustMph);
        }
        final UnitType _tmpWindGustMph;
        _tmpWindGustMph = __converters.readFromStringToUnitType(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfVisibilityMi)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfVisibilityMi);
        }
        final UnitType _tmpVisibilityMi;
        _tmpVisibilityMi = __converters.readFromStringToUnitType(_tmp_4);
        final double _tmpCloudCover;
        _tmpCloudCover = _cursor.getDouble(_cursorIndexOfCloudCover);
        final double _tmpHumidity;
        _tmpHumidity = _cursor.getDouble(_cursorIndexOfHumidity);
        final double _tmpPressureIn;
        _tmpPressureIn = _cursor.getDouble(_cursorIndexOfPressureIn);
        final double _tmpPressureMb;
        _tmpPressureMb = _cursor.getDouble(_cursorIndexOfPressureMb);
        final String _tmpPressureTendency;
        if (_cursor.isNull(_cursorIndexOfPressureTendency)) {
          _tmpPressureTendency = null;
        } else {
          _tmpPressureTendency = _cursor.getString(_cursorIndexOfPressureTendency);
        }
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfPrecipitationIn)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfPrecipitationIn);
        }
        final UnitType _tmpPrecipitationIn;
        _tmpPrecipitationIn = __converters.readFromStringToUnitType(_tmp_5);
        final double _tmpPercentageOfPrecipitation;
        _tmpPercentageOfPrecipitation = _cursor.getDouble(_cursorIndexOfPercentageOfPrecipitation);
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        }
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        final double _tmpUvi;
        _tmpUvi = _cursor.getDouble(_cursorIndexOfUvi);
        // Arguments follow the entity constructor's parameter order, which matches the column
        // order used in bind; changing one means changing the others.
        _result = new WeatherCurrentEntity(_tmpId,_tmpLocationKey,_tmpTimestamp,_tmpDatetime,_tmpTemperatureF,_tmpFeelsLikeTemperatureF,_tmpWindDirection,_tmpWindDirectionDeg,_tmpWindSpeedMph,_tmpWindGustMph,_tmpVisibilityMi,_tmpCloudCover,_tmpHumidity,_tmpPressureIn,_tmpPressureMb,_tmpPressureTendency,_tmpPrecipitationIn,_tmpPercentageOfPrecipitation,_tmpSummary,_tmpIcon,_tmpUvi);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is returned to the pool, and both happen even if
      // reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, because this class creates its own Converters instance instead of
  // having one supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
