/*
 * Hosts a Cocos2d-x game and wires its supporting libraries into the Android activity lifecycle.
 * onCreate sets up BQContext around the superclass call, initializes NEOnlineHelper, the native
 * adapter and several plugin wrappers, and handles any URL in the launch intent. Later lifecycle
 * callbacks are forwarded to BQContext and NEOnlineHelper. The class also restores immersive,
 * cutout-aware display whenever focus returns, and runs the read-external-storage permission flow,
 * which requestNeedPermission starts and onRequestPermissionsResult finishes.
 */
package jp.co.zenledex.application;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.netease.nusdk.base.NEActionCallback;
import com.netease.nusdk.base.NENativeAdapter;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;

import jp.co.zenledex.bisque.lib.BQContext;
import jp.co.zenledex.bisque.lib.BQPermissionHelper;
import jp.co.zenledex.gateplugins.FacebookWrapImpl;
import jp.co.zenledex.gateplugins.FirebaseWrapImpl;
import jp.co.zenledex.gateplugins.NetProtectWrapImpl;
import jp.co.zenledex.gateplugins.ProductPluginImpl;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity{
	/**
	 * Request code for the app-details settings screen opened after a lasting denial.
	 * onActivityResult only forwards it and has no branch of its own for it.
	 */
	private static final int APP_PERMISSION_SETTINGS_RC    = 2048;
	/**
	 * Request code that ties the storage permission request to its case in
	 * onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQUEST_READ_EXTERNAL_STORAGE = 1;
	private BQContext m_bqContext = new BQContext();
	/**
	 * Assigned by onCreateView, and read by onCreateBottom and the focus listener, so it has to be
	 * set before those steps in onCreate.
	 */
	private Cocos2dxGLSurfaceView glSurfaceView = null;

	private NEOnlineInitListener neInitListener = null;

    static {
		System.loadLibrary("NEOnlineUnityHelper");
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		glSurfaceView = super.onCreateView();
		return glSurfaceView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("AppActivity", "OnCreate");
        // Hooks named Top run before the matching super call and hooks named Bottom run after it,
        // here and in the other lifecycle methods. onCreateTop sets up typefaces, the permission
        // helper and lifecycle callbacks ahead of super.onCreate.
        m_bqContext.onCreateTop(this);
        super.onCreate(savedInstanceState);
		setLayoutInDisplayCutoutMode(this);
		neInitListener = new NEOnlineInitListener() {
			@Override
			public void onResponse(String msgTag, String msg) {
				// Only the tags success and fail, in any letter case, are logged, and any other
				// tag is ignored.
				if (msgTag.equalsIgnoreCase("success")) {
					Log.i("sdk","NEOnlineHelper initialization succeeded!");
				} else if (msgTag.equalsIgnoreCase("fail")){
					Log.i("sdk","NEOnlineHelper initialization failed, reason = " + msg);
				}
			}

		};
		NEOnlineHelper.onCreate(this,neInitListener);

		// Runnables the adapter hands back are queued with runOnGLThread, so they run on the
		// Cocos2d-x GL thread and not on the UI thread.
		NENativeAdapter.init(this,new NEActionCallback() {
			@Override
			public void callback(Runnable run) {
				runOnGLThread(run);
			}
		});

        FacebookWrapImpl.init(this);
		// Firebase Analytics
		FirebaseWrapImpl.init(this);

		ProductPluginImpl.init(this);
		Log.i("MarsLog", "BuildConfig_BuildType=release");
		NetProtectWrapImpl.init(this);

        // The flag is false at launch and true in onNewIntent, and it is passed unchanged to
        // AppActivityDelegate.onURLOpened. Nothing is sent when the intent carries no data URI.
        handleURLSchemeAction(getIntent(), false);
        // Needs glSurfaceView from onCreateView, because it initializes HandlerJava and the native
        // context with that view.
        m_bqContext.onCreateBottom(this, glSurfaceView);
		// Re-apply immersive mode and the cutout mode whenever the GL view regains focus.
		glSurfaceView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// IMMERSIVE_STICKY exists only from API 19, hence the KITKAT check, and losing
				// focus changes nothing.
				if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					glSurfaceView.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
					//需要设置刘海屏属性
					Activity ac = (Activity) view.getContext();
					if(ac != null)
						setLayoutInDisplayCutoutMode(ac);
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		Log.i("MarsTest","onRequestPermissionsResult!!!!!!coed="+requestCode+",grant="+grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The helper sees every result first, whatever its request code, so its own requests are
		// handled even though the switch below covers only the storage code.
		BQPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case PERMISSION_REQUEST_READ_EXTERNAL_STORAGE: {
			// A result counts as denied when the array is null, when it holds anything but exactly
			// one entry, or when that entry is not PERMISSION_GRANTED.
			if (grantResults == null || grantResults.length != 1 || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
				//不再询问勾选后弹出提示框
				if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					// After a denial, a false rationale flag means the platform will no longer
					// show the request dialog, so the user is offered the settings screen instead.
					// A true flag leads back to requestNeedPermission.
					Log.i("MarsTest","dismissAsk!!!!!!!!!!!!!!!!!");
					AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
					builder.setTitle(getString(R.string.permission_settings_title));
					builder.setMessage(getString(R.string.permission_settings_msg));
					builder.setPositiveButton(getString(R.string.permission_settings_positive), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent settingsIntent = new Intent();
							settingsIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
							settingsIntent.setData(Uri.parse("package:" + getPackageName()));
							// These flags keep the settings screen out of the back stack and out
							// of the recents list.
							settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							startActivityForResult(settingsIntent, APP_PERMISSION_SETTINGS_RC);
						}
					});
					builder.setNegativeButton(getString(R.string.permission_settings_negative), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.setCancelable(false);
					builder.show();
				}else{
					//勾选前申请读权限
					requestNeedPermission();
				}
				//进行到这里说明申请权限失败，可以在这里提醒用户手动到权限管理开启权限，若具备条件可用应用设置页面直接启动的方式到应用权限管理直接开启权限
				return;
			} else {
				//权限申请成功
				return;
			}
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("MarsTest","onActivityResult!!!!!!!!!!!!!!!");
		m_bqContext.onActivityResultBottom(requestCode, resultCode, data);
		NEOnlineHelper.onActivityResult(this, requestCode, resultCode, data);

	}
    @Override
    protected void onStart() {
        super.onStart();
        m_bqContext.onStartBottom(this);
		NEOnlineHelper.onStart(this);
    }
    @Override
    protected void onStop() {
        // The Top hook runs before super.onStop, while onStartBottom runs after super.onStart.
        m_bqContext.onStopTop(this);
        super.onStop();
        NEOnlineHelper.onStop(this);
    }
	@Override
	protected void onResume() {
		Log.i("MarsTest","onResume!!!!!!!!!!!!!!!");
		super.onResume();
		m_bqContext.onResumeBottom(this);
		NEOnlineHelper.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		NEOnlineHelper.onPause(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		NEOnlineHelper.onRestart(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        m_bqContext.onDestroyBottom(this);
		NEOnlineHelper.onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		m_bqContext.onNewIntentBottom(intent);
        // True here, unlike the false used at launch, because this intent reached an activity that
        // is already running.
        handleURLSchemeAction(intent, true);
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// Hide the navigation bar in immersive mode
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			//需要设置刘海屏属性
			setLayoutInDisplayCutoutMode(this);
				  		}
	}

	/**
	 * Runs only on API 23 and later, where read-external-storage is a runtime permission, and does
	 * nothing if it is already granted. When a rationale should be shown, a non-cancelable dialog
	 * asks first and its positive button makes the request; otherwise the request is made at once.
	 * Either way the answer arrives in onRequestPermissionsResult with code 1, which can call this
	 * method again.
	 */
	private void requestNeedPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {

				// Should we show an explanation?
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.READ_EXTERNAL_STORAGE)) {
					Log.i("MarsTest","showRequestPermissionDialog!!!!!!!!!!!!!!!!");
					AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
					builder.setTitle(getString(R.string.permission_request_title));
					builder.setMessage(getString(R.string.permission_request_msg));
					builder.setPositiveButton(getString(R.string.permission_request_positive), (dialog, which) ->
                            ActivityCompat.requestPermissions(AppActivity.this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, PERMISSION_REQUEST_READ_EXTERNAL_STORAGE));
					builder.setCancelable(false);
					builder.show();
				} else {
					// No explanation needed, we can request the permission.
					Log.i("MarsTest","requestPermission!!!!!!!!!!!!!!!!!!");
					ActivityCompat.requestPermissions(this,
							new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
							PERMISSION_REQUEST_READ_EXTERNAL_STORAGE);
				}
			}
		}
	}

	/**
	 * Static entry point for callers that have no instance. It relies on the static getContext()
	 * returning this AppActivity, since any other context would fail the cast.
	 */
	public static void requestNeedPermissionExternal() {
		((AppActivity)getContext()).requestNeedPermission();
	}

	private void handleURLSchemeAction(Intent intent, boolean notifiedImmediately) {
		if (intent != null) {
			Uri data = intent.getData();
			if (data != null) {
				AppActivityDelegate.onURLOpened(data, notifiedImmediately);
			}
		}
	}

	// Notch/cutout API sample for Android after build version 27,
	// to prevent overlapping of in-Display cutout and gl render view content.
	public static void setLayoutInDisplayCutoutMode(Activity ac) {
		// Applies only on API 28 and later, where layoutInDisplayCutoutMode exists. SHORT_EDGES
		// lets content extend into the cutout area along the short edges of the screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams attributes = ac.getWindow().getAttributes();
			attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
	}
}
