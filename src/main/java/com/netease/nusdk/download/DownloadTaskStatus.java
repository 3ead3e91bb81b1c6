/*
 * The states a DownloadTask can report; DownloadTask itself emits only Started, Error and
 * Finished.
 */
package com.netease.nusdk.download;

public enum DownloadTaskStatus {
    Started,
    Canceled,
    Error,
    Stopped,
    Finished
}
