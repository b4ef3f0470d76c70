/*
 * Implements UserDao on a RoomDatabase. insert writes users inside one transaction through the
 * insertion adapter built in the constructor. getAll reads every row of the User table and maps
 * its vrnk and pin columns back into User objects, keeping SQL NULL as null.
 */
package de.evtavo.android.renlarix_module.login;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDaoImpl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  public UserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that breaks a uniqueness constraint of the table replaces the
        // stored row instead of aborting the insert.
        return "INSERT OR REPLACE INTO `User` (`vrnk`,`pin`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getVrnk() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVrnk());
        }
        if (value.getPin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPin());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `User` WHERE `vrnk` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getVrnk() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVrnk());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `User` SET `vrnk` = ?,`pin` = ? WHERE `vrnk` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getVrnk() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVrnk());
        }
        if (value.getPin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPin());
        }
        if (value.getVrnk() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVrnk());
        }
      }
    };
  }

  @Override
  public void insert(User... users) {
    __db.assertNotSuspendingTransaction();
    // All users of one call are inserted atomically: if insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back, so insert(a, b) with b failing keeps neither row.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<User> getAll() {
    final String _sql = "SELECT * FROM user";
    // The query takes zero bind arguments, and the pooled query object is handed back by release
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result lacks the column, so a schema without vrnk or pin fails before any
      // row is read.
      final int _cursorIndexOfVrnk = CursorUtil.getColumnIndexOrThrow(_cursor, "vrnk");
      final int _cursorIndexOfPin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin");
      // The list is presized to the row count; an empty table gives an empty list, not null.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final User _item;
        final String _tmpVrnk;
        if (_cursor.isNull(_cursorIndexOfVrnk)) {
          _tmpVrnk = null;
        } else {
          _tmpVrnk = _cursor.getString(_cursorIndexOfVrnk);
        }
        final String _tmpPin;
        if (_cursor.isNull(_cursorIndexOfPin)) {
          _tmpPin = null;
        } else {
          _tmpPin = _cursor.getString(_cursorIndexOfPin);
        }
        _item = new User(_tmpVrnk,_tmpPin);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on exceptions, so the cursor is closed and the statement released
      // either way.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
