/*
 * Lists the user's addresses for picking one, with a tick on the address whose id matches the one
 * set through setUserAddressInfo. getView reuses row views through a Holder tag and sets both
 * branches of every per-row state it changes, so a recycled row never keeps the previous item's
 * tick or divider.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.bean.UserAddressInfo;

import java.util.List;

public class SelectAddressAdapter extends BaseAdapter {
    Context mContext;
    List<UserAddressInfo> mUserAddressInfos;
    UserAddressInfo mUserAddressInfo;
    public SelectAddressAdapter(Context mContext, List<UserAddressInfo> userAddressInfos) {
        this.mContext = mContext;
        this.mUserAddressInfos = userAddressInfos;
    }

    @Override
    public int getCount() {
        return mUserAddressInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserAddressInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Neither setter refreshes the list; the caller must call notifyDataSetChanged for the change
     * to show.
     */
    public void setUserAddressInfos(List<UserAddressInfo> mUserAddressInfos) {
        this.mUserAddressInfos = mUserAddressInfos;
    }

    public void setUserAddressInfo(UserAddressInfo userAddressInfo) {
        this.mUserAddressInfo = userAddressInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.select_address_item, null);
            holder.addressTv = (TextView) convertView.findViewById(R.id.addressTv);
            holder.name_phone_tv = (TextView) convertView.findViewById(R.id.name_phone_tv);
            holder.select_img = (ImageView) convertView.findViewById(R.id.select_img);
            holder.line=convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        UserAddressInfo userAddressInfo = mUserAddressInfos.get(position);
        // The divider is hidden on the last row only, and shown again otherwise because a recycled
        // view may have been the last row before.
        if(position==mUserAddressInfos.size()-1){
            holder.line.setVisibility(View.GONE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // Joins province, city, district and full address with no separator between them.
        holder.addressTv.setText(userAddressInfo.getProvince() + userAddressInfo.getCity() + userAddressInfo.getDistrict() + userAddressInfo.getFullAddress());
        holder.name_phone_tv.setText(userAddressInfo.getReceiver() + "  " + userAddressInfo.getPhone());
        // With no selected address set, every row shows the untick icon; otherwise only rows whose
        // id equals the selected id get the tick.
        if (mUserAddressInfo != null && mUserAddressInfo.getId() == userAddressInfo.getId()) {
            holder.select_img.setBackgroundResource(R.drawable.icon_ticked_orange);
        } else {
            holder.select_img.setBackgroundResource(R.drawable.icon_untick);
        }
        return convertView;
    }

    class Holder {
        private TextView addressTv;
        private TextView name_phone_tv;
        private ImageView select_img;
        private View line;
    }
}
