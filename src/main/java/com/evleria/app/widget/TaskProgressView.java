/*
 * Draws a five-stage task progress bar with a reward box above each stage, and passes box taps to
 * the hosting TaskActivity. The host calls setTaskActivity and initBaseValue first. It then calls
 * setCurrentProgress to size the bar and showBoxImageView to redraw the boxes from each box's
 * state. The bar width is piecewise linear: each stage covers one fifth of the track and fills in
 * proportion to where the current value lies between that stage's threshold and the one before.
 * Box taps and the one-time automatic open both end in TaskActivity.boxClick with a zero-based box
 * index.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.me.TaskActivity;
import com.evleria.app.bean.TaskInfo;
import com.evleria.app.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskProgressView extends LinearLayout implements View.OnClickListener {

    private View progress_view;
    private TextView progress_tv1;
    private TextView progress_tv2;
    private TextView progress_tv3;
    private TextView progress_tv4;
    private TextView progress_tv5;
    /**
     * Cast to FrameLayout.LayoutParams, so the bar's parent in the inflated layout must be a
     * FrameLayout; setCurrentProgress changes this one object and applies it again.
     */
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Pixel lengths set in the constructors: maxLength is the whole track, perLength one fifth of
     * it by integer division, and extLength a fixed extra width added in the first four stages.
     */
    private int maxLength, extLength, perLength;
    private int currentValues;

    private ImageView progress_box_img1;
    private ImageView progress_box_img2;
    private ImageView progress_box_img3;
    private ImageView progress_box_img4;
    private ImageView progress_box_img5;

    private List<ImageView> box_img_list = new ArrayList<>();
    private List<ImageView> box_light_img_list = new ArrayList<>();
    private List<ImageView> has_receive_img_list = new ArrayList<>();
    private TaskActivity taskActivity;
    /**
     * Thresholds for the five boxes, set by initBaseValue; setCurrentProgress treats them as
     * strictly increasing and divides by their differences.
     */
    int values1;
    int values2;
    int values3;
    int values4;
    int values5;

    private Context context;

    /**
     * Highest light-box index that has already played a sound; -1 means none yet, so the first lit
     * box always plays.
     */
    private int voicePlayIndex=-1;

    public TaskProgressView(Context context) {
        super(context);
        this.context=context;
        // Example: if dip2px gives 912 and 30 px, perLength is 912 / 5 = 182, so five stages cover
        // 910 px and the last 2 px fill only at values5.
        maxLength = DisplayUtils.dip2px(context, 304f);
        extLength = DisplayUtils.dip2px(context, 10);
        perLength = maxLength / 5;
        init();
    }

    public TaskProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        maxLength = DisplayUtils.dip2px(context, 304f);
        extLength = DisplayUtils.dip2px(context, 10);
        perLength = maxLength / 5;
        init();
    }

    public void setTaskActivity(TaskActivity taskActivity) {
        this.taskActivity = taskActivity;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself, so the layout's children become children of this
        // LinearLayout.
        inflater.inflate(R.layout.include_task_progress_view, this);
        progress_view = findViewById(R.id.progress_view);
        progress_tv1 = findViewById(R.id.progress_tv1);
        progress_tv2 = findViewById(R.id.progress_tv2);
        progress_tv3 = findViewById(R.id.progress_tv3);
        progress_tv4 = findViewById(R.id.progress_tv4);
        progress_tv5 = findViewById(R.id.progress_tv5);
        layoutParams = (FrameLayout.LayoutParams) progress_view.getLayoutParams();

        progress_box_img1 = findViewById(R.id.progress_box_img1);
        progress_box_img2 = findViewById(R.id.progress_box_img2);
        progress_box_img3 = findViewById(R.id.progress_box_img3);
        progress_box_img4 = findViewById(R.id.progress_box_img4);
        progress_box_img5 = findViewById(R.id.progress_box_img5);
        progress_box_img1.setOnClickListener(this);
        progress_box_img2.setOnClickListener(this);
        progress_box_img3.setOnClickListener(this);
        progress_box_img4.setOnClickListener(this);
        progress_box_img5.setOnClickListener(this);
        // The three lists are filled in box order, so index i in each refers to the same box, 0 to
        // 4, as showBoxImageView expects.
        box_img_list.add(progress_box_img1);
        box_img_list.add(progress_box_img2);
        box_img_list.add(progress_box_img3);
        box_img_list.add(progress_box_img4);
        box_img_list.add(progress_box_img5);

        ImageView progress_box_light_img1 = findViewById(R.id.progress_box_light_img1);
        ImageView progress_box_light_img2 = findViewById(R.id.progress_box_light_img2);
        ImageView progress_box_light_img3 = findViewById(R.id.progress_box_light_img3);
        ImageView progress_box_light_img4 = findViewById(R.id.progress_box_light_img4);
        ImageView progress_box_light_img5 = findViewById(R.id.progress_box_light_img5);
        progress_box_light_img1.setOnClickListener(this);
        progress_box_light_img2.setOnClickListener(this);
        progress_box_light_img3.setOnClickListener(this);
        progress_box_light_img4.setOnClickListener(this);
        progress_box_light_img5.setOnClickListener(this);
        box_light_img_list.add(progress_box_light_img1);
        box_light_img_list.add(progress_box_light_img2);
        box_light_img_list.add(progress_box_light_img3);
        box_light_img_list.add(progress_box_light_img4);
        box_light_img_list.add(progress_box_light_img5);

        // Received markers get no click listener; only the box and its light overlay react to
        // taps.
        ImageView progress_has_receive_img1 = findViewById(R.id.progress_has_receive_img1);
        ImageView progress_has_receive_img2 = findViewById(R.id.progress_has_receive_img2);
        ImageView progress_has_receive_img3 = findViewById(R.id.progress_has_receive_img3);
        ImageView progress_has_receive_img4 = findViewById(R.id.progress_has_receive_img4);
        ImageView progress_has_receive_img5 = findViewById(R.id.progress_has_receive_img5);
        has_receive_img_list.add(progress_has_receive_img1);
        has_receive_img_list.add(progress_has_receive_img2);
        has_receive_img_list.add(progress_has_receive_img3);
        has_receive_img_list.add(progress_has_receive_img4);
        has_receive_img_list.add(progress_has_receive_img5);

    }

    /**
     * Stores the five thresholds and shows each as the label under its box; call this before
     * setCurrentProgress, which divides by these values.
     */
    public void initBaseValue(int values1, int values2, int values3, int values4, int values5) {
        this.values1 = values1;
        this.values2 = values2;
        this.values3 = values3;
        this.values4 = values4;
        this.values5 = values5;
        progress_tv1.setText(values1 + "");
        progress_tv2.setText(values2 + "");
        progress_tv3.setText(values3 + "");
        progress_tv4.setText(values4 + "");
        progress_tv5.setText(values5 + "");
    }


    /**
     * Expects at least five entries, one per box in order; boxes 3 and 4 use the box2 drawables
     * and boxes 0 to 2 the box1 ones.
     */
    public void showBoxImageView(List<TaskInfo> boxTaskInfoList) {
        int lightIndex=-1,normalIndex=-1;
        for (int i = 0; i < 5 ; i++) {
            // Each slot is reset first (marker and light hidden, animation stopped), so a repeated
            // call leaves no overlay or animation from the previous states.
            has_receive_img_list.get(i).setVisibility(View.GONE);
            box_light_img_list.get(i).setVisibility(GONE);
            box_light_img_list.get(i).clearAnimation();
            TaskInfo taskInfo = boxTaskInfoList.get(i);
            if (taskInfo.getState()==taskInfo.STATE_OPEN){
                has_receive_img_list.get(i).setVisibility(View.VISIBLE);
                box_img_list.get(i).setImageResource(i>=3?R.drawable.ic_box2_small_unable:R.drawable.ic_box1_small_unable);
            }else if (taskInfo.getState()==taskInfo.STATE_LIGHT){
                box_img_list.get(i).setImageResource(i>=3?R.drawable.ic_box2_small:R.drawable.ic_box1_small);
                box_light_img_list.get(i).setVisibility(VISIBLE);
                Animation lightAnimation = AnimationUtils.loadAnimation(context, R.anim.light_animation);
                lightAnimation.setInterpolator(new LinearInterpolator());//不停顿
                lightAnimation.setRepeatCount(Animation.INFINITE);//重复
                box_light_img_list.get(i).startAnimation(lightAnimation);
                // The loop runs upward, so lightIndex and normalIndex end as the highest index
                // found in that state.
                lightIndex=i;
            }else if (taskInfo.getState()==taskInfo.STATE_NORMAL){
                box_img_list.get(i).setImageResource(i>=3?R.drawable.ic_box2_small:R.drawable.ic_box1_small);
                normalIndex=i;
            }else if (taskInfo.getState()==taskInfo.STATE_UN){
                box_img_list.get(i).setImageResource(i>=3?R.drawable.ic_box2_small_unable:R.drawable.ic_box1_small_unable);
            }
        }
        // A sound plays only when a box further along lights up than any before. Example: lit box
        // 1 plays and stores 1; a later call with box 1 still lit stays silent; lit box 3 plays
        // again.
        if (lightIndex>voicePlayIndex){
            voicePlayIndex=lightIndex;
            taskActivity.playSound();
        }
        // One-time step on the host's first refresh: clears the flag, opens the highest normal box
        // if there is one, then calls initShare whether or not a box was opened; taskActivity must
        // already be set.
        if (taskActivity.isFirst) {
            taskActivity.isFirst = false;
            if (normalIndex>-1){
                taskActivity.boxClick(box_img_list.get(normalIndex),normalIndex);
            }
                taskActivity.initShare();
        }
    }

    /**
     * Maps the value to a bar width. Example with perLength 182, extLength 30, values1 10, values2
     * 20 and value 15: the second branch gives 182 + 182 * 5 / 10 + 30 = 303 px.
     */
    public void setCurrentProgress(int values) {
        currentValues = values;
        // Any exception from the arithmetic, such as an ArithmeticException from a zero divisor,
        // is caught here and the bar keeps its previous width.
        try {
            // Zero hides the bar instead of drawing the extLength stub.
            if (values == 0) {
                progress_view.setVisibility(GONE);
            }else {
                progress_view.setVisibility(VISIBLE);
                if (currentValues <= values1) {
                    layoutParams.width = perLength * currentValues / values1 + extLength;
                    progress_view.setLayoutParams(layoutParams);
                }else if (currentValues <= values2) {
                    layoutParams.width = perLength + perLength * (currentValues - values1) / (values2 - values1) + extLength;
                    progress_view.setLayoutParams(layoutParams);
                }else if (currentValues <= values3) {
                    layoutParams.width = perLength * 2 + perLength * (currentValues - values2) / (values3 - values2) + extLength;
                    progress_view.setLayoutParams(layoutParams);
                }
                else if (currentValues <= values4) {
                    layoutParams.width = perLength * 3 + perLength * (currentValues - values3) / (values4 - values3) + extLength;
                    progress_view.setLayoutParams(layoutParams);
                }
                else if (currentValues < values5) {
                    layoutParams.width = perLength * 4 + perLength * (currentValues - values4) / (values5 - values4);
                    progress_view.setLayoutParams(layoutParams);
                }else {
                    layoutParams.width =maxLength;
                    progress_view.setLayoutParams(layoutParams);
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onClick(View view) {
        // A box image and its light overlay share one case, so a tap on either calls boxClick with
        // the box image itself and the zero-based slot index.
        switch (view.getId()) {
            case R.id.progress_box_img1://箱子1
            case R.id.progress_box_light_img1:
                taskActivity.boxClick(progress_box_img1, 0);
                break;
            case R.id.progress_box_img2://箱子2
            case R.id.progress_box_light_img2:
                taskActivity.boxClick(progress_box_img2, 1);
                break;
            case R.id.progress_box_img3://箱子3
            case R.id.progress_box_light_img3:
                taskActivity.boxClick(progress_box_img3, 2);
                break;
            case R.id.progress_box_img4://箱子4
            case R.id.progress_box_light_img4:
                taskActivity.boxClick(progress_box_img4, 3);
                break;
            case R.id.progress_box_img5://箱子5
            case R.id.progress_box_light_img5:
                taskActivity.boxClick(progress_box_img5, 4);
                break;
        }
    }
}
