/*
 * Builds a full-width dialog whose two text views either close it or open the privacy policy page
 * in GeneralWebViewActivity and then close it. Everything is wired in the constructor. The static
 * show helper creates and shows a fresh instance on each call, so repeated calls stack separate
 * dialogs.
 */
package com.evleria.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evleria.app.R;
import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.requestengine.factory.IHttpUrl;

public class PrivacyControlDialog extends Dialog {

    public static void show(Context c) {
        new PrivacyControlDialog(c).show();
    }
    public PrivacyControlDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        ViewGroup mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_privacy_control, null);
        getWindow().setContentView(mViewGroup);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);


        mViewGroup.findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mViewGroup.findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), GeneralWebViewActivity.class);
                intent.putExtra("name", "隐私政策");
                // The page URL joins the configured HTML base URL, the HTML path and the protocol
                // path, then appends the privacy=1 query; the empty string in between adds
                // nothing. The web view also receives a display title under name.
                intent.putExtra("url", AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHtmlUrl() + IHttpUrl.HTML_URL + IHttpUrl.protocol + "" + "?privacy=1");
                view.getContext().startActivity(intent);
                dismiss();
            }
        });
    }
}
