package com.draronor.core.mvvm.commandintegration.models.db;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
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

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class CommandDevicesImagesDao_Impl implements CommandDevicesImagesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CommandDeviceImagesEntity> __insertionAdapterOfCommandDeviceImagesEntity;

  public CommandDevicesImagesDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommandDeviceImagesEntity = new EntityInsertionAdapter<CommandDeviceImagesEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `CommandDeviceImagesEntity` (`id`,`deviceId`,`thumbnailUrl`,`imageUrl`,`colorizedImageUrl`,`imageTags`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CommandDeviceImagesEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getDeviceId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDeviceId());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getThumbnailUrl());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getImageUrl());
        }
        if (entity.getColorizedImageUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getColorizedImageUrl());
        }
        if (entity.getImageTags() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getImageTags());
        }
        statement.bindLong(7, entity.getCreatedAt());
      }
    };
  }

  @Override
  public Object insert(final List<CommandDeviceImagesEntity> images,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCommandDeviceImagesEntity.insert(images);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getImagesById(final String deviceId, final int offset, final int pageSize,
      final Continuation<? super List<CommandDeviceImagesEntity>> $completion) {
    final String _sql = "SELECT * FROM CommandDeviceImagesEntity WHERE deviceId = ? ORDER BY rowid LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CommandDeviceImagesEntity>>() {
      @Override
      @NonNull
      public List<CommandDeviceImagesEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfColorizedImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "colorizedImageUrl");
          final int _cursorIndexOfImageTags = CursorUtil.getColumnIndexOrThrow(_cursor, "imageTags");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final List<CommandDeviceImagesEntity> _result = new ArrayList<CommandDeviceImagesEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CommandDeviceImagesEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpColorizedImageUrl;
            if (_cursor.isNull(_cursorIndexOfColorizedImageUrl)) {
              _tmpColorizedImageUrl = null;
            } else {
              _tmpColorizedImageUrl = _cursor.getString(_cursorIndexOfColorizedImageUrl);
            }
            final String _tmpImageTags;
            if (_cursor.isNull(_cursorIndexOfImageTags)) {
              _tmpImageTags = null;
            } else {
              _tmpImageTags = _cursor.getString(_cursorIndexOfImageTags);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item = new CommandDeviceImagesEntity(_tmpId,_tmpDeviceId,_tmpThumbnailUrl,_tmpImageUrl,_tmpColorizedImageUrl,_tmpImageTags,_tmpCreatedAt);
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
  public Object deleteByIds(final List<String> ids,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM CommandDeviceImagesEntity WHERE deviceId in (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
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
  public Object deleteByIdAndSaveImages(final List<String> ids,
      final List<CommandDeviceImagesEntity> images, final Continuation<? super Unit> $completion) {
    return CommandDevicesImagesDao.DefaultImpls.deleteByIdAndSaveImages(CommandDevicesImagesDao_Impl.this, ids, images, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
