/*
 * Shows a room red packet whose amount is drawn digit by digit in scrolling number views, and lets
 * the user claim it, share it or ask the server for a doubled amount. showDialog inflates a fresh
 * layout and sets the starting digits. update later sets only the target digits, so the views
 * scroll to the new amount. Every request goes through getRedPackageReward, and its callbacks
 * handleResult and handleErrorInfo repost the reply to the handler, so replies are handled on the
 * thread that built the dialog. startGoneAnimation hides the buttons, plays the light and coin
 * effect and sound, and schedules the close. The flags hasClick and loading keep that sequence,
 * and the doubling request, from running twice at once.
 */
package com.evleria.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.app.SignInUpdateListener;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.RedPackageInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.DollRoomRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.share.LoadShareInfoUtil;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.SoundLightPlayUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.ScrollNumberView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房间红包翻倍dialog
 *
 */
public class RedPackageRoomDoubleDialog extends Dialog implements HttpMsg, View.OnClickListener {
    /**
     * Root of the inflated layout; initViewGroup replaces it on each showDialog call, so every
     * view field below points into the latest layout.
     */
    ViewGroup mViewGroup=null;
    private Activity activity;
    private Button btn_get;
    private TextView title_tv;
    /**
     * Digit views for the amount: tsShi holds the leading digit and is shown only for four-digit
     * amounts, and dot is switched into decimal-point mode in initViewGroup.
     */
    private ScrollNumberView tsShi;
    private ScrollNumberView tsOne;
    private ScrollNumberView dot;
    private ScrollNumberView tsTwo;
    private ScrollNumberView tsThree;
    private RedPackageInfo redPackageInfo;
    private LinearLayout operation_ll;
    private LinearLayout double_btn_ll;
    private Button btn_get_right_now;
    private Button btn_share;
    /**
     * Set by startGoneAnimation so the closing sequence and its delayed close run once per
     * showing; initViewGroup clears it.
     */
    boolean hasClick =false;

    private FrameLayout content_fl;
    private FrameLayout light_fl;
    private ImageView icon_img;
    private TextView dec_tv;
    private ImageView light_img;
    private RelativeLayout parent_rl;

