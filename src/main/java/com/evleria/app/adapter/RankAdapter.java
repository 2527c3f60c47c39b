/*
 * Binds RankInfo entries to a ranking list in which the list position is the rank. The first three
 * positions replace the number with a top badge and a crown, and later positions show position + 1
 * as text. type picks the metric: 0 shows the catch count, and any other value shows the value
 * field in richTv. An entry with a blank user name is drawn as an empty placeholder slot.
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
import com.evleria.app.bean.RankInfo;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.StringUtils;

import java.util.List;

public class RankAdapter extends BaseAdapter{

    Context mContext;
    List<RankInfo> mRankInfos;
    int type;// 0抓中次数  其他豪气值

    public RankAdapter(Context context, List<RankInfo> rankInfos, int type) {
        mContext = context;
        mRankInfos = rankInfos;
        this.type = type;
    }

    @Override
    public int getCount() {
        return mRankInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mRankInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class Holder{
        private TextView rankNum;
        private ImageView userPhoto;
        private ImageView crownImg;
        private TextView userName;
        private TextView getNum;
        private TextView rewardTv;
        private TextView richTv;
        private View line;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.week_rank_item, null);
            holder.rankNum = (TextView) convertView.findViewById(R.id.rankNum);
            holder.userPhoto = (ImageView) convertView.findViewById(R.id.userPhoto);
            holder.crownImg = (ImageView) convertView.findViewById(R.id.crownImg);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.getNum = (TextView) convertView.findViewById(R.id.getNum);
            holder.rewardTv = (TextView) convertView.findViewById(R.id.rewardTv);
            holder.richTv = (TextView) convertView.findViewById(R.id.richTv);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        RankInfo rankInfo = mRankInfos.get(position);

        // The last row hides its divider line; all others show it.
        if (position== mRankInfos.size()-1){
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // The first three ranks clear the number text and show a badge and crown, each rank with
        // its own drawables.
        if (position == 0){
            holder.rankNum.setText("");
            holder.rankNum.setBackgroundResource(R.drawable.icon_top1);
            holder.crownImg.setVisibility(View.VISIBLE);
            holder.crownImg.setBackgroundResource(R.drawable.icon_crown1_18);
        } else if (position == 1){
            holder.rankNum.setText("");
            holder.rankNum.setBackgroundResource(R.drawable.icon_top2);
            holder.crownImg.setVisibility(View.VISIBLE);
            holder.crownImg.setBackgroundResource(R.drawable.icon_crown2_18);
        } else if (position == 2){
            holder.rankNum.setText("");
            holder.rankNum.setBackgroundResource(R.drawable.icon_top3);
            holder.crownImg.setVisibility(View.VISIBLE);
            holder.crownImg.setBackgroundResource(R.drawable.icon_crown3_18);
        } else {
            // Later ranks are one-based, e.g. position 3 shows 4. A background color of 0 clears a
            // badge left on a recycled view.
            holder.rankNum.setText((position+1)+"");
            holder.rankNum.setBackgroundColor(0);
            holder.crownImg.setVisibility(View.GONE);
        }

        // The avatar loads for every entry, even a placeholder slot, with a round placeholder
        // image shown until it arrives.
        Glide.with(DollApplication.getInstance()).load(rankInfo.getUserPhoto()).transform(new CircleTransform(DollApplication.getInstance())).placeholder(R.drawable.pic_avatar_round).into(holder.userPhoto);
        if (!StringUtils.isBlank(rankInfo.getUserName())) {
            holder.userName.setText(rankInfo.getUserName());
            // Type 0 hides richTv and puts the catch count in getNum, while other types show the
            // value in richTv and use getNum as a fixed label.
            if (type == 0) {
                holder.richTv.setVisibility(View.GONE);
                holder.getNum.setText("抓中：" + rankInfo.getGetNum() + "次");
            } else {
                holder.richTv.setVisibility(View.VISIBLE);
                if (rankInfo.getValue() <= 0) {//豪气不大于0时 显示0
                    holder.richTv.setText("0");
                } else {
                    holder.richTv.setText(rankInfo.getValue() + "");
                }
                holder.getNum.setText("豪气值");
            }
            // The reward line is shown only for a non-blank reward string and hidden otherwise.
            if (!StringUtils.isBlank(rankInfo.getRewardStr())) {
                holder.rewardTv.setVisibility(View.VISIBLE);
                holder.rewardTv.setText(rankInfo.getRewardStr());
            } else {
                holder.rewardTv.setVisibility(View.GONE);
            }
        } else {
            // A blank name marks an empty slot, which gets placeholder text and has its count,
            // reward and value cleared or hidden.
            holder.userName.setText("虚位以待");
            holder.getNum.setText("");
            holder.rewardTv.setVisibility(View.GONE);
            holder.richTv.setVisibility(View.GONE);
        }

        return convertView;
    }
}
