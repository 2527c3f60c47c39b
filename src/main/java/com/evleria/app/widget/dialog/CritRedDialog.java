/*
 * Shows an amount as four rolling digit views plus a decimal point, next to the inviter's avatar
 * and name, and switches which buttons are visible between two stages. onCreate inflates the
 * layout and binds the views, and it runs on the first show(), so both showDialog and update call
 * show() before touching any view. showDialog sets each digit's start and target to the same value
 * and shows the first pair of buttons. A later update only moves the targets to a new amount and
 * switches to the single remaining button.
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
import com.evleria.app.utils.CommTool;
import com.evleria.app.widget.ScrollNumberView;

import java.util.ArrayList;
import java.util.List;

public class CritRedDialog extends Dialog {

    private ImageView userPhoto;
    private TextView userName;
    private ScrollNumberView tsShi, tsOne, dot, tsTwo, tsThree;
    private TextView remark;
    private Button btn_now_lingqu, btn_share, btn_lingqu;


    /**
     * Digits of the formatted amount with the decimal point dropped. showDialog fills numList and
     * update fills lastnumList, each clearing its list first so earlier digits never carry over.
     */
    private List<Integer> numList = new ArrayList<Integer>();
    private List<Integer> lastnumList = new ArrayList<Integer>();

    public CritRedDialog(Activity context) {
        super(context, R.style.MyDialogStyle);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.crit_red_dialog);

        userPhoto = (ImageView) findViewById(R.id.userPhoto);
        userName = (TextView) findViewById(R.id.userName);
        tsShi = (ScrollNumberView) findViewById(R.id.tsShi);
        tsOne = (ScrollNumberView) findViewById(R.id.tsOne);
        dot = (ScrollNumberView) findViewById(R.id.dot);
        tsTwo = (ScrollNumberView) findViewById(R.id.tsTwo);
        tsThree = (ScrollNumberView) findViewById(R.id.tsThree);
        btn_now_lingqu = (Button) findViewById(R.id.btn_now_lingqu);
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_lingqu = (Button) findViewById(R.id.btn_lingqu);
        remark = (TextView) findViewById(R.id.remark);

        // The dot view takes no digit from the lists; it is only switched to its decimal-point
        // form here.
        dot.setDot(true);
        // Touches outside the dialog do not dismiss it, so the user has to leave through a button
        // or the back key.
        this.setCanceledOnTouchOutside(false);


    }

    public void showDialog(double amount, String remarkStr, InviteRedPacket inviteRedPacket, View.OnClickListener nowClick, View.OnClickListener shareClick) {

        // Must run first: onCreate binds the view fields during the first show(), and until then
        // they are null.
        show();


        // Loaded through the application context with a circular transform; the round placeholder
        // shows until the image arrives.
        Glide.with(DollApplication.getInstance())
                .load(inviteRedPacket.getHead())
                .transform(new CircleTransform(DollApplication.getInstance()))
                .placeholder(R.drawable.pic_avatar_round)
                .into(userPhoto);

        userName.setText(inviteRedPacket.getName());


        String s = CommTool.DecimalFormat(amount);

        numList.clear();
        numList.removeAll(numList);
        // Every character except '.' is parsed as one digit, so any other non-digit character
        // would make parseInt throw. For a string such as "12.34" the list becomes [1,2,3,4].
        for (int i = 0; i < s.length(); i++) {
            if (!s.substring(i, i + 1).equals(".")) {
                numList.add(Integer.parseInt(s.substring(i, i + 1)));
            }
        }
        // Four or more digits make the extra leading view visible: with [1,2,3,4] the views read
        // 1, 2, 3, 4. Otherwise that view is hidden and zeroed, and the first three digits go to
        // the other three views, so fewer than three digits would make get throw. Digits beyond
        // the fourth are never shown.
        if (numList.size() > 3) {
            tsShi.setVisibility(View.VISIBLE);
            tsShi.setMode(ScrollNumberView.Mode.UP);
            tsShi.setNumber(numList.get(0));
            tsShi.setTargetNumber(numList.get(0));
            tsOne.setMode(ScrollNumberView.Mode.UP);
            tsOne.setNumber(numList.get(1));
            tsOne.setTargetNumber(numList.get(1));
            tsTwo.setMode(ScrollNumberView.Mode.UP);
            tsTwo.setNumber(numList.get(2));
            tsTwo.setTargetNumber(numList.get(2));
            tsThree.setMode(ScrollNumberView.Mode.UP);
            tsThree.setNumber(numList.get(3));
            tsThree.setTargetNumber(numList.get(3));
        } else {
            tsShi.setVisibility(View.GONE);
            tsShi.setMode(ScrollNumberView.Mode.UP);
            tsShi.setNumber(0);
            tsShi.setTargetNumber(0);
            tsOne.setMode(ScrollNumberView.Mode.UP);
            tsOne.setNumber(numList.get(0));
            tsOne.setTargetNumber(numList.get(0));
            tsTwo.setMode(ScrollNumberView.Mode.UP);
            tsTwo.setNumber(numList.get(1));
            tsTwo.setTargetNumber(numList.get(1));
            tsThree.setMode(ScrollNumberView.Mode.UP);
            tsThree.setNumber(numList.get(2));
            tsThree.setTargetNumber(numList.get(2));
        }

        // First stage: the now and share buttons are shown and the third button is hidden; update
        // reverses this.
        btn_now_lingqu.setVisibility(View.VISIBLE);
        btn_share.setVisibility(View.VISIBLE);
        btn_lingqu.setVisibility(View.GONE);

        remark.setText(remarkStr);

        btn_now_lingqu.setOnClickListener(nowClick);
        btn_share.setOnClickListener(shareClick);
    }

    public void update(double amount, String remarkStr, View.OnClickListener lingquClick) {
        // Shows the dialog if needed, so the views exist even when update is called while the
        // dialog is not visible.
        if (!isShowing()) {
            show();
        }
        String s = CommTool.DecimalFormat(amount);

        lastnumList.clear();
        lastnumList.removeAll(lastnumList);
        for (int i = 0; i < s.length(); i++) {
            if (!s.substring(i, i + 1).equals(".")) {
                lastnumList.add(Integer.parseInt(s.substring(i, i + 1)));
            }
        }

        // Only the targets change here. Mode and starting digits stay as the last showDialog set
        // them, so the views move from the old amount toward the new one. The same three-or-four
        // digit split as in showDialog applies.
        if (lastnumList.size() > 3) {
            tsShi.setVisibility(View.VISIBLE);
            tsShi.setTargetNumber(lastnumList.get(0));
            tsOne.setTargetNumber(lastnumList.get(1));
            tsTwo.setTargetNumber(lastnumList.get(2));
            tsThree.setTargetNumber(lastnumList.get(3));
        } else {
            tsShi.setVisibility(View.GONE);
            tsOne.setTargetNumber(lastnumList.get(0));
            tsTwo.setTargetNumber(lastnumList.get(1));
            tsThree.setTargetNumber(lastnumList.get(2));
        }

        btn_lingqu.setOnClickListener(lingquClick);

        btn_now_lingqu.setVisibility(View.GONE);
        btn_share.setVisibility(View.GONE);
        btn_lingqu.setVisibility(View.VISIBLE);

        remark.setText(remarkStr);
    }
}
