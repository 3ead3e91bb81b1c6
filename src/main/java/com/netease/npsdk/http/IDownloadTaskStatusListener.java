package com.netease.npsdk.http;

import com.netease.nusdk.download.DownloadTaskStatus;

/** Hears each status of a download, on the thread that created it (if it has a looper). */
public interface IDownloadTaskStatusListener {
    void onDownloadTaskStatusChanged(IDownloadTask task, DownloadTaskStatus status, Object object);
}
