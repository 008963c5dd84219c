/*
 * Stores, deletes and streams trail camera placement rows for one hunt area through Room on an
 * SQLite database. Writes go through an insertion adapter that binds each entity column by column,
 * or through a shared prepared delete, and each write runs inside its own transaction on the
 * shared RoomDatabase. The two reads return Flows that re-run their query whenever a watched table
 * changes and map each cursor row into an object. The second read also joins photo rows to add the
 * newest thumbnail and a photo count. Each blocking write first asserts that no suspending
 * transaction is in progress.
 */
package com.draronor.core.data.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draronor.core.data.room.entity.TrailCamPlacementEntity;
import com.draronor.core.data.room.entity.TrailCamPlacementEntityWithPhoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrailCamPlacementDao_Impl implements TrailCamPlacementDao {
  // Every write and query in this class runs against this one database, so the transactions and
  // observed tables below all refer to it.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so inserting an entity whose id already exists replaces the stored row
  // instead of failing with a constraint error.
  private final EntityInsertionAdapter<TrailCamPlacementEntity> __insertionAdapterOfTrailCamPlacementEntity;

  // One compiled delete is reused across calls; whoever acquires it must release it, or later
  // callers get a fresh statement each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteForHuntArea;

  public TrailCamPlacementDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrailCamPlacementEntity = new EntityInsertionAdapter<TrailCamPlacementEntity>(__db) {
      @Override
      public String createQuery() {
        // The order of this column list fixes the bind indexes 1 to 12 used in bind(), so adding
        // or moving a column means shifting every index after it.
        return "INSERT OR REPLACE INTO `TrailCamPlacementEntity` (`id`,`cam`,`placed`,`huntArea`,`geoposition`,`title`,`type`,`geometry`,`orientation`,`created`,`model`,`isActive`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TrailCamPlacementEntity value) {
        // The id is bound with no null branch, while each nullable text column below binds SQL
        // NULL in place of a missing value.
        statement.bindLong(1, value.getId());
        if (value.getCam() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getCam());
        }
        if (value.getPlaced() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPlaced());
        }
        // The hunt area id is the key that deleteForHuntArea and both queries filter on.
        statement.bindLong(4, value.getHuntArea());
        if (value.getGeoposition() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getGeoposition());
        }
        if (value.getTitle() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getTitle());
        }
        if (value.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getType());
        }
        if (value.getGeometry() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getGeometry());
        }
        // Orientation is the one nullable numeric column: it is written with bindLong and read
        // back into an Integer, so a missing orientation stays null and does not become 0.
        if (value.getOrientation() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, value.getOrientation());
        }
        if (value.getCreated() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getCreated());
        }
        if (value.getModel() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getModel());
        }
        // SQLite has no boolean type, so isActive is stored as 1 or 0, and both readers map any
        // nonzero value back to true.
        final int _tmp = value.isActive() ? 1 : 0;
        statement.bindLong(12, _tmp);
      }
    };
    this.__preparedStmtOfDeleteForHuntArea = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is bound at index 1 with the hunt area id in deleteForHuntArea.
        final String _query = "DELETE FROM TrailCamPlacementEntity WHERE huntArea = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TrailCamPlacementEntity... camPlacement) {
    // Refuses this blocking call while a suspending transaction is running on the database.
    __db.assertNotSuspendingTransaction();
    // All entities passed in share one transaction. If any row fails, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row. An empty array commits with nothing
    // written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrailCamPlacementEntity.insert(camPlacement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteForHuntArea(final long huntArea) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding. The value bound at index 1 overwrites any value
    // left from an earlier use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForHuntArea.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, huntArea);
    __db.beginTransaction();
    try {
      // The count of affected rows is discarded, so an area with no placements is deleted without
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released in finally, after the transaction ends, so it goes back to the
      // shared slot even when the delete throws.
      __preparedStmtOfDeleteForHuntArea.release(_stmt);
    }
  }

  @Override
  public Flow<List<TrailCamPlacementEntity>> getTrailCamPlacements(final long huntArea) {
    final String _sql = "SELECT * FROM TrailCamPlacementEntity WHERE huntArea = ?";
    // The pooled query is sized for exactly one argument, the hunt area id bound just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, huntArea);
    // The query runs outside a transaction, and the Flow watches only TrailCamPlacementEntity.
    // Each change to that table re-runs call() and emits a complete new list, not a diff.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"TrailCamPlacementEntity"}, new Callable<List<TrailCamPlacementEntity>>() {
      @Override
      public List<TrailCamPlacementEntity> call() throws Exception {
        // No cancellation signal is passed. The cursor is closed in finally whether the mapping
        // succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, so the column order from SELECT *
          // does not matter. A missing column throws instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCam = CursorUtil.getColumnIndexOrThrow(_cursor, "cam");
          final int _cursorIndexOfPlaced = CursorUtil.getColumnIndexOrThrow(_cursor, "placed");
          final int _cursorIndexOfHuntArea = CursorUtil.getColumnIndexOrThrow(_cursor, "huntArea");
          final int _cursorIndexOfGeoposition = CursorUtil.getColumnIndexOrThrow(_cursor, "geoposition");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "geometry");
          final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
          // The list is presized to the row count. A hunt area with no placements yields an empty
          // list, never null.
          final List<TrailCamPlacementEntity> _result = new ArrayList<TrailCamPlacementEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TrailCamPlacementEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCam;
            if (_cursor.isNull(_cursorIndexOfCam)) {
              _tmpCam = null;
            } else {
              _tmpCam = _cursor.getString(_cursorIndexOfCam);
            }
            final String _tmpPlaced;
            if (_cursor.isNull(_cursorIndexOfPlaced)) {
              _tmpPlaced = null;
            } else {
              _tmpPlaced = _cursor.getString(_cursorIndexOfPlaced);
            }
            final int _tmpHuntArea;
            _tmpHuntArea = _cursor.getInt(_cursorIndexOfHuntArea);
            final String _tmpGeoposition;
            if (_cursor.isNull(_cursorIndexOfGeoposition)) {
              _tmpGeoposition = null;
            } else {
              _tmpGeoposition = _cursor.getString(_cursorIndexOfGeoposition);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpGeometry;
            if (_cursor.isNull(_cursorIndexOfGeometry)) {
              _tmpGeometry = null;
            } else {
              _tmpGeometry = _cursor.getString(_cursorIndexOfGeometry);
            }
            // Orientation uses a boxed Integer so a NULL column can be kept as null.
            final Integer _tmpOrientation;
            if (_cursor.isNull(_cursorIndexOfOrientation)) {
              _tmpOrientation = null;
            } else {
              _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
            }
            final String _tmpCreated;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmpCreated = null;
            } else {
              _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final boolean _tmpIsActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsActive);
            // Any nonzero stored value counts as active, matching the 1 or 0 written by bind().
            _tmpIsActive = _tmp != 0;
            // The arguments follow the entity constructor order, which matches the insert column
            // order above.
            _item = new TrailCamPlacementEntity(_tmpId,_tmpCam,_tmpPlaced,_tmpHuntArea,_tmpGeoposition,_tmpTitle,_tmpType,_tmpGeometry,_tmpOrientation,_tmpCreated,_tmpModel,_tmpIsActive);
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
  public Flow<List<TrailCamPlacementEntityWithPhoto>> getTrailCamPlacementsWithPhoto(
      final long huntArea) {
    // The first LEFT JOIN matches at most the one photo with the highest id for each placement, so
    // MAX(photo.thumbnailUrl) is that photo's thumbnail. The second LEFT JOIN brings in every
    // photo so COUNT can tally them, and GROUP BY folds the rows back to one per placement. For
    // example, placement 7 with photos 3 and 9 gives two joined rows, photo 9's thumbnail and a
    // count of 2. A placement with no photos gets a null thumbnail and a count of 0, because COUNT
    // skips NULL ids.
    final String _sql = "SELECT TrailCamPlacementEntity.*, MAX(photo.thumbnailUrl) AS thumbnailUrl, COUNT(TrailCamPhotoEntity.id) AS photoCount FROM TrailCamPlacementEntity LEFT JOIN TrailCamPhotoEntity photo ON photo.id = (select max(pj.id) FROM TrailCamPhotoEntity pj WHERE pj.feature = TrailCamPlacementEntity.id) LEFT JOIN TrailCamPhotoEntity ON TrailCamPhotoEntity.feature = TrailCamPlacementEntity.id WHERE TrailCamPlacementEntity.huntArea = ? GROUP BY TrailCamPlacementEntity.id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, huntArea);
    // Both tables are watched, so adding or removing a photo re-emits the list even when no
    // placement row changed.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"TrailCamPlacementEntity",
        "TrailCamPhotoEntity"}, new Callable<List<TrailCamPlacementEntityWithPhoto>>() {
      @Override
      public List<TrailCamPlacementEntityWithPhoto> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCam = CursorUtil.getColumnIndexOrThrow(_cursor, "cam");
          final int _cursorIndexOfPlaced = CursorUtil.getColumnIndexOrThrow(_cursor, "placed");
          final int _cursorIndexOfHuntArea = CursorUtil.getColumnIndexOrThrow(_cursor, "huntArea");
          final int _cursorIndexOfGeoposition = CursorUtil.getColumnIndexOrThrow(_cursor, "geoposition");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "geometry");
          final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
          // These two names are the aliases defined in the SELECT. Renaming either alias in the
          // SQL without changing it here throws when the query runs.
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfPhotoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "photoCount");
          final List<TrailCamPlacementEntityWithPhoto> _result = new ArrayList<TrailCamPlacementEntityWithPhoto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TrailCamPlacementEntityWithPhoto _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCam;
            if (_cursor.isNull(_cursorIndexOfCam)) {
              _tmpCam = null;
            } else {
              _tmpCam = _cursor.getString(_cursorIndexOfCam);
            }
            final String _tmpPlaced;
            if (_cursor.isNull(_cursorIndexOfPlaced)) {
              _tmpPlaced = null;
            } else {
              _tmpPlaced = _cursor.getString(_cursorIndexOfPlaced);
            }
            final int _tmpHuntArea;
            _tmpHuntArea = _cursor.getInt(_cursorIndexOfHuntArea);
            final String _tmpGeoposition;
            if (_cursor.isNull(_cursorIndexOfGeoposition)) {
              _tmpGeoposition = null;
            } else {
              _tmpGeoposition = _cursor.getString(_cursorIndexOfGeoposition);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpGeometry;
            if (_cursor.isNull(_cursorIndexOfGeometry)) {
              _tmpGeometry = null;
            } else {
              _tmpGeometry = _cursor.getString(_cursorIndexOfGeometry);
            }
            final Integer _tmpOrientation;
            if (_cursor.isNull(_cursorIndexOfOrientation)) {
              _tmpOrientation = null;
            } else {
              _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
            }
            final String _tmpCreated;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmpCreated = null;
            } else {
              _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final boolean _tmpIsActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp != 0;
            final String _tmpThumbnailUrl;
            // A null thumbnail means the placement has no photos, since the first join found
            // nothing.
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final int _tmpPhotoCount;
            // COUNT never yields NULL, so photoCount is read as a plain int with no null branch.
            _tmpPhotoCount = _cursor.getInt(_cursorIndexOfPhotoCount);
            // The two extra values come after the twelve placement columns, in the same order as
            // the SELECT aliases.
            _item = new TrailCamPlacementEntityWithPhoto(_tmpId,_tmpCam,_tmpPlaced,_tmpHuntArea,_tmpGeoposition,_tmpTitle,_tmpType,_tmpGeometry,_tmpOrientation,_tmpCreated,_tmpModel,_tmpIsActive,_tmpThumbnailUrl,_tmpPhotoCount);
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

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are declared, since every column maps directly to a number or a string.
    return Collections.emptyList();
  }
}
