/*
 * Shows a sign-in reward card built from the SignInInfo passed as the "signInInfo" extra, then
 * runs a timed reveal driven by the handler and animator callbacks. onCreate fills the card and
 * posts message 1 after 400 ms, which starts six particle bursts from empty_view. The first tap on
 * btn_get fades the card out; when that fade ends, the icon grows, a looping light spin and a
 * sound start, the whole root becomes tappable to close, and message 2 closes the activity after
 * 3000 ms. onDestroy releases the sound helper and cancels whichever particle systems were
 * created.
 */
package com.evleria.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.plattysoft.leonids.ParticleSystem;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.SignInInfo;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.SoundLightPlayUtils;
import com.evleria.app.utils.StringUtils;

import me.grantland.widget.AutofitTextView;

public class SignInResultDialogActivity extends BaseActivity implements View.OnClickListener {

    private ImageView icon_img;

    private FrameLayout content_fl;

    private AutofitTextView title_tv;

    private FrameLayout light_fl;

    private ImageView light_img;

    private RelativeLayout parent_rl;

    private TextView name_tv;

    private AutofitTextView dec_tv;

    /**
     * Read once in onCreate; every later text and icon comes from it.
     */
    private SignInInfo signInInfo;

    /**
     * Created only when the reveal starts, so it stays null if the user leaves before that;
     * onDestroy checks for this.
     */
    private SoundLightPlayUtils soundLightPlayUtils;


    /**
     * Anchor view that all six particle systems emit from.
     */
    private View empty_view;


    private Button btn_get;


    /**
     * Message 1 starts the particles and message 2 closes the dialog; the isFinishing check drops
     * messages that arrive while the activity is already closing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            if (msg.what == 1) {
                startA();
            } else if (msg.what == 2) {
                finish();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_sign_in_result_dialog);
        // The launching intent must carry extras, and the value under "signInInfo" must be a
        // SignInInfo for the cast to succeed.
        signInInfo = (SignInInfo) getIntent().getExtras().get("signInInfo");
        title_tv = (AutofitTextView) findViewById(R.id.title_tv);
        icon_img = (ImageView) findViewById(R.id.icon_img);
        content_fl = (FrameLayout) findViewById(R.id.content_fl);
        light_img = (ImageView) findViewById(R.id.light_img);
        parent_rl = (RelativeLayout) findViewById(R.id.parent_rl);
        light_fl = (FrameLayout) findViewById(R.id.light_fl);
        btn_get = (Button) findViewById(R.id.btn_get);
        name_tv = (TextView) findViewById(R.id.name_tv);
        empty_view = findViewById(R.id.empty_view);
        dec_tv = (AutofitTextView) findViewById(R.id.dec_tv);
        btn_get.setOnClickListener(this);
        // A non-blank description switches to the taller background and pushes btn_get 47 dp
        // (converted to pixels) up from the bottom so it clears the text; otherwise the
        // description is hidden and the short background is used.
        if (signInInfo != null && !(StringUtils.isBlank(signInInfo.getDec()))) {
            dec_tv.setVisibility(View.VISIBLE);
            dec_tv.setText(signInInfo.getDec());
            content_fl.setBackgroundResource(R.drawable.bg_sign_in_red_height);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btn_get.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtils.dip2px(this, 47);
            btn_get.setLayoutParams(layoutParams);
        } else {
            dec_tv.setVisibility(View.GONE);
            content_fl.setBackgroundResource(R.drawable.bg_sign_in_red);
        }
        title_tv.setText(signInInfo.getResultTitle());
        name_tv.setText(signInInfo.getResultName());
        // Loading through the application context ties the request to the application's lifecycle
        // rather than this activity's.
        Glide.with(DollApplication.getInstance())
                .load(signInInfo.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(icon_img);
        // The 400 ms delay lets the card appear before the particles begin.
        handler.sendEmptyMessageDelayed(1, 400);
    }

    /**
     * Kept as fields only so onDestroy can cancel them; each stays null until startA runs.
     */
    ParticleSystem ps;
    ParticleSystem ps1;
    ParticleSystem ps2;
    ParticleSystem ps3;
    ParticleSystem ps4;
    ParticleSystem ps5;

