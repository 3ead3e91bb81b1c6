package com.netease.npsdk.http;

/** A download that a DownloadService runs. */
public interface IDownloadTask {
}
