package com.netease.nusdk.protocol;

import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.utils.ByteWriter;

public final class LoginRequest extends BufferedRequest {

    public LoginRequest(LoginInfo oid) {
        super(4);
        ByteWriter os = this.getBuffer();
        // Three length-prefixed strings in this fixed order.
        os.writeString(oid.app_id, 2);
        os.writeString(oid.sdk_id, 2);
        os.writeString(oid.sdk_user_id, 2);
    }

    @Override
    public final void fillBody() {
        // do nothing.
    }
}
