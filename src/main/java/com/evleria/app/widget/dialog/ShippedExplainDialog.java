/*
 * Shows an explanatory text, parsed as HTML, in a dialog whose layout is built in onCreate.
 */
package com.evleria.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.evleria.app.R;

public class ShippedExplainDialog extends Dialog {

    private TextView explain;

    public ShippedExplainDialog(Activity context) {
        super(context, R.style.MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shipped_explain_dialog);
        explain = (TextView)findViewById(R.id.explain);
        setCanceledOnTouchOutside(true);
    }

    /**
     * show() has to come first because onCreate, which looks up explain, runs on the first show;
     * calling setText before it would reach a null view.
     */
    public void showDialog(String text) {
        show();
        explain.setText(Html.fromHtml(text));
    }
}
