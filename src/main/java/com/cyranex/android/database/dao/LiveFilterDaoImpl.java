/*
 * Maps LiveFilter objects to and from rows of tb_live_filter through Room statement adapters and
 * cursors. The constructor compiles reusable statements against one RoomDatabase. Insert, update
 * and delete-by-package each run inside a transaction, while the two queries read through a pooled
 * RoomSQLiteQuery and fill new LiveFilter objects column by column. Writes store booleans as 1 or
 * 0 and reads turn any nonzero int back into true, so the write binders and the read loops must
 * keep the same eleven columns in step.
 */
package com.cyranex.android.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for tb_live_filter. Every row mapping below must keep the same field-to-column pairing
 * on write and read. The package name goes to the `packageName` column and the display name to
 * `name`.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class LiveFilterDaoImpl implements LiveFilterManager.LiveFilterDao {
  // Shared by every adapter and statement below; all transactions and queries go through this one
  // database.
  private final RoomDatabase __db;

  // Its query uses INSERT OR REPLACE, so a row that conflicts on `_id` or on any unique column the
  // table defines replaces the existing row instead of failing.
  private final EntityInsertionAdapter __insertionAdapterOfLiveFilter;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLiveFilter;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLiveFilter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByPackageName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderIndex;

  public LiveFilterDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveFilter = new EntityInsertionAdapter<LiveFilter>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a row id of 0 into NULL, which lets the database assign the key: a
        // new LiveFilter with rowId 0 gets a fresh `_id`, while one with rowId 5 replaces row 5.
        return "INSERT OR REPLACE INTO `tb_live_filter`(`_id`,`packageName`,`name`,`type`,`order_index`,`zipPath`,`isNew`,`lock`,`download_url`,`is_download`,`need_pay`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveFilter value) {
        // Placeholder indexes follow the column order in createQuery, starting at 1 for `_id`;
        // reordering either side silently shifts every value into the wrong column.
        stmt.bindLong(1, value.getRowId());
        if (value.getPackageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageName());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayName());
        }
        stmt.bindLong(4, value.getType());
        stmt.bindLong(5, value.getOrderIndex());
        if (value.getZipPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getZipPath());
        }
        final int _tmp;
        // Booleans are written as 1 for true and 0 for false; the readers treat any nonzero value
        // as true.
        _tmp = value.getIsNew() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getLock() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDownloadUrl());
        }
        final int _tmp_2;
        _tmp_2 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getNeedPay() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
      }
    };
    // Deletes match on `_id` alone, so only the row id of the passed object matters here.
    this.__deletionAdapterOfLiveFilter = new EntityDeletionOrUpdateAdapter<LiveFilter>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_live_filter` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveFilter value) {
        stmt.bindLong(1, value.getRowId());
      }
    };
    this.__updateAdapterOfLiveFilter = new EntityDeletionOrUpdateAdapter<LiveFilter>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten for the row whose `_id` matches; `_id` is set to the same
        // value it is matched on, so the key does not change. OR REPLACE means a unique conflict
        // with another row removes that other row.
        return "UPDATE OR REPLACE `tb_live_filter` SET `_id` = ?,`packageName` = ?,`name` = ?,`type` = ?,`order_index` = ?,`zipPath` = ?,`isNew` = ?,`lock` = ?,`download_url` = ?,`is_download` = ?,`need_pay` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveFilter value) {
        stmt.bindLong(1, value.getRowId());
        if (value.getPackageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageName());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayName());
        }
        stmt.bindLong(4, value.getType());
        stmt.bindLong(5, value.getOrderIndex());
        if (value.getZipPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getZipPath());
        }
        final int _tmp;
        _tmp = value.getIsNew() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getLock() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDownloadUrl());
        }
        final int _tmp_2;
        _tmp_2 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getNeedPay() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        // The twelfth placeholder is the WHERE `_id`, bound to the same row id as placeholder 1.
        stmt.bindLong(12, value.getRowId());
      }
    };
    // A SharedSQLiteStatement is compiled once and reused; callers must acquire it and release it
    // when done.
    this.__preparedStmtOfDeleteByPackageName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_live_filter WHERE packageName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrderIndex = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tb_live_filter SET order_index = ? WHERE _id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertFilters(final List<LiveFilter> filters) {
    // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
    // a list of three whose third row fails leaves none of them stored.
    __db.beginTransaction();
    try {
      // Each element is bound and executed in list order; an empty list runs no statement and
      // commits an empty transaction.
      __insertionAdapterOfLiveFilter.insert(filters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFilter(final LiveFilter filter) {
    __db.beginTransaction();
    try {
      // A filter whose `_id` matches no row changes nothing and raises no error; the returned
      // count is not checked.
      __updateAdapterOfLiveFilter.handle(filter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // This removes every row whose `packageName` column equals the argument, which holds the package
  // name. A null argument binds NULL, and `= NULL` never matches, so nothing is deleted.
  @Override
  public void deleteByPackageName(final String packageName) {
    // Acquired before the transaction so the finally block can always release it, even when
    // binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPackageName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (packageName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packageName);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, so the statement goes back to the pool once the
      // transaction has finished.
      __preparedStmtOfDeleteByPackageName.release(_stmt);
    }
  }

  @Override
  public LiveFilter findByPackageName(final String packageName) {
    // There is no ORDER BY or LIMIT, so if several rows share the package name, only the first row
    // the cursor returns is mapped and which one that is is not defined.
    final String _sql = "select * FROM tb_live_filter where packageName = ?";
    // The second argument reserves one bind slot, matching the single placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are found by name, so the order `select *` returns them in does not matter; a
      // missing column throws IllegalArgumentException.
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zipPath");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("isNew");
      final int _cursorIndexOfLock = _cursor.getColumnIndexOrThrow("lock");
      final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfDownloaded = _cursor.getColumnIndexOrThrow("is_download");
      final int _cursorIndexOfNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
      final LiveFilter _result;
      // An empty result makes moveToFirst return false, and the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new LiveFilter();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _result.setRowId(_tmpRowId);
        final String _tmpPackageName;
        // getString yields null for a NULL column, so nullable strings written by the binders come
        // back as null.
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.setPackageName(_tmpPackageName);
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        _result.setDisplayName(_tmpDisplayName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        _result.setOrderIndex(_tmpOrderIndex);
        final String _tmpZipPath;
        _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
        _result.setZipPath(_tmpZipPath);
        final boolean _tmpIsNew;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNew);
        // Any nonzero value reads as true: a stored 1 gives true and a stored 0 gives false.
        _tmpIsNew = _tmp != 0;
        _result.setIsNew(_tmpIsNew);
        final boolean _tmpLock;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLock);
        _tmpLock = _tmp_1 != 0;
        _result.setLock(_tmpLock);
        final String _tmpDownloadUrl;
        _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        _result.setDownloadUrl(_tmpDownloadUrl);
        final boolean _tmpDownloaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDownloaded);
        _tmpDownloaded = _tmp_2 != 0;
        _result.setDownloaded(_tmpDownloaded);
        final boolean _tmpNeedPay;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfNeedPay);
        _tmpNeedPay = _tmp_3 != 0;
        _result.setNeedPay(_tmpNeedPay);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even if mapping throws, closing the cursor and returning the query object to its
      // pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LiveFilter> getAllFilters() {
    // Rows come back in ascending order_index; rows with equal order_index have no defined order
    // between them.
    final String _sql = "select * FROM tb_live_filter ORDER BY order_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zipPath");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("isNew");
      final int _cursorIndexOfLock = _cursor.getColumnIndexOrThrow("lock");
      final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfDownloaded = _cursor.getColumnIndexOrThrow("is_download");
      final int _cursorIndexOfNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
      // Sized to the row count in advance; an empty table yields an empty list, never null.
      final List<LiveFilter> _result = new ArrayList<LiveFilter>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row exactly once.
      while(_cursor.moveToNext()) {
        final LiveFilter _item;
        _item = new LiveFilter();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        _item.setDisplayName(_tmpDisplayName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        _item.setOrderIndex(_tmpOrderIndex);
        final String _tmpZipPath;
        _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
        _item.setZipPath(_tmpZipPath);
        final boolean _tmpIsNew;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIsNew = _tmp != 0;
        _item.setIsNew(_tmpIsNew);
        final boolean _tmpLock;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLock);
        _tmpLock = _tmp_1 != 0;
        _item.setLock(_tmpLock);
        final String _tmpDownloadUrl;
        _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        _item.setDownloadUrl(_tmpDownloadUrl);
        final boolean _tmpDownloaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDownloaded);
        _tmpDownloaded = _tmp_2 != 0;
        _item.setDownloaded(_tmpDownloaded);
        final boolean _tmpNeedPay;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfNeedPay);
        _tmpNeedPay = _tmp_3 != 0;
        _item.setNeedPay(_tmpNeedPay);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
