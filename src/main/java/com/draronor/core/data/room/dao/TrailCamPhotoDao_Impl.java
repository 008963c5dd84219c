/*
 * Persists trail-camera photo records, keyed by id and grouped by a numeric feature value, in the
 * TrailCamPhotoEntity table. Writes use one insertion adapter that binds 25 columns in a fixed
 * order, and each write runs in its own transaction. deleteAndInsert wraps the interface's default
 * body in a transaction so its steps commit or roll back together. The two Flow reads follow the
 * rows for one feature and re-query on every change to the table. The count query instead runs
 * once as a suspending call.
 */
package com.draronor.core.data.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draronor.core.data.room.entity.TrailCamPhotoEntity;
import com.draronor.core.mvvm.commandintegration.data.TrailCamPhotoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class TrailCamPhotoDao_Impl implements TrailCamPhotoDao {
  /**
   * Database that supplies transactions, cursors and table-invalidation signals for every method
   * here.
   */
  private final RoomDatabase __db;

  /**
   * Shared by insert and insertAllPhotos so single rows and lists are bound the same way.
   */
  private final EntityInsertionAdapter<TrailCamPhotoEntity> __insertionAdapterOfTrailCamPhotoEntity;

  /**
   * Reusable compiled delete; each use must pair acquire with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePhotos;

  public TrailCamPhotoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrailCamPhotoEntity = new EntityInsertionAdapter<TrailCamPhotoEntity>(__db) {
      @Override
      public String createQuery() {
        // Unlike the states table, the id is bound as given with no nullif, so every row needs its
        // own id. OR REPLACE overwrites a row with a clashing key, which makes re-inserting a
        // downloaded photo an update. The 25 column names must stay in the same order as the bind
        // indexes below.
        return "INSERT OR REPLACE INTO `TrailCamPhotoEntity` (`id`,`photo`,`photoUrl`,`feature`,`taken`,`created`,`_private`,`sync`,`temperature`,`windspeed`,`windbearing`,`windgust`,`visibility`,`pressure`,`weathericon`,`weathertext`,`illumination`,`moonphase`,`sunrise`,`sunset`,`moonrise`,`moonset`,`animalInPhoto`,`thumbnailUrl`,`sizeMb`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrailCamPhotoEntity value) {
        // Index 1 matches the first column named in the INSERT; each later index follows the same
        // order, so adding a column means shifting both lists together.
        stmt.bindLong(1, value.getId());
        if (value.getPhoto() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhoto());
        }
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhotoUrl());
        }
        // feature is a primitive and is always bound; it is the value that deletePhotos and the
        // queries filter on.
        stmt.bindLong(4, value.getFeature());
        if (value.getTaken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaken());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreated());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0, and the reader turns them back with != 0, so true becomes
        // 1 and comes back as true.
        _tmp = value.get_private() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getSync() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        // The weather numbers are primitives and are always bound, so these columns are never
        // written as NULL by this adapter.
        stmt.bindDouble(9, value.getTemperature());
        stmt.bindDouble(10, value.getWindspeed());
        stmt.bindLong(11, value.getWindbearing());
        stmt.bindDouble(12, value.getWindgust());
        stmt.bindDouble(13, value.getVisibility());
        stmt.bindDouble(14, value.getPressure());
        if (value.getWeathericon() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getWeathericon());
        }
        if (value.getWeathertext() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getWeathertext());
        }
        // Illumination, moonphase and sizeMb are nullable Doubles, so a missing value is stored as
        // NULL rather than 0.
        if (value.getIllumination() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getIllumination());
        }
        if (value.getMoonphase() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getMoonphase());
        }
        if (value.getSunrise() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSunrise());
        }
        if (value.getSunset() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSunset());
        }
        if (value.getMoonrise() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getMoonrise());
        }
        if (value.getMoonset() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getMoonset());
        }
        if (value.getAnimalInPhoto() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getAnimalInPhoto());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getThumbnailUrl());
        }
        if (value.getSizeMb() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindDouble(25, value.getSizeMb());
        }
      }
    };
    this.__preparedStmtOfDeletePhotos = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder takes the feature value, so a call with feature 5 removes every
        // photo row whose feature is 5.
        final String _query = "DELETE from TrailCamPhotoEntity WHERE feature = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TrailCamPhotoEntity... photos) {
    // Rejects this blocking call when made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // All the varargs rows are written in one transaction; if any bind or insert throws, none of
    // them stay.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrailCamPhotoEntity.insert(photos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllPhotos(final List<TrailCamPhotoEntity> photos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same adapter and transaction handling as insert, taking a List instead of varargs.
      __insertionAdapterOfTrailCamPhotoEntity.insert(photos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAndInsert(final List<TrailCamPhotoEntity> listOfPhotos, final long feature) {
    // No not-suspending check here, and the interface's default implementation runs inside this
    // transaction. The nested calls it makes join it, so their work commits only if the whole body
    // returns normally.
    __db.beginTransaction();
    try {
      // Passing this instance lets the default body call this class's own DAO methods.
      TrailCamPhotoDao.DefaultImpls.deleteAndInsert(TrailCamPhotoDao_Impl.this, listOfPhotos, feature);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePhotos(final long feature) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePhotos.acquire();
    // Binding happens before beginTransaction; the statement is bound but only executed inside the
    // transaction.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, feature);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement is reusable after a failed delete.
      __preparedStmtOfDeletePhotos.release(_stmt);
    }
  }

  @Override
  public Flow<List<TrailCamPhotoEntity>> getTrailCamPhotos(final long feature) {
    final String _sql = "SELECT * FROM TrailCamPhotoEntity WHERE feature = ?";
    // Acquired with one argument slot for the feature filter; it stays held for as long as the
    // Flow lives.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, feature);
    // Emits a fresh list each time Room invalidates TrailCamPhotoEntity. No ORDER BY is given, so
    // the row order is whatever SQLite returns.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"TrailCamPhotoEntity"}, new Callable<List<TrailCamPhotoEntity>>() {
      @Override
      public List<TrailCamPhotoEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name because SELECT * gives no promised positions; a missing
          // column throws here rather than reading the wrong value.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
          final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
          final int _cursorIndexOfTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "taken");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "_private");
          final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
          final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
          final int _cursorIndexOfWindspeed = CursorUtil.getColumnIndexOrThrow(_cursor, "windspeed");
          final int _cursorIndexOfWindbearing = CursorUtil.getColumnIndexOrThrow(_cursor, "windbearing");
          final int _cursorIndexOfWindgust = CursorUtil.getColumnIndexOrThrow(_cursor, "windgust");
          final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
          final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
          final int _cursorIndexOfWeathericon = CursorUtil.getColumnIndexOrThrow(_cursor, "weathericon");
          final int _cursorIndexOfWeathertext = CursorUtil.getColumnIndexOrThrow(_cursor, "weathertext");
          final int _cursorIndexOfIllumination = CursorUtil.getColumnIndexOrThrow(_cursor, "illumination");
          final int _cursorIndexOfMoonphase = CursorUtil.getColumnIndexOrThrow(_cursor, "moonphase");
          final int _cursorIndexOfSunrise = CursorUtil.getColumnIndexOrThrow(_cursor, "sunrise");
          final int _cursorIndexOfSunset = CursorUtil.getColumnIndexOrThrow(_cursor, "sunset");
          final int _cursorIndexOfMoonrise = CursorUtil.getColumnIndexOrThrow(_cursor, "moonrise");
          final int _cursorIndexOfMoonset = CursorUtil.getColumnIndexOrThrow(_cursor, "moonset");
          final int _cursorIndexOfAnimalInPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "animalInPhoto");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfSizeMb = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeMb");
          // Pre-sized to the cursor's row count; an empty result gives an empty list, never null.
          final List<TrailCamPhotoEntity> _result = new ArrayList<TrailCamPhotoEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TrailCamPhotoEntity _item;
            final long _tmpId;
            // Here the id is read as a long, matching bindLong on insert.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpPhotoUrl;
            if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
              _tmpPhotoUrl = null;
            } else {
              _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            }
            final long _tmpFeature;
            _tmpFeature = _cursor.getLong(_cursorIndexOfFeature);
            final String _tmpTaken;
            if (_cursor.isNull(_cursorIndexOfTaken)) {
              _tmpTaken = null;
            } else {
              _tmpTaken = _cursor.getString(_cursorIndexOfTaken);
            }
            final String _tmpCreated;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmpCreated = null;
            } else {
              _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
            }
            final boolean _tmp_private;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPrivate);
            _tmp_private = _tmp != 0;
            final boolean _tmpSync;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSync);
            _tmpSync = _tmp_1 != 0;
            final float _tmpTemperature;
            // Non-null float fields are read straight from the cursor without a null check, while
            // the nullable columns below are checked with isNull first.
            _tmpTemperature = _cursor.getFloat(_cursorIndexOfTemperature);
            final float _tmpWindspeed;
            _tmpWindspeed = _cursor.getFloat(_cursorIndexOfWindspeed);
            final int _tmpWindbearing;
            _tmpWindbearing = _cursor.getInt(_cursorIndexOfWindbearing);
            final float _tmpWindgust;
            _tmpWindgust = _cursor.getFloat(_cursorIndexOfWindgust);
            final float _tmpVisibility;
            _tmpVisibility = _cursor.getFloat(_cursorIndexOfVisibility);
            final float _tmpPressure;
            _tmpPressure = _cursor.getFloat(_cursorIndexOfPressure);
            final String _tmpWeathericon;
            if (_cursor.isNull(_cursorIndexOfWeathericon)) {
              _tmpWeathericon = null;
            } else {
              _tmpWeathericon = _cursor.getString(_cursorIndexOfWeathericon);
            }
            final String _tmpWeathertext;
            if (_cursor.isNull(_cursorIndexOfWeathertext)) {
              _tmpWeathertext = null;
            } else {
              _tmpWeathertext = _cursor.getString(_cursorIndexOfWeathertext);
            }
            final Double _tmpIllumination;
            if (_cursor.isNull(_cursorIndexOfIllumination)) {
              _tmpIllumination = null;
            } else {
              _tmpIllumination = _cursor.getDouble(_cursorIndexOfIllumination);
            }
            final Double _tmpMoonphase;
            if (_cursor.isNull(_cursorIndexOfMoonphase)) {
              _tmpMoonphase = null;
            } else {
              _tmpMoonphase = _cursor.getDouble(_cursorIndexOfMoonphase);
            }
            final String _tmpSunrise;
            if (_cursor.isNull(_cursorIndexOfSunrise)) {
              _tmpSunrise = null;
            } else {
              _tmpSunrise = _cursor.getString(_cursorIndexOfSunrise);
            }
            final String _tmpSunset;
            if (_cursor.isNull(_cursorIndexOfSunset)) {
              _tmpSunset = null;
            } else {
              _tmpSunset = _cursor.getString(_cursorIndexOfSunset);
            }
            final String _tmpMoonrise;
            if (_cursor.isNull(_cursorIndexOfMoonrise)) {
              _tmpMoonrise = null;
            } else {
              _tmpMoonrise = _cursor.getString(_cursorIndexOfMoonrise);
            }
            final String _tmpMoonset;
            if (_cursor.isNull(_cursorIndexOfMoonset)) {
              _tmpMoonset = null;
            } else {
              _tmpMoonset = _cursor.getString(_cursorIndexOfMoonset);
            }
            final String _tmpAnimalInPhoto;
            if (_cursor.isNull(_cursorIndexOfAnimalInPhoto)) {
              _tmpAnimalInPhoto = null;
            } else {
              _tmpAnimalInPhoto = _cursor.getString(_cursorIndexOfAnimalInPhoto);
            }
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final Double _tmpSizeMb;
            if (_cursor.isNull(_cursorIndexOfSizeMb)) {
              _tmpSizeMb = null;
            } else {
              _tmpSizeMb = _cursor.getDouble(_cursorIndexOfSizeMb);
            }
            // Constructor arguments must follow the entity's parameter order, which here mirrors
            // the INSERT column order.
            _item = new TrailCamPhotoEntity(_tmpId,_tmpPhoto,_tmpPhotoUrl,_tmpFeature,_tmpTaken,_tmpCreated,_tmp_private,_tmpSync,_tmpTemperature,_tmpWindspeed,_tmpWindbearing,_tmpWindgust,_tmpVisibility,_tmpPressure,_tmpWeathericon,_tmpWeathertext,_tmpIllumination,_tmpMoonphase,_tmpSunrise,_tmpSunset,_tmpMoonrise,_tmpMoonset,_tmpAnimalInPhoto,_tmpThumbnailUrl,_tmpSizeMb);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Frees the held query only when the Callable is collected, after the Flow is no longer
        // referenced.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<TrailCamPhotoData>> getTrailCamPhotosByTakenDesc(final long feature) {
    // Only two columns are selected, so the reader uses positions 0 and 1 in SELECT order rather
    // than names. Rows come newest-first by the taken value, which the insert binds as a string.
    final String _sql = "SELECT thumbnailUrl, photoUrl FROM TrailCamPhotoEntity WHERE feature = ? ORDER BY taken DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, feature);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"TrailCamPhotoEntity"}, new Callable<List<TrailCamPhotoData>>() {
      @Override
      public List<TrailCamPhotoData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<TrailCamPhotoData> _result = new ArrayList<TrailCamPhotoData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TrailCamPhotoData _item;
            final String _tmpThumbnailUrl;
            // Position 0 is thumbnailUrl and position 1 is photoUrl; swapping the SELECT order
            // would silently swap the two fields.
            if (_cursor.isNull(0)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(0);
            }
            final String _tmpPhotoUrl;
            if (_cursor.isNull(1)) {
              _tmpPhotoUrl = null;
            } else {
              _tmpPhotoUrl = _cursor.getString(1);
            }
            // Each row becomes a light TrailCamPhotoData carrying just the two URLs.
            _item = new TrailCamPhotoData(_tmpThumbnailUrl,_tmpPhotoUrl);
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
  public Object getPhotosCountPerId(final long feature,
      final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(feature) FROM TrailCamPhotoEntity WHERE feature = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, feature);
    // Lets the coroutine's cancellation abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs the Callable once off the caller's thread and resumes the continuation with its result,
    // instead of returning a Flow.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT returns one row even when nothing matches. For example, three rows with feature
          // 5 give 3, and no matching rows give 0.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // This query runs only once, so the statement is released right after the cursor closes
          // rather than in a finalizer.
          _statement.release();
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
