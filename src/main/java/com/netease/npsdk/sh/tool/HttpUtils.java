/*
 * Posts a JSON body to the account agent on a new thread and hands the outcome to a callback on
 * the main thread. The request carries the current session id in X-Session-Id, read when the
 * thread runs. Exactly one of the callback's two methods is called per request.
 */
package com.netease.npsdk.sh.tool;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.nusdk.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** JSON calls to the account agent (NPConst.ACCOUNT_AGENT_POST_URL + path), as the logged-in user. */
public class HttpUtils {
    public static void acAgentHttpPostAsync(final String path, final String jsonBody, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String failure = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(NPConst.ACCOUNT_AGENT_POST_URL + path).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // Both connecting and reading give up after 30 seconds. The timeout surfaces
                    // as an exception and so as a failure.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    connection.setRequestProperty("X-Session-Id", UserInfo.getSessionId());
                    OutputStream out = connection.getOutputStream();
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                    out.close();
                    // getInputStream throws for HTTP error statuses of 400 and above, so such
                    // replies go to onNetworkFailure, not to onNetworkSuccess.
                    InputStream in = connection.getInputStream();
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    in.close();
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null", so the
                    // failure callback never gets a null string. The body stays null, which
                    // selects the failure path.
                    failure = String.valueOf(e.getMessage());
                }
                final String result = body;
                final String error = failure;
                Utils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty reply body still counts as success, because only a null body
                        // marks failure.
                        if (result != null) {
                            callback.onNetworkSuccess(result);
                        } else {
                            callback.onNetworkFailure(error);
                        }
                    }
                });
            }
        }).start();
    }
}
