package com.netease.npsdk.sh.login;

import com.netease.npsdk.protocol.NPSdkProtocol;

/** Login with an email address and password: the phone login's form with the email request. */
public class NeEmailLoginFragment extends NeLoginFragment {
    @Override
    protected String layoutName() {
        return "ne_sh_email_login_fragment";
    }

    @Override
    protected int requestTag() {
        return NPSdkProtocol.LOGIN_REQ;
    }

    @Override
    protected int responseTag() {
        return NPSdkProtocol.LOGIN_RESP;
    }

    /**
     * This is stored as the user's login type on success, and 3 matches LoginType's email entry.
     */
    @Override
    protected int loginType() {
        return 3;
    }
}
