/*
 * Stores and looks up ParamInfo rows in params_info_table through Room, on the calling thread. The
 * constructor builds one upsertion adapter from an INSERT adapter and an UPDATE adapter, and both
 * bind the same 26 columns in the same order. insert runs that adapter inside a transaction.
 * getByName runs a one-parameter SELECT, reads every column by name and rebuilds a ParamInfo
 * through its positional constructor, or returns null when no row matches. The column order in the
 * SQL strings, the bind indexes and the ParamInfo constructor arguments must be changed together.
 */
package com.calrerex.econtool.utils.paramsdatabase;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ParamInfoDAO_Impl implements ParamInfoDAO {
  // The database is shared by both adapters and by the query method, and every transaction and
  // query goes through it.
  private final RoomDatabase __db;

  // Tries the INSERT first. If that fails on a uniqueness conflict, it runs the UPDATE for the
  // same entity instead, so writing an entity whose key already exists overwrites that row rather
  // than failing.
  private final EntityUpsertionAdapter<ParamInfo> __upsertionAdapterOfParamInfo;

  // Both adapters are created once here and reused by every insert call.
  public ParamInfoDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__upsertionAdapterOfParamInfo = new EntityUpsertionAdapter<ParamInfo>(new EntityInsertionAdapter<ParamInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Placeholders are numbered by position. The seven text columns from name to unitENG take
        // 1 to 7, min and max take 8 and 9, icon and type take 10 and 11, str1 to str5 take 12 to
        // 16, flt1 to flt5 take 17 to 21, and int1 to int5 take 22 to 26.
        return "INSERT INTO `params_info_table` (`name`,`titleRU`,`shortTitleRU`,`unitRU`,`titleENG`,`shortTitleENG`,`unitENG`,`min`,`max`,`icon`,`type`,`str1`,`str2`,`str3`,`str4`,`str5`,`flt1`,`flt2`,`flt3`,`flt4`,`flt5`,`int1`,`int2`,`int3`,`int4`,`int5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the INSERT placeholders from one entity. The UPDATE adapter's bind below repeats
      // this exactly and adds index 27.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ParamInfo entity) {
        // Text fields may be null and are written as SQL NULL, so bindString is reached only with
        // a non-null value.
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
        if (entity.getTitleRU() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitleRU());
        }
        if (entity.getShortTitleRU() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getShortTitleRU());
        }
        if (entity.getUnitRU() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getUnitRU());
        }
        if (entity.getTitleENG() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTitleENG());
        }
        if (entity.getShortTitleENG() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getShortTitleENG());
        }
        if (entity.getUnitENG() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUnitENG());
        }
        // min, max and the flt fields are floats widened to double for binding. getByName narrows
        // them back with getFloat, so a stored value reads back as the same float.
        statement.bindDouble(8, entity.getMin());
        statement.bindDouble(9, entity.getMax());
        // icon and type, like int1 to int5 below, are bound as long values with no null check.
        statement.bindLong(10, entity.getIcon());
        statement.bindLong(11, entity.getType());
        if (entity.getStr1() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getStr1());
        }
        if (entity.getStr2() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getStr2());
        }
        if (entity.getStr3() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getStr3());
        }
        if (entity.getStr4() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getStr4());
        }
        if (entity.getStr5() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getStr5());
        }
        // flt1 to flt5 take indexes 17 to 21, right after the five str columns at 12 to 16.
        statement.bindDouble(17, entity.getFlt1());
        statement.bindDouble(18, entity.getFlt2());
        statement.bindDouble(19, entity.getFlt3());
        statement.bindDouble(20, entity.getFlt4());
        statement.bindDouble(21, entity.getFlt5());
        statement.bindLong(22, entity.getInt1());
        statement.bindLong(23, entity.getInt2());
        statement.bindLong(24, entity.getInt3());
        statement.bindLong(25, entity.getInt4());
        statement.bindLong(26, entity.getInt5());
      }
    }, new EntityDeletionOrUpdateAdapter<ParamInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Sets the same 26 columns in the same order as the INSERT and adds a 27th placeholder for
        // the WHERE clause. The row is found by name, and name is rewritten with its own value.
        return "UPDATE `params_info_table` SET `name` = ?,`titleRU` = ?,`shortTitleRU` = ?,`unitRU` = ?,`titleENG` = ?,`shortTitleENG` = ?,`unitENG` = ?,`min` = ?,`max` = ?,`icon` = ?,`type` = ?,`str1` = ?,`str2` = ?,`str3` = ?,`str4` = ?,`str5` = ?,`flt1` = ?,`flt2` = ?,`flt3` = ?,`flt4` = ?,`flt5` = ?,`int1` = ?,`int2` = ?,`int3` = ?,`int4` = ?,`int5` = ? WHERE `name` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ParamInfo entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
        if (entity.getTitleRU() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitleRU());
        }
        if (entity.getShortTitleRU() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getShortTitleRU());
        }
        if (entity.getUnitRU() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getUnitRU());
        }
        if (entity.getTitleENG() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTitleENG());
        }
        if (entity.getShortTitleENG() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getShortTitleENG());
        }
        if (entity.getUnitENG() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUnitENG());
        }
        statement.bindDouble(8, entity.getMin());
        statement.bindDouble(9, entity.getMax());
        statement.bindLong(10, entity.getIcon());
        statement.bindLong(11, entity.getType());
        if (entity.getStr1() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getStr1());
        }
        if (entity.getStr2() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getStr2());
        }
        if (entity.getStr3() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getStr3());
        }
        if (entity.getStr4() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getStr4());
        }
        if (entity.getStr5() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getStr5());
        }
        statement.bindDouble(17, entity.getFlt1());
        statement.bindDouble(18, entity.getFlt2());
        statement.bindDouble(19, entity.getFlt3());
        statement.bindDouble(20, entity.getFlt4());
        statement.bindDouble(21, entity.getFlt5());
        statement.bindLong(22, entity.getInt1());
        statement.bindLong(23, entity.getInt2());
        statement.bindLong(24, entity.getInt3());
        statement.bindLong(25, entity.getInt4());
        statement.bindLong(26, entity.getInt5());
        // Index 27 feeds WHERE name = ?. A null name binds NULL, and since NULL equals nothing in
        // SQL, the UPDATE then changes no row.
        if (entity.getName() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getName());
        }
      }
    });
  }

  @Override
  public void insert(final ParamInfo paramInfo) {
    // This is Room's check against calling this blocking method from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the insert-then-update fallback inside upsert commit as one unit.
    __db.beginTransaction();
    try {
      __upsertionAdapterOfParamInfo.upsert(paramInfo);
      // Success is marked only after upsert returns. If upsert throws, endTransaction in finally
      // rolls everything back and the exception propagates.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every path: it commits when setTransactionSuccessful was reached and rolls back
      // otherwise.
      __db.endTransaction();
    }
  }

  @Override
  public ParamInfo getByName(final String name) {
    final String _sql = "SELECT * FROM params_info_table WHERE name = ?";
    // The statement is acquired from Room's shared pool with room for one argument. release in the
    // finally block hands it back, so it must not be used after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and name = NULL matches nothing in SQL, so getByName(null) returns
    // null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread with no cancellation signal. The cursor is closed in
    // finally even when reading a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by column name rather than taken from the order of SELECT *, so the
      // table's column order does not matter here. A missing column throws before any row is read.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitleRU = CursorUtil.getColumnIndexOrThrow(_cursor, "titleRU");
      final int _cursorIndexOfShortTitleRU = CursorUtil.getColumnIndexOrThrow(_cursor, "shortTitleRU");
      final int _cursorIndexOfUnitRU = CursorUtil.getColumnIndexOrThrow(_cursor, "unitRU");
      final int _cursorIndexOfTitleENG = CursorUtil.getColumnIndexOrThrow(_cursor, "titleENG");
      final int _cursorIndexOfShortTitleENG = CursorUtil.getColumnIndexOrThrow(_cursor, "shortTitleENG");
      final int _cursorIndexOfUnitENG = CursorUtil.getColumnIndexOrThrow(_cursor, "unitENG");
      final int _cursorIndexOfMin = CursorUtil.getColumnIndexOrThrow(_cursor, "min");
      final int _cursorIndexOfMax = CursorUtil.getColumnIndexOrThrow(_cursor, "max");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "str1");
      final int _cursorIndexOfStr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "str2");
      final int _cursorIndexOfStr3 = CursorUtil.getColumnIndexOrThrow(_cursor, "str3");
      final int _cursorIndexOfStr4 = CursorUtil.getColumnIndexOrThrow(_cursor, "str4");
      final int _cursorIndexOfStr5 = CursorUtil.getColumnIndexOrThrow(_cursor, "str5");
      final int _cursorIndexOfFlt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "flt1");
      final int _cursorIndexOfFlt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "flt2");
      final int _cursorIndexOfFlt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "flt3");
      final int _cursorIndexOfFlt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "flt4");
      final int _cursorIndexOfFlt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "flt5");
      final int _cursorIndexOfInt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "int1");
      final int _cursorIndexOfInt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "int2");
      final int _cursorIndexOfInt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "int3");
      final int _cursorIndexOfInt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "int4");
      final int _cursorIndexOfInt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "int5");
      final ParamInfo _result;
      // moveToFirst is false for an empty result, which gives null. Otherwise only the first row
      // is read, even if several rows match.
      if (_cursor.moveToFirst()) {
        final String _tmpName;
        // Each text column maps SQL NULL back to Java null, mirroring the bindNull calls on write.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTitleRU;
        if (_cursor.isNull(_cursorIndexOfTitleRU)) {
          _tmpTitleRU = null;
        } else {
          _tmpTitleRU = _cursor.getString(_cursorIndexOfTitleRU);
        }
        final String _tmpShortTitleRU;
        if (_cursor.isNull(_cursorIndexOfShortTitleRU)) {
          _tmpShortTitleRU = null;
        } else {
          _tmpShortTitleRU = _cursor.getString(_cursorIndexOfShortTitleRU);
        }
        final String _tmpUnitRU;
        if (_cursor.isNull(_cursorIndexOfUnitRU)) {
          _tmpUnitRU = null;
        } else {
          _tmpUnitRU = _cursor.getString(_cursorIndexOfUnitRU);
        }
        final String _tmpTitleENG;
        if (_cursor.isNull(_cursorIndexOfTitleENG)) {
          _tmpTitleENG = null;
        } else {
          _tmpTitleENG = _cursor.getString(_cursorIndexOfTitleENG);
        }
        final String _tmpShortTitleENG;
        if (_cursor.isNull(_cursorIndexOfShortTitleENG)) {
          _tmpShortTitleENG = null;
        } else {
          _tmpShortTitleENG = _cursor.getString(_cursorIndexOfShortTitleENG);
        }
        final String _tmpUnitENG;
        if (_cursor.isNull(_cursorIndexOfUnitENG)) {
          _tmpUnitENG = null;
        } else {
          _tmpUnitENG = _cursor.getString(_cursorIndexOfUnitENG);
        }
        // Numeric columns are read without an isNull check, matching the writes, which never bind
        // NULL for them.
        final float _tmpMin;
        _tmpMin = _cursor.getFloat(_cursorIndexOfMin);
        final float _tmpMax;
        _tmpMax = _cursor.getFloat(_cursorIndexOfMax);
        final int _tmpIcon;
        _tmpIcon = _cursor.getInt(_cursorIndexOfIcon);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpStr1;
        if (_cursor.isNull(_cursorIndexOfStr1)) {
          _tmpStr1 = null;
        } else {
          _tmpStr1 = _cursor.getString(_cursorIndexOfStr1);
        }
        final String _tmpStr2;
        if (_cursor.isNull(_cursorIndexOfStr2)) {
          _tmpStr2 = null;
        } else {
          _tmpStr2 = _cursor.getString(_cursorIndexOfStr2);
        }
        final String _tmpStr3;
        if (_cursor.isNull(_cursorIndexOfStr3)) {
          _tmpStr3 = null;
        } else {
          _tmpStr3 = _cursor.getString(_cursorIndexOfStr3);
        }
        final String _tmpStr4;
        if (_cursor.isNull(_cursorIndexOfStr4)) {
          _tmpStr4 = null;
        } else {
          _tmpStr4 = _cursor.getString(_cursorIndexOfStr4);
        }
        final String _tmpStr5;
        if (_cursor.isNull(_cursorIndexOfStr5)) {
          _tmpStr5 = null;
        } else {
          _tmpStr5 = _cursor.getString(_cursorIndexOfStr5);
        }
        final float _tmpFlt1;
        _tmpFlt1 = _cursor.getFloat(_cursorIndexOfFlt1);
        final float _tmpFlt2;
        _tmpFlt2 = _cursor.getFloat(_cursorIndexOfFlt2);
        final float _tmpFlt3;
        _tmpFlt3 = _cursor.getFloat(_cursorIndexOfFlt3);
        final float _tmpFlt4;
        _tmpFlt4 = _cursor.getFloat(_cursorIndexOfFlt4);
        final float _tmpFlt5;
        _tmpFlt5 = _cursor.getFloat(_cursorIndexOfFlt5);
        final int _tmpInt1;
        _tmpInt1 = _cursor.getInt(_cursorIndexOfInt1);
        final int _tmpInt2;
        _tmpInt2 = _cursor.getInt(_cursorIndexOfInt2);
        final int _tmpInt3;
        _tmpInt3 = _cursor.getInt(_cursorIndexOfInt3);
        final int _tmpInt4;
        _tmpInt4 = _cursor.getInt(_cursorIndexOfInt4);
        final int _tmpInt5;
        _tmpInt5 = _cursor.getInt(_cursorIndexOfInt5);
        // The arguments must follow the ParamInfo constructor exactly: the same 26 fields in the
        // same order as the INSERT columns.
        _result = new ParamInfo(_tmpName,_tmpTitleRU,_tmpShortTitleRU,_tmpUnitRU,_tmpTitleENG,_tmpShortTitleENG,_tmpUnitENG,_tmpMin,_tmpMax,_tmpIcon,_tmpType,_tmpStr1,_tmpStr2,_tmpStr3,_tmpStr4,_tmpStr5,_tmpFlt1,_tmpFlt2,_tmpFlt3,_tmpFlt4,_tmpFlt5,_tmpInt1,_tmpInt2,_tmpInt3,_tmpInt4,_tmpInt5);
      } else {
        _result = null;
      }
      // The value is returned from inside try, so the cursor and the statement are already cleaned
      // up by the time the caller receives the entity.
      return _result;
    } finally {
      // The cursor is closed before the statement is released. Both steps run on every path,
      // including when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No Room type converters are needed, since every column maps to a String, float or int.
    return Collections.emptyList();
  }
}
