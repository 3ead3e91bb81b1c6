/*
 * Builds a login-choice dialog from the shared list LoginInfo.mListLoginTypes and the mode value
 * LoginInfo.mType. onCreateView reads the "isshow" and "issecond" arguments and then calls
 * initView. initView picks a logo from LoginInfo.isWestern and, when mType is 1 or 2, shows the
 * first one or two list entries as full-width buttons in login_types_third. It shows the entries
 * after those, plus a "more" entry when the list is long, as a small icon-and-text strip in
 * login_types. Each click is matched on its LoginType code to open another login fragment or start
 * a quick, WeChat, Facebook or Google login, while the close and back icons are handled in
 * onNoDoubleClick.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.nusdk.usercenter.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment whose views are built in code at creation time; nothing is rebuilt later, so the
 * contents of LoginInfo when the dialog opens fix its layout.
 */
public class NeThridLoginFragment extends BaseFragment {
    /**
     * logo
     */
    private ImageView imLogo;
    /**
     * 描述：关闭按钮
     */
    private ImageView imClose;
    /**
     * 描述：返回按钮
     */
    private ImageView imBack;
    /**
     * 其他登录分类的容器
     */
    private LinearLayout llLoginTypes;

    /**
     * 第三方登录的容器
     */
    private LinearLayout llLoginTypesThrid;
    /**
     * Entries for the small strip, filled in initView from the part of the shared list after the
     * large buttons, possibly ending with a synthetic type-0 "more" entry.
     */
    private List<LoginType> mList = new ArrayList<>();
    /**
     * Entries for the full-width third-party buttons; it stays empty unless LoginInfo.mType is 1
     * or 2.
     */
    private List<LoginType> mListContent = new ArrayList<>();
    /**
     * 是否显示返回按钮
     */
    private boolean isShow;
    //为true时隐藏其他登录分类
    private boolean isSecond = false;

    /**
     * Minimum gap in milliseconds between accepted taps, shared by both rows of login options.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Time of the latest tap on any strip item, whether it was accepted or not.
     */
    private long lastClickTime = 0;
    /**
     * Time of the latest tap on a full-width button, kept apart from lastClickTime so a tap on one
     * row never blocks the other row.
     */
    private long lastClickTime2 = 0;

    /**
     * Reads the display flags from the arguments before initView runs, because initView uses
     * isShow and isSecond to set the visibility of the back icon and the strip.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_third_login_fragment"),
                container);
        // Taps outside the dialog do not dismiss it, so the only ways out are the close icon,
        // which also notifies the login listener, and the back icon.
        getDialog().setCanceledOnTouchOutside(false);
        Bundle bundle = getArguments();
        // Arguments must be set before the dialog is shown; getBoolean returns false for a missing
        // key, so by default the back icon is hidden and the strip is shown.
        isShow = bundle.getBoolean("isshow");
        isSecond = bundle.getBoolean("issecond");
        initView(view);
        return view;
    }

    /**
     * Binds the fixed views, then adds the strip items and the full-width buttons in code,
     * attaching a tap handler to each that depends on its LoginType code.
     */
    private void initView(View view) {
        imBack = view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imBack.setOnClickListener(this);
        //控制其他登录方式是否显示返回按钮
        if (isShow) {
            imBack.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the header layout does not
            // shift between the two modes.
            imBack.setVisibility(View.INVISIBLE);
        }
        imLogo = view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        LogHelper.log("code++++" + LoginInfo.isWestern);
        //根据地区类型选择LOGO
        switch ((int) LoginInfo.isWestern) {
            case 1:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_boltrend_game_l"));
                break;
            case 4:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_boltrend_game_r"));
                break;
            case 5:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
                break;
            case 7:
                imLogo.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        imClose = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        //添加登录分类
        llLoginTypes = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "login_types"));
        if (!isSecond) {
            llLoginTypes.setVisibility(View.VISIBLE);
        } else {
            // The strip is still filled below; because it is invisible it receives no touches,
            // while its space in the layout is kept.
            llLoginTypes.setVisibility(View.INVISIBLE);
        }
        // The order of this shared list decides placement: the leading one or two entries become
        // large buttons and the next ones go into the strip.
        List<LoginType> listContent = LoginInfo.mListLoginTypes;
        int size = listContent.size();

