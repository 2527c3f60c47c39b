/*
 * Displays a reward card and plays a reveal sequence when its button is pressed: the card fades
 * out, the icon pulses, a looping light animation and a sound start, and the dialog closes itself
 * three seconds later. Each showDialog call inflates a new view tree through initViewGroup and
 * resets the once-only animation guard. When the reward needs it, a request with code 1146 is sent
 * with the user's stored uid and login key. Its results come back through the HttpMsg callbacks
 * and are reposted to the shared handler, which owns closing the dialog and releasing the sound
 * player.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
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
import com.evleria.app.utils.SoundLightPlayUtils;
import com.evleria.app.utils.StringUtils;

import java.util.HashMap;

import me.grantland.widget.AutofitTextView;

public class RedPackageDialog extends Dialog implements HttpMsg, View.OnClickListener {
    private SoundLightPlayUtils soundLightPlayUtils;
    private ViewGroup mViewGroup = null;
    private AutofitTextView title_tv;
    private Button btn_get;
    private TextView count_tv;
    private TextView dec_tv;
    private RedPackageInfo redPackageInfo;
    private RelativeLayout parent_rl;
    private FrameLayout light_fl;
    private FrameLayout content_fl;
    private ImageView icon_img;
    private ImageView light_img;
    private Activity activity;
    private SignInUpdateListener redPackageUpdateListener;

    /**
     * Views are not built here, so nothing can be shown until showDialog or showDialogFromMyRed
     * runs. Touches outside are ignored, so the reveal cannot be skipped that way.
     */
    public RedPackageDialog(Activity activity, SignInUpdateListener redPackageUpdateListener) {
        super(activity, R.style.MyDialogStyle);
        this.activity = activity;
        this.redPackageUpdateListener = redPackageUpdateListener;
        setCanceledOnTouchOutside(false);
    }

    /**
     * Runs on every show, so each display gets fresh views and discards any animation state left
     * on the previous ones.
     */
    private void initViewGroup() {
        mViewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.include_red_package_dialog, null);
        btn_get = (Button) mViewGroup.findViewById(R.id.btn_get);
        title_tv = (AutofitTextView) mViewGroup.findViewById(R.id.title_tv);
        count_tv = (TextView) mViewGroup.findViewById(R.id.count_tv);
        content_fl = (FrameLayout) mViewGroup.findViewById(R.id.content_fl);
        icon_img = (ImageView) mViewGroup.findViewById(R.id.icon_img);
        dec_tv = (TextView) mViewGroup.findViewById(R.id.dec_tv);
        light_fl = (FrameLayout) mViewGroup.findViewById(R.id.light_fl);
        light_img = (ImageView) mViewGroup.findViewById(R.id.light_img);
        parent_rl = (RelativeLayout) mViewGroup.findViewById(R.id.parent_rl);
        btn_get.setOnClickListener(this);
        hasClick = false;
    }

    public void showDialog(RedPackageInfo redPackageInfo) {
        initViewGroup();
        this.redPackageInfo = redPackageInfo;
        title_tv.setText(redPackageInfo.getTitle());
        // Concatenating an empty string makes setText use the CharSequence overload; an int passed
        // directly would be taken as a string resource id.
        count_tv.setText(redPackageInfo.getAmount() + "");
        // Content is rendered as HTML; blank content leaves the description empty instead of being
        // parsed.
        dec_tv.setText(!StringUtils.isBlank(redPackageInfo.getContent()) ? Html.fromHtml(redPackageInfo.getContent()) : "");
        Window window = getWindow();
        if (window != null) {
            window.setContentView(mViewGroup);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            show();
        }
    }

    /**
     * Gives the same display as showDialog, but the caller's listener replaces this dialog's
     * listener on btn_get. The btn_get branch of onClick and the reward request therefore never
     * run from this entry point; the caller can start the reveal through startGoneAnimation.
     */
    public void showDialogFromMyRed(RedPackageInfo redPackageInfo, View.OnClickListener clickListener) {
        initViewGroup();
        this.redPackageInfo = redPackageInfo;
        title_tv.setText(redPackageInfo.getTitle());
        count_tv.setText(redPackageInfo.getAmount() + "");
        dec_tv.setText(!StringUtils.isBlank(redPackageInfo.getContent()) ? Html.fromHtml(redPackageInfo.getContent()) : "");
        Window window = getWindow();
        if (window != null) {
            window.setContentView(mViewGroup);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            show();
        }
        btn_get.setOnClickListener(clickListener);
    }

    public void startGoneAnimation() {
        // hasClick makes the reveal run at most once per view tree; a second call before the next
        // show returns here.
        if (hasClick) return;
        hasClick = true;
        ObjectAnimator animator_alpha = ObjectAnimator.ofFloat(content_fl, "alpha", 1, 0);
        ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(content_fl, "scaleX", 1, 1.05f);
        ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(content_fl, "scaleY", 1, 1.05f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator_alpha, animator_scaleX, animator_scaleY);
        // All three run together for 300 ms: the card goes from opaque to transparent while
        // growing to 105 percent.
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tap-to-close listener is attached only after the fade. Tapping parent_rl
                // during the fade therefore does nothing, and afterwards it closes the dialog
                // before the timed close.
                parent_rl.setOnClickListener(RedPackageDialog.this);
                startCoinLightAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    private void startCoinLightAnimation() {
        ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(icon_img, "scaleX", 1, 1.5f, 1);
        ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(icon_img, "scaleY", 1, 1.5f, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator_scaleX, animator_scaleY);
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        light_fl.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.light_animation);
        animation.setInterpolator(new LinearInterpolator());
        // The light animation repeats indefinitely, and nothing in this class cancels it.
        animation.setRepeatCount(Animation.INFINITE);
        light_img.startAnimation(animation);
        // close the dialog once the light effect has run for a while
        handler.sendEmptyMessageDelayed(2, 3000);
        // The player is created on first use and reused for later reveals.
        if(soundLightPlayUtils == null) {
            soundLightPlayUtils = new SoundLightPlayUtils(activity);
        }
        soundLightPlayUtils.playCoinSound(R.raw.light_voice);
    }

    private void getRedPackageReward() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // 1146 is the request code given to DollRoomRequest; the endpoint is the configured HTTP
        // API base plus the red-package path.
        DollRoomRequest request = new DollRoomRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_GET_RED_PACKAGE, 1146);
        HashMap<String, Object> params = new HashMap<>();
        // Missing stored values fall back to uid 0 and an empty login key, and the request is
        // still sent.
        params.put("uid", UserinfoShareprefence.getUserInfoLong(activity, "uid", 0L));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(activity, "loginKey", ""));
        params.put("redpacketId", redPackageInfo.getRedId());
        request.requestActions(params, 0, null);
    }


    /**
     * Handles messages on the thread that created the dialog. Only what == 2 acts: it closes the
     * dialog and releases the sound player. Request results and errors (what 100000) are posted
     * here but fall through. Once the activity is finishing only the sound player is released.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checked first so that no dialog is dismissed on a finishing activity, while the
            // sound player is still freed.
            if (activity.isFinishing()) {
                if(soundLightPlayUtils != null) {
                    soundLightPlayUtils.destroy();
                }
                return;
            }
            switch (msg.what) {
                case 2:
                    RedPackageDialog.this.dismiss();
                    if(soundLightPlayUtils != null) {
                        soundLightPlayUtils.destroy();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_get) {
            // Both branches start the same reveal. Only rewards flagged as needing a request also
            // call the server, and that call goes out right after the animation starts, not after
            // it ends.
            if (redPackageInfo.isNeedRequest()) {
                startGoneAnimation();
                getRedPackageReward();
            } else {
                startGoneAnimation();
            }
        } else if (view.getId() == R.id.parent_rl) {
            dismiss();
        }
    }
    boolean hasClick = false;
    @Override
    public void handleResult(Object result, Object arg0, Object arg1, Object arg2, int arg, int arg4, int arg5, int arg6) {
        Message msg = new Message();
        // The request's outcome code becomes msg.what, so only a code of 2 would trigger the
        // handler's close; arg4 and arg5 are carried in arg1 and arg2.
        msg.what = arg;
        msg.obj = result;
        msg.arg1 = arg4;
        msg.arg2 = arg5;
        handler.sendMessage(msg);
    }

    @Override
    public void handleErrorInfo(String msgInfo, String arg1, int code, int arg2, int arg, int arg4) {
        Message msg = new Message();
        // Errors use the fixed what 100000, with the error code in arg1.
        msg.what = 100000;
        msg.obj = msgInfo;
        msg.arg1 = code;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }
}
