package com.draronor.core.data.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.draronor.core.data.room.Converters;
import com.draronor.core.data.room.entity.OfflineMapEntity;
import com.google.android.gms.maps.model.LatLng;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Long;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineMapsDao_Impl implements OfflineMapsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OfflineMapEntity> __insertionAdapterOfOfflineMapEntity;

  private final Converters __converters = new Converters();

  private final EntityInsertionAdapter<OfflineMapEntity> __insertionAdapterOfOfflineMapEntity_1;

  private final EntityDeletionOrUpdateAdapter<OfflineMapEntity> __deletionAdapterOfOfflineMapEntity;

  private final EntityDeletionOrUpdateAdapter<OfflineMapEntity> __updateAdapterOfOfflineMapEntity;

  public OfflineMapsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineMapEntity = new EntityInsertionAdapter<OfflineMapEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `OfflineMaps` (`id`,`name`,`northEastPoint`,`southWestPoint`,`startZoom`,`endZoom`,`createdAt`,`modifiedAt`,`hasAllTiles`,`sizeInBytes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final OfflineMapEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        final String _tmp = __converters.writeToStringFromLatLng(entity.getNorthEastPoint());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = __converters.writeToStringFromLatLng(entity.getSouthWestPoint());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        statement.bindLong(5, entity.getStartZoom());
        statement.bindLong(6, entity.getEndZoom());
        statement.bindLong(7, entity.getCreatedAt());
        statement.bindLong(8, entity.getModifiedAt());
        final int _tmp_2 = entity.getHasAllTiles() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        statement.bindLong(10, entity.getSizeInBytes());
      }
    };
    this.__insertionAdapterOfOfflineMapEntity_1 = new EntityInsertionAdapter<OfflineMapEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `OfflineMaps` (`id`,`name`,`northEastPoint`,`southWestPoint`,`startZoom`,`endZoom`,`createdAt`,`modifiedAt`,`hasAllTiles`,`sizeInBytes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final OfflineMapEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        final String _tmp = __converters.writeToStringFromLatLng(entity.getNorthEastPoint());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = __converters.writeToStringFromLatLng(entity.getSouthWestPoint());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        statement.bindLong(5, entity.getStartZoom());
        statement.bindLong(6, entity.getEndZoom());
        statement.bindLong(7, entity.getCreatedAt());
        statement.bindLong(8, entity.getModifiedAt());
        final int _tmp_2 = entity.getHasAllTiles() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        statement.bindLong(10, entity.getSizeInBytes());
      }
    };
    this.__deletionAdapterOfOfflineMapEntity = new EntityDeletionOrUpdateAdapter<OfflineMapEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `OfflineMaps` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final OfflineMapEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfOfflineMapEntity = new EntityDeletionOrUpdateAdapter<OfflineMapEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `OfflineMaps` SET `id` = ?,`name` = ?,`northEastPoint` = ?,`southWestPoint` = ?,`startZoom` = ?,`endZoom` = ?,`createdAt` = ?,`modifiedAt` = ?,`hasAllTiles` = ?,`sizeInBytes` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final OfflineMapEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        final String _tmp = __converters.writeToStringFromLatLng(entity.getNorthEastPoint());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = __converters.writeToStringFromLatLng(entity.getSouthWestPoint());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        statement.bindLong(5, entity.getStartZoom());
        statement.bindLong(6, entity.getEndZoom());
        statement.bindLong(7, entity.getCreatedAt());
        statement.bindLong(8, entity.getModifiedAt());
        final int _tmp_2 = entity.getHasAllTiles() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        statement.bindLong(10, entity.getSizeInBytes());
        statement.bindLong(11, entity.getId());
      }
    };
  }

  @Override
  public void insert(final OfflineMapEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOfflineMapEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insert(final OfflineMapEntity offlineMap,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfOfflineMapEntity_1.insertAndReturnId(offlineMap);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final OfflineMapEntity offlineMap,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfOfflineMapEntity.handle(offlineMap);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final OfflineMapEntity offlineMap,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfOfflineMapEntity.handle(offlineMap);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getMapById(final int id, final Continuation<? super OfflineMapEntity> $completion) {
    final String _sql = "SELECT * FROM OfflineMaps WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<OfflineMapEntity>() {
      @Override
      @Nullable
      public OfflineMapEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNorthEastPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "northEastPoint");
          final int _cursorIndexOfSouthWestPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "southWestPoint");
          final int _cursorIndexOfStartZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "startZoom");
          final int _cursorIndexOfEndZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "endZoom");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
          final int _cursorIndexOfHasAllTiles = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAllTiles");
          final int _cursorIndexOfSizeInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeInBytes");
          final OfflineMapEntity _result;
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final LatLng _tmpNorthEastPoint;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfNorthEastPoint)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfNorthEastPoint);
            }
            _tmpNorthEastPoint = __converters.readFromStringToLatLng(_tmp);
            final LatLng _tmpSouthWestPoint;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSouthWestPoint)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSouthWestPoint);
            }
            _tmpSouthWestPoint = __converters.readFromStringToLatLng(_tmp_1);
            final int _tmpStartZoom;
            _tmpStartZoom = _cursor.getInt(_cursorIndexOfStartZoom);
            final int _tmpEndZoom;
            _tmpEndZoom = _cursor.getInt(_cursorIndexOfEndZoom);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpModifiedAt;
            _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            final boolean _tmpHasAllTiles;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasAllTiles);
            _tmpHasAllTiles = _tmp_2 != 0;
            final long _tmpSizeInBytes;
            _tmpSizeInBytes = _cursor.getLong(_cursorIndexOfSizeInBytes);
            _result = new OfflineMapEntity(_tmpId,_tmpName,_tmpNorthEastPoint,_tmpSouthWestPoint,_tmpStartZoom,_tmpEndZoom,_tmpCreatedAt,_tmpModifiedAt,_tmpHasAllTiles,_tmpSizeInBytes);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<OfflineMapEntity>> $completion) {
    final String _sql = "SELECT * FROM OfflineMaps";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<OfflineMapEntity>>() {
      @Override
      @NonNull
      public List<OfflineMapEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNorthEastPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "northEastPoint");
          final int _cursorIndexOfSouthWestPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "southWestPoint");
          final int _cursorIndexOfStartZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "startZoom");
          final int _cursorIndexOfEndZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "endZoom");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
          final int _cursorIndexOfHasAllTiles = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAllTiles");
          final int _cursorIndexOfSizeInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeInBytes");
          final List<OfflineMapEntity> _result = new ArrayList<OfflineMapEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OfflineMapEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final LatLng _tmpNorthEastPoint;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfNorthEastPoint)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfNorthEastPoint);
            }
            _tmpNorthEastPoint = __converters.readFromStringToLatLng(_tmp);
            final LatLng _tmpSouthWestPoint;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSouthWestPoint)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSouthWestPoint);
            }
            _tmpSouthWestPoint = __converters.readFromStringToLatLng(_tmp_1);
            final int _tmpStartZoom;
            _tmpStartZoom = _cursor.getInt(_cursorIndexOfStartZoom);
            final int _tmpEndZoom;
            _tmpEndZoom = _cursor.getInt(_cursorIndexOfEndZoom);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpModifiedAt;
            _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            final boolean _tmpHasAllTiles;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasAllTiles);
            _tmpHasAllTiles = _tmp_2 != 0;
            final long _tmpSizeInBytes;
            _tmpSizeInBytes = _cursor.getLong(_cursorIndexOfSizeInBytes);
            _item = new OfflineMapEntity(_tmpId,_tmpName,_tmpNorthEastPoint,_tmpSouthWestPoint,_tmpStartZoom,_tmpEndZoom,_tmpCreatedAt,_tmpModifiedAt,_tmpHasAllTiles,_tmpSizeInBytes);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<OfflineMapEntity>> getAllFlow() {
    final String _sql = "SELECT * FROM OfflineMaps";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"OfflineMaps"}, new Callable<List<OfflineMapEntity>>() {
      @Override
      @NonNull
      public List<OfflineMapEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNorthEastPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "northEastPoint");
          final int _cursorIndexOfSouthWestPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "southWestPoint");
          final int _cursorIndexOfStartZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "startZoom");
          final int _cursorIndexOfEndZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "endZoom");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
          final int _cursorIndexOfHasAllTiles = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAllTiles");
          final int _cursorIndexOfSizeInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeInBytes");
          final List<OfflineMapEntity> _result = new ArrayList<OfflineMapEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OfflineMapEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final LatLng _tmpNorthEastPoint;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfNorthEastPoint)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfNorthEastPoint);
            }
            _tmpNorthEastPoint = __converters.readFromStringToLatLng(_tmp);
            final LatLng _tmpSouthWestPoint;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSouthWestPoint)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSouthWestPoint);
            }
            _tmpSouthWestPoint = __converters.readFromStringToLatLng(_tmp_1);
            final int _tmpStartZoom;
            _tmpStartZoom = _cursor.getInt(_cursorIndexOfStartZoom);
            final int _tmpEndZoom;
            _tmpEndZoom = _cursor.getInt(_cursorIndexOfEndZoom);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpModifiedAt;
            _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            final boolean _tmpHasAllTiles;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasAllTiles);
            _tmpHasAllTiles = _tmp_2 != 0;
            final long _tmpSizeInBytes;
            _tmpSizeInBytes = _cursor.getLong(_cursorIndexOfSizeInBytes);
            _item = new OfflineMapEntity(_tmpId,_tmpName,_tmpNorthEastPoint,_tmpSouthWestPoint,_tmpStartZoom,_tmpEndZoom,_tmpCreatedAt,_tmpModifiedAt,_tmpHasAllTiles,_tmpSizeInBytes);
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