        // In mode 2 the first two entries are large buttons, so the strip starts at index 2 and
        // shows up to two entries before "more". For example, size 7 gives indices 2 and 3 plus
        // "more", size 5 gives indices 2 to 4, and size 2 gives an empty strip.
        if (LoginInfo.mType == 2) {
            if (size >= 2) {
                mList = new ArrayList(listContent.subList(2, (size > 5) ? 4 : size));
                if (listContent != null && size > 5) {
                    LoginType typeMore = new LoginType();
                    typeMore.setName(ResourceUtils.getString(getActivity(), "more_login_type"));
                    typeMore.setType(0);
                    mList.add(typeMore);
                }
            }
        } else {
            if (size >= 1) {
                // In every other mode the strip starts at index 1. For example, size 5 gives
                // indices 1 and 2 plus "more", size 4 gives indices 1 to 3, and size 1 gives an
                // empty strip.
                mList = new ArrayList(listContent.subList(1, (size > 4) ? 3 : size));
                if (listContent != null && size > 4) {
                    // A synthetic entry with type 0 stands for the hidden remainder; its click
                    // opens MoreLoginFragment.
                    LoginType typeMore = new LoginType();
                    typeMore.setName(ResourceUtils.getString(getActivity(), "more_login_type"));
                    typeMore.setType(0);
                    mList.add(typeMore);
                }

            }
        }
        for (int i = 0; i < mList.size(); i++) {
            final LoginType type = mList.get(i);
            LinearLayout.LayoutParams lpLayout;
            LinearLayout.LayoutParams lpicon;
            LinearLayout.LayoutParams lptv;
            // A LinearLayout defaults to horizontal orientation, so each item shows its icon with
            // the label to its right.
            final LinearLayout layout = new LinearLayout(getActivity());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    // The timestamp is updated even when a tap is rejected, so repeated fast taps
                    // keep being ignored. Starting from an accepted tap at t=0, a tap at 300 is
                    // rejected and so is one at 700, because 700-300 is under 500.
                    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        int loginType = type.getType();
                        switch (loginType) {
                            case 0:
                                // Opens MoreLoginFragment, passing the current mType as "type".
                                // Like the other added fragments, it is added by tag only with no
                                // container view.
                                FragmentManager fm_more = getActivity().getFragmentManager();

                                MoreLoginFragment newFragment = new MoreLoginFragment();
                                FragmentTransaction tran_more = fm_more.beginTransaction();
                                Bundle nBundle = new Bundle();
                                nBundle.putInt("type", LoginInfo.mType);
                                newFragment.setArguments(nBundle);
                                tran_more.add(newFragment, "MoreLoginFragment");
                                // commitAllowingStateLoss lets the transaction go through even
                                // after the activity has saved its state, where commit would
                                // throw; the transaction may be lost if the activity is later
                                // restored.
                                tran_more.commitAllowingStateLoss();
                                break;
                            case 3:
                                NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
                                Bundle bundle_email = new Bundle();
                                // Opens the email login fragment with "oType" set to 1 and its
                                // number display turned off.
                                bundle_email.putInt("oType", 1);
                                bundle_email.putBoolean("noShowNumber", true);
                                emailLoginFragment.setArguments(bundle_email);
                                FragmentManager fm_email = getActivity().getFragmentManager();
                                FragmentTransaction transaction_email = fm_email.beginTransaction();
                                transaction_email.add(emailLoginFragment, "NeEmailLoginFragment");
                                transaction_email.commitAllowingStateLoss();
                                break;
                            case 1:
                                // Opens NeLoginFragment in a mode where its back icon is shown and
                                // its own strip is hidden ("issecond" true), which mirrors the
                                // flags this class reads.
                                NeLoginFragment mLoginFragment = new NeLoginFragment();
                                Bundle bundle_boltrend = new Bundle();
                                bundle_boltrend.putBoolean("islogin", false);
                                bundle_boltrend.putBoolean("isshow", true);
                                bundle_boltrend.putBoolean("issecond", true);
                                bundle_boltrend.putBoolean("noShowNumber", true);
                                mLoginFragment.setArguments(bundle_boltrend);
                                FragmentManager fmanager_boltrend = getActivity().getFragmentManager();
                                FragmentTransaction boltrend = fmanager_boltrend.beginTransaction();
                                boltrend.add(mLoginFragment, "NeLoginFragment");
                                boltrend.commitAllowingStateLoss();
                                break;
                            case 5:
                            case -1:
                                // Codes 5 and -1 both start the quick login; only -1 sets the
                                // global IS_CCF_VISITOR flag first.
                                if (loginType == -1) {
                                    NPConst.IS_CCF_VISITOR = true;
                                }
                                onQuickLogin();
                                break;
                            case 7:
                                WeiXinLogin login = new WeiXinLogin();
                                login.onLogin(getActivity());
                                break;
                            case 8:
                                onFacebookLogin();
                                break;
                            case 9:
                                onGoogleLogin();
                                // Any code not listed here, such as 2, 4 or 6, does nothing on tap
                                // apart from updating the timestamp below.
                                break;
                        }
                    }
                    lastClickTime = currentTime;
                }
            });
            lpLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lpLayout.gravity = Gravity.CENTER_VERTICAL;
            // Each item after the first gets a 9 dp left margin and is preceded by a 1x10 dp grey
            // divider, so dividers appear only between items and never at either end.
            if (i > 0) {
                lpLayout.setMargins(dip2pixel(9), 0, 0, 0);
                //分隔线
                TextView tvLine = new TextView(getActivity());
                LinearLayout.LayoutParams llpLine =
                        new LinearLayout.LayoutParams(dip2pixel(1),dip2pixel(10));
                llpLine.setMargins(dip2pixel(9), 0, 0, 0);
                tvLine.setBackgroundColor(Color.parseColor("#ECECEC"));
                llpLine.gravity = Gravity.CENTER_VERTICAL;
                llLoginTypes.addView(tvLine,llpLine);
            }
            llLoginTypes.addView(layout, lpLayout);
            //添加icon
            ImageView imIcon = new ImageView(getActivity());
            lpicon = new LinearLayout.LayoutParams(dip2pixel(21), dip2pixel(21));
            layout.addView(imIcon, lpicon);
            //添加文字
            TextView tv = new TextView(getActivity());
            lptv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lptv.setMargins(dip2pixel(4), 0, 0, 0);
            tv.setPadding(0, 0, 0, 0);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setTextColor(Color.parseColor("#505050"));
            // The size is converted from sp to pixels first, so it is passed in PX units to avoid
            // scaling it twice.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(10));
            layout.addView(tv, lptv);

            // Codes 3 and 4 share the email label but use different icons; codes 5 and -1 share
            // the quick-login icon and label.
            switch (type.getType()) {
                case 0:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_more"));
                    tv.setText(ResourceUtils.getString(getActivity(), "more_login_type"));
                    break;
                case 3:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                    break;
                case 4:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                    break;
                case 1:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone"));
                    break;
                case 2:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone_pass"));
                    break;
                case 5:
                case -1:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                    break;
                case 7:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_wechat"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_wx"));
                    break;
                case 8:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_facebook"));
                    break;
                case 9:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_google"));
                    break;
                case 6:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_logon_vainglory"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_vg"));
                    break;


            }
        }
        //添加三方登录逻辑
        //添加三方登录的容器
        llLoginTypesThrid = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(
                getActivity(), "login_types_third"));
        // Only modes 1 and 2 take large buttons, from the first one or two entries; for any other
        // mode, or a list shorter than needed, mListContent stays empty and no buttons are added.
        switch (LoginInfo.mType) {
            case 1:

                if (size >= 1) {
                    mListContent = new ArrayList(listContent.subList(0,  1));
                }
                break;
            case 2:
                if (size >= 2) {
                    mListContent = new ArrayList(listContent.subList(0,  2));
                }
                break;
        }
        int sizeThrid = mListContent.size();
        for (int j = 0; j < sizeThrid; j++) {
            final LoginType loginType = mListContent.get(j);
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llp;
            // Each button is a full-width row 34 dp high with 5 dp above and below, holding its
            // icon and bold label centred together.
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2pixel(34));
            llp.setMargins(0, dip2pixel(5), 0, dip2pixel(5));
            llLoginTypesThrid.addView(ll, llp);
            ll.setGravity(Gravity.CENTER);
            ImageView im = new ImageView(getActivity());
            LinearLayout.LayoutParams llp_im = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.addView(im, llp_im);
            TextView tv = new TextView(getActivity());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.getPaint().setFakeBoldText(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(12));
            LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            llp_tv.setMargins(dip2pixel(4), 0, 0, 0);
            ll.addView(tv, llp_tv);
            //添加点击事件
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long currentTime = System.currentTimeMillis();
                    // Uses the same rule as the strip, based on lastClickTime2: rejected taps
                    // still move the timestamp forward.
                    if (currentTime - lastClickTime2 > MIN_CLICK_DELAY_TIME) {
                        int typeThrid = loginType.getType();
                        // Only codes 7, 8 and 9 start a login from these buttons; any other code
                        // in the first entries gets a blank, inert button.
                        switch (typeThrid) {
                            case 7:
                                WeiXinLogin login = new WeiXinLogin();
                                login.onLogin(getActivity());
                                break;
                            case 8:
                                onFacebookLogin();
                                break;
                            case 9:
                                onGoogleLogin();
                                break;

                        }
                    }
                    lastClickTime2 = currentTime;
                }
            });
            //添加不同的样式
            switch (loginType.getType()) {
                case 7:
                    tv.setText(ResourceUtils.getString(getActivity(),
                            "ne_sh_login_type_wx"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_social_wechat"));
                    ll.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_wx_login"));

                    break;
                case 8:
                    tv.setText(ResourceUtils.getString(getActivity(),
                            "ne_sh_login_type_facebook"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_social_facebook"));
                    ll.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_facebook_login"));
                    break;
                case 9:
                    tv.setText(ResourceUtils.getString(getActivity(),
                            "ne_sh_login_type_google"));
                    // Google's label is dark grey instead of the default white, since it sits on a
                    // different background from the others.
                    tv.setTextColor(Color.parseColor("#666666"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_social_google"));
                    ll.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_google_login"));
                    break;
            }
        }
    }

    /**
     * Reached through BaseFragment's click handling for the close and back icons, which register
     * this fragment as their listener. The ids are looked up by name at run time, so they are
     * compared with if/else instead of switch labels.
     */
    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            // The listener is told the login UI closed only while the login flag is false, and
            // close() runs in both cases.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener listener = NPUserCenter.instance().getLoginListener();
                listener.loginUiClose();
            }

            close();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "im_back")) {
            // Back dismisses only this dialog, leaving any fragment beneath it in place and
            // sending no listener callback.
            dismissAllowingStateLoss();
        }
    }
}
