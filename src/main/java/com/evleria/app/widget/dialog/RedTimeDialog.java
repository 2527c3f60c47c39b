/*
 * Shows a cash red packet in one of two layouts: showTimeDialog adds a live countdown of the time
 * left to claim, and showDialog shows a fixed remark instead. Both call show() first, because the
 * views are bound in onCreate, which runs on the first show. A MyCount timer redraws the countdown
 * every 100 ms and closes the dialog when time runs out; the dismiss and cancel listeners stop it
 * so it never outlives the dialog.
 */
package com.evleria.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.bean.InviteTimeRedInfo;
import com.evleria.app.utils.TimeUtils;

public class RedTimeDialog extends Dialog {
    private TextView title;
    private TextView price;
    private TextView money;
    private TextView content;
    private TextView moneyTime;
    private TextView remark;
    private Button btn_lingqu;
    /**
     * At most one countdown at a time: showTimeDialog cancels any earlier one, and dismissal or
     * cancel clears it.
     */
    private CountDownTimer mycount;

    public RedTimeDialog(Activity activity) {
        super(activity, R.style.MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_time_dialog);
        title = (TextView) findViewById(R.id.title);
        price = (TextView) findViewById(R.id.price);
        money = (TextView) findViewById(R.id.money);
        content = (TextView) findViewById(R.id.content);
        moneyTime = (TextView) findViewById(R.id.moneyTime);
        remark = (TextView) findViewById(R.id.remark);
        btn_lingqu = (Button) findViewById(R.id.btn_lingqu);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mycount != null) {
                    mycount.cancel();
                    mycount = null;
                }
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mycount != null) {
                    mycount.cancel();
                    mycount = null;
                }
            }
        });

    }

    /**
     * The remaining time is in milliseconds. The first text shows whole seconds, and later ticks
     * add a tenths digit.
     */
    public void showTimeDialog(InviteTimeRedInfo inviteTimeRedInfo, View.OnClickListener onClickListener) {
        show();
        content.setVisibility(View.VISIBLE);
        moneyTime.setVisibility(View.VISIBLE);
        remark.setVisibility(View.GONE);
        title.setText(inviteTimeRedInfo.getTitle());
        price.setText("现金");
        money.setText(inviteTimeRedInfo.getAmount()+"");
        content.setText(Html.fromHtml(inviteTimeRedInfo.getContent()));
        moneyTime.setText(Html.fromHtml("待领现金有限期仅剩 " + " <font color='#FFF79C'>" + TimeUtils.showTimeGift((int) (inviteTimeRedInfo.getRemainingTime() / 1000)) + "</font>"));
        // Stops an earlier countdown so two timers never write to moneyTime.
        if (mycount != null) {
            mycount.cancel();
            mycount = null;
        }
        mycount = new MyCount(inviteTimeRedInfo.getRemainingTime(), 100);
        mycount.start();
        btn_lingqu.setOnClickListener(onClickListener);
    }

    public void showDialog(InviteTimeRedInfo inviteTimeRedInfo,  View.OnClickListener onClickListener) {
        show();
        content.setVisibility(View.GONE);
        moneyTime.setVisibility(View.GONE);
        remark.setVisibility(View.VISIBLE);
        title.setText(inviteTimeRedInfo.getTitle());
        price.setText("最高");
        money.setText(inviteTimeRedInfo.getAmount()+"");
        remark.setText(Html.fromHtml(inviteTimeRedInfo.getContent()));
        btn_lingqu.setOnClickListener(onClickListener);
    }


    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String time = TimeUtils.showTimeGift((int) (millisUntilFinished / 1000));
            long h = Long.parseLong(time.split(":")[0]);
            long min = Long.parseLong(time.split(":")[1]);
            long s = Long.parseLong(time.split(":")[2]);
            long total = h * 60 * 60 * 1000 + min * 60 * 1000 + s * 1000;
            moneyTime.setText(Html.fromHtml("待领现金有限期仅剩 " + " <font color='#FFF79C'>" + time + "." + ((millisUntilFinished - total) / 100) + "</font>"));
        }

        @Override
        public void onFinish() {
            // Dismissing fires the dismiss listener, which clears the timer field.
            dismiss();
        }
    }

}
