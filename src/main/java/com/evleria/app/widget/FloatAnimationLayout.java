/*
 * Shows queued float messages one at a time: each one slides in from the right, scrolls its text
 * if it is too wide, then slides out to the left. addItem queues a message while a view is on
 * screen, or else calls startDanmuAnim, which inflates a view and waits for Fresco to report its
 * background picture. doAnimator then slides the view in and posts message 4 to mHandler. That
 * starts the background scroll loop, which posts message 3 for each margin step and message 1 when
 * done. Message 1 calls hide, which removes the view and feeds the next queued item back to
 * addItem. Positions and text sizes live in fields shared by whichever item is on screen.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.FloatInfo;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 飘屏动画
 */
public class FloatAnimationLayout extends RelativeLayout {
    private TextView enter_tv;
    private SimpleDraweeView animation_view;
    private View default_background_view;//默认的背景
    HorizontalScrollView horizontalscrollview;
    private View mView;
    LinearLayout.LayoutParams layoutParams;
    private int textViewWidth;//文字显示区域宽度
    private int marginLeft = 0;
    private int screenWidth;//需要屏幕的宽度
    /**
     * Slide distance in pixels, set only by setScreenWidth; until that runs it is 0 and both
     * slides go from 0 to 0, so nothing visibly moves.
     */
    int trans = 0;
    /**
     * Items waiting while one is on screen; addItem appends to the end and hide takes them from
     * the front.
     */
    private List<FloatInfo> floatInfoList = new ArrayList<>();
    private Context context;

    public FloatAnimationLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Counts only waiting items, not the one currently animating.
     */
    public int getSize() {
        return floatInfoList.size();
    }

    public void addItem(FloatInfo floatInfo) {
        // Blank content is dropped, both for new items and for items taken from the queue in hide.
        if (StringUtils.isBlank(floatInfo.getContent())) {
            return;
        }
        // A child is present only between addView in startDanmuAnim and removeView in hide, so
        // this decides whether an item is already showing.
        if (getChildCount() > 0) {
            floatInfoList.add(floatInfo);
        } else {
            startDanmuAnim(floatInfo);
        }
    }

