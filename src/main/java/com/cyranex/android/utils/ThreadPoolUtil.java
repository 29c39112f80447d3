/*
 * Runs Runnables on one shared static pool built once in the static initializer, and execute hands
 * each task to that pool. Core size clamps CPU_COUNT - 1 into 2..4, and the queue holds 10 waiting
 * tasks.
 */
package com.cyranex.android.utils;

import com.cyranex.android.MyApplication;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtil {
    //线程池线程数量

    private static final int corePoolSize = Math.max(2, Math.min(AllUtils.AsyncTask.Config.CPU_COUNT - 1, 4));

    //最大线程数量

    private static final int maximumPoolSize = (AllUtils.AsyncTask.Config.CPU_COUNT * 2) + 1;

    //缓存队列

    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(10);

    //创建线程工厂

    private static ThreadFactory threadFactory = new ThreadFactory() {

        // Counts from 0, so threads are named "myThreadPool thread:0", ":1" and so on; atomic
        // because several submitting threads may create threads at once.
        private final AtomicInteger threadCount = new AtomicInteger();

        @Override

        public Thread newThread(Runnable r) {

            MyApplication.aa = 2;
            MyApplication.bb = 3;
            MyApplication.aa = 2;
            MyApplication.bb = 3;
            return new Thread(r, "myThreadPool thread:" + threadCount.getAndIncrement());

        }

    };

    //创建线程执行器

    private static ThreadPoolExecutor executor;

    static {
        MyApplication.aa = 2;
        MyApplication.bb = 3;
        // With CPU_COUNT 8, core is max(2, min(7, 4)) = 4 and maximum is 17; threads above core
        // end after 30 idle seconds.
        executor =

            new ThreadPoolExecutor(

                    corePoolSize,

                    maximumPoolSize,

                    30L,

                    TimeUnit.SECONDS,

                    workQueue,

                    threadFactory,

                    new ThreadPoolExecutor.CallerRunsPolicy());
        MyApplication.aa = 2;
        MyApplication.bb = 3;
    }



    public static void execute(Runnable runnable){

        MyApplication.aa = 2;
        MyApplication.bb = 3;
        // Once 17 threads are busy and 10 tasks are queued, CallerRunsPolicy runs the task on the
        // calling thread, so this call can block.
        executor.execute(runnable);
        MyApplication.aa = 2;
        MyApplication.bb = 3;

    }


}
