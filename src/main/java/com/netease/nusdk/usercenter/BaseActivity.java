/*
 * Base for the user-center screens. onCreate removes the title bar, measures the display for the
 * dip and sp helpers, builds the shared avatar display options and initialises the image loader
 * the first time. onClick throttles taps and passes only accepted ones to onNoDoubleClick, which
 * subclasses override. Subclasses must call super.onCreate before they use mOptions or the
 * conversion helpers.
 */
package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends Activity implements View.OnClickListener{

	/**
	 * Set in onCreate; dip2pixel and sp2pixel throw NullPointerException if they are called before
	 * it.
	 */
	private DisplayMetrics metrics;
	/**
	 * Read by subclasses when they load avatars. The same default face drawable is shown for an
	 * empty URI, while loading and on failure.
	 */
	public DisplayImageOptions mOptions;
	private final int MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Starting at 0 lets the first tap through once the device uptime exceeds one second.
	 */
	private long lastClickTime = 0;
	private Map records = new HashMap(4);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set; subclasses call setContentView
		// only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(android.R.id.content);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		metrics = dm;
		
		mOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(ResourceUtils.getDrawableId(getApplicationContext(), "nusdk_icon_sdk_user_face_default"))
				.showImageOnLoading(ResourceUtils.getDrawableId(getApplicationContext(), "nusdk_icon_sdk_user_face_default"))
				.showImageOnFail(ResourceUtils.getDrawableId(getApplicationContext(), "nusdk_icon_sdk_user_face_default"))
				.build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.diskCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		
		// ImageLoader is a process-wide singleton, so only the configuration of the first activity
		// to get here takes effect; later activities reuse it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}
		
	}
	
	public boolean canLandScreen() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void close(){
		Intent i = new Intent();
		i.setAction("ExitApp");
		sendBroadcast(i);
		super.finish();
	}
	
	public void setFullScreen(boolean isFullscreen) {	
		if (isFullscreen) { 
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		}
	}
	
	public int dip2pixel(float dip) {
		// Rounds to the nearest pixel: 10 dip at density 2.75 gives 27.5, which rounds to 28.
		return Math.round(dip * metrics.density);
	}

	public int sp2pixel(float sp) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 13 sp at 1.5
		// gives 19.5, plus 0.5 is 20.
		return (int) (sp * metrics.scaledDensity + 0.5f);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		long curClickTime = SystemClock.uptimeMillis();
		// A stored time later than now is reset to now, which also drops this tap because the
		// difference becomes 0.
		if (curClickTime < lastClickTime) {
        	lastClickTime = curClickTime;
        }
		// The gap must be strictly over 1000 ms: a tap at 1000 ms after the last accepted one is
		// dropped, and one at 1001 ms passes. Dropped taps leave lastClickTime alone, so the
		// window always counts from the last accepted tap.
		if ((curClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
			onNoDoubleClick(v);
			lastClickTime = curClickTime;
		}
	}
	
	/**
	 * Empty hook that subclasses override to handle the taps that pass the throttle.
	 */
	public void onNoDoubleClick(View v) {
		
	}
	 
}
