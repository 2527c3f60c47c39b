/*
 * Binds a list of DollInfo items to shipped_doll_item rows, each showing the doll image, name,
 * game number, count and a tick icon. The tick comes from a map shared with the caller: a row is
 * ticked when the map holds its position as a key, and the map's values are never read here. The
 * list and the map are kept by reference, so the caller changes them and then has the list view
 * rebind to show the result.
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
import com.evleria.app.bean.DollInfo;

import java.util.List;
import java.util.Map;

public class ShippedDollAdapter extends BaseAdapter {

    Context mContext;
    List<DollInfo> mDollInfos;
    /**
     * Keys are row positions that show as ticked; only containsKey is used, so any value stored
     * under a key works.
     */
    Map<Integer, Integer> mMap;

    public ShippedDollAdapter(Context mContext, List<DollInfo> dollInfos, Map<Integer, Integer> map) {
        this.mContext = mContext;
        this.mDollInfos = dollInfos;
        this.mMap = map;
    }

    @Override
    public int getCount() {
        return mDollInfos.size();
    }

    public Object getItem(int position) {
        return mDollInfos.get(position);
    }

    /**
     * Swaps in a new list without notifying, so rows change only when the adapter is next told to
     * refresh.
     */
    public void setDollInfos(List<DollInfo> dollInfos) {
        mDollInfos = dollInfos;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder viewHolder;
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = View.inflate(mContext, R.layout.shipped_doll_item, null);
            viewHolder.dollImg = (ImageView) convertView.findViewById(R.id.dollImg);
            viewHolder.dollName = (TextView) convertView.findViewById(R.id.dollName);
            viewHolder.dollNum = (TextView) convertView.findViewById(R.id.dollNum);
            viewHolder.select_img = (ImageView) convertView.findViewById(R.id.select_img);
            viewHolder.num = (TextView) convertView.findViewById(R.id.num);
            viewHolder.line = convertView.findViewById(R.id.line);
            viewHolder.noAlone = (TextView)convertView.findViewById(R.id.noAlone);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        final DollInfo dollInfo = mDollInfos.get(position);
        // The divider is hidden only on the last row: with four items, position 3 hides it and
        // positions 0 to 2 show it. Both branches set visibility because a recycled view may come
        // from either kind of row.
        if (position == mDollInfos.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        Glide.with(DollApplication.getInstance()).load(dollInfo.getDollImg()).into(viewHolder.dollImg);
        viewHolder.dollName.setText(dollInfo.getDollName());
        viewHolder.dollNum.setText("游戏编号: " + dollInfo.getOptId());
        viewHolder.num.setText(dollInfo.getNum() + "");

        // A position is ticked when it is present in the map, whatever value it holds; both icons
        // are set explicitly because views are reused.
        if (mMap.containsKey(position)) {
            viewHolder.select_img.setBackgroundResource(R.drawable.icon_ticked_orange);
        } else {
            viewHolder.select_img.setBackgroundResource(R.drawable.icon_untick);
        }

// The noAlone label appears only when goods type is 0 and spec type is 1, the same test
// ShippedOrderDollAdapter uses.
if(dollInfo.getGoodsType() == 0 && dollInfo.getSpecType() ==1){
    viewHolder.noAlone.setVisibility(View.VISIBLE);
} else {
    viewHolder.noAlone.setVisibility(View.GONE);
}
        return convertView;
    }

    class Holder {
        private ImageView dollImg;
        private TextView dollName, dollNum;
        private TextView num;
        private ImageView select_img;
        private View line;
        private TextView noAlone;
    }
}
