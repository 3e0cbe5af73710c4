/*
 * Maps LGUFavoriteUser objects onto the thirteen columns of the lguFavoriteUser table through
 * Room, covering inserts, replacing inserts, updates, deletes and reads. The constructor builds
 * four entity adapters and two shared statements against one RoomDatabase. Every write method runs
 * its adapter or statement inside a transaction that is marked successful only after the statement
 * returns, so any exception rolls the whole call back. Read methods acquire a RoomSQLiteQuery,
 * bind any argument, walk the cursor into objects, then close the cursor and release the query in
 * a finally block. Bind indexes in each adapter must stay aligned with the column order written in
 * its SQL text.
 */
package com.wellevel.ems.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.wellevel.ems.model.calendar.uplus.LGUFavoriteUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of LGUFavoriteUserDAO; its only state is the database handle and the
 * statement helpers built once in the constructor and reused by every call.
 */
public class LGUFavoriteUserDAO_Impl extends LGUFavoriteUserDAO {
  /**
   * Database that every adapter, statement and query here runs against; it also supplies the
   * begin, mark-successful and end transaction calls.
   */
  private final RoomDatabase __db;

  /**
   * Plain insert adapter; its SQL uses OR ABORT, so a constraint conflict throws instead of
   * touching the existing row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLGUFavoriteUser;

  /**
   * Insert adapter whose SQL uses OR REPLACE: on a uniqueness conflict SQLite deletes the clashing
   * row and writes the new one.
   */
  private final EntityInsertionAdapter __insertOrReplaceAdapterOfLGUFavoriteUser;