    /**
     * Each system holds at most 24 particles that live 4000 ms and are emitted 4 per second from
     * empty_view. They get angles 0 to 180 degrees, a constant acceleration at 90 degrees, and a
     * 200 ms fade at the end of their life. The first three use scale 0.4 to 1.2 and the last
     * three 0.7 to 1.3. Only the first rotates at 40 to 100 degrees per second; the others use 90
     * to 180.
     */
    private void startA() {
        ps = new ParticleSystem(this, 24, R.drawable.pic_lihua1, 4000);
        ps.setScaleRange(0.4f, 1.2f);
        ps.setSpeedModuleAndAngleRange(0.07f, 0.16f, 0, 180);
        ps.setRotationSpeedRange(40, 100);
        ps.setAcceleration(0.00013f, 90);
        ps.setFadeOut(200, new AccelerateInterpolator());
        ps.emit(empty_view, 4);


        ps1 = new ParticleSystem(this, 24, R.drawable.pic_lihua2, 4000);
        ps1.setScaleRange(0.4f, 1.2f);
        ps1.setSpeedModuleAndAngleRange(0.07f, 0.16f, 0, 180);
        ps1.setRotationSpeedRange(90, 180);
        ps1.setAcceleration(0.00013f, 90);
        ps1.setFadeOut(200, new AccelerateInterpolator());
        ps1.emit(empty_view, 4);


        ps2 = new ParticleSystem(this, 24, R.drawable.pic_lihua3, 4000);
        ps2.setScaleRange(0.4f, 1.2f);
        ps2.setSpeedModuleAndAngleRange(0.07f, 0.16f, 0, 180);
        ps2.setRotationSpeedRange(90, 180);
        ps2.setAcceleration(0.00013f, 90);
        ps2.setFadeOut(200, new AccelerateInterpolator());

        ps2.emit(empty_view, 4);


        ps3 = new ParticleSystem(this, 24, R.drawable.pic_lihua4, 4000);
        ps3.setScaleRange(0.7f, 1.3f);
        ps3.setSpeedModuleAndAngleRange(0.07f, 0.16f, 0, 180);
        ps3.setRotationSpeedRange(90, 180);
        ps3.setAcceleration(0.00013f, 90);
        ps3.setFadeOut(200, new AccelerateInterpolator());
        ps3.emit(empty_view, 4);


        ps4 = new ParticleSystem(this, 24, R.drawable.pic_lihua5, 4000);
        ps4.setScaleRange(0.7f, 1.3f);
        ps4.setSpeedModuleAndAngleRange(0.07f, 0.16f, 0, 180);
        ps4.setRotationSpeedRange(90, 180);
        ps4.setAcceleration(0.00013f, 90);
        ps4.setFadeOut(200, new AccelerateInterpolator());
        ps4.emit(empty_view, 4);


        ps5 = new ParticleSystem(this, 24, R.drawable.pic_lihua6, 4000);
        ps5.setScaleRange(0.7f, 1.3f);
        ps5.setSpeedModuleAndAngleRange(0.07f, 0.16f, 0, 180);
        ps5.setRotationSpeedRange(90, 180);
        ps5.setAcceleration(0.00013f, 90);
        ps5.setFadeOut(200, new AccelerateInterpolator());


        ps5.emit(empty_view, 4);

    }


    /**
     * Back presses never reach super, so the default back handling never runs. Once light_fl is
     * visible, back closes the dialog and drops the pending auto-close. Before that, back is
     * ignored.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (light_fl.getVisibility() == View.VISIBLE) {
                handler.removeCallbacksAndMessages(null);
                finish();
                return false;
            } else {
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Fades content_fl from 1 to 0 while scaling it to 1.05 over 300 ms. Only onAnimationEnd is
     * used, to chain into the reveal; a cancelled set would not chain.
     */
    private void startGoneAnimation() {
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(content_fl, "alpha", 1, 0);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(content_fl, "scaleX", 1F, 1.05F);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(content_fl, "scaleY", 1F, 1.05F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeOutAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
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


    /**
     * The root click listener is attached only here, so tapping outside cannot close the dialog
     * before the reward is shown.
     */
    private void startCoinLightAnimation() {
        parent_rl.setOnClickListener(this);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(icon_img, "scaleX", 1F, 1.5F);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(icon_img, "scaleY", 1F, 1.5F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(400);
        animatorSet.start();
        light_fl.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.light_animation);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animation.setInterpolator(linearInterpolator);
        // A repeat count of -1 makes the light rotation loop until the activity closes.
        animation.setRepeatCount(-1);
        light_img.startAnimation(animation);
        // Auto-closes the dialog 3000 ms after the reveal unless a tap or back press closes it
        // first.
        handler.sendEmptyMessageDelayed(2, 3000);
        soundLightPlayUtils = new SoundLightPlayUtils(this);
        soundLightPlayUtils.playCoinSound(R.raw.light_voice);
    }


    /**
     * Every close path (auto-close, back, tap) goes through here, so each one gets the same exit
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stand_anim_trans, R.anim.out_bottom_alpha);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundLightPlayUtils != null) {
            soundLightPlayUtils.destroy();
        }
        if (ps != null) ps.cancel();
        if (ps1 != null) ps1.cancel();
        if (ps2 != null) ps2.cancel();
        if (ps3 != null) ps3.cancel();
        if (ps4 != null) ps4.cancel();
        if (ps5 != null) ps5.cancel();
    }

    /**
     * Guards btn_get so repeated taps start the fade-and-reveal sequence only once.
     */
    boolean hasClick = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get) {
            if (!hasClick) {
                hasClick = true;
                startGoneAnimation();
            }
        } else if (v.getId() == R.id.parent_rl) {
            // Pending messages are cleared so the delayed close does not fire a second finish.
            handler.removeCallbacksAndMessages(null);
            finish();
        }
    }
}
