package com.draronor.core.data.room.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.draronor.core.data.room.entity.RecentMapSearchEntity;
import java.lang.Class;
import java.lang.Double;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;
import kotlinx.coroutines.flow.Flow;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentMapSearchDao_Impl implements RecentMapSearchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentMapSearchEntity> __insertionAdapterOfRecentMapSearchEntity;

  private final EntityDeletionOrUpdateAdapter<RecentMapSearchEntity> __deletionAdapterOfRecentMapSearchEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RecentMapSearchDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentMapSearchEntity = new EntityInsertionAdapter<RecentMapSearchEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `RecentMapSearchesEntity` (`id`,`firstName`,`lastName`,`companyName`,`state`,`stateAbbr`,`county`,`lat`,`lng`,`minArea`,`maxArea`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final RecentMapSearchEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getFirstName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFirstName());
        }
        if (entity.getLastName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLastName());
        }
        if (entity.getCompanyName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCompanyName());
        }
        if (entity.getState() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getState());
        }
        if (entity.getStateAbbr() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getStateAbbr());
        }
        if (entity.getCounty() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCounty());
        }
        if (entity.getLat() == null) {
          statement.bindNull(8);
        } else {
          statement.bindDouble(8, entity.getLat());
        }
        if (entity.getLng() == null) {
          statement.bindNull(9);
        } else {
          statement.bindDouble(9, entity.getLng());
        }
        if (entity.getMinArea() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getMinArea());
        }
        if (entity.getMaxArea() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getMaxArea());
        }
      }
    };
    this.__deletionAdapterOfRecentMapSearchEntity = new EntityDeletionOrUpdateAdapter<RecentMapSearchEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `RecentMapSearchesEntity` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final RecentMapSearchEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM RecentMapSearchesEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RecentMapSearchEntity search) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentMapSearchEntity.insert(search);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RecentMapSearchEntity search) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRecentMapSearchEntity.handle(search);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDuplicate(final RecentMapSearchEntity insertSearch,
      final RecentMapSearchEntity deleteSearch) {
    __db.beginTransaction();
    try {
      RecentMapSearchDao.DefaultImpls.insertDuplicate(RecentMapSearchDao_Impl.this, insertSearch, deleteSearch);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flow<List<RecentMapSearchEntity>> getRecentSearches() {
    final String _sql = "SELECT * FROM RecentMapSearchesEntity ORDER BY id DESC LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"RecentMapSearchesEntity"}, new Callable<List<RecentMapSearchEntity>>() {
      @Override
      @NonNull
      public List<RecentMapSearchEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "companyName");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfStateAbbr = CursorUtil.getColumnIndexOrThrow(_cursor, "stateAbbr");
          final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfMinArea = CursorUtil.getColumnIndexOrThrow(_cursor, "minArea");
          final int _cursorIndexOfMaxArea = CursorUtil.getColumnIndexOrThrow(_cursor, "maxArea");
          final List<RecentMapSearchEntity> _result = new ArrayList<RecentMapSearchEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RecentMapSearchEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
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
            final String _tmpCompanyName;
            if (_cursor.isNull(_cursorIndexOfCompanyName)) {
              _tmpCompanyName = null;
            } else {
              _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            }
            final String _tmpState;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmpState = null;
            } else {
              _tmpState = _cursor.getString(_cursorIndexOfState);
            }
            final String _tmpStateAbbr;
            if (_cursor.isNull(_cursorIndexOfStateAbbr)) {
              _tmpStateAbbr = null;
            } else {
              _tmpStateAbbr = _cursor.getString(_cursorIndexOfStateAbbr);
            }
            final String _tmpCounty;
            if (_cursor.isNull(_cursorIndexOfCounty)) {
              _tmpCounty = null;
            } else {
              _tmpCounty = _cursor.getString(_cursorIndexOfCounty);
            }
            final Double _tmpLat;
            if (_cursor.isNull(_cursorIndexOfLat)) {
              _tmpLat = null;
            } else {
              _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
            }
            final Double _tmpLng;
            if (_cursor.isNull(_cursorIndexOfLng)) {
              _tmpLng = null;
            } else {
              _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
            }
            final Integer _tmpMinArea;
            if (_cursor.isNull(_cursorIndexOfMinArea)) {
              _tmpMinArea = null;
            } else {
              _tmpMinArea = _cursor.getInt(_cursorIndexOfMinArea);
            }
            final Integer _tmpMaxArea;
            if (_cursor.isNull(_cursorIndexOfMaxArea)) {
              _tmpMaxArea = null;
            } else {
              _tmpMaxArea = _cursor.getInt(_cursorIndexOfMaxArea);
            }
            _item = new RecentMapSearchEntity(_tmpId,_tmpFirstName,_tmpLastName,_tmpCompanyName,_tmpState,_tmpStateAbbr,_tmpCounty,_tmpLat,_tmpLng,_tmpMinArea,_tmpMaxArea);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
