// Stands in for the obfuscated FileDownloader entry point of the liulishuo FileDownloader library.
package com.liulishuo.filedownloader;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();

    /** The instance. */
    public static FileDownloader a() {
        return INSTANCE;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }

    public byte getStatus(String url, String path) {
        return getStatus(FileDownloadUtils.generateId(url, path), path);
    }

    /** Status of the task last started with this id; without one, completed if the file is there, else 0. */
    public byte getStatus(int id, String path) {
        BaseDownloadTask task = FileDownloadList.a().tasks.get(id);
        if (task != null) {
            return task.status;
        }
        return new File(path).exists() ? FileDownloadStatus.completed : 0;
    }
}
