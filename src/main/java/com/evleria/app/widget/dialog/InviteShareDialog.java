/*
 * Shows a bottom-anchored share sheet for an invite reward and, while the reward still has time
 * left, a live countdown of that time. The constructor inflates the layout once and wires the two
 * share buttons. showDialog fills the text, starts the timer and shows the window. A click
 * dismisses the dialog and hands the stored share fields to CommShareActivity. The timer in
 * mycount is shared by showDialog, the dismiss and cancel listeners and the inner MyCount, which
 * redraws content_tv on every tick and dismisses the dialog when time runs out.
 */
package com.evleria.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.CommShareActivity;
import com.evleria.app.bean.InviteTimeRedInfo;
import com.evleria.app.utils.TimeUtils;

public class InviteShareDialog extends Dialog implements View.OnClickListener {

	private ViewGroup mViewGroup=null;
	private Context context;
	private TextView content_tv;
	private TextView title_tv;
	private TextView shareWx;
	private TextView sharePyq;
	private String share_content;
	private String share_image;
	private String share_link;
	private String share_title;
	/**
	 * Holds the running countdown, or null when none runs; dismissing or cancelling the dialog
	 * cancels and clears it so no tick updates a closed dialog.
	 */
	private  	CountDownTimer mycount;

	public InviteShareDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		this.context=context;
		mViewGroup = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.invite_share_dialog, null);

		title_tv = (TextView) mViewGroup.findViewById(R.id.title_tv);
		content_tv = (TextView) mViewGroup.findViewById(R.id.content_tv);

		shareWx = (TextView) mViewGroup.findViewById(R.id.shareWx);
		sharePyq= (TextView) mViewGroup.findViewById(R.id.sharePyq);
		shareWx.setOnClickListener(this);
		sharePyq.setOnClickListener(this);

		setCanceledOnTouchOutside(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(mycount!=null){
					mycount.cancel();
					mycount = null;
				}
			}
		});
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mycount!=null){
					mycount.cancel();
					mycount = null;
				}
			}
		});
	}

	public void showDialog(String share_content, String share_image, String share_link, String share_title,InviteTimeRedInfo inviteTimeRedInfo){
		// A remaining time of exactly zero shows only the description in title_tv and starts no
		// timer; any other value shows content_tv with the time left, converted from milliseconds
		// to whole seconds.
		if(inviteTimeRedInfo.getRemainingTime()==0){
			title_tv.setVisibility(View.VISIBLE);
			content_tv.setVisibility(View.GONE);
			title_tv.setText(Html.fromHtml(inviteTimeRedInfo.getDesc()));
		}else{
			content_tv.setVisibility(View.VISIBLE);
			title_tv.setVisibility(View.GONE);
			content_tv.setText(Html.fromHtml(inviteTimeRedInfo.getDesc()+"待领现金有限期仅剩<font color='#E50000'> "+ TimeUtils.showTimeGift((int)(inviteTimeRedInfo.getRemainingTime()/1000))+" </font>"));
			// Cancelling an earlier timer keeps two timers from writing to content_tv when
			// showDialog is called again on the same instance.
			if(mycount!=null){
				mycount.cancel();
				mycount=null;
			}
			// Ticks every 100 ms so the tenths digit added by onTick stays current.
			mycount = new MyCount(inviteTimeRedInfo.getRemainingTime(), 100, inviteTimeRedInfo);
			mycount.start();
		}


		this.share_content=share_content;
		this.share_image=share_image;
		this.share_link=share_link;
		this.share_title=share_title;
		Window window = getWindow();
		window.setContentView(mViewGroup);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		lp.windowAnimations = R.style.AnimationBottom;
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setAttributes(lp);
		show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.shareWx:{
				share(1);
			}break;
			case R.id.sharePyq:{
				share(2);
			}break;
		}
	}

	private void share(int share_type){
		// Dismissing first also cancels the countdown through the dismiss listener.
		dismiss();
		Intent intent = new Intent(context, CommShareActivity.class);
		// share_type is 1 for shareWx and 2 for sharePyq.
		intent.putExtra("share_type", share_type);
		intent.putExtra("share_content", share_content);
		intent.putExtra("share_image", share_image);
		intent.putExtra("share_link", share_link);
		intent.putExtra("share_title", share_title);
		context.startActivity(intent);
	}


	class MyCount extends CountDownTimer {
		private InviteTimeRedInfo inviteTimeRedInfo;

		public MyCount(long millisInFuture, long countDownInterval,  InviteTimeRedInfo inviteTimeRedInfo) {
			super(millisInFuture, countDownInterval);
			this.inviteTimeRedInfo=inviteTimeRedInfo;
		}

		@Override
		public void onFinish() {
			dismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Rebuilds the tenths digit that showTimeGift leaves out, and expects at least three
			// colon-separated fields. For example, if 3723456 ms gives "01:02:03", the parts
			// subtract 3723000 ms, and 456 / 100 leaves 4, so the text ends in 01:02:03.4.
			String time = TimeUtils.showTimeGift( (int)(millisUntilFinished/1000));
			String h = time.split(":")[0];
			String m = time.split(":")[1];
			String s = time.split(":")[2];
			long h_long = 60 * 60 * Long.parseLong(h)*1000;
			long m_long = 60 * Long.parseLong(m)*1000;
			long s_long = 1 * Long.parseLong(s)*1000;
			long ms_long = (millisUntilFinished-h_long-m_long-s_long)/100;
			content_tv.setText(Html.fromHtml(inviteTimeRedInfo.getDesc()+"待领现金有限期仅剩<font color='#E50000'> "+ time+"."+ms_long+" </font>"));
		}
	}


}
