// Stands in for the obfuscated BaseDownloadTask of the liulishuo FileDownloader library:
// downloads a URL over HTTP on a background thread into a path (written as path + ".temp",
// renamed when complete) and calls its listener back on the main thread.
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseDownloadTask {
    public interface IRunningTask {
        /** The task itself. */
        BaseDownloadTask z();
    }

    private final String url;
    private String path;
    private FileDownloadListener listener;
    private Object tag;
    volatile byte status;
    private volatile int soFar;
    private volatile int total;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    /** Sets the target path. */
    public BaseDownloadTask a(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseDownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** The tag. */
    public Object u() {
        return tag;
    }

    /** The id. */
    public int e() {
        return FileDownloadUtils.generateId(url, path);
    }

    /** The target path. */
    public String i() {
        return path;
    }

    /** Bytes so far. */
    public int n() {
        return soFar;
    }

    /** Total bytes (-1 when the server gives no length). */
    public int p() {
        return total;
    }

    /** Reuse: true when the task is not running, so d() may start it again. */
    public boolean b() {
        return !isRunning();
    }

    boolean isRunning() {
        return status == FileDownloadStatus.pending || status == FileDownloadStatus.progress;
    }

    /** Starts the download on a background thread; returns the id. */
    public int d() {
        status = FileDownloadStatus.pending;
        soFar = 0;
        total = 0;
        FileDownloadList.a().tasks.put(e(), this);
        new Thread(this::download).start();
        return e();
    }

    private void download() {
        File file = new File(path);
        File temp = new File(path + ".temp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            total = conn.getContentLength();
            file.getParentFile().mkdirs();
            status = FileDownloadStatus.progress;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    int now = soFar += read;
                    post(() -> listener.b(this, now, total));
                }
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot rename " + temp + " to " + file);
            }
            status = FileDownloadStatus.completed;
            post(() -> listener.a(this));
        } catch (IOException e) {
            temp.delete();
            status = FileDownloadStatus.error;
            post(() -> listener.error(this, e));
        }
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
