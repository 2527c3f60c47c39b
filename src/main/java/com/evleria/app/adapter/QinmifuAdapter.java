/*
 * Lists RechargeInfo options and highlights the one at index, which starts at 1, by selecting its
 * body and turning its coin and price text white. setIndex changes the highlighted position.
 * getIndex returns it only while it does not exceed the last position, and 0 otherwise.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.bean.RechargeInfo;

import java.util.List;

public class QinmifuAdapter extends BaseAdapter {

    Context mContext;
    List<RechargeInfo> mRechargeInfos;
    int index = 1;

    public QinmifuAdapter(Context context, List<RechargeInfo> rechargeInfos) {
        mContext = context;
        mRechargeInfos = rechargeInfos;
    }

    @Override
    public int getCount() {
        return mRechargeInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mRechargeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * e.g. with 3 items, index 2 is returned as is, while index 3 falls back to 0.
     */
    public int getIndex() {
        if (index <= mRechargeInfos.size() - 1) {
            return index;
        } else {
            return 0;
        }
    }

    class Holder {
        private LinearLayout rechargeLL;
        private RelativeLayout body_rl;
        private TextView coin;
        private TextView money;
        private TextView des;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();

            convertView = View.inflate(mContext, R.layout.qinmifu_item, null);
            holder.rechargeLL = convertView.findViewById(R.id.rechargeLL);
            holder.body_rl = convertView.findViewById(R.id.body_rl);
            holder.coin = convertView.findViewById(R.id.coin);
            holder.money = convertView.findViewById(R.id.money);
            holder.des = convertView.findViewById(R.id.des);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        RechargeInfo rechargeInfo = mRechargeInfos.get(position);

        // getView compares against the stored index directly, so an index past the end of the list
        // highlights no cell.
        if (index == position) {
            holder.body_rl.setSelected(true);
            // Both branches set the text colors, so a recycled cell never keeps the colors of its
            // earlier selection state.
            holder.coin.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.money.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.body_rl.setSelected(false);
            holder.coin.setTextColor(mContext.getResources().getColor(R.color.qinmifu_coin_color));
            holder.money.setTextColor(mContext.getResources().getColor(R.color.qinmifu_money_color));
        }
        holder.coin.setText(rechargeInfo.getName());
        // The price is followed by a fixed currency unit.
        holder.money.setText(rechargeInfo.getPrice() + "元");
        holder.des.setText(rechargeInfo.getRepayDetail());
        // Even positions align the row content to the right and odd positions align it to the
        // left.
        if (position % 2 == 0) {
            holder.rechargeLL.setGravity(Gravity.RIGHT);
        } else {
            holder.rechargeLL.setGravity(Gravity.LEFT);
        }

        return convertView;
    }
}
