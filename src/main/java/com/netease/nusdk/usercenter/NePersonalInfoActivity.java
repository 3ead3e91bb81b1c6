/*
 * Shows the stored user's avatar and nickname and opens either the avatar picker or the name
 * editor for a result. When either one returns, onActivityResult reloads both values from
 * OnlineUserStore, so the screen shows whatever the child screen saved. The values read in
 * onCreate are used only for the first display.
 */
package com.netease.nusdk.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nusdk.tasks.OnlineUserStore;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NePersonalInfoActivity extends BaseActivity {

	private ImageView imIcon;
	private ImageView imChanngeUserName;
	private TextView tvUserName;
	private LinearLayout llChanngerUserIcon;
	private String mUserName;
	private String mAvatarUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "nusdk_personal_info"));
		// These are snapshots taken at creation; later changes arrive only through
		// onActivityResult.
		mUserName = OnlineUserStore.getInstance().user.getNickName();
		mAvatarUrl = OnlineUserStore.getInstance().user.getUserAvatar();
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
		
		llChanngerUserIcon = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "change_user_icon"));
		llChanngerUserIcon.setOnClickListener(this);
		
		// The cast requires the layout's user_icon to be a NeCircleImageView, but the field is
		// typed as a plain ImageView.
		imIcon = (NeCircleImageView) findViewById(ResourceUtils.getResourceId(this, "user_icon"));
		imChanngeUserName = (ImageView) findViewById(ResourceUtils.getResourceId(this, "channge_user_name"));
		imChanngeUserName.setOnClickListener(this);
		
		tvUserName = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), "user_name"));
		
		// With an empty or null URL or name, the layout's own image or text stays as it is.
		if (!TextUtils.isEmpty(mAvatarUrl)) {
			ImageLoader.getInstance().displayImage(mAvatarUrl, imIcon, mOptions);
		}
		
		if (!TextUtils.isEmpty(mUserName)) {
			tvUserName.setText(mUserName);
		}
	}
	
	@Override
	public void onNoDoubleClick(View v) {
		int viewId = v.getId();
		if(viewId == ResourceUtils.getResourceId(getApplicationContext(), "change_user_icon")){
			Intent i = new Intent(this, NeSelectUserIconActivity.class);
			// Both child screens use request code 0, and onActivityResult checks neither the code
			// nor the result, so the refresh also runs after the user backs out.
			startActivityForResult(i, 0);
		} else if (viewId == ResourceUtils.getResourceId(this, "channge_user_name")) {
			Intent i = new Intent(this, NeEditUserNameActivity.class);
			startActivityForResult(i, 0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An empty avatar keeps whatever image is already shown. The name is set unconditionally,
		// so an empty nickname clears the text, unlike in initView.
		if (!TextUtils.isEmpty(OnlineUserStore.getInstance().user.getUserAvatar())) {
			imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "nusdk_avatar_default"));
			ImageLoader.getInstance().displayImage(OnlineUserStore.getInstance().user.getUserAvatar(), imIcon, mOptions);
		}
		tvUserName.setText(OnlineUserStore.getInstance().user.getNickName());
		
	}
	
}
