/*
 * Maps SyncInfo objects to and from the syncInfo table of a Room database. Each write method runs
 * one adapter or shared statement inside a transaction, and that transaction commits only if the
 * statement finishes without throwing. Each read method binds its arguments to a pooled query,
 * walks the cursor and builds SyncInfo objects from it. Whole-object inserts, updates and deletes
 * go through four adapters built once in the constructor; the column-based deletes reuse five
 * shared statements, each acquired and released around a single call. The four date-time fields
 * pass through ThreeTenConverter in both directions and are stored as longs.
 */
package com.wellevel.ems.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.wellevel.ems.database.converter.ThreeTenConverter;
import com.wellevel.ems.database.entity.SyncInfo;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDateTime;

/**
 * Implements the abstract SyncInfoDAO. Its only state is the database handle plus the adapters and
 * statements created once per instance, which every call reuses.
 */
@SuppressWarnings("unchecked")
public class SyncInfoDAO_Impl extends SyncInfoDAO {
  /**
   * Every adapter, statement and query runs against this database, and each write method opens its
   * transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR ABORT adapter used by insert. A constraint clash throws, which skips
   * setTransactionSuccessful, so endTransaction rolls back the whole call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSyncInfo;

  /**
   * INSERT OR REPLACE adapter used by insertOrUpdate. A row that clashes on a uniqueness
   * constraint is removed and the new values are written in its place, so every column, created
   * included, comes from the passed object.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSyncInfo_1;

  /**
   * Delete adapter that picks rows by type and key alone.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSyncInfo;

  /**
   * Update adapter that rewrites all seven columns of the row matched by type and key.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSyncInfo;

  /**
   * Reusable delete statements. Each is handed out by acquire and must be handed back by release,
   * which every caller does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByKeyStartsWith;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByTypeAndKeyStartsWith;

  public SyncInfoDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Parameters are bound in the INSERT's column order. String fields bind as NULL when absent,
    // while the four date-time fields always go through ThreeTenConverter and bind as longs.
    this.__insertionAdapterOfSyncInfo = new EntityInsertionAdapter<SyncInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `syncInfo`(`type`,`key`,`rangeMin`,`rangeMax`,`token`,`created`,`updated`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncInfo value) {
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getType());
        }
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        stmt.bindLong(3, ThreeTenConverter.fromLocalDateTime(value.getRangeMin()));
        stmt.bindLong(4, ThreeTenConverter.fromLocalDateTime(value.getRangeMax()));
        if (value.getToken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getToken());
        }
        stmt.bindLong(6, ThreeTenConverter.fromLocalDateTime(value.getCreated()));
        stmt.bindLong(7, ThreeTenConverter.fromLocalDateTime(value.getUpdated()));
      }
    };
    // Binding is identical to the adapter above and only the conflict clause differs, so any
    // change to the column list must be made in both.
    this.__insertionAdapterOfSyncInfo_1 = new EntityInsertionAdapter<SyncInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `syncInfo`(`type`,`key`,`rangeMin`,`rangeMax`,`token`,`created`,`updated`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncInfo value) {
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getType());
        }
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        stmt.bindLong(3, ThreeTenConverter.fromLocalDateTime(value.getRangeMin()));
        stmt.bindLong(4, ThreeTenConverter.fromLocalDateTime(value.getRangeMax()));
        if (value.getToken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getToken());
        }
        stmt.bindLong(6, ThreeTenConverter.fromLocalDateTime(value.getCreated()));
        stmt.bindLong(7, ThreeTenConverter.fromLocalDateTime(value.getUpdated()));
      }
    };
    // Only type and key are bound, so the object's other fields play no part in choosing the row.
    // With a null type or key, the = test never matches, because NULL = NULL is not true in SQL,
    // and nothing is deleted.
    this.__deletionAdapterOfSyncInfo = new EntityDeletionOrUpdateAdapter<SyncInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `syncInfo` WHERE `type` = ? AND `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncInfo value) {
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getType());
        }
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
      }
    };
    // Parameters 1 to 7 set every column and parameters 8 and 9 locate the row, all taken from the
    // same object. Example: type "A" and key "k1" give WHERE type = 'A' AND key = 'k1'. If no such
    // row exists, nothing changes and no error is raised, so changing an object's type or key
    // never moves an existing row.
    this.__updateAdapterOfSyncInfo = new EntityDeletionOrUpdateAdapter<SyncInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `syncInfo` SET `type` = ?,`key` = ?,`rangeMin` = ?,`rangeMax` = ?,`token` = ?,`created` = ?,`updated` = ? WHERE `type` = ? AND `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncInfo value) {
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getType());
        }
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        stmt.bindLong(3, ThreeTenConverter.fromLocalDateTime(value.getRangeMin()));
        stmt.bindLong(4, ThreeTenConverter.fromLocalDateTime(value.getRangeMax()));
        if (value.getToken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getToken());
        }
        stmt.bindLong(6, ThreeTenConverter.fromLocalDateTime(value.getCreated()));
        stmt.bindLong(7, ThreeTenConverter.fromLocalDateTime(value.getUpdated()));
        // The WHERE values repeat parameters 1 and 2 but must be bound again, because each ? is
        // its own slot.
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        if (value.getKey() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getKey());
        }
      }
    };
    // These objects hold only SQL text; a statement is compiled from it when first acquired and is
    // reused after that.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM syncInfo";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM syncInfo WHERE type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM syncInfo WHERE `key` = ?";
        return _query;
      }
    };
    // The argument is used as the LIKE pattern unchanged, so callers supply their own wildcards.
    // "abc%" removes keys beginning with abc, while "abc" alone removes only keys equal to abc,
    // ignoring ASCII case under SQLite's default LIKE. An underscore in the argument matches any
    // single character.
    this.__preparedStmtOfDeleteByKeyStartsWith = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM syncInfo WHERE `key` LIKE ?";
        return _query;
      }
    };
    // A row is removed only when its type equals the first argument and its key also matches the
    // pattern in the second.
    this.__preparedStmtOfDeleteByTypeAndKeyStartsWith = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM syncInfo WHERE type = ? AND `key` LIKE ?";
        return _query;
      }
    };
  }

  /**
   * Opens its own transaction. When called inside an outer transaction, the commit waits for the
   * outer one to end.
   */
  @Override
  public void insert(SyncInfo info) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSyncInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<SyncInfo> infos) {
    __db.beginTransaction();
    try {
      // All items are written in one transaction. A clash on any item throws and rolls back the
      // items this call already wrote, so the list is stored whole or not at all.
      __insertionAdapterOfSyncInfo.insert(infos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(SyncInfo info) {
    __db.beginTransaction();
    try {
      // Same transaction pattern as insert, but with the REPLACE adapter, so a clash overwrites
      // instead of throwing.
      __insertionAdapterOfSyncInfo_1.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(List<SyncInfo> infos) {
    __db.beginTransaction();
    try {
      // When two items in the list clash on a uniqueness constraint, the later one replaces the
      // earlier, so the last one wins.
      __insertionAdapterOfSyncInfo_1.insert(infos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(SyncInfo info) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, but this method drops it, so callers cannot
      // tell whether any row matched.
      __deletionAdapterOfSyncInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<SyncInfo> infos) {
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per item, in list order, all within this one
      // transaction.
      __deletionAdapterOfSyncInfo.handleMultiple(infos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SyncInfo info) {
    __db.beginTransaction();
    try {
      // As with delete, the count of changed rows is dropped, and an object that matches no row
      // passes silently.
      __updateAdapterOfSyncInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<SyncInfo> infos) {
    __db.beginTransaction();
    try {
      // Each item updates its own row inside the single transaction, so a failure on any item
      // rolls back the earlier ones too.
      __updateAdapterOfSyncInfo.handleMultiple(infos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    // The statement is acquired before the transaction and released after it ends, in the finally
    // block, so it returns for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which is 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteByType(String type) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null type binds NULL, which matches no row, so the method returns 0.
      if (type == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, type);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByType.release(_stmt);
    }
  }

  @Override
  public int deleteByKey(String key) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Same null handling as deleteByType: a null key deletes nothing and returns 0.
      if (key == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, key);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByKey.release(_stmt);
    }
  }

  @Override
  public int deleteByKeyStartsWith(String query) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKeyStartsWith.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A NULL pattern makes LIKE yield NULL for every row, so nothing is deleted.
      if (query == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, query);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByKeyStartsWith.release(_stmt);
    }
  }

  @Override
  public int deleteByTypeAndKeyStartsWith(String type, String query) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTypeAndKeyStartsWith.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (type == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, type);
      }
      // The second slot holds the LIKE pattern, again used unchanged, so wildcards must already be
      // in the argument.
      _argIndex = 2;
      if (query == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, query);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTypeAndKeyStartsWith.release(_stmt);
    }
  }

  /**
   * Returns the first matching row, or null when none match; any further matches are ignored.
   * Unlike the writes, it opens no transaction of its own.
   */
  @Override
  public SyncInfo select(String type, String key) {
    final String _sql = "SELECT * FROM syncInfo WHERE type = ? AND `key` = ?";
    // Takes a pooled query object with two argument slots. It must not be used after release,
    // which the finally block calls once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException if the result lacks one of these columns.
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfRangeMin = _cursor.getColumnIndexOrThrow("rangeMin");
      final int _cursorIndexOfRangeMax = _cursor.getColumnIndexOrThrow("rangeMax");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final SyncInfo _result;
      // moveToFirst returns false for an empty result, and that case yields null rather than an
      // empty object.
      if(_cursor.moveToFirst()) {
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final LocalDateTime _tmpRangeMin;
        final Long _tmp;
        // Each stored long is boxed and passed to ThreeTenConverter.toLocalDateTime to rebuild the
        // date-time.
        _tmp = _cursor.getLong(_cursorIndexOfRangeMin);
        _tmpRangeMin = ThreeTenConverter.toLocalDateTime(_tmp);
        final LocalDateTime _tmpRangeMax;
        final Long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfRangeMax);
        _tmpRangeMax = ThreeTenConverter.toLocalDateTime(_tmp_1);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        // The constructor takes five values; created and updated are not among them and are
        // applied through setters afterwards.
        _result = new SyncInfo(_tmpType,_tmpKey,_tmpRangeMin,_tmpRangeMax,_tmpToken);
        final LocalDateTime _tmpCreated;
        final Long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfCreated);
        _tmpCreated = ThreeTenConverter.toLocalDateTime(_tmp_2);
        _result.setCreated(_tmpCreated);
        final LocalDateTime _tmpUpdated;
        final Long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfUpdated);
        _tmpUpdated = ThreeTenConverter.toLocalDateTime(_tmp_3);
        _result.setUpdated(_tmpUpdated);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, and both steps run
      // even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SyncInfo> selectAll() {
    final String _sql = "SELECT * FROM syncInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfRangeMin = _cursor.getColumnIndexOrThrow("rangeMin");
      final int _cursorIndexOfRangeMax = _cursor.getColumnIndexOrThrow("rangeMax");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      // getCount sizes the list to the row count up front, so adding rows never makes it grow.
      final List<SyncInfo> _result = new ArrayList<SyncInfo>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // stops after the last.
      while(_cursor.moveToNext()) {
        final SyncInfo _item;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final LocalDateTime _tmpRangeMin;
        final Long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfRangeMin);
        _tmpRangeMin = ThreeTenConverter.toLocalDateTime(_tmp);
        final LocalDateTime _tmpRangeMax;
        final Long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfRangeMax);
        _tmpRangeMax = ThreeTenConverter.toLocalDateTime(_tmp_1);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item = new SyncInfo(_tmpType,_tmpKey,_tmpRangeMin,_tmpRangeMax,_tmpToken);
        final LocalDateTime _tmpCreated;
        final Long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfCreated);
        _tmpCreated = ThreeTenConverter.toLocalDateTime(_tmp_2);
        _item.setCreated(_tmpCreated);
        final LocalDateTime _tmpUpdated;
        final Long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfUpdated);
        _tmpUpdated = ThreeTenConverter.toLocalDateTime(_tmp_3);
        _item.setUpdated(_tmpUpdated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * A null type binds NULL, which matches nothing, so the result is an empty list.
   */
  @Override
  public List<SyncInfo> selectByType(String type) {
    final String _sql = "SELECT * FROM syncInfo WHERE type =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfRangeMin = _cursor.getColumnIndexOrThrow("rangeMin");
      final int _cursorIndexOfRangeMax = _cursor.getColumnIndexOrThrow("rangeMax");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final List<SyncInfo> _result = new ArrayList<SyncInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SyncInfo _item;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final LocalDateTime _tmpRangeMin;
        final Long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfRangeMin);
        _tmpRangeMin = ThreeTenConverter.toLocalDateTime(_tmp);
        final LocalDateTime _tmpRangeMax;
        final Long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfRangeMax);
        _tmpRangeMax = ThreeTenConverter.toLocalDateTime(_tmp_1);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item = new SyncInfo(_tmpType,_tmpKey,_tmpRangeMin,_tmpRangeMax,_tmpToken);
        final LocalDateTime _tmpCreated;
        final Long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfCreated);
        _tmpCreated = ThreeTenConverter.toLocalDateTime(_tmp_2);
        _item.setCreated(_tmpCreated);
        final LocalDateTime _tmpUpdated;
        final Long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfUpdated);
        _tmpUpdated = ThreeTenConverter.toLocalDateTime(_tmp_3);
        _item.setUpdated(_tmpUpdated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches on key alone, so rows with any type and the same key all come back.
   */
  @Override
  public List<SyncInfo> selectByKey(String key) {
    final String _sql = "SELECT * FROM syncInfo WHERE `key` =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfRangeMin = _cursor.getColumnIndexOrThrow("rangeMin");
      final int _cursorIndexOfRangeMax = _cursor.getColumnIndexOrThrow("rangeMax");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final List<SyncInfo> _result = new ArrayList<SyncInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SyncInfo _item;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final LocalDateTime _tmpRangeMin;
        final Long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfRangeMin);
        _tmpRangeMin = ThreeTenConverter.toLocalDateTime(_tmp);
        final LocalDateTime _tmpRangeMax;
        final Long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfRangeMax);
        _tmpRangeMax = ThreeTenConverter.toLocalDateTime(_tmp_1);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item = new SyncInfo(_tmpType,_tmpKey,_tmpRangeMin,_tmpRangeMax,_tmpToken);
        final LocalDateTime _tmpCreated;
        final Long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfCreated);
        _tmpCreated = ThreeTenConverter.toLocalDateTime(_tmp_2);
        _item.setCreated(_tmpCreated);
        final LocalDateTime _tmpUpdated;
        final Long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfUpdated);
        _tmpUpdated = ThreeTenConverter.toLocalDateTime(_tmp_3);
        _item.setUpdated(_tmpUpdated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The argument is used as the LIKE pattern unchanged. For example, "user%" returns keys such as
   * "user" and "user42", while a pattern with no wildcard behaves like a case-insensitive equality
   * test on ASCII text.
   */
  @Override
  public List<SyncInfo> selectByKeyStartsWith(String query) {
    final String _sql = "SELECT * FROM syncInfo WHERE `key` LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfRangeMin = _cursor.getColumnIndexOrThrow("rangeMin");
      final int _cursorIndexOfRangeMax = _cursor.getColumnIndexOrThrow("rangeMax");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final List<SyncInfo> _result = new ArrayList<SyncInfo>(_cursor.getCount());
      // Each row is converted the same way as in the other list queries, including setting created
      // and updated after construction.
      while(_cursor.moveToNext()) {
        final SyncInfo _item;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final LocalDateTime _tmpRangeMin;
        final Long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfRangeMin);
        _tmpRangeMin = ThreeTenConverter.toLocalDateTime(_tmp);
        final LocalDateTime _tmpRangeMax;
        final Long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfRangeMax);
        _tmpRangeMax = ThreeTenConverter.toLocalDateTime(_tmp_1);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item = new SyncInfo(_tmpType,_tmpKey,_tmpRangeMin,_tmpRangeMax,_tmpToken);
        final LocalDateTime _tmpCreated;
        final Long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfCreated);
        _tmpCreated = ThreeTenConverter.toLocalDateTime(_tmp_2);
        _item.setCreated(_tmpCreated);
        final LocalDateTime _tmpUpdated;
        final Long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfUpdated);
        _tmpUpdated = ThreeTenConverter.toLocalDateTime(_tmp_3);
        _item.setUpdated(_tmpUpdated);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs even if a conversion throws, so neither the cursor nor the pooled query is
      // left open.
      _cursor.close();
      _statement.release();
    }
  }
}
