/*
 * Lays out a two-column grid of DollInfo cells, each with a square image area holding a
 * rounded-top picture, plus a name and a time. The square size is computed once in the constructor
 * from the screen width and shared by every row's image container. getView recycles rows through a
 * Holder in the view tag and refills the pictures and texts on each bind.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.DollInfo;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.widget.RoundedCornersTransformation;

import java.util.List;

public class HisDollAdapter extends BaseAdapter {
    private Context mContext;
    private List<DollInfo> mDollInfos;
    private int screenWidth;
    private RelativeLayout.LayoutParams imgParams;

    public HisDollAdapter(Context context, List<DollInfo> dollInfos, int screenWidth) {
        this.mContext = context;
        this.mDollInfos = dollInfos;
        this.screenWidth = screenWidth;
        // The cell side is half of the screen width left after 27dp of margins. If dip2px gives
        // 81px for 27dp on a 1080px screen, each side is (1080 - 81) / 2 = 499px after integer
        // division.
        imgParams = new RelativeLayout.LayoutParams((screenWidth - DisplayUtils.dip2px(DollApplication.getInstance(), 27f)) / 2, (screenWidth - DisplayUtils.dip2px(DollApplication.getInstance(), 27f)) / 2);
    }

    @Override
    public int getCount() {
        return mDollInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mDollInfos.get(position);
    }

    public void setDollInfos(List<DollInfo> dollInfos) {
        this.mDollInfos = dollInfos;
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
            convertView = View.inflate(mContext, R.layout.his_doll_item, null);
            holder.content_rl = (RelativeLayout) convertView.findViewById(R.id.content_rl);
            holder.imgRl = (RelativeLayout) convertView.findViewById(R.id.imgRl);
            holder.defaultImg = (ImageView) convertView.findViewById(R.id.defaultImg);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.dollName = (TextView) convertView.findViewById(R.id.dollName);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            // The same LayoutParams instance is set on every row's imgRl. It is applied only when
            // a row is first inflated, because recycled rows already carry it.
            holder.imgRl.setLayoutParams(imgParams);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DollInfo dollInfo = mDollInfos.get(position);
        // Both the doll picture and the pic_avatar image in defaultImg get a center crop plus 8dp
        // rounded corners on the top edge only, so both share the same shape.
        Glide.with(DollApplication.getInstance())
                .load(dollInfo.getDollImg())
                .bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(), 8), 0, RoundedCornersTransformation.CornerType.TOP))
                .into(holder.img);
        Glide.with(DollApplication.getInstance())
                .load(R.drawable.pic_avatar)
                .bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(), 8), 0, RoundedCornersTransformation.CornerType.TOP))
                .into(holder.defaultImg);
        holder.dollName.setText(dollInfo.getDollName());
        holder.time.setText(dollInfo.getTime());
        return convertView;
    }

    class Holder {
        private RelativeLayout imgRl;
        private ImageView defaultImg;
        private ImageView img;
        private TextView dollName;
        private TextView time;
        private RelativeLayout content_rl;

    }
}
