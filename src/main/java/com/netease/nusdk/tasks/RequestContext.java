/*
 * Acts as the DownloadTask listener for one request. The task writes the raw reply into config; on
 * a terminal status this class decodes it with ByteEncoder, parses it with a parser registered
 * only for type, and wraps the item's bytes in an IPR. The caller must set listener and type
 * before the task runs.
 */
package com.netease.nusdk.tasks;

import com.netease.nusdk.b.DownloadManager;
import com.netease.nusdk.b.DownloadTaskListener;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.download.DownloadTaskStatus;
import com.netease.nusdk.protocol.ProtocolParser;
import com.netease.nusdk.protocol.RawResponse;
import com.netease.nusdk.protocol.RawResponseParser;
import com.netease.nusdk.utils.ByteEncoder;
import com.netease.nusdk.utils.DataBuffer;

/**
 * One ComReq request's state and reply path: it decodes the reply, parses the expected item and
 * hands a reader of it to the listener; any failure gives response(false, null, "").
 */
public class RequestContext implements DownloadTaskListener {
    public IHttpListener listener;
    public int type;
    public String tag = "NUSDK_ComReq";
    public DataBuffer config = new DataBuffer();
    public DownloadManager taskManager = new DownloadManager();

    @Override
    public void onDownloadTaskStatusChanged(DownloadTaskStatus status) {
        // Started is not terminal, so it is ignored; without this return the listener would get a
        // false response before the real one.
        if (status == DownloadTaskStatus.Started) {
            return;
        }
        try {
            // Error, or any other status that is not Finished, is sent into the catch so the
            // listener still hears exactly once.
            if (status != DownloadTaskStatus.Finished) {
                throw new IllegalStateException(status.toString());
            }
            ProtocolParser parser = new ProtocolParser();
            parser.registerParser(type, new RawResponseParser(type));
            RawResponse reply = (RawResponse) parser.parse(ByteEncoder.decode(config.toByteArray())).getResponse(type);
            listener.response(true, new IPR(reply.buffer.toByteArray()), "");
        } catch (Throwable t) {
            listener.response(false, null, "");
        }
    }
}
