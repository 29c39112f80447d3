// Stands in for the obfuscated FileDownloadList of the liulishuo FileDownloader library.
package com.liulishuo.filedownloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloadList {
    private static final FileDownloadList INSTANCE = new FileDownloadList();
    // Tasks started in this process by id; they stay once ended, so their last status is known.
    final Map<Integer, BaseDownloadTask> tasks = new ConcurrentHashMap<>();

    public static FileDownloadList a() {
        return INSTANCE;
    }

    /** The running task with this id, or null. */
    public BaseDownloadTask.IRunningTask b(int id) {
        BaseDownloadTask task = tasks.get(id);
        return task != null && task.isRunning() ? () -> task : null;
    }
}
