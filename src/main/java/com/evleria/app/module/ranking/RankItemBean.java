/*
 * One ranking entry: server fields such as rank, score and reward count, plus ui* fields that
 * initItem derives for display. initSelf fills the name and avatar of the current user's entry
 * from stored user info. Views read only the derived fields, so initItem must run again whenever
 * hasReward or the page type changes.
 */
package com.evleria.app.module.ranking;

import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.UserinfoShareprefence;

public class RankItemBean {

    public String head;
    public int rank;
    public long uid;
    public String name;
    public String vip;
    public int amount;
    public int rewardNum;

    public String rewardDescribe;
    public boolean hasReward;
    private boolean isSelf = false;
    public String uiRewardNum;
    public String uiAmount;
    public String uiVIP;
    public String uiRankIndex;
    public int uiRewardBg;
    public int uiRewardTxColor;
    public int pageType = 0;

    public void initSelf() {
        name = UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "name", "");
        head = UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "head", "");
    }

    public void initItem(int type) {
        pageType = type;
        // The entry counts as the current user's when its uid equals the stored uid, which is read
        // with a default of 0.
        long uid = UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0);
        isSelf = this.uid == uid;
        uiRewardNum = rewardNum + "币";
        uiAmount = amount + "分";
        uiVIP = vip == null ? "VIP*" : vip;
        uiRankIndex = rank + "";


        // Only the current user's entry gets a reward background. For example, the user's own
        // entry at rank 5 with hasReward gets shape_rank_item_num_bg and white text, while at rank
        // 2 it gets the header style. Without a reward, either rank gets gray with trans_black
        // text.
        if (isSelf) {
            if (rank > 3) {
                uiRewardBg = hasReward ? R.drawable.shape_rank_item_num_bg : R.drawable.shape_rank_item_num_bg_gray;
                uiRewardTxColor = hasReward ? R.color.white : R.color.trans_black;
            } else {
                uiRewardBg = hasReward ? R.drawable.shape_rank_item_header_num : R.drawable.shape_rank_item_num_bg_gray;
                uiRewardTxColor = hasReward ? R.color.rank_header : R.color.trans_black;
            }
        } else {
            // Other users' entries get background 0, which clears it in the view. Only their text
            // colour follows rank and hasReward.
            uiRewardBg = 0;
            if (rank > 3) {
                uiRewardTxColor = hasReward ? R.color.white : R.color.trans_black;
            } else {
                uiRewardTxColor = hasReward ? R.color.rank_header : R.color.trans_black;
            }
        }
    }
}
