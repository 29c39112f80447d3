// Stands in for the obfuscated FileDownloadListener of the liulishuo FileDownloader library.
// Callbacks come on the main thread.
package com.liulishuo.filedownloader;

public abstract class FileDownloadListener {
    /** Pending (not called by this stand-in). */
    protected abstract void a(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /** Progress. */
    protected abstract void b(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /** Completed. */
    protected abstract void a(BaseDownloadTask task);

    /** Paused (not called by this stand-in). */
    protected abstract void c(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void error(BaseDownloadTask task, Throwable e);

    /** Warn (not called by this stand-in). */
    protected abstract void b(BaseDownloadTask task);
}
