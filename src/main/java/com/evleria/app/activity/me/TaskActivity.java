/*
 * Runs the daily task screen: an activity-point progress bar with at least five reward boxes, a
 * list of tasks, a sign-in button and a shop entry. Each request reports back through handleResult
 * or handleErrorInfo. These pack the result into a Message keyed by request code: 1700 task info,
 * 1701 open box, 1702 claim task, 1160 sign-in list, 100000 error. The handler then updates the
 * fields and views. onResume reloads the task info every time, and a claim reloads it again after
 * updating points locally. Share targets draw an off-screen card to a bitmap file and start a
 * share activity with its path, and each image that Glide delivers later clears that file so the
 * card is drawn again.
 */
package com.evleria.app.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evleria.app.R;
import com.evleria.app.activity.CommShareActivity;
import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.app.SignInUpdateListener;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.InviteRewardMine;
import com.evleria.app.bean.SignInInfo;
import com.evleria.app.bean.TaskInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserConfigShareprefence;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.entity.TaskRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.JumpUtils;
import com.evleria.app.utils.PictureUtils;
import com.evleria.app.utils.RoomInfoUtil;
import com.evleria.app.utils.SoundLightPlayUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.TimeUtils;
import com.evleria.app.widget.MyListview;
import com.evleria.app.widget.TaskProgressView;
import com.evleria.app.widget.dialog.SignInDialog;
import com.evleria.app.widget.dialog.TaskRewardDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the title bar and shop entry, and is passed to SignInDialog as
 * the SignInUpdateListener. Request results are applied only inside the handler built in
 * initHandler.
 */
