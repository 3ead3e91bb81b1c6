/*
 * Wraps a DownloadTaskDefinition in nusdk's DownloadTask, hands it to this service's one
 * DownloadManager, and relays each status to the definition's listener.
 */
package com.netease.npsdk.http;

import android.os.Handler;
import android.os.Looper;

import com.netease.nusdk.b.DownloadManager;
import com.netease.nusdk.b.DownloadTask;
import com.netease.nusdk.b.DownloadTaskListener;
import com.netease.nusdk.download.DownloadTaskStatus;

/** Runs download definitions with nusdk's HTTP task. */
public class DownloadService {
    private final DownloadManager manager = new DownloadManager();

    /** Statuses come back on the calling thread's looper, or the main one. */
    public IDownloadTask createTask(final DownloadTaskDefinition definition, boolean start) {
        // myLooper is null on a thread with no looper, e.g. a plain worker thread.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        DownloadTask task = new DownloadTask(definition.url, definition.response, new DownloadTaskListener() {
            @Override
            public void onDownloadTaskStatusChanged(DownloadTaskStatus status) {
                definition.listener.onDownloadTaskStatusChanged(definition, status, null);
            }
        }, new Handler(looper));
        // Always POST; the body is the definition's data, an empty array unless PARAM_DATA was
        // set.
        task.setRequest(DownloadTask.METHOD_POST, definition.data);
        // The returned handle is the definition itself, the same object the listener receives;
        // null when addTask returns null.
        return manager.addTask(task, start) == null ? null : definition;
    }
}
