// Stands in for FileDownloadStatus of the liulishuo FileDownloader library (same values).
package com.liulishuo.filedownloader.model;

public class FileDownloadStatus {
    public static final byte pending = 1;
    public static final byte progress = 3;
    public static final byte completed = -3;
    public static final byte error = -1;
}
