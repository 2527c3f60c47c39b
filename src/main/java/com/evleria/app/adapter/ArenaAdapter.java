/*
 * Lists banner entries as center-cropped images with rounded corners and a fixed aspect ratio.
 * Only the first row shows the title and description. The constructor computes one LayoutParams
 * from the given width, and every inflated row uses it. Rows cache their views in a Holder stored
 * as the view tag, and the image is reloaded through Glide on each bind.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.BannerInfo;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.widget.RoundedCornersTransformation;

import java.util.List;

/**
 * 
 ****************************************
 * @功能: 描述   竞技场适配器
 ****************************************
 */
public class ArenaAdapter extends BaseAdapter {
	private Context mContext;
	private List<BannerInfo> mBannerInfos;
	private RelativeLayout.LayoutParams mLayoutParams;
	
	public ArenaAdapter(Context mContext,int width,List<BannerInfo> mBannerInfos){
		this.mContext = mContext;
		this.mBannerInfos = mBannerInfos;
		// Example: width 1080 px at density 3 gives 1080 - 96 = 984; the height is 984*168/343 =
		// 481 after integer division.
		int bodyRlWidth = width-DisplayUtils.dip2px(mContext, 32);
		mLayoutParams = new RelativeLayout.LayoutParams(bodyRlWidth, bodyRlWidth*168/343);
	}

	@Override
	public int getCount() {
		return mBannerInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mBannerInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.arena_item, null);
			holder.body_rl = (RelativeLayout) convertView.findViewById(R.id.body_rl);
			holder.storeImg = (ImageView) convertView.findViewById(R.id.storeImg);
			holder.tvLL = (LinearLayout) convertView.findViewById(R.id.tvLL);
			holder.storeName = (TextView) convertView.findViewById(R.id.storeName);
			holder.describeTv = (TextView) convertView.findViewById(R.id.describeTv);
			// One LayoutParams instance is shared by all rows and applied only at inflation;
			// recycled rows keep it.
			holder. body_rl.setLayoutParams(mLayoutParams);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		BannerInfo info = mBannerInfos.get(position);
		// Uses the application context, so the load is not tied to the lifecycle of the adapter's
		// context.
		Glide.with(DollApplication.getInstance()).load(info.getImgUrl())
				.bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(), 6), 0, RoundedCornersTransformation.CornerType.ALL))
				.into(holder.storeImg);
		// Both branches set padding and tvLL visibility, because a recycled row may have been the
		// first row before. Row 0 gets 16dp of top padding, and the other rows get none.
		if(position==0){
			convertView.setPadding(0, DisplayUtils.dip2px(mContext, 16), 0, DisplayUtils.dip2px(mContext, 16));
			holder.tvLL.setVisibility(View.VISIBLE);
			holder.storeName.setText(info.getTitle());
			holder.describeTv.setText(info.getDescribe());
		}else{
			holder.tvLL.setVisibility(View.GONE);
			convertView.setPadding(0, 0, 0, DisplayUtils.dip2px(mContext, 16));
		}
		return convertView;
	}

	class Holder {
		private RelativeLayout body_rl;
		private ImageView storeImg;
		private LinearLayout tvLL;
		private TextView storeName;
		private TextView describeTv;
		
	}

}
