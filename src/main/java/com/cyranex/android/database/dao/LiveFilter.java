package com.cyranex.android.database.dao;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.cyranex.android.MyApplication;

/**
 * With this unique index, an insert using OnConflictStrategy.REPLACE replaces the existing row for
 * a package instead of adding a second row with the same packageName.
 */
@Entity(
        tableName = "tb_live_filter",
        indices = {@Index(value = "packageName", unique = true)}
)
public class LiveFilter {

    // With autoGenerate, a rowId of 0 counts as unset on insert, so SQLite assigns the next id.
    // Objects built by the catalogue constructors start at 0 because those constructors never set
    // it.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private int rowId;
    // Natural key: equals and hashCode use it, the unique index enforces it, and the DAO looks
    // rows up and deletes them by it.
    private String packageName;
    // refreshFilters compares this with LiveFilterEntry.getName() using String.equals, so the two
    // must match exactly, including case, or the filter gets no zip path.
    private String displayName;
    // Sort key for the DAO's getAllFilters query, stored under the column name order_index.
    @ColumnInfo(name = "order_index")
    private int orderIndex;
    // In the catalogue this holds LiveFilterManager.TYPE_STATIC (1) or TYPE_DOWNLOAD (2).
    private int type;
    // No ColumnInfo renames this field, so Room stores it in a column named after the field, as an
    // INTEGER 0 or 1; Room reaches it through getIsNew and setIsNew.
    private boolean isNew;
    private boolean lock;
    // The six-argument constructor sets this to true and the URL constructor sets it to false. For
    // rows read back, Room restores it from the is_download column.
    @ColumnInfo(name = "is_download")
    private boolean downloaded;
    // Stays null for filters built with the six-argument constructor, which never assigns it.
    @ColumnInfo(name = "download_url")
    private String downloadUrl;
    // Filled in by LiveFilterManager.refreshFilters from the matching LiveFilterEntry.
    // deleteRemovedFilters passes it to File, so there it is used as a file path.
    private String zipPath ;

    // Starts false in all three constructors: the URL constructor assigns false explicitly, and
    // the other two leave the Java default. Rows read back get the stored value.
    @ColumnInfo(name = "need_pay")
    private boolean needPay;

    public boolean getNeedPay() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;

        this.needPay = needPay;
    }

    public int getRowId() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        return rowId;
    }

    public void setRowId(int rowId) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.rowId = rowId;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
    }

    public String getPackageName() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        return packageName;
    }

    public void setPackageName(String packageName) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.packageName = packageName;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
    }

    public boolean getIsNew() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.isNew = isNew;
    }

    public String getDisplayName() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        return displayName;
    }

    public void setDisplayName(String displayName) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.displayName = displayName;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
    }

    public int getOrderIndex() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.orderIndex = orderIndex;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
    }

    public int getType() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        return type;
    }

    public void setType(int type) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.type = type;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
    }

    public String getZipPath() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.zipPath = zipPath;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
    }

    public boolean getLock() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        return lock;
    }

    public void setLock(boolean lock) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.lock = lock;
    }

    // Room uses this constructor for rows it reads, because the other two are marked Ignore. It
    // then fills the private fields through the setters.
    public LiveFilter() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
    }

    // Builds a filter that ships with the app: downloaded is true, downloadUrl and zipPath stay
    // null, and needPay keeps its default of false.
    @Ignore
    public LiveFilter(String packageName, String displayName, int type, int orderIndex, boolean isNew, boolean lock) {
        this.packageName = packageName;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.displayName = displayName;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.type = type;
        this.orderIndex = orderIndex;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.isNew = isNew;
        this.lock = lock;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.downloaded = true;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
    }


    // Builds a filter that has to be fetched from downloadUrl: downloaded starts false and needPay
    // is set to false.
    @Ignore
    public LiveFilter(String packageName, String displayName, int type, int orderIndex, boolean isNew, boolean lock, String downloadUrl) {
        this.packageName = packageName;
        this.displayName = displayName;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.type = type;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.orderIndex = orderIndex;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.isNew = isNew;
        this.lock = lock;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.downloaded = false;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.downloadUrl = downloadUrl;
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.needPay = false;
    }

    public String getDownloadUrl() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.downloadUrl = downloadUrl;
    }

    public boolean isDownloaded() {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        this.downloaded = downloaded;
    }

    // Two filters are equal when their package names match, whatever their other fields hold. An
    // argument that is not a LiveFilter, including null, gives false.
    @Override
    public boolean equals(Object obj) {
        MyApplication.screenState = 2;
        MyApplication.screenMode = 3;
        if (obj instanceof LiveFilter) {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            LiveFilter liveFilter = (LiveFilter) obj;
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            // The comparison is made from the argument's side, so if only this object's
            // packageName is null, the result is false.
            return liveFilter.getPackageName().equals(this.packageName);
        } else {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
        }
        return false;
    }

    // Equal filters share a package name, so they hash alike.
    @Override
    public int hashCode() {
        // A null package name hashes to 0.
        return packageName != null ? packageName.hashCode() : 0;
    }

}
