/*
 * Supplies rows for a recharge option grid from one of two sources: a list of RechargeInfo items,
 * used whenever it is non-null, or else a list of RechargeCharterInfo items set through
 * setCharterInfoList. getCount, getItem and getView each test mRechargeInfoList first, so that one
 * check picks the mode everywhere. For RechargeInfo rows the isFirst value selects both the layout
 * to inflate and the styling applied, while richItem decides whether the styled looks are used at
 * all. A Holder kept as each row view's tag caches the child views and remembers which layout it
 * was built from. Rows alternate their content gravity by position.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.bean.RechargeCharterInfo;
import com.evleria.app.bean.RechargeInfo;
import com.evleria.app.utils.StringUtils;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {
    Context mContext;
    List<RechargeInfo> mRechargeInfoList;
    /**
     * Fixed at construction; when false, RechargeInfo rows all get the plain look and charter rows
     * get no text or styling, only their gravity.
     */
    boolean richItem;
    /**
     * Read only when mRechargeInfoList is null, and it must then be non-null, since getCount and
     * getView call into it directly.
     */
    List<RechargeCharterInfo> charterInfoList;

    public RechargeAdapter(Context mContext, List<RechargeInfo> mRechargeInfoList, boolean richItem) {
        this.mContext = mContext;
        this.mRechargeInfoList = mRechargeInfoList;
        this.richItem = richItem;
    }

    public List<RechargeCharterInfo> getCharterInfoList() {
        return charterInfoList;
    }

    /**
     * Takes effect only while mRechargeInfoList is null; like setRechargeInfoList it does not
     * refresh the list, so the caller must call notifyDataSetChanged.
     */
    public void setCharterInfoList(List<RechargeCharterInfo> charterInfoList) {
        this.charterInfoList = charterInfoList;
    }

    @Override
    public int getCount() {
        // The count follows whichever list is active; an empty RechargeInfo list gives 0 rows and
        // does not fall through to the charter list, because only null switches the mode.
        if (mRechargeInfoList != null) {
            return mRechargeInfoList.size();
        } else {
            return charterInfoList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns a RechargeInfo or a RechargeCharterInfo depending on the mode, so callers must
        // check the type before casting.
        if (mRechargeInfoList != null) {
            return mRechargeInfoList.get(position);
        } else {
            return charterInfoList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list contents change.
        return position;
    }

    /**
     * Passing null switches the adapter to the charter list; nothing is redrawn until the caller
     * calls notifyDataSetChanged.
     */
    public void setRechargeInfoList(List<RechargeInfo> mRechargeInfoList) {
        this.mRechargeInfoList = mRechargeInfoList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (mRechargeInfoList != null) {
            RechargeInfo rechargeInfo = mRechargeInfoList.get(position);
            // A recycled row is reused only when its Holder was built for the same isFirst value,
            // because each value maps to a layout with different children; otherwise a fresh view
            // is inflated. For example, a view built for isFirst 2 offered for an item with
            // isFirst 4 is rebuilt with the freeplay layout. Types 1 and -1 share a layout but
            // still count as different here.
            if (convertView == null || (((Holder) convertView.getTag()) != null && ((Holder) convertView.getTag()).isFirst != rechargeInfo.getIsFirst())) {
                holder = new Holder();
                // Type 0 uses the ordinary layout with only the four shared views; the other
                // Holder fields stay null, and the plain styling path below touches only
                // rechargeLL, body_rl, coin and money.
                if (rechargeInfo.getIsFirst() == 0) {
                    convertView = View.inflate(mContext, R.layout.recharge_ordinary_item, null);
                    holder.rechargeLL = (LinearLayout) convertView.findViewById(R.id.rechargeLL);
                    holder.body_rl = (RelativeLayout) convertView.findViewById(R.id.body_rl);
                    holder.coin = (TextView) convertView.findViewById(R.id.coin);
                    holder.money = (TextView) convertView.findViewById(R.id.money);
                } else if (rechargeInfo.getIsFirst() == 1 || rechargeInfo.getIsFirst() == -1) {
                    convertView = View.inflate(mContext, R.layout.recharge_xianshi_item, null);
                    holder.rechargeLL = (LinearLayout) convertView.findViewById(R.id.rechargeLL);
                    holder.body_rl = (RelativeLayout) convertView.findViewById(R.id.body_rl);
                    holder.coin = (TextView) convertView.findViewById(R.id.coin);
                    holder.money = (TextView) convertView.findViewById(R.id.money);
                    holder.newTv = (TextView) convertView.findViewById(R.id.newTv);
                } else if (rechargeInfo.getIsFirst() == 2 || rechargeInfo.getIsFirst() == 3) {
                    convertView = View.inflate(mContext, R.layout.recharge_item, null);
                    holder.rechargeLL = (LinearLayout) convertView.findViewById(R.id.rechargeLL);
                    holder.body_rl = (RelativeLayout) convertView.findViewById(R.id.body_rl);
                    holder.coin = (TextView) convertView.findViewById(R.id.coin);
                    holder.money = (TextView) convertView.findViewById(R.id.money);
                    holder.cardTv = (TextView) convertView.findViewById(R.id.cardTv);
                    holder.rebateTv = (TextView) convertView.findViewById(R.id.rebateTv);
                    holder.img_commend = (ImageView) convertView.findViewById(R.id.img_commend);
                    holder.rebateDetailTv = (TextView) convertView.findViewById(R.id.rebateDetailTv);
                } else if (rechargeInfo.getIsFirst() == 4) {
                    convertView = View.inflate(mContext, R.layout.recharge_freeplay_item, null);
                    holder.rechargeLL = (LinearLayout) convertView.findViewById(R.id.rechargeLL);
                    holder.body_rl = (RelativeLayout) convertView.findViewById(R.id.body_rl);
                    holder.coin = (TextView) convertView.findViewById(R.id.coin);
                    holder.money = (TextView) convertView.findViewById(R.id.money);
                    holder.cardTv = (TextView) convertView.findViewById(R.id.cardTv);
                    holder.rebateTv = (TextView) convertView.findViewById(R.id.rebateTv);
                    holder.img_commend = (ImageView) convertView.findViewById(R.id.img_commend);
                }
                // Recording the type lets the reuse test above decide whether this view can serve
                // a later item.
                holder.isFirst = rechargeInfo.getIsFirst();
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // With richItem set, styling is chosen per isFirst, except that type 0 takes the plain
            // look. Without it, every type gets the same plain look.
            if (richItem && rechargeInfo.getIsFirst() != 0) {//点富设置
                if (rechargeInfo.getIsFirst() == 1 || rechargeInfo.getIsFirst() == -1) {
                    if (rechargeInfo.getIsFirst() == -1) {//找TA亲密付
                        // Type -1 shows a fixed label with its own background and text color and
                        // hides both the price and newTv.
                        holder.body_rl.setBackgroundResource(R.drawable.bg_qinmifu);
                        holder.coin.setText("找TA亲密付");
                        holder.coin.setTextColor(mContext.getResources().getColorStateList(R.color.select_qinmifu_color));
                        holder.money.setVisibility(View.GONE);
                        holder.newTv.setVisibility(View.GONE);
                    } else {
                        // Price visibility is reset first because a recycled type 1 view may have
                        // had it hidden by an earlier item.
                        holder.money.setVisibility(View.VISIBLE);
                        // A non-blank card title shows newTv and switches to the red-bordered
                        // background; if the item's name also contains the fixed marker text, the
                        // price is hidden.
                        if (!StringUtils.isBlank(rechargeInfo.getCardTitle())) {
                            holder.newTv.setVisibility(View.VISIBLE);
                            holder.newTv.setText(rechargeInfo.getCardTitle());
                            holder.body_rl.setBackgroundResource(R.drawable.bg_redborder);
                            if (rechargeInfo.getName().contains("包机")) {
                                holder.money.setVisibility(View.GONE);
                            }
                        } else {
                            holder.newTv.setVisibility(View.GONE);
                            holder.body_rl.setBackgroundResource(R.drawable.bg_xianshi);
                        }
                        holder.coin.setTextColor(mContext.getResources().getColorStateList(R.color.first_coin_color));
                        holder.money.setTextColor(mContext.getResources().getColorStateList(R.color.first_money_color));
                        holder.coin.setText(rechargeInfo.getName());
                        holder.money.setText(rechargeInfo.getPrice() + "元");
                    }
                    // Clears the text shadows on both views for types 1 and -1.
                    holder.coin.setShadowLayer(0, 0, 0, 0);
                    holder.money.setShadowLayer(0, 0, 0, 0);

                } else if (rechargeInfo.getIsFirst() == 2 || rechargeInfo.getIsFirst() == 3) {
                    // Types 2 and 3 share the discount background, white text and shadows; only
                    // type 2 shows the recommend image.
                    holder.body_rl.setBackgroundResource(R.drawable.bg_payselect_discount);
                    holder.cardTv.setText(rechargeInfo.getCardTitle());
                    holder.rebateTv.setText(rechargeInfo.getRepayText());
                    holder.rebateDetailTv.setText(rechargeInfo.getRepayDetail());
                    holder.coin.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.money.setTextColor(mContext.getResources().getColor(R.color.white));
                    if (rechargeInfo.getIsFirst() == 2) {
                        holder.img_commend.setVisibility(View.VISIBLE);
                    } else {
                        holder.img_commend.setVisibility(View.GONE);
                    }
                    holder.coin.setShadowLayer(3, 0, 1, mContext.getResources().getColor(R.color.pay_shadow_color));
                    holder.money.setShadowLayer(1, 0, 1, mContext.getResources().getColor(R.color.pay_shadow_color));
                    holder.coin.setText(rechargeInfo.getName());
                    holder.money.setText(rechargeInfo.getPrice() + "元");

                } else if (rechargeInfo.getIsFirst() == 4) {
                    // Type 4 is styled like types 2 and 3 but has no rebate detail, and its price
                    // text is set while the price view stays hidden.
                    holder.body_rl.setBackgroundResource(R.drawable.bg_payselect_discount);
                    holder.cardTv.setText(rechargeInfo.getCardTitle());
                    holder.rebateTv.setText(rechargeInfo.getRepayText());
                    holder.coin.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.money.setTextColor(mContext.getResources().getColor(R.color.white));
                    // isFirst is 4 in this branch, so the recommend image always ends up hidden.
                    if (rechargeInfo.getIsFirst() == 2) {
                        holder.img_commend.setVisibility(View.VISIBLE);
                    } else {
                        holder.img_commend.setVisibility(View.GONE);
                    }
                    holder.coin.setShadowLayer(3, 0, 1, mContext.getResources().getColor(R.color.pay_shadow_color));
                    holder.money.setShadowLayer(1, 0, 1, mContext.getResources().getColor(R.color.pay_shadow_color));
                    holder.coin.setText(rechargeInfo.getName());
                    holder.money.setVisibility(View.GONE);
                    holder.money.setText(rechargeInfo.getPrice() + "元");
                }
            } else { //不是点富用户设置
                // This path touches only the four views every layout has, so it works for any
                // isFirst value.
                holder.body_rl.setBackgroundResource(R.drawable.bg_payselect);
                holder.coin.setTextColor(mContext.getResources().getColorStateList(R.color.pay_coin_black_color));
                holder.coin.setText(rechargeInfo.getName());
                holder.money.setVisibility(View.VISIBLE);
                holder.money.setText(rechargeInfo.getPrice() + "元");
                holder.money.setTextColor(mContext.getResources().getColorStateList(R.color.pay_coin_black_color));
            }
            // Even positions (0, 2, 4, ...) push the row content right and odd ones left; for
            // example, position 3 gets Gravity.LEFT.
            if (position % 2 == 0) {
                holder.rechargeLL.setGravity(Gravity.RIGHT);
            } else {
                holder.rechargeLL.setGravity(Gravity.LEFT);
            }

        } else {
            // In charter mode each row uses the freeplay layout and is styled only when richItem
            // is set.
            RechargeCharterInfo charterInfo = charterInfoList.get(position);
            if (charterInfo != null) {
                if (convertView == null || (((Holder) convertView.getTag()) != null)) {
                    holder = new Holder();
                    convertView = View.inflate(mContext, R.layout.recharge_freeplay_item, null);
                    holder.rechargeLL = (LinearLayout) convertView.findViewById(R.id.rechargeLL);
                    holder.body_rl = (RelativeLayout) convertView.findViewById(R.id.body_rl);
                    holder.coin = (TextView) convertView.findViewById(R.id.coin);
                    holder.money = (TextView) convertView.findViewById(R.id.money);
                    holder.cardTv = (TextView) convertView.findViewById(R.id.cardTv);
                    holder.rebateTv = (TextView) convertView.findViewById(R.id.rebateTv);
                    holder.img_commend = (ImageView) convertView.findViewById(R.id.img_commend);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                if (richItem) {//包机续费设置
                    holder.body_rl.setBackgroundResource(R.drawable.bg_payselect_discount);
                    // Title, name and subtitle come from the charter item's show fields; rebateTv
                    // is made visible explicitly.
                    holder.cardTv.setText(charterInfo.getShowTitle());
                    holder.coin.setText(charterInfo.getShowName());
                    holder.coin.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.money.setTextColor(mContext.getResources().getColor(R.color.white));
                    // Only a recommend value of 1 shows the recommend image; any other value hides
                    // it.
                    if (charterInfo.getRecommend() == 1) {
                        holder.img_commend.setVisibility(View.VISIBLE);
                    } else {
                        holder.img_commend.setVisibility(View.GONE);
                    }
                    holder.rebateTv.setVisibility(View.VISIBLE);
                    holder.coin.setShadowLayer(3, 0, 1, mContext.getResources().getColor(R.color.pay_shadow_color));
                    holder.money.setShadowLayer(1, 0, 1, mContext.getResources().getColor(R.color.pay_shadow_color));
                    holder.rebateTv.setText(charterInfo.getShowSubTitle());
                    holder.money.setText(charterInfo.getPrice() + "元");
                }
                if (position % 2 == 0) {
                    holder.rechargeLL.setGravity(Gravity.RIGHT);
                } else {
                    holder.rechargeLL.setGravity(Gravity.LEFT);
                }
            }
        }

        return convertView;
    }

    /**
     * Caches a row's child views so getView can skip repeated findViewById calls; fields that a
     * layout lacks stay null.
     */
    public class Holder {

        private LinearLayout rechargeLL;
        private RelativeLayout body_rl;
        private TextView coin;
        private TextView money;
        private TextView newTv;
        private TextView cardTv;
        private TextView rebateTv;
        private TextView rebateDetailTv;
        private ImageView img_commend;

        public LinearLayout getRechargeLL() {
            return rechargeLL;
        }

        public void setRechargeLL(LinearLayout rechargeLL) {
            this.rechargeLL = rechargeLL;
        }

        /**
         * The isFirst value of the item whose layout this Holder was built from; charter rows
         * leave it at 0.
         */
        private int isFirst;

        public RelativeLayout getBody_rl() {
            return body_rl;
        }

        public void setBody_rl(RelativeLayout body_rl) {
            this.body_rl = body_rl;
        }

        public TextView getCoin() {
            return coin;
        }

        public void setCoin(TextView coin) {
            this.coin = coin;
        }

        public TextView getMoney() {
            return money;
        }

        public void setMoney(TextView money) {
            this.money = money;
        }

        public TextView getNewTv() {
            return newTv;
        }

        public void setNewTv(TextView newTv) {
            this.newTv = newTv;
        }

        public TextView getCardTv() {
            return cardTv;
        }

        public void setCardTv(TextView cardTv) {
            this.cardTv = cardTv;
        }

        public TextView getRebateTv() {
            return rebateTv;
        }

        public void setRebateTv(TextView rebateTv) {
            this.rebateTv = rebateTv;
        }

        public ImageView getImg_commend() {
            return img_commend;
        }

        public void setImg_commend(ImageView img_commend) {
            this.img_commend = img_commend;
        }

        public TextView getRebateDetailTv() {
            return rebateDetailTv;
        }

        public void setRebateDetailTv(TextView rebateDetailTv) {
            this.rebateDetailTv = rebateDetailTv;
        }

        public int getIsFirst() {
            return isFirst;
        }

        public void setIsFirst(int isFirst) {
            this.isFirst = isFirst;
        }
    }
}
