/*
 * Binds the dolls of one shipping order to shipped_order_doll_item rows, showing image, name, a
 * next arrow, a shipping-status panel and the noAlone label. ShippedOrderAdapter creates or reuses
 * one per order row and sets its doll list and pay status before attaching it. Pay status 0 hides
 * the arrow, and pay status 1 shows each doll's shipping status as text.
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
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.DollInfo;

import java.util.List;

public class ShippedOrderDollAdapter extends BaseAdapter {
    private Context mContext;
    private List<DollInfo> mDollInfos;
    /**
     * Pay status of the owning order; it stays 0 until setPayStatus is called, and every row reads
     * it.
     */
    private int payStatus;

    public ShippedOrderDollAdapter(Context context, List<DollInfo> dollInfos) {
        this.mContext = context;
        this.mDollInfos = dollInfos;
    }

    @Override
    public int getCount() {
        return mDollInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mDollInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Replaces the list reference, such as the first three dolls or all of them, without
     * notifying; the parent then attaches the adapter again with setAdapter.
     */
    public void setDollInfos(List<DollInfo> dollInfos) {
        this.mDollInfos = dollInfos;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder;
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = View.inflate(mContext, R.layout.shipped_order_doll_item, null);
            viewHolder.dollImg = (ImageView) convertView.findViewById(R.id.dollImg);
            viewHolder.dollName = (TextView) convertView.findViewById(R.id.dollName);
            viewHolder.statusLL = (LinearLayout) convertView.findViewById(R.id.statusLL);
            viewHolder.shippedStatus = (TextView) convertView.findViewById(R.id.shippedStatus);
            viewHolder.noAlone = (TextView)convertView.findViewById(R.id.noAlone);
            viewHolder.nextImg = (ImageView) convertView.findViewById(R.id.nextImg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        final DollInfo dollInfo = mDollInfos.get(position);
        // DiskCacheStrategy.SOURCE keeps the original downloaded image data in Glide's disk cache.
        Glide.with(DollApplication.getInstance()).load(dollInfo.getDollImg()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.dollImg);
        viewHolder.dollName.setText(dollInfo.getDollName());
        // The arrow is hidden for unpaid orders, matching the parent's item-click handler, which
        // ignores clicks on them.
        if (payStatus == 0) {
            viewHolder.nextImg.setVisibility(View.GONE);
        } else {
            viewHolder.nextImg.setVisibility(View.VISIBLE);
        }
        // The panel shows when the order is paid (1) or the doll has goods type 0 and spec type 1.
        // Only pay status 1 fills in the text, so a doll with status 2 reads "已发货"; in the other
        // case the panel shows but its text view is hidden.
        if(payStatus == 1 || (dollInfo.getGoodsType() == 0 && dollInfo.getSpecType()==1)) {
            if (payStatus != 1) {
                viewHolder.shippedStatus.setVisibility(View.GONE);
            } else {
                viewHolder.shippedStatus.setVisibility(View.VISIBLE);
                if (dollInfo.getStatus() == 0) {
                    viewHolder.shippedStatus.setText("寄存中");
                } else if (dollInfo.getStatus() == 1) {
                    viewHolder.shippedStatus.setText("发货准备中");
                } else if (dollInfo.getStatus() == 2) {
                    viewHolder.shippedStatus.setText("已发货");
                } else if (dollInfo.getStatus() == 3) {
                    viewHolder.shippedStatus.setText("已兑换");
                } else if (dollInfo.getStatus() == 4) {
                    viewHolder.shippedStatus.setText("已拒绝");
                } else if (dollInfo.getStatus() == 5) {
                    viewHolder.shippedStatus.setText("已回收");
                }
            }
            viewHolder.statusLL.setVisibility(View.VISIBLE);
        }else{
            viewHolder.statusLL.setVisibility(View.GONE);
        }

        // Same goods and spec test as the panel above, here toggling the separate noAlone label.
        if(dollInfo.getGoodsType() == 0 && dollInfo.getSpecType() ==1){
            viewHolder.noAlone.setVisibility(View.VISIBLE);
        } else {
            viewHolder.noAlone.setVisibility(View.GONE);
        }
        return convertView;
    }

    class Holder {
        private ImageView dollImg,nextImg;
        private TextView dollName;
        private LinearLayout statusLL;
        private TextView shippedStatus;
        private TextView noAlone;
    }
}
