/*
 * Creates a payment order on the server and reports the order id back. createOrder shows a
 * blocking progress dialog, builds a protocol payload from device info, an optional numbered
 * sequence, the pay data, the version string and the device id, then encodes it and queues a POST
 * to NEConst.ORDER_URL with this object as listener. onDownloadTaskStatusChanged decodes and
 * parses the response and ends in afterSuccess or afterFailed. Each of those dismisses the dialog
 * and forwards to the caller's DoAfter. The dialog, callback, payInfo and response buffer are
 * instance state, so one instance handles one order at a time.
 */
package com.netease.nusdk.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.NEChannelConst;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.b.DownloadManager;
import com.netease.nusdk.b.DownloadTask;
import com.netease.nusdk.b.DownloadTaskListener;
import com.netease.nusdk.download.DownloadTaskStatus;
import com.netease.nusdk.protocol.CommandStringRequest;
import com.netease.nusdk.protocol.DeviceIdRequest;
import com.netease.nusdk.protocol.DeviceInfoRequest;
import com.netease.nusdk.protocol.PayRequest;
import com.netease.nusdk.protocol.ProtocolMessage;
import com.netease.nusdk.protocol.ProtocolParser;
import com.netease.nusdk.protocol.ProtocolRequestBuilder;
import com.netease.nusdk.protocol.ResultResponse;
import com.netease.nusdk.protocol.ResultResponseParser;
import com.netease.nusdk.protocol.SequenceRequest;
import com.netease.nusdk.utils.ByteEncoder;
import com.netease.nusdk.utils.DataBuffer;
import com.netease.nusdk.utils.Utils;

import java.util.Map;
import java.util.Set;

public final class NEOrderCreator implements DownloadTaskListener, DoAfter {
    private DownloadManager downloader = new DownloadManager();
    /**
     * The caller's DoAfter from the latest createOrder. Both afterSuccess and afterFailed forward
     * to it.
     */
    private DoAfter callback;
    private PayInfo payInfo;
    /**
     * One buffer for the lifetime of this object, passed to every DownloadTask it creates. The
     * Finished branch decodes whatever it holds.
     */
    private DataBuffer responseBuffer = new DataBuffer();
    /**
     * Created in createOrder and set to null in afterSuccess and afterFailed, so each of those may
     * run only once per createOrder.
     */
    private ProgressDialog progressDialog;
    private String tag = "NUSDK_NEOrderCreator";

