/*
 * Shows a bottom sheet with five share buttons and hands the chosen one off to CommShareActivity.
 * A showDialog call stores the content, image, link and title in fields, fills or hides the
 * heading, lays out the window and shows it. A later click maps the tapped button to a share type
 * from 1 to 5, closes the dialog and starts the activity with the stored values as extras. The
 * fromRed and fromRoom flags persist across calls and are sent with later shares from the same
 * instance.
 */
package com.evleria.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.CommShareActivity;
import com.evleria.app.utils.StringUtils;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private ViewGroup mViewGroup = null;
    private Context context;

    private TextView title_tv;
    private TextView shareWx;
    private TextView sharePyq;
    private TextView shareWeiBo;
    private TextView shareQQ;
    private TextView shareQzone;

    private String share_content;
    private String share_image;
    private String share_link;
    private String share_title;

    private boolean fromRed;   //标记和红包分享有关
    private int fromRoom;   //标记和房间抓娃娃分享有关

    /**
     * Inflates the layout once and keeps its root in mViewGroup; the root is attached to the
     * window only in showDialog, not here.
     */
    public ShareDialog(Context context) {
        super(context, R.style.MyDialogStyle);

        this.context = context;

        LayoutInflater factory = LayoutInflater.from(context);
        mViewGroup = (ViewGroup) factory.inflate(R.layout.include_share_pop,
                null);
        title_tv = (TextView) mViewGroup.findViewById(R.id.title_tv);
        shareWx = (TextView) mViewGroup.findViewById(R.id.shareWx);
        sharePyq = (TextView) mViewGroup.findViewById(R.id.sharePyq);
        shareWeiBo = (TextView) mViewGroup.findViewById(R.id.shareWeiBo);
        shareQQ = (TextView) mViewGroup.findViewById(R.id.shareQQ);
        shareQzone = (TextView) mViewGroup.findViewById(R.id.shareQzone);

        shareWx.setOnClickListener(this);
        sharePyq.setOnClickListener(this);
        shareWeiBo.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareQzone.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
    }

    /**
     * share() forwards this only when it is above zero, so the default 0 or a negative id sends no
     * fromRoom extra.
     */
    public void setFromRoom(int roomId){
        this.fromRoom = roomId;
    }

    /**
     * Leaves fromRed unchanged, so it stays false on a new instance or keeps whatever the
     * six-argument overload last set.
     */
    public void showDialog(String share_content, String share_image, String share_link, String share_title,String title) {

        // A blank title hides the heading row instead of showing an empty line.
        if(!StringUtils.isBlank(title)){
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText(title);
        }else{
            title_tv.setVisibility(View.GONE);
        }
        this.share_content = share_content;
        this.share_image = share_image;
        this.share_link = share_link;
        this.share_title = share_title;
        Window dialogWindow = getWindow();
        dialogWindow.setContentView(mViewGroup);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.AnimationBottom;
        // Clearing the decor view padding together with MATCH_PARENT width lets the sheet reach
        // both screen edges at the bottom.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);

        show();
    }

    /**
     * Same steps as the five-argument overload, but it also records fromRed, which is sent with
     * every later share from this instance.
     */
    public void showDialog(String share_content, String share_image, String share_link, String share_title,String title,boolean fromRed) {
        this.fromRed = fromRed;
        if(!StringUtils.isBlank(title)){
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText(title);
        }else{
            title_tv.setVisibility(View.GONE);
        }
        this.share_content = share_content;
        this.share_image = share_image;
        this.share_link = share_link;
        this.share_title = share_title;
        Window dialogWindow = getWindow();
        dialogWindow.setContentView(mViewGroup);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.AnimationBottom;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);

        show();
    }

    @Override
    public void onClick(View v) {
        // Each button maps to a fixed share type, e.g. tapping shareQQ calls share(4); changing
        // these numbers changes what CommShareActivity receives.
        switch (v.getId()) {
            case R.id.shareWx:
                share(1);
                break;
            case R.id.sharePyq:
                share(2);
                break;
            case R.id.shareWeiBo:
                share(3);
                break;
            case R.id.shareQQ:
                share(4);
                break;
            case R.id.shareQzone:
                share(5);
                break;
            default:
                break;
        }
    }

    private void share(int share_type) {
        // The dialog is dismissed before the activity starts; the share fields are still read
        // afterwards because dismiss leaves them as they are.
        dismiss();
        Intent intent = new Intent(context, CommShareActivity.class);
        intent.putExtra("share_type", share_type);
        intent.putExtra("share_content", share_content);
        intent.putExtra("share_image", share_image);
        intent.putExtra("share_link", share_link);
        intent.putExtra("share_title", share_title);
        intent.putExtra("fromRed",fromRed);
        if(fromRoom>0){
            intent.putExtra("fromRoom", fromRoom);
        }
        context.startActivity(intent);
    }
    
}
