/*
 * Stores weather overlay definitions and tracks which of them are selected through a 0/1 selected
 * column. Inserts bind nullable fields, writing Booleans as 1 or 0 and keeping NULL as NULL. Five
 * single-purpose statements either delete all rows or change the selected flag, each in its own
 * transaction. The two queries return LiveData that the invalidation tracker re-runs whenever the
 * WeatherOverlayEntity table changes, so writes made through the other methods reach observers
 * without a manual reload. Resetting to defaults takes deselectAllOverlays followed by
 * setOverlayToDefaults, because the latter only turns flags on.
 */
package com.draronor.core.data.room.dao;

import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draronor.core.data.room.entity.WeatherOverlayEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class WeatherOverlayDao_Impl implements WeatherOverlayDao {
  private final RoomDatabase db;

  /**
   * Binds and runs the INSERT OR REPLACE statement for each overlay; reused by every insert call.
   */
  private final EntityInsertionAdapter<WeatherOverlayEntity> __insertionAdapterOfWeatherOverlayEntity;

  /**
   * Each SharedSQLiteStatement field below holds one fixed statement that is acquired, run and
   * released per call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteWeatherOverlays;

  private final SharedSQLiteStatement __preparedStmtOfSetOverlayToSelected;

  private final SharedSQLiteStatement __preparedStmtOfSetOverlayToUnselected;

  private final SharedSQLiteStatement __preparedStmtOfDeselectAllOverlays;

  private final SharedSQLiteStatement __preparedStmtOfSetOverlayToDefaults;

  /**
   * Builds the adapter and the five shared statements against the given database without running
   * any SQL.
   */
  public WeatherOverlayDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfWeatherOverlayEntity = new EntityInsertionAdapter<WeatherOverlayEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting an overlay whose key already exists replaces the old row
        // instead of failing.
        return "INSERT OR REPLACE INTO `WeatherOverlayEntity` (`weatherOverlayId`,`label`,`subLabel`,`zIndex`,`defaultOn`,`type`,`selected`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeatherOverlayEntity value) {
        // The id is a nullable Integer here, so it is null-checked before bindLong, which needs a
        // primitive.
        if (value.getWeatherOverlayId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getWeatherOverlayId());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabel());
        }
        if (value.getSubLabel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubLabel());
        }
        if (value.getZIndex() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getZIndex());
        }
        final Integer _tmp;
        // Booleans become 1 or 0 and null stays NULL; e.g. defaultOn true binds 1, so
        // setOverlayToDefaults matches that row, while NULL never matches defaultOn = 1.
        if (value.getDefaultOn() == null) {
          _tmp = null;
        } else {
          // Unboxing happens only after the null check, so a null Boolean cannot throw here.
          _tmp = value.getDefaultOn() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getType());
        }
        final Integer _tmp_1;
        // Same mapping for selected; a row inserted with a null selected value is left out of
        // getSelectedOverlays until setOverlayToSelected writes 1.
        if (value.getSelected() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getSelected() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteWeatherOverlays = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every overlay row is removed.
        final String _query = "DELETE FROM WeatherOverlayEntity";
        return _query;
      }
    };
    this.__preparedStmtOfSetOverlayToSelected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches one overlay by id; an unknown id updates zero rows without error.
        final String _query = "UPDATE WeatherOverlayEntity SET selected = 1 WHERE weatherOverlayId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetOverlayToUnselected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE WeatherOverlayEntity SET selected = 0 WHERE weatherOverlayId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeselectAllOverlays = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the flag on every row, including rows whose selected value was NULL.
        final String _query = "UPDATE WeatherOverlayEntity SET selected = 0";
        return _query;
      }
    };
    this.__preparedStmtOfSetOverlayToDefaults = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only sets flags to 1; e.g. with overlay 3 selected and not default-on, it stays selected
        // unless deselectAllOverlays ran first.
        final String _query = "UPDATE WeatherOverlayEntity SET selected = 1 WHERE defaultOn = 1";
        return _query;
      }
    };
  }

  @Override
  public void insert(final WeatherOverlayEntity... data) {
    // Throws if called from a suspending transaction, before any transaction is opened.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // All overlays in the varargs array are written in one transaction, so an exception leaves
      // none of them committed.
      __insertionAdapterOfWeatherOverlayEntity.insert(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteWeatherOverlays() {
    db.assertNotSuspendingTransaction();
    // The statement has no parameters, so nothing is bound before it runs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWeatherOverlays.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Released in finally after endTransaction so the shared statement is returned even when the
      // delete throws.
      __preparedStmtOfDeleteWeatherOverlays.release(_stmt);
    }
  }

  @Override
  public void setOverlayToSelected(final int weatherOverlayId) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetOverlayToSelected.acquire();
    int _argIndex = 1;
    // The int id is bound as a long at the single parameter position.
    _stmt.bindLong(_argIndex, weatherOverlayId);
    db.beginTransaction();
    try {
      // The updated-row count is not checked, so a missing id passes silently.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfSetOverlayToSelected.release(_stmt);
    }
  }

  @Override
  public void setOverlayToUnselected(final int weatherOverlayId) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetOverlayToUnselected.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, weatherOverlayId);
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Returning the statement in finally keeps it available for the next call even after a
      // failure.
      __preparedStmtOfSetOverlayToUnselected.release(_stmt);
    }
  }

  @Override
  public void deselectAllOverlays() {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeselectAllOverlays.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Paired with the acquire above; skipping the release would leave the shared statement
      // checked out.
      __preparedStmtOfDeselectAllOverlays.release(_stmt);
    }
  }

  @Override
  public void setOverlayToDefaults() {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetOverlayToDefaults.acquire();
    db.beginTransaction();
    try {
      // Runs apart from deselectAllOverlays; the two calls are separate transactions, not one.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfSetOverlayToDefaults.release(_stmt);
    }
  }

  @Override
  public LiveData<List<WeatherOverlayEntity>> getWeatherOverlays() {
    // No ORDER BY, so row order is whatever SQLite returns; callers that need a sort must apply
    // one.
    final String _sql = "SELECT * FROM WeatherOverlayEntity";
    // The 0 is the number of bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the WeatherOverlayEntity table and re-runs the callable when it is invalidated while
    // observed; false runs the query without wrapping it in a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"WeatherOverlayEntity"}, false, new Callable<List<WeatherOverlayEntity>>() {
      @Override
      @Nullable
      public List<WeatherOverlayEntity> call() throws Exception {
        // The same pooled query object is reused on every re-run, which is why it is not released
        // inside call.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfWeatherOverlayId = CursorUtil.getColumnIndexOrThrow(_cursor, "weatherOverlayId");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfSubLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "subLabel");
          final int _cursorIndexOfZIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "zIndex");
          final int _cursorIndexOfDefaultOn = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultOn");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          final List<WeatherOverlayEntity> _result = new ArrayList<WeatherOverlayEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WeatherOverlayEntity _item;
            final Integer _tmpWeatherOverlayId;
            // Each nullable column is checked with isNull first, so NULL becomes null rather than
            // 0.
            if (_cursor.isNull(_cursorIndexOfWeatherOverlayId)) {
              _tmpWeatherOverlayId = null;
            } else {
              _tmpWeatherOverlayId = _cursor.getInt(_cursorIndexOfWeatherOverlayId);
            }
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            }
            final String _tmpSubLabel;
            if (_cursor.isNull(_cursorIndexOfSubLabel)) {
              _tmpSubLabel = null;
            } else {
              _tmpSubLabel = _cursor.getString(_cursorIndexOfSubLabel);
            }
            final Integer _tmpZIndex;
            if (_cursor.isNull(_cursorIndexOfZIndex)) {
              _tmpZIndex = null;
            } else {
              _tmpZIndex = _cursor.getInt(_cursorIndexOfZIndex);
            }
            final Boolean _tmpDefaultOn;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDefaultOn)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDefaultOn);
            }
            if (_tmp == null) {
              _tmpDefaultOn = null;
            } else {
              // Any nonzero value reads as true and 0 as false; e.g. a stored 1 gives true.
              _tmpDefaultOn = _tmp != 0;
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final Boolean _tmpSelected;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSelected)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
            }
            if (_tmp_1 == null) {
              _tmpSelected = null;
            } else {
              _tmpSelected = _tmp_1 != 0;
            }
            // Arguments follow the entity constructor's order and must change with it.
            _item = new WeatherOverlayEntity(_tmpWeatherOverlayId,_tmpLabel,_tmpSubLabel,_tmpZIndex,_tmpDefaultOn,_tmpType,_tmpSelected);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, while the query object stays alive for the next
          // refresh.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when this callable is finalized, since every refresh needs it
        // until then.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<WeatherOverlayEntity>> getSelectedOverlays() {
    // Only rows storing exactly 1 are returned; rows with 0 or NULL are left out.
    final String _sql = "SELECT * FROM WeatherOverlayEntity WHERE selected = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes the same table, so each select, deselect or defaults update re-runs this query for
    // active observers.
    return db.getInvalidationTracker().createLiveData(new String[]{"WeatherOverlayEntity"}, false, new Callable<List<WeatherOverlayEntity>>() {
      @Override
      @Nullable
      public List<WeatherOverlayEntity> call() throws Exception {
        // Reuses the pooled query on every refresh, the same as getWeatherOverlays.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfWeatherOverlayId = CursorUtil.getColumnIndexOrThrow(_cursor, "weatherOverlayId");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfSubLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "subLabel");
          final int _cursorIndexOfZIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "zIndex");
          final int _cursorIndexOfDefaultOn = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultOn");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          final List<WeatherOverlayEntity> _result = new ArrayList<WeatherOverlayEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WeatherOverlayEntity _item;
            final Integer _tmpWeatherOverlayId;
            if (_cursor.isNull(_cursorIndexOfWeatherOverlayId)) {
              _tmpWeatherOverlayId = null;
            } else {
              _tmpWeatherOverlayId = _cursor.getInt(_cursorIndexOfWeatherOverlayId);
            }
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            }
            final String _tmpSubLabel;
            if (_cursor.isNull(_cursorIndexOfSubLabel)) {
              _tmpSubLabel = null;
            } else {
              _tmpSubLabel = _cursor.getString(_cursorIndexOfSubLabel);
            }
            final Integer _tmpZIndex;
            if (_cursor.isNull(_cursorIndexOfZIndex)) {
              _tmpZIndex = null;
            } else {
              _tmpZIndex = _cursor.getInt(_cursorIndexOfZIndex);
            }
            final Boolean _tmpDefaultOn;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDefaultOn)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDefaultOn);
            }
            if (_tmp == null) {
              _tmpDefaultOn = null;
            } else {
              _tmpDefaultOn = _tmp != 0;
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final Boolean _tmpSelected;
            final Integer _tmp_1;
            // A NULL selected value stays null here, though the WHERE clause already excludes such
            // rows.
            if (_cursor.isNull(_cursorIndexOfSelected)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
            }
            if (_tmp_1 == null) {
              _tmpSelected = null;
            } else {
              _tmpSelected = _tmp_1 != 0;
            }
            // Builds each entity with the same argument order as getWeatherOverlays.
            _item = new WeatherOverlayEntity(_tmpWeatherOverlayId,_tmpLabel,_tmpSubLabel,_tmpZIndex,_tmpDefaultOn,_tmpType,_tmpSelected);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed even if reading a row throws, so each refresh leaves no cursor open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only at finalization, because the LiveData can call the callable again at any
        // time before then.
        _statement.release();
      }
    });
  }

  /**
   * Returns the shared immutable empty list, so callers cannot add to it.
   */
  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
