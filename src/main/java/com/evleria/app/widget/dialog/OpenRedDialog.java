/*
 * Shows a non-dismissable red packet dialog with the sender's avatar and name, the received amount
 * and a description. The click handler for the get button is supplied by the caller.
 */
package com.evleria.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.InviteRedPacket;
import com.evleria.app.utils.CircleTransform;

public class OpenRedDialog extends Dialog {
    private ImageView userPhoto;
    private TextView userName;
    private TextView money;
    private TextView moneyType;
    private TextView explainTv;
    private TextView descTv;
    private Button btn_get;
    public OpenRedDialog(Activity activity) {
        super(activity, R.style.MyDialogStyle);
    }

    /**
     * Binds the views once, when the dialog is first created. Touches outside the dialog are
     * ignored, so it closes only through the caller's handling.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.open_red_dialog);
        userPhoto=findViewById(R.id.userPhoto);
        userName=findViewById(R.id.userName);
        money=findViewById(R.id.money);
        moneyType=findViewById(R.id.moneyType);
        explainTv=findViewById(R.id.explainTv);
        btn_get=findViewById(R.id.btn_get);
        descTv=findViewById(R.id.descTv);
        this.setCanceledOnTouchOutside(false);
    }
    public void showDialog(double actual_received_anmount, int type, String title, InviteRedPacket redpacketEntity, View.OnClickListener onClickListener){
        // Calls show() first, so that onCreate runs and binds the views before they are filled in
        // below.
        show();
        Glide.with(DollApplication.getInstance())
                .load(redpacketEntity.getHead())
                .transform(new CircleTransform(DollApplication.getInstance()))
                .placeholder(R.drawable.pic_avatar_round)
                .into(userPhoto);
        userName.setText(redpacketEntity.getName());
        // Type 1 shows the amount with decimals and the unit 元. Type 2 truncates it to a whole
        // number with the unit 币, so 12.9 becomes 12. Any other type leaves the amount fields as
        // they were.
        if (type==1){//rmb
            money.setText(actual_received_anmount+"");
            moneyType.setText("元");
            explainTv.setText("(可提现)");
        }else if (type==2){
            money.setText((int)actual_received_anmount+"");
            moneyType.setText("币");
            explainTv.setText("(大吉大利)");
        }
        descTv.setText(title);
        btn_get.setOnClickListener(onClickListener);
    }
}
