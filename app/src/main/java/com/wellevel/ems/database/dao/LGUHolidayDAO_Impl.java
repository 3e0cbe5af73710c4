/*
 * Stores and reads LGUHoliday rows in the lguHoliday table of a Room database. The constructor
 * builds one statement object for each kind of write: an abort-on-conflict insert, a
 * replace-on-conflict insert, delete by id, update by id, and a whole-table delete. Each write
 * method runs its work between beginTransaction and endTransaction, so a throw before
 * setTransactionSuccessful rolls the work back. select converts its date bounds to longs with
 * ThreeTenConverter, runs the query, and maps each cursor row back into a new LGUHoliday using the
 * reverse conversion.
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
import com.wellevel.ems.model.calendar.uplus.LGUHoliday;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

@SuppressWarnings({"unchecked", "deprecation"})
public class LGUHolidayDAO_Impl extends LGUHolidayDAO {
    // Database handle shared by every adapter; it opens each transaction and runs select's query.
    private final RoomDatabase __db;
    // This abort-on-conflict adapter backs both insert overloads, while the next one,
    // replace-on-conflict, backs both insertOrUpdate overloads.
    private final EntityInsertionAdapter __insertionAdapterOfLGUHoliday;
    private final EntityInsertionAdapter __insertionAdapterOfLGUHoliday_1;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLGUHoliday;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfLGUHoliday;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Each adapter is built once here against the given database and reused on every call; an
    // adapter only supplies SQL text and a bind routine, so nothing touches the database until a
    // method uses it.
    public LGUHolidayDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLGUHoliday = new EntityInsertionAdapter<LGUHoliday>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a row that breaks a table constraint fail with an exception, so
                // the enclosing transaction is never marked successful and rolls back.
                return "INSERT OR ABORT INTO `lguHoliday`(`id`,`nationCode`,`nationName`,`holidayDate`,`holidayName`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LGUHoliday value) {
                // Placeholders are 1-based and follow the column list order; null strings go
                // through bindNull because Android's bindString rejects a null argument.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getNationCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNationCode());
                }
                if (value.getNationName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNationName());
                }
                // holidayDate has no null branch: the LocalDate is passed straight to
                // ThreeTenConverter.fromLocalDate and the returned long is bound, which is why
                // select reads it back with toLocalDate.
                stmt.bindLong(4, ThreeTenConverter.fromLocalDate(value.getHolidayDate()));
                if (value.getHolidayName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getHolidayName());
                }
            }
        };
        this.__insertionAdapterOfLGUHoliday_1 = new EntityInsertionAdapter<LGUHoliday>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes SQLite delete a conflicting existing row and then insert this
                // one, so insertOrUpdate overwrites instead of throwing.
                return "INSERT OR REPLACE INTO `lguHoliday`(`id`,`nationCode`,`nationName`,`holidayDate`,`holidayName`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LGUHoliday value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getNationCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNationCode());
                }
                if (value.getNationName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNationName());
                }
                stmt.bindLong(4, ThreeTenConverter.fromLocalDate(value.getHolidayDate()));
                if (value.getHolidayName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getHolidayName());
                }
            }
        };
        this.__deletionAdapterOfLGUHoliday = new EntityDeletionOrUpdateAdapter<LGUHoliday>(__db) {
            @Override
            public String createQuery() {
                // Only the id is bound; an id that matches no row deletes nothing and raises no
                // error.
                return "DELETE FROM `lguHoliday` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LGUHoliday value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfLGUHoliday = new EntityDeletionOrUpdateAdapter<LGUHoliday>(__db) {
            @Override
            public String createQuery() {
                // The id appears twice: placeholder 1 rewrites it and placeholder 6 picks the row,
                // and both are bound from the same getId, so the key keeps its value.
                return "UPDATE OR ABORT `lguHoliday` SET `id` = ?,`nationCode` = ?,`nationName` = ?,`holidayDate` = ?,`holidayName` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LGUHoliday value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getNationCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNationCode());
                }
                if (value.getNationName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNationName());
                }
                stmt.bindLong(4, ThreeTenConverter.fromLocalDate(value.getHolidayDate()));
                if (value.getHolidayName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getHolidayName());
                }
                // Placeholder 6 feeds the WHERE clause; with a null id the test `id` = NULL is
                // never true in SQL, so no row is updated.
                if (value.getId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getId());
                }
            }
        };
        // Shared statement, so repeated deleteAll calls reuse one compiled statement instead of
        // preparing it each time.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM lguHoliday";
            }
        };
    }

    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    @Override
    public void insert(LGUHoliday t) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfLGUHoliday.insert(t);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // The whole list goes in one transaction, so a single conflicting item rolls back every row of
    // the batch, not just its own.
    @Override
    public void insert(List<LGUHoliday> t) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfLGUHoliday.insert(t);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Same transaction pattern, but through the replace-on-conflict adapter, so an existing key is
    // overwritten without an exception.
    @Override
    public void insertOrUpdate(LGUHoliday t) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfLGUHoliday_1.insert(t);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertOrUpdate(List<LGUHoliday> t) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfLGUHoliday_1.insert(t);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(LGUHoliday t) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfLGUHoliday.handle(t);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(List<LGUHoliday> t) {
        __db.beginTransaction();
        try {
            // handleMultiple runs the delete once per item, all inside this one transaction.
            __deletionAdapterOfLGUHoliday.handleMultiple(t);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(LGUHoliday t) {
        __db.beginTransaction();
        try {
            __updateAdapterOfLGUHoliday.handle(t);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(List<LGUHoliday> t) {
        __db.beginTransaction();
        try {
            // Every item is updated inside this one transaction, so a failure on any of them rolls
            // back the whole list.
            __updateAdapterOfLGUHoliday.handleMultiple(t);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Runs the inherited replace inside one transaction, so all writes it makes commit together or
    // roll back together.
    @Override
    public void replace(List<LGUHoliday> t) {
        __db.beginTransaction();
        try {
            super.replace(t);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteAll() {
        // The statement is acquired before the transaction and released in the finally block after
        // endTransaction, so it returns for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, for example 0 on an empty
            // table.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<LGUHoliday> select(LocalDate startDate, LocalDate endDate) {
        // BETWEEN is inclusive at both ends and compares stored longs with the converted bounds;
        // if the converted start is greater than the converted end, no row matches.
        final String _sql = "SELECT * FROM lguHoliday WHERE holidayDate BETWEEN ? AND ?";
        // Borrowed query object sized for two arguments; release in the finally block gives it
        // back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        final long _tmp;
        _tmp = ThreeTenConverter.fromLocalDate(startDate);
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        final long _tmp_1;
        _tmp_1 = ThreeTenConverter.fromLocalDate(endDate);
        _statement.bindLong(_argIndex, _tmp_1);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once before the loop; a missing column makes
            // getColumnIndexOrThrow throw IllegalArgumentException.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfNationCode = _cursor.getColumnIndexOrThrow("nationCode");
            final int _cursorIndexOfNationName = _cursor.getColumnIndexOrThrow("nationName");
            final int _cursorIndexOfHolidayDate = _cursor.getColumnIndexOrThrow("holidayDate");
            final int _cursorIndexOfHolidayName = _cursor.getColumnIndexOrThrow("holidayName");
            // Presized to the row count; with no matching rows the loop never runs and an empty
            // list is returned, never null.
            final List<LGUHoliday> _result = new ArrayList<LGUHoliday>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LGUHoliday _item;
                _item = new LGUHoliday();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpNationCode;
                _tmpNationCode = _cursor.getString(_cursorIndexOfNationCode);
                _item.setNationCode(_tmpNationCode);
                final String _tmpNationName;
                _tmpNationName = _cursor.getString(_cursorIndexOfNationName);
                _item.setNationName(_tmpNationName);
                final long _tmp_2;
                _tmp_2 = _cursor.getLong(_cursorIndexOfHolidayDate);
                final LocalDate _tmpHolidayDate;
                // Reverses the conversion used when binding, turning the stored long back into a
                // LocalDate.
                _tmpHolidayDate = ThreeTenConverter.toLocalDate(_tmp_2);
                _item.setHolidayDate(_tmpHolidayDate);
                final String _tmpHolidayName;
                _tmpHolidayName = _cursor.getString(_cursorIndexOfHolidayName);
                _item.setHolidayName(_tmpHolidayName);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query happen even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
