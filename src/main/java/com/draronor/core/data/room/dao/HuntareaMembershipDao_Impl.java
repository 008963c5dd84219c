package com.draronor.core.data.room.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.draronor.core.data.room.entity.HuntareaMembershipEntity;
import com.draronor.core.data.room.entity.HuntareaMembershipWithProfile;
import com.draronor.core.data.room.entity.ProfileEntity;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;
import kotlin.Unit;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class HuntareaMembershipDao_Impl implements HuntareaMembershipDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HuntareaMembershipEntity> __insertionAdapterOfHuntareaMembershipEntity;

  private final EntityDeletionOrUpdateAdapter<HuntareaMembershipEntity> __updateAdapterOfHuntareaMembershipEntity;

  public HuntareaMembershipDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHuntareaMembershipEntity = new EntityInsertionAdapter<HuntareaMembershipEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `HuntareaMembershipEntity` (`localId`,`remoteId`,`profileId`,`huntareaId`,`rankId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final HuntareaMembershipEntity entity) {
        statement.bindLong(1, entity.getLocalId());
        statement.bindLong(2, entity.getRemoteId());
        statement.bindLong(3, entity.getProfileId());
        statement.bindLong(4, entity.getHuntareaId());
        statement.bindLong(5, entity.getRankId());
      }
    };
    this.__updateAdapterOfHuntareaMembershipEntity = new EntityDeletionOrUpdateAdapter<HuntareaMembershipEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `HuntareaMembershipEntity` SET `localId` = ?,`remoteId` = ?,`profileId` = ?,`huntareaId` = ?,`rankId` = ? WHERE `localId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final HuntareaMembershipEntity entity) {
        statement.bindLong(1, entity.getLocalId());
        statement.bindLong(2, entity.getRemoteId());
        statement.bindLong(3, entity.getProfileId());
        statement.bindLong(4, entity.getHuntareaId());
        statement.bindLong(5, entity.getRankId());
        statement.bindLong(6, entity.getLocalId());
      }
    };
  }

  @Override
  public void insert(final HuntareaMembershipEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHuntareaMembershipEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final HuntareaMembershipEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfHuntareaMembershipEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final List<HuntareaMembershipEntity> models) {
    __db.beginTransaction();
    try {
      HuntareaMembershipDao.DefaultImpls.upsert(HuntareaMembershipDao_Impl.this, models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<HuntareaMembershipEntity>> getHuntareaMembershipsByHuntarea(
      final int huntareaId) {
    final String _sql = "SELECT * FROM HuntareaMembershipEntity WHERE huntareaId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, huntareaId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"HuntareaMembershipEntity"}, false, new Callable<List<HuntareaMembershipEntity>>() {
      @Override
      @Nullable
      public List<HuntareaMembershipEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
          final int _cursorIndexOfHuntareaId = CursorUtil.getColumnIndexOrThrow(_cursor, "huntareaId");
          final int _cursorIndexOfRankId = CursorUtil.getColumnIndexOrThrow(_cursor, "rankId");
          final List<HuntareaMembershipEntity> _result = new ArrayList<HuntareaMembershipEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HuntareaMembershipEntity _item;
            final int _tmpLocalId;
            _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
            final int _tmpRemoteId;
            _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
            final int _tmpProfileId;
            _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
            final int _tmpHuntareaId;
            _tmpHuntareaId = _cursor.getInt(_cursorIndexOfHuntareaId);
            final int _tmpRankId;
            _tmpRankId = _cursor.getInt(_cursorIndexOfRankId);
            _item = new HuntareaMembershipEntity(_tmpLocalId,_tmpRemoteId,_tmpProfileId,_tmpHuntareaId,_tmpRankId);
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

  @Override
  public LiveData<List<HuntareaMembershipWithProfile>> getHuntareaMembershipsByHuntareaWithProfile(
      final int huntareaId) {
    final String _sql = "SELECT * FROM HuntareaMembershipEntity WHERE huntareaId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, huntareaId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"ProfileEntity",
        "HuntareaMembershipEntity"}, true, new Callable<List<HuntareaMembershipWithProfile>>() {
      @Override
      @Nullable
      public List<HuntareaMembershipWithProfile> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
            final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
            final int _cursorIndexOfHuntareaId = CursorUtil.getColumnIndexOrThrow(_cursor, "huntareaId");
            final int _cursorIndexOfRankId = CursorUtil.getColumnIndexOrThrow(_cursor, "rankId");
            final HashMap<Long, ProfileEntity> _collectionProfile = new HashMap<Long, ProfileEntity>();
            while (_cursor.moveToNext()) {
              final Long _tmpKey;
              if (_cursor.isNull(_cursorIndexOfProfileId)) {
                _tmpKey = null;
              } else {
                _tmpKey = _cursor.getLong(_cursorIndexOfProfileId);
              }
              if (_tmpKey != null) {
                _collectionProfile.put(_tmpKey, null);
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipProfileEntityAscomDraronorCoreDataRoomEntityProfileEntity(_collectionProfile);
            final List<HuntareaMembershipWithProfile> _result = new ArrayList<HuntareaMembershipWithProfile>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final HuntareaMembershipWithProfile _item;
              final HuntareaMembershipEntity _tmpHuntareaMembership;
              final int _tmpLocalId;
              _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
              final int _tmpRemoteId;
              _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
              final int _tmpProfileId;
              _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
              final int _tmpHuntareaId;
              _tmpHuntareaId = _cursor.getInt(_cursorIndexOfHuntareaId);
              final int _tmpRankId;
              _tmpRankId = _cursor.getInt(_cursorIndexOfRankId);
              _tmpHuntareaMembership = new HuntareaMembershipEntity(_tmpLocalId,_tmpRemoteId,_tmpProfileId,_tmpHuntareaId,_tmpRankId);
              final ProfileEntity _tmpProfile;
              final Long _tmpKey_1;
              if (_cursor.isNull(_cursorIndexOfProfileId)) {
                _tmpKey_1 = null;
              } else {
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfProfileId);
              }
              if (_tmpKey_1 != null) {
                _tmpProfile = _collectionProfile.get(_tmpKey_1);
              } else {
                _tmpProfile = null;
              }
              _item = new HuntareaMembershipWithProfile(_tmpHuntareaMembership,_tmpProfile);
              _result.add(_item);
            }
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
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<HuntareaMembershipWithProfile>> getAllHuntareaMembershipsWithProfile() {
    final String _sql = "SELECT * FROM HuntareaMembershipEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"ProfileEntity",
        "HuntareaMembershipEntity"}, true, new Callable<List<HuntareaMembershipWithProfile>>() {
      @Override
      @Nullable
      public List<HuntareaMembershipWithProfile> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
            final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
            final int _cursorIndexOfHuntareaId = CursorUtil.getColumnIndexOrThrow(_cursor, "huntareaId");
            final int _cursorIndexOfRankId = CursorUtil.getColumnIndexOrThrow(_cursor, "rankId");
            final HashMap<Long, ProfileEntity> _collectionProfile = new HashMap<Long, ProfileEntity>();
            while (_cursor.moveToNext()) {
              final Long _tmpKey;
              if (_cursor.isNull(_cursorIndexOfProfileId)) {
                _tmpKey = null;
              } else {
                _tmpKey = _cursor.getLong(_cursorIndexOfProfileId);
              }
              if (_tmpKey != null) {
                _collectionProfile.put(_tmpKey, null);
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipProfileEntityAscomDraronorCoreDataRoomEntityProfileEntity(_collectionProfile);
            final List<HuntareaMembershipWithProfile> _result = new ArrayList<HuntareaMembershipWithProfile>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final HuntareaMembershipWithProfile _item;
              final HuntareaMembershipEntity _tmpHuntareaMembership;
              final int _tmpLocalId;
              _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
              final int _tmpRemoteId;
              _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
              final int _tmpProfileId;
              _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
              final int _tmpHuntareaId;
              _tmpHuntareaId = _cursor.getInt(_cursorIndexOfHuntareaId);
              final int _tmpRankId;
              _tmpRankId = _cursor.getInt(_cursorIndexOfRankId);
              _tmpHuntareaMembership = new HuntareaMembershipEntity(_tmpLocalId,_tmpRemoteId,_tmpProfileId,_tmpHuntareaId,_tmpRankId);
              final ProfileEntity _tmpProfile;
              final Long _tmpKey_1;
              if (_cursor.isNull(_cursorIndexOfProfileId)) {
                _tmpKey_1 = null;
              } else {
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfProfileId);
              }
              if (_tmpKey_1 != null) {
                _tmpProfile = _collectionProfile.get(_tmpKey_1);
              } else {
                _tmpProfile = null;
              }
              _item = new HuntareaMembershipWithProfile(_tmpHuntareaMembership,_tmpProfile);
              _result.add(_item);
            }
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
        _statement.release();
      }
    });
  }

  @Override
  public HuntareaMembershipEntity selectByRemoteId(final int remoteId) {
    final String _sql = "SELECT * FROM HuntareaMembershipEntity WHERE remoteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, remoteId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
      final int _cursorIndexOfHuntareaId = CursorUtil.getColumnIndexOrThrow(_cursor, "huntareaId");
      final int _cursorIndexOfRankId = CursorUtil.getColumnIndexOrThrow(_cursor, "rankId");
      final HuntareaMembershipEntity _result;
      if (_cursor.moveToFirst()) {
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        final int _tmpRemoteId;
        _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        final int _tmpProfileId;
        _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
        final int _tmpHuntareaId;
        _tmpHuntareaId = _cursor.getInt(_cursorIndexOfHuntareaId);
        final int _tmpRankId;
        _tmpRankId = _cursor.getInt(_cursorIndexOfRankId);
        _result = new HuntareaMembershipEntity(_tmpLocalId,_tmpRemoteId,_tmpProfileId,_tmpHuntareaId,_tmpRankId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HuntareaMembershipEntity selectByHuntareaAndProfileId(final int huntareaId,
      final int profileId) {
    final String _sql = "SELECT * FROM HuntareaMembershipEntity WHERE huntareaId = ? AND profileId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, huntareaId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, profileId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
      final int _cursorIndexOfHuntareaId = CursorUtil.getColumnIndexOrThrow(_cursor, "huntareaId");
      final int _cursorIndexOfRankId = CursorUtil.getColumnIndexOrThrow(_cursor, "rankId");
      final HuntareaMembershipEntity _result;
      if (_cursor.moveToFirst()) {
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        final int _tmpRemoteId;
        _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
        final int _tmpProfileId;
        _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
        final int _tmpHuntareaId;
        _tmpHuntareaId = _cursor.getInt(_cursorIndexOfHuntareaId);
        final int _tmpRankId;
        _tmpRankId = _cursor.getInt(_cursorIndexOfRankId);
        _result = new HuntareaMembershipEntity(_tmpLocalId,_tmpRemoteId,_tmpProfileId,_tmpHuntareaId,_tmpRankId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByHuntareaAndRemoteIds(final int huntareaId, final List<Integer> remoteIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM HuntareaMembershipEntity WHERE huntareaId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND remoteId NOT IN(");
    final int _inputSize = remoteIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, huntareaId);
    _argIndex = 2;
    for (Integer _item : remoteIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private void __fetchRelationshipProfileEntityAscomDraronorCoreDataRoomEntityProfileEntity(
      @NonNull final HashMap<Long, ProfileEntity> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchHashMap(_map, false, (map) -> {
        __fetchRelationshipProfileEntityAscomDraronorCoreDataRoomEntityProfileEntity(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `localId`,`remoteId`,`userId`,`email`,`firstName`,`lastName`,`photo`,`thumbnail` FROM `ProfileEntity` WHERE `remoteId` IN (");
    final int _inputSize = __mapKeySet == null ? 1 : __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (__mapKeySet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (Long _item : __mapKeySet) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "remoteId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfLocalId = 0;
      final int _cursorIndexOfRemoteId = 1;
      final int _cursorIndexOfUserId = 2;
      final int _cursorIndexOfEmail = 3;
      final int _cursorIndexOfFirstName = 4;
      final int _cursorIndexOfLastName = 5;
      final int _cursorIndexOfPhoto = 6;
      final int _cursorIndexOfThumbnail = 7;
      while (_cursor.moveToNext()) {
        final Long _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getLong(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          if (_map.containsKey(_tmpKey)) {
            final ProfileEntity _item_1;
            final int _tmpLocalId;
            _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
            final int _tmpRemoteId;
            _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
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
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            }
            _item_1 = new ProfileEntity(_tmpLocalId,_tmpRemoteId,_tmpUserId,_tmpEmail,_tmpFirstName,_tmpLastName,_tmpPhoto,_tmpThumbnail);
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
