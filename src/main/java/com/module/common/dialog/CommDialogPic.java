/*
 * A reusable dialog with an icon, a main text and a secondary line, inflated once and reconfigured
 * by each show call. showDialogComm shows both buttons and lets the caller choose cancelability.
 * showDialogOneBtn shows only the confirm button and cannot be cancelled by the back key or an
 * outside touch. changeTime and changeTimePinBall rewrite the secondary line in place, so it can
 * count down while the dialog stays up.
 */
package com.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.module.common.R;

public class CommDialogPic extends Dialog {
	private Context context;

	private TextView btn_dialog1, btn_dialog2, content_text, dec_text;
	private ImageView logo_img;
	private ViewGroup mViewGroup = null;

	public CommDialogPic(Context context) {
		super(context, R.style.GameMyDialogStyle);
		this.context = context;

		mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.include_comm_dialog_pic, null);
		btn_dialog1 = (TextView) mViewGroup.findViewById(R.id.btn_dialog1);
		btn_dialog2 = (TextView) mViewGroup.findViewById(R.id.btn_dialog2);
		content_text = (TextView) mViewGroup.findViewById(R.id.content_text);// 内容
		dec_text = (TextView) mViewGroup.findViewById(R.id.dec_text);// 说明
		logo_img = (ImageView) mViewGroup.findViewById(R.id.logo_img);
		this.setCanceledOnTouchOutside(true);
	}

	View.OnClickListener dismissClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			CommDialogPic.this.dismiss();
		}
	};

	public void showDialogComm(View.OnClickListener listener, String content_textText, View.OnClickListener listener1, String btn_dialog1Text, String btn_dialog2Text,
			String dec_textText, int logoimg, boolean canCancel) {

		btn_dialog1.setVisibility(View.VISIBLE);
		btn_dialog2.setVisibility(View.VISIBLE);
		btn_dialog1.setText("取消");
		btn_dialog2.setText("确认");
		dec_text.setText((null == dec_textText ? "" : dec_textText));

		if (content_textText != null) {
			// Text containing '<' is rendered as HTML, e.g. "<b>3</b> left" shows a bold 3. Other
			// text is set verbatim, and null clears the view.
			content_text.setText(content_textText.contains("<") ? Html.fromHtml(content_textText) : content_textText);
		} else {
			content_text.setText("");
		}
		// When false, this also stops the outside-touch dismissal enabled in the constructor,
		// since the platform Dialog requires cancelability for both.
		this.setCancelable(canCancel);

		logo_img.setImageResource(logoimg);

		btn_dialog2.setOnClickListener(listener);
		if (listener1 != null) {
			btn_dialog1.setOnClickListener(listener1);
		} else {
			btn_dialog1.setOnClickListener(dismissClickListener);
		}

		if (btn_dialog1Text != null) {
			btn_dialog1.setText(btn_dialog1Text);
		}
		if (btn_dialog2Text != null) {
			btn_dialog2.setText(btn_dialog2Text);
		}

		// A view can have only one parent, so the reused layout is detached from any earlier
		// parent before it is set as content again.
		ViewGroup parentViewGroup = (ViewGroup) mViewGroup.getParent();
		if (parentViewGroup != null) {
			parentViewGroup.removeView(mViewGroup);
		}
		getWindow().setContentView(mViewGroup);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}

	/** 改变时间显示 */
	public void changeTime(int time) {
		// Replaces the secondary line with the seconds count followed by a fixed suffix. Each call
		// overwrites the last, so repeated calls act as a countdown.
		dec_text.setText(time + "秒后自动放弃抓娃娃");
	}

	/** 改变时间显示 */
	public void changeTimePinBall(int time) {
		// Same as changeTime with a different fixed suffix.
		dec_text.setText(time + "秒后自动放弃弹珠机");
	}


	/**
	 * @param listener
	 *            下方btn2中心回调
	 * @param content_textText
	 *            内容content text
	 * @param btn_dialog2Text
	 *            btn2 text
	 * @param dec_textText
	 *            倒计时说明 text
	 * @param logoimg
	 *            图标资源id
	 */
	public void showDialogOneBtn(View.OnClickListener listener, String content_textText, String btn_dialog2Text, String dec_textText, int logoimg) {
		btn_dialog1.setVisibility(View.GONE);
		btn_dialog2.setVisibility(View.VISIBLE);
		btn_dialog1.setText("取消");
		btn_dialog2.setText("确认");
		dec_text.setText((null == dec_textText ? "" : dec_textText));
		if (content_textText != null) {
			content_text.setText(content_textText.contains("<") ? Html.fromHtml(content_textText) : content_textText);
		} else {
			content_text.setText("");
		}
		// Cancelling is always off here, and the hidden btn_dialog1 keeps whatever listener an
		// earlier call gave it.
		this.setCancelable(false);

		logo_img.setImageResource(logoimg);


		btn_dialog2.setOnClickListener(listener);
		if (btn_dialog2Text != null) {
			btn_dialog2.setText(btn_dialog2Text);
		}
		getWindow().setContentView(mViewGroup);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}


}
