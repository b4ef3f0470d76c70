/*
 * Backs AppDatabase with a single User table keyed by vrnk and holding a pin. Room calls
 * createOpenHelper when the database is built. The helper it returns runs the delegate callbacks
 * to create, validate or open the schema, and on open it starts the invalidation tracker before
 * the registered callbacks run. clearAllTables empties the table and compacts the file, and
 * getUserDao hands out one lazily created DAO that all callers share.
 */
package de.evtavo.android.renlarix_module.login;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile so that the double-checked creation in getUserDao makes a fully built DAO visible
     * to other threads.
     */
    private volatile UserDao _userDao;

    @Override
    public void clearAllTables() {
        // Room's main-thread check, which passes when the builder allowed main-thread queries, as
        // the AppDatabase builder does.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `User`");
            super.setTransactionSuccessful();
        } finally {
            // The checkpoint and VACUUM run after the transaction has ended, because SQLite
            // rejects VACUUM inside a transaction. The inTransaction test skips VACUUM while an
            // outer transaction is still open.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only User is tracked, so observers are notified of changes to that one table.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // Schema version 1. The two hash strings passed at the end are compared with the value
        // stored in room_master_table to detect a schema that no longer matches this code.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // vrnk is the primary key, so a second row with the same vrnk conflicts, and
                // neither column accepts null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`vrnk` TEXT NOT NULL, `pin` TEXT NOT NULL, PRIMARY KEY(`vrnk`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8ef37962073917370b328929b541b349')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                // Runs on destructive migration; after the table is dropped, the registered
                // callbacks are told through onDestructiveMigration.
                _db.execSQL("DROP TABLE IF EXISTS `User`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set before the registered onOpen
                // callbacks, so queries made inside those callbacks can use them.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
                // Removes full-text sync triggers before a migration; no FTS tables are declared
                // here.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsUser = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
                // The arguments are name, type, not-null, and primary key position, where vrnk is
                // first and pin has 0 as a non-key column, followed by the default value.
                _columnsUser.put("vrnk", new androidx.room.util.TableInfo.Column("vrnk", "TEXT", true, 1, null, 1));
                _columnsUser.put("pin", new androidx.room.util.TableInfo.Column("pin", "TEXT", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysUser = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesUser = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoUser = new androidx.room.util.TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
                final androidx.room.util.TableInfo _existingUser = androidx.room.util.TableInfo.read(_db, "User");
                // Any difference in columns, types, nullability, keys or indices between the file
                // and this description fails validation, and the message lists both.
                if (!_infoUser.equals(_existingUser)) {
                    return new RoomOpenHelper.ValidationResult(false, "User(de.evtavo.android.renlarix_module.login.User).\n"
                            + " Expected:\n" + _infoUser + "\n"
                            + " Found:\n" + _existingUser);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8ef37962073917370b328929b541b349", "343651b782241ba64378fb643afc4d54");
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        _sqliteConfigBuilder.name(config.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        // The factory comes from the builder configuration, so the SupportFactory set in
        // AppDatabase.buildDatabase opens the file with its password.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _dao = new HashMap<Class<?>, List<Class<?>>>();
        _dao.put(UserDao.class, UserDaoImpl.getRequiredConverters());
        return _dao;
    }

    @Override
    public UserDao getUserDao() {
        // Once the DAO exists, this path returns it without locking; the second null check inside
        // the lock stops two threads from each creating one.
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized (this) {
                if (_userDao == null) {
                    _userDao = new UserDaoImpl(this);
                }
                return _userDao;
            }
        }
    }
}
