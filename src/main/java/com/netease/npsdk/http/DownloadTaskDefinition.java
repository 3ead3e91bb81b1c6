package com.netease.npsdk.http;

import com.netease.npsdk.utils.PacketWriter;

/** A POST of its data to a URL, with the reply written into a PacketWriter. */
public class DownloadTaskDefinition implements IDownloadTask {
    public static final int PARAM_DATA = 1;

    final String url;
    final PacketWriter response;
    final IDownloadTaskStatusListener listener;
    byte[] data = new byte[0];

    public DownloadTaskDefinition(String url, PacketWriter response, IDownloadTaskStatusListener listener) {
        this.url = url;
        this.response = response;
        this.listener = listener;
    }

    public void setParameter(int key, byte[] value) {
        if (key == PARAM_DATA) {
            data = value;
        }
    }
}
