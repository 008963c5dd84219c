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
import com.draronor.core.data.model.maps.Tags;
import com.draronor.core.data.model.maps.TileLayerItem;
import com.draronor.core.data.model.maps.ZRange;
import com.draronor.core.data.room.Converters;
import com.draronor.core.data.room.entity.MapItemEntity;
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct;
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
public final class MapItemsDao_Impl implements MapItemsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MapItemEntity> __insertionAdapterOfMapItemEntity;

  private final Converters __converters = new Converters();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MapItemsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMapItemEntity = new EntityInsertionAdapter<MapItemEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `MapItemEntity` (`id`,`title`,`description`,`img`,`label`,`promoTag`,`requiresProductId`,`isActiveFor`,`queryUrl`,`sdkMapType`,`tileLayers`,`params`,`tags_ka`,`tags_ga`,`zRange_min`,`zRange_max`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MapItemEntity entity) {
        statement.bindLong(1, entity.getId());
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
        if (entity.getImg() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getImg());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLabel());
        }
        if (entity.getPromoTag() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPromoTag());
        }
        final String _tmp = __converters.writeProductIdsToString(entity.getRequiresProductId());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        final String _tmp_1 = __converters.writeProductIdsToString(entity.isActiveFor());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
        if (entity.getQueryUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getQueryUrl());
        }
        if (entity.getSdkMapType() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSdkMapType());
        }
        final String _tmp_2 = __converters.writeToStringFromTileLayerList(entity.getTileLayers());
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_2);
        }
        if (entity.getParams() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getParams());
        }
        final Tags _tmpTags = entity.getTags();
        if (_tmpTags != null) {
          if (_tmpTags.getKa() == null) {
            statement.bindNull(13);
          } else {
            statement.bindString(13, _tmpTags.getKa());
          }
          if (_tmpTags.getGa() == null) {
            statement.bindNull(14);
          } else {
            statement.bindString(14, _tmpTags.getGa());
          }
        } else {
          statement.bindNull(13);
          statement.bindNull(14);
        }
        final ZRange _tmpZRange = entity.getZRange();
        statement.bindLong(15, _tmpZRange.getMin());
        statement.bindLong(16, _tmpZRange.getMax());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM MapItemEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<MapItemEntity> mapItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMapItemEntity.insert(mapItems);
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
  public LiveData<List<MapItemEntity>> getMapItemsLiveData() {
    final String _sql = "SELECT * FROM MapItemEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"MapItemEntity"}, false, new Callable<List<MapItemEntity>>() {
      @Override
      @Nullable
      public List<MapItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfPromoTag = CursorUtil.getColumnIndexOrThrow(_cursor, "promoTag");
          final int _cursorIndexOfRequiresProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "requiresProductId");
          final int _cursorIndexOfIsActiveFor = CursorUtil.getColumnIndexOrThrow(_cursor, "isActiveFor");
          final int _cursorIndexOfQueryUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "queryUrl");
          final int _cursorIndexOfSdkMapType = CursorUtil.getColumnIndexOrThrow(_cursor, "sdkMapType");
          final int _cursorIndexOfTileLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "tileLayers");
          final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
          final int _cursorIndexOfKa = CursorUtil.getColumnIndexOrThrow(_cursor, "tags_ka");
          final int _cursorIndexOfGa = CursorUtil.getColumnIndexOrThrow(_cursor, "tags_ga");
          final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "zRange_min");
          final int _cursorIndexOfMax = CursorUtil.getColumnIndexOrThrow(_cursor, "zRange_max");
          final List<MapItemEntity> _result = new ArrayList<MapItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MapItemEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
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
            final String _tmpImg;
            if (_cursor.isNull(_cursorIndexOfImg)) {
              _tmpImg = null;
            } else {
              _tmpImg = _cursor.getString(_cursorIndexOfImg);
            }
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            }
            final String _tmpPromoTag;
            if (_cursor.isNull(_cursorIndexOfPromoTag)) {
              _tmpPromoTag = null;
            } else {
              _tmpPromoTag = _cursor.getString(_cursorIndexOfPromoTag);
            }
            final List<SubscriptionProduct> _tmpRequiresProductId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfRequiresProductId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfRequiresProductId);
            }
            _tmpRequiresProductId = __converters.readFromStringToSubscriptionProduct(_tmp);
            final List<SubscriptionProduct> _tmpIsActiveFor;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsActiveFor)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfIsActiveFor);
            }
            _tmpIsActiveFor = __converters.readFromStringToSubscriptionProduct(_tmp_1);
            final String _tmpQueryUrl;
            if (_cursor.isNull(_cursorIndexOfQueryUrl)) {
              _tmpQueryUrl = null;
            } else {
              _tmpQueryUrl = _cursor.getString(_cursorIndexOfQueryUrl);
            }
            final String _tmpSdkMapType;
            if (_cursor.isNull(_cursorIndexOfSdkMapType)) {
              _tmpSdkMapType = null;
            } else {
              _tmpSdkMapType = _cursor.getString(_cursorIndexOfSdkMapType);
            }
            final List<TileLayerItem> _tmpTileLayers;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTileLayers)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfTileLayers);
            }
            _tmpTileLayers = __converters.readFromStringToTileLayerList(_tmp_2);
            final String _tmpParams;
            if (_cursor.isNull(_cursorIndexOfParams)) {
              _tmpParams = null;
            } else {
              _tmpParams = _cursor.getString(_cursorIndexOfParams);
            }
            final Tags _tmpTags;
            if (!(_cursor.isNull(_cursorIndexOfKa) && _cursor.isNull(_cursorIndexOfGa))) {
              final String _tmpKa;
              if (_cursor.isNull(_cursorIndexOfKa)) {
                _tmpKa = null;
              } else {
                _tmpKa = _cursor.getString(_cursorIndexOfKa);
              }
              final String _tmpGa;
              if (_cursor.isNull(_cursorIndexOfGa)) {
                _tmpGa = null;
              } else {
                _tmpGa = _cursor.getString(_cursorIndexOfGa);
              }
              _tmpTags = new Tags(_tmpKa,_tmpGa);
            } else {
              _tmpTags = null;
            }
            final ZRange _tmpZRange;
            final int _tmpMin;
            _tmpMin = _cursor.getInt(_cursorIndexOfMin);
            final int _tmpMax;
            _tmpMax = _cursor.getInt(_cursorIndexOfMax);
            _tmpZRange = new ZRange(_tmpMin,_tmpMax);
            _item = new MapItemEntity(_tmpId,_tmpTitle,_tmpDescription,_tmpTags,_tmpImg,_tmpLabel,_tmpPromoTag,_tmpRequiresProductId,_tmpIsActiveFor,_tmpQueryUrl,_tmpSdkMapType,_tmpZRange,_tmpTileLayers,_tmpParams);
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
  public List<MapItemEntity> getMapItems() {
    final String _sql = "SELECT * FROM MapItemEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfPromoTag = CursorUtil.getColumnIndexOrThrow(_cursor, "promoTag");
      final int _cursorIndexOfRequiresProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "requiresProductId");
      final int _cursorIndexOfIsActiveFor = CursorUtil.getColumnIndexOrThrow(_cursor, "isActiveFor");
      final int _cursorIndexOfQueryUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "queryUrl");
      final int _cursorIndexOfSdkMapType = CursorUtil.getColumnIndexOrThrow(_cursor, "sdkMapType");
      final int _cursorIndexOfTileLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "tileLayers");
      final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
      final int _cursorIndexOfKa = CursorUtil.getColumnIndexOrThrow(_cursor, "tags_ka");
      final int _cursorIndexOfGa = CursorUtil.getColumnIndexOrThrow(_cursor, "tags_ga");
      final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "zRange_min");
      final int _cursorIndexOfMax = CursorUtil.getColumnIndexOrThrow(_cursor, "zRange_max");
      final List<MapItemEntity> _result = new ArrayList<MapItemEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MapItemEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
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
        final String _tmpImg;
        if (_cursor.isNull(_cursorIndexOfImg)) {
          _tmpImg = null;
        } else {
          _tmpImg = _cursor.getString(_cursorIndexOfImg);
        }
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        final String _tmpPromoTag;
        if (_cursor.isNull(_cursorIndexOfPromoTag)) {
          _tmpPromoTag = null;
        } else {
          _tmpPromoTag = _cursor.getString(_cursorIndexOfPromoTag);
        }
        final List<SubscriptionProduct> _tmpRequiresProductId;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRequiresProductId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRequiresProductId);
        }
        _tmpRequiresProductId = __converters.readFromStringToSubscriptionProduct(_tmp);
        final List<SubscriptionProduct> _tmpIsActiveFor;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsActiveFor)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfIsActiveFor);
        }
        _tmpIsActiveFor = __converters.readFromStringToSubscriptionProduct(_tmp_1);
        final String _tmpQueryUrl;
        if (_cursor.isNull(_cursorIndexOfQueryUrl)) {
          _tmpQueryUrl = null;
        } else {
          _tmpQueryUrl = _cursor.getString(_cursorIndexOfQueryUrl);
        }
        final String _tmpSdkMapType;
        if (_cursor.isNull(_cursorIndexOfSdkMapType)) {
          _tmpSdkMapType = null;
        } else {
          _tmpSdkMapType = _cursor.getString(_cursorIndexOfSdkMapType);
        }
        final List<TileLayerItem> _tmpTileLayers;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTileLayers)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfTileLayers);
        }
        _tmpTileLayers = __converters.readFromStringToTileLayerList(_tmp_2);
        final String _tmpParams;
        if (_cursor.isNull(_cursorIndexOfParams)) {
          _tmpParams = null;
        } else {
          _tmpParams = _cursor.getString(_cursorIndexOfParams);
        }
        final Tags _tmpTags;
        if (!(_cursor.isNull(_cursorIndexOfKa) && _cursor.isNull(_cursorIndexOfGa))) {
          final String _tmpKa;
          if (_cursor.isNull(_cursorIndexOfKa)) {
            _tmpKa = null;
          } else {
            _tmpKa = _cursor.getString(_cursorIndexOfKa);
          }
          final String _tmpGa;
          if (_cursor.isNull(_cursorIndexOfGa)) {
            _tmpGa = null;
          } else {
            _tmpGa = _cursor.getString(_cursorIndexOfGa);
          }
          _tmpTags = new Tags(_tmpKa,_tmpGa);
        } else {
          _tmpTags = null;
        }
        final ZRange _tmpZRange;
        final int _tmpMin;
        _tmpMin = _cursor.getInt(_cursorIndexOfMin);
        final int _tmpMax;
        _tmpMax = _cursor.getInt(_cursorIndexOfMax);
        _tmpZRange = new ZRange(_tmpMin,_tmpMax);
        _item = new MapItemEntity(_tmpId,_tmpTitle,_tmpDescription,_tmpTags,_tmpImg,_tmpLabel,_tmpPromoTag,_tmpRequiresProductId,_tmpIsActiveFor,_tmpQueryUrl,_tmpSdkMapType,_tmpZRange,_tmpTileLayers,_tmpParams);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
