package com.netease.npsdk.sh.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.nusdk.usercenter.ResourceUtils;

/**
 * The web user centre: its page (extra "url", with the "template" of the form and "bind") binds an
 * email or phone to the logged-in user, and tells the app through window.NPSDK.bindSuccess(),
 * which closes the screen with the result "bindSuccess".
 */
public class NeWebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_web_view_activity"));
        findViewById(ResourceUtils.getResourceId(this, "back")).setOnClickListener(this);
        WebView web = findViewById(ResourceUtils.getResourceId(this, "web"));
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        // The page reaches bindSuccess() through this name. Only methods marked
        // @JavascriptInterface are exposed.
        web.addJavascriptInterface(this, "NPSDK");
        Intent intent = getIntent();
        // The "url" extra is required. "template" and "bind" are 0 when absent, and the session
        // lets the page act as the logged-in user.
        web.loadUrl(Uri.parse(intent.getStringExtra("url")).buildUpon()
                .appendQueryParameter("template", String.valueOf(intent.getIntExtra("template", 0)))
                .appendQueryParameter("bind", String.valueOf(intent.getIntExtra("bind", 0)))
                .appendQueryParameter("session", UserInfo.getSessionId())
                .build().toString());
    }

    @JavascriptInterface
    public void bindSuccess() {
        setResult(RESULT_OK, new Intent().putExtra("bindSuccess", true));
        finish();
    }

    /**
     * Back closes with no result set, so the caller gets RESULT_CANCELED.
     */
    @Override
    public void onNoDoubleClick(View v) {
        finish();
    }
}
