/*
 * Downloads zip resources with the FileDownloader library into one fixed directory and forwards
 * each task's progress, completion and error events to registered listeners. Tasks and listener
 * lists live in two SparseArrays keyed by the id FileDownloadUtils.generateId builds from URL and
 * target path. Every public method therefore rebuilds that id from the URL and file name through
 * getFilePath. On completion the task tag is treated as a LiveFilter, marked downloaded with its
 * zip path and saved through ResourceDatabase before listeners run. ActivityDownloadListener and
 * removeListeners let a screen detach its own listeners.
 */
package com.cyranex.android.download;

import android.app.Activity;
import android.util.SparseArray;

import com.cyranex.android.MyApplication;
import com.cyranex.android.database.ResourceDatabase;
import com.cyranex.android.database.StoragePaths;
import com.cyranex.android.database.dao.LiveFilter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadManager {
    /**
     * Lazily created singleton; getInstance builds it on the first call with no locking.
     */
    private static DownloadManager instance;
    /**
     * Keyed by the id that task.start() returns; getSoFar and getTotal fall back to this cache
     * when FileDownloader no longer lists a task as running.
     */
    private SparseArray<BaseDownloadTask> tasks = new SparseArray<>();//缓存
    /**
     * A list is created on the first addListener for an id and stays in the map afterwards;
     * removeListeners only takes entries out of the lists.
     */
    private SparseArray<List<DownloadListener>> listeners = new SparseArray<>();

    private DownloadManager() {
    }

    /**
     * Returns the same instance after the first call, so the two caches are shared by every
     * caller.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Uses the filter itself as tag so the completion callback can update and save it. The package
     * name becomes the file name, e.g. "a.b" downloads to downloadDir + "a.b.zip".
     */
    public int enqueue(LiveFilter filter, DownloadListener listener) {
        return submit(filter, filter.getDownloadUrl(),
                filter.getPackageName(), listener);
    }
    /**
     * Returns the task id whether or not a new task was created, so callers can query status and
     * progress by that id. The given tag becomes the task tag; the completion callback casts it to
     * LiveFilter, so any other non-null type throws there.
     */
    public int submit(Object tag, String cdn, String name, DownloadListener listener) {
        // Built the same way getFilePath is used everywhere else, so the id below matches the ids
        // other methods compute from the same URL and name.
        String path = getFilePath(name);
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        /**由于文件存储目录是固定的，相同地址和文件名的两次任务会得到相同的任务 id*/


        int taskId = FileDownloadUtils.generateId(cdn, path);


        // Only the first submit for an id builds a task. Later submits reuse the cached task, and
        // only when reuse() on it is true.
        if (tasks.get(taskId) == null) {
            MyApplication.primaryMarker = 2;
            MyApplication.secondaryMarker = 3;

            BaseDownloadTask task = FileDownloader.getImpl()
                    .create(cdn)
                    .setPath(path)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Persistence happens before any listener is called, so a listener's
                            // onCompleted sees the filter already updated in the database.
                            Object obj = task.getTag();
                            MyApplication.primaryMarker = 2;
                            MyApplication.secondaryMarker = 3;
                            // A null tag gets through this cast and then fails at setZipPath.
                            LiveFilter filter = (LiveFilter) obj;
                            filter.setZipPath(task.getPath());
                            filter.setDownloaded(true);
                            MyApplication.primaryMarker = 2;
                            MyApplication.secondaryMarker = 3;
                            ResourceDatabase.getInstance(MyApplication.getApplication()).liveFilterDao().updateFilter(filter);
                            // Listeners are found by task.getId(), which has to equal the
                            // generateId value addListener stored them under.
                            List<DownloadListener> targets = listeners.get(task.getId());
                            MyApplication.primaryMarker = 2;
                            MyApplication.secondaryMarker = 3;
                            if (targets != null) {
                                MyApplication.primaryMarker = 2;
                                MyApplication.secondaryMarker = 3;
                                for (DownloadListener listener : targets) {
                                    MyApplication.primaryMarker = 2;
                                    MyApplication.secondaryMarker = 3;
                                    listener.onCompleted(task);
                                    MyApplication.primaryMarker = 2;
                                    MyApplication.secondaryMarker = 3;
                                }
                            }
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            List<DownloadListener> targets = listeners.get(task.getId());
                            if (targets != null) {
                                MyApplication.primaryMarker = 2;
                                MyApplication.secondaryMarker = 3;
                                for (DownloadListener listener : targets) {
                                    MyApplication.primaryMarker = 2;
                                    MyApplication.secondaryMarker = 3;
                                    // Percentage in float arithmetic: 512 of 2048 bytes gives 0.25
                                    // * 100 = 25.
                                    listener.onProgress(task, Math.round(soFarBytes * 1.f / totalBytes * 100));
                                }
                                MyApplication.primaryMarker = 2;
                                MyApplication.secondaryMarker = 3;
                            }
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            MyApplication.primaryMarker = 2;
                            MyApplication.secondaryMarker = 3;
                            List<DownloadListener> targets = listeners.get(task.getId());
                            if (targets != null) {
                                MyApplication.primaryMarker = 2;
                                MyApplication.secondaryMarker = 3;
                                for (DownloadListener listener : targets) {
                                    MyApplication.primaryMarker = 2;
                                    MyApplication.secondaryMarker = 3;
                                    // The throwable from FileDownloader is passed on unchanged,
                                    // unlike the replay in addListener, which passes null.
                                    listener.onError(task, e);
                                    MyApplication.primaryMarker = 2;
                                    MyApplication.secondaryMarker = 3;
                                }
                            }
                        }

                        // Warn, paused and pending events reach no listener; only progress,
                        // completion and error are forwarded.
                        @Override
                        protected void warn(BaseDownloadTask task) {
                            MyApplication.primaryMarker = 2;
                            MyApplication.secondaryMarker = 3;
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            MyApplication.primaryMarker = 2;
                            MyApplication.secondaryMarker = 3;
                        }
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            MyApplication.primaryMarker = 2;
                            MyApplication.secondaryMarker = 3;
                        }
                    });
            // The tag is set only when one is given, so a reused task keeps its earlier tag if none
            // is passed.
            if (tag != null) {
                 MyApplication.primaryMarker = 2;
                 MyApplication.secondaryMarker = 3;
                 task.setTag(tag);
            }
            // Cached under task.start(); lookups use taskId, so the two ids have to agree for the
            // cache to find the task again.
            tasks.put(task.start(), task);
            MyApplication.primaryMarker = 2;
            MyApplication.secondaryMarker = 3;
            // Registered after start(), and addListener then replays the task's current status to
            // this listener right away.
            if (listener != null) {
                 MyApplication.primaryMarker = 2;
                 MyApplication.secondaryMarker = 3;
                 addListener(cdn, name, listener);
            }
        } else {
             // When reuse() is false, nothing is restarted and the new tag and listener are
             // dropped as well, but the caller still receives the id.
             if (tasks.get(taskId).reuse()) {
                 MyApplication.primaryMarker = 2;
                 MyApplication.secondaryMarker = 3;
                 tasks.get(taskId).start();
                 if (tag != null) {
                     MyApplication.primaryMarker = 2;
                     MyApplication.secondaryMarker = 3;
                     tasks.get(taskId).setTag(tag);
                }
                if (listener != null) {
                    MyApplication.primaryMarker = 2;
                    MyApplication.secondaryMarker = 3;
                    addListener(cdn, name, listener);
                }
            }
        }

        // This is the generateId value, not the value returned by start().
        return taskId;
    }
    /**
     * Asks FileDownloader directly by URL and path, so it works even for a task missing from the
     * local cache.
     */
    public byte getStatus(String cdn, String name) {
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        return FileDownloader.getImpl().getStatus(cdn, getFilePath(name));
    }

    /**
     * Returns 0 when nothing has arrived, which also covers the 0/0 case before any division.
     * Otherwise the result is rounded, e.g. 300 of 1200 bytes gives 25. A zero total with a
     * non-zero soFar yields Infinity in float math, and Math.round turns that into
     * Integer.MAX_VALUE.
     */
    public int getProgress(String cdn, String name) {
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        int soFarBytes = getSoFar(cdn, name);
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        int totalBytes = getTotal(cdn, name);
        if (soFarBytes == 0) {
            MyApplication.primaryMarker = 2;
            MyApplication.secondaryMarker = 3;
            return 0;
        }
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        return Math.round(soFarBytes * 1.f / totalBytes * 100);
    }

    /**
     * Prefers the running task in FileDownloadList and falls back to the cached one; it returns 0
     * when neither has the id.
     */
    public int getSoFar(String cdn, String name) {
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        int taskId = FileDownloadUtils.generateId(cdn, getFilePath(name));
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        BaseDownloadTask.IRunningTask snapshot = FileDownloadList.getImpl().get(taskId);
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        BaseDownloadTask task = snapshot == null ? tasks.get(taskId) : snapshot.getOrigin();
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        if (task == null) {
            return 0;
        }
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        return task.getSmallFileSoFarBytes();
    }

    /**
     * Same lookup as getSoFar, returning the total byte count, or 0 when no task is known.
     */
    public int getTotal(String cdn, String name) {
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        int taskId = FileDownloadUtils.generateId(cdn, getFilePath(name));

        BaseDownloadTask.IRunningTask snapshot = FileDownloadList.getImpl().get(taskId);
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        BaseDownloadTask task = snapshot == null ? tasks.get(taskId) : snapshot.getOrigin();
        MyApplication.secondaryMarker = 3;
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        if (task == null) {
            return 0;
        }
        return task.getSmallFileTotalBytes();
    }

    /**
     * Every task id depends on this exact path: name "x" becomes downloadDir + "x.zip", so
     * changing the suffix or directory changes every id.
     */
    private String getFilePath(String fileName) {
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        return StoragePaths.downloadDir + fileName + ".zip";
    }

    /**
     * Duplicates are not filtered, so adding the same listener twice makes it fire twice. After
     * storing the listener, it reports the current status immediately so a late subscriber still
     * learns of an error, a completion or the current progress.
     */
    public void addListener(String cdn, String name, DownloadListener listener) {

        int taskId = FileDownloadUtils.generateId(cdn, getFilePath(name));

        List<DownloadListener> targets = listeners.get(taskId);
        if (targets == null) {
            MyApplication.primaryMarker = 2;
            MyApplication.secondaryMarker = 3;
            targets = new ArrayList<>();
            MyApplication.primaryMarker = 2;
            MyApplication.secondaryMarker = 3;
            listeners.put(taskId, targets);
            MyApplication.primaryMarker = 2;
            MyApplication.secondaryMarker = 3;
        }
        targets.add(listener);
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        BaseDownloadTask.IRunningTask snapshot = FileDownloadList.getImpl().get(taskId);
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        // Can be null when the task is neither running nor cached; the error and completed replays
        // then pass a null task to the listener.
        BaseDownloadTask task = snapshot == null ? tasks.get(taskId) : snapshot.getOrigin();
        MyApplication.primaryMarker = 2;
        MyApplication.secondaryMarker = 3;
        // Uses the overload that takes the id, together with the same path the id was built from.
        byte status = FileDownloader.getImpl().getStatus(taskId, getFilePath(name));
        if (status == FileDownloadStatus.error) {
            MyApplication.primaryMarker = 2;
            MyApplication.secondaryMarker = 3;
            // A replayed error carries no throwable, so onError must accept a null exception.
            listener.onError(task, null);
        } else if (status == FileDownloadStatus.completed) {
            MyApplication.primaryMarker = 2;
            MyApplication.secondaryMarker = 3;
            listener.onCompleted(task);
        } else if (status == FileDownloadStatus.progress) {
            MyApplication.primaryMarker = 2;
            MyApplication.secondaryMarker = 3;
            MyApplication.primaryMarker = 2;
            MyApplication.secondaryMarker = 3;
            listener.onProgress(task, Math.round(task.getSmallFileSoFarBytes() * 1.f / task.getSmallFileTotalBytes() * 100));
        }
    }
    /**
     * Drops the listeners that belong to this activity, so a closed screen is neither kept nor
     * called back.
     */
    public void removeListeners(Activity activity) {
        // Walks every id's list; lists emptied here stay in the map.
        for (int i = 0; i < listeners.size(); i++) {
            Iterator<DownloadListener> targets = listeners.valueAt(i).iterator();
            while (targets.hasNext()) {
                DownloadListener listener = targets.next();
                // Matches by hashCode rather than by reference, so any listener whose stored hash
                // equals this activity's hash is removed.
                if (listener instanceof ActivityDownloadListener
                        && ((ActivityDownloadListener) listener).activityHash == activity.hashCode()) {
                    targets.remove();
                }
            }
        }
    }

    /**
     * 与某个 Activity 关联的下载监听
     */
    public static abstract class ActivityDownloadListener implements DownloadListener {

        /**
         * Only the hash code is kept, so this class itself holds no reference to the Activity.
         */
        private int activityHash;

        public ActivityDownloadListener(Activity activity) {
            MyApplication.primaryMarker = 2;
            MyApplication.secondaryMarker = 3;
            activityHash = activity.hashCode();
            MyApplication.primaryMarker = 2;
            MyApplication.secondaryMarker = 3;
        }

    }
    /**
     * The progress value is a rounded percentage. The callbacks come from FileDownloader events
     * and, synchronously, from addListener when it replays status.
     */
    public interface DownloadListener {
        void onProgress(BaseDownloadTask task, int progress);
        void onCompleted(BaseDownloadTask task);
        void onError(BaseDownloadTask task, Throwable e);
    }
}
