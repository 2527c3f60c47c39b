/*
 * Shows DollDeviceInfo items as rows with a rounded cover image, a status tag, a name and a
 * machine label. The constructor computes one image box size from the given width, and getView
 * applies it when a row is first inflated, then fills the row from the item at that position.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.DollDeviceInfo;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.widget.RoundedCornersTransformation;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    private Context mContext;
    private List<DollDeviceInfo> mDollDeviceInfos;
    /**
     * A single LayoutParams instance shared by every row's image container.
     */
    private RelativeLayout.LayoutParams imgLayoutParams;

    public RecommendAdapter(Context mContext, int width, List<DollDeviceInfo> mDollDeviceInfos) {
        this.mContext = mContext;
        this.mDollDeviceInfos = mDollDeviceInfos;
        // The box is square: the width minus 40dp, divided by 3. If 40dp converts to 120px, a
        // width of 1080 gives 960 / 3 = 320 pixels each way.
        int imgWidth = width - DisplayUtils.dip2px(DollApplication.getInstance(), 40);
        int imgHeight = width - DisplayUtils.dip2px(DollApplication.getInstance(), 40);
        imgLayoutParams = new RelativeLayout.LayoutParams(imgWidth / 3, imgHeight / 3);
    }

    @Override
    public int getCount() {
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
            convertView = View.inflate(mContext, R.layout.recommend_item, null);
            holder.imgRl = (RelativeLayout) convertView.findViewById(R.id.imgRl);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.dollFlag = (TextView) convertView.findViewById(R.id.dollFlag);
            holder.dollName = (TextView) convertView.findViewById(R.id.dollName);
            holder.busTv = (TextView) convertView.findViewById(R.id.busTv);
            // The size is applied only on inflation; recycled views keep the params they already
            // have.
            holder.imgRl.setLayoutParams(imgLayoutParams);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DollDeviceInfo deviceInfo = mDollDeviceInfos.get(position);
        // Loads the cover with the source image cached on disk, center-cropped and then given 4dp
        // rounded corners on every side.
        Glide.with(DollApplication.getInstance())
                .load(deviceInfo.getCover())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(),
                        DisplayUtils.dip2px(DollApplication.getInstance(), 4), 0, RoundedCornersTransformation.CornerType.ALL))
                .into(holder.img);
        // Status 0 shows the free tag in green, 1 a busy tag in yellow, and 2 the maintenance tag.
        if (deviceInfo.getStatus() == 0) {
            holder.dollFlag.setText("有空闲");
            holder.dollFlag.setTextColor(mContext.getResources().getColor(R.color.free_color));
            holder.dollFlag.setBackgroundResource(R.drawable.bg_tag_green);
        } else if (deviceInfo.getStatus() == 1) {
            // The busy label depends on type: 0, 1 and 2 each have their own text, and any other
            // type gets the fourth.
            holder.dollFlag.setText(deviceInfo.getType() == 0 ? "热抓中" : (deviceInfo.getType() == 1 ? "热推中" : (deviceInfo.getType() == 2 ? "热玩中" : "热弹中")));
            holder.dollFlag.setTextColor(mContext.getResources().getColor(R.color.busy_color));
            holder.dollFlag.setBackgroundResource(R.drawable.bg_tag_yellow);
        } else if (deviceInfo.getStatus() == 2) {
            holder.dollFlag.setText("维护中");
            holder.dollFlag.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.dollFlag.setBackgroundResource(R.drawable.bg_tag_fixing);
        }
        holder.dollName.setText(deviceInfo.getName());
        // The machine label is the bus id followed by a fixed suffix.
        holder.busTv.setText(deviceInfo.getBusId() + "号机");
        return convertView;
    }

    class Holder {
        private RelativeLayout imgRl;
        private ImageView img;
        private TextView dollFlag;
        private TextView dollName;
        private TextView busTv;
    }
}
