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
import com.draronor.core.data.room.entity.HuntareaEntity;
import com.draronor.core.data.room.entity.HuntareaMembershipRequestEntity;
import com.draronor.core.data.room.entity.HuntareaMembershipRequestWithProfile;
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
public final class HuntareaMembershipRequestDao_Impl implements HuntareaMembershipRequestDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HuntareaMembershipRequestEntity> __insertionAdapterOfHuntareaMembershipRequestEntity;

  private final EntityDeletionOrUpdateAdapter<HuntareaMembershipRequestEntity> __updateAdapterOfHuntareaMembershipRequestEntity;

  public HuntareaMembershipRequestDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHuntareaMembershipRequestEntity = new EntityInsertionAdapter<HuntareaMembershipRequestEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `HuntareaMembershipRequestEntity` (`localId`,`remoteId`,`profileId`,`huntareaId`,`rankId`,`status`,`inviter`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final HuntareaMembershipRequestEntity entity) {
        statement.bindLong(1, entity.getLocalId());
        statement.bindLong(2, entity.getRemoteId());
        statement.bindLong(3, entity.getProfileId());
        statement.bindLong(4, entity.getHuntareaId());
        statement.bindLong(5, entity.getRankId());
        if (entity.getStatus() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getStatus());
        }
        if (entity.getInviter() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getInviter());
        }
      }
    };
    this.__updateAdapterOfHuntareaMembershipRequestEntity = new EntityDeletionOrUpdateAdapter<HuntareaMembershipRequestEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `HuntareaMembershipRequestEntity` SET `localId` = ?,`remoteId` = ?,`profileId` = ?,`huntareaId` = ?,`rankId` = ?,`status` = ?,`inviter` = ? WHERE `localId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final HuntareaMembershipRequestEntity entity) {
        statement.bindLong(1, entity.getLocalId());
        statement.bindLong(2, entity.getRemoteId());
        statement.bindLong(3, entity.getProfileId());
        statement.bindLong(4, entity.getHuntareaId());
        statement.bindLong(5, entity.getRankId());
        if (entity.getStatus() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getStatus());
        }
        if (entity.getInviter() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getInviter());
        }
        statement.bindLong(8, entity.getLocalId());
      }
    };
  }

  @Override
  public void insert(final HuntareaMembershipRequestEntity... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHuntareaMembershipRequestEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final HuntareaMembershipRequestEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfHuntareaMembershipRequestEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final List<HuntareaMembershipRequestEntity> models) {
    __db.beginTransaction();
    try {
      HuntareaMembershipRequestDao.DefaultImpls.upsert(HuntareaMembershipRequestDao_Impl.this, models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<HuntareaMembershipRequestWithProfile>> getAllHuntareaMembershipRequestsWithProfile(
      ) {
    final String _sql = "SELECT * FROM HuntareaMembershipRequestEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"ProfileEntity",
        "HuntareaEntity",
        "HuntareaMembershipRequestEntity"}, true, new Callable<List<HuntareaMembershipRequestWithProfile>>() {
      @Override
      @Nullable
      public List<HuntareaMembershipRequestWithProfile> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
            final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
            final int _cursorIndexOfHuntareaId = CursorUtil.getColumnIndexOrThrow(_cursor, "huntareaId");
            final int _cursorIndexOfRankId = CursorUtil.getColumnIndexOrThrow(_cursor, "rankId");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfInviter = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter");
            final HashMap<Long, ProfileEntity> _collectionProfile = new HashMap<Long, ProfileEntity>();
            final HashMap<Long, HuntareaEntity> _collectionHuntarea = new HashMap<Long, HuntareaEntity>();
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
              final Long _tmpKey_1;
              if (_cursor.isNull(_cursorIndexOfHuntareaId)) {
                _tmpKey_1 = null;
              } else {
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfHuntareaId);
              }
              if (_tmpKey_1 != null) {
                _collectionHuntarea.put(_tmpKey_1, null);
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipProfileEntityAscomDraronorCoreDataRoomEntityProfileEntity(_collectionProfile);
            __fetchRelationshipHuntareaEntityAscomDraronorCoreDataRoomEntityHuntareaEntity(_collectionHuntarea);
            final List<HuntareaMembershipRequestWithProfile> _result = new ArrayList<HuntareaMembershipRequestWithProfile>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final HuntareaMembershipRequestWithProfile _item;
              final HuntareaMembershipRequestEntity _tmpHuntareaMembershipRequest;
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
              final String _tmpStatus;
              if (_cursor.isNull(_cursorIndexOfStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
              }
              final String _tmpInviter;
              if (_cursor.isNull(_cursorIndexOfInviter)) {
                _tmpInviter = null;
              } else {
                _tmpInviter = _cursor.getString(_cursorIndexOfInviter);
              }
              _tmpHuntareaMembershipRequest = new HuntareaMembershipRequestEntity(_tmpLocalId,_tmpRemoteId,_tmpProfileId,_tmpHuntareaId,_tmpRankId,_tmpStatus,_tmpInviter);
              final ProfileEntity _tmpProfile;
              final Long _tmpKey_2;
              if (_cursor.isNull(_cursorIndexOfProfileId)) {
                _tmpKey_2 = null;
              } else {
                _tmpKey_2 = _cursor.getLong(_cursorIndexOfProfileId);
              }
              if (_tmpKey_2 != null) {
                _tmpProfile = _collectionProfile.get(_tmpKey_2);
              } else {
                _tmpProfile = null;
              }
              final HuntareaEntity _tmpHuntarea;
              final Long _tmpKey_3;
              if (_cursor.isNull(_cursorIndexOfHuntareaId)) {
                _tmpKey_3 = null;
              } else {
                _tmpKey_3 = _cursor.getLong(_cursorIndexOfHuntareaId);
              }
              if (_tmpKey_3 != null) {
                _tmpHuntarea = _collectionHuntarea.get(_tmpKey_3);
              } else {
                _tmpHuntarea = null;
              }
              _item = new HuntareaMembershipRequestWithProfile(_tmpHuntareaMembershipRequest,_tmpProfile,_tmpHuntarea);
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
  public HuntareaMembershipRequestEntity selectByRemoteId(final int remoteId) {
    final String _sql = "SELECT * FROM HuntareaMembershipRequestEntity WHERE remoteId = ?";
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
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfInviter = CursorUtil.getColumnIndexOrThrow(_cursor, "inviter");
      final HuntareaMembershipRequestEntity _result;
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
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpInviter;
        if (_cursor.isNull(_cursorIndexOfInviter)) {
          _tmpInviter = null;
        } else {
          _tmpInviter = _cursor.getString(_cursorIndexOfInviter);
        }
        _result = new HuntareaMembershipRequestEntity(_tmpLocalId,_tmpRemoteId,_tmpProfileId,_tmpHuntareaId,_tmpRankId,_tmpStatus,_tmpInviter);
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
  public void deleteByHuntareaAndRemoteIds(final List<Integer> remoteIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM HuntareaMembershipRequestEntity WHERE remoteId NOT IN(");
    final int _inputSize = remoteIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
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

  private void __fetchRelationshipHuntareaEntityAscomDraronorCoreDataRoomEntityHuntareaEntity(
      @NonNull final HashMap<Long, HuntareaEntity> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchHashMap(_map, false, (map) -> {
        __fetchRelationshipHuntareaEntityAscomDraronorCoreDataRoomEntityHuntareaEntity(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `localId`,`remoteId`,`name`,`geoposition`,`description`,`email` FROM `HuntareaEntity` WHERE `remoteId` IN (");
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
      final int _cursorIndexOfName = 2;
      final int _cursorIndexOfGeoposition = 3;
      final int _cursorIndexOfDescription = 4;
      final int _cursorIndexOfEmail = 5;
      while (_cursor.moveToNext()) {
        final Long _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getLong(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          if (_map.containsKey(_tmpKey)) {
            final HuntareaEntity _item_1;
            final int _tmpLocalId;
            _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
            final int _tmpRemoteId;
            _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpGeoposition;
            if (_cursor.isNull(_cursorIndexOfGeoposition)) {
              _tmpGeoposition = null;
            } else {
              _tmpGeoposition = _cursor.getString(_cursorIndexOfGeoposition);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            _item_1 = new HuntareaEntity(_tmpLocalId,_tmpRemoteId,_tmpName,_tmpGeoposition,_tmpDescription,_tmpEmail);
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
