/*
 * Gives Room the concrete database behind ResourceDatabase. The open helper creates the single
 * tb_live_filter table, and the schema is checked against the expected layout when a migration
 * runs. An invalidation tracker watches that table, clearAllTables empties it, and the
 * LiveFilterDao is created lazily. RoomOpenHelper calls createAllTables on a fresh file and onOpen
 * on every open. On a version change it runs validateMigration after migrating, and it uses the
 * two hashes passed with the delegate to detect schema changes.
 */
package com.cyranex.android.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.cyranex.android.database.dao.LiveFilterDaoImpl;
import com.cyranex.android.database.dao.LiveFilterManager.LiveFilterDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class ResourceDatabase_Impl extends ResourceDatabase {
  /**
   * volatile so the unsynchronized read in liveFilterDao sees a fully constructed DAO.
   */
  private volatile LiveFilterDao liveFilterDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 must match the version declared in the @Database annotation on
    // ResourceDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every INTEGER column marked NOT NULL must get a value on insert. The TEXT columns and
        // download_url may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_live_filter` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT, `name` TEXT, `type` INTEGER NOT NULL, `order_index` INTEGER NOT NULL, `zipPath` TEXT, `isNew` INTEGER NOT NULL, `lock` INTEGER NOT NULL, `download_url` TEXT, `is_download` INTEGER NOT NULL, `need_pay` INTEGER NOT NULL)");
        // A unique index on packageName, so inserting a second row with the same non-null
        // packageName conflicts. SQLite treats each NULL as distinct, so rows with a NULL
        // packageName do not conflict.
        _db.execSQL("CREATE UNIQUE INDEX `index_tb_live_filter_packageName` ON `tb_live_filter` (`packageName`)");
        // room_master_table stores the schema identity hash. On later opens, RoomOpenHelper
        // compares the stored hash with the one passed to the constructor and throws if they
        // differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"df0b846e36031fdd0c5256e462e08165\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only tb_live_filter. room_master_table stays and is rewritten by the next
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `tb_live_filter`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks stays null when no callbacks were added to the database builder, so this
        // guard is needed.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker is initialised and before user
        // callbacks run, because both may query through the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The expected column layout is 11 entries. The last Column argument is the position in
        // the primary key: 1 for _id and 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsTbLiveFilter = new HashMap<String, TableInfo.Column>(11);
        _columnsTbLiveFilter.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTbLiveFilter.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0));
        _columnsTbLiveFilter.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTbLiveFilter.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTbLiveFilter.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0));
        _columnsTbLiveFilter.put("zipPath", new TableInfo.Column("zipPath", "TEXT", false, 0));
        _columnsTbLiveFilter.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0));
        _columnsTbLiveFilter.put("lock", new TableInfo.Column("lock", "INTEGER", true, 0));
        _columnsTbLiveFilter.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0));
        _columnsTbLiveFilter.put("is_download", new TableInfo.Column("is_download", "INTEGER", true, 0));
        _columnsTbLiveFilter.put("need_pay", new TableInfo.Column("need_pay", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbLiveFilter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbLiveFilter = new HashSet<TableInfo.Index>(1);
        _indicesTbLiveFilter.add(new TableInfo.Index("index_tb_live_filter_packageName", true, Arrays.asList("packageName")));
        final TableInfo _infoTbLiveFilter = new TableInfo("tb_live_filter", _columnsTbLiveFilter, _foreignKeysTbLiveFilter, _indicesTbLiveFilter);
        // Reads the live schema from SQLite. TableInfo equality compares columns, foreign keys and
        // indices. Any difference, such as a missing unique index on packageName, throws and
        // prints both layouts.
        final TableInfo _existingTbLiveFilter = TableInfo.read(_db, "tb_live_filter");
        if (! _infoTbLiveFilter.equals(_existingTbLiveFilter)) {
          throw new IllegalStateException("Migration didn't properly handle tb_live_filter(com.cyranex.android.database.livefilter.DbLiveFilterBean).\n"
                  + " Expected:\n" + _infoTbLiveFilter + "\n"
                  + " Found:\n" + _existingTbLiveFilter);
        }
      }
    }, "df0b846e36031fdd0c5256e462e08165", "15655781dfccde30d3ec98f26c2034d3");
    // configuration.name carries the file path given to Room.databaseBuilder, here
    // ResourceDatabase.databaseName.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified only for writes to tb_live_filter, the one table here.
    return new InvalidationTracker(this, "tb_live_filter");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed; ResourceDatabase's
    // builder allows them.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_live_filter`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Forces a full WAL checkpoint so the deleted rows are written into the main file before it
      // is compacted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses to run VACUUM inside a transaction. If the caller still has an outer
      // transaction open, compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LiveFilterDao liveFilterDao() {
    // Double-checked lazy creation. Later calls return the cached DAO without taking the lock on
    // this database.
    if (liveFilterDao != null) {
      return liveFilterDao;
    } else {
      synchronized(this) {
        if(liveFilterDao == null) {
          liveFilterDao = new LiveFilterDaoImpl(this);
        }
        return liveFilterDao;
      }
    }
  }
}
