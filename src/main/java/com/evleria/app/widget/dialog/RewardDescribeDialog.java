/*
 * Shows a description rendered from HTML in a dialog that closes on a touch outside it.
 */
package com.evleria.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.evleria.app.R;

public class RewardDescribeDialog extends Dialog {
    private TextView describeTv;

    public RewardDescribeDialog(Activity activity) {
        super(activity, R.style.MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_describe_dialog);
        describeTv = (TextView) findViewById(R.id.describeTv);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Calls show() first because describeTv is bound in onCreate, which runs on the first show.
     */
    public void showDialog(String describe) {
        show();
        describeTv.setText(Html.fromHtml(describe));
    }
}
