package com.calrerex.econtool.utils.paramsdatabase;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for ParamInfo rows in params_info_table (version 1). The schema check in
 * onValidateSchema is what a prepackaged db/Params.db must match.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ParametersDatabase_Impl extends ParametersDatabase {
  private volatile ParamInfoDAO _paramInfoDAO;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `params_info_table` (`name` TEXT NOT NULL, `titleRU` TEXT NOT NULL, `shortTitleRU` TEXT NOT NULL, `unitRU` TEXT NOT NULL, `titleENG` TEXT NOT NULL, `shortTitleENG` TEXT NOT NULL, `unitENG` TEXT NOT NULL, `min` REAL NOT NULL, `max` REAL NOT NULL, `icon` INTEGER NOT NULL, `type` INTEGER NOT NULL, `str1` TEXT NOT NULL, `str2` TEXT NOT NULL, `str3` TEXT NOT NULL, `str4` TEXT NOT NULL, `str5` TEXT NOT NULL, `flt1` REAL NOT NULL, `flt2` REAL NOT NULL, `flt3` REAL NOT NULL, `flt4` REAL NOT NULL, `flt5` REAL NOT NULL, `int1` INTEGER NOT NULL, `int2` INTEGER NOT NULL, `int3` INTEGER NOT NULL, `int4` INTEGER NOT NULL, `int5` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b146ce9c89bf62ba1a97fc09061cb5b7')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `params_info_table`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsParamsInfoTable = new HashMap<String, TableInfo.Column>(26);
        _columnsParamsInfoTable.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("titleRU", new TableInfo.Column("titleRU", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("shortTitleRU", new TableInfo.Column("shortTitleRU", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("unitRU", new TableInfo.Column("unitRU", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("titleENG", new TableInfo.Column("titleENG", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("shortTitleENG", new TableInfo.Column("shortTitleENG", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("unitENG", new TableInfo.Column("unitENG", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("min", new TableInfo.Column("min", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("max", new TableInfo.Column("max", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("icon", new TableInfo.Column("icon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("str1", new TableInfo.Column("str1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("str2", new TableInfo.Column("str2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("str3", new TableInfo.Column("str3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("str4", new TableInfo.Column("str4", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("str5", new TableInfo.Column("str5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("flt1", new TableInfo.Column("flt1", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("flt2", new TableInfo.Column("flt2", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("flt3", new TableInfo.Column("flt3", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("flt4", new TableInfo.Column("flt4", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("flt5", new TableInfo.Column("flt5", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("int1", new TableInfo.Column("int1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("int2", new TableInfo.Column("int2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("int3", new TableInfo.Column("int3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("int4", new TableInfo.Column("int4", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParamsInfoTable.put("int5", new TableInfo.Column("int5", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParamsInfoTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParamsInfoTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoParamsInfoTable = new TableInfo("params_info_table", _columnsParamsInfoTable, _foreignKeysParamsInfoTable, _indicesParamsInfoTable);
        final TableInfo _existingParamsInfoTable = TableInfo.read(db, "params_info_table");
        if (!_infoParamsInfoTable.equals(_existingParamsInfoTable)) {
          return new RoomOpenHelper.ValidationResult(false, "params_info_table(com.calrerex.econtool.utils.paramsdatabase.ParamInfo).\n"
                  + " Expected:\n" + _infoParamsInfoTable + "\n"
                  + " Found:\n" + _existingParamsInfoTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b146ce9c89bf62ba1a97fc09061cb5b7", "b146ce9c89bf62ba1a97fc09061cb5b7");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "params_info_table");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `params_info_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ParamInfoDAO.class, ParamInfoDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ParamInfoDAO paramInfoDao() {
    if (_paramInfoDAO != null) {
      return _paramInfoDAO;
    } else {
      synchronized(this) {
        if(_paramInfoDAO == null) {
          _paramInfoDAO = new ParamInfoDAO_Impl(this);
        }
        return _paramInfoDAO;
      }
    }
  }
}
