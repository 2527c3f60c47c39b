/*
 * Shows a twelve-cell sign-in board, sends the sign-in request, then plays a spinning highlight
 * that lands on the rewarded cell before opening SignInResultDialogActivity. A tap on sign_in_img
 * sends operation code 1161. handleResult and handleErrorInfo pass replies to the handler, which
 * updates stored coins or red packet amount, notifies the listener and calls startGame. startGame
 * runs a thread that sleeps and posts one step at a time to the view. Handler message 1 switches
 * to slowing toward index, and message 2 opens the result screen. Closing or pressing back
 * mid-spin jumps straight to the result.
 */
package com.evleria.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.SignInResultDialogActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.app.SignInUpdateListener;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.SignInInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.URLImageParser;
import com.evleria.app.widget.SignInItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class SignInDialog extends Dialog implements View.OnClickListener, HttpMsg {

    private ViewGroup mViewGroup = null;
    private Activity context;
    private AutofitTextView sign_in_days_tv;
    private ImageView sign_in_img;
    private ImageView sign_in_done_img;
    /**
     * Replaced by showSignInDialog; the handler searches its first 12 entries for the code in the
     * server reply.
     */
    private List<SignInInfo> signInInfoList = new ArrayList<>();
    private TextView dec_tv;
    private ImageView arrow_operation_img;
    private URLImageParser urlImageParser;
    /**
     * Consecutive sign-in count shown in sign_in_days_tv; it is read from the first entry and
     * raised by one after each sign-in reply.
     */
    private int days;
    /**
     * True while a sign-in request is outstanding, so repeated taps send only one request; both
     * the success and the error branch clear it.
     */
    private boolean loading = false;
    private SignInUpdateListener redPackageUpdateListener;

    /**
     * Reward shown on the result screen, built from the matching cell plus the server's texts; it
     * stays null until a reply matches a cell.
     */
    private SignInInfo signInInfo;

    /**
     * signInItemList is a field initializer, so it already exists here even though it is declared
     * further down. The 12 cells are added in layout order, so list position i is board cell i.
     */
    public SignInDialog(Activity context, SignInUpdateListener redPackageUpdateListener) {
        super(context, R.style.MyDialogStyle);
        this.context = context;

        this.redPackageUpdateListener = redPackageUpdateListener;

        LayoutInflater factory = LayoutInflater.from(context);
        mViewGroup = (ViewGroup) factory.inflate(R.layout.include_sign_in_dialog, null);
        sign_in_days_tv = (AutofitTextView) mViewGroup.findViewById(R.id.sign_in_days_tv);
        ImageView close_img = (ImageView) mViewGroup.findViewById(R.id.close_img);

        SignInItem sign_item1 = (SignInItem) mViewGroup.findViewById(R.id.sign_item1);
        SignInItem sign_item2 = (SignInItem) mViewGroup.findViewById(R.id.sign_item2);
        SignInItem sign_item3 = (SignInItem) mViewGroup.findViewById(R.id.sign_item3);
        SignInItem sign_item4 = (SignInItem) mViewGroup.findViewById(R.id.sign_item4);
        SignInItem sign_item5 = (SignInItem) mViewGroup.findViewById(R.id.sign_item5);
        SignInItem sign_item6 = (SignInItem) mViewGroup.findViewById(R.id.sign_item6);
        SignInItem sign_item7 = (SignInItem) mViewGroup.findViewById(R.id.sign_item7);
        SignInItem sign_item8 = (SignInItem) mViewGroup.findViewById(R.id.sign_item8);
        SignInItem sign_item9 = (SignInItem) mViewGroup.findViewById(R.id.sign_item9);
        SignInItem sign_item10 = (SignInItem) mViewGroup.findViewById(R.id.sign_item10);
        SignInItem sign_item11 = (SignInItem) mViewGroup.findViewById(R.id.sign_item11);
        SignInItem sign_item12 = (SignInItem) mViewGroup.findViewById(R.id.sign_item12);
        signInItemList.add(sign_item1);
        signInItemList.add(sign_item2);
        signInItemList.add(sign_item3);
        signInItemList.add(sign_item4);
        signInItemList.add(sign_item5);
        signInItemList.add(sign_item6);
        signInItemList.add(sign_item7);
        signInItemList.add(sign_item8);
        signInItemList.add(sign_item9);
        signInItemList.add(sign_item10);
        signInItemList.add(sign_item11);
        signInItemList.add(sign_item12);

        sign_in_img = (ImageView) mViewGroup.findViewById(R.id.sign_in_img);
        sign_in_done_img = (ImageView) mViewGroup.findViewById(R.id.sign_in_done_img);
        dec_tv = (TextView) mViewGroup.findViewById(R.id.dec_tv);
        arrow_operation_img = (ImageView) mViewGroup.findViewById(R.id.arrow_operation_img);
        urlImageParser = new URLImageParser(dec_tv, context, DisplayUtils.dip2px(context, 12.0F));


        // Outside touches do not close it, so the user leaves only through close_img or the back
        // key, and both go through judgeClose.
        setCanceledOnTouchOutside(false);
        close_img.setOnClickListener(this);
        arrow_operation_img.setOnClickListener(this);
        sign_in_img.setOnClickListener(this);

        setOnKeyListener(keyListener);
    }

    /**
     * Shows the board as inflated, without filling any cell data.
     */
    public void showSignInDialog() {
        getWindow().setContentView(mViewGroup);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        show();
    }

    /**
     * Reward code read from stored app config under "sign_id"; 0 means none is stored.
     */
    private long signId = 0;

    /**
     * Expects at least 12 entries, one per cell in order; with fewer, the loop throws
     * IndexOutOfBoundsException.
     */
    public void showSignInDialog(List<SignInInfo> infos, boolean hasSignIn) {
        this.signId = AppConfigSharedPreferences.getAppInfoLong(context, "sign_id", 0);
        this.signInInfoList = infos;

        for (int i = 0; i < 12; i++) {
            signInItemList.get(i).setContent(infos.get(i));
        }

        // The day count and the description both come from the first entry only.
        days = infos.get(0).getTimes();
        if (hasSignIn) {
            sign_in_done_img.setVisibility(View.VISIBLE);
            sign_in_img.setVisibility(View.GONE);

            // Searches only when no stop cell is set yet and a code is stored. The loop has no
            // break, so every matching cell is highlighted and the last match becomes stayIndex;
            // e.g. a match at cell 5 sets stayIndex 5, and later calls skip the search.
            if (stayIndex < 1 && signId > 0) {
                // 找到对位要停留的点
                for (int i = 0; i < 12; i++) {
                    if (this.signId == infos.get(i).getCode()) {
                        signInItemList.get(i).setState(true);
                        stayIndex = i;
                    }
                }
            }
        } else {
            // When the user has not signed in yet, the stop cell is reset to 0 so a later call
            // that passes hasSignIn searches again.
            sign_in_done_img.setVisibility(View.GONE);
            sign_in_img.setVisibility(View.VISIBLE);
            stayIndex = 0;
        }
        sign_in_days_tv.setText(days + "");
        // Rendered as HTML with urlImageParser passed as the image getter for img tags.
        dec_tv.setText(Html.fromHtml(infos.get(0).getPlayingDesc(), urlImageParser, null));
        getWindow().setContentView(mViewGroup);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_img:
                // judgeClose may open the result screen first if the spin is still running.
                judgeClose();
                dismiss();
                break;
            case R.id.arrow_operation_img:
                if (dec_tv.getVisibility() == View.VISIBLE) {
                    dec_tv.setVisibility(View.GONE);
                    arrow_operation_img.setImageResource(R.drawable.ic_sign_in_arrow_down);
                } else {
                    dec_tv.setVisibility(View.VISIBLE);
                    arrow_operation_img.setImageResource(R.drawable.ic_sign_in_arrow_up);
                }
                break;
            case R.id.sign_in_img:
                // Ignored while a request is pending or the spin is running, so this dialog cannot
                // send a second sign-in.
                if (loading || isGameRunning()) {
                    return;
                }
                signInOperation();
                break;
            default:
                break;
        }
    }

    private void signInOperation() {
        loading = true;
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // 1161 is passed as the operation code and comes back as msg.what through handleResult,
        // which is how the handler recognises this reply.
        MainRequest req = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.SIGN_IN_OPERATION_URL, 1161);

        HashMap<String, Object> params = new HashMap<>();
        // Defaults of 0 and an empty string are sent when no user is stored.
        params.put("uid", UserinfoShareprefence.getUserInfoLong(context, "uid", 0));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(context, "loginKey", ""));
        req.requestActions(params, 0, null);
    }

    @Override
    public void handleResult(Object obj, Object obj2, Object obj3, Object obj4, int operacode, int page, int totalCount, int target) {
        Message message = new Message();
        message.obj = obj;
        message.arg1 = page;
        message.what = operacode;
        handler.sendMessage(message);
    }

    @Override
    public void handleErrorInfo(String errorInfo, String errorType, int errorCode, int operateCode, int status, int id) {
        Message message = new Message();
        message.obj = errorInfo;
        message.arg1 = operateCode;
        message.arg2 = errorCode;
        // 100000 is kept apart from 1161, 1 and 2, so errors take their own branch and errorInfo
        // is shown as a toast.
        message.what = 100000;
        handler.sendMessage(message);
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the dialog. It handles 1161 for the sign-in reply, 1 to start slowing, 2 to finish the spin
     * and 100000 for errors.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Once the owning activity is finishing, nothing is updated or started.
            if (context == null || context.isFinishing()) {
                return;
            }
            // 签到
            if (msg.what == 1161) {
                loading = false;
                // 更新签到状态
                UserinfoShareprefence.saveUserInfoInt(context, "signinStatus", 1);
                // 普通签到
                if (redPackageUpdateListener != null) {
                    redPackageUpdateListener.updateInfo(1, 0.00D);
                }

                // The reply supplies the code and texts, and the matching cell supplies name,
                // icon, type and count. If no cell matches, signInInfo and index keep their
                // previous values.
                if (msg.obj != null) {
                    SignInInfo newSignInInfo = (SignInInfo) msg.obj;
                    for (int k = 0; k < 12; k++) {
                        SignInInfo currentInfo = signInInfoList.get(k);
                        if (currentInfo.getCode() == newSignInInfo.getCode()) {
                            signInInfo = new SignInInfo();
                            signInInfo.setName(currentInfo.getName());
                            signInInfo.setIcon(currentInfo.getIcon());
                            signInInfo.setType(currentInfo.getType());
                            signInInfo.setCode(currentInfo.getCode());
                            signInInfo.setCount(currentInfo.getCount());
                            signInInfo.setDec(newSignInInfo.getDec());
                            signInInfo.setResultName(newSignInInfo.getResultName());
                            signInInfo.setResultTitle(newSignInInfo.getResultTitle());
                            index = k;
                            break;
                        }
                    }
                    // The red packet total is saved as a string: e.g. a stored 1.5 plus a count of
                    // 0.5 saves "2.0", and the listener gets code 2 with 2.0.
                    if (newSignInInfo.getType() == 1) { // 红包
                        double redPacketAmount = UserinfoShareprefence.getUserInfoDouble(context, "redPacketAmt");
                        redPacketAmount = redPacketAmount + newSignInInfo.getCount();
                        UserinfoShareprefence.saveUserInfoString(context, "redPacketAmt", redPacketAmount + "");
                        if (redPackageUpdateListener != null) {
                            redPackageUpdateListener.updateInfo(2, redPacketAmount);
                        }
                    } else if (newSignInInfo.getType() == 2) { // 金币
                        try {
                            // The count is truncated to int before it is added to the stored coin
                            // total, e.g. 10.9 adds 10.
                            int coinNumber = (int) newSignInInfo.getCount();
                            UserinfoShareprefence.saveUserInfoInt(context, "coin", UserinfoShareprefence.getUserInfoInt(context, "coin", 0) + coinNumber);
                        } catch (Exception e) {
                            System.out.println(CommTool.getErrorStack(e, -1));
                        }
                    }
                    // The spin starts only while the dialog is on screen; if it was already
                    // closed, the reward is saved but no result screen opens.
                    if (isShowing()) {
                        startGame();
                    }
                } else {
                    DollApplication.getInstance().showToast("数据返回错误");
                }
                // These run even when the reply carried no data, so the counter rises by one and
                // the button shows its done state in both cases.
                days = days + 1;
                sign_in_days_tv.setText(days + "");
                sign_in_done_img.setVisibility(View.VISIBLE);
                sign_in_img.setVisibility(View.GONE);


            } else if (msg.what == 1) {
                // Arrives 2 seconds after startGame; from here the spin slows toward index, the
                // cell matched to the reply.
                tryToStop(index);
            } else if (msg.what == 2) {
                // Sent 1 second after the spin stops on stayIndex.
                dismiss();
                Intent intent = new Intent(context, SignInResultDialogActivity.class);
                intent.putExtra("signInInfo", signInInfo);
                context.startActivity(intent);
            } else if (msg.what == 100000) {
                loading = false;
                String errorInfo = (String) msg.obj;
                DollApplication.getInstance().showToast(errorInfo);
            }
        }
    };


    private boolean isGameRunning = false;
    private boolean isTryToStop = false;

    private int index = 0;       //当前选中的

    /**
     * Cell currently lit by the spin; it changes only inside runnables posted to mViewGroup.
     */
    private int currentIndex = 0;
    private int currentTotal = 0;
    /**
     * Number of times the spin has reached stayIndex since slowing began; the spin stops on the
     * second pass.
     */
    private int selectCount = 0;
    private int stayIndex = 0; // 要停留的点
    /**
     * Sleep times in milliseconds between steps: the spin speeds up from 130 down to 40 and slows
     * back to 130 while stopping.
     */
    private final static int MIN_SPEED = 40;
    private final static int DEFAULT_SPEED = 130;
    private int currentSpeed = DEFAULT_SPEED;
    private List<SignInItem> signInItemList = new ArrayList<>();

    /**
     * Back runs judgeClose and returns false, so the normal back handling still cancels the
     * dialog; every other key is reported as handled and does nothing.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                judgeClose();
                return false;
            }
            return true;
        }
    };


    /**
     * Acts only mid-spin with a known reward: it stops the spin and opens the result screen at
     * once, so an early close still shows the prize. The caller dismisses separately.
     */
    private void judgeClose() {
        if (isGameRunning && signInInfo != null) {
            clearAnimation();
            Intent intent = new Intent(context, SignInResultDialogActivity.class);
            intent.putExtra("signInInfo", signInInfo);
            context.startActivity(intent);
        }
    }


    public boolean isGameRunning() {
        return isGameRunning;
    }

    /**
     * Setting isGameRunning false ends the worker loop after its current sleep. Removing all
     * handler messages drops pending messages 1 and 2, so the result screen is not opened a second
     * time. Only the index cell stays lit.
     */
    public void clearAnimation() {
        try {
            isGameRunning = false;
            for (int i = 0; i < 12; i++) {
                signInItemList.get(i).setState(false);
            }
            signInItemList.get(index).setState(true);
            handler.removeCallbacksAndMessages(null);

        } catch (Exception e) {

        }
    }

    /**
     * Resets the spin state and lights cell 0, then schedules message 1 two seconds later, so the
     * spin runs at least that long before slowing.
     */
    public void startGame() {
        isGameRunning = true;
        isTryToStop = false;
        currentSpeed = DEFAULT_SPEED;
        selectCount = 0;
        currentIndex = 0;
        for (int i = 0; i < 12; i++) {
            signInItemList.get(i).setState(false);
        }
        signInItemList.get(0).setState(true);
        handler.sendEmptyMessageDelayed(1, 2000);


        // The worker thread only sleeps; each change to the cells and to currentIndex happens in
        // runnables posted to the view's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isGameRunning) {
                    try {
                        Thread.sleep(getInterruptTime());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mViewGroup.post(new Runnable() {
                        @Override
                        public void run() {
                            final int m = currentIndex;
                            currentIndex++;
                            // Wraps around after the last cell, e.g. from 11 back to 0.
                            if (currentIndex >= signInItemList.size()) {
                                currentIndex = 0;
                            }
                            // Skips drawing once the spin has stopped, so a runnable already
                            // queued cannot move the light off the final cell.
                            if (isGameRunning) {
                                signInItemList.get(m).setState(false);
                                signInItemList.get(currentIndex).setState(true);
                            }
                            // The first arrival at stayIndex after slowing counts as one pass; the
                            // second, exactly 12 steps later, ends the loop and schedules message
                            // 2.
                            if (isTryToStop && stayIndex == currentIndex) {
                                selectCount++;
                                if (selectCount >= 2) {
                                    isGameRunning = false;
                                    handler.sendEmptyMessageDelayed(2, 1000);
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Each call moves the delay by 10 ms: speeding up from 130 gives 120, 110 and so on down to 40
     * after nine steps, then it holds. While stopping it climbs 50, 60 and so on back to 130 and
     * holds there.
     */
    private long getInterruptTime() {
        currentTotal++;
        if (isTryToStop) {
            currentSpeed = currentSpeed + 10;
            if (currentSpeed > DEFAULT_SPEED) {
                currentSpeed = DEFAULT_SPEED;
            }
        } else {
            currentSpeed = currentSpeed - 10;
            if (currentSpeed < MIN_SPEED) {
                currentSpeed = MIN_SPEED;
            }
        }
        return currentSpeed;
    }

    /**
     * Called from message 1 with the reward cell; the parameter shadows the field of the same
     * name.
     */
    public void tryToStop(int index) {
        stayIndex = index;
        isTryToStop = true;
    }
}
