/*
 * Shows an advertisement image in a dialog sized from a given width, loads the picture with Glide
 * and turns a tap on it into an app jump. The constructor inflates and sizes the layout once.
 * showAdvDialog then binds one VersionInfo, sets the view as the window content and shows it, and
 * it can be called again for another advertisement. The close image and a touch outside only
 * dismiss the dialog.
 */
package com.evleria.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.VersionInfo;
import com.evleria.app.utils.GlideRoundTransform;
import com.evleria.app.utils.JumpUtils;

public class AdvDialog extends Dialog{

	private Context context;
	private ImageView adv_img;
	private ViewGroup mViewGroup = null;
	
	public AdvDialog(Context context, int width) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.include_adv_dialog, null);
		adv_img = (ImageView) mViewGroup.findViewById(R.id.adv_img);

		FrameLayout frameLayout = (FrameLayout) mViewGroup.findViewById(R.id.content_fl);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout
				.getLayoutParams();
		// The frame size comes from the passed width in integer arithmetic: 1080 gives a frame 864
		// wide and 1152 tall.
		layoutParams.width = width * 8 / 10;
		layoutParams.height = width * 32 / 30;
		frameLayout.setLayoutParams(layoutParams);
		((ImageView)mViewGroup.findViewById(R.id.close_img)).setOnClickListener(dismissClickListener);
		setCanceledOnTouchOutside(true);
	}

	public void showAdvDialog(final VersionInfo adv){

		// Corners are rounded with radius 16 via GlideRoundTransform, and DiskCacheStrategy.ALL
		// keeps the image in Glide's disk cache.
		Glide.with(DollApplication.getInstance()).load(adv.getBootimgUrl()).transform(new GlideRoundTransform(DollApplication.getInstance(), 16))
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(adv_img);

		adv_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is dismissed first, then it jumps only for a positive target; a
				// target of 0 or less just closes it.
				dismiss();
				if (adv.getTarget() > 0)
					new JumpUtils().jump(adv.getTarget(), adv.getTargetId() + "", adv.getLocationUrl(),
							adv.getLocationName(), adv.getShareCode(),context);
			}
		});
		setCancelable(true);
		getWindow().setContentView(mViewGroup);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}

	android.view.View.OnClickListener dismissClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
