/*
 * Shows a full-screen dialog after a doll is caught, with a looping light animation, the doll
 * picture, a randomly chosen catch banner, a QR image and an optional invite-code and weekly-rank
 * line. It also lays out an off-screen share card that mirrors this content. The constructor
 * inflates and wires the dialog. setId may replace the default link-share texts through a
 * callback. showSuccessDialog fills the dialog, calls createViewImage to size the card, starts the
 * image loads and shows the dialog. filePath is shared state: each finished image load blanks it,
 * and share() renders the card to a file only when it is blank, then passes that file to
 * CommShareActivity.
 */
package com.evleria.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evleria.app.R;
import com.evleria.app.activity.CommShareActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.share.LoadShareInfoUtil;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.PictureUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.WallpaperUtil;
import com.evleria.app.widget.StrokeTextView;

import java.util.Random;

public class GetDollSuccessDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView light_img;
    private ImageView doll_img;
    private StrokeTextView doll_name_tv;
    private ImageView catch_img;
    private ImageButton close_img;
    private TextView invite_code_tv;
    private TextView share_reward_tv;

    private TextView shareWx;
    private TextView sharePyq;
    private TextView shareWeiBo;
    private TextView shareQQ;
    private TextView shareQzone;
    private ImageView main_code_img;
    private ImageView head_img;
    private Random random;
    /**
     * Inflated once in the constructor and set again as the window content on every
     * showSuccessDialog call.
     */
    private ViewGroup mViewGroup = null;
    /**
     * Picked in showSuccessDialog and read again at the end of createViewImage, so the dialog and
     * the share card show the same banner; it must be set before createViewImage runs.
     */
    private int randomIndex;

    /**
     * Six banners, matching the 0..5 range that nextInt(6) produces.
     */
    private int [] catch_toasts = new int[]{
        R.drawable.bg_toast_catch1,
        R.drawable.bg_toast_catch2,
        R.drawable.bg_toast_catch3,
        R.drawable.bg_toast_catch4,
        R.drawable.bg_toast_catch5,
        R.drawable.bg_toast_catch6
    };

    View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GetDollSuccessDialog.this.dismiss();
        }
    };

    public GetDollSuccessDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        System.gc();
        // Must exist before createViewImage, which uses it to look up and save the QR bitmap.
        wallpaperUtil = new WallpaperUtil(3);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent; showSuccessDialog later sizes the window to MATCH_PARENT in
        // both directions.
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.include_get_doll_success_dialog, null);
        light_img = (ImageView) mViewGroup.findViewById(R.id.light_img);
        doll_img = (ImageView) mViewGroup.findViewById(R.id.doll_img);
        doll_name_tv = (StrokeTextView) mViewGroup.findViewById(R.id.doll_name_tv);
        catch_img = (ImageView) mViewGroup.findViewById(R.id.catch_img);
        close_img = (ImageButton) mViewGroup.findViewById(R.id.close_img);

        invite_code_tv = (TextView) mViewGroup.findViewById(R.id.invite_code_tv);
        share_reward_tv = (TextView) mViewGroup.findViewById(R.id.share_reward_tv);

        main_code_img = (ImageView) mViewGroup.findViewById(R.id.code_img);

        shareWx = (TextView) mViewGroup.findViewById(R.id.shareWx);
        sharePyq = (TextView) mViewGroup.findViewById(R.id.sharePyq);
        shareWeiBo = (TextView) mViewGroup.findViewById(R.id.shareWeiBo);
        shareQQ = (TextView) mViewGroup.findViewById(R.id.shareQQ);
        shareQzone = (TextView) mViewGroup.findViewById(R.id.shareQzone);

        doll_name_tv.setBorderTextColor(R.color.black);
        close_img.setOnClickListener(this);
        shareWx.setOnClickListener(this);
        sharePyq.setOnClickListener(this);
        shareWeiBo.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareQzone.setOnClickListener(this);
        // Tapping outside the content dismisses the dialog, in addition to the close button.
        setCanceledOnTouchOutside(true);

        random = new Random();
    }

    /**
     * Default texts for the Qzone link share, used until setId's callback overwrites them.
     */
    private String share_content = "线上街机，远程操控， 一款让人感兴趣的在线抓娃娃APP";
    private String share_img = "http://share.example/picture/app/icon-256.png";
    private String share_link = "https://share.example/app/download/app/download.html";
    private String share_title = "线上街机App";

    /**
     * The callback assigns all four share fields exactly as delivered and does not check code.
     * Whenever it fires before the Qzone button is pressed, that share uses the loaded values.
     */
    public void setId(int appId, long userId){
        LoadShareInfoUtil loadShareInfoUtil = new LoadShareInfoUtil(new LoadShareInfoUtil.ShareInfoInterface() {
            @Override
            public void shareInfo(int code, String message, String title, String content, String link, String img) {
                 share_title = title;
                 share_content = content;
                 share_link = link;
                 share_img = img;
            }
        });
        loadShareInfoUtil.setId(appId);
        loadShareInfoUtil.getData(userId, "doll_win");
    }

    public  void showSuccessDialog(String doll_img, String name, long invite_code, int screen_width, int screen_height, int rating, String singleCodeUrl, String inviteDe){
        // nextInt(6) yields 0..5, which always lies within catch_toasts; the check below keeps the
        // index in that range.
        randomIndex = random.nextInt(6);
        if(randomIndex < 0 || randomIndex > 5){
            randomIndex = 0;
        }
        this.doll_name_tv.setText(name);
        // Builds HTML for one text line. A zero invite_code or a rating of 0 or less leaves that
        // part out. With invite_code 1234 and rating 5, both parts appear, separated by three
        // non-breaking spaces.
        StringBuffer invite_code_str = new StringBuffer();
        if(invite_code != 0){
            invite_code_str.append("我的邀请码: <font color='#ffe003'>" +  invite_code + "</font>");
        }
        if(rating > 0){
            // The spacer is added only when an invite part already precedes the rank.
            if(!invite_code_str.toString().trim().equals("")){
                invite_code_str.append("&nbsp;&nbsp;&nbsp;");
            }
            invite_code_str.append("周排名: <font color='#ffe003'>");
            invite_code_str.append(rating);
            invite_code_str.append("</font>");
        }

        // When neither part is present, the line is hidden and the reward description is cleared,
        // so inviteDe is shown only next to a visible line.
        if(!invite_code_str.toString().trim().equals("")){
            invite_code_tv.setVisibility(View.VISIBLE);
            invite_code_tv.setText(Html.fromHtml(invite_code_str.toString()));
            share_reward_tv.setText(StringUtils.isBlank(inviteDe) ? "" : inviteDe);
        }else{
            invite_code_tv.setVisibility(View.GONE);
            share_reward_tv.setText("");
        }
        Glide.with(DollApplication.getInstance()).load(singleCodeUrl).into(main_code_img);
        catch_img.setImageResource(catch_toasts[randomIndex]);
        getWindow().setContentView(mViewGroup);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Animation lightAnimation = AnimationUtils.loadAnimation(context, R.anim.light_animation);
        lightAnimation.setInterpolator(new LinearInterpolator());
        // A linear interpolator with infinite repeats keeps the light moving at a constant speed
        // for as long as the view shows it.
        lightAnimation.setRepeatCount(Animation.INFINITE);
        light_img.startAnimation(lightAnimation);
        // The card is laid out against the screen height minus 24dp.
        createViewImage(name, invite_code, screen_width, screen_height - DisplayUtils.dip2px(context,24), rating, singleCodeUrl, inviteDe);
        // The doll bitmap arrives asynchronously. It is set on both the dialog and the card.
        // dollImgShare was assigned by createViewImage on the line above, and filePath is blanked
        // so the next share renders the card again.
        Glide.with(DollApplication.getInstance()).load(doll_img).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                bitmap = resource;
                if(bitmap != null){
                    GetDollSuccessDialog.this.doll_img.setImageBitmap(bitmap);
                    dollImgShare.setImageBitmap(bitmap);
                    filePath = "";
                }
            }
        });
        // The dialog is shown right away, before the Glide loads above have finished.
        this.show();
    }

    private View view;
    private Bitmap bitmap;
    private int width, height;
    private ImageView code_img;
    /**
     * Inflates a new share card on each call and sizes every child from a 375x667 design, scaled
     * to the chosen width and height.
     */
    private void createViewImage(String name, long invite_code, int screen_width, int screen_height, int rating, final String singleCodeUrl, String inviteDec){

        // Earlier temp images are removed and filePath is blanked, so a card from a previous win
        // is never reused.
        PictureUtils.deleteTempFiles();
        filePath = "";
        view = View.inflate(getContext(), R.layout.include_share_image_view, null);
        // keep the 375x667 aspect ratio within the screen bounds
        width = screen_width;
        // Example: a width of 1080 and a height limit of 1800 give 1080*667/375 = 1920, which is
        // more than 1800. The height therefore becomes 1800 and the width 1800*375/667 = 1011.
        height = width * 667 / 375;
        if(height > screen_height){
            height = screen_height;
            width = height * 375 / 667;
        }

        code_img = (ImageView) view.findViewById(R.id.code_img);
        TextView user_name_tv = (TextView) view.findViewById(R.id.user_name_tv);
        user_name_tv.setText(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "name", ""));

        FrameLayout head_fl = (FrameLayout)view.findViewById(R.id.head_img_fl);
        head_img = (ImageView)view.findViewById(R.id.head_img);

        FrameLayout parent_fl = (FrameLayout)view.findViewById(R.id.parent_fl);
        parent_fl.setLayoutParams(new FrameLayout.LayoutParams(width,height));

        FrameLayout content_fl = (FrameLayout)view.findViewById(R.id.content_fl);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)content_fl.getLayoutParams();
        // With width 1011 and height 1800, content_fl becomes 846 wide and 996 tall, with a top
        // margin of 459.
        lp.width = width * 314 / 375;
        lp.height = width * 370 / 375;
        lp.topMargin = height * 170 / 667;
        content_fl.setLayoutParams(lp);

        FrameLayout.LayoutParams code_img_lp = (FrameLayout.LayoutParams) code_img.getLayoutParams();
        // The QR box is square and scales with height: 226 for a height of 1800. Its margins scale
        // with width on the left and with height on the bottom.
        code_img_lp.width = height * 84 / 667;
        code_img_lp.height = height * 84 / 667;
        code_img_lp.setMargins( width * 70 / 375, 0, 0, height * 12 / 667);

        FrameLayout.LayoutParams head_fl_lp = (FrameLayout.LayoutParams)head_fl.getLayoutParams();
        head_fl_lp.topMargin = height * 134 / 667;
        head_fl.setLayoutParams(head_fl_lp);

        // These QR params are read again further down to place the invite description above the QR
        // image.
        code_img.setLayoutParams(code_img_lp);
        // The QR bitmap is checked in the local store first. On a miss it is loaded through Glide,
        // shown, saved under the URL's hashCode, and filePath is blanked so the card is rendered
        // again.
        if(singleCodeUrl != null){
            Bitmap bitmap= wallpaperUtil.getLocalWallpaperNofit(singleCodeUrl);
            if(bitmap == null){
                Glide.with(DollApplication.getInstance()).load(singleCodeUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        GetDollSuccessDialog.this.code_img.setImageBitmap(resource);
                        filePath = "";
                        wallpaperUtil.saveFile(resource, singleCodeUrl.hashCode()+"");
                    }
                });
            }else{
                code_img.setImageBitmap(bitmap);
            }
        }

       // The avatar URL comes from stored user info and is drawn through CircleTransform. A
       // finished load blanks filePath like the other images.
       Glide.with(DollApplication.getInstance()).load(UserinfoShareprefence.getUserInfoString(context, "head", "")).asBitmap().transform(new CircleTransform(DollApplication.getInstance())).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                GetDollSuccessDialog.this.head_img.setImageBitmap(resource);
                filePath = "";
            }
        });

        TextView doll_name_tv = (TextView)view.findViewById(R.id.doll_name_tv);
        TextView invite_code_tv = (TextView)view.findViewById(R.id.invite_code_tv);

        LinearLayout ll = (LinearLayout)view.findViewById(R.id.invite_ll);
        TextView tv1 = (TextView)view.findViewById(R.id.tv1);
        TextView tv2 = (TextView)view.findViewById(R.id.tv2);
        TextView week_tv = (TextView)view.findViewById(R.id.week_tv);

        View empty_view = view.findViewById(R.id.empty_view);
        ImageView catch_img = (ImageView)view.findViewById(R.id.catch_img);
        dollImgShare = (ImageView)view.findViewById(R.id.doll_img);
        ImageView light_img = (ImageView) view.findViewById(R.id.light_img);

        doll_name_tv.setText(name);
        // Mirrors the dialog's rule: the block stays hidden when there is no invite code and no
        // positive rating.
        if(invite_code == 0 && rating <= 0){
            ll.setVisibility(View.GONE);
        }else{
            ll.setVisibility(View.VISIBLE);
            if(invite_code != 0){
                tv1.setVisibility(View.VISIBLE);
                invite_code_tv.setVisibility(View.VISIBLE);
                invite_code_tv.setText(invite_code + "");
                TextView invite_dec = (TextView)view.findViewById(R.id.invite_dec_tv);
                invite_dec.setText(inviteDec == null ? "" : inviteDec);
                FrameLayout.LayoutParams invite_code_lp = (FrameLayout.LayoutParams) invite_dec.getLayoutParams();
                // Puts the description just above the QR image. With height 1800 this is a bottom
                // margin of 32 plus the QR height of 226 plus 6dp.
                invite_code_lp.bottomMargin = code_img_lp.bottomMargin + code_img_lp.height + DisplayUtils.dip2px(context,6);
                invite_dec.setLayoutParams(invite_code_lp);
            }else{
                tv1.setVisibility(View.GONE);
                invite_code_tv.setVisibility(View.GONE);
            }

            if(rating > 0){
                tv2.setVisibility(View.VISIBLE);
                week_tv.setVisibility(View.VISIBLE);
                week_tv.setText(rating+"");
            }else{
                tv2.setVisibility(View.GONE);
                week_tv.setVisibility(View.GONE);
            }

            // The spacer view is shown only when both the invite code and the rank are visible.
            if(invite_code_tv.getVisibility() == View.VISIBLE && week_tv.getVisibility() == View.VISIBLE){
                empty_view.setVisibility(View.VISIBLE);
            }else{
                empty_view.setVisibility(View.GONE);
            }
        }

        FrameLayout.LayoutParams catch_img_lp = (FrameLayout.LayoutParams) catch_img.getLayoutParams();
        catch_img_lp.width = width * 314 / 375;
        catch_img_lp.height = width * 240 / 375;
        catch_img.setLayoutParams(catch_img_lp);

        FrameLayout.LayoutParams dollLayoutParams = (FrameLayout.LayoutParams) dollImgShare.getLayoutParams();
        dollLayoutParams.width = height * 135 / 667;
        dollLayoutParams.height = height * 135 / 667;
        dollImgShare .setLayoutParams(dollLayoutParams);

        FrameLayout.LayoutParams light_img_lp = (FrameLayout.LayoutParams) light_img.getLayoutParams();
        light_img_lp.width = height * 280 / 667;
        light_img_lp.height = height * 280 / 667;
        light_img.setLayoutParams(light_img_lp);
        // Uses the same randomIndex as the dialog banner.
        catch_img.setImageResource(catch_toasts[randomIndex]);
    }

    private WallpaperUtil wallpaperUtil;
    private ImageView dollImgShare;

    /**
     * Renders the card into a bitmap and saves it. filePath stays blank when no drawing cache is
     * produced, and share() then reports a failure.
     */
    private void createImage(){
        // Clears the old cache so that images loaded since the last render appear in the new
        // bitmap.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        // The card has no parent, so it is measured with UNSPECIFIED specs and then laid out at
        // the computed size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, height);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null){
            filePath = PictureUtils.saveBitmap(bitmap);
        }
    }

    /**
     * A blank value means the card must be rendered before it can be shared.
     */
    String filePath = "";

    @Override
    public void onClick(View v) {
        // Share types 1 to 4 send the rendered card image. Qzone sends type 5 as a link share.
        switch (v.getId()){
            case R.id.close_img:
                this.dismiss();
                break;
            case R.id.shareWx:
                share(1);
                break;
            case R.id.sharePyq:
                share(2);
                break;
            case R.id.shareWeiBo:
                share(3);
                break;
            case R.id.shareQQ:
                share(4);
                break;
            // Qzone sends the link texts and the remote image URL from setId or the defaults, not
            // the rendered card.
            case R.id.shareQzone:{

                Intent intent = new Intent(context, CommShareActivity.class);
                intent.putExtra("share_type", 5);
                intent.putExtra("share_content", share_content);
                intent.putExtra("share_image", share_img);
                intent.putExtra("share_link", share_link);
                intent.putExtra("share_title", share_title);
                intent.putExtra("fromRoom", 1);
                context.startActivity(intent);
            }


            break;
        }
    }

    private void share(int case_id){
        // The card is rendered on the first share click rather than at show time. A head, QR or
        // doll image that loads later clears filePath, so the next share renders it again.
        if(StringUtils.isBlank(filePath)){
            createImage();
        }
        // Checked a second time because createImage may leave filePath blank.
        if(StringUtils.isBlank(filePath)){
            DollApplication.getInstance().showToast("图片生成失败");
            return;
        }
        // localImage and imageOnly mark share_image as a local file to be shared on its own. The
        // link comes from the stored app config.
        Intent intent = new Intent(context, CommShareActivity.class);
        intent.putExtra("share_type", case_id);
        intent.putExtra("share_content", "线上街机");
        intent.putExtra("share_image", filePath);
        intent.putExtra("share_link", AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getShareUrl());
        intent.putExtra("share_title", "线上街机");
        intent.putExtra("localImage", true);
        intent.putExtra("imageOnly", true);
        intent.putExtra("fromRoom", 1);

        context.startActivity(intent);
    }
}
