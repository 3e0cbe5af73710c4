/*
 * Room-based implementation of ExternalAccountDAO over the externalAccount table, which has the
 * columns name, type and signedIn. The constructor builds insert, replace, delete and update
 * adapters plus two reusable delete statements, all tied to the same RoomDatabase. Each public
 * write wraps its adapter or statement in beginTransaction, setTransactionSuccessful and
 * endTransaction, so a thrown exception rolls the work back. Reads acquire a pooled
 * RoomSQLiteQuery, bind parameters, walk the Cursor and release both in finally. Missing strings
 * are bound as NULL, and signedIn is stored as 1 or 0.
 */
package com.wellevel.ems.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.wellevel.ems.database.entity.ExternalAccountEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ExternalAccountDAO_Impl extends ExternalAccountDAO {
    /**
     * Every adapter, shared statement and query in this class runs against this database, which
     * also owns the transactions.
     */
    private final RoomDatabase __db;

    /**
     * Plain insert: a row that breaks a constraint makes the statement abort, which throws and
     * skips setTransactionSuccessful in the callers.
     */
    private final EntityInsertionAdapter __insertionAdapterOfExternalAccountEntity;

    /**
     * Used by insertOrUpdate: on a constraint conflict SQLite removes the conflicting row and
     * inserts the new one instead of failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfExternalAccountEntityOrReplace;

    /**
     * Matches rows by name only, so deleting an entity removes every row with that name whatever
     * its type.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfExternalAccountEntity;

    /**
     * Binds the name twice, as the new value and as the WHERE key, so an update can change type
     * and signedIn but can never rename a row.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfExternalAccountEntity;

    /**
     * SharedSQLiteStatement compiles its query once and hands the same statement out again on
     * acquire while it is not in use; callers must release it after each run.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByNameAndType;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByName;

    public ExternalAccountDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfExternalAccountEntity = new EntityInsertionAdapter<ExternalAccountEntity>(__db) {
            public String createQuery() {
                return "INSERT OR ABORT INTO `externalAccount`(`name`,`type`,`signedIn`) VALUES (?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, ExternalAccountEntity value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
                if (value.getType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getType());
                }
                // signedIn has no null case: the boolean is stored as 1 or 0.
                stmt.bindLong(3, value.isSignedIn() ? 1L : 0L);
            }
        };
        this.__insertionAdapterOfExternalAccountEntityOrReplace = new EntityInsertionAdapter<ExternalAccountEntity>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `externalAccount`(`name`,`type`,`signedIn`) VALUES (?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, ExternalAccountEntity value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
                if (value.getType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getType());
                }
                stmt.bindLong(3, value.isSignedIn() ? 1L : 0L);
            }
        };
        this.__deletionAdapterOfExternalAccountEntity = new EntityDeletionOrUpdateAdapter<ExternalAccountEntity>(__db) {
            public String createQuery() {
                return "DELETE FROM `externalAccount` WHERE `name` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, ExternalAccountEntity value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
            }
        };
        this.__updateAdapterOfExternalAccountEntity = new EntityDeletionOrUpdateAdapter<ExternalAccountEntity>(__db) {
            public String createQuery() {
                return "UPDATE OR ABORT `externalAccount` SET `name` = ?,`type` = ?,`signedIn` = ? WHERE `name` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, ExternalAccountEntity value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
                if (value.getType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getType());
                }
                stmt.bindLong(3, value.isSignedIn() ? 1L : 0L);
                // Parameter 4 is the WHERE key and repeats the name already bound at parameter 1.
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
            }
        };
        this.__preparedStmtOfDeleteByNameAndType = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String _query = "DELETE FROM externalAccount WHERE name = ? AND type=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByName = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String _query = "DELETE FROM externalAccount WHERE name = ?";
                return _query;
            }
        };
    }

    /**
     * If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
     * back.
     */
    public void insert(ExternalAccountEntity externalAccountEntity) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfExternalAccountEntity.insert(externalAccountEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * All rows share one transaction, so a failure on any row also undoes the rows from the same
     * list that were already inserted.
     */
    public void insert(List<ExternalAccountEntity> externalAccountEntityList) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfExternalAccountEntity.insert(externalAccountEntityList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Same transaction pattern as insert, but conflicting rows are replaced rather than causing an
     * abort.
     */
    public void insertOrUpdate(ExternalAccountEntity externalAccountEntity) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfExternalAccountEntityOrReplace.insert(externalAccountEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void insertOrUpdate(List<ExternalAccountEntity> externalAccountEntityList) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfExternalAccountEntityOrReplace.insert(externalAccountEntityList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * handle returns the number of affected rows, but this void method discards it; a name with no
     * row is not an error.
     */
    public void delete(ExternalAccountEntity externalAccountEntity) {
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfExternalAccountEntity.handle(externalAccountEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void delete(List<ExternalAccountEntity> externalAccountEntityList) {
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfExternalAccountEntity.handleMultiple(externalAccountEntityList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void update(ExternalAccountEntity externalAccountEntity) {
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfExternalAccountEntity.handle(externalAccountEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void update(List<ExternalAccountEntity> externalAccountEntityList) {
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfExternalAccountEntity.handleMultiple(externalAccountEntityList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public int delete(String accountType, String accountName) {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the shared slot even when execution throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByNameAndType.acquire();
        this.__db.beginTransaction();
        try {
            // The SQL compares name first and type second, the reverse of the parameter order. A
            // null argument binds NULL, and because `name = NULL` is never true in SQL, a null
            // deletes nothing.
            if (accountName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, accountName);
            }
            if (accountType == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, accountType);
            }
            // Returns the number of deleted rows, or 0 when no row matched.
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByNameAndType.release(_stmt);
        }
    }

    public int delete(String accountName) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByName.acquire();
        this.__db.beginTransaction();
        try {
            if (accountName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, accountName);
            }
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByName.release(_stmt);
        }
    }

    /**
     * Read only, so no transaction is opened. COUNT(1) yields one row, and the moveToFirst check
     * keeps the result at 0 if the cursor is empty.
     */
    public int selectCount(String accountName, String accountType) {
        String _sql = "SELECT COUNT(1) FROM externalAccount WHERE name =? AND type = ?";
        // The second argument is the placeholder count and must match the two ? in the SQL;
        // release in finally returns the query to Room's pool.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (accountName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, accountName);
        }
        if (accountType == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, accountType);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * A null type binds NULL and therefore matches no row, giving an empty list rather than every
     * account.
     */
    public List<ExternalAccountEntity> selectExternalAccountsByType(String accountType) {
        String _sql = "SELECT * FROM externalAccount WHERE type = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (accountType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, accountType);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Column indexes are looked up once by name, so a result missing any of the three
            // columns throws before any row is read.
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfSignedIn = _cursor.getColumnIndexOrThrow("signedIn");
            // Presized to the row count, so adding the rows never grows the list.
            List<ExternalAccountEntity> _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                String _tmpName = _cursor.getString(_cursorIndexOfName);
                String _tmpType = _cursor.getString(_cursorIndexOfType);
                // signedIn is not a constructor argument, so it is set afterwards; any nonzero
                // stored value reads as true.
                ExternalAccountEntity _item = new ExternalAccountEntity(_tmpName, _tmpType);
                boolean _tmpIsSignedIn = _cursor.getInt(_cursorIndexOfSignedIn) != 0;
                _item.setSignedIn(_tmpIsSignedIn);
                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The SQL is built on each call because the NOT IN list needs one placeholder per name. For
     * example, two names give "DELETE FROM externalAccount WHERE type != ? AND name NOT IN (?,?)",
     * with the type bound at index 1 and the names at 2 and 3.
     */
    public int deleteWithout(String accountType, String... accountNames) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // A row is deleted only when both conditions hold: its type differs from accountType and
        // its name is not listed. Rows of the given type are kept whatever their name.
        _stringBuilder.append("DELETE FROM externalAccount WHERE type != ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND name NOT IN (");
        StringUtil.appendPlaceholders(_stringBuilder, accountNames.length);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // Compiled directly rather than through a shared statement, because the SQL text changes
        // with the number of names.
        SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        if (accountType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accountType);
        }

        // Name placeholders start right after the single type placeholder, so the first name
        // always binds at index 2.
        _argIndex = 2;
        for (String _item : accountNames) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }

            ++_argIndex;
        }

        // Only execution runs inside the transaction; all binding happens before it starts.
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }
}
