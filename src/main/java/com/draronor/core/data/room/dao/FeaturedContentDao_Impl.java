package com.draronor.core.data.room.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.draronor.core.data.room.entity.FeaturedContentEntity;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class FeaturedContentDao_Impl implements FeaturedContentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FeaturedContentEntity> __insertionAdapterOfFeaturedContentEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFeaturedContent;

  public FeaturedContentDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeaturedContentEntity = new EntityInsertionAdapter<FeaturedContentEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `FeaturedContentEntity` (`featuredContentId`,`title`,`description`,`image`,`resource`,`action`,`showInFeaturedList`,`strIdentifier`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FeaturedContentEntity entity) {
        statement.bindLong(1, entity.getFeaturedContentId());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDescription());
        }
        if (entity.getImage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getImage());
        }
        if (entity.getResource() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getResource());
        }
        if (entity.getAction() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAction());
        }
        final int _tmp = entity.getShowInFeaturedList() ? 1 : 0;
        statement.bindLong(7, _tmp);
        if (entity.getStrIdentifier() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getStrIdentifier());
        }
      }
    };
    this.__preparedStmtOfDeleteAllFeaturedContent = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM FeaturedContentEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<FeaturedContentEntity> featuredContentList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFeaturedContentEntity.insert(featuredContentList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllAndInsert(final List<FeaturedContentEntity> entries) {
    __db.beginTransaction();
    try {
      FeaturedContentDao.DefaultImpls.deleteAllAndInsert(FeaturedContentDao_Impl.this, entries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllFeaturedContent() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFeaturedContent.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllFeaturedContent.release(_stmt);
    }
  }

  @Override
  public LiveData<List<FeaturedContentEntity>> getFeaturedContent() {
    final String _sql = "SELECT * FROM FeaturedContentEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"FeaturedContentEntity"}, false, new Callable<List<FeaturedContentEntity>>() {
      @Override
      @Nullable
      public List<FeaturedContentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFeaturedContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "featuredContentId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfResource = CursorUtil.getColumnIndexOrThrow(_cursor, "resource");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfShowInFeaturedList = CursorUtil.getColumnIndexOrThrow(_cursor, "showInFeaturedList");
          final int _cursorIndexOfStrIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "strIdentifier");
          final List<FeaturedContentEntity> _result = new ArrayList<FeaturedContentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FeaturedContentEntity _item;
            final int _tmpFeaturedContentId;
            _tmpFeaturedContentId = _cursor.getInt(_cursorIndexOfFeaturedContentId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final String _tmpResource;
            if (_cursor.isNull(_cursorIndexOfResource)) {
              _tmpResource = null;
            } else {
              _tmpResource = _cursor.getString(_cursorIndexOfResource);
            }
            final String _tmpAction;
            if (_cursor.isNull(_cursorIndexOfAction)) {
              _tmpAction = null;
            } else {
              _tmpAction = _cursor.getString(_cursorIndexOfAction);
            }
            final boolean _tmpShowInFeaturedList;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShowInFeaturedList);
            _tmpShowInFeaturedList = _tmp != 0;
            final String _tmpStrIdentifier;
            if (_cursor.isNull(_cursorIndexOfStrIdentifier)) {
              _tmpStrIdentifier = null;
            } else {
              _tmpStrIdentifier = _cursor.getString(_cursorIndexOfStrIdentifier);
            }
            _item = new FeaturedContentEntity(_tmpFeaturedContentId,_tmpTitle,_tmpDescription,_tmpImage,_tmpResource,_tmpAction,_tmpShowInFeaturedList,_tmpStrIdentifier);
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
