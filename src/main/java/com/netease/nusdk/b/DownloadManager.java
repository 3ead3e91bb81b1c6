package com.netease.nusdk.b;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs download tasks on background threads; a queued task is returned, a refused one is null. */
public class DownloadManager {
    /**
     * A cached pool starts a new thread whenever none is idle, so concurrent downloads are not
     * bounded.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public DownloadTask addTask(DownloadTask task, boolean start) {
        // With start false the task is neither queued nor run.
        if (!start) {
            return null;
        }
        EXECUTOR.execute(task);
        return task;
    }

    public DownloadTask submit(DownloadTask task, boolean start) {
        return addTask(task, start);
    }
}
