/*
 * Shows avatar URLs in grid cells, with images loaded through Universal Image Loader, and marks at
 * most one selected cell with a green border and a check image. selectItem stores the chosen index
 * and calls notifyDataSetChanged, so getView redraws every visible cell against the new index. The
 * list is shared by reference with its owner, so it is not copied.
 */
package com.netease.nusdk.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NeSelectUserIconAdapter extends BaseAdapter{

	/**
	 * -1 matches no position, so no cell is marked until selectItem is called.
	 */
	private int mCurrentPostion=-1;
	private List mList;
	private Context mContext;
	public DisplayImageOptions mOptions;
	
	public NeSelectUserIconAdapter(Context context, List list) {
		super();
		mContext = context;
		mList = list;
		// Images are cached in memory and on disk and decoded as RGB_565. The default avatar
		// drawable is shown while loading, on failure, and for an empty URI.
		mOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(ResourceUtils.getDrawableId(mContext, "nusdk_avatar_default"))
		.showImageOnLoading(ResourceUtils.getDrawableId(mContext, "nusdk_avatar_default"))
		.showImageOnFail(ResourceUtils.getDrawableId(mContext, "nusdk_avatar_default"))
		.build();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? (String)mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return mList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// View-holder recycling: a new view is inflated only when none is recycled, and its child
		// views are looked up once and stored in the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(
					ResourceUtils.getLayoutId(mContext, "nusdk_select_user_icon_item"), parent, false);
			holder = new Holder();
			holder.imIcon = (NeCircleImageView)convertView.findViewById(ResourceUtils
					.getResourceId(mContext, "user_icon"));
			holder.imSelect = (ImageView)convertView.findViewById(ResourceUtils
					.getResourceId(mContext, "user_icon_select"));
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		if(mList != null && mList.size() > 0){
			ImageLoader.getInstance().displayImage((String)mList.get(position), holder.imIcon, mOptions);
			// Both branches set the styling because recycled views may still carry the selected
			// look. The else branch sets the border color to 0, which is transparent, and leaves
			// any earlier width in place.
			if(mCurrentPostion == position){
				holder.imSelect.setVisibility(View.VISIBLE);
				holder.imIcon.setBorderWidth(dip2pixel(mContext, 2));
				holder.imIcon.setBorderOverlay(true);
				holder.imIcon.setBorderColor(Color.parseColor("#85FF00"));
			} else {
				holder.imIcon.setBorderColor(0);
				holder.imSelect.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	
	public void selectItem(int position){
		mCurrentPostion = position;
		notifyDataSetChanged();
	}
	
	/**
	 * applyDimension scales by the screen density, and adding 0.5 before the int cast rounds to
	 * the nearest pixel. For example, 2dp at density 1.5 gives 3.0, then 3.5, then 3.
	 */
	public static int dip2pixel(Context ctx, float dipValue) {

		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
				ctx.getResources().getDisplayMetrics()) + 0.5);

	}

	class Holder {
		NeCircleImageView imIcon;
		ImageView imSelect;
	}
}
