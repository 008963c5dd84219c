/*
 * Maps WeatherHistoricalEntity rows in SQLite to and from objects through Room, keyed for lookups
 * and deletes by a locationKey and timestamp pair. Writes bind 38 values into one INSERT OR
 * REPLACE; the UnitType fields are turned into strings by a shared Converters instance, and the
 * nested SunMoon and PeakActivity objects are flattened into prefixed columns. The read path does
 * the reverse: it builds the nested objects from those columns and then the entity. Every write
 * runs inside a database transaction, and update wraps the interface's default body in one
 * transaction so all of its steps commit or roll back together.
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
import com.draronor.core.data.room.entity.WeatherHistoricalEntity;
import com.draronor.core.data.util.UnitType;

import java.util.Collections;
import java.util.List;

/**
 * Implements WeatherHistoricalDao over one RoomDatabase; every member works against the __db
 * passed to the constructor and the statements built there.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WeatherHistoricalDao_Impl implements WeatherHistoricalDao {
  // The database every statement is prepared against and every transaction is begun and ended on.
  private final RoomDatabase __db;

  // The insert adapter used by the varargs insert; it prepares its statement once and rebinds it
  // for each entity.
  private final EntityInsertionAdapter<WeatherHistoricalEntity> __insertionAdapterOfWeatherHistoricalEntity;

  // The insert adapter used by the single-entity insert; its SQL and binding match the first
  // adapter, so both inserts write a row the same way.
  private final EntityInsertionAdapter<WeatherHistoricalEntity> __insertionAdapterOfWeatherHistoricalEntity_1;

  // Shared by both adapters and the query method, so a UnitType written as a string is read back
  // through the same Converters object.
  private final Converters __converters = new Converters();

  // The reusable DELETE statement for deleteAtSpacetime; it is acquired before binding and
  // released after each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAtSpacetime;

  // Builds every statement up front, so each DAO method only binds and runs SQL and never has to
  // write it.
  public WeatherHistoricalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeatherHistoricalEntity = new EntityInsertionAdapter<WeatherHistoricalEntity>(__db) {
      @Override
      public String createQuery() {
        // The 38 placeholders match the 38 listed columns in order, and bind must use the same
        // numbering. nullif turns an id of 0 into NULL and passes any other id through. For
        // example, id 0 writes NULL into id, while id 5 writes 5 and, under OR REPLACE, replaces
        // any row that conflicts with it on a unique or primary key.
        return "INSERT OR REPLACE INTO `WeatherHistoricalEntity` (`id`,`locationKey`,`timestamp`,`datetime`,`temperatureF`,`feelsLikeTemperatureF`,`windDirection`,`windDirectionDeg`,`windSpeedMph`,`windGustMph`,`visibilityMi`,`cloudCover`,`humidity`,`pressureIn`,`pressureMb`,`pressureTendency`,`precipitationIn`,`percentageOfPrecipitation`,`summary`,`icon`,`uvi`,`sunmoon_moonAge`,`sunmoon_moonIllumination`,`sunmoon_moonOverhead`,`sunmoon_moonPhase`,`sunmoon_moonUnderfoot`,`sunmoon_moonrise`,`sunmoon_moonset`,`sunmoon_sunrise`,`sunmoon_sunset`,`sunmoon_peak_activity_amMajorL`,`sunmoon_peak_activity_amMajorU`,`sunmoon_peak_activity_amMinorL`,`sunmoon_peak_activity_amMinorU`,`sunmoon_peak_activity_pmMajorL`,`sunmoon_peak_activity_pmMajorU`,`sunmoon_peak_activity_pmMinorL`,`sunmoon_peak_activity_pmMinorU`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeatherHistoricalEntity value) {
        // The id, timestamp and every double field come from primitive getters, so they are bound
        // directly with no null check; only object-typed fields can bind NULL.
        stmt.bindLong(1, value.getId());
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
        // Each UnitType field is stored as the string that writeToStringFromUnitType returns; when
        // that string is null the column gets NULL, so a missing unit value survives the write.
        final String _tmp;
        _tmp = __converters.writeToStringFromUnitType(value.getTemperatureF());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __converters.writeToStringFromUnitType(value.getFeelsLikeTemperatureF());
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
        // windDirectionDeg, cloudCover, humidity, both pressures, percentageOfPrecipitation and
        // uvi are plain doubles, so 0.0 is stored as 0.0, never as NULL.
        stmt.bindDouble(8, value.getWindDirectionDeg());
        final String _tmp_2;
        _tmp_2 = __converters.writeToStringFromUnitType(value.getWindSpeedMph());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __converters.writeToStringFromUnitType(value.getWindGustMph());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __converters.writeToStringFromUnitType(value.getVisibilityMi());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_4);
        }
        stmt.bindDouble(12, value.getCloudCover());
        stmt.bindDouble(13, value.getHumidity());
        stmt.bindDouble(14, value.getPressureIn());
        stmt.bindDouble(15, value.getPressureMb());
        if (value.getPressureTendency() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPressureTendency());
        }
        final String _tmp_5;
        _tmp_5 = __converters.writeToStringFromUnitType(value.getPrecipitationIn());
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
        // The SunMoon object is flattened into columns 22 to 38: 22 to 30 hold its own fields and
        // 31 to 38 hold its nested PeakActivity.
        final WeatherHistoricalEntity.SunMoon _tmpSunmoon = value.getSunmoon();
        if (_tmpSunmoon != null) {
          stmt.bindDouble(22, _tmpSunmoon.getMoonAge());
          stmt.bindDouble(23, _tmpSunmoon.getMoonIllumination());
          if (_tmpSunmoon.getMoonOverhead() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpSunmoon.getMoonOverhead());
          }
          if (_tmpSunmoon.getMoonPhase() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpSunmoon.getMoonPhase());
          }
          if (_tmpSunmoon.getMoonUnderfoot() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpSunmoon.getMoonUnderfoot());
          }
          if (_tmpSunmoon.getMoonrise() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpSunmoon.getMoonrise());
          }
          if (_tmpSunmoon.getMoonset() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpSunmoon.getMoonset());
          }
          if (_tmpSunmoon.getSunrise() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpSunmoon.getSunrise());
          }
          if (_tmpSunmoon.getSunset() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpSunmoon.getSunset());
          }
          // PeakActivity is checked on its own. For example, a SunMoon whose peak activity is null
          // still writes its nine values into 22 to 30, and 31 to 38 become NULL.
          final WeatherHistoricalEntity.PeakActivity _tmpPeak = _tmpSunmoon.getPeakActivity();
          if (_tmpPeak != null) {
            if (_tmpPeak.getAmMajorL() == null) {
              stmt.bindNull(31);
            } else {
              stmt.bindString(31, _tmpPeak.getAmMajorL());
            }
            if (_tmpPeak.getAmMajorU() == null) {
              stmt.bindNull(32);
            } else {
              stmt.bindString(32, _tmpPeak.getAmMajorU());
            }
            if (_tmpPeak.getAmMinorL() == null) {
              stmt.bindNull(33);
            } else {
              stmt.bindString(33, _tmpPeak.getAmMinorL());
            }
            if (_tmpPeak.getAmMinorU() == null) {
              stmt.bindNull(34);
            } else {
              stmt.bindString(34, _tmpPeak.getAmMinorU());
            }
            if (_tmpPeak.getPmMajorL() == null) {
              stmt.bindNull(35);
            } else {
              stmt.bindString(35, _tmpPeak.getPmMajorL());
            }
            if (_tmpPeak.getPmMajorU() == null) {
              stmt.bindNull(36);
            } else {
              stmt.bindString(36, _tmpPeak.getPmMajorU());
            }
            if (_tmpPeak.getPmMinorL() == null) {
              stmt.bindNull(37);
            } else {
              stmt.bindString(37, _tmpPeak.getPmMinorL());
            }
            if (_tmpPeak.getPmMinorU() == null) {
              stmt.bindNull(38);
            } else {
              stmt.bindString(38, _tmpPeak.getPmMinorU());
            }
          } else {
            // Every placeholder must be bound, because a statement reused from an earlier entity
            // would otherwise keep that entity's values in these slots.
            stmt.bindNull(31);
            stmt.bindNull(32);
            stmt.bindNull(33);
            stmt.bindNull(34);
            stmt.bindNull(35);
            stmt.bindNull(36);
            stmt.bindNull(37);
            stmt.bindNull(38);
          }
        } else {
          // With no SunMoon, all 17 embedded columns, including the PeakActivity ones, are set to
          // NULL for the same reason.
          stmt.bindNull(22);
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
        }
      }
    };
    // This adapter serves insert(WeatherHistoricalEntity); any change to the columns or bind order
    // must be made in both adapters so the two inserts keep writing identical rows.
    this.__insertionAdapterOfWeatherHistoricalEntity_1 = new EntityInsertionAdapter<WeatherHistoricalEntity>(__db) {
      @Override
      public String createQuery() {
        // This uses the same column list, the same nullif(?, 0) id rule and the same OR REPLACE as
        // the replacing adapter, for insert(WeatherHistoricalEntity).
        return "INSERT OR REPLACE INTO `WeatherHistoricalEntity` (`id`,`locationKey`,`timestamp`,`datetime`,`temperatureF`,`feelsLikeTemperatureF`,`windDirection`,`windDirectionDeg`,`windSpeedMph`,`windGustMph`,`visibilityMi`,`cloudCover`,`humidity`,`pressureIn`,`pressureMb`,`pressureTendency`,`precipitationIn`,`percentageOfPrecipitation`,`summary`,`icon`,`uvi`,`sunmoon_moonAge`,`sunmoon_moonIllumination`,`sunmoon_moonOverhead`,`sunmoon_moonPhase`,`sunmoon_moonUnderfoot`,`sunmoon_moonrise`,`sunmoon_moonset`,`sunmoon_sunrise`,`sunmoon_sunset`,`sunmoon_peak_activity_amMajorL`,`sunmoon_peak_activity_amMajorU`,`sunmoon_peak_activity_amMinorL`,`sunmoon_peak_activity_amMinorU`,`sunmoon_peak_activity_pmMajorL`,`sunmoon_peak_activity_pmMajorU`,`sunmoon_peak_activity_pmMinorL`,`sunmoon_peak_activity_pmMinorU`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeatherHistoricalEntity value) {
        // This binding repeats the first adapter's index for index, so column 1 is the id fed to
        // nullif and columns 22 to 38 are the flattened SunMoon and PeakActivity.
        stmt.bindLong(1, value.getId());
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
        final String _tmp;
        _tmp = __converters.writeToStringFromUnitType(value.getTemperatureF());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __converters.writeToStringFromUnitType(value.getFeelsLikeTemperatureF());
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
        stmt.bindDouble(8, value.getWindDirectionDeg());
        final String _tmp_2;
        _tmp_2 = __converters.writeToStringFromUnitType(value.getWindSpeedMph());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __converters.writeToStringFromUnitType(value.getWindGustMph());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __converters.writeToStringFromUnitType(value.getVisibilityMi());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_4);
        }
        stmt.bindDouble(12, value.getCloudCover());
        stmt.bindDouble(13, value.getHumidity());
        stmt.bindDouble(14, value.getPressureIn());
        stmt.bindDouble(15, value.getPressureMb());
        if (value.getPressureTendency() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPressureTendency());
        }
        final String _tmp_5;
        _tmp_5 = __converters.writeToStringFromUnitType(value.getPrecipitationIn());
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
        // The null handling is the same as in the first adapter: a null SunMoon nulls 22 to 38,
        // and a null PeakActivity nulls only 31 to 38.
        final WeatherHistoricalEntity.SunMoon _tmpSunmoon = value.getSunmoon();
        if (_tmpSunmoon != null) {
          stmt.bindDouble(22, _tmpSunmoon.getMoonAge());
          stmt.bindDouble(23, _tmpSunmoon.getMoonIllumination());
          if (_tmpSunmoon.getMoonOverhead() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpSunmoon.getMoonOverhead());
          }
          if (_tmpSunmoon.getMoonPhase() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpSunmoon.getMoonPhase());
          }
          if (_tmpSunmoon.getMoonUnderfoot() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpSunmoon.getMoonUnderfoot());
          }
          if (_tmpSunmoon.getMoonrise() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpSunmoon.getMoonrise());
          }
          if (_tmpSunmoon.getMoonset() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpSunmoon.getMoonset());
          }
          if (_tmpSunmoon.getSunrise() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpSunmoon.getSunrise());
          }
          if (_tmpSunmoon.getSunset() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpSunmoon.getSunset());
          }
          final WeatherHistoricalEntity.PeakActivity _tmpPeak = _tmpSunmoon.getPeakActivity();
          if (_tmpPeak != null) {
            if (_tmpPeak.getAmMajorL() == null) {
              stmt.bindNull(31);
            } else {
              stmt.bindString(31, _tmpPeak.getAmMajorL());
            }
            if (_tmpPeak.getAmMajorU() == null) {
              stmt.bindNull(32);
            } else {
              stmt.bindString(32, _tmpPeak.getAmMajorU());
            }
            if (_tmpPeak.getAmMinorL() == null) {
              stmt.bindNull(33);
            } else {
              stmt.bindString(33, _tmpPeak.getAmMinorL());
            }
            if (_tmpPeak.getAmMinorU() == null) {
              stmt.bindNull(34);
            } else {
              stmt.bindString(34, _tmpPeak.getAmMinorU());
            }
            if (_tmpPeak.getPmMajorL() == null) {
              stmt.bindNull(35);
            } else {
              stmt.bindString(35, _tmpPeak.getPmMajorL());
            }
            if (_tmpPeak.getPmMajorU() == null) {
              stmt.bindNull(36);
            } else {
              stmt.bindString(36, _tmpPeak.getPmMajorU());
            }
            if (_tmpPeak.getPmMinorL() == null) {
              stmt.bindNull(37);
            } else {
              stmt.bindString(37, _tmpPeak.getPmMinorL());
            }
            if (_tmpPeak.getPmMinorU() == null) {
              stmt.bindNull(38);
            } else {
              stmt.bindString(38, _tmpPeak.getPmMinorU());
            }
          } else {
            stmt.bindNull(31);
            stmt.bindNull(32);
            stmt.bindNull(33);
            stmt.bindNull(34);
            stmt.bindNull(35);
            stmt.bindNull(36);
            stmt.bindNull(37);
            stmt.bindNull(38);
          }
        } else {
          stmt.bindNull(22);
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
        }
      }
    };
    // The statement is shared, so acquire and release must be paired; a caller that does not
    // release keeps the statement unavailable for reuse.
    this.__preparedStmtOfDeleteAtSpacetime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is locationKey and the second is timestamp, in the order
        // deleteAtSpacetime binds them.
        final String _query = "DELETE FROM WeatherHistoricalEntity WHERE locationKey = ? AND timestamp = ?";
        return _query;
      }
    };
  }

  // All entities are written in one transaction. If any insert throws, setTransactionSuccessful is
  // skipped and endTransaction rolls back every row from this call; an empty array just commits an
  // empty transaction.
  @Override
  public void insert(final WeatherHistoricalEntity... weather) {
    // This is Room's guard against running this blocking call from inside a suspending
    // transaction's coroutine context; it throws instead of touching the database there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWeatherHistoricalEntity.insert(weather);
      // This runs only after the adapter has inserted every entity, so reaching it is what marks
      // the batch to commit.
      __db.setTransactionSuccessful();
    } finally {
      // This is in finally so the transaction always ends, committing when marked successful and
      // rolling back when not.
      __db.endTransaction();
    }
  }

  // Same transaction pattern as the varargs insert, but with the second adapter and a single row,
  // so one failed insert leaves no partial write.
  @Override
  public void insert(final WeatherHistoricalEntity weather) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWeatherHistoricalEntity_1.insert(weather);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the interface's default update body, reached through its DefaultImpls holder, inside one
  // transaction of its own.
  @Override
  public void update(final WeatherHistoricalEntity history) {
    // Transactions that the default body's DAO calls begin are nested inside this one, so their
    // work commits only when this outer transaction is marked successful and ended; a throw
    // anywhere rolls back all of it.
    __db.beginTransaction();
    try {
      // This DAO instance is passed in so the default body can call the DAO's other methods on the
      // same database.
      WeatherHistoricalDao.DefaultImpls.update(WeatherHistoricalDao_Impl.this, history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes rows whose locationKey and timestamp both equal the arguments; it runs in its own
  // transaction and returns nothing, not even the count.
  @Override
  public void deleteAtSpacetime(final String locationKey, final long timestamp) {
    __db.assertNotSuspendingTransaction();
    // This takes the shared statement; the finally block below must give it back whether or not
    // the delete succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAtSpacetime.acquire();
    int _argIndex = 1;
    // A null key is bound as NULL, but `locationKey = NULL` is never true in SQL, so a null key
    // deletes nothing, not even rows whose locationKey is NULL.
    if (locationKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationKey);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, timestamp);
    // Binding happens before the transaction starts; only executeUpdateDelete runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release happens after endTransaction, so the statement is returned even when the
      // delete throws.
      __preparedStmtOfDeleteAtSpacetime.release(_stmt);
    }
  }

  // Returns the row matching locationKey and timestamp, or null when none matches. A null
  // locationKey always gives null, because `= NULL` never matches. It needs no transaction, since
  // it only reads.
  @Override
  public WeatherHistoricalEntity getWeatherAtSpacetime(final String locationKey, final long timestamp) {
    final String _sql = "SELECT * FROM WeatherHistoricalEntity WHERE locationKey = ? AND timestamp = ?";
    // This takes a pooled query object sized for the two arguments bound below; it is released in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (locationKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationKey);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, timestamp);
    __db.assertNotSuspendingTransaction();
    // This runs the query without copying the cursor and without a cancellation signal, so the
    // cursor must be closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, not by SELECT * position, and a missing column throws here
      // before any row is read.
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
      final int _cursorIndexOfMoonAge = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_moonAge");
      final int _cursorIndexOfMoonIllumination = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_moonIllumination");
      final int _cursorIndexOfMoonOverhead = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_moonOverhead");
      final int _cursorIndexOfMoonPhase = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_moonPhase");
      final int _cursorIndexOfMoonUnderfoot = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_moonUnderfoot");
      final int _cursorIndexOfMoonrise = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_moonrise");
      final int _cursorIndexOfMoonset = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_moonset");
      final int _cursorIndexOfSunrise = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_sunrise");
      final int _cursorIndexOfSunset = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_sunset");
      final int _cursorIndexOfAmMajorL = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_peak_activity_amMajorL");
      final int _cursorIndexOfAmMajorU = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_peak_activity_amMajorU");
      final int _cursorIndexOfAmMinorL = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_peak_activity_amMinorL");
      final int _cursorIndexOfAmMinorU = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_peak_activity_amMinorU");
      final int _cursorIndexOfPmMajorL = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_peak_activity_pmMajorL");
      final int _cursorIndexOfPmMajorU = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_peak_activity_pmMajorU");
      final int _cursorIndexOfPmMinorL = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_peak_activity_pmMinorL");
      final int _cursorIndexOfPmMinorU = CursorUtil.getColumnIndexOrThrow(_cursor, "sunmoon_peak_activity_pmMinorU");
      final WeatherHistoricalEntity _result;
      // Only the first row is read. If several rows share the same locationKey and timestamp,
      // which one comes back is unspecified, because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        // The id column is read with getInt, while the adapters bind it with bindLong.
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
        final UnitType _tmpTemperatureF;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTemperatureF)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTemperatureF);
        }
        // readFromStringToUnitType receives null for a NULL column, so whatever it returns for
        // null becomes the field's value.
        _tmpTemperatureF = __converters.readFromStringToUnitType(_tmp);
        final UnitType _tmpFeelsLikeTemperatureF;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFeelsLikeTemperatureF)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfFeelsLikeTemperatureF);
        }
        _tmpFeelsLikeTemperatureF = __converters.readFromStringToUnitType(_tmp_1);
        final String _tmpWindDirection;
        if (_cursor.isNull(_cursorIndexOfWindDirection)) {
          _tmpWindDirection = null;
        } else {
          _tmpWindDirection = _cursor.getString(_cursorIndexOfWindDirection);
        }
        final double _tmpWindDirectionDeg;
        // The double and long columns are read without an isNull check, so a NULL in one of them
        // cannot come back as null in the entity.
        _tmpWindDirectionDeg = _cursor.getDouble(_cursorIndexOfWindDirectionDeg);
        final UnitType _tmpWindSpeedMph;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfWindSpeedMph)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfWindSpeedMph);
        }
        _tmpWindSpeedMph = __converters.readFromStringToUnitType(_tmp_2);
        final UnitType _tmpWindGustMph;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfWindGustMph)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfWindGustMph);
        }
        _tmpWindGustMph = __converters.readFromStringToUnitType(_tmp_3);
        final UnitType _tmpVisibilityMi;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfVisibilityMi)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfVisibilityMi);
        }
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
        final UnitType _tmpPrecipitationIn;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfPrecipitationIn)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfPrecipitationIn);
        }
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
        final double _tmpMoonAge;
        _tmpMoonAge = _cursor.getDouble(_cursorIndexOfMoonAge);
        final double _tmpMoonIllumination;
        _tmpMoonIllumination = _cursor.getDouble(_cursorIndexOfMoonIllumination);
        final String _tmpMoonOverhead;
        if (_cursor.isNull(_cursorIndexOfMoonOverhead)) {
          _tmpMoonOverhead = null;
        } else {
          _tmpMoonOverhead = _cursor.getString(_cursorIndexOfMoonOverhead);
        }
        final String _tmpMoonPhase;
        if (_cursor.isNull(_cursorIndexOfMoonPhase)) {
          _tmpMoonPhase = null;
        } else {
          _tmpMoonPhase = _cursor.getString(_cursorIndexOfMoonPhase);
        }
        final String _tmpMoonUnderfoot;
        if (_cursor.isNull(_cursorIndexOfMoonUnderfoot)) {
          _tmpMoonUnderfoot = null;
        } else {
          _tmpMoonUnderfoot = _cursor.getString(_cursorIndexOfMoonUnderfoot);
        }
        final String _tmpMoonrise;
        if (_cursor.isNull(_cursorIndexOfMoonrise)) {
          _tmpMoonrise = null;
        } else {
          _tmpMoonrise = _cursor.getString(_cursorIndexOfMoonrise);
        }
        final String _tmpMoonset;
        if (_cursor.isNull(_cursorIndexOfMoonset)) {
          _tmpMoonset = null;
        } else {
          _tmpMoonset = _cursor.getString(_cursorIndexOfMoonset);
        }
        final String _tmpSunrise;
        if (_cursor.isNull(_cursorIndexOfSunrise)) {
          _tmpSunrise = null;
        } else {
          _tmpSunrise = _cursor.getString(_cursorIndexOfSunrise);
        }
        final String _tmpSunset;
        if (_cursor.isNull(_cursorIndexOfSunset)) {
          _tmpSunset = null;
        } else {
          _tmpSunset = _cursor.getString(_cursorIndexOfSunset);
        }
        final String _tmpAmMajorL;
        if (_cursor.isNull(_cursorIndexOfAmMajorL)) {
          _tmpAmMajorL = null;
        } else {
          _tmpAmMajorL = _cursor.getString(_cursorIndexOfAmMajorL);
        }
        final String _tmpAmMajorU;
        if (_cursor.isNull(_cursorIndexOfAmMajorU)) {
          _tmpAmMajorU = null;
        } else {
          _tmpAmMajorU = _cursor.getString(_cursorIndexOfAmMajorU);
        }
        final String _tmpAmMinorL;
        if (_cursor.isNull(_cursorIndexOfAmMinorL)) {
          _tmpAmMinorL = null;
        } else {
          _tmpAmMinorL = _cursor.getString(_cursorIndexOfAmMinorL);
        }
        final String _tmpAmMinorU;
        if (_cursor.isNull(_cursorIndexOfAmMinorU)) {
          _tmpAmMinorU = null;
        } else {
          _tmpAmMinorU = _cursor.getString(_cursorIndexOfAmMinorU);
        }
        final String _tmpPmMajorL;
        if (_cursor.isNull(_cursorIndexOfPmMajorL)) {
          _tmpPmMajorL = null;
        } else {
          _tmpPmMajorL = _cursor.getString(_cursorIndexOfPmMajorL);
        }
        final String _tmpPmMajorU;
        if (_cursor.isNull(_cursorIndexOfPmMajorU)) {
          _tmpPmMajorU = null;
        } else {
          _tmpPmMajorU = _cursor.getString(_cursorIndexOfPmMajorU);
        }
        final String _tmpPmMinorL;
        if (_cursor.isNull(_cursorIndexOfPmMinorL)) {
          _tmpPmMinorL = null;
        } else {
          _tmpPmMinorL = _cursor.getString(_cursorIndexOfPmMinorL);
        }
        final String _tmpPmMinorU;
        if (_cursor.isNull(_cursorIndexOfPmMinorU)) {
          _tmpPmMinorU = null;
        } else {
          _tmpPmMinorU = _cursor.getString(_cursorIndexOfPmMinorU);
        }
        // PeakActivity and SunMoon are always constructed here, even when every embedded column is
        // NULL, so an entity written with a null SunMoon reads back with a non-null one.
        final WeatherHistoricalEntity.PeakActivity _tmpSunmoon_peak;
        _tmpSunmoon_peak = new WeatherHistoricalEntity.PeakActivity(_tmpAmMajorL,_tmpAmMajorU,_tmpAmMinorL,_tmpAmMinorU,_tmpPmMajorL,_tmpPmMajorU,_tmpPmMinorL,_tmpPmMinorU);
        final WeatherHistoricalEntity.SunMoon _tmpSunmoon;
        _tmpSunmoon = new WeatherHistoricalEntity.SunMoon(_tmpMoonAge,_tmpMoonIllumination,_tmpMoonOverhead,_tmpMoonPhase,_tmpMoonUnderfoot,_tmpMoonrise,_tmpMoonset,_tmpSunrise,_tmpSunset,_tmpSunmoon_peak);
        // The constructor arguments follow the same column order the adapters bind, from id
        // through uvi, and end with the rebuilt SunMoon.
        _result = new WeatherHistoricalEntity(_tmpId,_tmpLocationKey,_tmpTimestamp,_tmpDatetime,_tmpTemperatureF,_tmpFeelsLikeTemperatureF,_tmpWindDirection,_tmpWindDirectionDeg,_tmpWindSpeedMph,_tmpWindGustMph,_tmpVisibilityMi,_tmpCloudCover,_tmpHumidity,_tmpPressureIn,_tmpPressureMb,_tmpPressureTendency,_tmpPrecipitationIn,_tmpPercentageOfPrecipitation,_tmpSummary,_tmpIcon,_tmpUvi,_tmpSunmoon);
      } else {
        // No matching row gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query is released even when column lookup or a converter
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because the only converter used here is the Converters instance this
  // class creates itself, so none has to be supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
