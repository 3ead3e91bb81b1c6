/*
 * Builds and queues one login report on whatever thread calls run. The payload packs device info,
 * the LoginInfo, the version string from NEChannelConst.VERSION and the device id, then is encoded
 * with ByteEncoder and sent as a POST DownloadTask to NEConst.ORDER_URL. The requester supplies
 * the log tag and the DownloadManager, and it acts as the status listener.
 */
package com.netease.nusdk.tasks;

import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.base.NEChannelConst;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.b.DownloadTask;
import com.netease.nusdk.protocol.CommandStringRequest;
import com.netease.nusdk.protocol.DeviceIdRequest;
import com.netease.nusdk.protocol.DeviceInfoRequest;
import com.netease.nusdk.protocol.LoginRequest;
import com.netease.nusdk.protocol.ProtocolRequestBuilder;
import com.netease.nusdk.utils.ByteEncoder;
import com.netease.nusdk.utils.DataBuffer;
import com.netease.nusdk.utils.Utils;

final class LoginRequestTask implements Runnable {

    private final LoginInfo info;
    private NELoginRequester requester;

    LoginRequestTask(NELoginRequester requester, LoginInfo loginInfo) {
        this.requester = requester;
        this.info = loginInfo;
    }


    @Override
    public final void run() {
        try {
            Log.e(requester.tag, "doRequestLogIn NEConst.ORDER_URL: " + NEConst.ORDER_URL);

            // Passed to the DownloadTask below as its response buffer. This method reads nothing
            // back from it.
            DataBuffer responseBuffer = new DataBuffer();

            ProtocolRequestBuilder protocolRequestBuilder = new ProtocolRequestBuilder();
            protocolRequestBuilder.addRequest(new DeviceInfoRequest());
            protocolRequestBuilder.addRequest(new LoginRequest(info));
            protocolRequestBuilder.addRequest(new CommandStringRequest(IUtils.bytesToString(NEChannelConst.VERSION)));
            protocolRequestBuilder.addRequest(new DeviceIdRequest());

            byte[] requestData = protocolRequestBuilder.toByteArray();

            Utils.getRandom();

            // The builder's bytes go through ByteEncoder.encode before sending, so the receiver
            // gets the encoded form, not the raw protocol bytes.
            byte[] encodedRequestData = ByteEncoder.encode(requestData);

            // The requester is registered as listener together with the handler from
            // Utils.getMainHandler(), so status changes reach
            // NELoginRequester.onDownloadTaskStatusChanged.
            DownloadTask task = new DownloadTask(new String(NEConst.ORDER_URL), responseBuffer, requester, Utils.getMainHandler());
            task.setRequest(DownloadTask.METHOD_POST, encodedRequestData);
            // addTask is called with true. A non-null result is logged and ends run; a null result
            // also ends run, without any log.
            if (requester.downloader.addTask(task, true) != null) {
                Log.e(requester.tag, "doRequestLogIn downloadTask is not null.");
                return;
            }

        } catch (Exception e) {
            Log.e(requester.tag, e.toString());
            e.printStackTrace();
        }
    }


}
