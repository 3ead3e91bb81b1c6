/*
 * Packs a caller's payload into a protocol request and submits it as an HTTP task. The IPW bytes
 * go in last, after device info, a version command string and a device id, all in one
 * ProtocolRequestBuilder. The builder is serialized, encoded with ByteEncoder and posted to a URL
 * picked by the command number. One RequestContext is reused by every call, so each request
 * overwrites its listener and type.
 */
package com.netease.nusdk.base;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.b.DownloadTask;
import com.netease.nusdk.protocol.CommandStringRequest;
import com.netease.nusdk.protocol.DeviceIdRequest;
import com.netease.nusdk.protocol.DeviceInfoRequest;
import com.netease.nusdk.protocol.ProtocolRequestBuilder;
import com.netease.nusdk.protocol.RawDataRequest;
import com.netease.nusdk.tasks.RequestContext;
import com.netease.nusdk.utils.ByteEncoder;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

public class ComReq {
  /**
   * Shared by all calls; supplies the tag, config and task manager used to build and submit the
   * task.
   */
  private RequestContext request = new RequestContext();

  public void request(Context context, IPW ipw, int cmd, int type, IHttpListener listener) {
    ByteWriter writer = new ByteWriter();
    writer.write(ipw.toByteArray());
    RequestContext request = this.request;
    try {
      request.listener = listener;
      request.type = type;
      ProtocolRequestBuilder requests = new ProtocolRequestBuilder();
      requests.addRequest(new DeviceInfoRequest());
      requests.addRequest(new CommandStringRequest(IUtils.bytesToString(NEChannelConst.VERSION)));
      requests.addRequest(new DeviceIdRequest());
      requests.addRequest(new RawDataRequest(cmd, writer));
      String requestUrl = NEConst.ORDER_URL;
      // Example: cmd 468 uses the order URL with its "order" segment replaced by "bs", 771 uses
      // the stats URL with "heartbeat" replaced by "init", and an unlisted cmd keeps the order
      // URL.
      switch (cmd) {
        case 462:
        case 468:
        case 470:
        case 516:
        case 518:
        case 520:
          requestUrl = requestUrl.replace("order", "bs");
          break;
        case 769:
          requestUrl = NEConst.STATS_URL;
          break;
        case 771:
          requestUrl = NEConst.STATS_URL.replace("heartbeat", "init");
          break;
        default:
          requestUrl = NEConst.ORDER_URL;
          break;
      }
      Log.e(request.tag, "requestUrl = " + requestUrl);

      byte[] requestBody = requests.toByteArray();
      Utils.getRandom(); //随机数
      byte[] body = ByteEncoder.encode(requestBody);
      DownloadTask downloadTask = new DownloadTask(requestUrl,
              request.config, request, Utils.getMainHandler());
      downloadTask.setField(DownloadTask.BODY, body);
      downloadTask = request.taskManager.submit(downloadTask, true);
      // A non-null submitted task ends the call here; a null result falls through to the failure
      // callback.
      if (downloadTask != null) {
        Log.e(request.tag, "request downloadTask is not null.");
        return;
      }
    } catch (Exception e) {
      Log.e(request.tag, e.toString());
      e.printStackTrace();
    }
    // Reached when submit returned null or any earlier step threw; the listener is told of failure
    // synchronously, with a null result and an empty message.
    listener.response(false, null, "");
  }
}
