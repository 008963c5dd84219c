/*
 * Stores, removes and looks up SharedMapObjectEntity rows in the SharedMapObjects table through
 * Room, exposing each operation as a Kotlin suspend call that takes a Continuation. Writes go
 * through two adapters built once in the constructor: one turns a whole entity into a 39-parameter
 * INSERT OR REPLACE, and the other binds only the uuid into a DELETE. The lookup fills a pooled
 * one-argument query, runs it through CoroutinesRoom and maps the first cursor row back into a new
 * entity, column by column. Three fields pass through the shared Converters instance:
 * writeToString turns them into text on the way in, and readFromString turns that text back into a
 * List<String> on the way out, so both directions depend on the same format.
 */
package com.draronor.core.data.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draronor.core.data.room.Converters;
import com.draronor.core.data.room.entity.SharedMapObjectEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements SharedMapObjectDao against one RoomDatabase, and every statement it runs targets the
 * SharedMapObjects table. Apart from the adapters and the converter, an instance keeps no state
 * between calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SharedMapObjectDao_Impl implements SharedMapObjectDao {
  // This is the database that every adapter and query runs against, and insert and delete also use
  // it to open and close their write transactions.
  private final RoomDatabase __db;

  // This adapter is built once and reused for every insert, and its bind order must follow the
  // column list in its createQuery string exactly.
  private final EntityInsertionAdapter<SharedMapObjectEntity> __insertionAdapterOfSharedMapObjectEntity;

  // One converter instance serves both the insert binding and the fetch mapping, so the same
  // object both writes and reads back the strings stored for geoposition, photos and photoArray.
  private final Converters __converters = new Converters();

  // This adapter is used for deletion only, and its statement identifies a row by the uuid column
  // alone, so every other field of the entity passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<SharedMapObjectEntity> __deletionAdapterOfSharedMapObjectEntity;

  // Both adapters are built here against the given database, and nothing touches the database
  // until one of the DAO methods runs.
  public SharedMapObjectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // For each entity passed to insert, this adapter calls bind on its statement and then executes
    // it.
    this.__insertionAdapterOfSharedMapObjectEntity = new EntityInsertionAdapter<SharedMapObjectEntity>(__db) {
      @Override
      public String createQuery() {
        // The statement has thirty-nine columns and thirty-nine placeholders, and the Nth
        // placeholder takes the Nth column; for example, geoposition is 15th in the list and is
        // bound at index 15. When the new row clashes with an existing one on a unique or primary
        // key, SQLite deletes the old row and inserts the new one. An insert can therefore
        // overwrite a whole row, and any field left null in the entity replaces the stored value
        // with NULL.
        return "INSERT OR REPLACE INTO `SharedMapObjects` (`uuid`,`comment`,`migrated`,`fillColor`,`youtubeVideo`,`parentGuid`,`color`,`photo`,`profileId`,`huntareaId`,`dupe`,`id`,`authorFullname`,`guid`,`geoposition`,`fillOpacity`,`dupeSibling`,`area`,`androidId`,`scoutlookId`,`shared`,`type`,`thumbnail`,`observedDate`,`opacity`,`updated`,`deleted`,`layerId`,`photos`,`mapFeatureTypeId`,`wkt`,`importedFromKml`,`scoutlookType`,`created`,`geometry`,`title`,`photoArray`,`localId`,`shareLayerId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SharedMapObjectEntity value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        if (value.getComment() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getComment());
        }
        if (value.getMigrated() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMigrated());
        }
        if (value.getFillColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFillColor());
        }
        if (value.getYoutubeVideo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getYoutubeVideo());
        }
        if (value.getParentGuid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getParentGuid());
        }
        if (value.getColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getColor());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhoto());
        }
        if (value.getProfileId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProfileId());
        }
        if (value.getHuntareaId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getHuntareaId());
        }
        if (value.getDupe() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDupe());
        }
        // The id column is separate from uuid and localId, and neither id nor localId plays any
        // part in delete or fetchByUuid, which match on uuid only.
        if (value.getId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getId());
        }
        if (value.getAuthorFullname() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAuthorFullname());
        }
        if (value.getGuid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGuid());
        }
        final String _tmp;
        // Geoposition is stored as one string produced by writeToString, and if the converter
        // returns null the column is stored as SQL NULL.
        _tmp = __converters.writeToString(value.getGeoposition());
        if (_tmp == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp);
        }
        if (value.getFillOpacity() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFillOpacity());
        }
        if (value.getDupeSibling() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDupeSibling());
        }
        if (value.getArea() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getArea());
        }
        if (value.getAndroidId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAndroidId());
        }
        if (value.getScoutlookId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getScoutlookId());
        }
        // The shared field is bound as an integer rather than text: the value is widened to long
        // here and read back with getInt in fetchByUuid.
        if (value.getShared() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getShared());
        }
        if (value.getType() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getType());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getThumbnail());
        }
        if (value.getObservedDate() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getObservedDate());
        }
        if (value.getOpacity() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getOpacity());
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getUpdated());
        }
        // Like shared, deleted goes in as an integer and comes back through getInt.
        if (value.getDeleted() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getDeleted());
        }
        if (value.getLayerId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getLayerId());
        }
        final String _tmp_1;
        // The photos field passes through the same converter as geoposition, and its place in the
        // column list puts it at index 29.
        _tmp_1 = __converters.writeToString(value.getPhotos());
        if (_tmp_1 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_1);
        }
        if (value.getMapFeatureTypeId() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getMapFeatureTypeId());
        }
        if (value.getWkt() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getWkt());
        }
        if (value.getImportedFromKml() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getImportedFromKml());
        }
        if (value.getScoutlookType() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getScoutlookType());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getCreated());
        }
        if (value.getGeometry() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getGeometry());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getTitle());
        }
        final String _tmp_2;
        // photoArray is the third and last field that goes through the converter, and it is bound
        // at index 37.
        _tmp_2 = __converters.writeToString(value.getPhotoArray());
        if (_tmp_2 == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, _tmp_2);
        }
        if (value.getLocalId() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getLocalId());
        }
        // shareLayerId fills the 39th and last placeholder. Adding a column means extending the
        // createQuery string, this binding sequence and the cursor mapping in fetchByUuid, all in
        // the same order.
        if (value.getShareLayerId() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getShareLayerId());
        }
      }
    };
    // Each handle call binds one entity through this adapter and runs the DELETE below.
    this.__deletionAdapterOfSharedMapObjectEntity = new EntityDeletionOrUpdateAdapter<SharedMapObjectEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the uuid decides which rows go: the statement removes every row whose uuid equals
        // the bound value.
        return "DELETE FROM `SharedMapObjects` WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SharedMapObjectEntity value) {
        // A null uuid is bound as NULL, and because uuid = NULL is never true in SQL, such an
        // entity deletes nothing and raises no error.
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
      }
    };
  }

  // This call suspends while the insert runs inside a transaction. Seen from Java, the returned
  // Object is either Unit or the coroutine suspension marker, as with any Kotlin suspend function.
  @Override
  public Object insert(final SharedMapObjectEntity sharedMapObject,
      final Continuation<? super Unit> continuation) {
    // Passing true tells CoroutinesRoom that this work runs as a transaction, so Room dispatches
    // it for transactional use.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful must come after the insert and before endTransaction. If the
        // insert throws, the finally block ends the transaction without that call and the write is
        // rolled back.
        __db.beginTransaction();
        try {
          // The insert binds all 39 fields of the entity and executes the statement once, and this
          // form of insert reports no row id to the caller.
          __insertionAdapterOfSharedMapObjectEntity.insert(sharedMapObject);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // This method removes the rows whose uuid matches the given entity's uuid. The count of affected
  // rows that handle returns is dropped, so this method tells the caller nothing about how many
  // rows were removed.
  @Override
  public Object delete(final SharedMapObjectEntity sharedMapObject,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Delete follows the same commit-or-roll-back pattern as insert, so a failure inside
        // handle leaves the table unchanged.
        __db.beginTransaction();
        try {
          // handle binds the entity's uuid and executes the DELETE.
          __deletionAdapterOfSharedMapObjectEntity.handle(sharedMapObject);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Returns the matching entity, or null when no row has this uuid. A null argument is bound as
  // NULL, matches no row and so also yields null.
  @Override
  public Object fetchByUuid(final String uuid,
      final Continuation<? super SharedMapObjectEntity> continuation) {
    // The argument is compared with the uuid column. LIMIT 1 means that when several rows
    // match, only one is returned, and without an ORDER BY it is not defined which one.
    final String _sql = "SELECT * FROM SharedMapObjects WHERE uuid = ? LIMIT 1";
    // This takes a query object with room for one argument from Room's shared pool. It must be
    // handed back through release, which the finally block inside the callable does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The argument is bound before the callable is built, so the query already holds its value
      // by the time the work is dispatched.
      _statement.bindString(_argIndex, uuid);
    }
    // CoroutinesRoom.execute calls cancel on this signal when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false means the read is not wrapped in a transaction, unlike insert and delete.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SharedMapObjectEntity>() {
      @Override
      public SharedMapObjectEntity call() throws Exception {
        // maybeCopy is false, so the rows are read from the cursor as it is returned rather than
        // from a copy.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // All 39 column positions are looked up by name before any row is read. If the table
          // lacks any one of them, getColumnIndexOrThrow throws and no entity is built.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final int _cursorIndexOfMigrated = CursorUtil.getColumnIndexOrThrow(_cursor, "migrated");
          final int _cursorIndexOfFillColor = CursorUtil.getColumnIndexOrThrow(_cursor, "fillColor");
          final int _cursorIndexOfYoutubeVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeVideo");
          final int _cursorIndexOfParentGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentGuid");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
          final int _cursorIndexOfHuntareaId = CursorUtil.getColumnIndexOrThrow(_cursor, "huntareaId");
          final int _cursorIndexOfDupe = CursorUtil.getColumnIndexOrThrow(_cursor, "dupe");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAuthorFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "authorFullname");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfGeoposition = CursorUtil.getColumnIndexOrThrow(_cursor, "geoposition");
          final int _cursorIndexOfFillOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "fillOpacity");
          final int _cursorIndexOfDupeSibling = CursorUtil.getColumnIndexOrThrow(_cursor, "dupeSibling");
          final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
          final int _cursorIndexOfAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidId");
          final int _cursorIndexOfScoutlookId = CursorUtil.getColumnIndexOrThrow(_cursor, "scoutlookId");
          final int _cursorIndexOfShared = CursorUtil.getColumnIndexOrThrow(_cursor, "shared");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfObservedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "observedDate");
          final int _cursorIndexOfOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "opacity");
          final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfLayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "layerId");
          final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
          final int _cursorIndexOfMapFeatureTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapFeatureTypeId");
          final int _cursorIndexOfWkt = CursorUtil.getColumnIndexOrThrow(_cursor, "wkt");
          final int _cursorIndexOfImportedFromKml = CursorUtil.getColumnIndexOrThrow(_cursor, "importedFromKml");
          final int _cursorIndexOfScoutlookType = CursorUtil.getColumnIndexOrThrow(_cursor, "scoutlookType");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "geometry");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfPhotoArray = CursorUtil.getColumnIndexOrThrow(_cursor, "photoArray");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfShareLayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLayerId");
          final SharedMapObjectEntity _result;
          // moveToFirst returns false on an empty result, which is how a uuid with no row turns
          // into a null return, and only the first row is ever read.
          if(_cursor.moveToFirst()) {
            final String _tmpUuid;
            // Every column follows the same rule: a SQL NULL becomes a Java null rather than
            // whatever the cursor would return for that type.
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            final String _tmpMigrated;
            if (_cursor.isNull(_cursorIndexOfMigrated)) {
              _tmpMigrated = null;
            } else {
              _tmpMigrated = _cursor.getString(_cursorIndexOfMigrated);
            }
            final String _tmpFillColor;
            if (_cursor.isNull(_cursorIndexOfFillColor)) {
              _tmpFillColor = null;
            } else {
              _tmpFillColor = _cursor.getString(_cursorIndexOfFillColor);
            }
            final String _tmpYoutubeVideo;
            if (_cursor.isNull(_cursorIndexOfYoutubeVideo)) {
              _tmpYoutubeVideo = null;
            } else {
              _tmpYoutubeVideo = _cursor.getString(_cursorIndexOfYoutubeVideo);
            }
            final String _tmpParentGuid;
            if (_cursor.isNull(_cursorIndexOfParentGuid)) {
              _tmpParentGuid = null;
            } else {
              _tmpParentGuid = _cursor.getString(_cursorIndexOfParentGuid);
            }
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpProfileId;
            if (_cursor.isNull(_cursorIndexOfProfileId)) {
              _tmpProfileId = null;
            } else {
              _tmpProfileId = _cursor.getString(_cursorIndexOfProfileId);
            }
            final String _tmpHuntareaId;
            if (_cursor.isNull(_cursorIndexOfHuntareaId)) {
              _tmpHuntareaId = null;
            } else {
              _tmpHuntareaId = _cursor.getString(_cursorIndexOfHuntareaId);
            }
            final String _tmpDupe;
            if (_cursor.isNull(_cursorIndexOfDupe)) {
              _tmpDupe = null;
            } else {
              _tmpDupe = _cursor.getString(_cursorIndexOfDupe);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpAuthorFullname;
            if (_cursor.isNull(_cursorIndexOfAuthorFullname)) {
              _tmpAuthorFullname = null;
            } else {
              _tmpAuthorFullname = _cursor.getString(_cursorIndexOfAuthorFullname);
            }
            final String _tmpGuid;
            if (_cursor.isNull(_cursorIndexOfGuid)) {
              _tmpGuid = null;
            } else {
              _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            }
            // The stored geoposition string, or null, is read first and then handed to
            // readFromString to rebuild the List<String> the entity takes. What a null string
            // turns into is decided by the converter.
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfGeoposition)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfGeoposition);
            }
            final List<String> _tmpGeoposition;
            _tmpGeoposition = __converters.readFromString(_tmp);
            final String _tmpFillOpacity;
            if (_cursor.isNull(_cursorIndexOfFillOpacity)) {
              _tmpFillOpacity = null;
            } else {
              _tmpFillOpacity = _cursor.getString(_cursorIndexOfFillOpacity);
            }
            final String _tmpDupeSibling;
            if (_cursor.isNull(_cursorIndexOfDupeSibling)) {
              _tmpDupeSibling = null;
            } else {
              _tmpDupeSibling = _cursor.getString(_cursorIndexOfDupeSibling);
            }
            final String _tmpArea;
            if (_cursor.isNull(_cursorIndexOfArea)) {
              _tmpArea = null;
            } else {
              _tmpArea = _cursor.getString(_cursorIndexOfArea);
            }
            final String _tmpAndroidId;
            if (_cursor.isNull(_cursorIndexOfAndroidId)) {
              _tmpAndroidId = null;
            } else {
              _tmpAndroidId = _cursor.getString(_cursorIndexOfAndroidId);
            }
            final String _tmpScoutlookId;
            if (_cursor.isNull(_cursorIndexOfScoutlookId)) {
              _tmpScoutlookId = null;
            } else {
              _tmpScoutlookId = _cursor.getString(_cursorIndexOfScoutlookId);
            }
            final Integer _tmpShared;
            // The isNull check matters here because getInt on a NULL column does not return a null
            // Integer. With the check, a NULL shared column stays null instead of becoming a
            // number.
            if (_cursor.isNull(_cursorIndexOfShared)) {
              _tmpShared = null;
            } else {
              _tmpShared = _cursor.getInt(_cursorIndexOfShared);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            }
            final String _tmpObservedDate;
            if (_cursor.isNull(_cursorIndexOfObservedDate)) {
              _tmpObservedDate = null;
            } else {
              _tmpObservedDate = _cursor.getString(_cursorIndexOfObservedDate);
            }
            final String _tmpOpacity;
            if (_cursor.isNull(_cursorIndexOfOpacity)) {
              _tmpOpacity = null;
            } else {
              _tmpOpacity = _cursor.getString(_cursorIndexOfOpacity);
            }
            final String _tmpUpdated;
            if (_cursor.isNull(_cursorIndexOfUpdated)) {
              _tmpUpdated = null;
            } else {
              _tmpUpdated = _cursor.getString(_cursorIndexOfUpdated);
            }
            final Integer _tmpDeleted;
            // The deleted column gets the same null handling as shared.
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmpDeleted = null;
            } else {
              _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
            }
            final String _tmpLayerId;
            if (_cursor.isNull(_cursorIndexOfLayerId)) {
              _tmpLayerId = null;
            } else {
              _tmpLayerId = _cursor.getString(_cursorIndexOfLayerId);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPhotos)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfPhotos);
            }
            final List<String> _tmpPhotos;
            // The photos field is rebuilt from its stored string in the same way as geoposition.
            _tmpPhotos = __converters.readFromString(_tmp_1);
            final String _tmpMapFeatureTypeId;
            if (_cursor.isNull(_cursorIndexOfMapFeatureTypeId)) {
              _tmpMapFeatureTypeId = null;
            } else {
              _tmpMapFeatureTypeId = _cursor.getString(_cursorIndexOfMapFeatureTypeId);
            }
            final String _tmpWkt;
            if (_cursor.isNull(_cursorIndexOfWkt)) {
              _tmpWkt = null;
            } else {
              _tmpWkt = _cursor.getString(_cursorIndexOfWkt);
            }
            final String _tmpImportedFromKml;
            if (_cursor.isNull(_cursorIndexOfImportedFromKml)) {
              _tmpImportedFromKml = null;
            } else {
              _tmpImportedFromKml = _cursor.getString(_cursorIndexOfImportedFromKml);
            }
            final String _tmpScoutlookType;
            if (_cursor.isNull(_cursorIndexOfScoutlookType)) {
              _tmpScoutlookType = null;
            } else {
              _tmpScoutlookType = _cursor.getString(_cursorIndexOfScoutlookType);
            }
            final String _tmpCreated;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmpCreated = null;
            } else {
              _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
            }
            final String _tmpGeometry;
            if (_cursor.isNull(_cursorIndexOfGeometry)) {
              _tmpGeometry = null;
            } else {
              _tmpGeometry = _cursor.getString(_cursorIndexOfGeometry);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfPhotoArray)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfPhotoArray);
            }
            final List<String> _tmpPhotoArray;
            // photoArray, the last field that goes through the converter, is rebuilt in the same
            // way.
            _tmpPhotoArray = __converters.readFromString(_tmp_2);
            final String _tmpLocalId;
            if (_cursor.isNull(_cursorIndexOfLocalId)) {
              _tmpLocalId = null;
            } else {
              _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
            }
            final String _tmpShareLayerId;
            if (_cursor.isNull(_cursorIndexOfShareLayerId)) {
              _tmpShareLayerId = null;
            } else {
              _tmpShareLayerId = _cursor.getString(_cursorIndexOfShareLayerId);
            }
            // The constructor arguments are positional, so their order must match the
            // SharedMapObjectEntity constructor, and here they follow the same order as the
            // insert's column list. Swapping two of them would silently exchange the values of
            // fields that share a type.
            _result = new SharedMapObjectEntity(_tmpUuid,_tmpComment,_tmpMigrated,_tmpFillColor,_tmpYoutubeVideo,_tmpParentGuid,_tmpColor,_tmpPhoto,_tmpProfileId,_tmpHuntareaId,_tmpDupe,_tmpId,_tmpAuthorFullname,_tmpGuid,_tmpGeoposition,_tmpFillOpacity,_tmpDupeSibling,_tmpArea,_tmpAndroidId,_tmpScoutlookId,_tmpShared,_tmpType,_tmpThumbnail,_tmpObservedDate,_tmpOpacity,_tmpUpdated,_tmpDeleted,_tmpLayerId,_tmpPhotos,_tmpMapFeatureTypeId,_tmpWkt,_tmpImportedFromKml,_tmpScoutlookType,_tmpCreated,_tmpGeometry,_tmpTitle,_tmpPhotoArray,_tmpLocalId,_tmpShareLayerId);
          } else {
            // When no row matches, the suspend call completes with null.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released whether the mapping succeeds or
          // throws. After release the query object can be handed to another query, so it must not
          // be used again.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // The empty list means no converter classes have to be supplied to the database from outside,
  // since Converters is created directly in the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
