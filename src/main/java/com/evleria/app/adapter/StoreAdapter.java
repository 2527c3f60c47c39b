/*
 * Binds a list of StoreInfo entries to store_item rows, each showing one machine's cover, name,
 * price and status, plus up to three top users with their reward text. The constructor turns the
 * given width w into fixed LayoutParams for the row, its image square and the three rank columns.
 * getView applies those params once, when a row is first inflated, and caches its views in a
 * Holder stored as the row's tag. After that, every call rebinds each field and clears fields
 * whose data is absent, so values from a previously shown position do not linger. The caller's
 * list is kept by reference and there is no setter, so updates must go through that same list.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.StoreInfo;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.RoundedCornersTransformation;

import java.util.List;

public class StoreAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, dp-to-px conversion and colour lookup; image loads go through the
     * application instance instead.
     */
    private Context mContext;

    /**
     * getCount, getItem and getView index straight into this list, so a null list or an
     * out-of-range position fails at once.
     */
    private List<StoreInfo> mStoreInfos;

    /**
     * Built once in the constructor and reused for every inflated row, so all rows share these
     * sizes; w is not stored, so a different width needs a new adapter.
     */
    private LinearLayout.LayoutParams itemParams;
    private LinearLayout.LayoutParams imgParams;
    private LinearLayout.LayoutParams secondParams;
    private LinearLayout.LayoutParams firstParams;

    /**
     * w is a pixel width. Each size is w scaled against a 375-unit design width using integer
     * division, so results are truncated rather than rounded.
     */
    public StoreAdapter(Context context, int w, List<StoreInfo> list) {
        this.mContext = context;
        this.mStoreInfos = list;
        //设置item宽高
        int item_w = w * 116 / 375;
        itemParams = new LinearLayout.LayoutParams(item_w, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.topMargin = DisplayUtils.dip2px(mContext, 6);
        itemParams.leftMargin = DisplayUtils.dip2px(mContext, 6);

        // The image area is square and matches the item width, e.g. 334 x 334 px for w = 1080.
        imgParams = new LinearLayout.LayoutParams(item_w, item_w);
        //设置第二名
        int s_w = w * 76 / 375;
        secondParams = new LinearLayout.LayoutParams(s_w, ViewGroup.LayoutParams.WRAP_CONTENT);
        secondParams.topMargin = DisplayUtils.dip2px(mContext, 37);

        // Example: w = 1080 gives 84240 / 375 = 224 px. The first column's 21dp top margin is
        // smaller than the 37dp used by the other two, so it sits higher.
        int f_w = w * 78 / 375;
        firstParams = new LinearLayout.LayoutParams(f_w, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstParams.topMargin = DisplayUtils.dip2px(mContext, 21);
    }

    @Override
    public int getCount() {
        return mStoreInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mStoreInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rebinds every field on each call, because a recycled convertView still holds whatever
        // the previous position set.
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.store_item, null);
            holder.defaultImg = (ImageView) convertView.findViewById(R.id.defaultImg);
            holder.dollImg = (ImageView) convertView.findViewById(R.id.dollImg);
            holder.smallImg = (ImageView) convertView.findViewById(R.id.smallImg);

            holder.busTv = (TextView) convertView.findViewById(R.id.busTv);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.dollFlag = (TextView) convertView.findViewById(R.id.dollFlag);

            holder.userPhoto_second = (ImageView) convertView.findViewById(R.id.userPhoto_second);
            holder.rankTv_second = (TextView) convertView.findViewById(R.id.rankTv_second);
            holder.rewardTv_second = (TextView) convertView.findViewById(R.id.rewardTv_second);

            holder.userPhoto_first = (ImageView) convertView.findViewById(R.id.userPhoto_first);
            holder.rankTv_first = (TextView) convertView.findViewById(R.id.rankTv_first);
            holder.rewardTv_first = (TextView) convertView.findViewById(R.id.rewardTv_first);

            holder.userPhoto_three = (ImageView) convertView.findViewById(R.id.userPhoto_three);
            holder.rankTv_three = (TextView) convertView.findViewById(R.id.rankTv_three);
            holder.rewardTv_three = (TextView) convertView.findViewById(R.id.rewardTv_three);


            holder.tagTv = (TextView) convertView.findViewById(R.id.tagTv);

            holder.itemLL = (LinearLayout) convertView.findViewById(R.id.itemLL);
            holder.imgRL = (RelativeLayout) convertView.findViewById(R.id.imgRL);
            holder.secondLL = (LinearLayout) convertView.findViewById(R.id.secondLL);
            holder.firstLL = (LinearLayout) convertView.findViewById(R.id.firstLL);
            holder.threeLL = (LinearLayout) convertView.findViewById(R.id.threeLL);

            // Params are set only at inflation; recycled rows keep them, so rebinding does not
            // repeat this.
            holder.itemLL.setLayoutParams(itemParams);
            holder.imgRL.setLayoutParams(imgParams);
            holder.secondLL.setLayoutParams(secondParams);
            holder.firstLL.setLayoutParams(firstParams);
            // threeLL reuses the same secondParams object, so the third column gets the second
            // column's width and 37dp top margin.
            holder.threeLL.setLayoutParams(secondParams);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        StoreInfo info = mStoreInfos.get(position);
        // Cover, name, price and status are bound only when device info is present, and cleared
        // otherwise.
        if (info.getDollDeviceInfo() != null) {

            // Loading through the application instance ties the request to the app's lifetime
            // rather than an Activity's. The cover is centre-cropped, then its top two corners are
            // rounded by 8dp; SOURCE caches the downloaded original on disk.
            Glide.with(DollApplication.getInstance())
                    .load(info.getDollDeviceInfo().getCover())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(), 8), 0, RoundedCornersTransformation.CornerType.TOP))
                    .dontAnimate()
                    .into(holder.dollImg);

            // Fills defaultImg with the bundled pic_avatar drawable, using the same crop and
            // rounded top corners as the cover.
            Glide.with(DollApplication.getInstance())
                    .load(R.drawable.pic_avatar)
                    .bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(), 8), 0, RoundedCornersTransformation.CornerType.TOP))
                    .into(holder.defaultImg);

            holder.userName.setText(info.getDollDeviceInfo().getName());
            // The bus id is followed by the "号机" suffix, e.g. busId 5 shows "5号机".
            holder.busTv.setText(info.getDollDeviceInfo().getBusId() + "号机");

            // Visibility is set in both branches, so a recycled row that hid smallImg shows it
            // again when a picture exists.
            if (StringUtils.isBlank(info.getDollDeviceInfo().getSmallPic())) {
                holder.smallImg.setVisibility(View.GONE);
            } else {
                holder.smallImg.setVisibility(View.VISIBLE);
                Glide.with(DollApplication.getInstance())
                        .load(info.getDollDeviceInfo().getSmallPic())
                        .into(holder.smallImg);
            }

            // prizeType 0 picks the "币" unit and any other value picks "钻"; type 3 appends "/分"
            // and any other type "/次". Example: prizeType 0, type 3, price 10 gives "10币/分".
            holder.money.setText(info.getDollDeviceInfo().getPrizeType() == 0 ? (info.getDollDeviceInfo().getType() == 3 ? (info.getDollDeviceInfo().getPrice() + "币/分") : (info.getDollDeviceInfo().getPrice() + "币/次")) : (info.getDollDeviceInfo().getType() == 3 ? (info.getDollDeviceInfo().getPrice() + "钻/分") : (info.getDollDeviceInfo().getPrice() + "钻/次")));

            // Status 0, 1 and 2 each set text, colour and background; any other status value
            // leaves dollFlag untouched.
            if (info.getDollDeviceInfo().getStatus() == 0) {
                holder.dollFlag.setText("有空闲");
                holder.dollFlag.setTextColor(mContext.getResources().getColor(R.color.free_color));
                holder.dollFlag.setBackgroundResource(R.drawable.bg_tag_green);
            } else if (info.getDollDeviceInfo().getStatus() == 1) {
                String dollType;
                // Types 0, 1 and 2 each get their own busy label; any other type, including 3,
                // falls through to "热弹中".
                if (info.getDollDeviceInfo().getType() == 0) {
                    dollType = "热抓中";
                } else if (info.getDollDeviceInfo().getType() == 1) {
                    dollType = "热推中";
                } else if (info.getDollDeviceInfo().getType() == 2) {
                    dollType = "热玩中";
                } else {
                    dollType = "热弹中";
                }
                holder.dollFlag.setText(dollType);
                holder.dollFlag.setTextColor(mContext.getResources().getColor(R.color.busy_color));
                holder.dollFlag.setBackgroundResource(R.drawable.bg_tag_yellow);
            } else if (info.getDollDeviceInfo().getStatus() == 2) {
                holder.dollFlag.setText("维护中");
                holder.dollFlag.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.dollFlag.setBackgroundResource(R.drawable.bg_tag_fixing);
            }

        } else {
            // Glide.clear cancels any pending request for this view, so a slow load started for an
            // earlier position cannot fill this row later.
            Glide.clear(holder.dollImg);
            holder.dollImg.setImageDrawable(null);
            Glide.clear(holder.smallImg);
            holder.smallImg.setVisibility(View.GONE);
            holder.userName.setText("");
            holder.busTv.setText("");
            holder.money.setText("");
            holder.dollFlag.setText("");
            // A resource id of 0 removes the background entirely.
            holder.dollFlag.setBackgroundResource(0);
        }

        // Ranks come from list position: index 0 is first, 1 second, 2 third. Each block runs only
        // when the list is long enough for its index; otherwise that block is cleared.
        if (info.getStoreUserInfos().size() > 1) {
            // The list is read without a null check, so getStoreUserInfos() must return a list.
            // The avatar is cropped to a circle, and the round placeholder shows until the image
            // arrives.
            Glide.with(DollApplication.getInstance())
                    .load(info.getStoreUserInfos().get(1).getUhead())
                    .transform(new CircleTransform(DollApplication.getInstance()))
                    .placeholder(R.drawable.pic_avatar_round)
                    .into(holder.userPhoto_second);
            holder.rankTv_second.setText("No.2");

            holder.rewardTv_second.setText(info.getStoreUserInfos().get(1).getRewardDesc());
        } else {
            Glide.clear(holder.userPhoto_second);
            holder.userPhoto_second.setImageDrawable(null);
            holder.rankTv_second.setText("");
            holder.rewardTv_second.setText("");
        }

        if (info.getStoreUserInfos().size() > 0) {
            Glide.with(DollApplication.getInstance())
                    .load(info.getStoreUserInfos().get(0).getUhead())
                    .transform(new CircleTransform(DollApplication.getInstance()))
                    .placeholder(R.drawable.pic_avatar_round)
                    .into(holder.userPhoto_first);
            // The top entry gets the "萌主" title, while the other two get "No.2" and "No.3".
            holder.rankTv_first.setText("萌主");

            holder.rewardTv_first.setText(info.getStoreUserInfos().get(0).getRewardDesc());
        } else {
            Glide.clear(holder.userPhoto_first);
            holder.userPhoto_first.setImageDrawable(null);
            holder.rankTv_first.setText("");
            holder.rewardTv_first.setText("");
        }

        // With exactly two users, this block clears the third column while the two blocks above
        // fill the others.
        if (info.getStoreUserInfos().size() > 2) {
            Glide.with(DollApplication.getInstance())
                    .load(info.getStoreUserInfos().get(2).getUhead())
                    .transform(new CircleTransform(DollApplication.getInstance()))
                    .placeholder(R.drawable.pic_avatar_round)
                    .into(holder.userPhoto_three);
            holder.rankTv_three.setText("No.3");

            holder.rewardTv_three.setText(info.getStoreUserInfos().get(2).getRewardDesc());
        } else {
            Glide.clear(holder.userPhoto_three);
            holder.userPhoto_three.setImageDrawable(null);
            holder.rankTv_three.setText("");
            holder.rewardTv_three.setText("");
        }

        // Set on every bind regardless of device or user data.
        holder.tagTv.setText(info.getRankingDesc());

        // Only the first row gets 12dp top padding; every row gets 12dp bottom, so rows end up
        // 12dp apart, with the same gap above the first.
        if (position == 0) {
            convertView.setPadding(0, DisplayUtils.dip2px(mContext, 12), 0, DisplayUtils.dip2px(mContext, 12));
        } else {
            convertView.setPadding(0, 0, 0, DisplayUtils.dip2px(mContext, 12));
        }

        return convertView;
    }

    /**
     * Holds the looked-up views of one inflated row so rebinding skips findViewById.
     */
    class Holder {
        private ImageView defaultImg;
        private ImageView dollImg;
        private ImageView smallImg;

        private TextView busTv;
        private TextView userName;
        private TextView money;
        private TextView dollFlag;

        private ImageView userPhoto_second;
        private TextView rankTv_second;
        private TextView rewardTv_second;

        private ImageView userPhoto_first;
        private TextView rankTv_first;
        private TextView rewardTv_first;

        private ImageView userPhoto_three;
        private TextView rankTv_three;
        private TextView rewardTv_three;

        private TextView tagTv;

        private LinearLayout itemLL;
        private RelativeLayout imgRL;
        private LinearLayout secondLL;
        private LinearLayout firstLL;
        private LinearLayout threeLL;
    }

}
