// Stands in for FileDownloadUtils of the liulishuo FileDownloader library.
package com.liulishuo.filedownloader.util;

import java.io.File;

public class FileDownloadUtils {
    /** Task id: the same url and path always give the same id. */
    public static int generateId(String url, String path) {
        return (url + File.separator + path).hashCode();
    }
}