    /**
     * Digits of the amount given to showDialog and, in the next list, of the amount passed to
     * update, with the decimal point removed.
     */
    private List<Integer> numList=new ArrayList<>();
    private List<Integer> lastnumList=new ArrayList<>();
    private int time=1000;
    private SoundLightPlayUtils soundLightPlayUtils;
    /**
     * True while the doubling request (what 1150) is in flight; the 1150 reply or its error clears
     * it, and it also blocks btn_get_right_now.
     */
    private boolean loading;
    private ShareDialog shareDialog;
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A finished activity or a closed dialog drops every pending message, including the
            // delayed close, so no view is touched after dismissal; the sound player is released.
            if(activity.isFinishing() ||!isShowing()) {
                handler.removeCallbacksAndMessages(null);
                if(soundLightPlayUtils!=null){
                    soundLightPlayUtils.destroy();
                }
                return;
            }
            switch (msg.what){
                // Reply to queryRedPackageRewardDouble.
                case 1150:
                    loading=false;
                    if(msg.obj!=null && msg.obj instanceof RedPackageInfo){
                        RedPackageInfo redPackageInfo=(RedPackageInfo) msg.obj;
                        // The extra amount is the new amount minus the one still held in the
                        // field, so it must be read before update replaces that field. Example:
                        // old 1.00, new 2.00 and stored redPacketAmt 3.00 give 4.0, saved as
                        // "4.0". A drop below the old amount adds nothing.
                        double money=redPackageInfo.getAmount()-RedPackageRoomDoubleDialog.this.redPackageInfo.getAmount();
                        if(money<0){
                            money=0;
                        }
                        money += UserinfoShareprefence.getUserInfoDouble(DollApplication.getInstance(),
                                "redPacketAmt");
                        UserinfoShareprefence.saveUserInfoString(DollApplication.getInstance(),
                                "redPacketAmt",money+"");
                        update(redPackageInfo);
                    }else{
                        DollApplication.getInstance().showToast("暴击失败");
                        startGoneAnimation();
                    }
                    break;
                // Delayed close posted by startCoinLightAnimation 3000 ms after the effect starts.
                case 2:
                    dismiss();
                    if(soundLightPlayUtils!=null){
                        soundLightPlayUtils.destroy();
                    }
                    break;
                // Error replies carry the failed request's code in arg2, and only a failed
                // doubling request (1150) gets a reaction here. Errors from the claim request
                // (1146) fall through with no visible change.
                case 100000:
                    if(msg.arg2==1150){
                        loading=false;
                        DollApplication.getInstance().showToast("暴击失败");
                        startGoneAnimation();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private SignInUpdateListener redPackageUpdateListener;

    /**
     * Starts loading share texts for "super_bus_repacket" at once; when the callback arrives it
     * overwrites the default share fields at the end of the class, which are used until then.
     */
    public RedPackageRoomDoubleDialog(Activity activity,SignInUpdateListener redPackageUpdateListener) {
        super(activity, R.style.MyDialogStyle);
        this.activity=activity;
        this.redPackageUpdateListener=redPackageUpdateListener;
        setCanceledOnTouchOutside(false);
        LoadShareInfoUtil share=new LoadShareInfoUtil(new LoadShareInfoUtil.ShareInfoInterface() {
            @Override
            public void shareInfo(int code, String msg, String share_title, String share_content, String share_link, String share_image) {
                RedPackageRoomDoubleDialog.this.share_title=share_title;
                RedPackageRoomDoubleDialog.this.share_content=share_content;
                RedPackageRoomDoubleDialog.this.share_link=share_link;
                RedPackageRoomDoubleDialog.this.share_image=share_image;
            }
        });
        share.getData(UserinfoShareprefence.getUserInfoLong(activity,"uid",0l),"super_bus_repacket");
    }

    /**
     * Builds a fresh view tree and resets both flags, so each showDialog starts with the buttons
     * visible and no request marked as pending.
     */
    private void initViewGroup() {
        mViewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(
                R.layout.include_red_package_room_double_dialog, null);
        btn_get = (Button) mViewGroup.findViewById(R.id.btn_get);
        title_tv = (TextView) mViewGroup.findViewById(R.id.title_tv);
        tsShi = (ScrollNumberView) mViewGroup.findViewById(R.id.tsShi);
        tsOne = (ScrollNumberView) mViewGroup.findViewById(R.id.tsOne);
        dot = (ScrollNumberView) mViewGroup.findViewById(R.id.dot);
        dot.setDot(true);
        tsTwo = (ScrollNumberView) mViewGroup.findViewById(R.id.tsTwo);
        tsThree = (ScrollNumberView) mViewGroup.findViewById(R.id.tsThree);
        operation_ll = (LinearLayout) mViewGroup.findViewById(R.id.operation_ll);
        double_btn_ll = (LinearLayout) mViewGroup.findViewById(R.id.double_btn_ll);
        btn_get_right_now = (Button) mViewGroup.findViewById(R.id.btn_get_right_now);
        btn_share = (Button) mViewGroup.findViewById(R.id.btn_share);

        content_fl = (FrameLayout) mViewGroup.findViewById(R.id.content_fl);
        icon_img = (ImageView) mViewGroup.findViewById(R.id.icon_img);
        dec_tv = (TextView) mViewGroup.findViewById(R.id.dec_tv);
        light_fl = (FrameLayout) mViewGroup.findViewById(R.id.light_fl);
        light_img = (ImageView) mViewGroup.findViewById(R.id.light_img);
        parent_rl = (RelativeLayout) mViewGroup.findViewById(R.id.parent_rl);

        btn_get.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_get_right_now.setOnClickListener(this);
        hasClick =false;
        loading=false;
    }

    /**
     * The amount is formatted by CommTool.DecimalFormat and every character except '.' is parsed
     * as a digit. For example, "12.34" gives [1,2,3,4] and shows tsShi, while "2.50" gives [2,5,0]
     * and hides it. Fewer than three digits makes the get calls throw, any other non-digit
     * character makes parseInt throw, and digits after the fourth are not shown.
     */
    public void showDialog(RedPackageInfo redPackageInfo) {
        initViewGroup();
        this.redPackageInfo=redPackageInfo;
        String price=CommTool.DecimalFormat(redPackageInfo.getAmount());
        numList.clear();
        numList.removeAll(numList);
        for(int i=0;i<price.length();i++){
            String number=price.substring(i,i+1);
            if(number.equals(".")){
                continue;
            }
            numList.add(Integer.parseInt(price.substring(i,i+1)));
        }
        // Setting the number and the target to the same digit makes each view show it at once,
        // with no scrolling on first display.
        if(numList.size()>3){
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
        }else{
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
        title_tv.setText(Html.fromHtml(redPackageInfo.getTitle()));
        dec_tv.setText(StringUtils.isBlank(redPackageInfo.getContent())?"":Html.fromHtml(redPackageInfo.getContent()));

        // Without a window the content is never set and the dialog is not shown.
        Window window = this.getWindow();
        if (window != null) {
            window.setContentView(mViewGroup);
            this.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT);

            show();
        }
    }

    /**
     * Sets only target digits, so each view scrolls from its current digit to the new one; the
     * digit extraction and its limits are the same as in showDialog. It then swaps the double and
     * share buttons for btn_get, and tsShi is hidden again if the new amount has three digits.
     */
    public void update(RedPackageInfo redPackageInfo){
        this.redPackageInfo=redPackageInfo;
        String price=CommTool.DecimalFormat(redPackageInfo.getAmount());
        lastnumList.clear();
        lastnumList.removeAll(lastnumList);
        for(int i=0;i<price.length();i++){
            String number=price.substring(i,i+1);
            if(number.equals(".")){
                continue;
            }
            lastnumList.add(Integer.parseInt(price.substring(i,i+1)));
        }
        if(lastnumList.size()>3){
            tsShi.setVisibility(View.VISIBLE);
            tsShi.setTargetNumber(lastnumList.get(0));
            tsOne.setTargetNumber(lastnumList.get(1));
            tsTwo.setTargetNumber(lastnumList.get(2));
            tsThree.setTargetNumber(lastnumList.get(3));

        }else{
            tsShi.setVisibility(View.GONE);
            tsOne.setTargetNumber(lastnumList.get(0));
            tsTwo.setTargetNumber(lastnumList.get(1));
            tsThree.setTargetNumber(lastnumList.get(2));
        }
        double_btn_ll.setVisibility(View.GONE);
        btn_get.setVisibility(View.VISIBLE);
        title_tv.setText(Html.fromHtml(redPackageInfo.getTitle()));
        dec_tv.setText(StringUtils.isBlank(redPackageInfo.getContent())?"":Html.fromHtml(redPackageInfo.getContent()));

    }

    /**
     * Runs once per showing: it clears the content background, fades the operation buttons out
     * over 10 ms, and lets a tap on parent_rl close the dialog before the timed close.
     */
    private void startGoneAnimation() {
        if(hasClick){
            return;
        }
        hasClick =true;
        content_fl.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        //隐藏按钮
        ObjectAnimator tran = ObjectAnimator.ofFloat(operation_ll, "alpha", 1f, 0f);
        tran.setDuration(10);
        tran.start();
        parent_rl.setOnClickListener(this);
        startCoinLightAnimation();
    }

    /**
     * The icon scales 1 to 1.5 and back to 1 over 400 ms. The light keeps rotating until the view
     * goes away. The sound player is created on first use and reused, and each close path destroys
     * it.
     */
    private void startCoinLightAnimation() {
        //红包图标放大效果
        ObjectAnimator xa = ObjectAnimator.ofFloat(icon_img, "scaleX", 1f,1.5f,1f);
        ObjectAnimator ya = ObjectAnimator.ofFloat(icon_img, "scaleY", 1f,1.5f,1f);
        AnimatorSet set=new AnimatorSet();
        set.playTogether(xa,ya);
        set.setDuration(400);
        set.setInterpolator(new LinearInterpolator());
        set.start();

        //背景光芒照亮效果
        light_fl.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.light_animation);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        light_img.startAnimation(anim);

        handler.sendEmptyMessageDelayed(2,3000);
        if(soundLightPlayUtils==null){
            soundLightPlayUtils=new SoundLightPlayUtils(activity);
        }
        soundLightPlayUtils.playCoinSound(R.raw.light_voice);
    }

    /**
     * The URL is the stored AppCnf HTTP base plus uri. The user is identified by the stored uid
     * and loginKey, which default to 0 and "", and the packet by the current redPackageInfo id.
     * The what code comes back with the reply and decides how the handler treats it.
     */
    private void getRedPackageReward(String uri,int what) {
        AppCnf cnfInfo= AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest request = new DollRoomRequest(DollApplication.getInstance(), this, cnfInfo.getHttpApi()+uri, what);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("uid",
                UserinfoShareprefence.getUserInfoLong(activity, "uid", 0l));
        hashMap.put("loginKey",
                UserinfoShareprefence.getUserInfoString(activity, "loginKey", ""));
        hashMap.put("redpacketId", redPackageInfo.getRedId());
        request.requestActions(hashMap, 0, null);
    }

    /**
     * Public entry point for the doubling request; while one is pending, further calls return
     * without sending.
     */
    public void queryRedPackageRewardDouble() {
        if(loading){
            return;
        }
        loading=true;
        getRedPackageReward(IHttpUrl.DOLL_ROOM_REPAIR_SUPER_URL, 1150);
    }

    /**
     * btn_get and btn_get_right_now both start the closing effect and send the claim request
     * (1146), whose reply matches no handler case. btn_get_right_now does nothing while a doubling
     * request is pending.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_get){
            startGoneAnimation();
            getRedPackageReward(IHttpUrl.DOLL_ROOM_GET_RED_PACKAGE, 1146);
        }else if(v.getId()==R.id.parent_rl){
            // Drops the scheduled close, then closes now and releases the sound player; nulling it
            // lets a later effect create a new one.
            handler.removeMessages(2);
            dismiss();
            if(soundLightPlayUtils!=null){
                soundLightPlayUtils.destroy();
                soundLightPlayUtils=null;
            }
        }else if(v.getId()==R.id.btn_get_right_now){
            //加载普通领取
            if(loading)return;
            startGoneAnimation();
            getRedPackageReward(IHttpUrl.DOLL_ROOM_GET_RED_PACKAGE, 1146);
        }else if(v.getId()==R.id.btn_share){
            // The share dialog is created once, marked with source 2, and reused for later taps.
            if(shareDialog==null) {
                shareDialog = new ShareDialog(activity);
                shareDialog.setFromRoom(2);
            }
            shareDialog.showDialog(share_content,share_image,share_link,share_title,title);
        }
    }


    /**
     * Moves the reply onto the handler: value becomes obj, and what selects the handler case.
     */
    @Override
    public void handleResult(Object value, Object value1, Object value2, Object obj, int what, int arg1, int arg2, int arg3) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = value;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }

    /**
     * All errors share what 100000; the failed request's code goes in arg2 and the error code in
     * arg1, so the handler can tell which request failed.
     */
    @Override
    public void handleErrorInfo(String error_msg, String obj, int code, int what, int arg1, int arg2) {
        Message msg = new Message();
        msg.what = 100000;
        msg.obj = error_msg;
        msg.arg1 = code;
        msg.arg2 = what;
        handler.sendMessage(msg);
    }


    /**
     * Default share texts, replaced when the share info loaded in the constructor arrives.
     */
    private String share_content="线上街机，远程操控， 一款让人感兴趣的在线抓娃娃APP";
    private String share_image="http://share.example/picture/app/icon-256.png";
    private String share_link="https://share.example/app/download/app/download.html";
    private String share_title="线上街机App";
    private String title="分享成功后红包金额翻倍！";
}
