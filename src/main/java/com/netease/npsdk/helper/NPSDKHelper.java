/*
 * The class has two halves that share nothing but the statistics singleton. The static half,
 * initApplication, must run once from the Application before any activity is created: it sets up
 * IUtils, NPConst and the statistics, then keeps a static count of live activities through
 * lifecycle callbacks. The instance half is what nusdk gets through IAdapterFactory: each getter
 * returns the same object on every call, two of them fields of this instance and two other
 * singletons. The float view helpers are static and find their button by tag in the activity's
 * content view, so one button exists per content view.
 */
package com.netease.npsdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.google.MyBillingImpl;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.profile.bind.NeBindAccountActivity;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.statistics.DataAcquisitionUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.ICharger;
import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.usercenter.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * npsdk's facade. The application starts it: its context and URLs, the statistics, and the
 * activities' lifecycle carried into the statistics (resume, pause, and the exit when the last
 * activity finishes). It is also the npsdk channel that nusdk's adapter config can name: its user
 * manager is npsdk's login, its activity stub loads the login and pay types when the SDK starts
 * and hands the game activity's results to the login, and its extension opens npsdk's account
 * screen for "userCenter".
 */
public class NPSDKHelper implements IAdapterFactory {
    /**
     * Count of activities created minus destroyed since initApplication, touched only from the
     * lifecycle callbacks, which the framework calls on the main thread.
     */
    private static int liveActivities = 0;

    public static void initApplication(Application application) {
        // IUtils goes first: DeviceInfo, NPEnvironment and WXfg all read their Context through
        // IUtils.getContext.
        IUtils.init(application.getApplicationContext());
        NPConst.init();
        DataAcquisitionUtils.init(application.getApplicationContext());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                liveActivities++;
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                DataAcquisitionUtils statistics = DataAcquisitionUtils.getInstance();
                // The statistics instance is looked up on every event, and the event is skipped
                // while it is null.
                if (statistics != null) {
                    statistics.callOnResumeEvent();
                }
            }

            public void onActivityPaused(Activity activity) {
                DataAcquisitionUtils statistics = DataAcquisitionUtils.getInstance();
                if (statistics != null) {
                    statistics.callOnPauseEvent();
                }
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                liveActivities--;
                DataAcquisitionUtils statistics = DataAcquisitionUtils.getInstance();
                // Exit needs both a zero count and a finishing activity: a single activity rotated
                // goes 1 to 0 with isFinishing false, so no exit, and its re-creation brings the
                // count back to 1; closed by back it goes 1 to 0 with isFinishing true and the
                // exit is sent.
                if (liveActivities == 0 && activity.isFinishing() && statistics != null) {
                    statistics.callOnExitEvent();
                }
            }
        });
    }

    private final IActivityStub activityStub = new IActivityStub() {
        public void onCreate(Activity activity) {
            // Called when nusdk hands over the game activity's onCreate: the saved login is loaded
            // and billing initialized with this activity and a null second argument, again on each
            // call.
            LoginInfo.load();
            MyBillingImpl.getInstance().initialize(activity, null);
        }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            NPUserCenter.instance().onActivityResult(requestCode, resultCode, data);
        }
    };

    private final IExtend extend = new IExtend() {
        public void callCommonApi(Context context, String apiName, String apiArgs, NECommonApiListener listener) {
        }

        /** The role and its level go into the statistics rows recorded from now on. */
        public void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
            // Only the user id, roleId and roleLevel are sent; the role name and zone arguments
            // are not used. A JSONException is printed and the update dropped.
            DataAcquisitionUtils statistics = DataAcquisitionUtils.getInstance();
            if (statistics != null) {
                try {
                    statistics.callUpdateUserinfoEvent(new JSONObject().put("userid", UserInfo.getUserId())
                            .put("userRoleId", roleId).put("userLevel", roleLevel).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public void setData(Context context, String key, Object data) {
            if ("userCenter".equalsIgnoreCase(key)) {
                // The key is matched case-insensitively and data is ignored;
                // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
                // startActivity from other contexts requires it.
                context.startActivity(new Intent(context, NeBindAccountActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

        public String getData(Context context, String key, Object object) {
            // Every key reads as "".
            return "";
        }
    };

    @Override
    public IActivityStub activityStub() {
        return activityStub;
    }

    @Override
    public IExtend extend() {
        return extend;
    }

    @Override
    public ICharger charger() {
        // The charger is the NPPayCenter singleton, shared by every factory instance, unlike the
        // stub and extension above.
        return NPPayCenter.instance();
    }

    private static final String FLOAT_VIEW_TAG = "npsdk_float_view";

    /** A small button over the game that opens npsdk's account screen; shown while no pay dialog is. */
    public static void showFloatView(final Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Looking up by tag makes repeated calls reuse one button per content view instead of
        // stacking new ones.
        View floatView = content.findViewWithTag(FLOAT_VIEW_TAG);
        if (floatView == null) {
            TextView button = new TextView(activity);
            button.setTag(FLOAT_VIEW_TAG);
            button.setText(ResourceUtils.getString(activity, "ne_sh_float_account"));
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(Color.parseColor("#CC263238"));
            // Padding is in raw pixels, not dp, so the button looks smaller on denser screens.
            button.setPadding(24, 12, 24, 12);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, NeBindAccountActivity.class));
                }
            });
            content.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
            floatView = button;
        }
        floatView.setVisibility(View.VISIBLE);
    }

    public static void hideFloatView(Activity activity) {
        View floatView = activity.findViewById(android.R.id.content).findViewWithTag(FLOAT_VIEW_TAG);
        if (floatView != null) {
            // GONE keeps the button attached, so the next showFloatView finds it and only makes it
            // visible again.
            floatView.setVisibility(View.GONE);
        }
    }

    @Override
    public IUserManager userManager() {
        return NPUserCenter.instance();
    }
}
