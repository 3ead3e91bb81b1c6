/*
 * Runs one upload-and-read exchange as a Runnable on whatever thread executes it, while each
 * status goes back through the handler so the listener runs on that handler's thread. A caller
 * builds the task, may replace the method or body with setRequest or setField, and then runs it.
 * The reply bytes are written into the caller's buffer, which the listener can read once Finished
 * arrives.
 */
package com.netease.nusdk.b;

import android.os.Handler;
import android.util.Log;

import com.netease.nusdk.download.DownloadTaskStatus;
import com.netease.nusdk.utils.DataBuffer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs its body to its URL (http or https) and writes the reply into its buffer. It reports
 * Started, then Finished or Error, to its listener on the handler it was given.
 */
public class DownloadTask implements Runnable {
    public static final String METHOD_POST = "POST";
    /**
     * The only field id that setField acts on; setField ignores any other id.
     */
    public static final int BODY = 1;
    private static final int TIMEOUT_MS = 30000;

    private final String url;
    private final DataBuffer response;
    private final DownloadTaskListener listener;
    private final Handler handler;
    private String method = METHOD_POST;
    /**
     * Empty by default, so a task that is never given a body still sends a zero-length body.
     */
    private byte[] body = new byte[0];

    public DownloadTask(String url, DataBuffer response, DownloadTaskListener listener, Handler handler) {
        this.url = url;
        this.response = response;
        this.listener = listener;
        this.handler = handler;
    }

    public void setRequest(String method, byte[] body) {
        this.method = method;
        this.body = body;
    }

    public void setField(int field, byte[] value) {
        if (field == BODY) {
            this.body = value;
        }
    }

    /**
     * Posting instead of calling directly keeps listener calls on the handler's thread. Statuses
     * posted from one run arrive in order: Started, then Finished or Error.
     */
    private void report(final DownloadTaskStatus status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadTaskStatusChanged(status);
            }
        });
    }

    @Override
    public void run() {
        report(DownloadTaskStatus.Started);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            // Must be set before getOutputStream, which refuses a connection that is not enabled
            // for output.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Any status outside 200–299 becomes an exception so that the catch reports Error; for
            // example, 404 / 100 = 4.
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at end of stream. If a read fails
            // midway, control lands in the catch, and bytes already written stay in the buffer.
            while ((n = in.read(chunk)) != -1) {
                response.write(chunk, 0, n);
            }
            in.close();
            report(DownloadTaskStatus.Finished);
        } catch (Exception e) {
            Log.w("NUSDK_DownloadTask", url + ": " + e);
            report(DownloadTaskStatus.Error);
        } finally {
            // Still null when building the URL or opening the connection failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
