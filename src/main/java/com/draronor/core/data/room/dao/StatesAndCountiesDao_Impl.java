/*
 * Stores and reads US-style state records, each with a name, an abbreviation and a list of
 * counties, in the StatesAndCountiesEntity table of a Room database. Inserts and the delete-all
 * statement run synchronously inside their own transactions. Reads come back as a Flow that
 * re-runs the SELECT whenever Room reports that table as changed. The counties list is turned into
 * a single text column on the way in and parsed back on the way out by one shared Converters
 * instance.
 */
package com.draronor.core.data.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draronor.core.data.room.Converters;
import com.draronor.core.data.room.entity.StatesAndCountiesEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class StatesAndCountiesDao_Impl implements StatesAndCountiesDao {
  /**
   * Database whose transactions, queries and invalidation tracking every method here relies on.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StatesAndCountiesEntity> __insertionAdapterOfStatesAndCountiesEntity;

  /**
   * Single converter instance used by both the insert binder and the Flow reader, so a list
   * written by writeToString is read back by the matching readFromString.
   */
  private final Converters __converters = new Converters();

  /**
   * Compiled once and handed out by acquire, so it must be released after each use or later
   * deleteAll calls cannot reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public StatesAndCountiesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStatesAndCountiesEntity = new EntityInsertionAdapter<StatesAndCountiesEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif sends NULL instead of 0 for the id, so id 0 becomes NULL while id 7 stays 7. OR
        // REPLACE swaps out any existing row that clashes on a unique key instead of failing.
        return "INSERT OR REPLACE INTO `StatesAndCountiesEntity` (`id`,`stateName`,`stateAbbr`,`counties`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatesAndCountiesEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getStateName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStateName());
        }
        if (value.getStateAbbr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStateAbbr());
        }
        // The counties list travels as one string; a null result from the converter is stored as
        // SQL NULL.
        final String _tmp = __converters.writeToString(value.getCounties());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM StatesAndCountiesEntity";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(
      final ArrayList<StatesAndCountiesEntity> stateAndCountyData) {
    // Room's check that this blocking call is not made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Wrapping the batch means a failure partway leaves none of the rows written, because
    // endTransaction without setTransactionSuccessful rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStatesAndCountiesEntity.insert(stateAndCountyData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release happens in finally so the shared statement is returned even when the delete
      // throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flow<List<StatesAndCountiesEntity>> getStatesAndCounties() {
    final String _sql = "SELECT * FROM StatesAndCountiesEntity ORDER BY id";
    // The acquired statement is not released after one run; the Flow re-executes it on each table
    // change, and finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells Room which invalidations should trigger a fresh query and a new
    // emitted list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"StatesAndCountiesEntity"}, new Callable<List<StatesAndCountiesEntity>>() {
      @Override
      public List<StatesAndCountiesEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStateName = CursorUtil.getColumnIndexOrThrow(_cursor, "stateName");
          final int _cursorIndexOfStateAbbr = CursorUtil.getColumnIndexOrThrow(_cursor, "stateAbbr");
          final int _cursorIndexOfCounties = CursorUtil.getColumnIndexOrThrow(_cursor, "counties");
          final List<StatesAndCountiesEntity> _result = new ArrayList<StatesAndCountiesEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StatesAndCountiesEntity _item;
            final int _tmpId;
            // The id is read as an int even though the insert binds it as a long.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpStateName;
            if (_cursor.isNull(_cursorIndexOfStateName)) {
              _tmpStateName = null;
            } else {
              _tmpStateName = _cursor.getString(_cursorIndexOfStateName);
            }
            final String _tmpStateAbbr;
            if (_cursor.isNull(_cursorIndexOfStateAbbr)) {
              _tmpStateAbbr = null;
            } else {
              _tmpStateAbbr = _cursor.getString(_cursorIndexOfStateAbbr);
            }
            final List<String> _tmpCounties;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCounties)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCounties);
            }
            // The raw text, or null, is passed to the converter, which decides what a missing
            // counties value becomes.
            _tmpCounties = __converters.readFromString(_tmp);
            _item = new StatesAndCountiesEntity(_tmpId,_tmpStateName,_tmpStateAbbr,_tmpCounties);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is freed only when this Callable is garbage-collected, after the Flow no
        // longer needs it.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