    /**
     * The map's keys must be Integer and its values String. A wrong type throws
     * ClassCastException, which the catch turns into afterFailed.
     */
    public final void createOrder(Context context, DoAfter callback, PayInfo payInfo, String productId, String commodityId, Map map) {
        Log.d(this.tag, "start to createOrder. PayInfo: itemName = " + payInfo.itemName + " unitPrice = " + payInfo.unitPrice + " defaultCount = " + payInfo.defaultCount + " currencyType = " + payInfo.mCurrentcyType + " productId = " + payInfo.mProductId + " callbackUrl = " + payInfo.callbackUrl + " callbackInfo = " + payInfo.callbackInfo + " NEConst.ORDER_URL: " + NEConst.ORDER_URL);
        // Not cancelable, so the user cannot dismiss it. It is closed only by afterSuccess or
        // afterFailed.
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        this.callback = callback;
        this.payInfo = payInfo;
        try {
            ProtocolRequestBuilder protocolRequestBuilder = new ProtocolRequestBuilder();
            protocolRequestBuilder.addRequest(new DeviceInfoRequest());
            // With a null map, no sequence request is added and the payload goes straight from
            // device info to the pay request.
            if (map != null) {
                SequenceRequest sequenceRequest = new SequenceRequest();
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    Integer num = (Integer) entry.getKey();
                    String text = (String) entry.getValue();
                    // value is raised once per entry, so a map with two entries raises it by two,
                    // and each entry writes its int key followed by its string.
                    sequenceRequest.value++;
                    DataBuffer buffer = sequenceRequest.getBuffer();
                    buffer.writeInt(num.intValue());
                    // A null value is written as an empty string, so an entry without text still
                    // writes a string after its key.
                    if (text == null) {
                        text = "";
                    }
                    buffer.writeString(text, 2);
                }
                protocolRequestBuilder.addRequest(sequenceRequest);
            }
            // productId and commodityId go only into the PayRequest. payInfo is also kept in the
            // field for afterSuccess.
            protocolRequestBuilder.addRequest(new PayRequest(payInfo, productId, commodityId));
            protocolRequestBuilder.addRequest(new CommandStringRequest(IUtils.bytesToString(NEChannelConst.VERSION)));
            protocolRequestBuilder.addRequest(new DeviceIdRequest());
            byte[] toByteArray = protocolRequestBuilder.toByteArray();
            Utils.getRandom();
            byte[] encoded = ByteEncoder.encode(toByteArray);
            DownloadTask task = new DownloadTask(new String(NEConst.ORDER_URL), this.responseBuffer, this, Utils.getMainHandler());
            task.setRequest(DownloadTask.METHOD_POST, encoded);
            // A non-null result from addTask ends the call here, and the outcome arrives later
            // through onDownloadTaskStatusChanged. A null result or any exception falls through to
            // afterFailed below.
            if (this.downloader.addTask(task, true) != null) {
                Log.e(this.tag, "createOrderAndDo downloadTask is not null.");
                return;
            }
        } catch (Exception e) {
            Log.e(this.tag, "createOrderAndDo catch exception: " + e.toString());
            e.printStackTrace();
        }
        afterFailed("createOrderAndDo failed.", null);
    }

    /**
     * Closes the dialog, clears it, and passes the message and exception to the caller's callback
     * unchanged.
     */
    @Override
    public final void afterFailed(String str, Exception exception) {
        this.progressDialog.dismiss();
        this.progressDialog = null;
        Log.e(this.tag, "afterFailed");
        this.callback.afterFailed(str, exception);
    }

    @Override
    public final void afterSuccess(NEOrder neOrder) {
        this.progressDialog.dismiss();
        this.progressDialog = null;
        Log.e(this.tag, "afterSuccess orderid = " + neOrder.orderId);
        // The PayInfo's own payCallback, if set, gets the order id before the caller's DoAfter is
        // told of success.
        if (this.payInfo.payCallback != null) {
            this.payInfo.payCallback.onOderNo(neOrder.orderId);
        }
        this.callback.afterSuccess(neOrder);
    }

    @Override
    public final void onDownloadTaskStatusChanged(DownloadTaskStatus downloadTaskStatus) {
        Log.e(this.tag, "createOrderAndDo onDownloadTaskStatusChanged status = " + downloadTaskStatus.toString());
        // Started is ignored. Canceled, Error and Stopped fail the order, and Finished parses the
        // reply; any other status does nothing.
        if (downloadTaskStatus != DownloadTaskStatus.Started) {
            if (downloadTaskStatus == DownloadTaskStatus.Canceled || downloadTaskStatus == DownloadTaskStatus.Error || downloadTaskStatus == DownloadTaskStatus.Stopped) {
                afterFailed("onDownloadTaskStatusChanged not started.", null);
            } else if (downloadTaskStatus == DownloadTaskStatus.Finished) {
                try {
                    // The reply is decoded with ByteEncoder, the counterpart of the encode used
                    // when sending.
                    byte[] responseData = ByteEncoder.decode(this.responseBuffer.toByteArray());
                    ProtocolParser protocolParser = new ProtocolParser();
                    // Only type 3 gets a parser registered, and the result is read back from the
                    // message under that same id.
                    protocolParser.registerParser(3, new ResultResponseParser());
                    ProtocolMessage parse = protocolParser.parse(responseData);
                    if (parse != null) {
                        ResultResponse resultResponse = (ResultResponse) parse.getResponse(3);
                        // A result of 0 means success, with the order id carried in message; for
                        // example, result 0 with message "A1" calls onOderNo("A1") and then
                        // afterSuccess. A result of 2 gets its own "payment closed" message, and
                        // any other result or a missing response gets the generic "order creation
                        // failed" message.
                        if (resultResponse != null && resultResponse.result == 0) {
                            NEOrder neOrder = new NEOrder();
                            neOrder.orderId = resultResponse.message;
                            afterSuccess(neOrder);
                        } else if (resultResponse != null && resultResponse.result == 2) {
                            afterFailed("支付已关闭", null);
                        } else {
                            afterFailed("创建订单失败", null);
                        }
                    } else {
                        afterFailed("onDownloadTaskStatusChanged protocolData is null.", null);
                    }
                } catch (Throwable th) {
                    Log.e(this.tag, th.toString());
                    th.printStackTrace();
                    afterFailed("onDownloadTaskStatusChanged catch exception.", null);
                }
            }
        }
    }
}
