package com.draronor.core.mvvm.commandintegration.models.db;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.draronor.core.mvvm.commandintegration.data.CommandDeviceEntityWithThumbnail;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Long;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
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
public final class CommandDevicesDao_Impl implements CommandDevicesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CommandDeviceEntity> __insertionAdapterOfCommandDeviceEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceFromHuntArea;

  public CommandDevicesDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommandDeviceEntity = new EntityInsertionAdapter<CommandDeviceEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `CommandDeviceEntity` (`id`,`huntareaId`,`deviceType`,`deviceId`,`profileId`,`name`,`model`,`lat`,`lon`,`batteryLevel`,`signalStrength`,`lastSync`,`imageCount`,`isExternalOwner`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CommandDeviceEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getHuntareaId());
        if (entity.getDeviceType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDeviceType());
        }
        if (entity.getDeviceId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDeviceId());
        }
        if (entity.getProfileId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getProfileId());
        }
        if (entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getName());
        }
        if (entity.getModel() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getModel());
        }
        statement.bindDouble(8, entity.getLat());
        statement.bindDouble(9, entity.getLon());
        if (entity.getBatteryLevel() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getBatteryLevel());
        }
        if (entity.getSignalStrength() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSignalStrength());
        }
        statement.bindLong(12, entity.getLastSync());
        statement.bindLong(13, entity.getImageCount());
        final Integer _tmp = entity.isExternalOwner() == null ? null : (entity.isExternalOwner() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteDeviceFromHuntArea = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM CommandDeviceEntity WHERE deviceId = ? AND huntareaId = ? AND isExternalOwner = 0";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final List<CommandDeviceEntity> devices,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCommandDeviceEntity.insert(devices);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteDeviceFromHuntArea(final long huntAreaId, final String deviceId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceFromHuntArea.acquire();
        int _argIndex = 1;
        if (deviceId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, deviceId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, huntAreaId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteDeviceFromHuntArea.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<CommandDeviceEntityWithThumbnail>> getDevicesWithThumbnailByHuntArea(
      final long huntAreaId) {
    final String _sql = "SELECT CommandDeviceEntity.*, (SELECT thumbnailUrl FROM CommandDeviceImagesEntity WHERE CommandDeviceImagesEntity.deviceId = CommandDeviceEntity.deviceId ORDER BY createdAt DESC LIMIT 1) AS thumbnailUrl FROM CommandDeviceEntity WHERE huntareaId = ? AND isExternalOwner = 0 ORDER BY RANDOM() ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, huntAreaId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"CommandDeviceImagesEntity",
        "CommandDeviceEntity"}, new Callable<List<CommandDeviceEntityWithThumbnail>>() {
      @Override
      @NonNull
      public List<CommandDeviceEntityWithThumbnail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHuntareaId = CursorUtil.getColumnIndexOrThrow(_cursor, "huntareaId");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryLevel");
          final int _cursorIndexOfSignalStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "signalStrength");
          final int _cursorIndexOfLastSync = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSync");
          final int _cursorIndexOfImageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "imageCount");
          final int _cursorIndexOfIsExternalOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isExternalOwner");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final List<CommandDeviceEntityWithThumbnail> _result = new ArrayList<CommandDeviceEntityWithThumbnail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CommandDeviceEntityWithThumbnail _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final long _tmpHuntareaId;
            _tmpHuntareaId = _cursor.getLong(_cursorIndexOfHuntareaId);
            final String _tmpDeviceType;
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpDeviceType = null;
            } else {
              _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final double _tmpLat;
            _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
            final double _tmpLon;
            _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
            final String _tmpBatteryLevel;
            if (_cursor.isNull(_cursorIndexOfBatteryLevel)) {
              _tmpBatteryLevel = null;
            } else {
              _tmpBatteryLevel = _cursor.getString(_cursorIndexOfBatteryLevel);
            }
            final String _tmpSignalStrength;
            if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
              _tmpSignalStrength = null;
            } else {
              _tmpSignalStrength = _cursor.getString(_cursorIndexOfSignalStrength);
            }
            final long _tmpLastSync;
            _tmpLastSync = _cursor.getLong(_cursorIndexOfLastSync);
            final int _tmpImageCount;
            _tmpImageCount = _cursor.getInt(_cursorIndexOfImageCount);
            final boolean _tmpIsExternalOwner;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsExternalOwner);
            _tmpIsExternalOwner = _tmp != 0;
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            _item = new CommandDeviceEntityWithThumbnail(_tmpId,_tmpHuntareaId,_tmpProfileId,_tmpDeviceType,_tmpDeviceId,_tmpName,_tmpModel,_tmpLat,_tmpLon,_tmpBatteryLevel,_tmpSignalStrength,_tmpLastSync,_tmpImageCount,_tmpThumbnailUrl,_tmpIsExternalOwner);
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
  public Object getDeviceIds(final long huntAreaId,
      final Continuation<? super List<String>> $completion) {
    final String _sql = "SELECT deviceId FROM CommandDeviceEntity WHERE isExternalOwner = 0 AND huntareaId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, huntAreaId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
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
  public Object deleteByIds(final List<Long> ids, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM CommandDeviceEntity WHERE deviceId in (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND isExternalOwner = 0");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : ids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByIdAndSaveDevices(final List<Long> idList,
      final List<CommandDeviceEntity> devices, final Continuation<? super Unit> $completion) {
    return CommandDevicesDao.DefaultImpls.deleteByIdAndSaveDevices(CommandDevicesDao_Impl.this, idList, devices, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
