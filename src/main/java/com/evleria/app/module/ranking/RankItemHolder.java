/*
 * Shows one ranked entry below the podium as a row: rank number, avatar, name, VIP label, score
 * and reward button. refresh takes the adapter position and a bean whose ui* fields are already
 * derived, and stores the bean for the click handler. Claiming a reward grays the button once and
 * posts a RankRewardBean event carrying the bean's page type.
 */
package com.evleria.app.module.ranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evleria.app.R;
import com.evleria.app.utils.CircleTransform;

import org.greenrobot.eventbus.EventBus;

public class RankItemHolder extends BaseItemHolder {



    private RankItemBean itemBean;

    @BindView(R.id.me_rank_num)
    TextView meRankNum;
    @BindView(R.id.me_img)
    ImageView meImg;
    @BindView(R.id.me_name)
    TextView meName;
    @BindView(R.id.me_score_num)
    TextView meScoreNum;
    @BindView(R.id.rank_vip)
    TextView rankVip;
    @BindView(R.id.rang_get_tv)
    TextView rangGetTv;
    private View itemView;


    public RankItemHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }


    public void refresh(int position, RankItemBean bean) {
        this.itemBean = bean;
        // Position 1 is the first row under the header, so only it gets the shaped white
        // background. Every other row gets plain white, which also resets a recycled holder.
        if (position == 1) {
            itemView.setBackground(itemView.getResources().getDrawable(R.drawable.shape_rank_item_white));
        } else {
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.white));
        }
        meName.setText(bean.name);
        meRankNum.setText(bean.uiRankIndex);
        rankVip.setText(bean.uiVIP);
        meScoreNum.setText(bean.uiAmount);
        rangGetTv.setText(bean.uiRewardNum);
        rangGetTv.setBackgroundResource(bean.uiRewardBg);
        rangGetTv.setTextColor(itemView.getResources().getColor(bean.uiRewardTxColor));
        // The placeholder shows while the avatar loads and also if loading fails. The loaded image
        // is cropped to a circle.
        Glide.with(itemView.getContext()).load(bean.head)
                .placeholder(R.drawable.pic_avatar_round)
                .error(R.drawable.pic_avatar_round)
                .bitmapTransform(new CircleTransform(itemView.getContext()))
                .into(meImg);
    }


    /**
     * Acts only while hasReward is true, and refresh must have set the bean. Clearing the flag
     * makes later clicks do nothing.
     */
    @OnClick(R.id.rang_get_tv)
    public void getBtu(View view) {
        if (itemBean.hasReward) {
            rangGetTv.setBackgroundResource(R.drawable.shape_rank_item_num_bg_gray);
            rangGetTv.setTextColor(itemView.getResources().getColor(R.color.white));
            itemBean.hasReward = false;
            EventBus.getDefault().post(new RankRewardBean(true, itemBean.pageType));
        }
    }
}
