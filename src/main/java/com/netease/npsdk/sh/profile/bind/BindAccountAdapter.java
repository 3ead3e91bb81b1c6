/*
 * Renders a list of account-binding rows, one per BindAccountBean, and routes taps on unbound rows
 * to a binding flow. getView reuses row views through Holder and passes each bean's type and
 * status to bindView, which picks the icon, label, bind-state text and click behaviour. Taps on
 * types 7, 8 and 9 go back to NeBindAccountActivity.jumpThirdParty, while other types open
 * NeWebViewActivity with a template chosen from the static LoginInfo state. When a binding
 * changes, calling updateStatus updates the matching bean and redraws the list.
 */
package com.netease.npsdk.sh.profile.bind;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.nusdk.usercenter.ResourceUtils;

import java.util.List;

public class BindAccountAdapter extends BaseAdapter {
    /**
     * The owning activity serves as the context for inflating views and resolving resources, and
     * it receives third-party jumps and the web binding result.
     */
    private NeBindAccountActivity mContext;
    private List<BindAccountBean> mList;

    public BindAccountAdapter(NeBindAccountActivity context, List<BindAccountBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id, so ids are not stable across list changes.
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views, and the child lookups by resource name, are created only for a new row; a
        // recycled row gets its Holder back from the view tag set below.
        if (null == convertView) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,"ne_sh_bind_account_item"), parent, false);
            holder.item = convertView.findViewById(ResourceUtils.getResourceId(mContext,"item"));
            holder.text = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext,"text"));
            holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext,"icon"));
            holder.bind = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext,"bind"));

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The bean's type and status are cast to int before bindView, so its switch cases are
        // plain int values.
        BindAccountBean bindAccountBean = mList.get(position);
        bindView((int) bindAccountBean.getType(), (int) bindAccountBean.getStatus(), holder.item, holder.text, holder.icon, holder.bind);
        return convertView;
    }

    /**
     * Only the first bean whose type matches is updated, and notifyDataSetChanged redraws every
     * visible row; if no bean matches, nothing is refreshed.
     */
    public void updateStatus(int type, int status) {
        for (BindAccountBean bind : mList) {
            if (bind.getType() == type) {
                bind.setStatus(status);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Types -1 and 5 share one appearance; a type with no case keeps whatever icon and label the
     * recycled row last showed.
     */
    private void bindView(int type, int status, View item, TextView text, ImageView icon, TextView bind) {
        switch (type) {
            case -1://快速登录
            case 5:
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_quick"));
                text.setText(ResourceUtils.getString(mContext,"ne_sh_login_type_quick"));
                break;
            case 0://更多登录
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_more"));
                text.setText(ResourceUtils.getString(mContext,"more_login_type"));
                break;
            case 1://手机登录
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_password"));
                text.setText("Boltrend");
                break;
            case 3://Boltrend邮箱登录
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_email"));
                text.setText("Boltrend");
                break;
            case 4://网易邮箱登录
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_ne_email"));
                text.setText(ResourceUtils.getString(mContext,"ne_sh_login_type_email"));
                break;
            case 6://VG登录
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_logon_vainglory"));
                text.setText(ResourceUtils.getString(mContext,"ne_sh_login_type_vg"));
                break;
            case 7://微信登录
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_wechat"));
                text.setText(ResourceUtils.getString(mContext,"ne_sh_login_type_wx"));
                break;
            case 8://facebook登录
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_facebook"));
                text.setText(ResourceUtils.getString(mContext,"ne_sh_login_type_facebook"));
                break;
            case 9://google登录
                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_google"));
                text.setText(ResourceUtils.getString(mContext,"ne_sh_login_type_google"));
                break;
            case 101://Boltrend
                // LoginInfo.isWestern is cast to int and picks one of four drawables, for example
                // 1 or 3 selects the left variant and 6 the black one.
                int num = (int) LoginInfo.isWestern;
                int backgroundId = 0;
                switch (num) {
                    case 5:
                    case 7:
                        backgroundId = ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_no_boltrend");
                        break;
                    case 1:
                    case 3:
                        backgroundId = ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_red_boltrend_left");
                        break;
                    case 2:
                    case 4:
                        backgroundId = ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_red_boltrend_right");
                        break;
                    case 6:
                        backgroundId = ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_black_boltrend");
                        break;
                }
                // A value outside 1 to 7 leaves backgroundId at 0, and setBackgroundResource(0)
                // clears the icon background.
                icon.setBackgroundResource(backgroundId);
                text.setText("Boltrend");
                break;
        }
        // Status 0 shows the unbound text; every other status shows the bound text.
        bind.setText(status == 0 ? ResourceUtils.getString(mContext,"ne_sh_bind_state_unbind") : ResourceUtils.getString(mContext,"ne_sh_bind_state_bound"));
        // Only status 1 removes the click listener, so a row with any other status, including a
        // non-zero status that shows bound text, stays clickable; NoDoubleClickListener is used in
        // place of a plain listener.
        item.setOnClickListener(status == 1 ? null : new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The type captured here is the row's type at bind time, so a recycled row gets a
                // fresh listener each time it is bound.
                switch (type) {
                    case 8:
                    case 9:
                    case 7:
                        mContext.jumpThirdParty(type);
                        break;
                    default:
                        jumpBindAccount();
                        break;
                }
            }
        });
    }

    /**
     * 跳转邮箱/手机绑定
     */
    private void jumpBindAccount() {
        Intent intent = new Intent(mContext, NeWebViewActivity.class);
        // This global flag is cleared before the template check, so it stays false even when the
        // method returns without launching.
        NPConst.IS_EMAIL_LOGIN = false;
        intent.putExtra("url", NPConst.BIND_URL);
        boolean emailLogin = false;
        boolean phoneLogin = false;
        int type = LoginInfo.mRegion;
        // Phone (type 1) and email (type 3) availability is derived from the configured login
        // types, and then LoginInfo.mType 0 or 3 also enables phone or email.
        for (LoginType loginType : LoginInfo.mListLoginTypes) {
            if (loginType.getType() == 1) {
                phoneLogin = true;
            }
            if (loginType.getType() == 3) {
                emailLogin = true;
            }
        }
        if (LoginInfo.mType == 0) {
            phoneLogin = true;
        } else if (LoginInfo.mType == 3) {
            emailLogin = true;
        }
        // Email plus phone gives template 2, email only gives 4 and phone only gives 3; for
        // example, login types {1} with mType 3 give template 2.
        if (emailLogin) {
            if (phoneLogin) {
                intent.putExtra("template", 2);
            } else {
                intent.putExtra("template", 4);
            }
        } else if (phoneLogin) {
            intent.putExtra("template", 3);
        } else {
            // With neither phone nor email available, no page is opened and the tap does nothing.
            return;
        }
        intent.putExtra("bind", 1);
        // The activity gets the web page's result under request code 12.
        mContext.startActivityForResult(intent, 12);
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated, so recycled rows skip
     * findViewById.
     */
    static class Holder {
        View item;
        TextView text;
        ImageView icon;
        TextView bind;
    }
}
