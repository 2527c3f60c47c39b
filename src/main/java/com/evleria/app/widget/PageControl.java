/*
 * Row of page dots, one ImageView per page, with the current page drawn in the focus drawable.
 * moveToPosition rebuilds every dot; a tap reports the dot's index through OnPageControlListener.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evleria.app.R;
import com.evleria.app.utils.DisplayUtils;

public class PageControl extends LinearLayout {
	/**
	 * Forces a rebuild in moveToPosition and is then treated as page 0.
	 */
	public static final int DEFAULT_POSITION = -1;
	// 总页数
	private int count;
	// 当前位置
	private int current;
	// 布局图片
	private int icon_focus = R.drawable.bg_dot_active;
	private int icon_normal = R.drawable.bg_dot;

	private int icon;

	private int dotMargin;

	private Context context;

	private OnPageControlListener onPageControlListener;

	public PageControl(Context context,int count, int current, int icon) {
		super(context);
		this.context = context;
		this.count = count;
		this.current = current;
		this.icon = icon;
		dotMargin=DisplayUtils.dip2px(context,2);
		// Values other than 1, 2 and 3 keep the default dot drawables.
		if(icon==1){
			icon_focus = R.drawable.bg_dot_active;
			icon_normal = R.drawable.bg_dot;
		} else if(icon==2){
			icon_focus = R.drawable.icon_slide_active;
			icon_normal = R.drawable.icon_slide;
		} else if(icon==3){
			icon_focus = R.drawable.ic_guide_point_gray;
			icon_normal = R.drawable.ic_guide_point_white;
		}
		// Clear current first so the dots are always built for the starting position.
		this.current = DEFAULT_POSITION;
		moveToPosition(current);
	}

	public void setOnPageControlListener(OnPageControlListener listener) {
		this.onPageControlListener = listener;
	}

	public void moveToPosition(int position) {
		// Skips the rebuild when the page is unchanged. DEFAULT_POSITION always rebuilds, which
		// lets the constructor build the first set of dots.
		if (current == position && position != DEFAULT_POSITION) {
			return;
		}
		this.removeAllViews();
		if (position == DEFAULT_POSITION) {
			position = 0;
		}
		current = position;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Style 0 gets a doubled bottom margin, 2 and 3 get even margins, and any other style gets
		// no margins.
		if(icon==0){
			params.setMargins(dotMargin,dotMargin, dotMargin, dotMargin*2);//自定义
		} else if(icon==2||icon==3){
			params.setMargins(dotMargin,dotMargin, dotMargin, dotMargin);//自定义
		}

		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(current == i ? icon_focus : icon_normal);
			// The tag is the Integer index that onPageControl receives as its Object.
			imageView.setTag(i);
			imageView.setOnClickListener(onClickListener);
			this.addView(imageView, params);
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (onPageControlListener != null) {
				onPageControlListener.onPageControl(v.getTag());
			}
		}
	};

	public interface OnPageControlListener {
		public void onPageControl(Object position);
	}

}
