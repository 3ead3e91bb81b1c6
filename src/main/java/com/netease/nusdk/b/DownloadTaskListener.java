package com.netease.nusdk.b;

import com.netease.nusdk.download.DownloadTaskStatus;

/** Hears each status of a download task, on the task's handler. */
public interface DownloadTaskListener {
    /**
     * DownloadTask sends Started, then exactly one of Finished or Error.
     */
    void onDownloadTaskStatusChanged(DownloadTaskStatus status);
}
