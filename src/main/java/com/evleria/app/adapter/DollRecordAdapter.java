/*
 * Lists user records, each with a circular avatar, a name and a time text, and shows only the
 * first five unless isOpen is set. getCount applies that limit, so getView only ever sees
 * positions inside it. The caller toggles isOpen through setOpen and swaps the list through either
 * setter; both take effect when the list is next redrawn.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.TimeUtils;

import java.util.List;

/**
 * 
 ****************************************
 * @功能: 描述   娃娃记录--列表适配器
 ****************************************
 */
public class DollRecordAdapter extends BaseAdapter{
	Context mContext;
	List<UserInfo> mUserInfos;// 用户信息
	private boolean isOpen;//记录是否展开
	public DollRecordAdapter(Context context,List<UserInfo> mUserInfos){
		this.mContext = context;
		this.mUserInfos = mUserInfos;
	}

	public void setmUserInfos(List<UserInfo> mUserInfos) {
		this.mUserInfos = mUserInfos;
	}
	
	
	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	@Override
	public int getCount() {
		// Example: with 8 records it returns 5 when closed and 8 when open; with 3 records it
		// returns 3 either way.
		if(mUserInfos.size()>5){
			return isOpen?mUserInfos.size() : 5;
		}else{
			return mUserInfos.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return mUserInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setUserInfos(List<UserInfo> mUserInfos) {
		this.mUserInfos = mUserInfos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.doll_record_item, null);
			holder.userPhoto = (ImageView) convertView.findViewById(R.id.userPhoto);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.line_view = convertView.findViewById(R.id.line_view);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		UserInfo info = mUserInfos.get(position);
		// Shows a round placeholder until the avatar loads, then crops the avatar to a circle.
		Glide.with(DollApplication.getInstance()).load(info.getHead())
				.transform(new CircleTransform(DollApplication.getInstance()))
				.placeholder(R.drawable.pic_avatar_round).into(holder.userPhoto);
		holder.userName.setText(info.getName());
		holder.time.setText(TimeUtils.getDaysBetweenDollRecord(info.getTime()));
		// Compares with getCount rather than the list size, so in the collapsed state the fifth
		// row also hides its divider.
		holder.line_view.setVisibility(position==getCount()-1?View.GONE:View.VISIBLE);
		return convertView;
	}
	
	class Holder{
		private ImageView userPhoto;//用户头像
		private TextView userName;//用户名
		private TextView time;//时间
		private View line_view;//线
	}
}
