/*
 * Shows a bottom-anchored, full-width share dialog with two targets and hands the chosen target
 * plus the share data to CommShareActivity. showDialog stores the content, image, link and title
 * in fields and configures the window on every call. A click on either button goes through onClick
 * to share, which reads those fields, so showDialog must run before the buttons can be used.
 */
package com.evleria.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.CommShareActivity;
import com.evleria.app.utils.StringUtils;

public class QinmifuShareDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private ViewGroup mViewGroup = null;
	private TextView title_tv;
	private TextView shareWx;
	private TextView sharePyq;
	private String share_content;
	private String share_image;
	private String share_link;
	private String share_title;
	public QinmifuShareDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.qinmifu_share_dialog, null);
		title_tv = (TextView) mViewGroup.findViewById(R.id.title_tv);
		shareWx = (TextView) mViewGroup.findViewById(R.id.shareWx);
		sharePyq = (TextView) mViewGroup.findViewById(R.id.sharePyq);
		shareWx.setOnClickListener(this);
		sharePyq.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	public void showDialog(String share_content,String share_image,String share_link,String share_title,String title){

		// A blank title hides the header with GONE, so it takes no space.
		if(!StringUtils.isBlank(title)){
			title_tv.setVisibility(View.VISIBLE);
			title_tv.setText(title);
		}else{
			title_tv.setVisibility(View.GONE);
		}
		this.share_content = share_content;
		this.share_image = share_image;
		this.share_link = share_link;
		this.share_title = share_title;
		Window window = getWindow();
		window.setContentView(mViewGroup);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		lp.windowAnimations = R.style.AnimationBottom;
		// Clearing the decor view padding lets the content reach the screen edges instead of
		// keeping the window's default inset.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setAttributes(lp);
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shareWx:
				share(1);
				break;
			case R.id.sharePyq:
				share(2);
				break;
		}
	}

	/**
	 * type is 1 for shareWx and 2 for sharePyq and is passed as share_type; the dialog is
	 * dismissed before the activity starts.
	 */
	private void share(int type){
		dismiss();
		Intent intent = new Intent(context, CommShareActivity.class);
		intent.putExtra("share_type", type);
		intent.putExtra("share_content", share_content);
		intent.putExtra("share_image", share_image);
		intent.putExtra("share_link", share_link);
		intent.putExtra("share_title", share_title);
		context.startActivity(intent);
	}
}
