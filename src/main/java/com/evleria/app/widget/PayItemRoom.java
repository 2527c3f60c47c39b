/*
 * Recharge option tile that shows a package name, a price in 元 and an optional badge title.
 * setContent fills in the text and showSelect switches between selected and plain looks. Both
 * finish with handleFreePlay, which hides the price for packages whose name contains 包机.
 * showSelect does nothing until setContent has supplied a RechargeInfo.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.bean.RechargeInfo;
import com.evleria.app.utils.StringUtils;

import me.grantland.widget.AutofitTextView;

public class PayItemRoom extends LinearLayout {

    private AutofitTextView price_tv;
    private AutofitTextView coin_tv;
    private TextView newTv;
    /**
     * The selected look shows these border text views in place of coin_tv and price_tv.
     */
    private AutofitTextView coin_border_tv;//边界文字
    private AutofitTextView price_border_tv;//边界文字
    private Resources resources;
    private LinearLayout item_ll;//背景
    private RechargeInfo rechargeInfo;

    public PayItemRoom(Context context) {
        super(context);
        resources = context.getResources();
        init();
    }

    public PayItemRoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.inlucde_pay_item_room, this);
        item_ll = (LinearLayout) findViewById(R.id.item_ll);
        coin_tv = (AutofitTextView) findViewById(R.id.coin_tv);
        price_tv = (AutofitTextView) findViewById(R.id.price_tv);
        coin_border_tv = (AutofitTextView) findViewById(R.id.coin_border_tv);
        price_border_tv = (AutofitTextView) findViewById(R.id.price_border_tv);
        newTv = (TextView) findViewById(R.id.newTv);
    }

    /**
     * 设置内容
     * @param rechargeInfo
     */
    public void setContent(RechargeInfo rechargeInfo) {
        this.rechargeInfo = rechargeInfo;
        coin_tv.setText(rechargeInfo.getName());
        coin_border_tv.setText(rechargeInfo.getName());
        // A blank card title hides the badge, and a non-blank one also gives the unselected tile a
        // red border in showSelect.
        if (!StringUtils.isBlank(rechargeInfo.getCardTitle())) {
            newTv.setVisibility(VISIBLE);
            newTv.setText(rechargeInfo.getCardTitle());
        } else {
            newTv.setVisibility(GONE);
        }
        // The price views keep whatever visibility the last showSelect gave them. Only the name
        // rule in handleFreePlay may hide them here.
        handleFreePlay();
    }

    /**
     * 显示选中状态，未设置内容时直接返回
     * @param isSelected
     */
    public void showSelect(boolean isSelected) {
        // handleFreePlay reads rechargeInfo, so nothing below may run before content is set.
        if (rechargeInfo == null) {
            return;
        }
        // The selected background is the same with or without a badge; only the unselected look
        // depends on the card title.
        if (isSelected) {
            coin_border_tv.setVisibility(VISIBLE);
            price_border_tv.setVisibility(VISIBLE);
            coin_tv.setVisibility(GONE);
            price_tv.setVisibility(GONE);
            item_ll.setBackgroundResource(R.drawable.bg_pay_select_red_press);
        } else {
            coin_border_tv.setVisibility(GONE);
            price_border_tv.setVisibility(GONE);
            coin_tv.setVisibility(VISIBLE);
            price_tv.setVisibility(VISIBLE);
            // A badged item gets the red border and the coin colour on both texts; other items get
            // the normal background and the main text colour.
            if (!StringUtils.isBlank(rechargeInfo.getCardTitle())) {
                item_ll.setBackgroundResource(R.drawable.bg_redborder_normal);
                coin_tv.setTextColor(resources.getColor(R.color.coin_color));
                price_tv.setTextColor(resources.getColor(R.color.coin_color));
            } else {
                item_ll.setBackgroundResource(R.drawable.bg_payselect_normal);
                coin_tv.setTextColor(resources.getColor(R.color.main_text_color));
                price_tv.setTextColor(resources.getColor(R.color.main_text_color));
            }
        }
        // Runs after the visibility changes above, so a 包机 item keeps both price views hidden
        // whether it is selected or not.
        handleFreePlay();
    }

    private void handleFreePlay() {
        // The name check applies to both price views, and the price text is then left as it was.
        if (!StringUtils.isBlank(rechargeInfo.getName()) && rechargeInfo.getName().contains("包机")) {
            price_tv.setVisibility(GONE);
            price_border_tv.setVisibility(GONE);
        } else {
            // Example: a price of 30 shows as "30元" in both views.
            price_tv.setText(rechargeInfo.getPrice() + "元");
            price_border_tv.setText(rechargeInfo.getPrice() + "元");
        }
    }
}
