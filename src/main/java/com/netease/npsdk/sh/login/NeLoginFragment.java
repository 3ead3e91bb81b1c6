/*
 * Shows an account-and-password form and sends it as a login through NPUserCenter.send. The four
 * protected methods pick the layout, the request and response tags and the login type number, so a
 * subclass such as the email login reuses the whole form by overriding them. onCreateView stores
 * the inflated view, which find and the click handler read afterwards, so clicks work only once it
 * has run.
 */
package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.usercenter.ResourceUtils;

/** Login with a phone number and password. */
public class NeLoginFragment extends BaseFragment {
    private View view;

    protected String layoutName() {
        return "ne_sh_phone_login_fragment";
    }

    protected int requestTag() {
        return NPSdkProtocol.PHONE_LOGIN_REQ;
    }

    protected int responseTag() {
        return NPSdkProtocol.PHONE_LOGIN_RESP;
    }

    protected int loginType() {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), layoutName()), container, false);
        View back = find("im_back");
        // The back arrow is visible only when the arguments carry isshow as true. With no
        // arguments, or with false, it is invisible but still takes its space.
        back.setVisibility(getArguments() != null && getArguments().getBoolean("isshow") ? View.VISIBLE : View.INVISIBLE);
        back.setOnClickListener(this);
        find("close").setOnClickListener(this);
        find("login").setOnClickListener(this);
        return view;
    }

    private View find(String id) {
        return view.findViewById(ResourceUtils.getResourceId(getActivity(), id));
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "login")) {
            // The account is trimmed and is also the user name that send stores on success. The
            // password goes as typed, untrimmed. Both are written as length-prefixed UTF-8,
            // account first.
            String account = ((EditText) find("account")).getText().toString().trim();
            IPW request = new IPW();
            request.writeUTF8WithULEB128Length(account);
            request.writeUTF8WithULEB128Length(((EditText) find("password")).getText().toString());
            // A null activity means a refused login is reported to the listener, not treated as a
            // refused saved login.
            NPUserCenter.instance().send(request, requestTag(), responseTag(), loginType(), account, null);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "close")) {
            NPUserCenter.instance().getLoginListener().loginUiClose();
            close();
        } else {
            dismissAllowingStateLoss();
        }
    }
}
