/*
 * A reusable two-button dialog whose layout is inflated once in the constructor and reconfigured
 * on each show call. Both show methods reset button visibility and default labels, fill the two
 * text views and attach click listeners. They then set the inflated view as full-width content and
 * show it. A button given no listener falls back to dismissClickListener, except the confirm
 * button in showDialogComm.
 */
package com.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.module.common.R;
import com.module.common.utils.StringUtils;

public class CommDialog extends Dialog {
	private Context context;

	private TextView btn_dialog1, btn_dialog2, dialog_text, content_text;
	private ViewGroup mViewGroup = null;

	public CommDialog(Context context) {
		super(context, R.style.Common_MyDialogStyle);
		this.context = context;

		mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.include_comm_dialog, null);
		btn_dialog1 = (TextView) mViewGroup.findViewById(R.id.btn_dialog1);
		btn_dialog2 = (TextView) mViewGroup.findViewById(R.id.btn_dialog2);
		dialog_text = (TextView) mViewGroup.findViewById(R.id.dialog_text);
		content_text = (TextView) mViewGroup.findViewById(R.id.content_text);
		this.setCanceledOnTouchOutside(true);

	}

	/**
	 * Fallback listener that only closes the dialog.
	 */
	View.OnClickListener dismissClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			CommDialog.this.dismiss();
		}
	};

	public void showOneButtonDialog(String text, String btn_dialog2Text, String content_textText, View.OnClickListener o) {
		btn_dialog1.setVisibility(View.GONE);
		btn_dialog2.setVisibility(View.VISIBLE);
		btn_dialog1.setText("取消");
		btn_dialog2.setText("确认");

		// Only non-blank text replaces the default label here, whereas showDialogComm accepts any
		// non-null string, including an empty one.
		if (!StringUtils.isBlank(btn_dialog2Text)) {
			btn_dialog2.setText(btn_dialog2Text);
		}

		setCancelable(true);
		// With no content_textText, text goes alone into dialog_text. Otherwise text moves to
		// content_text and content_textText fills dialog_text. Example: ("A", null, "B", null)
		// shows A in content_text, B in dialog_text and a dismissing confirm button.
		if (content_textText == null) {
			content_text.setVisibility(View.GONE);
			dialog_text.setText((null == text ? "" : text));
		} else {
			content_text.setVisibility(View.VISIBLE);
			content_text.setText((null == text ? "" : text));
			dialog_text.setText(content_textText);
		}

		if (o != null) {
			btn_dialog2.setOnClickListener(o);
		} else {
			btn_dialog2.setOnClickListener(dismissClickListener);
		}
		getWindow().setContentView(mViewGroup);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}

	public void showDialogComm(View.OnClickListener listener, String text, View.OnClickListener listener1, String btn_dialog1Text, String btn_dialog2Text,
			String content_textText) {

		btn_dialog1.setVisibility(View.VISIBLE);
		btn_dialog2.setVisibility(View.VISIBLE);
		// Labels are reset on every call, so custom text from an earlier call does not carry over
		// on these reused views.
		btn_dialog1.setText("取消");
		btn_dialog2.setText("确认");

		setCancelable(true);
		if (content_textText == null) {
			content_text.setVisibility(View.GONE);
			dialog_text.setText((null == text ? "" : text));
		} else {
			content_text.setVisibility(View.VISIBLE);
			content_text.setText((null == text ? "" : text));
			dialog_text.setText(content_textText);
		}

		// The confirm button gets listener exactly as given, with no dismiss fallback.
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
		getWindow().setContentView(mViewGroup);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}

}
