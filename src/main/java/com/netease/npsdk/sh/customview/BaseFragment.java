/*
 * Every login dialog extends this class: clicks go through a debounce to onNoDoubleClick, which
 * subclasses override, and openLoginType maps a login type number either to a new dialog on the
 * activity's fragment manager or to a direct login call on the NPUserCenter singleton. New dialogs
 * stack over the current one; closeAll removes them all at once.
 */
package com.netease.npsdk.sh.customview;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.login.NeEmailLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.GetDeviceId;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.nusdk.base.IPW;

/**
 * The login dialogs: taps within half a second ignored, sizes in dp and sp, and the ways to log
 * in that need no form (quick, Facebook, Google, WeChat).
 */
public class BaseFragment extends DialogFragment implements View.OnClickListener {
    private final NoDoubleClickListener clicks = new NoDoubleClickListener(500) {
        @Override
        public void onNoDoubleClick(View v) {
            BaseFragment.this.onNoDoubleClick(v);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for this style; only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onClick(View v) {
        clicks.onClick(v);
    }

    public void onNoDoubleClick(View v) {
    }

    private DisplayMetrics metrics() {
        return getActivity().getResources().getDisplayMetrics();
    }

    public int dip2pixel(float dip) {
        // Both converters need an attached fragment. dip2pixel rounds, e.g. 10 dp at density 2.625
        // gives 26.25, so 26; sp2pixel adds 0.5 and truncates, e.g. 15 sp at scaledDensity 1.5
        // gives 22.5 + 0.5, so 23.
        return Math.round(dip * metrics().density);
    }

    public int sp2pixel(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    /** Closes every login dialog shown over the activity. */
    public static void closeAll(FragmentManager manager) {
        // Only fragments of the given manager that extend BaseFragment are dismissed; other
        // fragments stay.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    public void close() {
        closeAll(getFragmentManager());
    }

    /** A guest account for this device. */
    public void onQuickLogin() {
        IPW request = new IPW();
        request.writeUTF8WithULEB128Length(GetDeviceId.getDeviceId());
        // The device id is the request's only field; the 5 passed here is the same type number
        // openLoginType sends to this method.
        NPUserCenter.instance().send(request, NPSdkProtocol.QUICK_REG_REQ, NPSdkProtocol.QUICK_REG_RESP, 5, "guest", null);
    }

    public void onFacebookLogin() {
        NPUserCenter.instance().loginWithFacebook(getActivity());
    }

    public void onGoogleLogin() {
        NPUserCenter.instance().loginWithGoogle(getActivity());
    }

    /** Opens the way to log in of this type (the chooser's own row does the same). */
    protected void openLoginType(int type) {
        switch (type) {
            case 1:
                show(new NeLoginFragment(), "NeLoginFragment");
                break;
            case 3:
                show(new NeEmailLoginFragment(), "NeEmailLoginFragment");
                break;
            case 5:
            // -1 and 5 both mean quick login; unknown types do nothing.
            case -1:
                onQuickLogin();
                break;
            case 7:
                new WeiXinLogin().onLogin(getActivity());
                break;
            case 8:
                onFacebookLogin();
                break;
            case 9:
                onGoogleLogin();
                break;
            default:
                break;
        }
    }

    private void show(BaseFragment fragment, String tag) {
        Bundle args = new Bundle();
        // Every dialog opened here gets isshow set to true in its arguments.
        args.putBoolean("isshow", true);
        fragment.setArguments(args);
        FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
        transaction.add(fragment, tag);
        // Added without dismissing the current dialog, which stays beneath until closeAll.
        transaction.commitAllowingStateLoss();
    }
}
