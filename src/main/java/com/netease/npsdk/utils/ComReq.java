package com.netease.npsdk.utils;

import android.content.Context;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.http.DownloadService;
import com.netease.npsdk.http.DownloadTaskDefinition;
import com.netease.npsdk.http.IDownloadTask;
import com.netease.npsdk.http.IDownloadTaskStatusListener;
import com.netease.npsdk.protocol.BaseInfoChunkBuilder;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.protocol.ProtocolRequestBuilder;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.download.DownloadTaskStatus;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One command to npsdk's server (NPConst.REQUEST_SERVER_URL): who is asking (BASE_INFO), any
 * further chunks, then the command's payload. The listener gets a reader of the reply chunk with
 * the response tag, inside the whole reply packet (byteArray() gives the packet), or result false
 * with "networkerror" when the server can't be reached. The service (1 account, 7 payment) and
 * the loading flag of the callers don't change the request here.
 */
public class ComReq {
    public void request(Context context, int service, boolean showLoading, IPW payload, int reqTag, int respTag, IHttpListener listener) {
        request(context, showLoading, payload, reqTag, respTag, listener);
    }

    public void request(Context context, int service, boolean showLoading, ChunkBuilder payload, int reqTag, int respTag, IHttpListener listener) {
        // Only this one chunk is sent; send still puts BASE_INFO before it.
        send(Collections.singletonList(payload), respTag, listener);
    }

    public void request(Context context, boolean showLoading, IPW payload, int reqTag, int respTag, IHttpListener listener) {
        request(context, new ArrayList<ChunkBuilder>(), showLoading, payload, reqTag, respTag, listener);
    }

    public void request(Context context, ArrayList<ChunkBuilder> chunks, boolean showLoading, final IPW payload, int reqTag, int respTag, IHttpListener listener) {
        // The caller's list is copied so that adding the payload chunk leaves it unchanged.
        List<ChunkBuilder> all = new ArrayList<>(chunks);
        all.add(new PacketWriterChunkBuilder(reqTag) {
            @Override
            public void buildContent() {
                getPacketWriter().write(payload.toByteArray());
            }
        });
        send(all, respTag, listener);
    }

    private void send(List<ChunkBuilder> chunks, final int respTag, final IHttpListener listener) {
        ProtocolRequestBuilder builder = new ProtocolRequestBuilder();
        builder.setTimestamp(System.currentTimeMillis());
        // BASE_INFO must lead. It is added only when the first chunk isn't one, so a caller that
        // leads with its own doesn't get it twice. The list always holds the payload chunk, so
        // get(0) has an element.
        if (!(chunks.get(0) instanceof BaseInfoChunkBuilder)) {
            builder.addChunk(new BaseInfoChunkBuilder());
        }
        for (ChunkBuilder chunk : chunks) {
            builder.addChunk(chunk);
        }
        byte[] content = builder.toContentByteArray();
        PacketWriter packet = new PacketWriter();
        // The head carries the length of the content before NPEncode; the encoded bytes follow it.
        packet.write(builder.toHeadByteArray(content.length));
        packet.write(NPSDK.NPEncode(content));

        // Collects the whole reply body for find.
        final PacketWriter reply = new PacketWriter();
        DownloadTaskDefinition definition = new DownloadTaskDefinition(NPConst.REQUEST_SERVER_URL, reply, new IDownloadTaskStatusListener() {
            @Override
            public void onDownloadTaskStatusChanged(IDownloadTask task, DownloadTaskStatus status, Object object) {
                if (status == DownloadTaskStatus.Finished) {
                    IPR chunk = find(reply.toByteArray(), respTag);
                    // A finished transfer without a usable respTag chunk gives false with an empty
                    // message, unlike "networkerror".
                    listener.response(chunk != null, chunk, "");
                } else if (status != DownloadTaskStatus.Started) {
                    listener.response(false, null, "networkerror");
                }
            }
        });
        definition.setParameter(DownloadTaskDefinition.PARAM_DATA, packet.toByteArray());
        new DownloadService().createTask(definition, true);
    }

    /** The reply chunk with this tag, or null when the packet has none or is not a reply. */
    private static IPR find(byte[] packet, int tag) {
        ProtocolParser parser = new ProtocolParser();
        parser.addChunkParser(tag, new ChunkParser() {
            @Override
            public Object parse(IPR reader) {
                // The reader is returned unread, so the listener reads the chunk's fields itself.
                return reader;
            }
        });
        try {
            return (IPR) parser.parse(packet).get(tag);
        } catch (ProtocolException e) {
            // A malformed reply is treated like a missing chunk.
            return null;
        }
    }
}
