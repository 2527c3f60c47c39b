/*
 * Shows a full-screen result dialog for a won item: its name, an optional invite code and weekly
 * rank, a QR code, a spinning light and a random toast image. Alongside it, it builds an
 * off-screen share card that mirrors the same data and is rendered to an image file for sharing.
 * showSuccessDialog must be called before any share button is used, because it inflates the share
 * card that createImage and share depend on. setId can replace the default share title, text, link
 * and image, but only the Qzone button sends those fields. The other share buttons send the
 * captured card file.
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

public class OpenBoxSuccessDialog extends Dialog implements View.OnClickListener {
    private ViewGroup mViewGroup = null;
    private ImageView light_img;
    private ImageView doll_img;
    private StrokeTextView doll_name_tv;
    private ImageButton close_img;
    private Context context;
    private ImageView catch_img;
    /**
     * Must hold four entries, because randomIndex comes from random.nextInt(4) and indexes this
     * array in both the dialog and the share card.
     */
    private int[] catch_toasts = {R.drawable.bg_toast_catch2, R.drawable.bg_toast_catch3, R.drawable.bg_toast_catch4, R.drawable.bg_toast_catch5};
    private TextView invite_code_tv;
    private TextView share_reward_tv;
    private ImageView main_code_img;
    private TextView shareWx;

    private TextView sharePyq;

    private TextView shareWeiBo;

    private TextView shareQQ;

    private TextView shareQzone;
    private ImageView dollImgShare;

    private View view;
    private ImageView code_img;
    private ImageView head_img;
    private int width;
    private int height;

    View.OnClickListener dismissClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    /**
     * View转图片路径
     */
    String filePath = "";
    private Bitmap bitmap;
    private String share_content = "线上街机，远程操控， 一款让人感兴趣的在线抓娃娃APP";
    private String share_img = "http://assets.example/picture/app/icon-256.png";
    private String share_link = "https://assets.example/app/download/app/download.html";
    private String share_title = "线上街机App";
    private Random random;
    private int randomIndex;

    private LinearLayout share_ll;
    private WallpaperUtil wallpaperUtil;

    /**
     * Inflates the dialog layout once and binds its views and click handlers; the content is set
     * on the window only later, in showSuccessDialog.
     */
    public OpenBoxSuccessDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        System.gc();
        wallpaperUtil = new WallpaperUtil(3);
        LayoutInflater inflater = LayoutInflater.from(context);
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
        share_ll = (LinearLayout) mViewGroup.findViewById(R.id.share_ll);

        doll_name_tv.setBorderTextColor(R.color.black);
        close_img.setOnClickListener(this);
        shareWx.setOnClickListener(this);
        sharePyq.setOnClickListener(this);
        shareWeiBo.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareQzone.setOnClickListener(this);

        this.setCanceledOnTouchOutside(true);

        random = new Random();
    }

    /**
     * Requests share info for the given id under the "doll_win" key. When the callback runs, it
     * overwrites the four share fields used only by the Qzone branch of onClick.
     */
    public void setId(int id, long uid){
        LoadShareInfoUtil util = new LoadShareInfoUtil(new LoadShareInfoUtil.ShareInfoInterface() {
            @Override
            public void shareInfo(int type, String id, String title, String content, String link, String image) {
                share_title = title;
                share_content = content;
                share_link = link;
                share_img = image;
            }
        });
        util.setId(id);
        util.getData(uid, "doll_win");
    }

    public void showSuccessDialog(String dollImg, String dollName, long inviteCode, int width, int height, int week, String qrCode, String recommendText) {
        share_ll.setVisibility(View.GONE);
        // Yields 0 to 3, so the same toast image is used on screen and on the share card; the
        // guard sets anything outside 0 to 4 back to 0.
        randomIndex = random.nextInt(4);
        if (randomIndex < 0 || randomIndex > 4) {
            randomIndex = 0;
        }
        doll_name_tv.setText(dollName);
        // Builds HTML so that the numbers can be coloured. The non-breaking-space separator is
        // added only when an invite code line already exists, so a rank shown alone has no leading
        // gap.
        StringBuffer stringBuffer = new StringBuffer();
        if (inviteCode != 0) {
            stringBuffer.append("我的邀请码: <font color='#ffe003'>" + inviteCode + "</font>");
        }
        if (week > 0) {
            if (!stringBuffer.toString().trim().equals("")) {
                stringBuffer.append("&nbsp;&nbsp;&nbsp;");
            }
            stringBuffer.append("周排名: <font color='#ffe003'>");
            stringBuffer.append(week);
            stringBuffer.append("</font>");
        }
        // When neither an invite code nor a rank is present, the whole line is hidden and the
        // reward text is cleared with it.
        if (!stringBuffer.toString().trim().equals("")) {
            invite_code_tv.setVisibility(View.VISIBLE);
            invite_code_tv.setText(Html.fromHtml(stringBuffer.toString()));
            share_reward_tv.setText(StringUtils.isBlank(recommendText)?"":recommendText);
        } else {
            invite_code_tv.setVisibility(View.GONE);
            share_reward_tv.setText("");
        }
        Glide.with(DollApplication.getInstance()).load(qrCode).into(main_code_img);
        catch_img.setImageResource(catch_toasts[randomIndex]);
        // The window content and full-screen size are applied on every call, so calling this again
        // refreshes the same view tree.
        this.getWindow().setContentView(mViewGroup);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Animation light_animation = AnimationUtils.loadAnimation(context, R.anim.light_animation);
        LinearInterpolator interpolator = new LinearInterpolator();
        light_animation.setInterpolator(interpolator);
        light_animation.setRepeatCount(Animation.INFINITE);
        light_img.startAnimation(light_animation);
        // Builds the share card before the item image is loaded, because that step assigns
        // dollImgShare, which is used in both branches below. The card is fitted to a height 24dp
        // shorter than the given one.
        createViewImage(dollName, inviteCode, width, height - DisplayUtils.dip2px(context, 24), week, qrCode, recommendText);
        if (dollImg != null && !dollImg.equals("")) {
            Glide.with(DollApplication.getInstance()).load(dollImg).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // This arrives asynchronously. The share card is captured on the first share
                    // click and then reused, so clearing filePath here makes the next share
                    // capture it again with the doll.
                    bitmap = resource;
                    if (bitmap != null) {
                        doll_img.setImageBitmap(bitmap);
                        dollImgShare.setImageBitmap(bitmap);
                        filePath = "";
                    }
                }
            });
        } else {
            // Without an image URL, both the dialog and the share card fall back to the same local
            // drawable.
            doll_img.setImageResource(R.drawable.box5);
            dollImgShare.setImageResource(R.drawable.box5);
        }
        show();
    }

    /**
     * Sizes every share card element as a fraction of a 375 by 667 reference frame, so the card
     * keeps its proportions on any screen.
     */
    private void createViewImage(String dollName, long inviteCode, int width, int height, int week, final String qrCode, String recommendText) {
        // Deletes old temporary images and clears filePath, so a share made after this call never
        // reuses the previous card.
        PictureUtils.deleteTempFiles();
        filePath = "";
        view = View.inflate(getContext(), R.layout.include_share_image_view, null);
        this.width = width;
        // Fits a 375:667 rectangle inside the given bounds. For example, width 1080 and height
        // 1700 give 1080*667/375 = 1920, which is more than 1700, so the height becomes 1700 and
        // the width becomes 1700*375/667 = 955.
        this.height = width * 667 / 375;
        if (this.height > height) {
            this.height = height;
            this.width = this.height * 375 / 667;
        }
        code_img = (ImageView)view.findViewById(R.id.code_img);
        ((TextView)view.findViewById(R.id.user_name_tv)).setText(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "name", ""));
        FrameLayout headLayout = (FrameLayout)view.findViewById(R.id.head_img_fl);
        head_img = (ImageView)view.findViewById(R.id.head_img);
        FrameLayout parentLayout = (FrameLayout) view.findViewById(R.id.parent_fl);
        parentLayout.setLayoutParams(new FrameLayout.LayoutParams(this.width, this.height));
        FrameLayout contentLayout = (FrameLayout)view.findViewById(R.id.content_fl);
        FrameLayout.LayoutParams contentParam = (FrameLayout.LayoutParams)contentLayout.getLayoutParams();
        // Gives the content block a width of 314/375 and a height of 370/375 of the card width;
        // its top margin is 170/667 of the card height.
        contentParam.width = this.width * 314 / 375;
        contentParam.height = this.width * 370 / 375;
        contentParam.topMargin = this.height * 170 / 667;
        contentLayout.setLayoutParams(contentParam);
        FrameLayout.LayoutParams codeParams = (FrameLayout.LayoutParams)code_img.getLayoutParams();
        // Makes the QR code square, 84/667 of the card height, so it is 84 px on a 375 by 667
        // card, 12/667 above the bottom.
        codeParams.width = this.height * 84 / 667;
        codeParams.height = this.height * 84 / 667;
        codeParams.setMargins(this.width * 70 / 375, 0, 0, this.height * 12 / 667);
        FrameLayout.LayoutParams headParams = (FrameLayout.LayoutParams)headLayout.getLayoutParams();
        headParams.topMargin = this.height * 134 / 667;
        headLayout.setLayoutParams(headParams);
        code_img.setLayoutParams(codeParams);
        // Uses a locally cached copy of the QR image if one exists. Otherwise it loads the image
        // with Glide, shows it, marks the card for recapture and saves the image under the hash of
        // the URL so that later dialogs can find it.
        if (qrCode != null) {
            Bitmap bitmap = wallpaperUtil.getLocalWallpaperNofit(qrCode);
            if (bitmap != null) {
                code_img.setImageBitmap(bitmap);
            } else {
                Glide.with(DollApplication.getInstance()).load(qrCode).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        code_img.setImageBitmap(resource);
                        filePath = "";
                        wallpaperUtil.saveFile(resource, "" + qrCode.hashCode());
                    }
                });
            }
        }
        // Loads the user's avatar, cropped to a circle, asynchronously. Clearing filePath ensures
        // that a card captured before the avatar arrived is captured again.
        Glide.with(DollApplication.getInstance()).load(UserinfoShareprefence.getUserInfoString(context,"head","")).asBitmap().transform(new CircleTransform(DollApplication.getInstance())).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                head_img.setImageBitmap(resource);
                filePath = "";
            }
        });
        TextView nameTv = (TextView)view .findViewById(R.id.doll_name_tv);
        TextView invite_code_tv = (TextView)view .findViewById(R.id.invite_code_tv);
        LinearLayout invite_ll =
                (LinearLayout )view . findViewById (R.id.invite_ll);
        TextView tv1 =(TextView)view . findViewById (R.id.tv1);
        TextView tv2 =(TextView)view .findViewById (R.id.tv2);
        TextView week_tv =(TextView)view . findViewById (R.id.week_tv);
        View empty_view = view. findViewById (R.id.empty_view);
        ImageView catch_img =(ImageView)view . findViewById (R.id.catch_img);
        dollImgShare = (ImageView)view . findViewById (R.id.doll_img);
        ImageView light_img =(ImageView)view .findViewById (R.id.light_img);
        nameTv .setText(dollName);
        // Hides the invite and rank row when neither value is present, which matches the on-screen
        // line in showSuccessDialog.
        if (inviteCode == 0 && week <= 0){
            invite_ll.setVisibility(View. GONE );
        } else {
            invite_ll.setVisibility(View. VISIBLE );
            if (inviteCode != 0) {
                tv1.setVisibility(View. VISIBLE );
                invite_code_tv.setVisibility(View. VISIBLE );
                invite_code_tv.setText( ""+inviteCode);

                TextView invite_dec_tv =(TextView)view . findViewById (R.id. invite_dec_tv);
                invite_dec_tv.setText(recommendText==null?"": recommendText);

                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) invite_dec_tv.getLayoutParams();

                // Places the recommendation text just above the QR code: its bottom margin is the
                // code's bottom margin plus its height plus 6dp, for example 12 + 84 px + 6dp on a
                // 375 by 667 card.
                layoutParams1.bottomMargin = codeParams.bottomMargin + codeParams.height+ DisplayUtils.dip2px(context,6);
                invite_dec_tv.setLayoutParams(layoutParams1);

            } else {
                tv1.setVisibility(View. GONE );
                invite_code_tv.setVisibility(View. GONE );
            }
            if (week > 0) {
                tv2.setVisibility(View. VISIBLE );
                week_tv.setVisibility(View. VISIBLE );
                week_tv.setText( "" + week);
            } else {
                tv2.setVisibility(View. GONE );
                week_tv.setVisibility(View. GONE );
            }
            // The spacer appears only when both the invite code and the rank are visible, so that
            // it separates them.
            if (invite_code_tv.getVisibility() == View.VISIBLE  && week_tv.getVisibility() == View.VISIBLE){
                empty_view.setVisibility(View. VISIBLE );
            }else {
                empty_view.setVisibility(View. GONE );
            }
        }

        // The toast image takes 314/375 of the card width and 240/375 of it for height, so it
        // keeps the same aspect ratio as the card width changes.
        FrameLayout.LayoutParams params1 = (FrameLayout .LayoutParams )catch_img.getLayoutParams();
        params1.width = this.width * 314 /375;
        params1.height = this.width * 240 /375;
        catch_img.setLayoutParams(params1);


        FrameLayout.LayoutParams par1 =
                (FrameLayout .LayoutParams )dollImgShare.getLayoutParams();
        // The item image is 135/667 and the light behind it is 280/667 of the card height, both
        // square.
        par1.width = this.height * 135 / 667;
        par1.height = this.height * 135 / 667;
        dollImgShare.setLayoutParams(par1);

        FrameLayout.LayoutParams par2 =(FrameLayout .LayoutParams )light_img.getLayoutParams();
        par2.width = this.height * 280 / 667;
        par2.height = this.height * 280 / 667;
        light_img.setLayoutParams(par2);
        catch_img. setImageResource (catch_toasts[randomIndex]);
    }

    /**
     * Renders the detached share card to a bitmap. The card is never attached to a window, so it
     * is measured and laid out by hand at the fitted width and height before the drawing cache is
     * built. If the cache is null, filePath stays empty and share reports the failure.
     */
    private void createImage() {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        // UNSPECIFIED lets children measure their natural size; the final frame is fixed by the
        // layout call that follows.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, height);
        view.buildDrawingCache();
        final Bitmap b = view.getDrawingCache();
        if (b != null) {
            filePath = PictureUtils.saveBitmap(b);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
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
            case R.id.close_img:
                dismiss();
                break;
            case R.id.shareQzone:
                Intent intent_qzone = new Intent(context, CommShareActivity.class);
                intent_qzone.putExtra("share_type", 5);
                intent_qzone.putExtra("share_content", share_content);
                intent_qzone.putExtra("share_image", share_img);
                intent_qzone.putExtra("share_link", share_link);
                intent_qzone.putExtra("share_title", share_title);
                intent_qzone.putExtra("fromRoom", 1);
                context.startActivity(intent_qzone);
                break;
            default:
                break;
        }
    }

    /**
     * The image is generated lazily on the first share and reused until a late image load clears
     * filePath. If capture fails, each later click tries again.
     */
    private void share(int type) {
        if(StringUtils.isBlank(filePath)){
            createImage();
        }
        if(StringUtils.isBlank(filePath)){
            DollApplication.getInstance().showToast("图片生成失败");
            return;
        }
        Intent intent = new Intent(context, CommShareActivity.class);
        intent.putExtra("share_type", type);
        // Image-only shares send a fixed title and content, and use the configured share URL
        // rather than share_link.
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
