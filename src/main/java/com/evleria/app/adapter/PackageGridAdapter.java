/*
 * Binds DollInfo items to square grid cells that show an image with rounded corners, a name, a
 * time, a detail line and a marker. The status given to the constructor decides the detail line
 * for every cell. It shows nothing, a storage line chosen by doll type, a delivery state, or an
 * exchange or recycle result. setDollInfos replaces the backing list without notifying the view.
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
import com.evleria.app.bean.DollInfo;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.widget.RoundedCornersTransformation;

import java.util.List;

public class PackageGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<DollInfo> mDollInfos;
    private RelativeLayout.LayoutParams mLayoutParams;
    /**
     * Fixed for the adapter's lifetime; it selects which branch of getView fills the detail line.
     */
    private int status;

    public PackageGridAdapter(Context context, List<DollInfo> dollInfos, int screenWidth, int status) {
        mContext = context;
        mDollInfos = dollInfos;
        this.status = status;
        // Two columns share the width left after 55dp, and the image is square; e.g. if 55dp is
        // 165px, a 1080px screen gives (1080 - 165) / 2 = 457px on each side.
        mLayoutParams = new RelativeLayout.LayoutParams((screenWidth - DisplayUtils.dip2px(DollApplication.getInstance(), 55)) / 2, (screenWidth - DisplayUtils.dip2px(DollApplication.getInstance(), 55)) / 2);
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

    class Holder {
        private ImageView dollImg;
        private TextView dollName;
        private TextView detail;
        private TextView noAlone;
        private TextView time;
    }

    public void setDollInfos(List<DollInfo> dollInfos) {
        this.mDollInfos = dollInfos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.package_grid_item, null);
            holder.dollImg = (ImageView) convertView.findViewById(R.id.dollImg);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);
            holder.dollName = (TextView) convertView.findViewById(R.id.dollName);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.noAlone = (TextView) convertView.findViewById(R.id.noAlone);

            holder.dollImg.setLayoutParams(mLayoutParams);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        DollInfo dollInfo = mDollInfos.get(position);


        // The source image is cached on disk, center-cropped, and then given
        // RoundedCornersTransformation with 8dp on all corners, in that order.
        Glide.with(DollApplication.getInstance()).load(dollInfo.getDollImg())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(),
                        DisplayUtils.dip2px(DollApplication.getInstance(), 8),
                        0,
                        RoundedCornersTransformation.CornerType.ALL))
                .into(holder.dollImg);
        holder.dollName.setText(dollInfo.getDollName());

        // Status 0 hides the detail line for every cell.
        if (status == 0) {//全部
            holder.detail.setVisibility(View.GONE);
        } else if (status == 1) {//已寄存
            holder.detail.setVisibility(View.VISIBLE);
            // Doll type 1 shows its jewel value and type 2 only the days, while any other type
            // shows its coin value; e.g. curDay 3 and totalDay 30 give 3/30 in the text.
            if (dollInfo.getDollType() == 1) {//可回收
                holder.detail.setText("可回收："+dollInfo.getJewel()+"钻("+dollInfo.getCurDay()+"天/"+dollInfo.getTotalDay()+"天)");
            } else if (dollInfo.getDollType() == 2) {//不可回收
                holder.detail.setText("已寄存："+dollInfo.getCurDay()+"天/"+dollInfo.getTotalDay()+"天");
            } else {
                holder.detail.setText("可兑换："+dollInfo.getCoin()+"币("+dollInfo.getCurDay()+"天/"+dollInfo.getTotalDay()+"天)");
            }
        } else if (status == 2) {//配送中
            // Only item statuses 1, 2 and 4 set the detail text and show it here.
            if (dollInfo.getStatus() == 1) {
                holder.detail.setVisibility(View.VISIBLE);
                holder.detail.setText("状态：发货准备中");
            } else if (dollInfo.getStatus() == 2) {
                holder.detail.setVisibility(View.VISIBLE);
                holder.detail.setText("状态：已发货");
            } else if (dollInfo.getStatus() == 4) {
                holder.detail.setVisibility(View.VISIBLE);
                holder.detail.setText("状态：已拒绝");
            }
        } else {//回收记录 兑换记录
            // Any other constructor status lists finished records: item status 3 shows coins from
            // getEcoin and 5 shows jewels from getRjewel.
            if (dollInfo.getStatus() == 3) {
                holder.detail.setVisibility(View.VISIBLE);
                holder.detail.setText("已兑换：" + dollInfo.getEcoin() + "币");
            } else if (dollInfo.getStatus() == 5) {
                holder.detail.setVisibility(View.VISIBLE);
                holder.detail.setText("已回收：" + dollInfo.getRjewel() + "钻");
            }
        }
        holder.time.setText(dollInfo.getTime());

        // The marker shows only when goodsType is 0 and specType is 1; every other case hides it,
        // which clears it from recycled cells.
        if (dollInfo.getGoodsType() == 0 && dollInfo.getSpecType() == 1) {
            holder.noAlone.setVisibility(View.VISIBLE);
        } else {
            holder.noAlone.setVisibility(View.GONE);
        }

        return convertView;
    }
}
