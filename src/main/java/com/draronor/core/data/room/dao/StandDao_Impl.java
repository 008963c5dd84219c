/*
 * Maps StandEntity objects to and from the StandEntity table, using a reusable insert adapter and
 * a shared delete statement that both sit on one RoomDatabase. Each write runs in its own
 * transaction, which commits only if setTransactionSuccessful is reached, so an exception part way
 * through a batch rolls the whole batch back. The hunt-area query returns LiveData whose callable
 * re-runs the bound SELECT each time the invalidation tracker reports a change to StandEntity. The
 * pooled query object is released only when that callable is finalized.
 */
package com.draronor.core.data.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draronor.core.data.room.entity.StandEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StandDao_Impl implements StandDao {
  // Every method here uses this database's transactions and invalidation tracker.
  private final RoomDatabase __db;

  // Binds the four StandEntity columns to an INSERT OR REPLACE, so inserting an existing standId
  // replaces that row instead of failing.
  private final EntityInsertionAdapter<StandEntity> __insertionAdapterOfStandEntity;

  // One compiled DELETE that is reused across calls; each acquire must be paired with a release so
  // the next caller can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteStands;

  public StandDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStandEntity = new EntityInsertionAdapter<StandEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `StandEntity` (`standId`,`reservable`,`timezone`,`huntArea`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StandEntity value) {
        stmt.bindLong(1, value.getStandId());
        final Integer _tmp;
        // reservable is a nullable Boolean stored as an integer: true becomes 1 and false becomes
        // 0, while null stays SQL NULL rather than turning into false.
        if (value.getReservable() == null) {
          _tmp = null;
        } else {
          _tmp = value.getReservable() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getTimezone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTimezone());
        }
        if (value.getHuntArea() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getHuntArea());
        }
      }
    };
    this.__preparedStmtOfDeleteStands = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM StandEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(final StandEntity... stand) {
    // Fails fast if this blocking write is called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes each entity in turn; if any of them throws, setTransactionSuccessful is
      // skipped and earlier rows in the batch roll back too.
      __insertionAdapterOfStandEntity.insert(stand);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<StandEntity> stands) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Takes the same path as insert, but for a list; an empty list commits an empty transaction.
      __insertionAdapterOfStandEntity.insert(stands);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStands() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement goes back even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStands.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStands.release(_stmt);
    }
  }

  @Override
  public LiveData<List<StandEntity>> getStandsForHuntArea(final long huntArea) {
    final String _sql = "SELECT * FROM StandEntity WHERE huntArea = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, huntArea);
    // false means the query runs without a transaction; the callable re-runs whenever StandEntity
    // is invalidated while the LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[] {"StandEntity"}, false, new Callable<List<StandEntity>>() {
      @Override
      public List<StandEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStandId = CursorUtil.getColumnIndexOrThrow(_cursor, "standId");
          final int _cursorIndexOfReservable = CursorUtil.getColumnIndexOrThrow(_cursor, "reservable");
          final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
          final int _cursorIndexOfHuntArea = CursorUtil.getColumnIndexOrThrow(_cursor, "huntArea");
          // Presized from the row count; no matching rows gives an empty list, never null.
          final List<StandEntity> _result = new ArrayList<StandEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StandEntity _item;
            final int _tmpStandId;
            _tmpStandId = _cursor.getInt(_cursorIndexOfStandId);
            final Boolean _tmpReservable;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfReservable)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfReservable);
            }
            if (_tmp == null) {
              _tmpReservable = null;
            } else {
              // Any nonzero stored value reads back as true, so 1 and 2 both give true and only 0
              // gives false.
              _tmpReservable = _tmp != 0;
            }
            final String _tmpTimezone;
            if (_cursor.isNull(_cursorIndexOfTimezone)) {
              _tmpTimezone = null;
            } else {
              _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
            }
            final Integer _tmpHuntArea;
            if (_cursor.isNull(_cursorIndexOfHuntArea)) {
              _tmpHuntArea = null;
            } else {
              _tmpHuntArea = _cursor.getInt(_cursorIndexOfHuntArea);
            }
            _item = new StandEntity(_tmpStandId,_tmpReservable,_tmpTimezone,_tmpHuntArea);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only once the callable is garbage collected, because every
        // refresh reuses the bound statement until then.
        _statement.release();
      }
    });
  }

  @Override
  public void updateStands(List<StandEntity> entities) {
    // Runs the interface's default updateStands inside one transaction, so all of its work commits
    // or rolls back together.
    __db.beginTransaction();
    try {
      StandDao.DefaultImpls.updateStands(StandDao_Impl.this, entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empty because every column maps directly to a primitive, String or boxed type.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
