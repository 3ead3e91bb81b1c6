/*
 * Help page that shows a title and web page named by the "pageTitle" and "url" extras of the
 * launching intent. Its WebView uses the two client classes from this package. When the view
 * client reports a failed load, it calls showTimeout, which swaps the WebView for a retry panel
 * that reloads the same URL when tapped. The isTimeout flag links that panel to the Back key:
 * while the panel is shown, Back skips web history and gets the default activity handling.
 */
package com.netease.nusdk.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NeUserHelpActivity extends BaseActivity {
	WebView mWebView;
	RelativeLayout rlTimeOut;
	String mUrl;
	private TextView tvPageTitle;
	private String mPageTitle;
	private RelativeLayout rlBack;
	/**
	 * True from showTimeout until the retry panel is tapped; onKeyDown reads it.
	 */
	private boolean isTimeout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isTimeout = false;
		setContentView(ResourceUtils.getLayoutId(this, "nusdk_user_help"));
		tvPageTitle = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_help"));
		mPageTitle = this.getIntent().getStringExtra("pageTitle");
		tvPageTitle.setText(mPageTitle);
		// 设置WebView属性，能够执行Javascript脚本
		mWebView = (WebView) findViewById(ResourceUtils.getResourceId(this, "help_web"));
		WebSettings settings = mWebView.getSettings();

		// 设置  缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		settings.setAllowFileAccess(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLightTouchEnabled(true);
		settings.setSavePassword(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);

		settings.setSaveFormData(false);
		// 设置支持地理定位
		settings.setGeolocationEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setWebViewClient(new CustomWebViewClient(this));
		mWebView.setWebChromeClient(new CustomWebChromeClient(this));
     	rlTimeOut = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "ll_time_out"));
		mUrl = getIntent().getStringExtra("url");
		// With a null or empty url extra nothing is loaded and the page stays blank.
		if(!TextUtils.isEmpty(mUrl)){
		    mWebView.loadUrl(mUrl);
		}
		rlBack = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "rl_back"));
		rlBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
	}

	/**
	 * Called by CustomWebViewClient on a load error. Each call attaches a new retry listener that
	 * replaces the previous one, and a tap reloads mUrl, not whichever page failed.
	 */
	final void showTimeout() {
		isTimeout = true;
		rlTimeOut.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
		rlTimeOut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isTimeout = false;
				rlTimeOut.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.loadUrl(mUrl);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 必须主动销毁资源避免内存泄露
		mWebView.removeAllViews();
		mWebView.destroy();
		mWebView = null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 改写Back键的行为，如果能够返回就返回上一个网页，否则结束活动
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack() && !isTimeout) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
