/*
 * Lists exchangeable dolls, each with a square rounded image, a name, a count of how many users
 * exchanged it, and a jewel price. The constructor sizes the image square once from the screen
 * width, and every inflated row reuses that size. Rows cache their views in a Holder tag.
 * mDollOtherInfo is only stored and returned through its accessors.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.DollOtherInfo;
import com.evleria.app.bean.EDollInfo;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.widget.RoundedCornersTransformation;

import java.util.List;

/**
 * 
 ****************************************
 * @功能: 描述   兑换娃娃--列表适配器
 ****************************************
 */
public class DollMallAdapter extends BaseAdapter{
	private Context mContext;
	private List<EDollInfo> mEDollInfos;
	private int width;
	private LinearLayout.LayoutParams mLayoutParams;
	private DollOtherInfo mDollOtherInfo;
	
	public DollMallAdapter(Context mContext,int screenWidth,List<EDollInfo> mEDollInfos){
		this.mContext = mContext;
		this.mEDollInfos = mEDollInfos;
		// Each side is half of the width left after 62dp. Example: 1080 px at density 3 gives
		// (1080 - 186) / 2 = 447 px.
		width = (screenWidth-DisplayUtils.dip2px(mContext, 62))/2;
		mLayoutParams = new LinearLayout.LayoutParams(width,width);
	}
	
	@Override
	public int getCount() {
		return mEDollInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mEDollInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public DollOtherInfo getDollOtherInfo() {
		return mDollOtherInfo;
	}

	public void setDollOtherInfo(DollOtherInfo mDollOtherInfo) {
		this.mDollOtherInfo = mDollOtherInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.doll_mall_item,null);
			holder.dollImg = (ImageView) convertView.findViewById(R.id.dollImg);
			holder.dollName = (TextView) convertView.findViewById(R.id.dollName);
			holder.exchangeTv = (TextView) convertView.findViewById(R.id.exchangeTv);
			holder.diamondTv = (TextView) convertView.findViewById(R.id.diamondTv);
			// The shared width-by-width params are set only at inflation, so recycled rows keep
			// the square size.
			holder.dollImg.setLayoutParams(mLayoutParams);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		EDollInfo info = mEDollInfos.get(position);
		// DiskCacheStrategy.SOURCE keeps the original download on disk, so the crop and the 4dp
		// corner transform can be rerun without fetching again.
		Glide.with(DollApplication.getInstance()).load(info.getDollImg())
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(), 4), 0, RoundedCornersTransformation.CornerType.ALL))
				.into(holder.dollImg);;
		holder.dollName.setText(info.getDollName());
		holder.exchangeTv.setText("已有"+info.getExchangedNum()+"人兑换");
		// Appending "" turns the number into a String; setText with a bare int would be taken as a
		// string resource id.
		holder.diamondTv.setText(info.getJewelNum()+"");
		return convertView;
	}
	
	class Holder{
		private ImageView dollImg;
		private TextView dollName;
		private TextView exchangeTv;
		private TextView diamondTv;
	}

}
