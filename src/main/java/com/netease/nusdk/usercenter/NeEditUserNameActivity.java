/*
 * Nickname editor. The field is prefilled from the OnlineUserStore user. The save button and the
 * clear icon are live only while the field is non-empty. Save sends the typed name with the stored
 * avatar to NeUserCenterApi.editProfileInfo. Taps on save and clear pass through the throttle in
 * BaseActivity before they reach onNoDoubleClick, while the back row finishes through its own
 * listener.
 */
package com.netease.nusdk.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nusdk.tasks.OnlineUserStore;

public class NeEditUserNameActivity extends BaseActivity {

	EditText edUserName;
	
	TextView tvSave;
	
	ImageView imClean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "nusdk_channge_user_name"));
		initView();
	}

	private void initView() {
		RelativeLayout rlBack = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "rl_back"));
		rlBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tvSave = (TextView) findViewById(ResourceUtils.getResourceId(this, "save"));
		// Save starts disabled and is enabled only by the focus or text listeners attached below.
		tvSave.setEnabled(false);
		tvSave.setOnClickListener(this);
		
		edUserName = (EditText) findViewById(ResourceUtils.getResourceId(this, "edit_user_name"));
		imClean = (ImageView) findViewById(ResourceUtils.getResourceId(this, "clean"));
		imClean.setOnClickListener(this);
		// The text is set before the TextWatcher is attached, so prefilling does not enable save.
		// A null nickname would throw NullPointerException in the length call on the next line.
		edUserName.setText(OnlineUserStore.getInstance().user.getNickName());
		// Puts the cursor after the last character of the prefilled name.
		edUserName.setSelection(OnlineUserStore.getInstance().user.getNickName().length());
		edUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean focused) {
				// Losing focus changes nothing. Gaining focus applies the same empty/non-empty
				// state as the text watcher.
				if (focused) {
					if (!TextUtils.isEmpty(edUserName.getText())) {
						tvSave.setTextColor(Color.parseColor("#ffffffff"));
						tvSave.setEnabled(true);
						imClean.setVisibility(View.VISIBLE);
					} else {
						tvSave.setTextColor(Color.parseColor("#7fffffff"));
						tvSave.setEnabled(false);
						imClean.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		edUserName.addTextChangedListener(new  TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Opaque white for an enabled save, and the same white at alpha 0x7f, about half
				// transparent, for a disabled one.
				if (!TextUtils.isEmpty(edUserName.getText())) {
					tvSave.setTextColor(Color.parseColor("#ffffffff"));
					tvSave.setEnabled(true);
					imClean.setVisibility(View.VISIBLE);
				} else {
					tvSave.setTextColor(Color.parseColor("#7fffffff"));
					tvSave.setEnabled(false);
					imClean.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	@Override
	public void onNoDoubleClick(View v) {
		int viewId = v.getId();
		// View ids are resolved by name on each tap. The text is sent as typed, not trimmed,
		// together with the currently stored avatar URL, and the activity stays open afterwards.
		if (viewId == ResourceUtils.getResourceId(this, "save")) {
			String userName = edUserName.getText().toString();
			NeUserCenterApi.editProfileInfo(this, userName, OnlineUserStore.getInstance().user.getUserAvatar());
		} else if (viewId == ResourceUtils.getResourceId(this, "rl_back")) {
			finish();
		} else if (ResourceUtils.getResourceId(this, "clean") == viewId) {
			// Clearing the text also fires the TextWatcher, which disables save and hides this
			// icon as well.
			edUserName.setText("");
			imClean.setVisibility(View.INVISIBLE);
		}
	}
}
