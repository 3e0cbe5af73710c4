/*
 * Implements the calendar DAO against the lguCalendar table through Room's adapter and statement
 * classes, all bound to the single RoomDatabase given to the constructor. Each write method opens
 * a transaction, runs one adapter or shared statement, marks success and ends the transaction in a
 * finally block, so a thrown exception rolls the work back. Each read method acquires a
 * RoomSQLiteQuery, binds its arguments, copies cursor rows into LGUCalendar objects, then closes
 * the cursor and releases the query. Boolean fields are stored as 1 or 0 and read back as true for
 * any non-zero value.
 */
package com.wellevel.ems.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.wellevel.ems.model.calendar.uplus.LGUCalendar;

import java.util.ArrayList;
import java.util.List;

public class LGUCalendarDAO_Impl extends LGUCalendarDAO {
  /**
   * Database that every adapter and statement is built on; the transactions in the DAO methods are
   * opened and ended on this same instance.
   */
  private final RoomDatabase __db;

  /**
   * Plain insert whose conflict policy is ABORT; used only by the two insert overloads.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLGUCalendar;

  /**
   * Insert that replaces a conflicting row; used only by the two insertOrUpdate overloads.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLGUCalendarOrReplace;

  /**
   * Deletes by calendarId alone; the other fields of the passed model are not consulted.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLGUCalendar;

  /**
   * Rewrites every column of the row whose calendarId matches the model's.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLGUCalendar;

  /**
   * Reusable statement for updateConfig; it must be acquired before use and released afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateConfig;

  /**
   * Reusable statement for deleteAll, with the same acquire and release rule.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LGUCalendarDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLGUCalendar = new EntityInsertionAdapter<LGUCalendar>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT a constraint conflict fails the statement with an exception, so insert()
        // never reaches setTransactionSuccessful and the transaction rolls back.
        return "INSERT OR ABORT INTO `lguCalendar`(`calendarId`,`calendarName`,`seq`,`color`,`isMyCalendar`,`isShow`,`isListView`,`isMgr`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LGUCalendar value) {
        // Nulls are bound explicitly because Android's bindString rejects a null value.
        if (value.getCalendarId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCalendarId());
        }
        if (value.getCalendarName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCalendarName());
        }
        // seq is a primitive int, so it needs no null check.
        stmt.bindLong(3, value.getSeq());
        if (value.getColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getColor());
        }
        final int _tmp;
        // Example: isMyCalendar true is stored as 1, false as 0.
        _tmp = value.isMyCalendar() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isShow() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isListView() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isMgr() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
      }
    };
    this.__insertionAdapterOfLGUCalendarOrReplace = new EntityInsertionAdapter<LGUCalendar>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row that conflicts on a unique key and inserts this one, so every
        // column is overwritten, not only the changed ones.
        return "INSERT OR REPLACE INTO `lguCalendar`(`calendarId`,`calendarName`,`seq`,`color`,`isMyCalendar`,`isShow`,`isListView`,`isMgr`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LGUCalendar value) {
        if (value.getCalendarId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCalendarId());
        }
        if (value.getCalendarName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCalendarName());
        }
        stmt.bindLong(3, value.getSeq());
        if (value.getColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getColor());
        }
        final int _tmp;
        _tmp = value.isMyCalendar() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isShow() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isListView() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isMgr() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
      }
    };
    this.__deletionAdapterOfLGUCalendar = new EntityDeletionOrUpdateAdapter<LGUCalendar>(__db) {
      @Override
      public String createQuery() {
        // A null calendarId binds NULL, and `= NULL` is never true in SQL, so such a model deletes
        // nothing.
        return "DELETE FROM `lguCalendar` WHERE `calendarId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LGUCalendar value) {
        // Only parameter 1 exists in this query.
        if (value.getCalendarId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCalendarId());
        }
      }
    };
    this.__updateAdapterOfLGUCalendar = new EntityDeletionOrUpdateAdapter<LGUCalendar>(__db) {
      @Override
      public String createQuery() {
        // The SET list includes calendarId itself, so the key is rewritten as well; it stays the
        // same because parameter 9 below is the same id.
        return "UPDATE OR ABORT `lguCalendar` SET `calendarId` = ?,`calendarName` = ?,`seq` = ?,`color` = ?,`isMyCalendar` = ?,`isShow` = ?,`isListView` = ?,`isMgr` = ? WHERE `calendarId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LGUCalendar value) {
        if (value.getCalendarId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCalendarId());
        }
        if (value.getCalendarName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCalendarName());
        }
        stmt.bindLong(3, value.getSeq());
        if (value.getColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getColor());
        }
        final int _tmp;
        _tmp = value.isMyCalendar() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isShow() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isListView() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isMgr() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        // Parameter 9 is the WHERE key, taken from the same getter as parameter 1.
        if (value.getCalendarId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCalendarId());
        }
      }
    };
    this.__preparedStmtOfUpdateConfig = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only color and isShow and leaves the other columns as they are.
        final String _query = "UPDATE lguCalendar SET color = ?, isShow = ? WHERE calendarId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lguCalendar";
        return _query;
      }
    };
  }

  @Override
  public void insert(LGUCalendar model) {
    // beginTransaction, then setTransactionSuccessful after the work, then endTransaction in
    // finally; endTransaction commits only if success was marked.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLGUCalendar.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<LGUCalendar> model) {
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so one failing row also rolls back the rows
      // inserted before it.
      __insertionAdapterOfLGUCalendar.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(LGUCalendar model) {
    __db.beginTransaction();
    try {
      // A model whose calendarId already exists replaces the stored row instead of failing.
      __insertionAdapterOfLGUCalendarOrReplace.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(List<LGUCalendar> model) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLGUCalendarOrReplace.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LGUCalendar model) {
    __db.beginTransaction();
    try {
      // handle() returns the number of rows deleted, but this method discards it.
      __deletionAdapterOfLGUCalendar.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<LGUCalendar> model) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element inside the one transaction.
      __deletionAdapterOfLGUCalendar.handleMultiple(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(LGUCalendar model) {
    __db.beginTransaction();
    try {
      // A model whose calendarId has no stored row updates nothing and raises no error.
      __updateAdapterOfLGUCalendar.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<LGUCalendar> model) {
    __db.beginTransaction();
    try {
      __updateAdapterOfLGUCalendar.handleMultiple(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replace(List<LGUCalendar> model) {
    __db.beginTransaction();
    try {
      // The replace logic of the superclass runs inside this transaction, so all of its steps are
      // committed together or none are.
      super.replace(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateConfig(String targetId, String color, boolean isShow) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateConfig.acquire();
    __db.beginTransaction();
    try {
      // Indexes follow the placeholders: 1 is color, 2 is isShow, 3 is targetId.
      int _argIndex = 1;
      // A null color stores NULL in the column.
      if (color == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, color);
      }
      _argIndex = 2;
      final int _tmp;
      _tmp = isShow ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 3;
      // A null targetId matches no row, so the method then returns 0.
      if (targetId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, targetId);
      }
      // executeUpdateDelete returns the number of rows changed, e.g. 1 for an existing calendarId
      // and 0 for an unknown one.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateConfig.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows were removed; 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int count() {
    // SQLite table names are case-insensitive, so the lowercase name still reads lguCalendar.
    final String _sql = "SELECT COUNT(1) FROM lgucalendar";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT yields one row even on an empty table; the 0 fallback covers only a cursor with no
      // rows.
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

  @Override
  public List<com.wellevel.ems.model.calendar.uplus.LGUCalendar> selectAll() {
    final String _sql = "SELECT * FROM lguCalendar";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name; getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column.
      final int _cursorIndexOfCalendarId = _cursor.getColumnIndexOrThrow("calendarId");
      final int _cursorIndexOfCalendarName = _cursor.getColumnIndexOrThrow("calendarName");
      final int _cursorIndexOfSeq = _cursor.getColumnIndexOrThrow("seq");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfMyCalendar = _cursor.getColumnIndexOrThrow("isMyCalendar");
      final int _cursorIndexOfShow = _cursor.getColumnIndexOrThrow("isShow");
      final int _cursorIndexOfListView = _cursor.getColumnIndexOrThrow("isListView");
      final int _cursorIndexOfMgr = _cursor.getColumnIndexOrThrow("isMgr");
      // The list is presized to the row count.
      final List<com.wellevel.ems.model.calendar.uplus.LGUCalendar> _result = new ArrayList<com.wellevel.ems.model.calendar.uplus.LGUCalendar>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and an empty
      // table yields an empty list rather than null.
      while(_cursor.moveToNext()) {
        final com.wellevel.ems.model.calendar.uplus.LGUCalendar _item;
        _item = new com.wellevel.ems.model.calendar.uplus.LGUCalendar();
        final String _tmpCalendarId;
        _tmpCalendarId = _cursor.getString(_cursorIndexOfCalendarId);
        _item.setCalendarId(_tmpCalendarId);
        final String _tmpCalendarName;
        _tmpCalendarName = _cursor.getString(_cursorIndexOfCalendarName);
        _item.setCalendarName(_tmpCalendarName);
        final int _tmpSeq;
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        _item.setSeq(_tmpSeq);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        _item.setColor(_tmpColor);
        final boolean _tmpMyCalendar;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMyCalendar);
        // Any non-zero stored value becomes true; e.g. 1 maps to true and 0 to false.
        _tmpMyCalendar = _tmp != 0;
        _item.setMyCalendar(_tmpMyCalendar);
        final boolean _tmpShow;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShow);
        _tmpShow = _tmp_1 != 0;
        _item.setShow(_tmpShow);
        final boolean _tmpListView;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfListView);
        _tmpListView = _tmp_2 != 0;
        _item.setListView(_tmpListView);
        final boolean _tmpMgr;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMgr);
        _tmpMgr = _tmp_3 != 0;
        _item.setMgr(_tmpMgr);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> selectAllCalendarIds(boolean isShow) {
    final String _sql = "SELECT calendarId FROM lguCalendar WHERE isShow = ?";
    // One argument slot, for the isShow placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The flag is bound as 1 or 0 to match how the adapters store booleans.
    _tmp = isShow ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // calendarId is the only selected column, so it sits at index 0.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public com.wellevel.ems.model.calendar.uplus.LGUCalendar selectById(String id) {
    // A null id binds NULL, which matches no row, so the method returns null.
    final String _sql = "SELECT * FROM lguCalendar WHERE  calendarId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCalendarId = _cursor.getColumnIndexOrThrow("calendarId");
      final int _cursorIndexOfCalendarName = _cursor.getColumnIndexOrThrow("calendarName");
      final int _cursorIndexOfSeq = _cursor.getColumnIndexOrThrow("seq");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfMyCalendar = _cursor.getColumnIndexOrThrow("isMyCalendar");
      final int _cursorIndexOfShow = _cursor.getColumnIndexOrThrow("isShow");
      final int _cursorIndexOfListView = _cursor.getColumnIndexOrThrow("isListView");
      final int _cursorIndexOfMgr = _cursor.getColumnIndexOrThrow("isMgr");
      final com.wellevel.ems.model.calendar.uplus.LGUCalendar _result;
      // Only the first row is read; any further matching rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new com.wellevel.ems.model.calendar.uplus.LGUCalendar();
        final String _tmpCalendarId;
        _tmpCalendarId = _cursor.getString(_cursorIndexOfCalendarId);
        _result.setCalendarId(_tmpCalendarId);
        final String _tmpCalendarName;
        _tmpCalendarName = _cursor.getString(_cursorIndexOfCalendarName);
        _result.setCalendarName(_tmpCalendarName);
        final int _tmpSeq;
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        _result.setSeq(_tmpSeq);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        _result.setColor(_tmpColor);
        final boolean _tmpMyCalendar;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMyCalendar);
        _tmpMyCalendar = _tmp != 0;
        _result.setMyCalendar(_tmpMyCalendar);
        final boolean _tmpShow;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShow);
        _tmpShow = _tmp_1 != 0;
        _result.setShow(_tmpShow);
        final boolean _tmpListView;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfListView);
        _tmpListView = _tmp_2 != 0;
        _result.setListView(_tmpListView);
        final boolean _tmpMgr;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMgr);
        _tmpMgr = _tmp_3 != 0;
        _result.setMgr(_tmpMgr);
      } else {
        // Null signals that no row matched.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public com.wellevel.ems.model.calendar.uplus.LGUCalendar selectByName(String name) {
    // Nothing in this query limits calendarName to one row; when several match, only the first row
    // the cursor returns is mapped.
    final String _sql = "SELECT * FROM lguCalendar WHERE calendarName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCalendarId = _cursor.getColumnIndexOrThrow("calendarId");
      final int _cursorIndexOfCalendarName = _cursor.getColumnIndexOrThrow("calendarName");
      final int _cursorIndexOfSeq = _cursor.getColumnIndexOrThrow("seq");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfMyCalendar = _cursor.getColumnIndexOrThrow("isMyCalendar");
      final int _cursorIndexOfShow = _cursor.getColumnIndexOrThrow("isShow");
      final int _cursorIndexOfListView = _cursor.getColumnIndexOrThrow("isListView");
      final int _cursorIndexOfMgr = _cursor.getColumnIndexOrThrow("isMgr");
      final com.wellevel.ems.model.calendar.uplus.LGUCalendar _result;
      if(_cursor.moveToFirst()) {
        _result = new com.wellevel.ems.model.calendar.uplus.LGUCalendar();
        final String _tmpCalendarId;
        _tmpCalendarId = _cursor.getString(_cursorIndexOfCalendarId);
        _result.setCalendarId(_tmpCalendarId);
        final String _tmpCalendarName;
        _tmpCalendarName = _cursor.getString(_cursorIndexOfCalendarName);
        _result.setCalendarName(_tmpCalendarName);
        final int _tmpSeq;
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        _result.setSeq(_tmpSeq);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        _result.setColor(_tmpColor);
        final boolean _tmpMyCalendar;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMyCalendar);
        _tmpMyCalendar = _tmp != 0;
        _result.setMyCalendar(_tmpMyCalendar);
        final boolean _tmpShow;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShow);
        _tmpShow = _tmp_1 != 0;
        _result.setShow(_tmpShow);
        final boolean _tmpListView;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfListView);
        _tmpListView = _tmp_2 != 0;
        _result.setListView(_tmpListView);
        final boolean _tmpMgr;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMgr);
        _tmpMgr = _tmp_3 != 0;
        _result.setMgr(_tmpMgr);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
