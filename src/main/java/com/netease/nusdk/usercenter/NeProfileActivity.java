/*
 * Profile screen. It shows the stored avatar and nickname, opens the personal-info screen for a
 * result, and opens NeUserHelpActivity for the user agreement or the privacy policy. Each tap
 * passes the throttle in BaseActivity and is matched in onNoDoubleClick against ids looked up by
 * resource name. When personal info returns, onActivityResult reloads the avatar and name, so
 * edits made in the screens it opened show here once the user comes back.
 */
package com.netease.nusdk.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nusdk.tasks.OnlineUserStore;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NeProfileActivity extends BaseActivity{

	private ImageView imIcon;
	private TextView tvUserName;
	private Button btnUserProfile;
	private String mUserName;
	private String mAvatarUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "nusdk_user_center_profile"));
		mUserName = OnlineUserStore.getInstance().user.getNickName();
		mAvatarUrl = OnlineUserStore.getInstance().user.getUserAvatar();
		initView();
	}

	private void initView() {
		ImageView imBack = (ImageView) findViewById(ResourceUtils.getResourceId(this, "back"));
		// The cast requires the layout's user_icon to be a NeCircleImageView.
		imIcon = (NeCircleImageView) findViewById(ResourceUtils.getResourceId(this, "user_icon"));
		tvUserName = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_name"));
		btnUserProfile = (Button) findViewById(ResourceUtils.getResourceId(this, "user_profile"));
		if (!TextUtils.isEmpty(mAvatarUrl)) {
			// The default avatar is set as the background behind the loaded image, and only when a
			// URL exists.
			imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "nusdk_avatar_default"));
			ImageLoader.getInstance().displayImage(mAvatarUrl, imIcon, mOptions);
		}
		
		if (!TextUtils.isEmpty(mUserName)) {
			tvUserName.setText(mUserName);
		}
		
		// Only user_profile, back, user_agreement and privacy_policy get this activity as their
		// click listener.
		btnUserProfile.setOnClickListener(this);
		imBack.setOnClickListener(this);
		TextView mTvUseragreement = (TextView)findViewById(ResourceUtils.getResourceId(this, "user_agreement"));
		TextView mTvPolicy = (TextView)findViewById(ResourceUtils.getResourceId(this, "privacy_policy"));
		mTvUseragreement.setOnClickListener(this);
		mTvPolicy.setOnClickListener(this);
	}

	@Override
	public void onNoDoubleClick(View v) {
		int viewId = v.getId();
		if (viewId == ResourceUtils.getResourceId(this, "back")) {
			finish();
		} else if (viewId == ResourceUtils.getResourceId(this, "change_user")) {
			// clicks on "change_user" are ignored
		} else if (viewId == ResourceUtils.getResourceId(this, "user_profile")) {
			Intent i = new Intent(this, NePersonalInfoActivity.class);
			// Request code 0 is not checked later. The help pages are started without a result and
			// so never trigger onActivityResult.
			startActivityForResult(i, 0);
		}else if (viewId == ResourceUtils.getResourceId(this, "user_agreement")) {
			Intent intent = new Intent(this, NeUserHelpActivity.class);
			// The title comes from a string resource looked up by name and the address from a
			// constant. Both go as extras under "pageTitle" and "url".
			intent.putExtra("pageTitle", ResourceUtils.getString(this, "nusdk_user_protocol_title"));
			intent.putExtra("url", NeUserCenterApi.USER_AGREEMENT_URL);
			startActivity(intent);

		}else if (viewId == ResourceUtils.getResourceId(this, "privacy_policy")) {
			Intent intent = new Intent(this, NeUserHelpActivity.class);
			intent.putExtra("pageTitle", ResourceUtils.getString(this, "nusdk_user_policy_title"));
			intent.putExtra("url", NeUserCenterApi.PRIVACY_POLICY_URL);
			startActivity(intent);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike initView, this does not reset the background. An empty avatar keeps the current
		// image, while the name is set even when it is empty.
		if (!TextUtils.isEmpty(OnlineUserStore.getInstance().user.getUserAvatar())) {
			ImageLoader.getInstance().displayImage(OnlineUserStore.getInstance().user.getUserAvatar(), imIcon, mOptions);
		}
		tvUserName.setText(OnlineUserStore.getInstance().user.getNickName());
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
}
