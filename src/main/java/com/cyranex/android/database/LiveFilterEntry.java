/*
 * Holds one live filter's display name and the path of its installed file;
 * StoragePaths.loadLiveFilters builds one per copied asset. Both fields are set only in the
 * constructor and have no setters, so an entry never changes after it is built.
 */
package com.cyranex.android.database;

import com.cyranex.android.MyApplication;

public class LiveFilterEntry {
    /**
     * The asset file name with its last extension removed, for example "rain.zip" becomes "rain".
     */
    private String name;
    private String filePath;

    public LiveFilterEntry(String name, String filePath) {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        this.name = name;
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        this.filePath = filePath;
        MyApplication.aa = 2;
        MyApplication.bb = 3;
    }

    public String getName() {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        return name;
    }

    public String getFilePath() {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        return filePath;
    }
}