  /**
   * Deletes rows whose favoriteId equals the entity's favoriteId; no other field of the entity is
   * read.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLGUFavoriteUser;

  /**
   * Rewrites all thirteen columns of the row matched by favoriteId.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLGUFavoriteUser;

  /**
   * Shared statement that changes only color and isShow; it is acquired and released around each
   * updateConfig call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateConfig;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds every adapter and shared statement once against the same database, so later calls reuse
   * them rather than rebuilding SQL text.
   */
  public LGUFavoriteUserDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLGUFavoriteUser = new EntityInsertionAdapter<LGUFavoriteUser>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `lguFavoriteUser`(`color`,`empNo`,`favoriteId`,`hitCount`,`isShow`,`itemSeq`,`linereplyCount`,`mail`,`jobTitleName`,`recommendCount`,`targetId`,`teamName`,`title`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LGUFavoriteUser value) {
        // Nullable text fields bind SQL NULL rather than passing null to bindString; the same
        // pattern repeats for every String column in every adapter.
        if (value.getColor() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getColor());
        }
        if (value.getEmpNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmpNo());
        }
        if (value.getFavoriteId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFavoriteId());
        }
        // Count and sequence fields bind straight as longs, with no null check.
        stmt.bindLong(4, value.getHitCount());
        final int _tmp;
        // SQLite has no boolean type, so isShow is stored as 1 for true and 0 for false; the read
        // methods turn any nonzero value back into true.
        _tmp = value.isShow() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getItemSeq());
        stmt.bindLong(7, value.getLinereplyCount());
        if (value.getMail() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMail());
        }
        if (value.getJobTitleName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJobTitleName());
        }
        stmt.bindLong(10, value.getRecommendCount());
        if (value.getTargetId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTargetId());
        }
        if (value.getTeamName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTeamName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTitle());
        }
      }
    };
    // Same thirteen columns and bind order as the plain insert adapter; only the conflict clause
    // differs, so a change to one column list must be copied here too.
    this.__insertOrReplaceAdapterOfLGUFavoriteUser = new EntityInsertionAdapter<LGUFavoriteUser>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `lguFavoriteUser`(`color`,`empNo`,`favoriteId`,`hitCount`,`isShow`,`itemSeq`,`linereplyCount`,`mail`,`jobTitleName`,`recommendCount`,`targetId`,`teamName`,`title`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LGUFavoriteUser value) {
        if (value.getColor() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getColor());
        }
        if (value.getEmpNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmpNo());
        }
        if (value.getFavoriteId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFavoriteId());
        }
        stmt.bindLong(4, value.getHitCount());
        final int _tmp;
        _tmp = value.isShow() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getItemSeq());
        stmt.bindLong(7, value.getLinereplyCount());
        if (value.getMail() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMail());
        }
        if (value.getJobTitleName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJobTitleName());
        }
        stmt.bindLong(10, value.getRecommendCount());
        if (value.getTargetId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTargetId());
        }
        if (value.getTeamName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTeamName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTitle());
        }
      }
    };
    this.__deletionAdapterOfLGUFavoriteUser = new EntityDeletionOrUpdateAdapter<LGUFavoriteUser>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `lguFavoriteUser` WHERE `favoriteId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LGUFavoriteUser value) {
        // A null favoriteId binds NULL, and favoriteId = NULL is never true in SQL, so such an
        // entity deletes nothing.
        if (value.getFavoriteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFavoriteId());
        }
      }
    };
    // Parameters 1 to 13 set the columns in the same order as the insert adapters; parameter 14 is
    // the WHERE key. Both slots 3 and 14 come from getFavoriteId, so the key column is rewritten
    // with its own value and an update never moves a row to a new favoriteId.
    this.__updateAdapterOfLGUFavoriteUser = new EntityDeletionOrUpdateAdapter<LGUFavoriteUser>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `lguFavoriteUser` SET `color` = ?,`empNo` = ?,`favoriteId` = ?,`hitCount` = ?,`isShow` = ?,`itemSeq` = ?,`linereplyCount` = ?,`mail` = ?,`jobTitleName` = ?,`recommendCount` = ?,`targetId` = ?,`teamName` = ?,`title` = ? WHERE `favoriteId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LGUFavoriteUser value) {
        if (value.getColor() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getColor());
        }
        if (value.getEmpNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmpNo());
        }
        if (value.getFavoriteId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFavoriteId());
        }
        stmt.bindLong(4, value.getHitCount());
        final int _tmp;
        _tmp = value.isShow() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getItemSeq());
        stmt.bindLong(7, value.getLinereplyCount());
        if (value.getMail() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMail());
        }
        if (value.getJobTitleName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJobTitleName());
        }
        stmt.bindLong(10, value.getRecommendCount());
        if (value.getTargetId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTargetId());
        }
        if (value.getTeamName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTeamName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTitle());
        }
        // Fourteenth parameter: the lookup key for the WHERE clause, bound separately from the SET
        // value in slot 3.
        if (value.getFavoriteId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFavoriteId());
        }
      }
    };
    this.__preparedStmtOfUpdateConfig = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The table name is lower case here; SQLite identifiers are case-insensitive, so this
        // reaches the same lguFavoriteUser table.
        String _query = "UPDATE lgufavoriteuser SET color =?, isShow = ? WHERE favoriteId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM lguFavoriteUser";
        return _query;
      }
    };
  }

  /**
   * On an OR ABORT conflict the adapter throws before setTransactionSuccessful, so endTransaction
   * rolls back and the exception reaches the caller.
   */
  @Override
  public void insert(LGUFavoriteUser entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLGUFavoriteUser.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list shares one transaction, so a conflict on any element also rolls back the
   * elements already inserted before it.
   */
  @Override
  public void insert(List<LGUFavoriteUser> entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLGUFavoriteUser.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes the entity, replacing any row it conflicts with instead of failing.
   */
  @Override
  public void insertOrUpdate(LGUFavoriteUser entity) {
    __db.beginTransaction();
    try {
      __insertOrReplaceAdapterOfLGUFavoriteUser.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Elements are written in list order inside one transaction; if two of them clash on a unique
   * column, the later one is the row that remains.
   */
  @Override
  public void insertOrUpdate(List<LGUFavoriteUser> entity) {
    __db.beginTransaction();
    try {
      __insertOrReplaceAdapterOfLGUFavoriteUser.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The row count returned by handle is dropped, so deleting a row that does not exist is silent.
   */
  @Override
  public void delete(LGUFavoriteUser entity) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLGUFavoriteUser.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Every element runs the same DELETE inside one transaction, so either all deletions are kept
   * or, on an exception, none are.
   */
  @Override
  public void delete(List<LGUFavoriteUser> entity) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLGUFavoriteUser.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A favoriteId with no matching row changes nothing and raises no error, while a constraint
   * violation aborts the statement and rolls the transaction back.
   */
  @Override
  public void update(LGUFavoriteUser entity) {
    __db.beginTransaction();
    try {
      __updateAdapterOfLGUFavoriteUser.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All updates in the list commit together or, on an exception, not at all.
   */
  @Override
  public void update(List<LGUFavoriteUser> entity) {
    __db.beginTransaction();
    try {
      __updateAdapterOfLGUFavoriteUser.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Changes only color and isShow for one favoriteId, leaving counts and text fields as they are.
   * The argument order differs from the SQL: favoriteId comes first here but binds last, as
   * parameter 3.
   */
  @Override
  public void updateConfig(String favoriteId, String color, boolean isShow) {
    // The statement is acquired before the transaction opens and released only after
    // endTransaction, so it is returned to the shared holder whether or not execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateConfig.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (color == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, color);
      }
      _argIndex = 2;
      final int _tmp;
      // Example: updateConfig("7", null, false) binds NULL, 0 and "7", clearing the color and
      // hiding the row whose favoriteId is "7".
      _tmp = isShow ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 3;
      if (favoriteId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, favoriteId);
      }
      // The affected-row count is ignored, so an unknown favoriteId updates nothing without any
      // signal.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateConfig.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Same acquire, transaction and release order as updateConfig.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // No WHERE clause: every row is removed in one statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<LGUFavoriteUser> selectAll() {
    // Reads run with no transaction, and this query takes zero arguments.
    final String _sql = "SELECT * FROM lgufavoriteuser";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if the result lacks a column, so renaming a column breaks this read at once.
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfEmpNo = _cursor.getColumnIndexOrThrow("empNo");
      final int _cursorIndexOfFavoriteId = _cursor.getColumnIndexOrThrow("favoriteId");
      final int _cursorIndexOfHitCount = _cursor.getColumnIndexOrThrow("hitCount");
      final int _cursorIndexOfIsShow = _cursor.getColumnIndexOrThrow("isShow");
      final int _cursorIndexOfItemSeq = _cursor.getColumnIndexOrThrow("itemSeq");
      final int _cursorIndexOfLinereplyCount = _cursor.getColumnIndexOrThrow("linereplyCount");
      final int _cursorIndexOfMail = _cursor.getColumnIndexOrThrow("mail");
      final int _cursorIndexOfJobTitleName = _cursor.getColumnIndexOrThrow("jobTitleName");
      final int _cursorIndexOfRecommendCount = _cursor.getColumnIndexOrThrow("recommendCount");
      final int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("targetId");
      final int _cursorIndexOfTeamName = _cursor.getColumnIndexOrThrow("teamName");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      // Presizes the list to the row count; an empty table yields an empty list, never null.
      final List<LGUFavoriteUser> _result = new ArrayList<LGUFavoriteUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LGUFavoriteUser _item;
        _item = new LGUFavoriteUser();
        final String _tmpColor;
        // Text columns holding NULL come back as null fields on the entity.
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        _item.setColor(_tmpColor);
        final String _tmpEmpNo;
        _tmpEmpNo = _cursor.getString(_cursorIndexOfEmpNo);
        _item.setEmpNo(_tmpEmpNo);
        final String _tmpFavoriteId;
        _tmpFavoriteId = _cursor.getString(_cursorIndexOfFavoriteId);
        _item.setFavoriteId(_tmpFavoriteId);
        final int _tmpHitCount;
        _tmpHitCount = _cursor.getInt(_cursorIndexOfHitCount);
        _item.setHitCount(_tmpHitCount);
        final boolean _tmpIsShow;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsShow);
        // Any nonzero stored value reads as true: 1 gives true, 0 gives false.
        _tmpIsShow = _tmp != 0;
        _item.setShow(_tmpIsShow);
        final int _tmpItemSeq;
        _tmpItemSeq = _cursor.getInt(_cursorIndexOfItemSeq);
        _item.setItemSeq(_tmpItemSeq);
        final int _tmpLinereplyCount;
        _tmpLinereplyCount = _cursor.getInt(_cursorIndexOfLinereplyCount);
        _item.setLinereplyCount(_tmpLinereplyCount);
        final String _tmpMail;
        _tmpMail = _cursor.getString(_cursorIndexOfMail);
        _item.setMail(_tmpMail);
        final String _tmpJobTitleName;
        _tmpJobTitleName = _cursor.getString(_cursorIndexOfJobTitleName);
        _item.setJobTitleName(_tmpJobTitleName);
        final int _tmpRecommendCount;
        _tmpRecommendCount = _cursor.getInt(_cursorIndexOfRecommendCount);
        _item.setRecommendCount(_tmpRecommendCount);
        final String _tmpTargetId;
        _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
        _item.setTargetId(_tmpTargetId);
        final String _tmpTeamName;
        _tmpTeamName = _cursor.getString(_cursorIndexOfTeamName);
        _item.setTeamName(_tmpTeamName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if mapping throws, handing the query
      // object back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns only the targetId strings of rows whose isShow matches the flag, in the order SQLite
   * yields them.
   */
  @Override
  public List<String> selectAllTargetIds(boolean isShow) {
    final String _sql = "SELECT targetId FROM lgufavoriteuser WHERE isShow = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isShow ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // The result has a single column, so index 0 is read directly; a row with a NULL targetId
        // adds a null entry.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same filter as selectAllTargetIds, but maps whole rows into entities exactly as selectAll
   * does.
   */
  @Override
  public List<LGUFavoriteUser> selectTargetIds(boolean isShow) {
    final String _sql = "SELECT * FROM lgufavoriteuser WHERE isShow = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isShow ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfEmpNo = _cursor.getColumnIndexOrThrow("empNo");
      final int _cursorIndexOfFavoriteId = _cursor.getColumnIndexOrThrow("favoriteId");
      final int _cursorIndexOfHitCount = _cursor.getColumnIndexOrThrow("hitCount");
      final int _cursorIndexOfIsShow = _cursor.getColumnIndexOrThrow("isShow");
      final int _cursorIndexOfItemSeq = _cursor.getColumnIndexOrThrow("itemSeq");
      final int _cursorIndexOfLinereplyCount = _cursor.getColumnIndexOrThrow("linereplyCount");
      final int _cursorIndexOfMail = _cursor.getColumnIndexOrThrow("mail");
      final int _cursorIndexOfJobTitleName = _cursor.getColumnIndexOrThrow("jobTitleName");
      final int _cursorIndexOfRecommendCount = _cursor.getColumnIndexOrThrow("recommendCount");
      final int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("targetId");
      final int _cursorIndexOfTeamName = _cursor.getColumnIndexOrThrow("teamName");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final List<LGUFavoriteUser> _result = new ArrayList<LGUFavoriteUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LGUFavoriteUser _item;
        _item = new LGUFavoriteUser();
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        _item.setColor(_tmpColor);
        final String _tmpEmpNo;
        _tmpEmpNo = _cursor.getString(_cursorIndexOfEmpNo);
        _item.setEmpNo(_tmpEmpNo);
        final String _tmpFavoriteId;
        _tmpFavoriteId = _cursor.getString(_cursorIndexOfFavoriteId);
        _item.setFavoriteId(_tmpFavoriteId);
        final int _tmpHitCount;
        _tmpHitCount = _cursor.getInt(_cursorIndexOfHitCount);
        _item.setHitCount(_tmpHitCount);
        final boolean _tmpIsShow;
        final int _tmp_1;
        // Named _tmp_1 because _tmp already holds the bound isShow argument in this method.
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsShow);
        _tmpIsShow = _tmp_1 != 0;
        _item.setShow(_tmpIsShow);
        final int _tmpItemSeq;
        _tmpItemSeq = _cursor.getInt(_cursorIndexOfItemSeq);
        _item.setItemSeq(_tmpItemSeq);
        final int _tmpLinereplyCount;
        _tmpLinereplyCount = _cursor.getInt(_cursorIndexOfLinereplyCount);
        _item.setLinereplyCount(_tmpLinereplyCount);
        final String _tmpMail;
        _tmpMail = _cursor.getString(_cursorIndexOfMail);
        _item.setMail(_tmpMail);
        final String _tmpJobTitleName;
        _tmpJobTitleName = _cursor.getString(_cursorIndexOfJobTitleName);
        _item.setJobTitleName(_tmpJobTitleName);
        final int _tmpRecommendCount;
        _tmpRecommendCount = _cursor.getInt(_cursorIndexOfRecommendCount);
        _item.setRecommendCount(_tmpRecommendCount);
        final String _tmpTargetId;
        _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
        _item.setTargetId(_tmpTargetId);
        final String _tmpTeamName;
        _tmpTeamName = _cursor.getString(_cursorIndexOfTeamName);
        _item.setTeamName(_tmpTeamName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * count(targetId) counts only non-null values and the WHERE uses =, so a null argument matches
   * nothing and returns 0.
   */
  @Override
  public int count(String targetId) {
    final String _sql = "SELECT count(targetId) FROM lguFavoriteUser WHERE targetId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (targetId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate query returns one row even when nothing matches, so the 0 fallback covers
      // only an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
