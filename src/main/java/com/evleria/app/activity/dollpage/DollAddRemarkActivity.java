/*
 * Edits a free-text remark. The field opens prefilled from the "remarkTv" extra and the keyboard
 * is shown. A counter shows the typed length out of 50, and the done action returns the text under
 * the same key with result code 103.
 */
package com.evleria.app.activity.dollpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.StringUtils;

public class DollAddRemarkActivity extends BaseActivity {
	private EditText remark;
	private TextView surplusTvNum;
	private String remarkTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_remark_activity);
		remarkTv = getIntent().getStringExtra("remarkTv");
		findWidget();
		initWidget();
	}

	public void findWidget() {
		super.findWidget();
		findTitleView();
		title_text_tv.setText("添加备注");
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("完成");
		remark = (EditText) findViewById(R.id.remark);
		surplusTvNum = (TextView) findViewById(R.id.surplusTvNum);
	}

	public void initWidget() {
		super.initWidget();
		left_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back sets no result, so the caller gets the default cancelled code and no
				// remark.
				finish();
			}
		});
		// A blank incoming remark leaves the field and the counter as the layout sets them.
		if (!StringUtils.isBlank(remarkTv)) {
			remark.setText(remarkTv);
			surplusTvNum.setText(remarkTv.length() + "/50");
			remark.setSelection(remark.length());// 光标默认置于最后显示
		}
		CommTool.openKeyBord(this, remark);
		remark.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable ed) {
				// The count is taken from the full text after every edit, so pasting or deleting
				// several characters at once keeps it accurate.
				surplusTvNum.setText(ed.toString().length() + "/50");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		right_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("remarkTv", remark.getText().toString());
				// The caller has to check for 103, and the text is returned even when it is empty.
				setResult(103, intent);
				finish();
			}
		});
	}

}
