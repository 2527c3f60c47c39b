/*
 * Draws shipping progress as a vertical timeline of dots joined by line segments, one row per
 * ExpressInfo entry. The first entry is drawn as the current step, with a different dot and text
 * colour and no line above it. The last entry has no line below it. Every branch resets every view
 * it touches, because rows are recycled.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.bean.ExpressInfo;

import java.util.List;

/**
 * 
 ****************************************
 * @功能: 描述   快递进度-适配器
 ****************************************
 */
public class ExpressAdapter extends BaseAdapter {
	private Context mContext;
	private List<ExpressInfo> mExpressInfos;

	public ExpressAdapter(Context context, List<ExpressInfo> expressInfos) {
		this.mContext = context;
		this.mExpressInfos = expressInfos;

	}

	@Override
	public int getCount() {
		return mExpressInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mExpressInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setExpressInfos(List<ExpressInfo> mExpressInfos) {
		this.mExpressInfos = mExpressInfos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.express_item, null);
			holder.kuaidi_line_top = (ImageView) convertView.findViewById(R.id.kuaidi_line_top);
			holder.kuaidi_dot = (ImageView) convertView.findViewById(R.id.kuaidi_dot);
			holder.kuaidi_line_bottom = (ImageView) convertView.findViewById(R.id.kuaidi_line_bottom);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ExpressInfo expressInfo = mExpressInfos.get(position);
		// Position 0 is tested first. With a single entry, that row is also the last but takes
		// this branch, so its bottom line stays visible.
		if(position==0){
			// INVISIBLE keeps the top segment's space in the layout, while GONE on the last row's
			// bottom segment frees its space.
			holder.kuaidi_line_top.setVisibility(View.INVISIBLE);
			holder.kuaidi_dot.setBackgroundResource(R.drawable.icon_kuaidi_dot_now);
			holder.kuaidi_line_bottom.setVisibility(View.VISIBLE);
			holder.address.setText(expressInfo.getContent());
			holder.time.setText(expressInfo.getTime());
			holder.time.setTextColor(mContext.getResources().getColor(R.color.kuaidi_color));
			holder.address.setTextColor(mContext.getResources().getColor(R.color.kuaidi_color));
		}else if(position==mExpressInfos.size()-1){
			holder.kuaidi_line_top.setVisibility(View.VISIBLE);
			holder.kuaidi_dot.setBackgroundResource(R.drawable.icon_kuaidi_dot);
			holder.kuaidi_line_bottom.setVisibility(View.GONE);
			holder.address.setText(expressInfo.getContent());
			holder.time.setText(expressInfo.getTime());
			holder.time.setTextColor(mContext.getResources().getColor(R.color.auxi_text_color));
			holder.address.setTextColor(mContext.getResources().getColor(R.color.auxi_text_color));
		}else{
			holder.kuaidi_line_top.setVisibility(View.VISIBLE);
			holder.kuaidi_dot.setBackgroundResource(R.drawable.icon_kuaidi_dot);
			holder.kuaidi_line_bottom.setVisibility(View.VISIBLE);
			holder.address.setText(expressInfo.getContent());
			holder.time.setText(expressInfo.getTime());
			holder.time.setTextColor(mContext.getResources().getColor(R.color.auxi_text_color));
			holder.address.setTextColor(mContext.getResources().getColor(R.color.auxi_text_color));
		}
		return convertView;
	}

	class Holder {
		private ImageView kuaidi_line_top;
		private ImageView kuaidi_dot;
		private ImageView kuaidi_line_bottom;
		private TextView address;
		private TextView time;

	}
}
