/*
 * Builds the guide overlay on demand. init clears earlier children, fills the view with
 * translucent black, places two hint labels from the caller's window coordinates and centres a
 * dismiss label. The whole view is the click target, and the labels are plain TextViews, so a tap
 * on a label or on the dim area runs onClose.
 */
package com.evleria.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * First-visit guide laid over the room: dims the screen and puts a hint next to the camera button
 * and the start button (given as window y positions). A tap anywhere closes it through onClose.
 */
public class RoomTipView extends FrameLayout {

    public RoomTipView(Context context) {
        super(context);
    }

    public RoomTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity, int cameraY, int beginY, OnClickListener onClose) {
        // Clearing first lets init run again without stacking a second set of labels.
        removeAllViews();
        int[] location = new int[2];
        // The view's own window offset is subtracted from the given y values to turn them into
        // positions inside this layout, so the view must already be placed in the window.
        getLocationInWindow(location);
        setBackgroundColor(0xB3000000);
        addTip(activity, "点击这里切换镜头", cameraY - location[1], Gravity.END);
        addTip(activity, "点击这里开始游戏", beginY - location[1], Gravity.CENTER_HORIZONTAL);
        TextView closeTv = new TextView(activity);
        closeTv.setText("我知道了");
        closeTv.setTextColor(Color.WHITE);
        closeTv.setTextSize(16);
        addView(closeTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(onClose);
        setVisibility(VISIBLE);
    }

    private void addTip(Context context, String text, int y, int gravity) {
        TextView tip = new TextView(context);
        tip.setText(text);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(14);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | gravity);
        float density = getResources().getDisplayMetrics().density;
        // The label sits 24dp above the given y but never above the top edge; e.g. y 400 at
        // density 2 gives a top margin of 400 - 48 = 352.
        params.topMargin = Math.max(0, y - (int) (24 * density));
        params.leftMargin = params.rightMargin = (int) (16 * density);
        addView(tip, params);
    }
}
