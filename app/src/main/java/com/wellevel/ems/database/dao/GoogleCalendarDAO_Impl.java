/*
 * Stores, updates, deletes and reads GoogleCalendarEntity rows in the googleCalendar table of a
 * Room database. The constructor builds four entity adapters and two reusable statements once, and
 * each public method either wraps one of them in a transaction or runs a read query and maps the
 * cursor rows back into entities. The two insert paths differ only in their conflict clause:
 * insert uses INSERT OR ABORT, so a duplicate key throws, and insertOrUpdate uses INSERT OR
 * REPLACE, so a duplicate key replaces the stored row. Every write commits only if
 * setTransactionSuccessful runs before endTransaction. An exception skips that call, so the
 * transaction rolls back. Shared statements are acquired before the work and released in finally
 * so they can be reused.
 */
package com.wellevel.ems.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.wellevel.ems.database.entity.GoogleCalendarEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the database and the prepared adapters for the life of the DAO; all six helpers are built
 * in the constructor and are never reassigned.
 */
public class GoogleCalendarDAO_Impl extends GoogleCalendarDAO {
  /**
   * Database used to open every transaction and to run every read query in this class.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter with ABORT on conflict; both insert overloads use it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfGoogleCalendarEntity;

  /**
   * Insert adapter with REPLACE on conflict; both insertOrUpdate overloads use it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfGoogleCalendarEntity_1;

  /**
   * Deletes by the id column alone, so no other field of the passed entity affects which row is
   * removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGoogleCalendarEntity;

  /**
   * Update adapter that sets all 17 columns and then matches the row by id, which is bound a
   * second time as the 18th parameter.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGoogleCalendarEntity;

  /**
   * Reusable statement behind updateConfig, which changes only colorId and selected.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateConfig;

  /**
   * Reusable statement behind deleteAll; it removes only the rows of one account, not the whole
   * table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GoogleCalendarDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Parameter index n binds the n-th column in the column list, so adding or reordering a column
    // means changing this list, both insert adapters, the update adapter and the cursor mapping in
    // selectAll together.
    this.__insertionAdapterOfGoogleCalendarEntity = new EntityInsertionAdapter<GoogleCalendarEntity>(__db) {
      public String createQuery() {
        return "INSERT OR ABORT INTO `googleCalendar`(`id`,`accountName`,`summary`,`primary`,`selected`,`description`,`accessRole`,`backgroundColor`,`colorId`,`deleted`,`etag`,`foregroundColor`,`hidden`,`kind`,`location`,`summaryOverride`,`timeZone`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, GoogleCalendarEntity value) {
        // bindString cannot take null, so every nullable string is checked and written as SQL NULL
        // instead.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAccountName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountName());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSummary());
        }
        // Booleans are stored as integers, for example primary true binds 1 and false binds 0;
        // selectAll reads any nonzero value back as true.
        final int _tmp;
        _tmp = value.isPrimary() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSelected() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getAccessRole() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAccessRole());
        }
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBackgroundColor());
        }
        if (value.getColorId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getColorId());
        }
        final int _tmp_2;
        _tmp_2 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        if (value.getEtag() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEtag());
        }
        if (value.getForegroundColor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getForegroundColor());
        }
        final int _tmp_3;
        _tmp_3 = value.isHidden() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        if (value.getKind() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getKind());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLocation());
        }
        if (value.getSummaryOverride() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSummaryOverride());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTimeZone());
        }
      }
    };
    // Binds exactly like the abort adapter above; only the conflict clause in the SQL differs.
    // REPLACE removes the existing row with the same key and writes the new one, so every column
    // takes the entity's value.
    this.__insertionAdapterOfGoogleCalendarEntity_1 = new EntityInsertionAdapter<GoogleCalendarEntity>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `googleCalendar`(`id`,`accountName`,`summary`,`primary`,`selected`,`description`,`accessRole`,`backgroundColor`,`colorId`,`deleted`,`etag`,`foregroundColor`,`hidden`,`kind`,`location`,`summaryOverride`,`timeZone`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, GoogleCalendarEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAccountName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountName());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSummary());
        }
        final int _tmp;
        _tmp = value.isPrimary() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSelected() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getAccessRole() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAccessRole());
        }
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBackgroundColor());
        }
        if (value.getColorId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getColorId());
        }
        final int _tmp_2;
        _tmp_2 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        if (value.getEtag() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEtag());
        }
        if (value.getForegroundColor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getForegroundColor());
        }
        final int _tmp_3;
        _tmp_3 = value.isHidden() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        if (value.getKind() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getKind());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLocation());
        }
        if (value.getSummaryOverride() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSummaryOverride());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTimeZone());
        }
      }
    };
    // Only the id is bound, which matches the single placeholder in the DELETE statement.
    this.__deletionAdapterOfGoogleCalendarEntity = new EntityDeletionOrUpdateAdapter<GoogleCalendarEntity>(__db) {
      public String createQuery() {
        return "DELETE FROM `googleCalendar` WHERE `id` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, GoogleCalendarEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // ABORT on conflict means a constraint violation fails the whole update call instead of
    // skipping the row.
    this.__updateAdapterOfGoogleCalendarEntity = new EntityDeletionOrUpdateAdapter<GoogleCalendarEntity>(__db) {
      public String createQuery() {
        return "UPDATE OR ABORT `googleCalendar` SET `id` = ?,`accountName` = ?,`summary` = ?,`primary` = ?,`selected` = ?,`description` = ?,`accessRole` = ?,`backgroundColor` = ?,`colorId` = ?,`deleted` = ?,`etag` = ?,`foregroundColor` = ?,`hidden` = ?,`kind` = ?,`location` = ?,`summaryOverride` = ?,`timeZone` = ? WHERE `id` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, GoogleCalendarEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAccountName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountName());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSummary());
        }
        final int _tmp;
        _tmp = value.isPrimary() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSelected() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getAccessRole() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAccessRole());
        }
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBackgroundColor());
        }
        if (value.getColorId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getColorId());
        }
        final int _tmp_2;
        _tmp_2 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        if (value.getEtag() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEtag());
        }
        if (value.getForegroundColor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getForegroundColor());
        }
        final int _tmp_3;
        _tmp_3 = value.isHidden() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        if (value.getKind() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getKind());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLocation());
        }
        if (value.getSummaryOverride() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSummaryOverride());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTimeZone());
        }
        // Index 18 fills the WHERE clause. Because index 1 sets id to the same value, the key
        // never changes. If id is null, the condition id = NULL is never true in SQL, so no row is
        // updated.
        if (value.getId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getId());
        }
      }
    };
    // The placeholders run colorId, selected, id, an order that differs from the parameter order
    // of updateConfig.
    this.__preparedStmtOfUpdateConfig = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "UPDATE googleCalendar SET colorId = ?, selected = ? WHERE id = ?";
        return _query;
      }
    };
    // A null account binds NULL, and accountName = NULL matches no row, so nothing is deleted in
    // that case.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "DELETE FROM googleCalendar WHERE accountName = ?";
        return _query;
      }
    };
  }

  /**
   * If a row with the same id already exists, the insert fails, the transaction rolls back and the
   * exception reaches the caller.
   */
  @Override
  public void insert(GoogleCalendarEntity data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfGoogleCalendarEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All entities go in one transaction, so a single conflicting id rolls back every row of the
   * list, including those inserted before it.
   */
  @Override
  public void insert(List<GoogleCalendarEntity> data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfGoogleCalendarEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes the entity whether or not its id exists; an existing row is replaced by the full new
   * set of values.
   */
  @Override
  public void insertOrUpdate(GoogleCalendarEntity data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfGoogleCalendarEntity_1.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The list is replaced row by row inside one transaction, so a failure part way leaves none of
   * the list applied.
   */
  @Override
  public void insertOrUpdate(List<GoogleCalendarEntity> data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfGoogleCalendarEntity_1.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose id equals the entity's id; if no row matches, nothing changes and no
   * error is raised.
   */
  @Override
  public void delete(GoogleCalendarEntity data) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfGoogleCalendarEntity.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple deletes each entity by id within the one transaction opened here.
   */
  @Override
  public void delete(List<GoogleCalendarEntity> data) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfGoogleCalendarEntity.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A row is changed only if its id already exists; an unknown id leaves the table as it was,
   * unlike insertOrUpdate, which would add it.
   */
  @Override
  public void update(GoogleCalendarEntity data) {
    __db.beginTransaction();
    try {
      __updateAdapterOfGoogleCalendarEntity.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Every entity in the list is updated by id in one transaction, so a constraint failure on any
   * of them rolls back them all.
   */
  @Override
  public void update(List<GoogleCalendarEntity> data) {
    __db.beginTransaction();
    try {
      __updateAdapterOfGoogleCalendarEntity.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The statement is acquired before the transaction begins and released after it ends, so it
   * returns to the shared pool on both success and failure.
   */
  @Override
  public void updateConfig(String id, String colorId, boolean selected) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateConfig.acquire();
    __db.beginTransaction();
    try {
      // Indexes follow the SQL order, not the parameter order: for example, updateConfig("a", "5",
      // true) binds "5" to 1, 1 to 2 and "a" to 3.
      int _argIndex = 1;
      if (colorId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, colorId);
      }
      _argIndex = 2;
      final int _tmp;
      _tmp = selected ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 3;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // The count of changed rows is not returned, so callers cannot tell whether the id matched
      // any row.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction so the statement is not reused while its transaction is
      // still open.
      __preparedStmtOfUpdateConfig.release(_stmt);
    }
  }

  /**
   * Returns the number of rows removed for the account, for example 0 when the account has no rows
   * or the argument is null.
   */
  @Override
  public int deleteAll(String accountName) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (accountName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, accountName);
      }
      // The result is taken before the commit call; the finally block still ends the transaction
      // before the value reaches the caller.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * The boolean is converted to the same 1 or 0 encoding that the adapters store, so the
   * comparison in SQL matches. The result is an empty list when no row matches.
   */
  @Override
  public List<String> selectAllCalendarIds(boolean selected) {
    final String _sql = "SELECT id FROM googleCalendar WHERE selected = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = selected ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Read queries run without an explicit transaction, unlike the write methods above.
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Index 0 is safe because the query selects only the id column.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even if reading a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every calendar stored for the account as new entity objects; a null account matches
   * nothing and yields an empty list.
   */
  @Override
  public List<GoogleCalendarEntity> selectAll(String accountName) {
    final String _sql = "SELECT * FROM googleCalendar WHERE accountName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before the loop. getColumnIndexOrThrow throws
      // if the table lacks one of these columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("accountName");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
      final int _cursorIndexOfPrimary = _cursor.getColumnIndexOrThrow("primary");
      final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfAccessRole = _cursor.getColumnIndexOrThrow("accessRole");
      final int _cursorIndexOfBackgroundColor = _cursor.getColumnIndexOrThrow("backgroundColor");
      final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("colorId");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
      final int _cursorIndexOfEtag = _cursor.getColumnIndexOrThrow("etag");
      final int _cursorIndexOfForegroundColor = _cursor.getColumnIndexOrThrow("foregroundColor");
      final int _cursorIndexOfHidden = _cursor.getColumnIndexOrThrow("hidden");
      final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("kind");
      final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("location");
      final int _cursorIndexOfSummaryOverride = _cursor.getColumnIndexOrThrow("summaryOverride");
      final int _cursorIndexOfTimeZone = _cursor.getColumnIndexOrThrow("timeZone");
      // Sized from the cursor's row count so the list does not grow while rows are added.
      final List<GoogleCalendarEntity> _result = new ArrayList<GoogleCalendarEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GoogleCalendarEntity _item;
        _item = new GoogleCalendarEntity();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpAccountName;
        _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
        _item.setAccountName(_tmpAccountName);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);
        final boolean _tmpPrimary;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPrimary);
        // Any nonzero stored value becomes true, matching the 1 or 0 written by the adapters.
        _tmpPrimary = _tmp != 0;
        _item.setPrimary(_tmpPrimary);
        final boolean _tmpSelected;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
        _tmpSelected = _tmp_1 != 0;
        _item.setSelected(_tmpSelected);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpAccessRole;
        _tmpAccessRole = _cursor.getString(_cursorIndexOfAccessRole);
        _item.setAccessRole(_tmpAccessRole);
        final String _tmpBackgroundColor;
        _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
        _item.setBackgroundColor(_tmpBackgroundColor);
        final String _tmpColorId;
        _tmpColorId = _cursor.getString(_cursorIndexOfColorId);
        _item.setColorId(_tmpColorId);
        final boolean _tmpDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_2 != 0;
        _item.setDeleted(_tmpDeleted);
        final String _tmpEtag;
        _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
        _item.setEtag(_tmpEtag);
        final String _tmpForegroundColor;
        _tmpForegroundColor = _cursor.getString(_cursorIndexOfForegroundColor);
        _item.setForegroundColor(_tmpForegroundColor);
        final boolean _tmpHidden;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfHidden);
        _tmpHidden = _tmp_3 != 0;
        _item.setHidden(_tmpHidden);
        final String _tmpKind;
        _tmpKind = _cursor.getString(_cursorIndexOfKind);
        _item.setKind(_tmpKind);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        _item.setLocation(_tmpLocation);
        final String _tmpSummaryOverride;
        _tmpSummaryOverride = _cursor.getString(_cursorIndexOfSummaryOverride);
        _item.setSummaryOverride(_tmpSummaryOverride);
        final String _tmpTimeZone;
        _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        _item.setTimeZone(_tmpTimeZone);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
