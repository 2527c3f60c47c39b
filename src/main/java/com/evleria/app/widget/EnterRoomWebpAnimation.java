/*
 * Shows room-entry banners one at a time: an avatar, two HTML text lines and an animated image
 * loaded through Fresco. Requests that arrive while one banner is showing wait in a FIFO list.
 * When the image is set, the animation starts and a delayed message removes the banner after
 * getWebpTime, and that message then starts the next queued entry. A load failure removes the
 * banner at once and moves on to the next entry without waiting.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.WebpInfo;
import com.evleria.app.utils.CircleTransform;

import java.util.ArrayList;
import java.util.List;

public class EnterRoomWebpAnimation extends LinearLayout {
    private ImageView head_img;
    private TextView name_text_view;
    private TextView bus_text_view;
    private SimpleDraweeView animation_view;
    private int screenWidth;

    /**
     * Entries waiting their turn, taken from the front; filled only while a banner view is
     * attached.
     */
    private List<WebpInfo> webpInfoArrayList = new ArrayList<>();


    public EnterRoomWebpAnimation(Context context) {
        super(context);
    }

    public EnterRoomWebpAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overrides View.clearAnimation to tear down the banner, the queue and the pending removal
     * message, but only while the view is visible.
     */
    @Override
    public void clearAnimation() {
        if (getVisibility() == View.VISIBLE) {
            removeAllViews();
            setVisibility(GONE);
            webpInfoArrayList.clear();
            handler.removeCallbacksAndMessages(null);
        }

    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Entries with no WebpInfo or a display time of 0 are ignored and never queued.
     */
    public void startEnterAnim(final WebpInfo webpInfo) {
        if (webpInfo == null || webpInfo.getWebpTime() == 0) {
            return;
        }
        // An attached child means a banner is still up, so the entry is queued and started later
        // by the handler or the failure path.
        if (getChildCount() > 0) {
            webpInfoArrayList.add(webpInfo);
            return;
        }
        setVisibility(VISIBLE);
        View view = View.inflate(getContext(), R.layout.include_room_enter_webp_anim, null);

        head_img = (ImageView) view.findViewById(R.id.head_img);
        name_text_view = (TextView) view.findViewById(R.id.name_text_view);
        bus_text_view = (TextView) view.findViewById(R.id.bus_text_view);
        animation_view = (SimpleDraweeView) view.findViewById(R.id.animation_view);

        name_text_view.setText(Html.fromHtml(webpInfo.getNameContent()));
        bus_text_view.setText(Html.fromHtml(webpInfo.getBusContent()));
        Glide.with(DollApplication.getInstance())
                .load(webpInfo.getHead())
                .transform(new CircleTransform(DollApplication.getInstance()))
                .placeholder(R.drawable.pic_avatar_round)
                .into(head_img);
        // The animation area is full width by half width, e.g. 1080 gives 1080x540; setScreenWidth
        // must be called first or the area is 0x0.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(screenWidth, screenWidth / 2);
        animation_view.setLayoutParams(layoutParams);
        animation_view.setVisibility(View.VISIBLE);

        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(
                    String id,
                    ImageInfo imageInfo,
                    Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if (anim != null) {
                    anim.start();
                }
                // The banner stays up for getWebpTime from when the image (animated or still) is
                // set. The what=1 message then removes it.
                handler.sendEmptyMessageDelayed(1, webpInfo.getWebpTime());
            }

            // On failure the banner is dropped at once with no delay, and the next queued entry
            // starts straight away.
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                removeAllViews();
                setVisibility(GONE);
                if (webpInfoArrayList.size() > 0) {
                    startEnterAnim(webpInfoArrayList.remove(0));
                }
            }
        };


        Uri uri = Uri.parse(webpInfo.getWebpUrl());
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(controllerListener)
                .build();
        animation_view.setController(controller);
        addView(view);

    }

    /**
     * Created at construction, so it runs on the constructing thread's looper. Message 1 removes
     * the current banner and, if any entries are queued, starts the oldest one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                removeAllViews();
                setVisibility(GONE);
                if (webpInfoArrayList.size() > 0) {
                    startEnterAnim(webpInfoArrayList.remove(0));
                }
            }

        }
    };

    /**
     * Unlike clearAnimation, it runs regardless of visibility and does not hide the view; it only
     * cancels pending messages, empties the queue and removes the children.
     */
    public void clear() {
        try {
            handler.removeCallbacksAndMessages(null);
            webpInfoArrayList.clear();
            removeAllViews();
        } catch (Exception e) {

        }


    }
}
