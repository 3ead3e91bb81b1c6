/*
 * Builds a screen with one button per entry of LoginInfo.mListLoginTypes, in list order, each
 * labelled with the type's name. Tapping a button hands that type's number to openLoginType. The
 * back arrow is the only view wired to this fragment's own click handler, which dismisses the
 * fragment.
 */
package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.nusdk.usercenter.ResourceUtils;

/** Every way to log in that the server lists, one button each. */
public class MoreLoginFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_more_login_fragment"), container, false);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back")).setOnClickListener(this);
        LinearLayout list = view.findViewById(ResourceUtils.getResourceId(getActivity(), "login_type_list"));
        // The list is read once, when the view is built, so types that LoginInfo.load stores later
        // appear only when the view is rebuilt. An empty list leaves just the back arrow.
        for (final LoginType type : LoginInfo.mListLoginTypes) {
            Button button = new Button(getActivity());
            button.setText(type.getName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLoginType(type.getType());
                }
            });
            list.addView(button);
        }
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        dismissAllowingStateLoss();
    }
}
