package com.netease.npsdk.sh.login.bean;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;

import java.util.ArrayList;
import java.util.List;

/**
 * The login and pay configuration the server gives at npsdk's start (GET_LOGIN_INFO): the region's
 * logo (isWestern), the layout of the login chooser (mType), the region, and the login and pay
 * types in the order they are shown.
 */
public class LoginInfo {
    public static long isWestern = 0;
    public static int mType = 0;
    public static int mRegion = 0;
    public static List<LoginType> mListLoginTypes = new ArrayList<>();
    public static List<PayType> mListPayTypes = new ArrayList<>();

    /** Asks the server for the configuration; until it answers, the lists stay as they were. */
    public static void load() {
        // The request carries only the language.
        IPW request = new IPW();
        request.writeUTF8WithULEB128Length(NPConst.LANG);
        new ComReq().request(IUtils.getContext(), false, request, NPSdkProtocol.GET_LOGIN_INFO_REQ,
                NPSdkProtocol.GET_LOGIN_INFO_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR r, String notes) {
                        // A transport failure or a non-zero status leaves every field unchanged.
                        if (!result || r.readU8() != 0) {
                            LogHelper.log("login info not loaded: " + notes);
                            return;
                        }
                        // The reply's message is skipped. The reads below must keep the server's
                        // field order.
                        r.readUTF8AsStringWithULEB128Length();
                        isWestern = r.readU8();
                        mType = r.readU8();
                        mRegion = r.readU8();
                        List<LoginType> loginTypes = new ArrayList<>();
                        // The counts are U16, so there are at most 65535 entries, and a count of 0
                        // gives an empty list.
                        for (int i = r.readU16(); i > 0; i--) {
                            LoginType type = new LoginType();
                            type.setType(r.readI32());
                            type.setName(r.readUTF8AsStringWithULEB128Length());
                            loginTypes.add(type);
                        }
                        List<PayType> payTypes = new ArrayList<>();
                        for (int i = r.readU16(); i > 0; i--) {
                            payTypes.add(new PayType(r.readI32()));
                        }
                        // Both lists are built in full, then swapped in, so a reader never sees a
                        // half-filled list.
                        mListLoginTypes = loginTypes;
                        mListPayTypes = payTypes;
                    }
                });
    }
}
