/*
 * Shows a consent dialog whose text holds two tappable links that open the agreement and the
 * privacy policy. Agreeing stores user_privacy = 1 in the "_cnf" preferences and closes. The first
 * refusal opens PrivacyControlDialog and relabels the button after a delay. A second refusal runs
 * the listener passed to show and closes. The content view and size are set only by
 * show(listener), not by the no-argument show.
 */
package com.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.module.common.R;
import com.module.common.app.OtherConfig;
import com.module.common.user.UserInfoManager;
import com.module.common.utils.DisplayUtils;
import com.module.common.utils.SpUtils;
import com.module.common.web.WebViewActivity;

public class ProtocolDialog extends Dialog {

    private View.OnClickListener agreeListener;
    private View view;
    /**
     * True until the first refusal; afterwards the disagree button takes the closing branch.
     */
    private boolean askAgain = true;

    public ProtocolDialog(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_protocol, null);
        TextView textView = view.findViewById(R.id.content);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("      尊敬的用户，欢迎您注册成为本应用用户，在注册前请您仔细阅读《用户协议》和《隐私政策》，了解我们对您使用我们APP制定的规则，您个人信息的处理以及申请权限的目的和使用范围。\n　　经您确认后，本用户协议和隐私权政策即在您和本应用之间产生法律效力。请您务必在注册之前认真阅读全部服务协议内容，如有任何疑问，可向本应用客服咨询。");
        // Offsets 35–41 and 42–48 cover the two bracketed titles in the text above, counting the
        // six leading spaces. Any edit before or inside them must shift these numbers, and the
        // color spans below reuse the same ranges.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String s = UserInfoManager.getInstance().getAppCnf().getHtmlUrl() +
                        OtherConfig.AppProtocol + "?";
                WebViewActivity.start(getContext(), "用户协议", s);
            }
        }, 35, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String s = UserInfoManager.getInstance().getAppCnf().getHtmlUrl() +
                        OtherConfig.AppProtocol + "?" + "privacy=1";
                WebViewActivity.start(getContext(), "隐私政策", s);
            }
        }, 42, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5280")), 35, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5280")), 42, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets taps on the ClickableSpan ranges reach their onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);

        this.view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing does not call the listener passed to show; it only saves the flag and
                // closes.
                getContext().getSharedPreferences("_cnf", Context.MODE_PRIVATE).edit().putInt("user_privacy", 1).apply();
                ProtocolDialog.this.dismiss();
            }
        });
        this.view.findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (askAgain) {
                    PrivacyControlDialog.show(v.getContext());
                    askAgain = false;
                    // After 1200 ms the same button is relabelled; the next tap runs the else
                    // branch.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) v).setText("退出");
                        }
                    }, 1200);
                } else {
                    if (agreeListener != null) {
                        agreeListener.onClick(v);
                    }
                    ProtocolDialog.this.dismiss();
                }
            }
        });
    }

    public static void show(Context c, View.OnClickListener listener) {
        new ProtocolDialog(c).show(listener);
    }

    public void show(View.OnClickListener listener) {
        this.agreeListener = listener;
        // Dismisses first so an already showing dialog is hidden before its window is
        // reconfigured; otherwise it has no effect.
        this.dismiss();
        final Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setContentView(this.view);
            // Fixed size of 340 by 400 dp converted to pixels, with decor padding zeroed so the
            // layout fills that area.
            getWindow().setLayout(DisplayUtils.dip2px(getContext(), 340), DisplayUtils.dip2px(getContext(), 400));
            final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setAttributes(lp);
            // Calls the platform's no-argument show, not this overload.
            this.show();
        }
    }

}
