/*
 * Shows a full-screen reward card for a new user and plays a two-stage animation when the reward
 * is taken. showDialog inflates a fresh layout and fills in the title, amount and description.
 * Pressing btn_get fades the card out, then pulses the coin icon and starts a repeating light
 * animation and a coin sound. After that stage the dialog closes itself three seconds later
 * through the handler, or sooner when the user taps the background, and either path releases the
 * sound player.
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
import com.evleria.app.bean.RedPackageInfo;
import com.evleria.app.utils.SoundLightPlayUtils;
import com.evleria.app.utils.StringUtils;

import me.grantland.widget.AutofitTextView;

/**
 * 新用户红包
 */
public class NewUserRedPackageDialog extends Dialog implements View.OnClickListener {

	private ViewGroup mViewGroup=null;
	private Button btn_get;
	private Activity activity;
	private AutofitTextView title_tv;
	private AutofitTextView count_tv;
	private FrameLayout content_fl;
	private FrameLayout icon_fl;
	private TextView dec_tv;

	private FrameLayout light_fl;
	private ImageView light_img;
	private RelativeLayout parent_rl;
	private SoundLightPlayUtils soundLightPlayUtils;

	/**
	 * Message 2 is the delayed auto-close posted by startCoinLightAnimation; if the activity is
	 * already finishing, only the sound player is released and the dialog is left as it is.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activity.isFinishing()) {
				if(soundLightPlayUtils!=null){
					soundLightPlayUtils.destroy();
				}
				return;
			}

			switch (msg.what) {
				case 2: {
					dismiss();
					if(soundLightPlayUtils!=null){
						soundLightPlayUtils.destroy();
						soundLightPlayUtils=null;
					}
				}
			}
		}
	};
	/**
	 * Guards startGoneAnimation so repeated taps on btn_get run the fade only once per shown
	 * layout; initViewGroup resets it for the next showing.
	 */
	private boolean hasClick=false;

	public NewUserRedPackageDialog(Activity activity) {
		super(activity, R.style.MyDialogStyle);
		this.activity=activity;
		// Outside taps do nothing, so the card closes only through the auto-close message or a
		// background tap after the reward is taken.
		setCanceledOnTouchOutside(false);
	}

	private void initViewGroup(){
		// A new view tree is inflated on every showDialog call, so alpha, scale and visibility
		// changed by an earlier showing do not carry over.
		mViewGroup = (ViewGroup) LayoutInflater.from(activity)
				.inflate(R.layout.include_new_user_red_package_dialog, null);
		btn_get= (Button) mViewGroup.findViewById(R.id.btn_get);
		title_tv = (AutofitTextView) mViewGroup.findViewById(R.id.title_tv);
		count_tv = (AutofitTextView) mViewGroup.findViewById(R.id.count_tv);
		content_fl = (FrameLayout) mViewGroup.findViewById(R.id.content_fl);
		icon_fl = (FrameLayout) mViewGroup.findViewById(R.id.icon_fl);
		dec_tv = (TextView) mViewGroup.findViewById(R.id.dec_tv);
		light_fl = (FrameLayout) mViewGroup.findViewById(R.id.light_fl);
		light_img = (ImageView) mViewGroup.findViewById(R.id.light_img);
		parent_rl = (RelativeLayout) mViewGroup.findViewById(R.id.parent_rl);
		btn_get.setOnClickListener(this);
		hasClick=false;
	}

	public void showDialog(RedPackageInfo redPackageInfo){
		initViewGroup();
		title_tv.setText(redPackageInfo.getTitle());
		count_tv.setText(redPackageInfo.getAmount()+"");
		// A blank content leaves the description empty instead of passing it to Html.fromHtml.
		dec_tv.setText(StringUtils.isBlank(redPackageInfo.getContent())?"":Html.fromHtml(redPackageInfo.getContent()));
		Window window = getWindow();
		// Without a window, the views are filled but nothing is shown.
		if (window != null) {
			window.setContentView(mViewGroup);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			this.show();
		}
	}

	public void startGoneAnimation(){
		if(hasClick){
			return;
		}
		hasClick=true;
		//want to change alpha
		ObjectAnimator anim = ObjectAnimator.ofFloat(content_fl,"alpha",1, 0);
		ObjectAnimator animScaleX = ObjectAnimator.ofFloat(content_fl,"scaleX",1	,1.05f);
		ObjectAnimator animScaleY = ObjectAnimator.ofFloat(content_fl, "scaleY",1	,1.05f);
		//Combine animations in a set.
		AnimatorSet set = new AnimatorSet();
		//Specify that the animations should play simultaneously
		set.playTogether(anim,animScaleX, animScaleY);
		set.setDuration(300);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The background becomes tappable only after the fade ends, so an early tap cannot
				// close the dialog mid-animation.
				parent_rl.setOnClickListener(NewUserRedPackageDialog.this);
				startCoinLightAnimation();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		set.start();
	}
	private void startCoinLightAnimation(){
		// The coin grows to 1.5 times its size and back again within 400 ms at constant speed.
		ObjectAnimator animScaleX = ObjectAnimator.ofFloat(icon_fl,"scaleX", 1	,1.5f,1f);
		ObjectAnimator animScaleY = ObjectAnimator.ofFloat(icon_fl, "scaleY",1	,1.5f,1f);
		//Combine animations in a set.
		AnimatorSet set = new AnimatorSet();
		//Specify that the animations should play simultaneously
		set.playTogether(animScaleX, animScaleY);
		set.setDuration(400);
		set.setInterpolator(new LinearInterpolator());
		set.start();
		// The light layer is made visible here, at the same moment its animation starts.
		light_fl.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.light_animation);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		animation.setRepeatCount(Animation.INFINITE);// 设置循环
		light_img.startAnimation(animation);
		// Closes the dialog after 3000 ms unless a background tap removes this message first.
		handler.sendEmptyMessageDelayed(2,3000);
		// A new player is created on each reward; any earlier one is destroyed first.
		if(soundLightPlayUtils!=null){
			soundLightPlayUtils.destroy();
		}
		soundLightPlayUtils = new SoundLightPlayUtils(activity);
		soundLightPlayUtils.playCoinSound(R.raw.light_voice);
	}
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.btn_get){
			startGoneAnimation();
		}else if(view.getId()==R.id.parent_rl){
			// Removing the pending message stops the handler from dismissing a second time and
			// destroying a player that is already released.
			handler.removeMessages(2);
			dismiss();
			if(soundLightPlayUtils!=null){
				soundLightPlayUtils.destroy();
				soundLightPlayUtils=null;
			}
		}
	}
}
