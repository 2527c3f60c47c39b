/*
 * Shows a full-width dialog holding one remotely loaded image, and can chain two images: a
 * bus-type image first, then a play-direction image once the first is closed. showDialog records
 * the URL in currentUrl, shows a fixed-size placeholder and starts a Glide bitmap load. The load
 * callback applies its bitmap only if that URL is still current. The dismiss listener compares
 * currentUrl with busTypeUrl to decide whether to reopen with the play-direction URL, so both
 * setters should be called before the first showDialog.
 */
package com.evleria.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.StringUtils;

public class PlayDirectionDialog extends Dialog {

	private ViewGroup mViewGroup = null;
	private ImageView close_img;
	private ImageView play_img;
	private String playDirectionUrl = "";
	private String currentUrl = "";
	private String busTypeUrl = "";
	public PlayDirectionDialog(Activity activity) {
		super(activity, R.style.MyDialogStyle);
		mViewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.include_play_direction_dialog, null);
		play_img = (ImageView) mViewGroup.findViewById(R.id.play_img);
		close_img = (ImageView) mViewGroup.findViewById(R.id.close_img);

		close_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PlayDirectionDialog.this.dismiss();
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// after the bus type image is closed, follow up with the play direction image
				if(!StringUtils.isBlank(busTypeUrl) && currentUrl.equals(busTypeUrl)){
					if(!StringUtils.isBlank(playDirectionUrl)){
						showDialog(playDirectionUrl);
					}
				}
			}
		});

	}
	public String getCurrentUrl(){
		return currentUrl;
	}
	public void setPlayDirectionUrl(String playDirectionUrl){
		this.playDirectionUrl = playDirectionUrl;
	}
	public void setBusTypeUrl(String busTypeUrl){
		this.busTypeUrl = busTypeUrl;
	}
	public void showDialog(final String url){
		currentUrl = url;
		Window window = getWindow();
		if(window !=null){
			window.setContentView(mViewGroup);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			show();
		}
		ViewGroup.LayoutParams layoutParams = play_img.getLayoutParams();
		layoutParams.width = DisplayUtils.dip2px(DollApplication.getInstance(), 300);
		layoutParams.height = DisplayUtils.dip2px(DollApplication.getInstance(), 416);
		play_img.setLayoutParams(layoutParams);
		play_img.setImageResource(R.drawable.img_direct_defalut);

		Glide.with(DollApplication.getInstance()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				// The currentUrl check drops a slower earlier load that finishes after showDialog
				// has switched URLs. Height keeps the bitmap's aspect ratio at a 300 dp width: if
				// dip2px gives 600 px, a 750 by 1000 bitmap gets 600 * 1000 / 750 = 800 px.
				if (resource != null && url.equals(currentUrl)) {
					int width = resource.getWidth();
					ViewGroup.LayoutParams layoutParams = play_img.getLayoutParams();
					layoutParams.width = DisplayUtils.dip2px(DollApplication.getInstance(), 300);
					layoutParams.height = layoutParams.width * resource.getHeight() / width;
					play_img.setLayoutParams(layoutParams);
					play_img.setImageBitmap(resource);
				}
			}
		});

	}


}
