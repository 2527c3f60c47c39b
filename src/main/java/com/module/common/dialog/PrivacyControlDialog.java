/*
 * Shows a dialog with two actions: one only closes it, the other opens the user agreement and
 * privacy policy page in WebViewActivity and then closes it. Content and size are set in the
 * constructor, and the static show builds a new dialog on each call.
 */
package com.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.module.common.R;
import com.module.common.app.OtherConfig;
import com.module.common.user.UserInfoManager;
import com.module.common.web.WebViewActivity;

public class PrivacyControlDialog extends Dialog {

    public static void show(Context c) {
        new PrivacyControlDialog(c).show();
    }

    public PrivacyControlDialog(Context context) {
        super(context, R.style.GameMyDialogStyle);

        final ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_privacy_control, null);
        getWindow().setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setCanceledOnTouchOutside(true);

        view.findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyControlDialog.this.dismiss();
            }
        });
        view.findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL gets privacy=1 and the current uid and loginKey, read at tap time, e.g.
                // base + AppProtocol + "?privacy=1&uid=123&loginKey=…".
                String htmlUrl = UserInfoManager.getInstance().getAppCnf().getHtmlUrl() +
                        OtherConfig.AppProtocol + "?privacy=1&uid=" + UserInfoManager.getInstance().getUid() + "&loginKey=" + UserInfoManager.getInstance().getLoginKey();
                WebViewActivity.start(v.getContext(), "用户协议和隐私政策", htmlUrl);
                PrivacyControlDialog.this.dismiss();
            }
        });
    }

}
