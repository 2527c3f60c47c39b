/*
 * Feeds a search result list with one row per DollDeviceInfo, showing its cover image, name and
 * machine label. getView inflates a row once, caches its views in a Holder tag, and refills the
 * row from the item at that position on each call.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.DollDeviceInfo;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private Context mContext;
    private List<DollDeviceInfo> mDollDeviceInfos;

    public SearchAdapter(Context mContext, List<DollDeviceInfo> mDollDeviceInfos) {
        this.mContext = mContext;
        this.mDollDeviceInfos = mDollDeviceInfos;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives no rows.
        return mDollDeviceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mDollDeviceInfos.get(position);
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
            convertView = View.inflate(mContext, R.layout.search_list_item, null);
            holder.dollImg = (ImageView) convertView.findViewById(R.id.dollImg);
            holder.dollName = (TextView) convertView.findViewById(R.id.dollName);
            holder.dollNum = (TextView) convertView.findViewById(R.id.dollNum);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DollDeviceInfo deviceInfo = mDollDeviceInfos.get(position);
        // Shows the avatar drawable while the cover loads and caches the source image on disk, so
        // a recycled row does not keep the previous item's picture in the meantime.
        Glide.with(DollApplication.getInstance())
                .load(deviceInfo.getCover())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.pic_avatar)
                .into(holder.dollImg);
        holder.dollName.setText(deviceInfo.getName());
        // The machine label is the bus id plus a fixed suffix.
        holder.dollNum.setText(deviceInfo.getBusId() + "号机");
        return convertView;
    }

    class Holder {
        private ImageView dollImg;
        private TextView dollName;
        private TextView dollNum;
    }

}
