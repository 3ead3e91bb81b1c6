/*
 * A modal payment dialog that lists the order's amount, product, app icon and every available pay
 * channel, lets the user pick one and starts that channel's payment. initView builds one
 * selectable row per PayType and records the choice in mPayType. The OK handler turns that choice
 * into a direct pay call, a DrateNor call or a new activity, and sets flags that onResume reads
 * later. Results reach the caller's NPPayListener through three routes: doPay's inline listener,
 * the shared static s2pListener, or broadcasts received while the dialog is alive. Each route
 * restores the float view before the dialog closes.
 */
package com.netease.npsdk.sh.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.base.BoltrendOrder;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPPayType;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayInterface;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.pay.google.GooglePayActivity;
import com.netease.npsdk.pay.google.MyBillingImpl;
import com.netease.npsdk.pay.dratenor.NPDrateNor;
import com.netease.npsdk.pay.dratenor.NPDrateNorListener;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.PayType;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.nusdk.usercenter.ResourceUtils;
import com.dratenor.sdk.models.Payment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dialog fragment for one payment. NPConst.IS_SHOW_FLOAT and GoogleConfigs.isGooglePay are
 * process-wide flags that this class writes at most steps, so their value depends on which path
 * ran last.
 */
public class NePayFragment extends BaseFragment {

    private LinearLayout llPayChannel;
    private ImageView ivGameIcon;
    private TextView tvCancle;
    private TextView tvGameName;
    private TextView tvPayAmount;
    private TextView tvProductName;
    private Button btnOk;

    /**
     * Replaced in initView by LoginInfo.mListPayTypes. Row index i in the UI maps to mList.get(i)
     * and to imRight[i].
     */
    private List<PayType> mList = new ArrayList<>();
    private ImageView[] imRight;
    /**
     * The NPPayType value of the selected row. It starts as the first row's type and is read only
     * when OK is pressed.
     */
    private int mPayType;
    private Drawable appIcon;
    private String appName;
    private Activity activity;
    private RelativeLayout rlPayLoading;
    /**
     * Static, so the product id chosen in initView outlives this instance. It is only logged here.
     */
    private static String SKU_GAS = "";