    public FloatAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        // Example: if screenWidth is 1080, 229dp is 687px and 240dp is 720px, then trans = 1080 -
        // (393 / 2) + 720 = 1080 - 196 + 720 = 1604, using integer division.
        trans = screenWidth - (screenWidth - DisplayUtils.dip2px(context, 229)) / 2 + DisplayUtils.dip2px(context, 240);
    }

    public FloatAnimationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Width by which the text overflows the display window; it is negative when the text fits.
     */
    private int ext;//文字偏移的长度
    private int textLength;//文字长度
    /**
     * Volatile because the main thread writes it in clear and starChangeLocation, and the scroll
     * thread reads it on each loop.
     */
    volatile boolean run = false;
    /**
     * Pixels the text moves on each 40ms step; reset to 1dp for every item.
     */
    int speed = 0;

    private void setScroll(View mView) {
        horizontalscrollview = (HorizontalScrollView) mView.findViewById(R.id.horizontal_scrollview);
        //屏蔽滚动事件
        horizontalscrollview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 清除任务
     */
    public void clear() {
        run = false;
        // Drops any pending scroll start, margin update or hide message; the loop itself stops
        // after its current pass once run is false.
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface RoomJumpListener {
        void jump(FloatInfo floatInfo);
    }

    private RoomJumpListener roomJumpListener;

    public void setRoomJumpListener(RoomJumpListener roomJumpListener) {
        this.roomJumpListener = roomJumpListener;
    }

    /**
     * 添加view并开始动画
     */
    public void startDanmuAnim(final FloatInfo floatInfo) {
        // Stays hidden until the Fresco listener below decides which background to show.
        setVisibility(GONE);
        // Inflated with no parent; the addView at the end of this method is what makes
        // getChildCount non-zero.
        mView = inflate(getContext(), R.layout.include_room_float_anim, null);
        setScroll(mView);
        ImageView headView = (ImageView) mView.findViewById(R.id.head_img);
        enter_tv = (TextView) mView.findViewById(R.id.enter_tv);
        animation_view = (SimpleDraweeView) mView.findViewById(R.id.animation_view);
        default_background_view = mView.findViewById(R.id.default_background_view);
        default_background_view.setVisibility(GONE);
        animation_view.setVisibility(VISIBLE);
        // The picture follows its own visibility, so it loads while this layout is still hidden.
        animation_view.setLegacyVisibilityHandlingEnabled(true);
        Glide.with(DollApplication.getInstance()).load(floatInfo.getHead())
                .transform(new CircleTransform(DollApplication.getInstance()))
                .placeholder(R.drawable.pic_avatar_round)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(headView);
        // The 237dp window that ext is measured against in doAnimator.
        textViewWidth = DisplayUtils.dip2px(getContext(), 237);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // These fields still hold the previous item's scroll state, so they must be reset before
        // the new text is laid out.
        marginLeft = 0;
        ext = 0;
        textLength = 0;
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        enter_tv.setGravity(Gravity.CENTER_VERTICAL);
        enter_tv.setLayoutParams(layoutParams);
        if (StringUtils.isBlank(floatInfo.getContent())) {
            enter_tv.setText("");
        } else {
            enter_tv.setText(Html.fromHtml(floatInfo.getContent()));
        }
        run = false;
        speed = DisplayUtils.dip2px(getContext(), 1);
            // The click is wired only for items with a positive target; roomJumpListener is called
            // with no null check, so it must be set before such items arrive.
            if (floatInfo.getTarget() > 0) {
                mView.findViewById(R.id.emp_view).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (floatInfo.getTarget() > 0) {//实现跳转逻辑
                            roomJumpListener.jump(floatInfo);
                        }
                    }
                });
            }else {
                mView.findViewById(R.id.emp_view).setOnClickListener(null);
            }
        // Both the success path and the failure path reveal the layout and start the slide-in; the
        // only difference is whether the yellow default background is shown.
        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>(){
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // A non-null Animatable means the picture is animated; a still picture falls back
                // to the default background, just like a failure.
                if (anim != null) {
                    anim.start();
                    setVisibility(VISIBLE);
                    doAnimator();
                } else {
                    //显示默认背景
                    setVisibility(VISIBLE);
                    default_background_view.setVisibility(VISIBLE);
                    default_background_view.setBackgroundResource(R.drawable.bg_float_yellow);
                    doAnimator();
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                //显示默认背景
                setVisibility(VISIBLE);
                default_background_view.setVisibility(VISIBLE);
                default_background_view.setBackgroundResource(R.drawable.bg_float_yellow);
                doAnimator();
            }
        };
        Uri uri = Uri.parse(floatInfo.getWebpUrl());
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(controllerListener)
                .build();
        animation_view.setController(controller);
        addView(mView);

    }

    /**
     * 将view回归初始化原始位置，延时再移动
     */
    private void doAnimator() {
        // Starting at trans places the view off to the right, and it comes to rest at its layout
        // position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mView, "translationX", trans, 0); //把对象属性translationX对应的数值从trans变换到0
        animator.setDuration(2000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Measured after the slide, once the text has been laid out. Example: text 900px
                // wide in a 711px window gives ext 189.
                textLength = enter_tv.getMeasuredWidth();
                ext = textLength - textViewWidth;
                // Message 4 starts the scroll after a 1.5s pause at rest.
                mHandler.sendEmptyMessageDelayed(4, 1500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * @param mView 将mView往左移出后移除，并显示下一条
     */
    private void hide(final View mView) {
        // Leaves by the same distance it came in, ending off the left edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mView, "translationX", 0, -trans); //把对象属性translationX对应的数值从0变换到-trans
        animator.setDuration(2000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is removed before the next item is taken, so addItem sees no children
                // and starts that item at once.
                removeView(mView);
                if (floatInfoList.size() > 0) {
                    FloatInfo iCorTextMessage = floatInfoList.remove(0);
                    addItem(iCorTextMessage);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }


    /**
     * 开启变换TextView的位置,设置滚动文字状态的步长
     */
    private void starChangeLocation() {
        run = true;
        new Thread() {//开启一个线程，不断改变标志，从而改变textview的位置
            public void run() {
                super.run();
                while (run) {
                    // Example: with ext 189 and speed 3, marginLeft reaches -189 after 63 steps,
                    // about 2.5s.
                    marginLeft = marginLeft - speed;
                    //文字未超出显示宽度时左对齐，不滚动
                    if (ext < 0) {
                        // Short text stays left aligned: one layout update is posted, then the
                        // hide is scheduled 1.5s later.
                        marginLeft = 0;
                        run = false;
                        mHandler.sendEmptyMessage(3);
                        //开启延时，
                        mHandler.sendEmptyMessageDelayed(1, 1500);
                    } else {
                        //移动TextView
                        mHandler.sendEmptyMessage(3);
                        // The loop stops once the text's right end reaches the window edge, and
                        // the hide is scheduled 1.5s later.
                        if (marginLeft <= -ext) {
                            //开启延时，
                            mHandler.sendEmptyMessageDelayed(1, 1500);
                            run = false;
                        }
                    }
                    try {
                        // The 40ms sleep gives about 25 margin updates a second.
                        sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    //线程更改文字变换位置
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 4 starts scrolling, 3 applies the current marginLeft, and 1 slides the view out.
            switch (msg.what) {
                case 1:
                    //动画结束执行消失
                    hide(mView);
                    break;

                case 3:
                    //按当前偏移重新设置TextView的布局
                    layoutParams.setMargins(marginLeft, 0, 0, 0);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    enter_tv.setGravity(Gravity.CENTER_VERTICAL);
                    enter_tv.setLayoutParams(layoutParams);
                    break;
                case 4:
                    starChangeLocation();
                    //滚动弹幕
                    break;
            }
        }


    };

}
