/*
 * Handles load failures in the help page's WebView for the activity it is built with. A failed
 * load blanks the page and asks the activity to show its retry panel. A certificate error raises a
 * dialog whose button and Back key both cancel the request.
 */
package com.netease.nusdk.usercenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("NewApi")
class CustomWebViewClient extends WebViewClient {

	final NeUserHelpActivity activity;

	CustomWebViewClient(NeUserHelpActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// WebViewClient's ERROR_ constants are negative, so any reported failure takes this
		// branch; about:blank replaces the WebView's own error page before the activity hides the
		// view.
		if (errorCode != 0) {
			view.loadUrl("about:blank");
			activity.showTimeout();
		}
	}

	@Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler,
			SslError error) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// An untrusted certificate only ever cancels the load: the dialog tells the user why.
		builder.setMessage("ssl证书验证失败");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.cancel();
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Acting only on key release means one Back press cancels once; the key-down event
				// returns false and gets the dialog's default handling.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					handler.cancel();
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

}
