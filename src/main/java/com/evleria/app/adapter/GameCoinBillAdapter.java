/*
 * Lists game-coin bill entries, each showing a remark, a signed amount coloured by direction, an
 * optional description and a time. The record type chooses the sign and colour. The description
 * view is shown only when there is description text. The first row gets extra top padding. Rows
 * cache their views in a Holder tag and reset every varying field on each bind.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.GameCoinBillInfo;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.StringUtils;

import java.util.List;

/**
 * 
 ****************************************
 * @功能: 描述   戏币账单-适配器
 ****************************************
 */
public class GameCoinBillAdapter extends BaseAdapter {
	private Context mContext;
	private List<GameCoinBillInfo> mGameCoinBillInfos;
	
	public GameCoinBillAdapter(Context mContext,List<GameCoinBillInfo> mGameCoinBillInfos){
		this.mContext = mContext;
		this.mGameCoinBillInfos = mGameCoinBillInfos;
	}
	@Override
	public int getCount() {
		return mGameCoinBillInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mGameCoinBillInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setGameCoinBillInfos(List<GameCoinBillInfo> mGameCoinBillInfos) {
		this.mGameCoinBillInfos = mGameCoinBillInfos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.gamecoin_item, null);
			holder.billContent = (TextView) convertView.findViewById(R.id.billContent);
			holder.charging = (TextView) convertView.findViewById(R.id.charging);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.moneyDetail = (TextView) convertView.findViewById(R.id.moneyDetail);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		GameCoinBillInfo gameCoinBillInfo = mGameCoinBillInfos.get(position);
		holder.billContent.setText(gameCoinBillInfo.getRemark());
		// A record type above 0 is shown as income, and 0 or less as spending. Example: a cost of
		// 10 with type 1 shows "+10" in add_coin_color; with type 0 it shows "-10" in
		// reduce_coin_color.
		if(gameCoinBillInfo.getRecordType()>0){
			holder.moneyDetail.setText("+"+gameCoinBillInfo.getCost());
			holder.moneyDetail.setTextColor(mContext.getResources().getColor(R.color.add_coin_color));
		}else{
			holder.moneyDetail.setText("-"+gameCoinBillInfo.getCost());
			holder.moneyDetail.setTextColor(mContext.getResources().getColor(R.color.reduce_coin_color));
		}
		// Visibility is set in both branches, because a recycled row may still show an earlier
		// description.
		if(!StringUtils.isBlank(gameCoinBillInfo.getDesc())){
			holder.charging.setVisibility(View.VISIBLE);
			holder.charging.setText(gameCoinBillInfo.getDesc());
		}else{
			holder.charging.setVisibility(View.GONE);
		}
		holder.time.setText(gameCoinBillInfo.getTime());
		// Row 0 gets 91dp of top padding and the other rows get 16dp; every row keeps 16dp at the
		// bottom.
		if(position==0){
			convertView.setPadding(0, DisplayUtils.dip2px(DollApplication.getInstance(), 91), 0, DisplayUtils.dip2px(DollApplication.getInstance(), 16));
		}else{
			convertView.setPadding(0, DisplayUtils.dip2px(DollApplication.getInstance(), 16), 0, DisplayUtils.dip2px(DollApplication.getInstance(), 16));
		}
		return convertView;
	}
	
	class Holder{
		private TextView billContent;
		private TextView charging;
		private TextView time;
		private TextView moneyDetail;
	}

}
