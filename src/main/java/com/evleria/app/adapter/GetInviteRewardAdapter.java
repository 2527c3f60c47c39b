/*
 * Shows invite-reward entries as list rows, each with a circular avatar, a title, an optional
 * detail line and a claim control, and reports button taps through OnclickRewardListener. getView
 * reuses rows through a Holder kept in the view tag. On every bind it sets the title, the detail,
 * the button state and the click handler. The listener is registered separately with
 * setOnclickRewardListener and read only at click time, so it may be set before or after rows
 * appear.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.InviteRewardInfo;
import com.evleria.app.utils.CircleTransform;

import java.util.List;

public class GetInviteRewardAdapter extends BaseAdapter {

    private Context mContext;
    private List<InviteRewardInfo> mInviteRewardInfos;
    private OnclickRewardListener onclickRewardListener;

    public GetInviteRewardAdapter(Context mContext, List<InviteRewardInfo> mInviteRewardInfos) {
        this.mContext = mContext;
        this.mInviteRewardInfos = mInviteRewardInfos;
    }

    @Override
    public int getCount() {
        return mInviteRewardInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInviteRewardInfos.get(position);
    }

    /**
     * Replaces the backing list without notifying observers, so rows change only after the caller
     * triggers a refresh.
     */
    public void setInviteRewardInfos(List<InviteRewardInfo> inviteRewardInfos) {
        this.mInviteRewardInfos = inviteRewardInfos;
    }
    public void setOnclickRewardListener(OnclickRewardListener onclickRewardListener) {
        this.onclickRewardListener = onclickRewardListener;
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
            convertView = View.inflate(mContext, R.layout.get_invite_reward_item, null);
            holder.userPhoto = (ImageView) convertView.findViewById(R.id.userPhoto);
            holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            holder.detailTv = (TextView) convertView.findViewById(R.id.detailTv);
            holder.btn_get = (Button) convertView.findViewById(R.id.btn_get);
            holder.tv_get = (TextView) convertView.findViewById(R.id.tv_get);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final InviteRewardInfo rewardInfo = mInviteRewardInfos.get(position);
        // Each avatar is cropped to a circle by CircleTransform and shows pic_avatar_round until
        // it loads. It is disk-cached in both source and transformed form.
        Glide.with(DollApplication.getInstance())
                .load(rewardInfo.getHead())
                .transform(new CircleTransform(DollApplication.getInstance()))
                .placeholder(R.drawable.pic_avatar_round)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.userPhoto);
        // Type 1 is a single-line title at 16sp with no detail. Type 2 adds the detail line and
        // shrinks the title to 14sp. Any other type leaves both as the recycled row last had them.
        if (rewardInfo.getType() == 1) {
            holder.detailTv.setVisibility(View.GONE);
            holder.titleTv.setTextSize(16);
        } else if (rewardInfo.getType() == 2) {
            holder.detailTv.setVisibility(View.VISIBLE);
            holder.titleTv.setTextSize(14);
        }
        // An id of 0 builds a numbered goal from the row position, so the third row (position 2)
        // reads as inviting 3 friends. A non-zero id names the invited friend instead.
        if (rewardInfo.getId() == 0) {
            holder.titleTv.setText("邀请到" + (position + 1) + "位好友");
        } else {
            holder.titleTv.setText("邀请到好友" + rewardInfo.getName());
        }
        holder.detailTv.setText(rewardInfo.getRemark());
        // State 0 shows the claim button disabled and state 1 shows it enabled, both labelled with
        // the reward; for example, reward 5 gives 领取+5币. State 2 hides the button and shows tv_get
        // instead.
        if (rewardInfo.getState() == 0) {
            holder.tv_get.setVisibility(View.GONE);
            holder.btn_get.setVisibility(View.VISIBLE);
            holder.btn_get.setEnabled(false);
            holder.btn_get.setText("领取+"+rewardInfo.getReward()+"币");
        } else if (rewardInfo.getState() == 1) {
            holder.tv_get.setVisibility(View.GONE);
            holder.btn_get.setVisibility(View.VISIBLE);
            holder.btn_get.setEnabled(true);
            holder.btn_get.setText("领取+"+rewardInfo.getReward()+"币");
        } else if (rewardInfo.getState() == 2) {
            holder.tv_get.setVisibility(View.VISIBLE);
            holder.btn_get.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so a recycled row reports the entry now at its
        // position, captured in the final rewardInfo.
        holder.btn_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclickRewardListener != null) {
                    onclickRewardListener.onclickReward(rewardInfo);
                }
            }
        });
        return convertView;
    }

    class Holder {
        private ImageView userPhoto;
        private TextView titleTv;
        private TextView detailTv;
        private Button btn_get;
        private TextView tv_get;
    }
    public interface OnclickRewardListener {
        void onclickReward(InviteRewardInfo inviteRewardInfo);
    }
}
