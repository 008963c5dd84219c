/*
 * Stores and reads StandReservationEntity rows and assembles the stands of a hunt area together
 * with their reservations. Writes go through an INSERT OR REPLACE adapter, a
 * delete-by-reservationId adapter and one shared DELETE-all statement, each inside its own
 * transaction. Both queries return LiveData that re-runs when the invalidation tracker reports a
 * change. The per-stand query watches only StandReservationEntity, while the
 * stands-with-reservations query watches both tables. That second query reads the matching stands,
 * keys a map by their standIds, and then passes the map to the private relation fetcher, which
 * fills a reservation list per stand before the combined objects are built.
 */
package com.draronor.core.data.room.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draronor.core.data.room.entity.StandEntity;
import com.draronor.core.data.room.entity.StandReservationEntity;
import com.draronor.core.data.room.entity.StandsWithReservations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StandReservationDao_Impl implements StandReservationDao {
  // Every method here uses this database's transactions and invalidation tracker.
  private final RoomDatabase __db;

  // Binds all nine reservation columns in declaration order; an existing reservationId is replaced
  // rather than rejected.
  private final EntityInsertionAdapter<StandReservationEntity> __insertionAdapterOfStandReservationEntity;

  // Deletes by primary key alone; the other fields of the given entity play no part.
  private final EntityDeletionOrUpdateAdapter<StandReservationEntity> __deletionAdapterOfStandReservationEntity;

  // The single DELETE-all statement, shared by deleteReservations and deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteReservations;

  public StandReservationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStandReservationEntity = new EntityInsertionAdapter<StandReservationEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `StandReservationEntity` (`reservationId`,`reservableStandId`,`reserverId`,`start`,`end`,`firstName`,`lastName`,`email`,`timeZone`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StandReservationEntity value) {
        stmt.bindLong(1, value.getReservationId());
        // Each nullable field binds SQL NULL when absent, so the stored column is cleared rather
        // than given a default.
        if (value.getReservableStandId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getReservableStandId());
        }
        if (value.getReserverId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getReserverId());
        }
        if (value.getStart() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStart());
        }
        if (value.getEnd() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEnd());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEmail());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTimeZone());
        }
      }
    };
    this.__deletionAdapterOfStandReservationEntity = new EntityDeletionOrUpdateAdapter<StandReservationEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `StandReservationEntity` WHERE `reservationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StandReservationEntity value) {
        // Only reservationId is bound, so any entity carrying the same id deletes the stored row
        // whatever its other fields hold.
        stmt.bindLong(1, value.getReservationId());
      }
    };
    this.__preparedStmtOfDeleteReservations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM StandReservationEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(final StandReservationEntity... reservation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes each reservation in turn; if any of them throws, the whole batch rolls
      // back.
      __insertionAdapterOfStandReservationEntity.insert(reservation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllReservations(final List<StandReservationEntity> standReservations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same path as insert, but for a list; an empty list commits an empty transaction.
      __insertionAdapterOfStandReservationEntity.insert(standReservations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReservation(final StandReservationEntity reservation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the bound DELETE once for this entity; an id with no stored row deletes nothing and
      // still commits.
      __deletionAdapterOfStandReservationEntity.handle(reservation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReservations() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction in finally, so the shared
    // statement is always returned.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReservations.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteReservations.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Uses the same statement and steps as deleteReservations; both clear every row of
    // StandReservationEntity.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReservations.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteReservations.release(_stmt);
    }
  }

  @Override
  public LiveData<List<StandReservationEntity>> getReservationsByStand(final long standId) {
    final String _sql = "SELECT * FROM StandReservationEntity WHERE reservableStandId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, standId);
    // Watches only StandReservationEntity; a row whose reservableStandId is NULL never equals the
    // bound id, so it is never returned.
    return __db.getInvalidationTracker().createLiveData(new String[] {"StandReservationEntity"}, false, new Callable<List<StandReservationEntity>>() {
      @Override
      public List<StandReservationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfReservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "reservationId");
          final int _cursorIndexOfReservableStandId = CursorUtil.getColumnIndexOrThrow(_cursor, "reservableStandId");
          final int _cursorIndexOfReserverId = CursorUtil.getColumnIndexOrThrow(_cursor, "reserverId");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          // Presized from the row count; no matching rows gives an empty list, never null.
          final List<StandReservationEntity> _result = new ArrayList<StandReservationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StandReservationEntity _item;
            final int _tmpReservationId;
            _tmpReservationId = _cursor.getInt(_cursorIndexOfReservationId);
            final Integer _tmpReservableStandId;
            if (_cursor.isNull(_cursorIndexOfReservableStandId)) {
              _tmpReservableStandId = null;
            } else {
              _tmpReservableStandId = _cursor.getInt(_cursorIndexOfReservableStandId);
            }
            final Integer _tmpReserverId;
            if (_cursor.isNull(_cursorIndexOfReserverId)) {
              _tmpReserverId = null;
            } else {
              _tmpReserverId = _cursor.getInt(_cursorIndexOfReserverId);
            }
            final String _tmpStart;
            if (_cursor.isNull(_cursorIndexOfStart)) {
              _tmpStart = null;
            } else {
              _tmpStart = _cursor.getString(_cursorIndexOfStart);
            }
            final String _tmpEnd;
            if (_cursor.isNull(_cursorIndexOfEnd)) {
              _tmpEnd = null;
            } else {
              _tmpEnd = _cursor.getString(_cursorIndexOfEnd);
            }
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            _item = new StandReservationEntity(_tmpReservationId,_tmpReservableStandId,_tmpReserverId,_tmpStart,_tmpEnd,_tmpFirstName,_tmpLastName,_tmpEmail,_tmpTimeZone);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once the callable is garbage collected, because every refresh
        // reuses the bound statement until then.
        _statement.release();
      }
    });
  }

  @Override
  public void updateReservations(List<StandReservationEntity> reservationEntities) {
    // Runs the interface's default updateReservations inside one transaction, so all of its work
    // commits or rolls back together.
    __db.beginTransaction();
    try {
      // Passes this instance, so any calls the default makes back into this DAO share the open
      // transaction.
      StandReservationDao.DefaultImpls.updateReservations(StandReservationDao_Impl.this, reservationEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<StandsWithReservations>> getStandsWithReservations(final long huntArea) {
    final String _sql = "SELECT * FROM StandEntity WHERE huntArea = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, huntArea);
    // Watches both tables because the result combines them; true makes Room run the callable on
    // its transaction executor.
    return __db.getInvalidationTracker().createLiveData(new String[] {"StandReservationEntity",
        "StandEntity"}, true, new Callable<List<StandsWithReservations>>() {
      @Override
      public List<StandsWithReservations> call() throws Exception {
        // Keeps the stand query and the reservation query in one transaction, so a write between
        // them cannot pair stands with reservations from a different state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfStandId = CursorUtil.getColumnIndexOrThrow(_cursor, "standId");
            final int _cursorIndexOfReservable = CursorUtil.getColumnIndexOrThrow(_cursor, "reservable");
            final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
            final int _cursorIndexOfHuntArea = CursorUtil.getColumnIndexOrThrow(_cursor, "huntArea");
            final LongSparseArray<ArrayList<StandReservationEntity>> _collectionStandReservations = new LongSparseArray<ArrayList<StandReservationEntity>>();
            // First pass: puts one entry per distinct standId, each with an empty list, so stands
            // with no reservations still end up with an empty list and repeated standIds share one
            // list.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfStandId);
              ArrayList<StandReservationEntity> _tmpRelation = _collectionStandReservations.get(_tmpKey);
              if (_tmpRelation == null) {
                _tmpRelation = new ArrayList<StandReservationEntity>();
                _collectionStandReservations.put(_tmpKey, _tmpRelation);
              }
            }
            // Rewinds to before the first row so the second pass can read every stand again after
            // the reservations are filled in.
            _cursor.moveToPosition(-1);
            // Fills the lists in place; the map holds the same list objects that the second pass
            // looks up.
            __fetchRelationshipStandReservationEntityAscomDraronorCoreDataRoomEntityStandReservationEntity(_collectionStandReservations);
            final List<StandsWithReservations> _result = new ArrayList<StandsWithReservations>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final StandsWithReservations _item;
              final StandEntity _tmpStandEntity;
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
                // Any nonzero stored value reads back as true; only 0 gives false.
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
              _tmpStandEntity = new StandEntity(_tmpStandId,_tmpReservable,_tmpTimezone,_tmpHuntArea);
              ArrayList<StandReservationEntity> _tmpStandReservationsCollection;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfStandId);
              _tmpStandReservationsCollection = _collectionStandReservations.get(_tmpKey_1);
              // Every standId was keyed in the first pass, so the lookup finds its list; the new
              // empty list covers only a missing key.
              if (_tmpStandReservationsCollection == null) {
                _tmpStandReservationsCollection = new ArrayList<StandReservationEntity>();
              }
              _item = new StandsWithReservations(_tmpStandEntity,_tmpStandReservationsCollection);
              _result.add(_item);
            }
            // Commits before returning; the finally blocks still close the cursor and then end the
            // transaction.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once the callable is garbage collected, because every refresh
        // reuses the bound statement until then.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps directly to a primitive, String or boxed type.
    return Collections.emptyList();
  }

  // Appends to each list in _map the reservations whose reservableStandId equals that list's key,
  // found through an IN list of the keys. Results go into the caller's own list objects, so
  // nothing is returned.
  private void __fetchRelationshipStandReservationEntityAscomDraronorCoreDataRoomEntityStandReservationEntity(
      final LongSparseArray<ArrayList<StandReservationEntity>> _map) {
    // An empty map means there is no IN list to build, so no query runs.
    if (_map.isEmpty()) {
      return;
    }
    // Beyond the bind limit, the keys are split into consecutive chunks and each chunk is fetched
    // by a recursive call: with a limit of 999, 2100 keys go as 999, 999 and 102. Each chunk map
    // holds the outer map's own list objects, so filling a chunk fills _map.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Fetch in chunks so a single query never exceeds the bind parameter limit
      LongSparseArray<ArrayList<StandReservationEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<StandReservationEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      final int _limit = _map.size();
      int _mapIndex = 0;
      int _tmpIndex = 0;
      while(_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // _tmpIndex counts the entries in the current chunk; a full chunk is fetched and then
        // replaced by a fresh map.
        if(_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipStandReservationEntityAscomDraronorCoreDataRoomEntityStandReservationEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<StandReservationEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the final partial chunk, such as the 102 left over above; a count of zero means
      // the last chunk was full and already fetched.
      if(_tmpIndex > 0) {
        __fetchRelationshipStandReservationEntityAscomDraronorCoreDataRoomEntityStandReservationEntity(_tmpInnerMap);
      }
      // Returns here so the oversized map is never bound as one query.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `reservationId`,`reservableStandId`,`reserverId`,`start`,`end`,`firstName`,`lastName`,`email`,`timeZone` FROM `StandReservationEntity` WHERE `reservableStandId` IN (");
    final int _inputSize = _map.size();
    // Adds one placeholder per key, so three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The IN list holds the only parameters, so the argument count equals the number of keys.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in the map's index order, which for LongSparseArray is ascending key order.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "reservableStandId");
      // Without the key column no row can be matched to a stand, so the lists are left as they
      // are.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed indices hold because the SELECT names the nine columns in exactly this order instead
      // of using *.
      final int _cursorIndexOfReservationId = 0;
      final int _cursorIndexOfReservableStandId = 1;
      final int _cursorIndexOfReserverId = 2;
      final int _cursorIndexOfStart = 3;
      final int _cursorIndexOfEnd = 4;
      final int _cursorIndexOfFirstName = 5;
      final int _cursorIndexOfLastName = 6;
      final int _cursorIndexOfEmail = 7;
      final int _cursorIndexOfTimeZone = 8;
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<StandReservationEntity> _tmpRelation = _map.get(_tmpKey);
        // Keeps only rows whose key is in this map, appending them in the order the cursor returns
        // them.
        if (_tmpRelation != null) {
          final StandReservationEntity _item_1;
          final int _tmpReservationId;
          _tmpReservationId = _cursor.getInt(_cursorIndexOfReservationId);
          final Integer _tmpReservableStandId;
          if (_cursor.isNull(_cursorIndexOfReservableStandId)) {
            _tmpReservableStandId = null;
          } else {
            _tmpReservableStandId = _cursor.getInt(_cursorIndexOfReservableStandId);
          }
          final Integer _tmpReserverId;
          if (_cursor.isNull(_cursorIndexOfReserverId)) {
            _tmpReserverId = null;
          } else {
            _tmpReserverId = _cursor.getInt(_cursorIndexOfReserverId);
          }
          final String _tmpStart;
          if (_cursor.isNull(_cursorIndexOfStart)) {
            _tmpStart = null;
          } else {
            _tmpStart = _cursor.getString(_cursorIndexOfStart);
          }
          final String _tmpEnd;
          if (_cursor.isNull(_cursorIndexOfEnd)) {
            _tmpEnd = null;
          } else {
            _tmpEnd = _cursor.getString(_cursorIndexOfEnd);
          }
          final String _tmpFirstName;
          if (_cursor.isNull(_cursorIndexOfFirstName)) {
            _tmpFirstName = null;
          } else {
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
          }
          final String _tmpLastName;
          if (_cursor.isNull(_cursorIndexOfLastName)) {
            _tmpLastName = null;
          } else {
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
          }
          final String _tmpEmail;
          if (_cursor.isNull(_cursorIndexOfEmail)) {
            _tmpEmail = null;
          } else {
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
          }
          final String _tmpTimeZone;
          if (_cursor.isNull(_cursorIndexOfTimeZone)) {
            _tmpTimeZone = null;
          } else {
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
          }
          _item_1 = new StandReservationEntity(_tmpReservationId,_tmpReservableStandId,_tmpReserverId,_tmpStart,_tmpEnd,_tmpFirstName,_tmpLastName,_tmpEmail,_tmpTimeZone);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closed in finally, so the cursor is released even when the early return or an exception
      // leaves the loop.
      _cursor.close();
    }
  }
}