public class TaskActivity extends BaseStatusActivity implements View.OnClickListener, SignInUpdateListener {
    private TaskProgressView task_progress_view;
    /**
     * Reward boxes from the 1700 result's bundle. Code that reads it needs at least five entries,
     * and index i is the box position that boxClick receives.
     */
    private List<TaskInfo> boxTaskInfoList = new ArrayList<>();
    private TaskAdapter taskAdapter;
    private MyListview list_view;
    private FrameLayout task_shop_fm;
    private LinearLayout task_pop_ll;
    private LinearLayout num_value_ll;
    private SoundLightPlayUtils soundLightPlayUtils;
    /**
     * Sign-in state from user preferences. 2 disables signInClick, 1 or 2 show the signed label,
     * and 1 is passed to the dialog as true. A 1160 result may overwrite it.
     */
    private int signStatus;
    private RoomInfoUtil roomInfoUtil;
    /**
     * Digit images indexed by digit value, so num_icon[7] is the image for 7. showValueImage
     * relies on this order.
     */
    private int[] num_icon = new int[]{R.drawable.num_0, R.drawable.num_1, R.drawable.num_2, R.drawable.num_3, R.drawable.num_4, R.drawable.num_5, R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9};
    private int currentValue;//当前的活跃度
    /**
     * Rows for the task list. TaskAdapter reads it on every getView, and each 1700 result replaces
     * the whole list before notifyDataSetChanged.
     */
    private List<TaskInfo> taskInfo_list = new ArrayList<>();
    private UserConfigShareprefence userConfigShareprefence;
    private SignInDialog signInDialog;
    private TaskRewardDialog taskRewardDialog;
    public boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        roomInfoUtil = new RoomInfoUtil();
        userConfigShareprefence = new UserConfigShareprefence(this);
        signStatus = UserinfoShareprefence.getUserInfoInt(this, "signinStatus", 0);
        findWidget();
        initWidget();
        // The handler is created here, before onResume sends the first request whose result is
        // posted to it.
        initHandler();
        setSignImgState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so progress made in other screens shows on return. Passing true
        // sends dialog value 0 in getTaskInfo.
        getTaskInfo(true);
    }

    /**
     * Rebuilds the digit row from scratch each time. For example, currentValue 125 becomes the
     * string "125", and each character's numeric value picks an image, giving num_1, num_2, num_5
     * in that order.
     */
    private void showValueImage() {
        num_value_ll.removeAllViews();
        String str = "" + currentValue;
        for (int i = 0; i < str.length(); i++) {
            char item = str.charAt(i);
            int value = Character.getNumericValue(item);
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(num_icon[value]);
            num_value_ll.addView(imageView);
        }
    }


    /**
     * Creates the sound helper on first use and reuses it after that.
     */
    public void playSound() {
        if (soundLightPlayUtils == null) {
            soundLightPlayUtils = new SoundLightPlayUtils(this);
        }
        soundLightPlayUtils.playCoinSound(R.raw.light_voice);
    }

    /**
     * Picks which off-screen card to build. A positive invite code builds the card showing the
     * code; otherwise it builds the phone card. Does nothing until a 1700 result has stored
     * inviteRewardMine. createImage later draws whichever card this chose, using the same test.
     */
    public void initShare() {
        if (inviteRewardMine == null) return;
        if (inviteRewardMine.getInvitedCode() > 0) {
            initWxShareView();
        } else {
            initPhoneShareView();
        }
    }


    /**
     * Views of the invite-code share card. The card is inflated with no parent and is never
     * attached to the window.
     */
    private View rewardShareView;
    private RelativeLayout parent_rl;
    private LinearLayout content_ll;
    private RelativeLayout photo_rl;
    private ImageView userPhoto;
    private TextView name;
    private TextView myInviteCode;
    private ImageView inviteCodeImg;
    private TextView shareRewardDes;
    private InviteRewardMine inviteRewardMine;
    /**
     * Card size computed in initWxShareView and reused by createImage to lay the view out before
     * drawing it.
     */
    private int wxShareHeight;
    private int wxShareWidth;

    /**
     * Builds the invite-code card. It fills in name, head image, invite code, QR code and
     * description, then sizes the card and its inner boxes to the screen. The image loads finish
     * later, and each one resets the saved share image.
     */
    private void initWxShareView() {
        rewardShareView = View.inflate(this, R.layout.reward_share_view, null);
        parent_rl = rewardShareView.findViewById(R.id.parent_rl);
        content_ll = rewardShareView.findViewById(R.id.content_ll);
        photo_rl = rewardShareView.findViewById(R.id.photo_rl);
        userPhoto = rewardShareView.findViewById(R.id.userPhoto);
        name = rewardShareView.findViewById(R.id.name);
        myInviteCode = rewardShareView.findViewById(R.id.myInviteCode);
        inviteCodeImg = rewardShareView.findViewById(R.id.inviteCodeImg);
        shareRewardDes = rewardShareView.findViewById(R.id.shareRewardDes);

        // A QR code saved by an earlier load is shown right away if present. The network QR code
        // loaded below replaces it when it arrives.
        if (!StringUtils.isBlank(PictureUtils.getQrcodeFiles())) {
            Glide.with(DollApplication.getInstance())
                    .load(PictureUtils.getQrcodeFiles())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            inviteCodeImg.setImageBitmap(bitmap);
                            // Any image that arrives clears the saved file and the failure flag.
                            // The next share then draws the card again with this image in it
                            // instead of reusing an older file.
                            filePath = "";
                            hasCreate = false;
                        }
                    });
        }

        // Head image URL from preferences, cropped round by CircleTransform before it is set.
        Glide.with(DollApplication.getInstance()).load(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "head", ""))
                .asBitmap()
                .transform(new CircleTransform(DollApplication.getInstance()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        userPhoto.setImageBitmap(bitmap);
                        filePath = "";
                        hasCreate = false;
                    }
                });
        name.setText(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "name", ""));
        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= 21)
            myInviteCode.setLetterSpacing(0.65f);

        // Fits a 375:667 card to the screen. Example: screenWidth 1080 gives height 1080*667/375 =
        // 1920. If screenHeight were 1800, height becomes 1800 and width 1800*375/667 = 1011.
        wxShareWidth = screenWidth;
        wxShareHeight = wxShareWidth * 667 / 375;
        if (wxShareHeight > screenHeight) {
            wxShareHeight = screenHeight;
            wxShareWidth = wxShareHeight * 375 / 667;
        }
        LinearLayout.LayoutParams parent_rl_Param = new LinearLayout.LayoutParams(wxShareWidth, wxShareHeight);
        parent_rl.setLayoutParams(parent_rl_Param);

        // Inner sizes scale from the card size. With width 1080 and height 1920, the content box
        // is 1080*335/375 = 964 on each side and its top margin is 1920*252/667 = 725.
        RelativeLayout.LayoutParams contentParam = (RelativeLayout.LayoutParams) content_ll.getLayoutParams();
        contentParam.width = wxShareWidth * 335 / 375;
        contentParam.height = wxShareWidth * 335 / 375;
        contentParam.topMargin = wxShareHeight * 252 / 667;
        content_ll.setLayoutParams(contentParam);

        RelativeLayout.LayoutParams photoParam = (RelativeLayout.LayoutParams) photo_rl.getLayoutParams();
        photoParam.topMargin = wxShareHeight * 208 / 667;
        photo_rl.setLayoutParams(photoParam);

        myInviteCode.setText("" + inviteRewardMine.getInvitedCode());
        // Saves the fresh QR bitmap so a card built later can show it before its own network load
        // finishes.
        Glide.with(DollApplication.getInstance()).load(inviteRewardMine.getQrcode())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        PictureUtils.saveQrcodeBitmap(bitmap);
                        inviteCodeImg.setImageBitmap(bitmap);
                        filePath = "";
                        hasCreate = false;
                    }
                });

        // The reward description is parsed as HTML markup, so tags in it become styling.
        shareRewardDes.setText(Html.fromHtml(inviteRewardMine.getShareRewardDes()));
    }

    private View rewardSharePhoneView;
    private TextView sharePhoneRewardDes;
    private int sharePhoneWidth;
    private int sharePhoneHeight;
    private ImageView invitePhoneCodeImg;

    /**
     * Same flow as initWxShareView for the card without an invite code. Its parent, content, photo
     * and name views are locals; only the size fields, the QR view and the description view are
     * kept in fields.
     */
    public void initPhoneShareView() {
        rewardSharePhoneView = View.inflate(this, R.layout.reward_share_phone_view, null);
        RelativeLayout parent_rl = rewardSharePhoneView.findViewById(R.id.parent_rl);
        LinearLayout content_ll = rewardSharePhoneView.findViewById(R.id.content_ll);
        RelativeLayout photo_rl = rewardSharePhoneView.findViewById(R.id.photo_rl);
        final ImageView userPhoto = rewardSharePhoneView.findViewById(R.id.userPhoto);
        TextView name = rewardSharePhoneView.findViewById(R.id.name);
        invitePhoneCodeImg = rewardSharePhoneView.findViewById(R.id.invitePhoneCodeImg);
        sharePhoneRewardDes = rewardSharePhoneView.findViewById(R.id.sharePhoneRewardDes);

        if (!StringUtils.isBlank(PictureUtils.getQrcodeFiles())) {
            Glide.with(DollApplication.getInstance())
                    .load(PictureUtils.getQrcodeFiles())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            invitePhoneCodeImg.setImageBitmap(bitmap);
                            filePath = "";
                            hasCreate = false;
                        }
                    });
        }
        Glide.with(DollApplication.getInstance()).load(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "head", ""))
                .asBitmap()
                .transform(new CircleTransform(DollApplication.getInstance()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        userPhoto.setImageBitmap(bitmap);
                        filePath = "";
                        hasCreate = false;
                    }
                });
        name.setText(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "name", ""));

        sharePhoneWidth = screenWidth;
        sharePhoneHeight = sharePhoneWidth * 667 / 375;
        if (sharePhoneHeight > screenHeight) {
            sharePhoneHeight = screenHeight;
            sharePhoneWidth = sharePhoneHeight * 375 / 667;
        }
        LinearLayout.LayoutParams parent_rl_Param = new LinearLayout.LayoutParams(sharePhoneWidth, sharePhoneHeight);
        parent_rl.setLayoutParams(parent_rl_Param);

        // This content box is not square: width 1080 gives 1080*335/375 = 964 by 1080*283/375 =
        // 815, with top margin 1920*281/667 = 808.
        RelativeLayout.LayoutParams contentParam = (RelativeLayout.LayoutParams) content_ll.getLayoutParams();
        contentParam.width = sharePhoneWidth * 335 / 375;
        contentParam.height = sharePhoneWidth * 283 / 375;
        contentParam.topMargin = sharePhoneHeight * 281 / 667;
        content_ll.setLayoutParams(contentParam);

        RelativeLayout.LayoutParams photoParam = (RelativeLayout.LayoutParams) photo_rl.getLayoutParams();
        photoParam.topMargin = sharePhoneHeight * 237 / 667;
        photo_rl.setLayoutParams(photoParam);

        Glide.with(DollApplication.getInstance()).load(inviteRewardMine.getQrcode())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        PictureUtils.saveQrcodeBitmap(bitmap);
                        invitePhoneCodeImg.setImageBitmap(bitmap);
                        filePath = "";
                        hasCreate = false;
                    }
                });

        sharePhoneRewardDes.setText(Html.fromHtml(inviteRewardMine.getShareRewardDes()));
    }


    /**
     * Path of the last rendered share image; blank means the card must be drawn. hasCreate records
     * that one draw was tried since the last image load.
     */
    private String filePath = "";
    boolean hasCreate = false;

    /**
     * Draws the chosen card off screen. The view is measured unconstrained and then laid out at
     * the size computed when it was built, so its drawing cache becomes a bitmap of that size. The
     * old cache is destroyed first so the new draw includes any image loaded since. filePath is
     * left unchanged when no bitmap comes back.
     */
    private void createImage() {
        if (inviteRewardMine == null) return;
        Bitmap bitmap = null;
        // Same test as initShare, so this branch uses the view that initShare built.
        if (inviteRewardMine.getInvitedCode() > 0) {
            rewardShareView.destroyDrawingCache();
            rewardShareView.setDrawingCacheEnabled(true);
            rewardShareView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rewardShareView.layout(0, 0, wxShareWidth, wxShareHeight);
            rewardShareView.buildDrawingCache();
            bitmap = rewardShareView.getDrawingCache();
        } else {
            rewardSharePhoneView.destroyDrawingCache();
            rewardSharePhoneView.setDrawingCacheEnabled(true);
            rewardSharePhoneView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rewardSharePhoneView.layout(0, 0, sharePhoneWidth, sharePhoneHeight);
            rewardSharePhoneView.buildDrawingCache();
            bitmap = rewardSharePhoneView.getDrawingCache();
        }
        if (bitmap != null) {
            // filePath takes whatever saveBitmap returns, and share treats a blank result as a
            // failure.
            filePath = PictureUtils.saveBitmap(bitmap);
        }
    }

    /**
     * One attempt is made to render the share image per image load. If that attempt leaves
     * filePath blank, later taps only show the failure toast until a late image load clears
     * filePath and hasCreate, and then the image is drawn again. Once set, the same file is
     * reused for later shares, type 1 or 2.
     */
    private void share(int shareType) {
        if (StringUtils.isBlank(filePath)) {
            if (hasCreate) {
                DollApplication.getInstance().showToast("图片生成失败");
                return;
            }
            hasCreate = true;
            createImage();
        }

        // Checked again because createImage may leave filePath blank.
        if (StringUtils.isBlank(filePath)) {
            DollApplication.getInstance().showToast("图片生成失败");
            return;
        }

        // The image is passed as a local file path with image-only set. The link comes from app
        // config, and fromInvite repeats the share type for types 1 and 2.
        Intent intent = new Intent(this, CommShareActivity.class);
        intent.putExtra("share_type", shareType);
        intent.putExtra("share_content", "线上街机");
        intent.putExtra("share_title", "线上街机");
        intent.putExtra("share_image", filePath);
        intent.putExtra("share_link", AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getShareUrl());
        if (shareType == 1) {
            intent.putExtra("fromInvite", 1);
        } else if (shareType == 2) {
            intent.putExtra("fromInvite", 2);
        }
        intent.putExtra("localImage", true);
        intent.putExtra("imageOnly", true);
        startActivity(intent);
    }


    /**
     * Requests the task page with code 1700. The result carries the task rows, the boxes, the
     * activity value in arg1 and the invite reward data. The flag is inverted into the request's
     * dialog value: true sends 0 and false sends 1, and the claim flow passes false.
     */
    private void getTaskInfo(boolean isShowDialog) {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        TaskRequest taskRequest = new TaskRequest(DollApplication.getInstance(), this,
                appCnf.getHttpApi() + IHttpUrl.TASK_MAIN_INFO_URL, 1700);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        int dialog;
        if (isShowDialog) {
            dialog = 0;
        } else {
            dialog = 1;
        }
        taskRequest.requestActions(map, dialog, null);
    }


    /**
     * Shows a popup listing a box's rewards, centred over the tapped box, and closes it after five
     * seconds through handler message 1. An open popup is hidden and its pending close removed
     * first, so a tap on another box restarts the timer instead of letting the old timer close the
     * new popup.
     */
    public void showTaskInfoPop(View view, TaskInfo taskInfo) {
        if (task_pop_ll.getVisibility() == View.VISIBLE) {
            task_pop_ll.setVisibility(View.GONE);
            handler.removeMessages(1);
        }
        int boxSize = taskInfo.getTaskInfoList().size();
        task_pop_ll.removeAllViews();
        for (int i = 0; i < boxSize; i++) {
            View boxDecView = View.inflate(this, R.layout.list_item_task_box_dec, null);
            ImageView imageView = boxDecView.findViewById(R.id.dec_img);
            TextView dec_tv = boxDecView.findViewById(R.id.dec_tv);
            TaskInfo childTaskInfo = taskInfo.getTaskInfoList().get(i);
            if (childTaskInfo.getType() == 1) {
                imageView.setImageResource(R.drawable.ic_task_hongbao);
            } else {
                imageView.setImageResource(R.drawable.ic_task_coin);
            }
            dec_tv.setText(childTaskInfo.getRewardDec());
            task_pop_ll.addView(boxDecView);
        }
        //测量LinearLayout的宽度
        task_pop_ll.measure(0, 0);
        int dialog_width = task_pop_ll.getMeasuredWidth();
        //开箱子图标在屏幕的位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        //获取dialog总体布局的LayoutParam
        FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) task_pop_ll.getLayoutParams();
        // Example: a box at x 900 with width 100 and a popup width of 400 gives 900+50-200 = 750.
        // Since 750+400 exceeds a 1080 screen, the popup is pinned at 680 and uses the right-side
        // background. A negative x is clamped to 0.
        int x = location[0] + view.getWidth() / 2 - dialog_width / 2;
        task_pop_ll.setBackgroundResource(R.drawable.bg_task_dec_popup);
        if (x < 0) {
            ll.leftMargin = 0;
        } else if (x + dialog_width > screenWidth) {//超出屏幕宽度
            ll.leftMargin = screenWidth - dialog_width;
            task_pop_ll.setBackgroundResource(R.drawable.bg_task_dec_popup_right);
        } else {
            ll.leftMargin = location[0] + view.getWidth() / 2 - dialog_width / 2;
        }
        task_pop_ll.setLayoutParams(ll);
        task_pop_ll.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(1, 5 * 1000);
    }

    @Override
    public void initHandler() {
        super.initHandler();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages arriving after finish are dropped, so the views of a closing screen are
                // not touched.
                if (isFinishing()) return;
                if (msg.what == 1) {
                    task_pop_ll.setVisibility(View.GONE);
                    return;
                }
                setUnloading();
                switch (msg.what) {
                    case 100000:
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;
                    case 1700:
                        title_text_tv.setFocusable(true);
                        title_text_tv.setFocusableInTouchMode(true);
                        title_text_tv.requestFocus();
                        boxTaskInfoList = (List<TaskInfo>) msg.getData().get(CALLBACK_DATA1);
                        taskInfo_list = (List<TaskInfo>) msg.obj;
                        taskAdapter.notifyDataSetChanged();
                        // Fewer than five boxes ends the screen, because the progress view below
                        // is given exactly the first five target values.
                        if (boxTaskInfoList.size() < 5) {
                            DollApplication.getInstance().showToast("数据错误");
                            finish();
                            return;
                        }
                        // For this code arg1 carries the current activity value from the result.
                        currentValue = msg.arg1;
                        // The five box targets become the progress scale, and then the current
                        // value and box states are drawn on it.
                        task_progress_view.initBaseValue(boxTaskInfoList.get(0).getTargetValue(), boxTaskInfoList.get(1).getTargetValue(), boxTaskInfoList.get(2).getTargetValue(), boxTaskInfoList.get(3).getTargetValue(), boxTaskInfoList.get(4).getTargetValue());
                        task_progress_view.setCurrentProgress(currentValue);
                        showValueImage();
                        task_progress_view.showBoxImageView(boxTaskInfoList);
                        break;
                    case 1701:
                        // arg1 carries the callbackInt slot, and openBox() passes the box position
                        // there. So this is the index of the opened box, not a dialog flag.
                        int currentIndex = msg.arg1;
                        // Only the opened box is marked open locally before the box row is
                        // redrawn. The reward text is shown in a dialog that is created once and
                        // reused.
                        boxTaskInfoList.get(currentIndex).setState(boxTaskInfoList.get(currentIndex).STATE_OPEN);
                        String rewardInfo = (String) msg.obj;
                        if (taskRewardDialog == null) {
                            taskRewardDialog = new TaskRewardDialog(TaskActivity.this);
                        }
                        taskRewardDialog.showDialog(rewardInfo);
                        task_progress_view.showBoxImageView(boxTaskInfoList);
                        break;
                    case 1702:
                        // arg1 is the list position sent by receiveTask. The row is marked open
                        // and the points are added locally, for example 40 plus an add of 10 shows
                        // 50 at once. getTaskInfo(false) then reloads the page so the boxes and
                        // rows match the server.
                        int listPosition = msg.arg1;
                        TaskInfo childTaskInfo = (TaskInfo) msg.obj;
                        taskInfo_list.get(listPosition).setState(childTaskInfo.STATE_OPEN);
                        taskAdapter.notifyDataSetChanged();
                        currentValue = currentValue + childTaskInfo.getActiveValueAdd();
                        task_progress_view.setCurrentProgress(currentValue);
                        showValueImage();
                        DollApplication.getInstance().showTaskToast("+" + childTaskInfo.getActiveValueAdd() + "活跃度");
                        getTaskInfo(false);
                        break;
                    case 1160:
                        // Stores today's date so signInClick can reopen the dialog the same day
                        // without fetching again. loading is cleared so getSignInfo can run again.
                        userConfigShareprefence.setConfigString("sign_in_time", TimeUtils.getCurrentdate());
                        loading = false;
                        // arg2 is the extra1 slot. A negative value keeps the sign status read
                        // earlier.
                        if (msg.arg2 > -1) {
                            signStatus = msg.arg2;
                        }
                        List<SignInInfo> signInList = (List<SignInInfo>) msg.obj;
                        // The dialog needs at least twelve entries. Fewer shows an error toast and
                        // no dialog.
                        if (signInList.size() < 12) {
                            DollApplication.getInstance().showToast("数据返回错误");
                            return;
                        }
                        if (signInDialog == null) {
                            signInDialog = new SignInDialog(TaskActivity.this, TaskActivity.this);
                        }
                        // Only signStatus 1 is passed as true; 0, 2 or any other value is passed
                        // as false.
                        signInDialog.showSignInDialog(signInList, signStatus == 1 ? true : false);
                        break;
                }
            }
        };
    }

    /**
     * Does nothing when signStatus is 2. Otherwise it fetches the list if the stored sign-in date
     * is not today or no dialog exists yet. On the same day an existing dialog is reopened, and
     * any running animation is cleared first.
     */
    public void signInClick() {
        if (signStatus != 2) {
            boolean isToday = TimeUtils.isToday(TimeUtils.getCurrentdate(), userConfigShareprefence.getConfigString("sign_in_time", ""));
            if (!isToday) {
                getSignInfo(1);
            } else {
                if (signInDialog == null) {
                    getSignInfo(1);
                } else {
                    if (signInDialog.isGameRunning()) {
                        signInDialog.clearAnimation();
                    }
                    signInDialog.showSignInDialog();
                }
            }
        }
    }

    @Override
    public void findWidget() {
        // The title bar views are found before setStatusView, and the progress view is given this
        // activity before the list and popup views are looked up.
        super.findWidget();
        left_img = findViewById(R.id.left_img);
        title_text_tv = findViewById(R.id.title_tv);
        right_tv = findViewById(R.id.title_right_tv);
        setStatusView();
        num_value_ll = findViewById(R.id.num_value_ll);
        task_progress_view = findViewById(R.id.task_progress_view);
        list_view = findViewById(R.id.list_view);
        task_progress_view.setTaskActivity(this);
        task_pop_ll = findViewById(R.id.task_pop_ll);
        task_shop_fm = findViewById(R.id.task_shop_fm);
    }

    @Override
    public void initWidget() {
        // The adapter starts with the empty taskInfo_list and fills when a 1700 result replaces
        // it. The title takes focus at start and again after each load.
        super.initWidget();
        title_text_tv.setText("每日任务");
        taskAdapter = new TaskAdapter();
        list_view.setAdapter(taskAdapter);
        title_text_tv.setFocusable(true);
        title_text_tv.setFocusableInTouchMode(true);
        title_text_tv.requestFocus();
        right_tv.setOnClickListener(this);
        left_img.setOnClickListener(this);
        task_shop_fm.setOnClickListener(this);
    }

    /**
     * The result is forwarded to the UI thread with what = requestType, arg1 = callbackInt and
     * arg2 = extra1. data2 must be Serializable to go into the bundle.
     */
    @Override
    public void handleResult(Object data1, Object data2, Object data3, Object data4, int requestType, int callbackInt, int extra1, int extra2) {
        super.handleResult(data1, data2, data3, data4, requestType, callbackInt, extra1, extra2);
        Message msg = new Message();
        msg.obj = data1;
        if (data2 != null) {
            msg.getData().putSerializable(CALLBACK_DATA1, (Serializable) data2);
        }
        // The invite reward data is stored here directly, before the message is posted, and only
        // for the task info request.
        if (data3 != null && requestType == 1700) {
            inviteRewardMine = (InviteRewardMine) data3;
        }
        msg.what = requestType;
        msg.arg1 = callbackInt;
        msg.arg2 = extra1;
        handler.sendMessage(msg);
    }

    @Override
    public void handleErrorInfo(String errorMsg, String errorData, int resultCode, int requestType, int extra1, int extra2) {
        super.handleErrorInfo(errorMsg, errorData, resultCode, requestType, extra1, extra2);
        Message msg = new Message();
        msg.obj = errorMsg;
        msg.what = 100000;
        handler.sendMessage(msg);
    }

    /**
     * Ignored until at least five boxes are loaded. A box in STATE_LIGHT is opened through the
     * server; a box in any other state only shows its reward popup.
     */
    public void boxClick(View v, final int position) {
        if (boxTaskInfoList.size() < 5) return;
        TaskInfo info = boxTaskInfoList.get(position);
        if (info.getState() == info.STATE_LIGHT) {
            openBox(position, info);
        } else {
            showTaskInfoPop(v, boxTaskInfoList.get(position));
        }
    }

    /**
     * loading is set before the request, so repeated taps return at once while it is set. The box
     * position is passed along, and the 1701 handler uses it to mark that box open. The box id is
     * narrowed to int before it is sent.
     */
    private void openBox(int position, TaskInfo info) {
        if (loading) return;
        loading = true;
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        TaskRequest taskRequest = new TaskRequest(DollApplication.getInstance(), this,
                appCnf.getHttpApi() + IHttpUrl.TASK_OPEN_BOX_URL, 1701);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("boxId", Integer.valueOf((int) info.getTaskId()));
        taskRequest.requestActions(map, position, info);
    }

    /**
     * Shares the loading guard with openBox, so neither starts while the flag is set. The result
     * arrives as code 1160.
     */
    public void getSignInfo(int showDialog) {
        if (loading) return;
        loading = true;
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest mainRequest = new MainRequest(DollApplication.getInstance(), this,
                appCnf.getHttpApi() + IHttpUrl.SIGN_IN_LIST_URL, 1160);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        mainRequest.requestActions(map, showDialog, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            case R.id.title_right_tv:
                signInClick();
                break;
            // With no stored shop URL the tap does nothing. A positive shop_point is reset to 0
            // before the web page opens.
            case R.id.task_shop_fm:
                if (StringUtils.isBlank(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "shop_url", ""))) {
                    return;
                }
                if (UserinfoShareprefence.getUserInfoInt(DollApplication.getInstance(), "shop_point", 0) > 0) {
                    UserinfoShareprefence.saveUserInfoInt(DollApplication.getInstance(), "shop_point", 0);
                }
                Intent intent = new Intent(this, GeneralWebViewActivity.class);
                intent.putExtra("url", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "shop_url", ""));
                intent.putExtra("name", "兑换商城");
                startActivity(intent);
                break;
        }
    }


    /**
     * Claims a finished task's points with code 1702. The position comes back as arg1, so the
     * handler marks the same row.
     */
    private void receiveTask(int position, TaskInfo info) {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        TaskRequest taskRequest = new TaskRequest(DollApplication.getInstance(), this,
                appCnf.getHttpApi() + IHttpUrl.TASK_GET_ACTIVENSS_URL, 1702);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("taskId", info.getTaskId());
        taskRequest.requestActions(map, position, info);
    }

    /**
     * Rows come straight from taskInfo_list; getItem returns the position, not the task.
     */
    private class TaskAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Full progress bar width, 36 dp converted to pixels, which each row's bar is scaled
         * against.
         */
        private int total_length = DisplayUtils.dip2px(TaskActivity.this, 36);

        public TaskAdapter() {
            mInflater = LayoutInflater.from(TaskActivity.this);
        }

        public int getCount() {
            return taskInfo_list.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }


        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_task, parent, false);
                holder = new Holder();
                holder.progress_view = convertView.findViewById(R.id.progress_view);
                holder.task_name_tv = convertView.findViewById(R.id.task_name_tv);
                holder.progress_tv = convertView.findViewById(R.id.progress_tv);
                holder.task_state_tv = convertView.findViewById(R.id.task_state_tv);
                holder.task_dec_tv = convertView.findViewById(R.id.task_dec_tv);
                holder.task_operation_btn_red = convertView.findViewById(R.id.task_operation_btn_red);
                holder.task_operation_btn_yellow = convertView.findViewById(R.id.task_operation_btn_yellow);
                holder.divide_view = convertView.findViewById(R.id.divide_view);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The last row hides its divider.
            holder.divide_view.setVisibility(position == taskInfo_list.size() - 1 ? View.GONE : View.VISIBLE);
            final TaskInfo taskInfo = taskInfo_list.get(position);
            holder.task_name_tv.setText(taskInfo.getTaskName());
            holder.task_dec_tv.setText(taskInfo.getRewardDec());
            // Recycled rows keep their old visibility and listeners. So each branch sets the
            // visibility of both buttons and the state text, and binds listeners to this row's
            // position and task.
            long state = taskInfo.getState();
            if (state == taskInfo.STATE_OPEN) {
                holder.task_operation_btn_red.setVisibility(View.GONE);
                holder.task_operation_btn_yellow.setVisibility(View.GONE);
                holder.task_state_tv.setVisibility(View.VISIBLE);
            } else if (state == taskInfo.STATE_LIGHT) {
                holder.task_operation_btn_red.setVisibility(View.VISIBLE);
                holder.task_operation_btn_yellow.setVisibility(View.GONE);
                holder.task_state_tv.setVisibility(View.GONE);

                holder.task_operation_btn_red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        receiveTask(position, taskInfo);
                    }
                });
            } else {
                holder.task_operation_btn_red.setVisibility(View.GONE);
                holder.task_operation_btn_yellow.setVisibility(View.VISIBLE);
                holder.task_operation_btn_yellow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (taskInfo.getTarget() == 4) {//随机进入房间
                            roomInfoUtil.getRandomRoom(TaskActivity.this);
                        } else if (taskInfo.getTarget() == 11) {//签到
                            signInClick();
                        } else if (taskInfo.getTarget() == 13) {//分享图片,类型1
                            share(1);
                        } else if (taskInfo.getTarget() == 14) {//分享图片,类型2
                            share(2);
                        } else {
                            JumpUtils jumpUtils = new JumpUtils();
                            // Any other target code goes to JumpUtils with fixed default
                            // arguments.
                            jumpUtils.jump(taskInfo.getTarget(), "0", "", "", "", TaskActivity.this);
                        }
                    }
                });
                holder.task_state_tv.setVisibility(View.GONE);
            }

            // Bar width is progress over target, capped at full. With a 108 px bar and progress 2
            // of 3 it is 108*2/3 = 72. A target of 0 gives an empty bar and skips the division.
            FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) holder.progress_view.getLayoutParams();
            if (taskInfo.getTargetValue() == 0) {
                ll.width = 0;
            } else if (taskInfo.getCurrentProgress() >= taskInfo.getTargetValue()) {
                ll.width = total_length;
            } else {
                ll.width = total_length * taskInfo.getCurrentProgress() / taskInfo.getTargetValue();
            }
            holder.progress_view.setLayoutParams(ll);
            holder.progress_tv.setText(taskInfo.getCurrentProgress() + "/" + taskInfo.getTargetValue());
            return convertView;
        }
    }

    /**
     * Views of one row, kept in the row's tag so a recycled row skips findViewById.
     */
    class Holder {
        View progress_view;
        TextView task_name_tv;
        TextView progress_tv;
        TextView task_state_tv;
        TextView task_dec_tv;
        Button task_operation_btn_red;
        Button task_operation_btn_yellow;

        View divide_view;
    }

    @Override
    public void updateInfo(int which, double coins) {
        if (which == 1) {
            setSignImgState();
        }
    }

    /**
     * Rereads signStatus from preferences. Status 1 or 2 shows the signed icon and text; any other
     * value shows the unsigned ones. setBounds is needed because setCompoundDrawables draws a
     * drawable only within bounds already set.
     */
    private void setSignImgState() {
        signStatus = UserinfoShareprefence.getUserInfoInt(DollApplication.getInstance(), "signinStatus", 0);
        if (signStatus == 1 || signStatus == 2) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_task_sign);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            right_tv.setCompoundDrawables(drawable, null, null, null);
            right_tv.setText("已签");
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_task_sign_un);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            right_tv.setCompoundDrawables(drawable, null, null, null);
            right_tv.setText("签到");
        }
    }
}
