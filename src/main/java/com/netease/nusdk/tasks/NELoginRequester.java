/*
 * Sends login reports in the background. Each requestLogin call starts a new thread that runs a
 * LoginRequestTask, which uses this object's tag and downloader and registers this object as the
 * download's status listener.
 */
package com.netease.nusdk.tasks;

import android.util.Log;

import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.b.DownloadManager;
import com.netease.nusdk.b.DownloadTaskListener;
import com.netease.nusdk.download.DownloadTaskStatus;

/**
 * 通知登陆信息
 */
public final class NELoginRequester implements DownloadTaskListener {

    String tag = "NUSDK_NERequestLogin";
    /**
     * One DownloadManager per requester, shared by every LoginRequestTask it starts.
     */
    DownloadManager downloader = new DownloadManager();

    
    public final void requestLogin(LoginInfo loginInfo) {
        new Thread(new LoginRequestTask(this, loginInfo)).start();
    }

    
    /**
     * Logs every status. Each branch below is empty, so no status leads to any further action.
     */
    @Override
    public final void onDownloadTaskStatusChanged(DownloadTaskStatus downloadTaskStatus) {
        Log.e(this.tag, "doRequestLogIn onDownloadTaskStatusChanged status = " + downloadTaskStatus.toString());
        if (downloadTaskStatus == DownloadTaskStatus.Started) {
        } else if (downloadTaskStatus == DownloadTaskStatus.Canceled || downloadTaskStatus == DownloadTaskStatus.Error || downloadTaskStatus == DownloadTaskStatus.Stopped) {
            //doNothing
        } else if (downloadTaskStatus == DownloadTaskStatus.Finished) {
            //doNothing
        }
    }
}