    private NPPayListener payListener;
    /**
     * Static so that getNPS2PListener can hand out the listener built by the most recent
     * onCreateView.
     */
    private static NPDrateNorListener s2pListener;
    private OrderInfo mOrderInfo;
    /**
     * Set on OK for the Alipay, Google and DrateNor Alipay paths. When true, onResume does not
     * treat returning to the dialog as a WeChat cancel.
     */
    private boolean isAliPay = false;
    /**
     * Becomes true on the first OK press and is never reset. This keeps the WeChat-cancel check in
     * onResume from firing before any payment starts.
     */
    private boolean isOk = false;
    private int isResume = 0;
    /**
     * One-shot marker set by the close_wx_pay broadcast or by the cancel branch in onResume. It
     * suppresses the cancel check for exactly one onResume and is then cleared there.
     */
    private boolean isHaveWxCode = false;
    private boolean isGoogle = false;
    private boolean isGash = false;
    private boolean isSamsung = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Hides the float view while the dialog is up. Each exit path sets the flag back to true,
        // and onDestroy does so as well.
        NPConst.IS_SHOW_FLOAT = false;
        GoogleConfigs.isGooglePay = false;
        // Only the back key or the cancel button closes the dialog, and both delete the pending
        // order first.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                LogHelper.log("+++++++++++++A");
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    LogHelper.log("+++++++++++++B");
                    NPConst.IS_SHOW_FLOAT = true;
                    NPSDKHelper.showFloatView(getActivity());
                    BoltrendOrder.getInstance(getActivity()).deleteOrder(NomOrderInfo.getOrderId());
                    // Code 2 is the cancel code, the same one the cancel button reports. Failures
                    // from the channels use code 3.
                    payListener.payFail(2, "pay canceled.");
                    dismissAllowingStateLoss();
                }
                return true;
            }
        });
        IntentFilter filter = new IntentFilter();
        // Actions other than WX_HOME carry IUtils.getMiddleAppid() as a suffix, so a broadcast
        // meant for another app id with the same prefix is not matched.
        filter.addAction("WX_HOME");
        filter.addAction("Google_" + IUtils.getMiddleAppid());
        filter.addAction("close_wx_pay_" + IUtils.getMiddleAppid());
        filter.addAction("Google_Fail" + IUtils.getMiddleAppid());
        // On API 33 and above, registerReceiver requires an export flag, and RECEIVER_NOT_EXPORTED
        // limits delivery to this app. Older versions instead require senders to hold the
        // package's PAY_RESULT permission.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(broadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broadcast, filter, getActivity().getPackageName() + ".permission.PAY_RESULT", null);
        }

        // The order object comes from the fragment arguments under "orderInfo". The OK handler
        // later writes the chosen pay type into it and passes it to GooglePayActivity.
        mOrderInfo = (OrderInfo) getArguments().getSerializable("orderInfo");

        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_pay_fragment"), container);
        // Starts connecting to the billing service early so that it may be ready if Google Pay is
        // picked. It is skipped when already connected.
        checkGooglePayConnect();
        payListener = NPPayCenter.instance().getPayListener();
        // The DrateNor result can arrive off the main thread, so each UI change and listener call
        // is posted with runOnUiThread.
        s2pListener = new NPDrateNorListener() {

            @Override
            public void onSuccess(int code, final String msg) {
                LogHelper.log("NPDrateNor Success: code = " + code + " msg = " + msg);
                NPConst.IS_SHOW_FLOAT = true;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dissPayLoading();
                        NPSDKHelper.showFloatView(getActivity());
                        payListener.paySuccess(msg);
                        dismissAllowingStateLoss();
                    }
                });

            }

            @Override
            public void onFail(int code, final String msg) {
                LogHelper.log("NPDrateNor Fail: code = " + code + " msg = " + msg);
                // A failure first hides the loading view so the channel list and OK button come
                // back for a retry.
                NPConst.IS_SHOW_FLOAT = false;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dissPayLoading();
                    }
                });
                // Only code 3 is passed to the caller and closes the dialog. For any other code
                // the dialog stays open, IS_SHOW_FLOAT stays false and the caller hears nothing.
                if (code == 3) {
                    final int errcode = code;

                    NPConst.IS_SHOW_FLOAT = true;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NPSDKHelper.showFloatView(getActivity());
                            payListener.payFail(errcode, msg);
                            dismissAllowingStateLoss();
                        }
                    });
                }
            }
        };
        initView(view);
        return view;
    }

    /**
     * Idempotent guard. A second call while the service is connected does nothing.
     */
    private void checkGooglePayConnect() {
        if (!MyBillingImpl.getInstance().isServiceConnected()) {
            MyBillingImpl.getInstance().connectToBillingServer(false, null);
        }
    }

    private void initView(View view) {
        llPayChannel = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "sdk_pay_button"));
        tvPayAmount = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_amount"));
        ivGameIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "game_icon"));
        tvGameName = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "game_name"));
        tvProductName = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "product_name"));
        rlPayLoading = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_loading"));
        tvCancle = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
        btnOk = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
        // The fragment itself handles clicks. Dispatch presumably goes through onNoDoubleClick
        // from BaseFragment, which tells the buttons apart by resource id.
        btnOk.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        // An order already held by GoogleConfigs takes priority over the argument order for
        // SKU_GAS.
        OrderInfo orderInfo = GoogleConfigs.getInstance(getActivity()).getOrderInfo();
        if (orderInfo == null) {
            SKU_GAS = mOrderInfo.getProductId();
        } else {
            SKU_GAS = orderInfo.getProductId();
        }
        LogHelper.log("SKU_GAS++++++++" + SKU_GAS);
        // Total fee is in hundredths of the currency unit, so it is divided by 100 as a float and
        // shown with two decimals. For example, 648 becomes "6.48". Locale.CHINA makes the decimal
        // separator a dot.
        String payAmount = String.format(Locale.CHINA, "%.2f", (float) NomOrderInfo.getTotalFee() / 100);
        LogHelper.log("amount++++++++" + NomOrderInfo.getTotalFee());
        LogHelper.log("amount+++str+++++" + NomOrderInfo.getOrderId());
        LogHelper.log("product_name+++str+++++" + NomOrderInfo.getProductName());
        tvPayAmount.setText(payAmount);
        String productName = NomOrderInfo.getProductName();
        tvProductName.setText(productName);

        TextView tvCurrencyPay = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_title"));
        // The currency label keeps its layout text unless the order carries a non-empty currency
        // type.
        if (!TextUtils.isEmpty(NomOrderInfo.getCurrentcyType())) {
            tvCurrencyPay.setText(NomOrderInfo.getCurrentcyType());
        }
        // Fills appIcon and appName. If the lookup fails, both stay null and the views get a null
        // background and null text.
        getAppInfo();
        ivGameIcon.setBackground(appIcon);
        tvGameName.setText(appName);

        mList = LoginInfo.mListPayTypes;
        // An empty list gives no rows. mPayType then keeps its default 0, and OK dispatches on
        // that value.
        final int size = mList.size();
        int rows = (size - 1) / 2 + 1;
        imRight = new ImageView[size];

        for (int i = 0; i < size; i++) {
            // Each row is a 39dp RelativeLayout. It holds a full-size shadowed TextView behind it,
            // an icon and name on the left, and a check mark on the right. Its tag stores the row
            // index for the click handler.
            final RelativeLayout rl = new RelativeLayout(getActivity());
            rl.setTag(i);
            rl.setGravity(Gravity.CENTER_VERTICAL);
            rl.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_pay_button"));
            // The top margin of 6dp separates stacked rows. Side margins of 14dp inset them from
            // the container.
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2pixel(39));
            rlp.setMargins(dip2pixel(14), dip2pixel(6), dip2pixel(14), 0);
            TextView tv = new TextView(getActivity());
            tv.setShadowLayer(2, 0, 2, Color.parseColor("#FFECECEC"));
            rl.addView(tv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            llPayChannel.addView(rl, rlp);

            LinearLayout ll_left = new LinearLayout(getActivity());
            RelativeLayout.LayoutParams llp_left = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dip2pixel(21));
            llp_left.addRule(RelativeLayout.CENTER_VERTICAL);
            llp_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ll_left.setGravity(Gravity.CENTER_VERTICAL);
            llp_left.setMargins(dip2pixel(16), 0, 0, 0);
            rl.addView(ll_left, llp_left);

            ImageView im = new ImageView(getActivity());
            LinearLayout.LayoutParams llp_im = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_left.addView(im, llp_im);

            TextView tv_name = new TextView(getActivity());
            LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setTextColor(Color.parseColor("#505050"));
            // sp2pixel already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling twice.
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(15));
            llp_tv.setMargins(dip2pixel(10), 0, 0, 0);
            ll_left.addView(tv_name, llp_tv);

            imRight[i] = new ImageView(getActivity());
            RelativeLayout.LayoutParams llp_im_right = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Row 0 starts selected, which matches the default mPayType set a few lines below.
            if (i == 0) {
                imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_selected"));
            } else {
                imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_unselected"));
            }
            llp_im_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            llp_im_right.setMargins(0, 0, dip2pixel(5), 0);
            llp_im_right.addRule(RelativeLayout.CENTER_VERTICAL);
            rl.addView(imRight[i], llp_im_right);

            final PayType payType = mList.get(i);
            if(i == 0) {
            	mPayType = payType.getType();
            }
            // Types 1001 and 1002 reuse the Alipay and WeChat labels but use the DrateNor icons.
            // An unknown type gets a row with no label or icon but can still be selected.
            switch (payType.getType()) {
                case NPPayType.PAY_TYPE_ALI:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_ali"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_alipay"));
                    break;
                case NPPayType.PAY_TYPE_WX:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_wx"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_wechat"));
                    break;
                case NPPayType.PAY_TYPE_GOOGLE:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_google"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_google"));
                    break;
                case NPPayType.PAY_TYPE_GASH:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_gash"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_gash"));
                    break;
                case NPPayType.PAY_TYPE_SAMSUMG:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_samsung"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_samsung"));
                    break;
                case NPPayType.SMART2_ALIPAY:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_ali"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2alipay"));
                    break;
                case NPPayType.SMART2_WXPAY:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_wx"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2wechat"));
                    break;
                case NPPayType.SMART2_UNIPAY:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_uni"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2unionpay"));
                    break;
                default:
                    break;
            }

            // On click, each check mark is redrawn: the tapped row gets the selected icon and the
            // others get the unselected one. Then its type becomes mPayType. For example, tapping
            // row 2 of 3 marks imRight[2] and sets mPayType to mList.get(2).getType().
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) rl.getTag();
                    for (int i = 0; i < size; i++) {
                        if (i == index) {
                            imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_selected"));
                        } else {
                            imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_unselected"));
                        }
                    }
                    mPayType = payType.getType();
                }
            });
        }
    }

    /**
     * Swaps the channel list and OK button for the loading view while a payment is in progress.
     * dissPayLoading reverses it.
     */
    private void showPayLoading() {
        rlPayLoading.setVisibility(View.VISIBLE);
        btnOk.setVisibility(View.GONE);
        llPayChannel.setVisibility(View.GONE);
    }

    private void dissPayLoading() {
        LogHelper.log("+++++++++dissPayLoading++++");
        rlPayLoading.setVisibility(View.GONE);
        btnOk.setVisibility(View.VISIBLE);
        llPayChannel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached activity is kept in a field because doPay's listener uses it instead of
        // getActivity().
        this.activity = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Used for the channels that go through NPPayInterface. payType is the numeric channel code
     * that the OK handler passes (2, 16, 256 or 1024). OK stays disabled until payFail re-enables
     * it or success closes the dialog.
     */
    private void doPay(int payType) {
        showPayLoading();
        btnOk.setEnabled(false);
        NPPayInterface.instance().pay(activity, payType, new NPPayListener() {
            @Override
            public void paySuccess(String orderId) {
                // Success closes the dialog straight away and passes the orderId unchanged to the
                // caller. Only the float view is posted to the UI thread.
                dissPayLoading();
                NPConst.IS_SHOW_FLOAT = true;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NPSDKHelper.showFloatView(activity);
                        }
                    });

                } else {
                    Log.d("nusdk", "activity is null" + getActivity());
                }
                dismissAllowingStateLoss();
                LogHelper.log("NePayFragment paySuccess. orderId = " + orderId);
                payListener.paySuccess(orderId);
            }

            @Override
            public void payFail(int errorCode, final String msg) {
                // Re-enabled before the errorCode check, so a failure that keeps the dialog open
                // lets the user press OK again.
                btnOk.setEnabled(true);
                dissPayLoading();
                NPConst.IS_SHOW_FLOAT = false;
                // Same rule as the DrateNor listener: only errorCode 3 is passed on and closes
                // the dialog. Other codes re-enable OK and keep the dialog open for a retry.
                if (errorCode == 3) {
                    final int code = errorCode;
                    final String errmsg = msg;
                    NPConst.IS_SHOW_FLOAT = true;
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NPSDKHelper.showFloatView(activity);
                                payListener.payFail(code, errmsg);
                                dismissAllowingStateLoss();
                            }
                        });
                    } else {
                        Log.d("npsdk", "activity is null");
                    }
                }
                LogHelper.log("NePayFragment payFail. errorCode = " + errorCode + " errorMsg = " + msg);
            }
        });
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        // Cancel deletes the pending order, restores the float view and reports code 2 before
        // closing.
        if (id == ResourceUtils.getResourceId(getActivity(), "cancle")) {
            NPConst.IS_SHOW_FLOAT = true;
            BoltrendOrder.getInstance(getActivity()).deleteOrder(NomOrderInfo.getOrderId());
            NPSDKHelper.showFloatView(getActivity());
            payListener.payFail(2, "pay canceled.");

            dismissAllowingStateLoss();

        } else if (id == ResourceUtils.getResourceId(getActivity(), "ok")) {
        	LogHelper.log("paytype+++++++++" + mPayType);
            // Marks that a payment has started, which arms the WeChat-cancel check in onResume.
            isOk = true;
            NPSDKHelper.hideFloatView(getActivity());
            // The chosen type is written to both the argument order and the static NomOrderInfo so
            // that the code that runs next can read it from either.
            mOrderInfo.setPayType(mPayType);
            NomOrderInfo.setPayType(mPayType);

            // Each case first sets all four flags so that onResume later knows which kind of
            // channel was left. WeChat, DrateNor WeChat and DrateNor UnionPay leave every flag
            // false, and only those three can be reported as a WeChat cancel on return.
            switch (mPayType) {
                case NPPayType.PAY_TYPE_ALI:
                    isAliPay = true;
                    isGoogle = false;
                    isGash = false;
                    isSamsung = false;
                    GoogleConfigs.isGooglePay = false;
                    doPay(2);
                    break;
                case NPPayType.PAY_TYPE_WX:
                    isAliPay = false;
                    isGoogle = false;
                    isGash = false;
                    isSamsung = false;
                    GoogleConfigs.isGooglePay = false;
                    doPay(16);
                    break;
                case NPPayType.PAY_TYPE_GOOGLE:
                    isAliPay = true;
                    isGoogle = true;
                    isGash = false;
                    isSamsung = false;
                    GoogleConfigs.isGooglePay = true;
                    // Google Pay runs in its own activity. Its result comes back through the
                    // Google_ broadcasts handled below, and onResume keeps the loading view while
                    // isGoogle is true.
                    showPayLoading();
                    Intent intent_google = new Intent(getActivity(), GooglePayActivity.class);
                    intent_google.putExtra("orderInfo", mOrderInfo);
                    LogHelper.log("SKU_GAS+++++google++++" + mOrderInfo.getProductId());
                    startActivity(intent_google);
                    break;
                case NPPayType.PAY_TYPE_GASH:
                    isAliPay = false;
                    isGoogle = false;
                    isGash = true;
                    isSamsung = false;
                    GoogleConfigs.isGooglePay = false;
                    doPay(256);
                    break;
                case NPPayType.PAY_TYPE_SAMSUMG:
                    isAliPay = false;
                    isGoogle = false;
                    isGash = false;
                    isSamsung = true;
                    GoogleConfigs.isGooglePay = false;
                    doPay(1024);
                    break;
                // isAliPay is set for the DrateNor Alipay screen so that returning from
                // NeDrateNorActivity is not reported as a cancel. No loading view is shown for
                // this channel.
                case NPPayType.SMART2_ALIPAY:
                    isAliPay = true;
                    isGoogle = false;
                    isGash = false;
                    isSamsung = false;
                    GoogleConfigs.isGooglePay = false;
                    LogHelper.log("dratenor alipay ");
                    Intent intent = new Intent(getActivity(), NeDrateNorActivity.class);
                    startActivity(intent);
                    break;
                case NPPayType.SMART2_WXPAY:
                    isAliPay = false;
                    isGoogle = false;
                    isGash = false;
                    isSamsung = false;
                    GoogleConfigs.isGooglePay = false;
                    showPayLoading();
                    // DrateNor calls report through s2pListener. Channel 1002 names the WeChat
                    // provider, and 1003 passes no provider.
                    NPDrateNor.instance().pay(getActivity(), 1002, Payment.PaymentProvider.WECHAT, s2pListener);
                    break;
                case NPPayType.SMART2_UNIPAY:
                    isAliPay = false;
                    isGoogle = false;
                    isGash = false;
                    isSamsung = false;
                    GoogleConfigs.isGooglePay = false;
                    showPayLoading();
                    NPDrateNor.instance().pay(getActivity(), 1003, null, s2pListener);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Returns null until an onCreateView has run. After that it returns the listener from the
     * latest instance, which can still point at a dismissed fragment.
     */
    public static NPDrateNorListener getNPS2PListener() {
        return s2pListener;
    }

    /**
     * Reads the host app's label and icon through PackageManager. Any exception is only printed,
     * so the dialog still opens without them.
     */
    private void getAppInfo() {
        try {
            String pkgName = getActivity().getPackageName();
            if (pkgName != null) {
                PackageManager pm = getActivity().getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
                appIcon = appInfo.loadIcon(pm);
                appName = appInfo.loadLabel(pm).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Restores the float flag even if the dialog closes by a path that did not set it, then
        // unregisters the receiver from onCreateView.
        NPConst.IS_SHOW_FLOAT = true;
        if (broadcast != null) {
            getActivity().unregisterReceiver(broadcast);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // onResume runs on first show and again each time an external payment screen returns
        // control.
        LogHelper.log("onResume+++++++++++++Pay+++" + isGoogle);
        super.onResume();
        isResume++;
        // Google Pay keeps its loading view while the dialog is visible. Every other path goes
        // back to channel selection on return.
        if (!isGoogle) {
        	dissPayLoading();
		}
        // Coming back from a WeChat payment without a result counts as a cancelled payment
        if (!isHaveWxCode) {
            // Example: after OK on WeChat, isOk is true and all four flags are false. Coming back
            // without a close_wx_pay broadcast reports payFail(3, "wx cancle") and closes the
            // dialog.
            if (!isAliPay && isOk && !isGoogle && !isGash && !isSamsung) {
                isResume = 0;
                isHaveWxCode = true;
                NPConst.IS_SHOW_FLOAT = true;
                NPSDKHelper.showFloatView(getActivity());
                payListener.payFail(3, "wx cancle");
                dismissAllowingStateLoss();
            }
        }
        // Clears the one-shot marker so that only the resume right after the broadcast is skipped.
        // The next resume is checked again.
        if (isHaveWxCode) {
            isHaveWxCode = false;
        }

    }
    
    @Override
    public void onDestroyView() {
        // Puts the channel list back before the view is destroyed.
        dissPayLoading();
        super.onDestroyView();
    }

    /**
     * Uses equalsIgnoreCase for the suffixed actions. It handles only the four actions registered
     * in onCreateView.
     */
    protected BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogHelper.log("Google_+++++++++" + action);
            if (action.equalsIgnoreCase("Google_" + IUtils.getMiddleAppid())) {
                NPConst.IS_SHOW_FLOAT = true;
                NPSDKHelper.showFloatView(getActivity());
                // Google success reports a fixed message rather than an order id.
                payListener.paySuccess("Pay success");
                dismissAllowingStateLoss();
            } else if (action.equalsIgnoreCase("Google_Fail" + IUtils.getMiddleAppid())) {
                NPConst.IS_SHOW_FLOAT = true;
                // A Google failure deletes the pending order like a cancel does but reports code
                // 3.
                BoltrendOrder.getInstance(getActivity()).deleteOrder(NomOrderInfo.getOrderId());
                NPSDKHelper.showFloatView(getActivity());
                payListener.payFail(3, "Google Fail");
                dismissAllowingStateLoss();
            } else if (action.equalsIgnoreCase("close_wx_pay_" + IUtils.getMiddleAppid())) {
                // WeChat has returned a result, so the next onResume must not count as a cancel.
                // The loading view is dropped here too.
                isHaveWxCode = true;
                dissPayLoading();
            }
            // Checked separately from the chain above. WX_HOME closes the dialog without calling
            // payListener and without restoring the float flag, which onDestroy then sets back to
            // true.
            switch (action) {
                case "WX_HOME":
                    dismissAllowingStateLoss();
                    break;
                default:
                    break;
            }
        }
    };
}
