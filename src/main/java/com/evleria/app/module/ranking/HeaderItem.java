/*
 * Fills one podium slot of the ranking header with a ranked user's avatar, name, VIP label, score
 * and reward button. The constructor binds the slot's views and picks the slot background. refresh
 * must run before any click, because the click handler reads the bean that refresh stores.
 * Claiming the reward grays the button once and posts a RankRewardBean event on the default
 * EventBus.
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

public class HeaderItem {
    private RankItemBean itemBean;

    @BindView(R.id.rank_header_img)
    ImageView rankHeaderImg;
    @BindView(R.id.rank_header_bg)
    ImageView rankHeaderBg;
    @BindView(R.id.rank_header_name)
    TextView rankHeaderName;
    @BindView(R.id.rank_vip)
    TextView rankVip;
    @BindView(R.id.rank_header_num)
    TextView rankHeaderNum;
    @BindView(R.id.rank_header_gold)
    TextView rankHeaderGold;


    /**
     * rank selects the slot background: 1, 2 or 3 pick their own drawable, and any other value
     * leaves 0, which clears the background.
     */
    public HeaderItem(View rootView, int rank) {

        ButterKnife.bind(this, rootView);
        int bgRes = 0;
        switch (rank) {
            case 1:
                bgRes = R.drawable.ic_rank_header_bg1;
                break;
            case 2:
                bgRes = R.drawable.ic_rank_header_bg2;
                break;
            case 3:
                bgRes = R.drawable.ic_rank_header_bg3;
                break;
        }
        rankHeaderBg.setBackgroundResource(bgRes);
    }


    /**
     * Shows the ui* strings and colours that RankItemBean.initItem derives, so the bean must be
     * initialised first. The avatar loads asynchronously and is cropped to a circle.
     */
    public void refresh(RankItemBean bean) {
        this.itemBean = bean;
        Glide.with(rankHeaderImg.getContext()).load(bean.head)
                .placeholder(R.drawable.pic_avatar_round)
                .placeholder(R.drawable.pic_avatar_round)
                .bitmapTransform(new CircleTransform(rankHeaderImg.getContext()))
                .into(rankHeaderImg);
        rankHeaderName.setText(bean.name);
        rankHeaderGold.setText(bean.uiRewardNum);
        rankHeaderNum.setText(bean.uiAmount);
        rankVip.setText(bean.uiVIP);
        rankHeaderGold.setBackgroundResource(bean.uiRewardBg);
        rankHeaderGold.setTextColor(rankHeaderNum.getResources().getColor(bean.uiRewardTxColor));

    }


    /**
     * Acts only while hasReward is true. Clearing the flag makes later clicks do nothing until the
     * bean is set up again.
     */
    @OnClick(R.id.rank_header_gold)
    public void getBtu(View view) {
        if (itemBean.hasReward) {
            rankHeaderGold.setBackgroundResource(R.drawable.shape_rank_item_num_bg_gray);
            rankHeaderGold.setTextColor(view.getResources().getColor(R.color.rank_header));
            itemBean.hasReward = false;
            EventBus.getDefault().post(new RankRewardBean(true, itemBean.pageType));
        }
    }
}
