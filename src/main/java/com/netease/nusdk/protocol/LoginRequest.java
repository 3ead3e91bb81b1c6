/*
 * Request of type 4 holding the app id, SDK id and SDK user id from a LoginInfo, written in that
 * order at construction.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.utils.ByteWriter;

public final class LoginRequest extends BufferedRequest {

    public LoginRequest(LoginInfo loginInfo) {
        super(4);
        ByteWriter os = this.getBuffer();
        os.writeString(loginInfo.app_id, 2);
        os.writeString(loginInfo.sdk_id, 2);
        os.writeString(loginInfo.sdk_user_id, 2);
    }

    @Override
    public final void fillBody() {
        // do nothing.
    }
}
