/*
 * Lets the user pick an avatar from a list sent by the server and save it. On creation the back
 * and save views get click handlers, with save disabled, and a new thread sends the head-portrait
 * request. The response listener fills mList with full icon URLs and posts MSG_SUCCESS or MSG_FAIL
 * to a Handler on the main looper. On success the handler attaches the grid adapter. A grid tap
 * stores mPosition and posts MSG_SAVE, which enables save. Save sends the current nickname and the
 * chosen URL to NeUserCenterApi.editProfileInfo.
 */
package com.netease.nusdk.usercenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.tasks.OnlineUserStore;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class NeSelectUserIconActivity extends BaseActivity{

	GridView mGridView;
	/**
	 * Full icon URLs, written by the response listener in requestIconData. The adapter is given
	 * this same list reference.
	 */
	List mList = new ArrayList();
	NeSelectUserIconAdapter mAdapter;
	/**
	 * Index of the last tapped cell, read by the save click. Save stays disabled until a tap, so
	 * this is set before it is used.
	 */
	int mPosition;
	String TAG = "NUSDK_NeSelectUserIconActivity";
	TextView tvSave;
	private ImageView imBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "nusdk_select_user_icon"));
        initView();
	}
	
	@Override
	public boolean canLandScreen() {
		return false;
	}

	
	private final int MSG_SAVE = 1;
	private final int MSG_SUCCESS = 2;
	private final int MSG_FAIL = 3;
	/**
	 * Bound to the main looper so that views are only touched on the UI thread, even when messages
	 * come from the request thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MSG_SAVE:
				// Reached only after a grid tap, so the save button becomes usable only once an
				// icon is selected.
				tvSave.setTextColor(Color.parseColor("#ffffff"));
				tvSave.setEnabled(true);
				break;
			case MSG_SUCCESS :
				// The adapter is built only after icons arrive; until then the grid has no adapter
				// and shows nothing.
				mAdapter = new NeSelectUserIconAdapter(getApplicationContext(), mList);
				mGridView.setAdapter(mAdapter);
				// A transparent selector hides the default press highlight, so selection shows
				// only through the adapter's border and check mark.
				mGridView.setSelector(new ColorDrawable(0));
				mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView parent, View view,
							int position, long id) {
						mAdapter.selectItem(position);
						mPosition = position;
						Message message = Message.obtain();
						message.what = MSG_SAVE;
						message.arg1 = position;
						mHandler.sendMessage(message);
					}
				});
				break;
				
			case MSG_FAIL :
				// obj is set only for a non-zero server state; the empty messages sent on a bad or
				// empty list leave it null, which gives the network-error toast.
				String errMsg = (String)msg.obj;
				if(!TextUtils.isEmpty(errMsg)){
					Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), 
							ResourceUtils.getString(getApplicationContext(), "nusdk_toastmsg_network_error"), 
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void initView(){
		mGridView = (GridView)findViewById(ResourceUtils.getResourceId(this, "select_user_icon_grid_view"));
		imBack = (ImageView) findViewById(ResourceUtils.getResourceId(this, "back"));
		imBack.setOnClickListener(this);
		tvSave = (TextView) findViewById(ResourceUtils.getResourceId(this, "save"));
		// Starts disabled so that mList.get(mPosition) in onNoDoubleClick cannot run before the
		// list is loaded and a cell is chosen.
		tvSave.setEnabled(false);
		tvSave.setOnClickListener(this);
		requestIconData();
	}
	
	private void requestIconData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					Log.e(TAG, "requestIconData.");
					IPW ipw = new IPW();
					// The request body is a single empty string with a 2-byte length prefix.
					ipw.writeUTF8WithLength("", 2);
					new ComReq().request(NeSelectUserIconActivity.this, ipw, NeUserCenterApi.HEAD_PORTRAIT_REQ,
							NeUserCenterApi.HEAD_PORTRAIT_RESP, new IHttpListener() {
								
								@Override
								public void response(boolean result, IPR ipr, String msg) {
									if(result){
										// Response layout: a u8 state, then a 2-byte-length error
										// message; when the state is 0 these are followed by a
										// 2-byte-length base URL and a 4-byte-length JSON array
										// string.
										int state = ipr.readU8();
										String errMsg = ipr.readUTF8AsStringWithLength(2);
										if (state == 0) {
											String baseUrl = ipr.readUTF8AsStringWithLength(2);
											String headPortraitList = ipr.readUTF8AsStringWithLength(4);
											Log.e(TAG, "requestIconData: baseUrl = " + baseUrl +
													" headPortraitList = " + headPortraitList);
											if(!TextUtils.isEmpty(headPortraitList)){
												JSONArray jsonArray;
												try {
													jsonArray = new JSONArray(headPortraitList);
													if(jsonArray.length() > 0){
														int size = jsonArray.length();
														for(int i=0;i<size;i++){
															// Each URL is the base joined to one element. For
															// example, base "B/" and element "a.png" give
															// "B/a.png".
															mList.add(baseUrl + jsonArray.optString(i));
														}
														if(mList != null && mList.size() > 0){
															mHandler.sendEmptyMessage(MSG_SUCCESS);
														} else {
															mHandler.sendEmptyMessage(MSG_FAIL);
														}
													} else {
														mHandler.sendEmptyMessage(MSG_FAIL);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												mHandler.sendEmptyMessage(MSG_FAIL);
											}
										} else {
											Log.e(TAG, "requestIconData failed: state = " + state + " message = " + errMsg);
											Message message = Message.obtain();
											message.what = MSG_FAIL;
	        								message.obj = errMsg;
	        								mHandler.sendMessage(message);
										}
									} else {
										// A transport failure is only logged; the user sees no
										// toast on this path.
										Log.e(TAG, "requestIconData failed: result = false.");
									}
								}
							});
				}catch (Exception e) {
					Log.e(TAG, "requestIconData failed: throw exception.");
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public void onNoDoubleClick(View view) {
		int id = view.getId();
		if(id == ResourceUtils.getResourceId(NeSelectUserIconActivity.this, "save")){
			// The nickname is sent unchanged, so only the avatar changes. Afterwards
			// editProfileInfo shows a toast and finishes this activity.
			NeUserCenterApi.editProfileInfo(NeSelectUserIconActivity.this, OnlineUserStore.getInstance().user.getNickName(), (String)mList.get(mPosition));
		} else if(id == ResourceUtils.getResourceId(NeSelectUserIconActivity.this, "back")){
			finish();
		}
	}
}
