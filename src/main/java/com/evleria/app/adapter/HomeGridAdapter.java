/*
 * Renders the home grid of machine or room cards from DollDeviceInfo entries. Each card shows a
 * cover picture, an optional small overlay picture, a name, a price or seat line, a discount badge
 * with a struck-through original price, a status tag and a room or machine number. Cell sizes are
 * derived once in the constructor from the screen width and shared by all rows. getView recycles
 * rows through a Holder in the view tag. On each bind it walks a fixed series of branches on type,
 * roomType, prizeType, tag and status, each setting the visibility and text of the views it owns.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import com.evleria.app.utils.StringUtils;

import java.util.List;

public class HomeGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<DollDeviceInfo> mDollDeviceInfos;
    private RelativeLayout.LayoutParams imgLayoutParams;
    private RelativeLayout.LayoutParams smallImgParams;
    public HomeGridAdapter(Context context, List<DollDeviceInfo> dollDeviceInfos, int screenwidth) {
        this.mContext = context;
        this.mDollDeviceInfos = dollDeviceInfos;
        // The width is half of the screen width after 39dp of margins: with 1080px and dip2px
        // returning 117px for 39dp, width = (1080 - 117) / 2 = 481px. The small strip keeps a
        // 168:52 ratio, so its height is 481 * 52 / 168 = 148px after integer division, and it is
        // pinned to the parent's bottom.
        int width =(screenwidth - DisplayUtils.dip2px(DollApplication.getInstance(), 39)) / 2;
        imgLayoutParams = new RelativeLayout.LayoutParams(width, width);
        smallImgParams = new RelativeLayout.LayoutParams(width,width * 52 / 168);
        smallImgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    @Override
    public int getCount() {
        return mDollDeviceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mDollDeviceInfos.get(position);
    }

    public void setDollDeviceInfos(List<DollDeviceInfo> dollDeviceInfos) {
        this.mDollDeviceInfos = dollDeviceInfos;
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
            convertView = View.inflate(mContext, R.layout.home_content_item_layout, null);
            holder.imgRl = (RelativeLayout) convertView.findViewById(R.id.imgRl);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.defaultImg = (ImageView) convertView.findViewById(R.id.defaultImg);
            holder.dollName = (TextView) convertView.findViewById(R.id.dollName);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.dollFlag = (TextView) convertView.findViewById(R.id.dollFlag);
            holder.preferential = (ImageView) convertView.findViewById(R.id.preferential);
            holder.buhuo = (TextView) convertView.findViewById(R.id.buhuo);
            holder.originPriceTv = (TextView) convertView.findViewById(R.id.originPriceTv);
            holder.busTv = (TextView) convertView.findViewById(R.id.busTv);
            holder.smallImg = (ImageView) convertView.findViewById(R.id.smallImg);
            holder.bgImg = (ImageView) convertView.findViewById(R.id.bgImg);
            // bgImg and imgRl share the same square params object, set once when the row is
            // inflated.
            holder.bgImg.setLayoutParams(imgLayoutParams);
            holder.imgRl.setLayoutParams(imgLayoutParams);
            holder.smallImg.setLayoutParams(smallImgParams);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DollDeviceInfo dollDeviceInfo = mDollDeviceInfos.get(position);
        // Covers are cached in source form only and loaded without the fade animation,
        // center-cropped into the square.
        Glide.with(DollApplication.getInstance())
                .load(dollDeviceInfo.getCover())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new CenterCrop(DollApplication.getInstance()))
                .dontAnimate()
                .into(holder.img);
        Glide.with(DollApplication.getInstance())
                .load(R.drawable.pic_avatar)
                .bitmapTransform(new CenterCrop(DollApplication.getInstance()))
                .into(holder.defaultImg);
        holder.dollName.setText(dollDeviceInfo.getName());
        // Type 2 shows the seat line only when roomType is 0 (for example, seat 3 gives 位置：P3) and
        // hides it otherwise. Every other type shows the price.
        if (dollDeviceInfo.getType() == 2) {
            if (dollDeviceInfo.getRoomType() == 0) {
                holder.money.setVisibility(View.VISIBLE);
                holder.money.setText("位置：P" + dollDeviceInfo.getSeat());
            } else {
                holder.money.setVisibility(View.GONE);
            }
        } else {
            holder.money.setVisibility(View.VISIBLE);
            // The unit is coins (币) when prizeType is 0 and diamonds (钻) otherwise. It is charged
            // per minute (分) for type 3 and per play (次) for other types, so price 10 with
            // prizeType 1 and type 3 gives 10钻/分.
            holder.money.setText(dollDeviceInfo.getPrizeType() == 0 ? (dollDeviceInfo.getType() == 3 ? (dollDeviceInfo.getPrice() + "币/分") : dollDeviceInfo.getPrice() + "币/次") : (dollDeviceInfo.getType() == 3 ? (dollDeviceInfo.getPrice() + "钻/分") : (dollDeviceInfo.getPrice() + "钻/次")));
        }
        // A tag of 0 means no discount. originPriceTv becomes INVISIBLE rather than GONE, so it
        // keeps its space in the layout.
        if (dollDeviceInfo.getTag() == 0) {
            //没优惠
            holder.preferential.setVisibility(View.GONE);
            holder.originPriceTv.setVisibility(View.INVISIBLE);
        } else {
            //有优惠
            holder.preferential.setVisibility(View.VISIBLE);
            holder.originPriceTv.setVisibility(View.VISIBLE);
            if (dollDeviceInfo.getType() == 2) {
                //类型2不显示原价
                holder.originPriceTv.setVisibility(View.INVISIBLE);
            } else {
                holder.originPriceTv.setText(dollDeviceInfo.getPrizeType() == 0 ? (dollDeviceInfo.getType() == 3 ? (dollDeviceInfo.getOriginPrice() + "币/分") : dollDeviceInfo.getOriginPrice() + "币/次") : (dollDeviceInfo.getType() == 3 ? (dollDeviceInfo.getOriginPrice() + "钻/分") : dollDeviceInfo.getOriginPrice() + "钻/次"));
                // Anti-alias and strike-through are set together on the paint, so the original
                // price shows crossed out.
                holder.originPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
        // Statuses 2 and 3 hide the discount badge even when tag is non-zero, overriding the block
        // above. Statuses outside 0–3 leave the tag, its colours and buhuo as the recycled row
        // last had them.
        if (dollDeviceInfo.getStatus() == 0) {
            //空闲
            holder.buhuo.setVisibility(View.GONE);
            holder.dollFlag.setText("空闲中");
            holder.dollFlag.setTextColor(mContext.getResources().getColor(R.color.free_color));
            holder.dollFlag.setBackgroundResource(R.drawable.bg_tag_green);
        } else if (dollDeviceInfo.getStatus() == 1) {
            //游戏中
            holder.buhuo.setVisibility(View.GONE);
            // The text depends on type 0, 1 and 2, and every other type takes the last label.
            holder.dollFlag.setText(dollDeviceInfo.getType() == 0 ? "热抓中" : dollDeviceInfo.getType() == 1 ? "热推中" : dollDeviceInfo.getType() == 2 ? "热玩中" : "热弹中");
            holder.dollFlag.setTextColor(mContext.getResources().getColor(R.color.busy_color));
            holder.dollFlag.setBackgroundResource(R.drawable.bg_tag_yellow);
        } else if (dollDeviceInfo.getStatus() == 2) {
            //维护
            holder.preferential.setVisibility(View.GONE);
            // During maintenance, buhuo is shown only for type 0 devices.
            if (dollDeviceInfo.getType() == 0) {
                holder.buhuo.setVisibility(View.VISIBLE);
            } else {
                holder.buhuo.setVisibility(View.GONE);
            }
            holder.dollFlag.setText("维护中");
            holder.dollFlag.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.dollFlag.setBackgroundResource(R.drawable.bg_tag_fixing);
        } else if (dollDeviceInfo.getStatus() == 3) {
            //霸机
            holder.preferential.setVisibility(View.GONE);
            holder.buhuo.setVisibility(View.GONE);
            holder.dollFlag.setText("霸机中");
            holder.dollFlag.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.dollFlag.setBackgroundResource(R.drawable.bg_tag_fixing);
        }
        // A non-zero showBusId is preferred over busId. roomType 1 labels it as a room (号房) and
        // any other value as a machine (号机); for example, showBusId 0 and busId 7 gives 7号机.
        if (dollDeviceInfo.getRoomType() == 1) {
            //房间
            if (dollDeviceInfo.getShowBusId() != 0) {
                holder.busTv.setText(dollDeviceInfo.getShowBusId() + "号房");
            } else {
                holder.busTv.setText(dollDeviceInfo.getBusId() + "号房");
            }
        } else {
            //机器
            if (dollDeviceInfo.getShowBusId() != 0) {
                holder.busTv.setText(dollDeviceInfo.getShowBusId() + "号机");
            } else {
                holder.busTv.setText(dollDeviceInfo.getBusId() + "号机");
            }
        }
        // A blank smallPic hides the overlay; otherwise the overlay is shown and loaded without
        // extra transforms.
        if (StringUtils.isBlank(dollDeviceInfo.getSmallPic())) {
            holder.smallImg.setVisibility(View.GONE);
        } else {
            holder.smallImg.setVisibility(View.VISIBLE);
            Glide.with(DollApplication.getInstance()).load(dollDeviceInfo.getSmallPic()).into(holder.smallImg);
        }
        return convertView;
    }

    /**
     * Holds the twelve child views looked up once per inflated row and reused on every rebind.
     */
    class Holder {
        private RelativeLayout imgRl;
        private ImageView bgImg;
        private ImageView img;
        private ImageView defaultImg;
        private TextView dollName;
        private TextView money;
        private TextView dollFlag;
        private ImageView preferential;
        private TextView buhuo;
        private TextView originPriceTv;
        private ImageView smallImg;
        private TextView busTv;

    }
}
