/*
 * Builds one floating chat message row and fills it from a FloatInfo, choosing a look by its show
 * type: 0 shows a user avatar loaded with Glide beside HTML text on a yellow bubble, 1 shows text
 * either as HTML or with a stroked outline, 3 shows a fixed icon and HTML text on a purple bubble,
 * and any other value shows a system line that can open a target when tapped. setContent
 * re-inflates the layout through init each time, so no view state from an earlier message carries
 * over.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.FloatInfo;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.JumpUtils;

public class DanmakuItemView extends LinearLayout {

    private Context context;
    private ImageView head_img;
    private TextView content_tv;
    private LinearLayout has_image_ll;
    private StrokeTextView stroke_text_view;
    private LinearLayout system_ll;
    private TextView system_content_tv;
    private ImageView avatar_img;
    private TextView text_view;
    /**
     * Created on the first tap of a system line and then reused by this view.
     */
    JumpUtils jumpUtils;
    public DanmakuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DanmakuItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Clears any children first, so repeated calls leave exactly one inflated layout and every
     * view field points at the new children.
     */
    public void init() {
        removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.danmaku_item, this);
        head_img = (ImageView) findViewById(R.id.head_img);
        content_tv = (TextView) findViewById(R.id.content_tv);
        has_image_ll = (LinearLayout) findViewById(R.id.has_image_ll);
        content_tv.setOnClickListener(null);
        stroke_text_view = (StrokeTextView) findViewById(R.id.stroke_text_view);
        // Passes a color resource id rather than a resolved color value, unlike the setTextColor
        // call further down.
        stroke_text_view.setBorderTextColor(R.color.black);
        system_ll = (LinearLayout) findViewById(R.id.system_ll);
        system_content_tv = (TextView) findViewById(R.id.system_content_tv);
        avatar_img = (ImageView) findViewById(R.id.avatar_img);
        text_view = (TextView) findViewById(R.id.text_view);
    }

    public void setContent(final FloatInfo floatInfo) {
        // Re-inflating first resets visibility, colors and listeners left by a previous message,
        // so each branch starts from the freshly inflated layout.
        init();
        // These settings apply before branching; type 3 then overrides the background and hides
        // the avatar.
        text_view.setVisibility(View.GONE);
        has_image_ll.setBackgroundResource(R.drawable.bg_float_yellow);
        avatar_img.setVisibility(View.VISIBLE);
        if (floatInfo.getShowType() == 0) {
            stroke_text_view.setVisibility(View.GONE);
            has_image_ll.setVisibility(View.VISIBLE);
            system_ll.setVisibility(View.GONE);
            Glide.with(DollApplication.getInstance()).load(floatInfo.getHead()).
                    transform(new CircleTransform(context))
                    .placeholder(R.drawable.pic_avatar_round)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(head_img);
            // Null content becomes an empty string; otherwise the text is parsed as HTML.
            content_tv.setText(floatInfo.getContent()!=null?Html.fromHtml(floatInfo.getContent()): "");
        } else if(floatInfo.getShowType()==1){
            has_image_ll.setVisibility(View.GONE);
            system_ll.setVisibility(View.GONE);
            // HTML content goes to the plain text view; otherwise the stroked view shows the raw
            // string without HTML parsing.
            if(floatInfo.isHtml()){
                text_view.setVisibility(View.VISIBLE);
                text_view.setText(floatInfo.getContent()!=null?Html.fromHtml(floatInfo.getContent()): "");
            }else {
                stroke_text_view.setVisibility(View.VISIBLE);
                // Pink swaps the outline to white and the fill to pink; getColor turns the
                // resource id into a color value.
                if(floatInfo.isPink()){
                    stroke_text_view.setBorderTextColor(R.color.white);
                    stroke_text_view.setTextColor(context.getResources().getColor(R.color.pink));
                }
                stroke_text_view.setText(floatInfo.getContent()!=null?floatInfo.getContent(): "");
            }
       }else if(floatInfo.getShowType()==3){
            avatar_img.setVisibility(View.GONE);
            has_image_ll.setBackgroundResource(R.drawable.bg_float_purple_round);
            stroke_text_view.setVisibility(View.GONE);
            has_image_ll.setVisibility(View.VISIBLE);
            system_ll.setVisibility(View.GONE);
            head_img.setImageResource(R.drawable.ic_float_meng);
            content_tv.setText(floatInfo.getContent()!=null?Html.fromHtml(floatInfo.getContent()): "");
        }else{
            // Any show type other than 0, 1 or 3, including 2 or negative values, is shown as a
            // system message.
            stroke_text_view.setVisibility(View.GONE);
            has_image_ll.setVisibility(View.GONE);
            system_ll.setVisibility(View.VISIBLE);
            system_content_tv.setText(floatInfo.getContent()!=null?Html.fromHtml(floatInfo.getContent()): "");
            // Only a positive target makes the line clickable; zero or below leaves it with no
            // click listener.
            if (floatInfo.getTarget() > 0) {
                system_ll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (jumpUtils == null) {
                            jumpUtils = new JumpUtils();
                        }
                        // Uses the FloatInfo captured when the listener was set, so a tap opens
                        // the target of the message being shown.
                        jumpUtils.jump(floatInfo.getTarget(), floatInfo.getId(), floatInfo.getUrl(),
                                floatInfo.getTargetTitle(), floatInfo.getShareCode(), context);
                    }
                });
            } else {
                system_ll.setOnClickListener(null);
            }
        }
    }
}
