/*
 * Shows the pinball win dialog and also builds an off-screen share card from a second layout.
 * showSuccessDialog fills the visible dialog and calls createViewImage, which scales the share
 * layout to a 375x667 design ratio; Glide loads then fill images in both. A share tap renders the
 * off-screen view to a file once and keeps the path in filePath. Each late image arrival resets
 * filePath, so the next tap renders again. randomIndex picks the same toast picture for both
 * views, and setId fetches the title, content, link and image that the Qzone button sends.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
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

public class PinBallSuccessDialog extends Dialog implements View.OnClickListener {
    private ViewGroup mViewGroup = null;
    private Context context;
    /**
     * Four toast pictures; randomIndex indexes this array for both the dialog and the share card,
     * so they always match.
     */
    private int[] catch_toasts = {R.drawable.bg_toast_catch2, R.drawable.bg_toast_catch3,
            R.drawable.bg_toast_catch4, R.drawable.bg_toast_catch5};
    private int randomIndex;

    private ImageView light_img;
    private ImageView doll_img, code_img, head_img, main_code_img;
    private StrokeTextView doll_name_tv;
    private ImageView catch_img, dollImgShare;
    private ImageButton close_img;
    private TextView invite_code_tv, share_reward_tv;
    private TextView shareWx, sharePyq, shareWeiBo, shareQQ, shareQzone;
    private LinearLayout share_ll;

    View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    private Random random;

    private WallpaperUtil wallpaperUtil;

    public PinBallSuccessDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        // 释放内存
        System.gc();
        wallpaperUtil = new WallpaperUtil(3);
        mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.include_get_doll_success_dialog, null);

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
     * Defaults that setId's callback replaces when share info arrives; only the Qzone branch of
     * onClick sends them.
     */
    private String share_content = "线上街机，远程操控， 一款让人感兴趣的在线抓娃娃APP";
    private String share_img = "http://cdn.example/picture/share/icon-256.png";
    private String share_link = "https://cdn.example/app/download/share/download.html";
    private String share_title = "线上街机App";

    /**
     * Asks LoadShareInfoUtil for this machine and doll under the "doll_win" key. When its callback
     * fires, it overwrites all four share fields.
     */
    public void setId(int machineId, long dollId) {
        LoadShareInfoUtil shareInfoUtil = new LoadShareInfoUtil(new LoadShareInfoUtil.ShareInfoInterface() {
            @Override
            public void shareInfo(int id, String userId, String share_title, String share_content, String share_link,
                                  String share_img) {
                PinBallSuccessDialog.this.share_title = share_title;
                PinBallSuccessDialog.this.share_content = share_content;
                PinBallSuccessDialog.this.share_link = share_link;
                PinBallSuccessDialog.this.share_img = share_img;
            }
        });
        shareInfoUtil.setId(machineId);
        shareInfoUtil.getData(dollId, "doll_win");
    }

    /**
     * Share card size in pixels, computed in createViewImage and reused by createImage for its
     * layout pass.
     */
    private int width;
    private int height;
    /**
     * The off-screen share layout. It stays null until createViewImage runs, so showSuccessDialog
     * must come before any share tap.
     */
    private View view;

    /**
     * 用于弹珠机
     *
     * @param url           娃娃图片
     * @param name          娃娃名字
     * @param code          我的邀请码
     * @param screenWidth   屏幕宽
     * @param screenHeight  屏幕高
     * @param week          周排名
     * @param shareCodeUrl  邀请二维码图片地址
     * @param share_content 分享内容
     */
    public void showSuccessDialog(String url, String name, long code, int screenWidth, int screenHeight, int week,
                                  final String shareCodeUrl, String share_content) {
        share_ll.setVisibility(View.GONE);
        doll_name_tv.setText(name);
        // nextInt(4) yields 0 to 3, which matches the four entries in catch_toasts.
        randomIndex = random.nextInt(4);
        if (randomIndex < 0 || randomIndex > 4) {
            randomIndex = 0;
        }

        StringBuffer buffer = new StringBuffer();
        // A code of 0 means no invite code, and a week of 0 or less means no rank. Each missing
        // value drops its segment.
        if (code != 0) {
            buffer.append("我的邀请码: <font color='#ffe003'>" + code + "</font>");
        }

        if (week > 0) {
            // The separator of three non-breaking spaces is added only when an invite-code segment
            // already precedes the rank.
            if (!buffer.toString().trim().equals("")) {
                buffer.append("&nbsp;&nbsp;&nbsp;");
            }
            buffer.append("周排名: <font color='#ffe003'>");
            buffer.append(week);
            buffer.append("</font>");

        }

        // share_content is shown only when at least one segment exists; otherwise both lines are
        // hidden or emptied.
        if (!buffer.toString().trim().equals("")) {
            invite_code_tv.setVisibility(View.VISIBLE);
            invite_code_tv.setText(Html.fromHtml(buffer.toString()));
            share_reward_tv.setText(StringUtils.isBlank(share_content) ? "" : share_content);
        } else {
            invite_code_tv.setVisibility(View.GONE);
            share_reward_tv.setText("");
        }

        Glide.with(DollApplication.getInstance()).load(shareCodeUrl).into(main_code_img);

        catch_img.setImageResource(catch_toasts[randomIndex]);
        getWindow().setContentView(mViewGroup);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.light_animation);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        // A repeat count of -1 is Animation.INFINITE, so the light keeps rotating linearly until
        // the dialog goes away.
        rotate.setRepeatCount(-1);
        light_img.startAnimation(rotate);

        // The share card is fitted to the screen height minus 24dp, not to the full height.
        createViewImage(name, code, screenWidth, screenHeight - DisplayUtils.dip2px(context, 24), week, shareCodeUrl,
                share_content);

        // The doll bitmap goes into both the dialog and the share card, and clearing filePath
        // forces the next share to re-render. A blank URL puts icon_more into both instead.
        if (url != null && !url.equals("")) {
            Glide.with(DollApplication.getInstance()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    bitmap = resource;
                    if (bitmap != null) {
                        doll_img.setImageBitmap(bitmap);
                        dollImgShare.setImageBitmap(bitmap);
                        filePath = "";
                    }
                }
            });
        } else {
            doll_img.setImageResource(R.drawable.icon_more);
            dollImgShare.setImageResource(R.drawable.icon_more);
        }

        show();

    }

    private Bitmap bitmap;

    @SuppressWarnings("deprecation")
    private void createViewImage(String name, long code, int screenWidth, int screenHeight, int week,
                                 final String shareCodeUrl, String share_content) {
        // Removes old temp share files and clears filePath so that an image rendered for an
        // earlier win is never reused.
        PictureUtils.deleteTempFiles();
        filePath = "";

        view = View.inflate(getContext(), R.layout.include_share_image_view, null);

        // The height follows the 375x667 ratio; if it overflows, the width is derived from the
        // height instead. For example, a width of 1080 gives a height of 1920; with a limit of
        // 1800, the height becomes 1800 and the width 1011.
        width = screenWidth;
        height = screenWidth * 667 / 375;

        if (height > screenHeight) {
            height = screenHeight;
            width = screenHeight * 375 / 667;
        }
        code_img = (ImageView) view.findViewById(R.id.code_img);

        TextView user_name_tv = (TextView) view.findViewById(R.id.user_name_tv);
        String userName = UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "name", "");
        user_name_tv.setText(userName);

        FrameLayout head_img_fl = (FrameLayout) view.findViewById(R.id.head_img_fl);
        head_img = (ImageView) view.findViewById(R.id.head_img);
        FrameLayout parent_fl = (FrameLayout) view.findViewById(R.id.parent_fl);
        parent_fl.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        // 内容背景 背景375 x 667
        FrameLayout content_fl = (FrameLayout) view.findViewById(R.id.content_fl);
        FrameLayout.LayoutParams contentLayParams = (FrameLayout.LayoutParams) content_fl.getLayoutParams();
        // The content box is 314x370 design units scaled by the width, placed 170/667 of the
        // height from the top.
        contentLayParams.width = width * 314 / 375;
        contentLayParams.height = width * 370 / 375;
        contentLayParams.topMargin = height * 170 / 667;
        content_fl.setLayoutParams(contentLayParams);

        // 二维码
        FrameLayout.LayoutParams codeLayParams = (FrameLayout.LayoutParams) code_img.getLayoutParams();
        // The QR square is 84/667 of the height, so a 1920-high card gets a 241px code with a 34px
        // bottom margin.
        codeLayParams.width = height * 84 / 667;
        codeLayParams.height = height * 84 / 667;
        codeLayParams.setMargins(width * 70 / 375, 0, 0, height * 12 / 667);

        FrameLayout.LayoutParams head_img_flLayPar = (FrameLayout.LayoutParams) head_img_fl.getLayoutParams();
        // 头像
        head_img_flLayPar.topMargin = height * 134 / 667;
        head_img_fl.setLayoutParams(head_img_flLayPar);
        code_img.setLayoutParams(codeLayParams);

        // A cached QR bitmap for this URL is used when present. Otherwise Glide loads it and saves
        // it under the URL's hash for later dialogs.
        if (shareCodeUrl != null) {
            Bitmap loacalWallpaper = wallpaperUtil.getLocalWallpaperNofit(shareCodeUrl);
            if (loacalWallpaper != null) {
                code_img.setImageBitmap(loacalWallpaper);
            } else {
                Glide.with(DollApplication.getInstance()).load(shareCodeUrl).asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                code_img.setImageBitmap(resource);
                                // The share bitmap is captured when a share is first tapped, so
                                // clearing filePath makes the next share capture this image too.
                                filePath = "";
                                wallpaperUtil.saveFile(resource, "" + shareCodeUrl.hashCode());

                            }
                        });
            }
        }
        // The avatar URL comes from the stored user info and is cropped to a circle. When it
        // arrives, it also invalidates any rendered share file.
        String url = UserinfoShareprefence.getUserInfoString(context, "head", "");
        // 头像
        Glide.with(DollApplication.getInstance()).load(url).asBitmap()
                .transform(new BitmapTransformation[]{new CircleTransform(DollApplication.getInstance())})
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        head_img.setImageBitmap(resource);
                        filePath = "";
                    }
                });

        TextView doll_name_tvT = (TextView) view.findViewById(R.id.doll_name_tv);
        TextView invite_code_tvT = (TextView) view.findViewById(R.id.invite_code_tv);
        LinearLayout invite_llT = (LinearLayout) view.findViewById(R.id.invite_ll);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        TextView week_tvT = (TextView) view.findViewById(R.id.week_tv);
        View empty_view = view.findViewById(R.id.empty_view);
        ImageView catch_imgT = (ImageView) view.findViewById(R.id.catch_img);
        dollImgShare = (ImageView) view.findViewById(R.id.doll_img);
        ImageView light_imgT = (ImageView) view.findViewById(R.id.light_img);

        doll_name_tvT.setText(name);

        // The invite row is hidden entirely only when neither an invite code nor a rank exists.
        if (code == 0 && week <= 0) {// 都没有值的时候
            invite_llT.setVisibility(View.GONE);
        } else {
            invite_llT.setVisibility(View.VISIBLE);

            if (code != 0) {
                tv1.setVisibility(View.VISIBLE);
                invite_code_tvT.setVisibility(View.VISIBLE);
                invite_code_tvT.setText(code + "");

                TextView invite_dec_tvT = (TextView) view.findViewById(R.id.invite_dec_tv);
                invite_dec_tvT.setText(share_content == null ? "" : share_content);

                FrameLayout.LayoutParams decLayParams = (FrameLayout.LayoutParams) invite_dec_tvT.getLayoutParams();
                // Keeps the description just above the QR code: its bottom margin is the QR margin
                // plus the QR height plus 6dp, for example 34 + 241 px + 6dp.
                decLayParams.bottomMargin = codeLayParams.bottomMargin + codeLayParams.height +
                        DisplayUtils.dip2px(context, 6);
                invite_dec_tvT.setLayoutParams(decLayParams);
            } else {
                tv1.setVisibility(View.GONE);
                invite_code_tvT.setVisibility(View.GONE);
            }

            if (week > 0) {
                tv2.setVisibility(View.VISIBLE);
                week_tvT.setVisibility(View.VISIBLE);
                week_tvT.setText(week + "");
            } else {
                tv2.setVisibility(View.GONE);
                week_tvT.setVisibility(View.GONE);
            }

            // The spacer appears only when both the invite code and the rank are visible, so it
            // separates the two.
            if (invite_code_tvT.getVisibility() == View.VISIBLE && week_tvT.getVisibility() == View.VISIBLE) {
                empty_view.setVisibility(View.VISIBLE);
            } else {
                empty_view.setVisibility(View.GONE);
            }
        }

        FrameLayout.LayoutParams catchImgParams = (FrameLayout.LayoutParams) catch_imgT.getLayoutParams();
        catchImgParams.width = width * 314 / 375;
        catchImgParams.height = width * 240 / 375;
        catch_imgT.setLayoutParams(catchImgParams);

        FrameLayout.LayoutParams dollImgLayParams = (FrameLayout.LayoutParams) dollImgShare.getLayoutParams();
        // The doll and light images scale with the height, at 135/667 and 280/667, so they stay
        // square.
        dollImgLayParams.width = height * 135 / 667;
        dollImgLayParams.height = height * 135 / 667;
        dollImgShare.setLayoutParams(dollImgLayParams);

        FrameLayout.LayoutParams lightImgLayParams = (FrameLayout.LayoutParams) light_imgT.getLayoutParams();
        lightImgLayParams.width = height * 280 / 667;
        lightImgLayParams.height = height * 280 / 667;
        light_imgT.setLayoutParams(lightImgLayParams);

        // Uses the randomIndex chosen in showSuccessDialog, which therefore has to be set before
        // this call.
        catch_imgT.setImageResource(catch_toasts[randomIndex]);

    }

    /**
     * Clears any old cache, measures unconstrained, then forces the layout to width x height
     * before capturing. If no cache bitmap comes back, filePath stays empty and share reports the
     * failure.
     */
    private void createImage() {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, width, height);
        view.buildDrawingCache();

        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            filePath = PictureUtils.saveBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_img:
                dismiss();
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
            case R.id.shareQzone:
                // Qzone sends the fetched title, content, link and image from setId rather than
                // the rendered card.
                Intent intentQzone = new Intent(context, CommShareActivity.class);
                intentQzone.putExtra("share_type", 5);
                intentQzone.putExtra("share_content", share_content);
                intentQzone.putExtra("share_image", share_img);
                intentQzone.putExtra("share_link", share_link);
                intentQzone.putExtra("share_title", share_title);
                intentQzone.putExtra("fromRoom", 1);
                context.startActivity(intentQzone);
                break;
        }

    }

    /**
     * Path of the rendered share card; empty means a render is still needed.
     */
    String filePath = "";

    private void share(int type) {
        // The image is rendered once per createViewImage call or late image load, and later shares
        // reuse the file.
        if (StringUtils.isBlank(filePath)) {
            createImage();
        }

        // Rendering or saving failed, so a toast is shown and nothing is launched.
        if (StringUtils.isBlank(filePath)) {
            DollApplication.getInstance().showToast("图片生成失败");
            return;
        }

        // Other targets get an image-only share of the local file, with fixed title and content
        // and the share URL from the app config.
        Intent intent = new Intent(context, CommShareActivity.class);
        intent.putExtra("share_type", type);
        intent.putExtra("share_content", "线上街机");
        intent.putExtra("share_image", filePath);
        intent.putExtra("share_link",
                AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getShareUrl());
        intent.putExtra("share_title", "线上街机");
        intent.putExtra("localImage", true);
        intent.putExtra("imageOnly", true);
        intent.putExtra("fromRoom", 1);
        context.startActivity(intent);

    }
}
