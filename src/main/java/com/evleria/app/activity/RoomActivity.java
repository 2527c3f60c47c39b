/*
 * Runs one live room for a remotely played grab machine. It plays the machine's two camera
 * streams, shows watchers, chat and floating notices, and lets the user pay for a turn and steer
 * the claw. Server calls go out through DollRoomRequest with numeric request ids; handleResult and
 * handleErrorInfo wrap each reply in a Message whose what is that id (or 100000 for errors), and
 * the main handler's switch applies it to the views. Two background threads poll the application's
 * room message queues and hand items to the weakly held MessageHandler, which routes them to
 * messageOperation or messageOperationEnter. Flags such as isReady, isPay and isFront are shared
 * by the turn, the touch controls and the dialogs.
 */
package com.evleria.app.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.activity.me.DollRecordActivity;
import com.evleria.app.activity.me.HisDollActivity;
import com.evleria.app.activity.me.recharge.RechargeActivity;
import com.evleria.app.activity.me.recharge.RechargeRoomActivity;
import com.evleria.app.activity.unlogin.CheckPhoneActivity;
import com.evleria.app.adapter.ImageAdapter;
import com.evleria.app.adapter.LiveChatContentAdapter;
import com.evleria.app.app.Configs;
import com.evleria.app.app.DollApplication;
import com.evleria.app.app.RoomRedPackageInfoListener;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollDeviceInfo;
import com.evleria.app.bean.DollRoomChat;
import com.evleria.app.bean.FloatInfo;
import com.evleria.app.bean.LiveChatInfo;
import com.evleria.app.bean.RedPackageInfo;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.bean.WebpInfo;
import com.evleria.app.broadcast.BaseReceiver;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.broadcast.BroadcastReceiveListener;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.im.IQType;
import com.evleria.app.requestengine.entity.DollRoomRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.JumpUtils;
import com.evleria.app.utils.RoomInfoUtil;
import com.evleria.app.utils.SoundLightPlayUtils;
import com.evleria.app.utils.SoundPlayUtils;
import com.evleria.app.utils.StatusBarCompat;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.TimeUtils;
import com.evleria.app.widget.DanmakuView;
import com.evleria.app.widget.DollRecordView;
import com.evleria.app.widget.EnterRoomWebpAnimation;
import com.evleria.app.widget.FloatAnimationLayout;
import com.evleria.app.widget.InsideInterceptListView;
import com.evleria.app.widget.RoomTipView;
import com.evleria.app.widget.RoundedCornersTransformation;
import com.evleria.app.widget.ScrollViewExt;
import com.evleria.app.widget.StrokeTextView;
import com.evleria.app.widget.ToggleView;
import com.evleria.app.widget.dialog.CommDialog;
import com.evleria.app.widget.dialog.CommDialogPic;
import com.evleria.app.widget.dialog.CommListviewDialog;
import com.evleria.app.widget.dialog.FirstRechargeRichTipDialog;
import com.evleria.app.widget.dialog.FirstRechargeTipDialog;
import com.evleria.app.widget.dialog.FirstWeekCardTipDialog;
import com.evleria.app.widget.dialog.GetDollSuccessDialog;
import com.evleria.app.widget.dialog.InputDialog;
import com.evleria.app.widget.dialog.PlayDirectionDialog;
import com.evleria.app.widget.dialog.RedPackageDialog;
import com.evleria.app.widget.dialog.RedPackageRoomDoubleDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 房间
 */
public class RoomActivity extends BaseStatusActivity implements View.OnClickListener, BroadcastReceiveListener {

    /**
     * Frame holding the room owner's avatar; its visibility decides whether setOwnerTip positions
     * or shows the empty-owner hint, and clicks on it open the owner web page.
     */
    private FrameLayout meng_img_fl;
    private ImageView meng_head_img;
    /**
     * Plays the entry animation for users with a WebpInfo; showEnterAnimation skips it while this
     * user holds the machine.
     */
    private EnterRoomWebpAnimation enter_room_webp_anim;
    private TextView empty_owner_tv;
    private View watch_empty_view;
    private LinearLayout user_head_ll;
    /**
     * Scrolling notice layer; addDanmaku initialises it with the screen width on first use, and
     * every exit path calls clearGone on it before finishing.
     */
    private DanmakuView danmakuview;
    /**
     * Chat entry dialog, created once in onCreate and wired to sendMessageListener, so a sent
     * message goes through the mute check and doChatMessage.
     */
    private InputDialog inputDialog;

    private TextView title_img;

    private RelativeLayout video_content_rl;
    private FloatAnimationLayout float_animation_view;
    /**
     * Surface for the first stream (url1); the second stream draws into video_view2 inside
     * video_fm, which turnCamOperation shows or hides.
     */
    private TXCloudVideoView video_view;
    private ImageView head_img ,defaultImg;
    private DollRecordView doll_record_view;

    private FrameLayout video_fm;
    private TXCloudVideoView video_view2;
    /**
     * First-visit guide overlay; the handler's case 1 fills it, and its close button hands over to
     * judgeIntroduceDialog.
     */
    private RoomTipView tip_view;
    private ScrollViewExt scrollview_ext;

    private ImageView repair_img;

    private ImageView sticker_img;

    private ImageView loading_img ,loading_img2;

    private TextView name_tv ,room_num_tv;

    private TextView welcome_tv ,wifi_bad_tv;

    private StrokeTextView stroke_text_view, stroke_text_view_num;

    private TextView price_tv;

    private Button btn_pay, begin_btn;

    private GridView grid_view;
    private LinearLayout grid_view_ll;

    private TextView watch_count_tv;

    private ImageView turn_cam_img, chat_img;

    private InsideInterceptListView list_view;

    private ToggleView toggle_view;

    private RelativeLayout operation_rl;

    /**
     * Two players, one per camera stream; both are created in initVideoView/initVideoView2, paused
     * and resumed with the activity and stopped in onDestroy.
     */
    private TXLivePlayer txLivePlayer, txLivePlayer2;

    private SoundLightPlayUtils soundLightPlayUtils;

    /**
     * Machine and room data passed in the intent; the enter reply (1131) and apply reply (1132)
     * copy server fields into this same object, so later moves and dialogs read the latest status,
     * optId and logKey.
     */
    private DollDeviceInfo dollDeviceInfo;

    private TextView coin_tv ,warn_tv;
    private ImageView down_img;


    /**
     * False means the user has not paid before: the first-recharge animation and the daily
     * first-recharge dialog are shown, and an insufficient-balance error opens that dialog instead
     * of the recharge page. A recharge broadcast sets it back to true.
     */
    private boolean isPay = true;
    /**
     * Set from the enter reply; when isPay is true it decides whether the promotional recharge GIF
     * is shown.
     */
    private boolean isShowQPay = false;

    /**
     * Read once from app preferences (default true); gates every sound played through
     * soundPlayUtils.
     */
    private boolean isSound;

    private SoundPlayUtils soundPlayUtils;

    private LinearLayout waiting_content_ll;

    private TextView tip_tv;

    /**
     * Current watchers, replaced wholesale by each 1137 reply; the grid adapter and the width math
     * in setOnlineUserImage both read it, so reassigning it must be followed by
     * setOnlineUserImage.
     */
    private List<UserInfo> userInfoList = new ArrayList<>();
    private ImageAdapter liveWatchersAdapter;


    private HorizontalScrollView hs;

    /**
     * Watcher count from the latest 1137 reply, shown as "<n>人".
     */
    private int watchCount;


    private ImageView more_img;


    /**
     * Backing list of the chat ListView; history, live text messages and the server broadcast are
     * appended or inserted here and the adapter is notified afterwards.
     */
    private List<LiveChatInfo> chatContents = new ArrayList<>();


    private LiveChatContentAdapter liveChatContentAdapter;

    /**
     * Stream addresses taken from the device info in onCreate; they must be set before findWidget,
     * because findWidget starts both players with them.
     */
    private String url1 = "", url2 = "";
    /**
     * Tracks which camera layout is active; besides toggling video_fm it changes how the four
     * direction buttons map to move commands when videoType is 0.
     */
    private boolean isFront = true;//是否为正面



    /**
     * True only between a successful apply (1132) and the grab or end of the turn; the countdown
     * (case 5), the touch controls and the entry animation all check it.
     */
    private boolean isReady;

    /**
     * Chat history count reported by the enter reply.
     */
    private int historyCount;

    /**
     * Chat mute flag; set from the enter reply and switched by forbid broadcasts (type 5 mutes,
     * type 6 unmutes). Both the chat button and the send callback check it.
     */
    private boolean isForbid;


    private String currentUrl = "";

    /**
     * Loop condition for the two polling threads started by check and checkLiveEnter; onDestroy
     * sets it false so each thread exits after its current sleep. It is volatile because those
     * threads read it while the UI thread writes it.
     */
    volatile boolean run = true;


    private ImageView youhui_recharge_anim_img;
    private ImageView play_go_img;

    private ImageView play_left_img ,play_right_img ,play_up_img ,play_down_img;


    private ImageView first_recharge_anim_img;

    /**
     * Copied from the enter reply.
     */
    private boolean needCheckPhone = false;

    private PlayDirectionDialog playDirectionDialog;

    public String conversationId;


    private BaseReceiver baseReceiver;

    /**
     * Entry state field; nothing in this class reads or writes it.
     */
    private int enterState;


    /**
     * Fixed repair reasons offered in the repair list dialog; the chosen row's text is read back
     * from the row view's tag and sent as the reason.
     */
    private String[] repair_string = new String[]{"很长时间都没画面" ,"爪子卡住动不了" ,"其他影响操作的问题"};
    private FirstRechargeTipDialog firstRechargeTipDialog;
    private FirstRechargeRichTipDialog firstRechargeRichTipDialog;
    private FirstWeekCardTipDialog firstWeekCardTipDialog;

    private RedPackageRoomDoubleDialog redPackageRoomDoubleDialog;
    private RedPackageDialog redPackageDialog;

    /**
     * Created on first room jump and reused; it looks up another room by bus id when a floating
     * notice targets a room.
     */
    private RoomInfoUtil roomInfoUtil;


    /**
     * Dialog shown after this user's failed grab; it carries either the retry offer with its
     * countdown (case 8) or a recharge prompt, and several click listeners dismiss it before
     * acting.
     */
    private CommDialogPic commDialogPicFailed;

    private CommDialog commDialog;
    private CommDialogPic commDialogPic;

    private CommListviewDialog commListviewDialog;


    private GetDollSuccessDialog getDollSuccessDialog;


    /**
     * Current room owner; null means the room has no owner, which shows the default round avatar
     * and the empty-owner hint.
     */
    private WebpInfo busOwners;
    private String welcomeText = "";


    /**
     * Owner page address and title from the enter reply; clicking the owner avatar or the right
     * title text opens the page only when the address is not blank, using a default title when the
     * title is blank.
     */
    private String busOwnerUrl = "", busOwnerTitle = "";


    /**
     * Frame animation of the first-recharge image, created on first use from that view's
     * background and reused for start and stop.
     */
    private AnimationDrawable animationDrawable;


    /**
     * Recharge prompt button on the failure dialog: closes the dialog and opens the room recharge
     * page sliding in from the bottom.
     */
    View.OnClickListener rechargeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            commDialogPicFailed.dismiss();
            Intent intent = new Intent(RoomActivity.this, RechargeRoomActivity.class);
            intent.putExtra("title", "余额不足请先充值");
            startActivity(intent);
            overridePendingTransition(R.anim.in_bottom, R.anim.stand_anim);
        }
    };

    /**
     * Confirm action of the rich first-recharge dialog shown for apply error 176; opens the room
     * recharge page.
     */
    View.OnClickListener rechargeRichClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            firstRechargeRichTipDialog.dismiss();
            Intent intent = new Intent(RoomActivity.this, RechargeRoomActivity.class);
            intent.putExtra("title", "充值");
            startActivity(intent);
            overridePendingTransition(R.anim.in_bottom, R.anim.stand_anim);
        }
    };


    /**
     * Closes the failure dialog and shows the first-recharge offer instead of going straight to
     * the recharge page; the low-balance failure branch uses it for both dialog buttons.
     */
    private View.OnClickListener firstRechargeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            commDialogPicFailed.dismiss();
            showFirstRechargeDialog("余额不足请先充值");
        }
    };

    /**
     * Shows the week card offer; the dialog is built with its click handler only once and later
     * calls just show it again.
     */
    private View.OnClickListener weekCardRechargeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            commDialogPicFailed.dismiss();
            playLightSound();
            if (firstWeekCardTipDialog == null) {
                firstWeekCardTipDialog = new FirstWeekCardTipDialog(RoomActivity.this);
                firstWeekCardTipDialog.showDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        firstWeekCardTipDialog.dismiss();
                        Intent intent = new Intent(RoomActivity.this, RechargeActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                firstWeekCardTipDialog.show();
            }

        }
    };

    /**
     * Retry button of the failure dialog: stops the auto-abandon countdown (message 8) before
     * applying for another turn, so the countdown cannot abandon the new turn.
     */
    private View.OnClickListener tryOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (commDialogPicFailed != null) {
                commDialogPicFailed.dismiss();
            }
            handler.removeMessages(8);
            applyRoom();
        }
    };


    /**
     * Receives a red package after an abandon or a share; the amount is added to a running total
     * kept in user preferences, and the dialog is shown only if this screen is still alive.
     */
    private RoomRedPackageInfoListener roomRedPackageInfoListener = new RoomRedPackageInfoListener() {
        @Override
        public void showInfo(Object object) {
            if (object != null && object instanceof RedPackageInfo) {
                RedPackageInfo redPackageInfo = (RedPackageInfo) object;
                //累计
                double redAmt = UserinfoShareprefence.getUserInfoDouble(DollApplication.getInstance(), "redPacketAmt");
                // Running total, e.g. stored 1.5 plus a package of 0.8 is saved as the string
                // "2.3"; it is read back as a double, so the string form must stay numeric.
                redAmt = redAmt + redPackageInfo.getAmount();
                UserinfoShareprefence.saveUserInfoString(DollApplication.getInstance(), "redPacketAmt", redAmt + "");
                if (!isFinishing()) {
                    showRedDialog(redPackageInfo);
                }

            }
        }
    };

    /**
     * Decline button of the retry offer: stops the countdown and abandons the turn at once.
     */
    private View.OnClickListener cancelOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handler.removeMessages(8);
            cancelAction();
        }
    };

    /**
     * Confirm button of the exit dialog; clears the notice layer before finishing, the same as
     * every other exit path.
     */
    private View.OnClickListener exitOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (commDialogPic != null) {
                commDialogPic.dismiss();
            }
            danmakuview.clearGone();
            finish();
        }
    };


    UserInfo myUserInfo;

    /**
     * True between onStop and onResume; used to suppress the "played again" toast while the screen
     * is not visible.
     */
    boolean isStop;

    /**
     * Order matters here: the receiver and the device info come first, the stream urls must be set
     * before findWidget starts playback, the handler must exist before anything posts delayed
     * messages, and initWidget must create the adapters before setOnlineUserImage and the chat
     * code use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the layout still when the keyboard opens, so the video area keeps its computed
        // size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.activity_room_main);
        // Listens for mute changes, room close, share success and recharge success; onReceive
        // handles each action and onDestroy unregisters the receiver.
        baseReceiver = new BaseReceiver(this, this);
        baseReceiver.register(new String[]{BroadcastActionConfig.ACTION_ROOM_FORBID_OPERATION, BroadcastActionConfig.ACTION_CLOSE_ROOM,
                BroadcastActionConfig.ACTION_SHARE_SUCCESS, BroadcastActionConfig.ACTION_RECHARGE_SUCCESS});
        // The intent must carry a DollDeviceInfo under this key; without it the following reads
        // fail.
        dollDeviceInfo = (DollDeviceInfo) this.getIntent().getExtras().get("dollDeviceInfo");
        isSound = AppConfigSharedPreferences.getAppInfoBoolean(this, "isSound", true);

        // url1 is also the starting currentUrl; stream 1 is the one playOperationUrl treats as
        // current.
        url1 = dollDeviceInfo.getStream1();
        url2 = dollDeviceInfo.getStream2();
        videoType = dollDeviceInfo.getVideoType();
        currentUrl = url1;

        // Registers this screen as the application's active room and turns on room message
        // delivery after clearing any queued messages, so the polling threads only see messages
        // for this visit. onDestroy undoes this only while the application still points at this
        // screen.
        conversationId = dollDeviceInfo.getConversationId();
        DollApplication.getInstance().ClearMessage();
        DollApplication.getInstance().receive_room_message = true;
        DollApplication.getInstance().room = this;
        findWidget();
        initHandler();
        initWidget();
        setTitleView();
        soundPlayUtils = new SoundPlayUtils(this, isSound);

        // The first-visit guide is shown once per install: the flag is cleared immediately and the
        // guide appears after 500 ms via message 1.
        boolean roomTip = AppConfigSharedPreferences.getAppInfoBoolean(this, "room_tip", true);
        if (roomTip) {
            AppConfigSharedPreferences.setAppInfoBoolean(this, "room_tip", false);
            handler.sendEmptyMessageDelayed(1, 500L);
        }

        inputDialog = new InputDialog();
        inputDialog.setSendMessageListener(sendMessageListener);


        // Starts the watcher refresh cycle; each call posts message 193 to call it again 8 seconds
        // later.
        getHeadData();

        setWatching(watchCount);
        setOnlineUserImage(false);

        setPrice(dollDeviceInfo.getPrice());
        setCoins();
        setButtonEnable();
        // Starts the two polling threads before the enter request, so no queued room message waits
        // on the enter reply.
        check();
        checkLiveEnter();

        // Enter request 1131; its reply fills owner, pricing flags, status and the current player,
        // and triggers the welcome and introduction steps.
        enterRoom();

        doll_record_view.init(this, dollDeviceInfo.getBusId());
        showFirstRechargeAnimation();

        queryHistoryMessage();
    }


    /**
     * Rooms with bus type 1 show the machine name as a text title and the owner text link on the
     * right; every other room shows the title image and hides the right text.
     */
    private void setTitleView() {
        if (dollDeviceInfo.getBusType() == 1) {
            title_img.setVisibility(View.GONE);
            title_text_tv.setVisibility(View.VISIBLE);
            title_text_tv.setText(dollDeviceInfo.getName() == null ? "" : dollDeviceInfo.getName());
            right_tv.setVisibility(View.VISIBLE);
            right_img.setVisibility(View.GONE);

        } else {
            title_img.setVisibility(View.VISIBLE);
            title_text_tv.setVisibility(View.GONE);
            right_tv.setVisibility(View.GONE);

        }
    }


    /**
     * Shows the current player's badge; passing two blank strings hides it, which is how the code
     * clears the player after a turn ends.
     */
    private void setHeadInfo(String head, String name) {
        if (StringUtils.isBlank(head) && StringUtils.isBlank(name)) {
            user_head_ll.setVisibility(View.GONE);
        } else {
            user_head_ll.setVisibility(View.VISIBLE);
            name_tv.setText(name == null ? "" : name);
            // Rounds only the bottom corners by 8 dp after a center crop; the default avatar is
            // loaded the same way into the view behind it.
            Glide.with(DollApplication.getInstance()).load(head)
                    .bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(), 8), 0, RoundedCornersTransformation.CornerType.BOTTOM))
                    .into(head_img);
            Glide.with(DollApplication.getInstance()).load(R.drawable.pic_avatar)
                    .bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(), 8), 0, RoundedCornersTransformation.CornerType.BOTTOM))
                    .into(defaultImg);
        }
    }


    /**
     * Sends the enter request (id 1131) with the user's credentials and the bus id; the reply
     * arrives through handleResult as message 1131.
     */
    private void enterRoom() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest request = new DollRoomRequest(DollApplication.getInstance(), this,
                appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_ENTER_URL,
                1131);

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", getMyUid());
        params.put("loginKey", getLoginKey());
        params.put("busId", dollDeviceInfo.getBusId());


        request.requestActions(params, 0, null);
    }


    /**
     * Requests page 1 of the watcher list (id 1137) and schedules the next refresh, so the list
     * updates every 8 seconds until the screen finishes and the handler drops message 193.
     */
    private void getHeadData() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest request = new DollRoomRequest(DollApplication.getInstance(), this,
                appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_WATCHERS_URL,
                1137);

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", getMyUid());
        params.put("loginKey", getLoginKey());
        params.put("busId", dollDeviceInfo.getBusId());
        params.put("page", 1);

        request.requestActions(params, 1, null);

        handler.sendEmptyMessageDelayed(193, 8000L);
    }


    //获取房间聊天历史记录
    private void queryHistoryMessage() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest request = new DollRoomRequest(DollApplication.getInstance(), this,
                appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_CHAT_HISTORY_URL,
                3011);

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", getMyUid());
        params.put("loginKey", getLoginKey());
        params.put("busId", dollDeviceInfo.getBusId());

        request.requestActions(params, 0, null);
    }

    //发送聊天消息
    private void doChatMessage(String content) {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest request = new DollRoomRequest(DollApplication.getInstance(), this,
                appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_CHAT_CHAT_URL,
                3012);

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", getMyUid());
        params.put("loginKey", getLoginKey());
        params.put("busId", dollDeviceInfo.getBusId());
        params.put("content", content);


        request.requestActions(params, 0, null);
    }

    /**
     * Asks for a turn (id 1132). The success path is handler case 1132; failures arrive as message
     * 100000 with arg1 1132 and the error code in arg2.
     */
    private void applyRoom() {
        // Skips the request while the loading flag is set; both the success and error paths of
        // 1132 clear it.
        if (loading) {
            return;
        }
        // Turn is not ready until the server confirms, so the direction buttons stay inactive
        // while the request is pending.
        isReady = false;

        stroke_text_view.setVisibility(View.VISIBLE);

        stroke_text_view.setText("准备上机...");

        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest request = new DollRoomRequest(DollApplication.getInstance(), this,
                appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_APPLY_URL,
                1132);
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", getMyUid());
        params.put("loginKey", getLoginKey());
        params.put("busId", dollDeviceInfo.getBusId());
        request.requestActions(params, 0, null);
    }


    @Override
    public void initHandler() {
        super.initHandler();
        // Every server reply, timer and helper step of this screen runs through this switch on the
        // main thread; message what values are either request ids or small local step numbers.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Drops all messages once finishing, which also ends self-repeating loops such as
                // the 8-second watcher refresh and the countdowns.
                if (isFinishing()) {
                    return;
                }
                super.handleMessage(msg);
                switch (msg.what) {
                    case -10:
                        setWelcomeAnimation();
                        break;
                    // Repair report reply (1144): the returned text is shown as a toast.
                    case 1144:
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;
                    // Error path from handleErrorInfo: arg1 is the request id and arg2 the error
                    // code.
                    case 100000:
                        // Apply errors: 147 shows a warning and disables the start button, 176
                        // shows the rich first-recharge dialog, 600 handles insufficient balance,
                        // 146 closes the room after the toast, and any other code only shows the
                        // toast.
                        if (msg.arg1 == 1132) {
                            loading = false;
                            stroke_text_view.setText("");
                            stroke_text_view_num.setText("");


                            if (msg.arg2 == 147) {
                                showWarn((String) msg.obj);
                                begin_btn.setEnabled(false);
                            } else if (msg.arg2 == 176) {
                                if (firstRechargeRichTipDialog == null) {
                                    firstRechargeRichTipDialog = new FirstRechargeRichTipDialog(RoomActivity.this);
                                }
                                playLightSound();
                                firstRechargeRichTipDialog.showDialog(rechargeRichClick);
                            } else if (msg.arg2 == 600) {
                                // Insufficient balance: a user who never paid gets a toast and, 2
                                // seconds later (message 11), the first-recharge offer; a paying
                                // user goes straight to the recharge page.
                                if (!isPay) {
                                    DollApplication.getInstance().showToast("游戏币余额不足");
                                    handler.sendEmptyMessageDelayed(11, 2000L);
                                } else {
                                    Intent intent = new Intent(RoomActivity.this, RechargeRoomActivity.class);
                                    intent.putExtra("title", "余额不足请先充值");
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.in_bottom, R.anim.stand_anim);
                                }


                            } else if (msg.arg2 == 146) {
                                DollApplication.getInstance().showToast((String) msg.obj);
                                finish();
                            } else {
                                DollApplication.getInstance().showToast((String) msg.obj);
                            }
                        } else if (msg.arg1 != 1133 && msg.arg1 != 1137) {
                            // Move (1133) and watcher (1137) errors are silent, since they repeat
                            // often; all other request errors are shown as toasts.
                            DollApplication.getInstance().showToast((String) msg.obj);
                        }
                        break;

                    // Timer for the watcher refresh loop started by getHeadData.
                    case 193:
                        getHeadData();
                        break;

                    // Apply succeeded: the price is taken off the cached balance locally, optId
                    // and logKey are kept for moves and the grab, and the play panel replaces the
                    // waiting panel.
                    case 1132:
                        loading = false;
                        // Local deduction, e.g. cached 100 coins and price 20 leaves 80 shown in
                        // the balance line; the enter reply later overwrites the cache with the
                        // server value.
                        int coin = UserinfoShareprefence.getUserInfoInt(RoomActivity.this, "coin", 0);
                        coin = coin - dollDeviceInfo.getPrice();
                        UserinfoShareprefence.saveUserInfoInt(RoomActivity.this, "coin", coin);
                        setCoins();

                        // Only optId and logKey are copied; every moveAsk call and the grab send
                        // them, so they must be set before isReady lets touches through.
                        DollDeviceInfo tempInfo = (DollDeviceInfo) msg.obj;
                        dollDeviceInfo.setOptId(tempInfo.getOptId());
                        dollDeviceInfo.setLogKey(tempInfo.getLogKey());

                        isReady = true;
                        operation_rl.setVisibility(View.VISIBLE);
                        waiting_content_ll.setVisibility(View.GONE);
                        first_recharge_anim_img.setVisibility(View.GONE);

                        stroke_text_view.setText("");
                        stroke_text_view_num.setText(tempInfo.getRemainSecond() + "s");

                        playOtherOperationSound(3);


                        // Starts the turn countdown: with 30 remaining seconds the label shows
                        // "30s" now and message 5 carries 29 one second later.
                        Message message1 = new Message();
                        message1.what = 5;
                        message1.arg1 = tempInfo.getRemainSecond() - 1;
                        handler.sendMessageDelayed(message1, 1000L);

                        setHeadInfo(UserinfoShareprefence.getUserInfoString(RoomActivity.this, "head", ""), getMyName());

                        // Reward text from the apply reply is shown only when not blank.
                        if (!StringUtils.isBlank(tempInfo.getReward())) {
                            DollApplication.getInstance().showToast(tempInfo.getReward());
                        }

                        // Stops any entry animation so it does not cover the play panel.
                        enter_room_webp_anim.clearAnimation();

                        break;
                    // Enter reply: shows this user's arrival notice, refreshes cached coins,
                    // copies room state into dollDeviceInfo and starts the welcome, owner and
                    // introduction steps.
                    case 1131:

                        FloatInfo floatInfo2 = new FloatInfo();
                        floatInfo2.setName(getMyName());
                        floatInfo2.setHead("");
                        floatInfo2.setContent(getMyName() + "来了");
                        floatInfo2.setUid(getMyUid());
                        floatInfo2.setShowType(1);
                        addDanmaku(floatInfo2);

                        // arg2 carries the server balance; a negative value leaves the cached
                        // balance unchanged.
                        int coinCount = msg.arg2;
                        if (coinCount > -1) {
                            UserinfoShareprefence.saveUserInfoInt(DollApplication.getInstance(), "coin", coinCount);
                        }

                        String reward = "";


                        // CALLBACK_DATA2 holds the reward text; handleResult only attaches it for
                        // request 1131.
                        if (msg.getData().get(CALLBACK_DATA2) != null) {
                            reward = (String) msg.getData().get(CALLBACK_DATA2);
                            if (!StringUtils.isBlank(reward)) {
                                DollApplication.getInstance().showToast(reward);
                            }
                        }
                        DollDeviceInfo deviceInfo = (DollDeviceInfo) msg.obj;

                        // Owner link, owner info and welcome text are stored before the welcome
                        // step fires 1 second later through message -10.
                        busOwnerUrl = deviceInfo.getBusOwnerUrl();
                        busOwnerTitle = deviceInfo.getBusOwnerTitle();

                        busOwners = deviceInfo.getBusOwners();
                        welcomeText = deviceInfo.getWelcomes();

                        handler.sendEmptyMessageDelayed(-10, 1000L);

                        // Plays the entry animation from owner info saved in user preferences, if
                        // any.
                        WebpInfo temp = UserinfoShareprefence.getBusOwnersInfo(DollApplication.getInstance());
                        if (temp != null) {
                            showEnterAnimation(temp);
                        }

                        // Status drives setButtonEnable below: 0 enables the start button,
                        // anything else shows the "someone is playing" hint.
                        dollDeviceInfo.setStatus(deviceInfo.getStatus());

                        dollDeviceInfo.setSpecType(deviceInfo.getSpecType());
                        dollDeviceInfo.setGoodsType(deviceInfo.getGoodsType());

                        dollDeviceInfo.setHasOpenWeekCard(deviceInfo.isHasOpenWeekCard());

                        dollDeviceInfo.setPlayDirectionUrl(deviceInfo.getPlayDirectionUrl());
                        dollDeviceInfo.setImgBusTypeDialog(deviceInfo.getImgBusTypeDialog());

                        setButtonEnable();
                        setCoins();

                        // Mute, phone check and payment flags must be set before
                        // showFirstRechargeAnimation, which reads isPay and isShowQPay.
                        isForbid = deviceInfo.isForbid();

                        needCheckPhone = deviceInfo.isNeedCheckPhone();
                        isPay = deviceInfo.isPay();
                        isShowQPay = deviceInfo.isShowQpay();

                        showFirstRechargeAnimation();

                        setStickerImg(deviceInfo.getStickerImg());

                        // CALLBACK_DATA1 holds the player already on the machine; remembering
                        // their uid lets a later start message tell a repeat play from a new
                        // player.
                        if (msg.getData().get(CALLBACK_DATA1) != null) {
                            UserInfo userInfo = (UserInfo) msg.getData().get(CALLBACK_DATA1);
                            currentUid = userInfo.getUid();
                            setHeadInfo(userInfo.getHead(), userInfo.getName());
                        }


                        // Server broadcast text is inserted at the top of the chat as a system
                        // notice with uid 10000.
                        if (deviceInfo.getFloatInfo() != null) {
                            addDanmaku(deviceInfo.getFloatInfo());
                        }


                        if (!StringUtils.isBlank(deviceInfo.getBroad())) {
                            LiveChatInfo liveChatInfo = new LiveChatInfo();
                            liveChatInfo.setBody(deviceInfo.getBroad());
                            liveChatInfo.setUid(10000);
                            liveChatInfo.setName("系统通知");
                            chatContents.add(0, liveChatInfo);
                            liveChatContentAdapter.notifyDataSetChanged();
                        }
                        //普通聊天消息的条数判断
                        historyCount = deviceInfo.getHistoryMessageCount();


                        // The help button appears only when a play direction URL exists and the
                        // room is not bus type 1, which uses that corner for the owner text.
                        if (!StringUtils.isBlank(dollDeviceInfo.getPlayDirectionUrl()) && dollDeviceInfo.getBusType()!=1){
                                right_img.setVisibility(View.VISIBLE);
                                right_img.setImageResource(R.drawable.ic_room_question);
                                right_img.setOnClickListener(RoomActivity.this);
                        }


                        // Introduction check runs 500 ms later (message 194);
                        // setOnlineUserImage(true) shows the owner avatar for bus type 1, and
                        // setOwnerTip(false) may show the empty-owner hint.
                        handler.sendEmptyMessageDelayed(194, 500L);


                        setOnlineUserImage(true);
                        setOwnerTip(false);
                        break;

                    // Skips the introduction while the first-visit guide is showing, because
                    // closing the guide runs judgeIntroduceDialog itself.
                    case 194:

                        if (tip_view.getVisibility() == View.GONE) {
                            judgeIntroduceDialog();
                        }


                        break;

                    // Turn countdown; it stops as soon as isReady turns false, e.g. after the grab
                    // or the end of the turn.
                    case 5:
                        if (isReady) {
                            int time = msg.arg1;
                            // At zero the label is cleared and, if the play panel is still up,
                            // message 6 hides it 10 seconds later.
                            if (time <= 0) {
                                stroke_text_view_num.setText("");
                                if (operation_rl.getVisibility() == View.VISIBLE) {
                                    handler.sendEmptyMessageDelayed(6, 10000L);
                                }
                                break;
                            }
                            // Tick sound plays at 10, 3, 2 and 1 seconds remaining.
                            if (time == 10 || time == 3 || time == 2 || time == 1) {
                                playOtherOperationSound(7);
                            }

                            stroke_text_view_num.setText(time + "s");
                            Message message = new Message();
                            message.what = 5;
                            message.arg1 = time - 1;
                            handler.sendMessageDelayed(message, 1000L);

                        }

                        break;

                    // Countdown shown while someone else plays; unlike case 5 it does not check
                    // isReady, and a new start or a result cancels it by removing message 7.
                    case 7:
                        int timeNo = msg.arg1;
                        if (timeNo <= 0) {
                            stroke_text_view_num.setText("");
                            break;
                        }
                        stroke_text_view_num.setText(timeNo + "s");
                        Message messageNo = new Message();
                        messageNo.what = 7;
                        messageNo.arg1 = timeNo - 1;
                        handler.sendMessageDelayed(messageNo, 1000L);

                        break;

                    // Turn timed out: the play panel is swapped back for the waiting panel.
                    case 6:
                        operation_rl.setVisibility(View.GONE);
                        waiting_content_ll.setVisibility(View.VISIBLE);
                        first_recharge_anim_img.setVisibility(View.GONE);

                        stroke_text_view.setText("");
                        stroke_text_view_num.setText("");
                        break;
                    // Fallback 12 seconds after the grab: if no result has set isReady again and
                    // the turn is still the same optId, the play panel is hidden so the screen
                    // does not stay stuck on "waiting for result".
                    case 9:
                        //清除无操作的提示
                        long optId = msg.getData().getLong(CALLBACK_DATA1, 0);


                        // Comparing optId skips a stale fallback from an earlier turn when a new
                        // turn has started in between.
                        if (!isReady) {
                            if (optId == dollDeviceInfo.getOptId()) {
                                if (operation_rl.getVisibility() == View.VISIBLE) {
                                    operation_rl.setVisibility(View.GONE);
                                    waiting_content_ll.setVisibility(View.VISIBLE);
                                    first_recharge_anim_img.setVisibility(View.GONE);

                                    tip_tv.setText("");
                                    stroke_text_view.setText("");
                                    stroke_text_view_num.setText("");
                                }
                            }

                        }

                        break;
                    // Watcher reply: arg1 is the watcher count and obj the list; the wifi hint is
                    // refreshed on the same 8-second cycle.
                    case 1137:
                        RoomActivity.this.watchCount = msg.arg1;
                        RoomActivity.this.userInfoList = (List<UserInfo>) msg.obj;

                        setWatching(RoomActivity.this.watchCount);
                        setOnlineUserImage(false);
                        showWifiInfo();

                        break;
                    // Places the guide using the window y positions of the camera switch and the
                    // start button; closing it removes its views and runs the introduction check.
                    case 1:
                        int[] intArray = new int[2];
                        turn_cam_img.getLocationInWindow(intArray);

                        int[] beginArray = new int[2];
                        begin_btn.getLocationInWindow(beginArray);
                        tip_view.init(RoomActivity.this, intArray[1], beginArray[1], new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tip_view.setVisibility(View.GONE);
                                tip_view.removeAllViews();

                                judgeIntroduceDialog();

                            }
                        });
                        break;
                    // Hides the warning posted by showWarn.
                    case 2:
                        warn_tv.setVisibility(View.GONE);
                        break;
                    // Posted by onStop when the app is in the background; finishes the room after
                    // 2 minutes unless onResume removes it first.
                    case 3:
                        finish();
                        break;
                    // Repeats the move sound while a direction button is held (see playMoveSound).
                    case 4:
                        playMoveSound();
                        break;


                    // Chat history: the reply's "data" field is a JSON array; a blank value or
                    // "[]" adds nothing, and parse errors are printed and ignored.
                    case 3011:
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            List<LiveChatInfo> list = new ArrayList<>();
                            String string = jsonObject.getString("data");
                            if (!StringUtils.isBlank(string) && !string.equals("[]")) {
                                List<DollRoomChat> data = JSON.parseArray(string, DollRoomChat.class);
                                for (DollRoomChat item : data) {
                                    LiveChatInfo liveChatInfo = new LiveChatInfo();
                                    String colorHead = "<font color='#ffe003'>";
                                    String colorEnd = "</font>";
                                    // Name and content are HTML-escaped before being wrapped in
                                    // font tags, so user text cannot add its own markup; names are
                                    // yellow and content white.
                                    String name = TextUtils.htmlEncode(String.valueOf(item.getName())) + ": ";

                                    String content = "<font color='#ffffff'>" + TextUtils.htmlEncode(String.valueOf(item.getContent())) + "</font>";
                                    liveChatInfo.setBody(colorHead + name + colorEnd + content);
                                    list.add(liveChatInfo);
                                }
                                // History is appended after the top system notice, and the list
                                // scrolls to its last row.
                                chatContents.addAll(list);
                                liveChatContentAdapter.notifyDataSetChanged();
                                list_view.setSelection(chatContents.size() - 1);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // This user's grab succeeded: the turn state is reset, the start button is
                    // re-enabled, and the win dialog shows the doll, invite data and screen size.
                    case 1138:
                        // Removing message 6 stops the 10-second hide timer, which would otherwise
                        // fire after the panel is already reset.
                        handler.removeMessages(6);
                        isReady = false;
                        operation_rl.setVisibility(View.GONE);
                        waiting_content_ll.setVisibility(View.VISIBLE);
                        first_recharge_anim_img.setVisibility(View.GONE);
                        begin_btn.setEnabled(true);
                        tip_tv.setText("");
                        stroke_text_view.setText("");
                        stroke_text_view_num.setText("");

                        LiveChatInfo messageInfo = (LiveChatInfo) msg.obj;

                        setHeadInfo("", "");
                        // Picks one of three win sounds with roughly equal chance: above 0.66
                        // plays sound 5, above 0.33 sound 8, otherwise sound 9.
                        double random = Math.random();
                        if (random > 0.66) {
                            playOtherOperationSound(5);
                        } else if (random > 0.33) {
                            playOtherOperationSound(8);
                        } else {
                            playOtherOperationSound(9);
                        }

                        if (getDollSuccessDialog == null) {
                            getDollSuccessDialog = new GetDollSuccessDialog(RoomActivity.this);
                        }
                        getDollSuccessDialog.setId(dollDeviceInfo.getBusId(), getMyUid());
                        getDollSuccessDialog.showSuccessDialog(messageInfo.getImgSuccess(), messageInfo.getDollName() == null ? "" : messageInfo.getDollName(),
                                messageInfo.getInviteNum(), screenWidth, screenHeight, messageInfo.getWeek(), messageInfo.getCodeImgUrl(), messageInfo.getInviteDec());
                        break;
                    // This user's grab failed: the turn state is reset and the failure dialog
                    // offers a retry when the cached balance covers the price, otherwise a
                    // recharge.
                    case 1139:
                        handler.removeMessages(6);
                        isReady = false;
                        operation_rl.setVisibility(View.GONE);
                        waiting_content_ll.setVisibility(View.VISIBLE);
                        first_recharge_anim_img.setVisibility(View.GONE);
                        stroke_text_view.setText("");
                        stroke_text_view_num.setText("");

                        playOtherOperationSound(4);


                        if (commDialogPicFailed == null) {
                            commDialogPicFailed = new CommDialogPic(RoomActivity.this);
                        }

                        // Uses the cached balance, e.g. 80 coins against a price of 20 shows the
                        // retry offer with "80" in red.
                        int currentCoin = UserinfoShareprefence.getUserInfoInt(RoomActivity.this, "coin", 0);

                        if (currentCoin >= dollDeviceInfo.getPrice()) {
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append("好可惜哟，就差一点点~\n").append("<font color='#fc2a2a'>").append("还有").append(currentCoin)
                                    .append("金币").append(",</font>").append("再试一次好吗?");

                            // Retry offer: message 8 starts at 7 one second after the dialog, so
                            // together with the initial text the user gets about 8 seconds before
                            // the turn is abandoned.
                            commDialogPicFailed.showDialogComm(tryOnclick, stringBuffer.toString(), cancelOnclick, "残忍拒绝", "再玩一次",
                                    "8秒后自动放弃抓娃娃", R.drawable.pic_q3, false);
                            handler.removeMessages(8);
                            Message l = new Message();
                            l.what = 8;
                            l.arg1 = 7;
                            handler.sendMessageDelayed(l, 1000);
                        } else {

                            // Low balance: the turn is abandoned at once, then the recharge prompt
                            // is shown; both buttons go to the first-recharge offer.
                            handler.removeMessages(8);
                            cancelAction();

                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append("好可惜哟，就差一点点~\n");
                            stringBuffer.append("游戏币不足，充值后再来一次吧~~");
                            if (!isPay) {
                                commDialogPicFailed.showDialogComm(firstRechargeClick, stringBuffer.toString(), firstRechargeClick, "残忍拒绝", "去充值",
                                        "", R.drawable.pic_q3, false);
                            } else {
                                commDialogPicFailed.showDialogComm(firstRechargeClick, stringBuffer.toString(), firstRechargeClick, "残忍拒绝", "去充值",
                                        "", R.drawable.pic_q3, false);
                            }

                        }


                        break;
                    case 8:
                        // 失败弹窗倒计时，结束后自动放弃
                        if (commDialogPicFailed != null && commDialogPicFailed.isShowing()) {
                            // Runs only while the failure dialog is showing, so dismissing the
                            // dialog ends the loop; at zero the turn is abandoned.
                            int time = msg.arg1;
                            if (time <= 0) {
                                cancelAction();
                            } else {
                                commDialogPicFailed.changeTime(time);
                                Message message = new Message();
                                message.what = 8;
                                message.arg1 = time - 1;
                                handler.sendMessageDelayed(message, 1000L);
                            }
                        }
                        break;

                    // Re-enables the start button 8 seconds after another player's failed grab,
                    // unless a new start message removes this first.
                    case 10:
                        if (!begin_btn.isEnabled()) {
                            begin_btn.setEnabled(true);
                            tip_tv.setText("");
                        }
                        break;
                    // Deferred first-recharge offer after the insufficient-balance toast.
                    case 11:
                        showFirstRechargeDialog("余额不足请先充值");
                        break;
                    // Slides the welcome text back out by the offset computed in
                    // setWelcomeAnimation.
                    case 12:
                        int transX = msg.arg1;
                        setWelcomeAnimationGone(transX);
                        break;

                    // Hides the empty-owner hint 5 seconds after setOwnerTip showed it.
                    case 13:
                        empty_owner_tv.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * A user who never paid sees the looping first-recharge frame animation; a paying user has it
     * stopped and sees the promotional GIF when isShowQPay is set.
     */
    private void showFirstRechargeAnimation() {
        if (!isPay) {
            youhui_recharge_anim_img.setVisibility(View.GONE);
            // The AnimationDrawable is taken from the view background only once; later calls
            // restart the same instance.
            if(animationDrawable==null){
                first_recharge_anim_img.setBackgroundResource(R.drawable.first_recharge_anim);
                animationDrawable = (AnimationDrawable) first_recharge_anim_img.getBackground();
                animationDrawable.start();
            }else{
                animationDrawable.start();
            }
        } else {
            if(animationDrawable!=null){
                animationDrawable.stop();
            }


            // The visibility check keeps the GIF from being reloaded each time this runs; load
            // errors are ignored and leave the view visible but empty.
            if (isShowQPay && youhui_recharge_anim_img.getVisibility() == View.GONE) {
                youhui_recharge_anim_img.setVisibility(View.VISIBLE);
                try {
                    Glide.with(DollApplication.getInstance()).load(R.drawable.youhui_animation).asGif().into(youhui_recharge_anim_img);
                } catch (Exception e) {
                }

            }
        }
    }


    /**
     * Decides the introduction dialogs after entering. Machines with spec type -1 get none. The
     * play guide shows once per doll id and the bus type picture once per bus id; both flags are
     * stored in app preferences before showing.
     */
    private void judgeIntroduceDialog() {

        if (dollDeviceInfo.getSpecType() == -1) {
            return;
        }

        String playDirectionUrl = "";
        // Per-doll counter, e.g. key "dollId_12" read as 0 becomes 1 and the guide URL is used
        // this one time.
        if (!StringUtils.isBlank(dollDeviceInfo.getPlayDirectionUrl())) {
            int count = AppConfigSharedPreferences.getAppInfoInt(this, "dollId_" + dollDeviceInfo.getDollId(), 0);
            if (count == 0) {
                AppConfigSharedPreferences.setAppInfoInt(this, "dollId_" + dollDeviceInfo.getDollId(), 1);
                playDirectionUrl = dollDeviceInfo.getPlayDirectionUrl();
            }
        }


        String busTypeUrl = "";
        boolean busTypeTip = AppConfigSharedPreferences.getAppInfoBoolean(this, "bus_type_tip" + dollDeviceInfo.getBusId(), true);
        if (!StringUtils.isBlank(dollDeviceInfo.getImgBusTypeDialog()) && busTypeTip) {
            AppConfigSharedPreferences.setAppInfoBoolean(this, "bus_type_tip" + dollDeviceInfo.getBusId(), false);
            busTypeUrl = dollDeviceInfo.getImgBusTypeDialog();
        }

        // If both pictures apply, the bus type picture is shown first; the dialog still receives
        // both URLs.
        if (!StringUtils.isBlank(busTypeUrl) || !StringUtils.isBlank(playDirectionUrl)) {
            playDirectionDialog = new PlayDirectionDialog(this);
            playDirectionDialog.setBusTypeUrl(busTypeUrl);
            playDirectionDialog.setPlayDirectionUrl(playDirectionUrl);
            playDirectionDialog.showDialog(StringUtils.isBlank(busTypeUrl) ? playDirectionUrl : busTypeUrl);
        }


        // Users who never paid see the first-recharge offer at most once per day, tracked by
        // storing the current date string.
        if (!isPay) {

            String showFirst = AppConfigSharedPreferences.getAppInfoString(this, "first_recharge_time", "");
            if (!TimeUtils.isToday(TimeUtils.getCurrentdate(), showFirst)) {
                showFirstRechargeDialog("充值");

                AppConfigSharedPreferences.setAppInfoString(this, "first_recharge_time", TimeUtils.getCurrentdate());
            }

        }


    }

    /**
     * Creates the first-recharge dialog once, plays the light sound, and wires its button to the
     * room recharge page.
     */
    private void showFirstRechargeDialog(String title) {
        if (firstRechargeTipDialog == null) {
            firstRechargeTipDialog = new FirstRechargeTipDialog(this);
        }
        playLightSound();
        firstRechargeTipDialog.showDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                firstRechargeTipDialog.dismiss();
                Intent intent = new Intent(RoomActivity.this, RechargeRoomActivity.class);
                intent.putExtra("title", "余额不足请先充值");
                startActivity(intent);
                overridePendingTransition(R.anim.in_bottom, R.anim.stand_anim);
            }
        });


    }

    /**
     * Asks for confirmation before leaving while the play panel is visible; confirming goes
     * through exitOnclick.
     */
    private void backAction() {
        if (commDialogPic == null) {
            commDialogPic = new CommDialogPic(this);
        }

        commDialogPic.showDialogComm(exitOnclick, "您正在抓娃娃,确定要退出房间吗?", null, null, "确定", null, R.drawable.pic_q3, true);


    }

    /**
     * Back leaves directly when no turn is in progress and asks first during a turn; other keys go
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (operation_rl.getVisibility() == View.VISIBLE) {
                backAction();
            } else {
                danmakuview.clearGone();
                finish();
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }


    /**
     * Gives up the current turn: closes the failure dialog, stops its countdown and asks the
     * application to abandon the turn with the current optId; any red package comes back through
     * roomRedPackageInfoListener.
     */
    private void cancelAction() {
        if (commDialogPicFailed != null) {
            commDialogPicFailed.dismiss();
        }
        handler.removeMessages(8);
        DollApplication.getInstance().abandon(getMyUid(), getLoginKey(), dollDeviceInfo.getBusId(), dollDeviceInfo.getOptId(), roomRedPackageInfoListener);
    }

    /**
     * Binds the views, including the title views inherited from the base class, and ends by
     * starting both video players.
     */
    @Override
    public void findWidget() {
        super.findWidget();
        setStatusView();

        meng_img_fl = (FrameLayout) findViewById(R.id.meng_img_fl);
        meng_head_img = (ImageView) findViewById(R.id.meng_head_img);
        empty_owner_tv = (TextView) findViewById(R.id.empty_owner_tv);
        welcome_tv = (TextView) findViewById(R.id.welcome_tv);
        watch_empty_view = findViewById(R.id.watch_empty_view);

        title_img = (TextView) findViewById(R.id.title_img);
        right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        left_img = (ImageButton) findViewById(R.id.left_img);
        right_img = (ImageButton) findViewById(R.id.right_img);

        video_content_rl = (RelativeLayout) findViewById(R.id.video_content_rl);
        video_view = (TXCloudVideoView) findViewById(R.id.video_view);
        sticker_img = (ImageView) findViewById(R.id.sticker_img);

        grid_view = (GridView) findViewById(R.id.grid_view);
        grid_view_ll = (LinearLayout) findViewById(R.id.grid_view_ll);

        watch_count_tv = (TextView) findViewById(R.id.watch_count_tv);

        turn_cam_img = (ImageView) findViewById(R.id.turn_cam_img);

        list_view = (InsideInterceptListView) findViewById(R.id.list_view);

        toggle_view = (ToggleView) findViewById(R.id.toggle_view);

        price_tv = (TextView) findViewById(R.id.price_tv);

        btn_pay = (Button) findViewById(R.id.btn_pay);

        // The recharge button is shown only when the app config reports showCharge 1.
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        btn_pay.setVisibility(appCnf.getShowCharge() == 1 ? View.VISIBLE : View.GONE);


        stroke_text_view = (StrokeTextView) findViewById(R.id.stroke_text_view);
        stroke_text_view_num = (StrokeTextView) findViewById(R.id.stroke_text_view_num);

        coin_tv = (TextView) findViewById(R.id.coin_tv);
        warn_tv = (TextView) findViewById(R.id.warn_tv);

        wifi_bad_tv = (TextView) findViewById(R.id.wifi_bad_tv);

        chat_img = (ImageView) findViewById(R.id.chat_img);


        begin_btn = (Button) findViewById(R.id.begin_btn);
        loading_img = (ImageView) findViewById(R.id.loading_img);
        danmakuview = (DanmakuView) findViewById(R.id.danmakuview);


        name_tv = (TextView) findViewById(R.id.name_tv);
        user_head_ll = (LinearLayout) findViewById(R.id.user_head_ll);
        head_img = (ImageView) findViewById(R.id.head_img);
        defaultImg = (ImageView)findViewById(R.id.defaultImg);
        room_num_tv = (TextView) findViewById(R.id.room_num_tv);

        first_recharge_anim_img = (ImageView) findViewById(R.id.first_recharge_anim_img);
        youhui_recharge_anim_img = (ImageView) findViewById(R.id.youhui_recharge_anim_img);


        // Entry animation and floating layer need the screen width to size their motion.
        enter_room_webp_anim = (EnterRoomWebpAnimation) findViewById(R.id.enter_room_webp_anim);
        enter_room_webp_anim.setScreenWidth(screenWidth);


        operation_rl = (RelativeLayout) findViewById(R.id.operation_rl);
        play_left_img = (ImageView) findViewById(R.id.play_left_img);
        play_right_img = (ImageView) findViewById(R.id.play_right_img);
        play_up_img = (ImageView) findViewById(R.id.play_up_img);
        play_down_img = (ImageView) findViewById(R.id.play_down_img);
        play_go_img = (ImageView) findViewById(R.id.play_go_img);
        tip_view = (RoomTipView) findViewById(R.id.tip_view);


        hs = (HorizontalScrollView) findViewById(R.id.hs);
        grid_view = (GridView) findViewById(R.id.grid_view);
        grid_view_ll = (LinearLayout) findViewById(R.id.grid_view_ll);

        waiting_content_ll = (LinearLayout) findViewById(R.id.waiting_content_ll);
        tip_tv = (TextView) findViewById(R.id.tip_tv);


        more_img = (ImageView) findViewById(R.id.more_img);


        video_fm = (FrameLayout) findViewById(R.id.video_fm);
        video_view2 = (TXCloudVideoView) findViewById(R.id.video_view2);
        loading_img2 = (ImageView) findViewById(R.id.loading_img2);
        repair_img = (ImageView) findViewById(R.id.repair_img);


        float_animation_view = (FloatAnimationLayout) findViewById(R.id.float_animation_view);
        float_animation_view.setScreenWidth(screenWidth);


        doll_record_view = (DollRecordView) findViewById(R.id.doll_record_view);

        scrollview_ext = (ScrollViewExt) findViewById(R.id.scrollview_ext);
        down_img = (ImageView) findViewById(R.id.down_img);


        // Tapping a floating notice runs roomJump, which may switch rooms or open another target.
        float_animation_view.setRoomJumpListener(new FloatAnimationLayout.RoomJumpListener() {
            @Override
            public void jump(FloatInfo floatInfo) {
                roomJump(floatInfo);
            }
        });


        // The scroll view reports when the down arrow should be shown.
        scrollview_ext.setDownImageListener(new ScrollViewExt.DownImageListener() {
            @Override
            public void imageIsVisible(boolean isVisible) {
                down_img.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        });

        scrollview_ext.setScrollViewListener(new ScrollViewExt.IScrollChangedListener() {
            @Override
            public void onScrolledToTop() {
            }

            @Override
            public void onScrolledToBottom() {
            }

            @Override
            public void onScrolled() {

            }
        });
        more_img.setVisibility(View.GONE);

        initVideoView();
    }

    /**
     * A blank URL hides the sticker; otherwise it is loaded with full disk caching.
     */
    private void setStickerImg(String stickerImgUrl) {
        if (StringUtils.isBlank(stickerImgUrl)) {
            sticker_img.setVisibility(View.GONE);
        } else {
            sticker_img.setVisibility(View.VISIBLE);
            Glide.with(DollApplication.getInstance()).load(stickerImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(sticker_img);
        }
    }

    /**
     * Sizes the watcher strip: each avatar column is 32 dp wide and 30 dp high, the grid gets one
     * column per watcher, and the scroll window is capped at three columns.
     */
    public void setOnlineUserImage(boolean isFirst) {
        //设置在线用户的头像列表
        int userCount = userInfoList.size();

        if (dollDeviceInfo.getBusType() == 1) {
            // Only on the first call after entering does the owner avatar frame appear, with the
            // default round avatar when there is no owner.
            if (isFirst) {
                watch_empty_view.setVisibility(View.VISIBLE);
                meng_img_fl.setVisibility(View.VISIBLE);

                if (busOwners == null) {
                    meng_head_img.setImageResource(R.drawable.pic_avatar_round);
                } else {
                    Glide.with(DollApplication.getInstance()).load(busOwners.getHead()).transform(new CircleTransform(DollApplication.getInstance()))
                            .placeholder(R.drawable.pic_avatar_round)
                            .into(meng_head_img);
                }

            }
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) hs.getLayoutParams();
            // Bus type 1 window width, e.g. 0 or 1 watchers give 2 × 32 dp, 2 or more give 3 × 32
            // dp.
            if (userCount >= 2) {
                param.width = DisplayUtils.dip2px(this, 32) * 3;
            } else {
                param.width = DisplayUtils.dip2px(this, 32) * (userCount == 0 ? 2 : userCount + 1);
            }
            hs.setLayoutParams(param);

            // The grid's full width is 32 dp per watcher, e.g. 5 watchers make 160 dp scrolled
            // inside a 96 dp window.
            grid_view.setNumColumns(userInfoList.size());
            LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(DisplayUtils.dip2px(this, 32) * userInfoList.size(), DisplayUtils.dip2px(this, 30));
            grid_view_ll.setLayoutParams(param5);

            liveWatchersAdapter.setUserInfoList(userInfoList);
            liveWatchersAdapter.notifyDataSetChanged();

            // Repositions the empty-owner hint, since resizing the strip can move the owner frame.
            setOwnerTip(true);

        } else {
            // Other rooms: 3 or more watchers give a 96 dp window, fewer give 32 dp per watcher,
            // so an empty list gives zero width.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) hs.getLayoutParams();
            if (userCount >= 3) {
                param.width = DisplayUtils.dip2px(this, 32) * 3;
            } else {
                param.width = DisplayUtils.dip2px(this, 32) * userInfoList.size();
            }
            hs.setLayoutParams(param);

            grid_view.setNumColumns(userInfoList.size());
            LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(DisplayUtils.dip2px(this, 32) * userInfoList.size(), DisplayUtils.dip2px(this, 30));
            grid_view_ll.setLayoutParams(param5);


            liveWatchersAdapter.setUserInfoList(userInfoList);
            liveWatchersAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Camera layout type from the device info; 0 makes the direction mapping depend on isFront,
     * any other value always uses the front mapping.
     */
    private int videoType = 0;
    /**
     * Uid of the player the room last saw start; updated by the enter reply and start messages.
     */
    private long currentUid = 0L;

    /**
     * Starts the first stream into video_view, then the second via initVideoView2; the loading
     * image stays until the player reports event 2003.
     */
    private void initVideoView() {
        txLivePlayer = new TXLivePlayer(this);
        txLivePlayer.setPlayerView(video_view);
        TXLivePlayConfig txLivePlayConfig = new TXLivePlayConfig();
        // Min and max cache time are both 1, keeping the cache fixed at that size for low delay.
        txLivePlayConfig.setAutoAdjustCacheTime(true);
        txLivePlayConfig.setMinAutoAdjustCacheTime(1);
        txLivePlayConfig.setMaxAutoAdjustCacheTime(1);

        txLivePlayer.setConfig(txLivePlayConfig);
        txLivePlayer.enableHardwareDecode(true);
        ITXLivePlayListener playListener = new ITXLivePlayListener() {

            @Override
            public void onPlayEvent(int i, Bundle bundle) {
                System.out.println("i" + i);
                if (i == 2003) {

                    loading_img.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        };
        // Loading image is shown before play starts and hidden from the player's event callback.
        loading_img.setVisibility(View.VISIBLE);
        txLivePlayer.setPlayListener(playListener);
        txLivePlayer.startPlay(url1, 0);
        initVideoView2();
    }

    /**
     * Same setup as the first player for url2 into video_view2, with its own loading image.
     */
    private void initVideoView2() {
        txLivePlayer2 = new TXLivePlayer(this);
        txLivePlayer2.setPlayerView(video_view2);
        TXLivePlayConfig txLivePlayConfig = new TXLivePlayConfig();
        txLivePlayConfig.setAutoAdjustCacheTime(true);
        txLivePlayConfig.setMinAutoAdjustCacheTime(1);
        txLivePlayConfig.setMaxAutoAdjustCacheTime(1);
        txLivePlayer2.setConfig(txLivePlayConfig);
        txLivePlayer2.enableHardwareDecode(true);
        ITXLivePlayListener playListener = new ITXLivePlayListener() {

            @Override
            public void onPlayEvent(int i, Bundle bundle) {
                System.out.println("2i" + i);
                if (i == 2003) {
                    loading_img2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        };
        loading_img2.setVisibility(View.VISIBLE);
        txLivePlayer2.setPlayListener(playListener);
        txLivePlayer2.startPlay(url2, 0);
    }


    /**
     * Centers the empty-owner hint on a point 10 dp right of the owner frame's left edge, e.g.
     * frame x 300 px, 10 dp = 30 px and hint width 200 px give a left margin of 230 px.
     */
    private void showOwnerTip() {
        int[] locations = new int[2];
        meng_img_fl.getLocationOnScreen(locations);

        // Measuring with unspecified specs gives the hint's natural width before it is laid out.
        empty_owner_tv.measure(0, 0);
        int leftSize = empty_owner_tv.getMeasuredWidth();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) empty_owner_tv.getLayoutParams();
        layoutParams.leftMargin = locations[0] + DisplayUtils.dip2px(this, 10) - leftSize / 2;
        empty_owner_tv.setLayoutParams(layoutParams);
    }

    /**
     * With true it only repositions a visible hint; with false it shows the hint when there is no
     * owner and hides it 5 seconds later. Nothing happens while the owner frame is hidden.
     */
    private void setOwnerTip(boolean isFirst) {
        if (meng_img_fl.getVisibility() == View.VISIBLE) {
            if (isFirst) {

                if (empty_owner_tv.getVisibility() == View.VISIBLE) {
                    showOwnerTip();
                }


            } else {
                if (busOwners == null) {
                    empty_owner_tv.setVisibility(View.VISIBLE);
                    showOwnerTip();
                    handler.sendEmptyMessageDelayed(13, 5000L);
                }

            }

        }
    }

    /**
     * Slides the welcome text in from the right over 1 second, then 5.5 seconds after the start
     * message 12 slides it back out, leaving it still for about 4.5 seconds.
     */
    private void setWelcomeAnimation() {
        if (!StringUtils.isBlank(welcomeText)) {
            welcome_tv.setText(welcomeText);
            welcome_tv.setVisibility(View.VISIBLE);
            welcome_tv.measure(0, 0);
            int measuredWidth = welcome_tv.getMeasuredWidth();
            // Offset is the text width plus 5 dp, e.g. 300 px + 15 px = 315 px, enough to start
            // fully past its own right edge.
            int offSet = measuredWidth + DisplayUtils.dip2px(this, 5);

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(welcome_tv, "translationX", offSet, 0);
            objectAnimator.setDuration(1000L);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.start();
            Message message = new Message();
            message.arg1 = offSet;
            message.what = 12;
            handler.sendMessageDelayed(message, 5500L);
        }
    }


    /**
     * Slides the text from 0 to the given offset over 1 second and hides it when the animation
     * ends.
     */
    private void setWelcomeAnimationGone(int offset) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(welcome_tv, "translationX", 0, offset);
        objectAnimator.setDuration(1000L);

        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                welcome_tv.setVisibility(View.GONE);
            }
        });
        objectAnimator.start();

    }


    /**
     * Plays an entry animation only while this user is not in a turn; a null owner info does
     * nothing.
     */
    private void showEnterAnimation(WebpInfo busOwner) {
        if (!isReady) {
            if (busOwner == null) {
                return;
            }

            enter_room_webp_anim.startEnterAnim(busOwner);
        }
    }


    public void setWatching(int count) {
        watch_count_tv.setText(count + "人");
    }

    /**
     * Wires the click and touch handlers, sizes the video area and builds the watcher and chat
     * adapters.
     */
    @Override
    public void initWidget() {
        super.initWidget();

        left_img.setOnClickListener(this);

        stroke_text_view.setBorderTextColor(R.color.black);

        stroke_text_view_num.setBorderTextColor(R.color.black);

        more_img.setOnClickListener(this);
        repair_img.setOnClickListener(this);

        right_tv.setOnClickListener(this);

        meng_img_fl.setOnClickListener(this);

        room_num_tv.setText(dollDeviceInfo.getBusId() + "号机");

        // Video area is 3:4 portrait. It uses the screen width minus 10 dp when the remaining
        // height still exceeds the fixed controls (144 dp plus the status bar on API 21+);
        // otherwise the height is what is left and the width three quarters of it.
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) video_content_rl.getLayoutParams();
        int minuWidth = screenWidth - DisplayUtils.dip2px(this, 10.0F);
        int pointHeight = 4 * minuWidth / 3;


        int otherHeight = DisplayUtils.dip2px(this, 144.0F) + (Build.VERSION.SDK_INT >= 21 ? StatusBarCompat.getStatusBarHeight(this) : 0);
        // E.g. 1080 × 1920 px at density 3: width 1050, height 1400, controls 432 + 72 = 504; 1920
        // − 1400 = 520 is more than 504, so 1050 × 1400 is used.
        if (screenHeight - pointHeight > otherHeight) {
            relativeLayoutParams.width = minuWidth;
            relativeLayoutParams.height = pointHeight;
            video_content_rl.setLayoutParams(relativeLayoutParams);
        } else {
            // E.g. a 1800 px tall screen: 1800 − 504 = 1296 px high and 1296 × 3 / 4 = 972 px
            // wide.
            int temp = (screenHeight - otherHeight) * 3 / 4;
            relativeLayoutParams.width = temp;
            relativeLayoutParams.height = screenHeight - otherHeight;
            video_content_rl.setLayoutParams(relativeLayoutParams);
        }


        liveWatchersAdapter = new ImageAdapter(this, userInfoList);
        LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(DisplayUtils.dip2px(this, 100), DisplayUtils.dip2px(this, 30));
        grid_view_ll.setLayoutParams(param5);
        grid_view.setColumnWidth(DisplayUtils.dip2px(this, 32));
        grid_view.setHorizontalSpacing(0);
        grid_view.setStretchMode(GridView.NO_STRETCH);
        grid_view.setAdapter(liveWatchersAdapter);


        // Tapping a watcher opens that user's doll page; lookup errors, such as a position outside
        // a list replaced meanwhile, are ignored.
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    UserInfo userInfo = userInfoList.get(position);
                    Intent intent = new Intent(RoomActivity.this, HisDollActivity.class);
                    intent.putExtra("userId", userInfo.getUid());
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });


        // The toggle shows or hides the chat list.
        toggle_view.setOpenListener(new ToggleView.OpenListener() {
            @Override
            public void isOpen(boolean isOpen) {
                list_view.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            }
        });


        turn_cam_img.setOnClickListener(this);
        chat_img.setOnClickListener(this);
        begin_btn.setOnClickListener(this);
        btn_pay.setOnClickListener(this);

        youhui_recharge_anim_img.setOnClickListener(this);
        first_recharge_anim_img.setOnClickListener(this);

        // Buttons 1 to 4 are left, right, up and down; getOperationTouch maps each to move
        // commands.
        play_left_img.setOnTouchListener(getOperationTouch(1));
        play_right_img.setOnTouchListener(getOperationTouch(2));
        play_up_img.setOnTouchListener(getOperationTouch(3));
        play_down_img.setOnTouchListener(getOperationTouch(4));
        play_go_img.setOnClickListener(this);


        liveChatContentAdapter = new LiveChatContentAdapter(this, chatContents, this);


        list_view.setAdapter(liveChatContentAdapter);



    }

    /**
     * 0 while a direction button is held and 1 after release; playMoveSound only repeats while it
     * is 0.
     */
    private int touchState;

    /**
     * Restarts move sound 2 and calls itself again 1 second later through message 4, so the sound
     * loops while the button is held; release sets touchState to 1 and removes message 4.
     */
    private void playMoveSound() {
        if (touchState == 0 && isSound) {
            soundPlayUtils.pause(2);
            soundPlayUtils.play(2);
            handler.sendEmptyMessageDelayed(4, 1000L);
        }
    }


    /**
     * Plays one of the sound slots by index when sound is on.
     */
    private void playOtherOperationSound(int pos) {
        if (isSound) {
            soundPlayUtils.play(pos);
        }
    }

    /**
     * Light sound player created on first use; it does not check the sound setting.
     */
    private void playLightSound() {
        if (soundLightPlayUtils == null) {
            soundLightPlayUtils = new SoundLightPlayUtils(this);
        }
        soundLightPlayUtils.playCoinSound(R.raw.light_voice);
    }


    /**
     * Builds the touch handler for one direction button: press sends the START command and release
     * or cancel sends the matching END command, with pressed or normal images.
     */
    private View.OnTouchListener getOperationTouch(final int pos) {

        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Before the turn is ready or after the grab, touches are not consumed and no
                // command is sent.
                if (!isReady) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchState = 0;
                    if (pos == 1) {
                        play_left_img.setImageResource(R.drawable.btn_play_left_press);
                        playMoveSound();
                        // With videoType 0 and the second camera hidden, left, right, up and down
                        // send LEFT, RIGHT, DOWN and UP; with it shown they send UP, DOWN, LEFT
                        // and RIGHT. Other video types always use the first set.
                        int opt = videoType == 0 ? (isFront ? Configs.LEFT_START : Configs.UP_START) : Configs.LEFT_START;
                        moveAsk(opt);
                    } else if (pos == 2) {

                        play_right_img.setImageResource(R.drawable.btn_play_right_press);
                        playMoveSound();
                        int opt = videoType == 0 ? (isFront ? Configs.RIGHT_START : Configs.DOWN_START) : Configs.RIGHT_START;
                        moveAsk(opt);
                    } else if (pos == 3) {

                        play_up_img.setImageResource(R.drawable.btn_play_up_press);
                        playMoveSound();
                        int opt = videoType == 0 ? (isFront ? Configs.DOWN_START : Configs.LEFT_START) : Configs.DOWN_START;
                        moveAsk(opt);
                    } else if (pos == 4) {


                        play_down_img.setImageResource(R.drawable.btn_play_down_press);
                        playMoveSound();
                        int opt = videoType == 0 ? (isFront ? Configs.UP_START : Configs.RIGHT_START) : Configs.UP_START;
                        moveAsk(opt);
                    }
                } else if (event.getAction() == event.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Release stops the move sound loop before sending the END command.
                    touchState = 1;
                    soundPlayUtils.pause(2);
                    handler.removeMessages(4);
                    if (pos == 1) {
                        play_left_img.setImageResource(R.drawable.btn_play_left_normal);
                        int opt = videoType == 0 ? (isFront ? Configs.LEFT_END : Configs.UP_END) : Configs.LEFT_END;
                        moveAsk(opt);
                    } else if (pos == 2) {
                        play_right_img.setImageResource(R.drawable.btn_play_right_normal);
                        int opt = videoType == 0 ? (isFront ? Configs.RIGHT_END : Configs.DOWN_END) : Configs.RIGHT_END;
                        moveAsk(opt);
                    } else if (pos == 3) {
                        play_up_img.setImageResource(R.drawable.btn_play_up_normal);
                        int opt = videoType == 0 ? (isFront ? Configs.DOWN_END : Configs.LEFT_END) : Configs.DOWN_END;
                        moveAsk(opt);
                    } else if (pos == 4) {
                        play_down_img.setImageResource(R.drawable.btn_play_down_normal);
                        int opt = videoType == 0 ? (isFront ? Configs.UP_END : Configs.RIGHT_END) : Configs.UP_END;
                        moveAsk(opt);
                    }
                }
                return true;
            }
        };
    }

    /**
     * Status 0 lets the user start; any other status disables the button and shows the "someone is
     * playing" hint.
     */
    private void setButtonEnable() {
        if (dollDeviceInfo.getStatus() == 0) {
            tip_tv.setText("");
            begin_btn.setEnabled(true);
        } else {
            tip_tv.setText("有人在玩，按钮点亮即可开始");
            begin_btn.setEnabled(false);
        }
    }

    private void setPrice(int averagePrice) {
        price_tv.setText(averagePrice + "币");
    }

    /**
     * Balance line reads the cached coin count, so it shows local deductions until the next server
     * update.
     */
    private void setCoins() {
        coin_tv.setText("/次" + "  余额: " + UserinfoShareprefence.getUserInfoInt(this, "coin", 0) + "币");
    }


    /**
     * Shows a warning for 3 seconds; removing the pending hide first gives the latest warning its
     * full time.
     */
    private void showWarn(String str) {
        warn_tv.setText(str == null ? "" : str);
        warn_tv.setVisibility(View.VISIBLE);
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 3000L);
    }

    /**
     * Shows the bad-network hint when there is no connection or when wifi is connected with RSSI
     * at or below -75 dBm, e.g. -80 shows it and -60 hides it. Mobile data and any error hide it.
     */
    private void showWifiInfo() {
        try {
            if (CommTool.isNetworkConnected(this)) {
                ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    final WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                    int wifi = wifiInfo.getRssi();

                    if (wifi > -75) {
                        wifi_bad_tv.setVisibility(View.GONE);
                    } else {
                        wifi_bad_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    wifi_bad_tv.setVisibility(View.GONE);
                }
            } else {
                wifi_bad_tv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            wifi_bad_tv.setVisibility(View.GONE);
        }

    }

    /**
     * Turns every successful reply into a handler message: what is the request id, obj the main
     * result, arg1 the callback int and arg2 extra1; obj1 goes under CALLBACK_DATA1, and obj2
     * under CALLBACK_DATA2 for request 1131 only.
     */
    @Override
    public void handleResult(Object obj, Object obj1, Object obj2, Object obj3, int requestId, int callbackInt, int extra1, int extra2) {
        super.handleResult(obj, obj1, obj2, obj3, requestId, callbackInt, extra1, extra2);
        Message message = new Message();
        message.what = requestId;

        message.obj = obj;
        // Extras go into the message Bundle as Serializable, so obj1 and obj2 must be
        // Serializable.
        if (obj1 != null) {
            message.getData().putSerializable(CALLBACK_DATA1, (Serializable) obj1);
        }

        if (requestId == 1131 && obj2 != null) {
            message.getData().putSerializable(CALLBACK_DATA2, (Serializable) obj2);
        }
        message.arg1 = callbackInt;
        message.arg2 = extra1;

        handler.sendMessage(message);
    }


    /**
     * Errors all use what 100000 so one case handles them; the request id goes in arg1 and the
     * error code in arg2.
     */
    @Override
    public void handleErrorInfo(String error_MSG, String data, int errorCode, int requestCode, int extra1, int extra2) {
        super.handleErrorInfo(error_MSG, data, errorCode, requestCode, extra1, extra2);
        Message message = new Message();
        message.what = 100000;
        message.arg1 = requestCode;
        message.arg2 = errorCode;
        message.obj = error_MSG;
        handler.sendMessage(message);
    }

    /**
     * False only after onStop found the app in the background; onResume uses it to resume sound
     * once.
     */
    boolean isForeground = true;

    /**
     * Refreshes the balance, cancels the 2-minute background close (message 3) and resumes any
     * paused player.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setCoins();
        isStop = false;
        try {
            if (!isForeground) {
                isForeground = true;
                if (soundPlayUtils != null) {
                    soundPlayUtils.continuePlay();
                }
            }
            handler.removeMessages(3);
        } catch (Exception e) {
        }

        if (txLivePlayer != null && !txLivePlayer.isPlaying()) {
            txLivePlayer.resume();
        }
        if (txLivePlayer2 != null && !txLivePlayer2.isPlaying()) {
            txLivePlayer2.resume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (txLivePlayer != null && txLivePlayer.isPlaying()) {
            txLivePlayer.pause();
        }
        if (txLivePlayer2 != null && txLivePlayer2.isPlaying()) {
            txLivePlayer2.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * When the whole app has left the foreground, the room closes itself after 2 minutes and
     * sounds pause; switching to another screen of this app does neither.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isStop = true;
        isForeground = isAppForeground(this);
        if (!isForeground) {
            handler.sendEmptyMessageDelayed(3, 2 * 60 * 1000L);
            if (soundPlayUtils != null) {
                soundPlayUtils.pausePlay();
            }
        }
    }


    /**
     * Switching cameras toggles isFront and shows or hides the second stream's frame, which also
     * changes the direction mapping in getOperationTouch.
     */
    private void turnCamOperation() {

        if (isFront) {
            isFront = false;
            video_fm.setVisibility(View.GONE);

        } else {
            isFront = true;
            video_fm.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Restarts both streams from their urls with loading images shown and marks url1 as current.
     */
    private void playOperationUrl() {
        currentUrl = url1;
        loading_img.setVisibility(View.VISIBLE);
        txLivePlayer.enableHardwareDecode(true);
        txLivePlayer.startPlay(url1, 0);

        loading_img2.setVisibility(View.VISIBLE);
        txLivePlayer2.enableHardwareDecode(true);
        txLivePlayer2.startPlay(url2, 0);

    }


    /**
     * Stops both streams, releases the video views and sounds, stops the polling threads via run,
     * and tells the server to close the room for this machine.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        txLivePlayer.stopPlay(true);
        txLivePlayer2.stopPlay(true);
        video_view.onDestroy();
        video_view2.onDestroy();
        soundPlayUtils.destroy();
        danmakuview.clearGone();



        if (baseReceiver != null) {
            unregisterReceiver(baseReceiver);
        }

        if (soundLightPlayUtils != null) {
            soundLightPlayUtils.destroy();
        }

        float_animation_view.clear();
        run = false;
        doll_record_view.stopCount();
        // The application is told to leave the conversation and stop taking room messages (unless
        // another room opened after this one), and the server to close the room for this machine.
        if (DollApplication.getInstance().room == this) {
            DollApplication.getInstance().room = null;
            DollApplication.getInstance().exitRoom(conversationId);
            DollApplication.getInstance().receive_room_message = false;
        }
        DollApplication.getInstance().CloseRoom(getMyUid(), getLoginKey(), dollDeviceInfo.getBusId());

        enter_room_webp_anim.clear();

    }




    /**
     * Floating notices with an animation URL go to the floating layer.
     */
    private void addFloat(FloatInfo floatInfo) {

        float_animation_view.addItem(floatInfo);
    }


    /**
     * The notice layer is initialised with the screen width on first use.
     */
    private void addDanmaku(FloatInfo floatInfo) {
        if (!danmakuview.isInit()) {
            danmakuview.init(screenWidth);
        }
        danmakuview.addItem(floatInfo);
    }

    /**
     * Sends one machine command (id 1133) with the turn's optId and logKey; the command value is
     * also passed as the callback int. Errors for this id are not shown.
     */
    private void moveAsk(int directory) {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest request = new DollRoomRequest(DollApplication.getInstance(), this,
                appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_OPERATION_URL,
                1133);
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", getMyUid());
        params.put("loginKey", getLoginKey());
        params.put("busId", dollDeviceInfo.getBusId());
        params.put("optId", dollDeviceInfo.getOptId());
        params.put("opt", directory);

        params.put("logKey", dollDeviceInfo.getLogKey());

        request.requestActions(params, directory, null);
    }

    /**
     * Send button of the chat dialog: closes it, refuses when muted, otherwise sends the text and
     * clears the input.
     */
    InputDialog.SendMessageListener sendMessageListener = new InputDialog.SendMessageListener() {
        @Override
        public void send() {
            inputDialog.close();
            if (isForbid) {
                DollApplication.getInstance().showToast("您已被禁言");
                return;
            }
            String content = inputDialog.getContent();
            doChatMessage(content);
            inputDialog.clearEdit();

        }
    };


    /**
     * Click dispatch by view id for the controls wired in initWidget.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Start button applies for a turn.
            case R.id.begin_btn:
                applyRoom();
                break;
            // All three recharge entries open the same room recharge page.
            case R.id.btn_pay:
            case R.id.youhui_recharge_anim_img:
            case R.id.first_recharge_anim_img:
                intent = new Intent(this, RechargeRoomActivity.class);
                intent.putExtra("title", "充值");
                startActivity(intent);
                overridePendingTransition(R.anim.in_bottom, R.anim.stand_anim);
                break;
            case R.id.chat_img:
                if (isForbid) {
                    DollApplication.getInstance().showToast("您已被禁言");
                    return;
                }
                inputDialog.showInputDialog(getFragmentManager());
                break;
            case R.id.turn_cam_img:
                turnCamOperation();
                break;
            // Title back button behaves like the back key: confirm during a turn, leave otherwise.
            case R.id.left_img:
                if (operation_rl.getVisibility() == View.VISIBLE) {
                    backAction();
                } else {
                    danmakuview.clearGone();
                    finish();
                }
                break;
            // Opens the repair reason list; the chosen reason is sent by repairClick.
            case R.id.repair_img:
                if (commListviewDialog == null) {
                    commListviewDialog = new CommListviewDialog(this);
                }
                commListviewDialog.setOnitemClick(repairClick);
                commListviewDialog.showDialogList(repair_string, R.string.app_name, null);
                break;
            // Help button: the dialog is reused and reloads only when the play direction URL
            // differs from the one it last showed.
            case R.id.right_img:

                if (playDirectionDialog == null) {
                    playDirectionDialog = new PlayDirectionDialog(this);
                    playDirectionDialog.showDialog(dollDeviceInfo.getPlayDirectionUrl());
                } else {
                    if (playDirectionDialog.getCurrentUrl().equals(dollDeviceInfo.getPlayDirectionUrl())) {
                        playDirectionDialog.show();
                    } else {
                        playDirectionDialog.showDialog(dollDeviceInfo.getPlayDirectionUrl());
                    }

                }
                break;


            case R.id.more_img:
                intent = new Intent(this, DollRecordActivity.class);
                intent.putExtra("busId", dollDeviceInfo.getBusId());
                startActivity(intent);
                overridePendingTransition(R.anim.in_bottom, R.anim.stand_anim);
                break;


            // Grab: sends BEGIN_GET, ends the turn locally by clearing isReady and the countdown,
            // and arms the 12-second fallback (message 9) tagged with the current optId.
            case R.id.play_go_img:
                playOtherOperationSound(6);
                moveAsk(Configs.BEGIN_GET);

                stroke_text_view_num.setText("");
                stroke_text_view.setText("等候结果...");

                isReady = false;
                handler.removeMessages(5);

                handler.removeMessages(9);
                // Removing message 9 first leaves only one fallback pending, for the latest grab.
                Message message = new Message();
                message.what = 9;
                message.getData().putLong(CALLBACK_DATA1, dollDeviceInfo.getOptId());

                handler.sendMessageDelayed(message, 12000L);

                break;
            case R.id.meng_img_fl:
            case R.id.title_right_tv:
                if (!StringUtils.isBlank(busOwnerUrl)) {
                    Intent intent1 = new Intent(this, GeneralWebViewActivity.class);
                    intent1.putExtra("url", busOwnerUrl);
                    intent1.putExtra("name", StringUtils.isBlank(busOwnerTitle) ? "我要当萌主" : busOwnerTitle);
                    startActivity(intent1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Broadcast handling; the receiver was registered in onCreate for these four actions.
     */
    @Override
    public void onReceive(Intent intent) {
        if (BroadcastActionConfig.ACTION_ROOM_FORBID_OPERATION.equals(intent.getAction())) {
            int type = intent.getIntExtra("type", 0);
            // Forbid broadcasts carry type 5 to mute and type 6 to unmute; other types change
            // nothing.
            if (type == 5) {
                isForbid = true;
            } else if (type == 6) {
                isForbid = false;
            }
        } else if (intent.getAction().equals(BroadcastActionConfig.ACTION_SHARE_SUCCESS)) {
            // Share from the room (1) asks for a red package for this turn; share from the double
            // dialog (2) asks that dialog for its doubled reward if it is showing.
            int from = intent.getIntExtra("fromRoom", 0);
            if (from == 1) {
                DollApplication.getInstance().queryRedPackage(getMyUid(), getLoginKey(), dollDeviceInfo.getBusId(), dollDeviceInfo.getOptId(), roomRedPackageInfoListener);
            } else if (from == 2) {
                if (redPackageRoomDoubleDialog != null && redPackageRoomDoubleDialog.isShowing()) {
                    redPackageRoomDoubleDialog.queryRedPackageRewardDouble();
                }
            }

        } else if (intent.getAction().equals(BroadcastActionConfig.ACTION_RECHARGE_SUCCESS)) {
            // After a recharge the user counts as paying, and an isPayWeek value of 2 or 3 marks
            // the week card as open.
            isPay = true;
            if (DollApplication.getInstance().isPayWeek == 2 || DollApplication.getInstance().isPayWeek == 3) {
                dollDeviceInfo.setHasOpenWeekCard(true);
            }

            showFirstRechargeAnimation();
        } else if (intent.getAction().equals(BroadcastActionConfig.ACTION_CLOSE_ROOM)) {
            danmakuview.clearGone();
            finish();
        }
    }


    /**
     * Opens the phone check page with request code 100.
     */
    View.OnClickListener checkPhoneClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            commDialog.dismiss();

            Intent intent = new Intent(RoomActivity.this, CheckPhoneActivity.class);
            startActivityForResult(intent, 100);
        }
    };


    /**
     * Loads the user info from preferences once and reuses it.
     */
    private void getMyUserInfo() {
        if (myUserInfo == null) {
            myUserInfo = UserinfoShareprefence.getUserInfo(this);
        }
    }


    /**
     * Reports whether this app is in the foreground: below API 21 by the top task's package,
     * otherwise by any foreground process listing this package. Any error gives false.
     */
    private boolean isAppForeground(Context ctx) {
        boolean foreground = false;
        try {
            ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT < 21) {
                List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
                if (taskList.get(0).topActivity.getPackageName().equals(ctx.getPackageName())) {
                    return true;
                }
            } else {
                List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
                if (appProcessList == null) {
                    return false;
                }
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        String[] pkgList = appProcess.pkgList;
                        for (String aPkgList : pkgList) {
                            if (aPkgList.equals(ctx.getPackageName())) {
                                foreground = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return foreground;
    }


    /**
     * Sends the chosen repair reason (id 1144); the reason text is stored as the row view's tag
     * under R.string.app_name, and rows without a tag send nothing.
     */
    AdapterView.OnItemClickListener repairClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            commListviewDialog.dismiss();
            if (view.getTag(R.string.app_name) != null) {
                String content = (String) view.getTag(R.string.app_name);
                AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
                DollRoomRequest request = new DollRoomRequest(DollApplication.getInstance(), RoomActivity.this,
                        appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_REPAIR_URL,
                        1144);

                HashMap<String, Object> params = new HashMap<>();
                params.put("uid", getMyUid());
                params.put("loginKey", getLoginKey());
                params.put("busId", dollDeviceInfo.getBusId());
                params.put("reason", content);
                request.requestActions(params, 0, null);
            }
        }
    };


    /**
     * Delivers polled room messages to the activity on the main thread; the activity is held
     * weakly and messages are dropped once it is gone or finishing.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<RoomActivity> mActivity;

        public MessageHandler(RoomActivity livePlayActivity) {
            mActivity = new WeakReference<RoomActivity>(livePlayActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RoomActivity livePlayActivity = mActivity.get();
            if (null == livePlayActivity) {
                return;
            }
            if (livePlayActivity.isFinishing()) {
                return;
            }

            // arg1 2 marks an entry message from checkLiveEnter; all others come from check.
            if (msg.obj != null) {
                if (msg.arg1 == 2) {
                    livePlayActivity.messageOperationEnter((LiveChatInfo) msg.obj);
                } else {
                    livePlayActivity.messageOperation((LiveChatInfo) msg.obj);
                }

            }
        }
    }


    /**
     * Applies one room message; messages for other bus ids are ignored. Text and system messages
     * go to the chat, notices to the notice or floating layer, and play messages update the start
     * button, player badge and countdowns.
     */
    private void messageOperation(LiveChatInfo messageInfo) {
        if (messageInfo.getBusId() == dollDeviceInfo.getBusId()) {
            if (messageInfo.getType() == IQType.LIVE_ROOM_MESSAGE_TYPE_TEXT || messageInfo.getType() == IQType.LIVE_ROOM_MESSAGE_SYSTEM) {
                chatContents.add(messageInfo);

                liveChatContentAdapter.setContents(chatContents);
                liveChatContentAdapter.notifyDataSetChanged();
                list_view.setSelection(chatContents.size() - 1);
            } else if (messageInfo.getType() == IQType.LIVE_ROOM_MESSAGE_BUS_OWNER) {
                if (messageInfo.getFloatInfo() != null) {
                    addDanmaku(messageInfo.getFloatInfo());
                }
            } else if (messageInfo.getType() == IQType.LIVE_ROOM_MESSAGE_FLOAT_SYSTEM || messageInfo.getType() == IQType.LIVE_ROOM_MESSAGE_WEBP_FLOAT) {
                if (messageInfo.getFloatInfo() != null) {
                    if (!StringUtils.isBlank(messageInfo.getFloatInfo().getWebpUrl())) {
                        addFloat(messageInfo.getFloatInfo());
                    } else {
                        addDanmaku(messageInfo.getFloatInfo());
                    }
                }
            } else if (messageInfo.getType() == IQType.LIVE_ROOM_MESSAGE_OPTION_DANMU) {
                //弹幕
                FloatInfo floatInfo = messageInfo.getFloatInfo();
                if (floatInfo != null) {
                    addDanmaku(floatInfo);
                }
            } else if (messageInfo.getType() == IQType.LIVE_ROOM_MESSAGE_START_PLAY) {


                // A new start cancels the pending re-enable of the start button.
                handler.removeMessages(10);
                // The same other player starting again is reported as a repeat play (only while
                // the screen is visible); otherwise the new player's uid is remembered.
                if (currentUid == messageInfo.getUid() && currentUid != getMyUid()) {
                    if (!isStop) {
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(messageInfo.getName() == null ? "" : messageInfo.getName()).append(" 再次续玩");
                        DollApplication.getInstance().showToast(stringBuffer.toString());
                    }

                } else {

                    currentUid = messageInfo.getUid();
                }

                // Every start, including this user's, shows a pink notice.
                FloatInfo floatInfo2 = new FloatInfo();
                floatInfo2.setName(messageInfo.getName());
                floatInfo2.setHead(messageInfo.getHead());
                floatInfo2.setContent(messageInfo.getBody());
                floatInfo2.setUid(messageInfo.getUid());
                floatInfo2.setShowType(1);
                floatInfo2.setPink(true);
                addDanmaku(floatInfo2);

                // For another player the badge is shown, the start button is disabled, and their
                // countdown starts from remainSecond − 1 one second later.
                if (messageInfo.getUid() != getMyUid()) {

                    setHeadInfo(messageInfo.getHead(), messageInfo.getName());
                    handler.removeMessages(7);
                    begin_btn.setEnabled(false);
                    tip_tv.setText("有人在玩，按钮点亮即可开始");
                    Message message = new Message();
                    message.arg1 = messageInfo.getRemainSecond() - 1;
                    message.what = 7;
                    handler.sendMessageDelayed(message, 1000L);

                }
            } else if (messageInfo.getType() == IQType.LIVE_ROOM_MESSAGE_UPDATE_BUS_OWNER) {
                // Owner change updates the title text and the owner avatar, with the default round
                // avatar when there is no owner.
                busOwners = messageInfo.getWebpInfo();
                title_text_tv.setText(messageInfo.getBusName());



                if (busOwners == null) {
                    meng_head_img.setImageResource(R.drawable.pic_avatar_round);
                } else {
                    Glide.with(DollApplication.getInstance()).load(busOwners.getHead()).transform(new CircleTransform(DollApplication.getInstance()))
                            .placeholder(R.drawable.pic_avatar_round)
                            .into(meng_head_img);
                }



            } else if (messageInfo.getType() == IQType.LIVE_ROOM_MESSAGE_GAIN_FAILED) {

                // Failed grab: the player badge is cleared and a notice shown.
                setHeadInfo("", "");
                FloatInfo floatInfo = new FloatInfo();
                floatInfo.setName(messageInfo.getName());
                floatInfo.setHead(messageInfo.getHead());
                floatInfo.setContent(messageInfo.getBody());
                floatInfo.setUid(messageInfo.getUid());
                floatInfo.setShowType(1);
                addDanmaku(floatInfo);


                handler.removeMessages(10);
                // This user's failure goes to case 1139; another player's stops their countdown
                // and re-enables the start button after 8 seconds, the same length as the retry
                // window offered in 1139.
                if (messageInfo.getUid() == getMyUid()) {

                    Message message = new Message();
                    message.what = 1139;
                    message.obj = messageInfo;
                    message.arg1 = 1;
                    handler.sendMessage(message);
                } else {
                    handler.removeMessages(7);
                    stroke_text_view_num.setText("");
                    handler.sendEmptyMessageDelayed(10, 8000L);
                }
            } else if (messageInfo.getType() == IQType.LIVE_ROOM_MESSAGE_BUSS_RELEASE) {
                // Machine released: the start button is enabled again.
                if (!begin_btn.isEnabled()) {
                    begin_btn.setEnabled(true);
                    tip_tv.setText("");
                }

            } else if (messageInfo.getType() == IQType.LIVE_ROOM_MESSAGE_GAIN_SUCCESS) {
                setHeadInfo("", "");
                // This user's win goes to case 1138; another player's win enables the start button
                // at once.
                if (messageInfo.getUid() == getMyUid()) {
                    Message message = new Message();
                    message.what = 1138;
                    message.obj = messageInfo;
                    message.arg1 = 1;
                    handler.sendMessage(message);
                } else {
                    handler.removeMessages(7);
                    stroke_text_view_num.setText("");

                    begin_btn.setEnabled(true);
                    tip_tv.setText("");
                }

                // Refreshes the doll record view only after it has been initialised.
                if (doll_record_view.isInit()) {
                    doll_record_view.getDollInfo();
                }

            }
        }
    }

    /**
     * Entry messages show a notice and the entry animation for other users; this user's own entry
     * is skipped because the enter reply already shows it.
     */
    private void messageOperationEnter(LiveChatInfo messageInfo) {
        if (messageInfo.getType() == IQType.LIVE_ROOM_MESSAGE_TYPE_ENTER) {
            if (messageInfo.getUid() != getMyUid()) {
                FloatInfo floatInfo = new FloatInfo();
                floatInfo.setName(messageInfo.getName());
                floatInfo.setHead(messageInfo.getHead());
                floatInfo.setContent(messageInfo.getBody());
                floatInfo.setUid(messageInfo.getUid());
                floatInfo.setShowType(1);
                addDanmaku(floatInfo);
                showEnterAnimation(messageInfo.getWebpInfo());
            }

        }
    }

    /**
     * Background thread polling entry messages every 50 ms until run turns false.
     */
    private void checkLiveEnter() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                while (run) {
                    LiveChatInfo messageInfo = DollApplication.getInstance().getRoomMessageEnter();
                    if (messageInfo != null) {
                        Message message = new Message();
                        message.obj = messageInfo;
                        message.arg1 = 2;
                        myHandler.sendMessage(message);
                    }
                    try {
                        sleep(50L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }.start();
    }

    MessageHandler myHandler = new MessageHandler(this);

    /**
     * Background thread polling other room messages every 200 ms until run turns false; each
     * message is posted to myHandler.
     */
    private void check() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                while (run) {
                    LiveChatInfo messageInfo = DollApplication.getInstance().getRoomMessage();
                    if (messageInfo != null) {
                        Log.v("Room", "----" + messageInfo.getType());
                        Message message = new Message();
                        message.obj = messageInfo;
                        myHandler.sendMessage(message);
                    }
                    try {
                        sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Target 4 with a numeric id switches to another room, refused when it is this room or while a
     * turn is in progress; any other target goes to JumpUtils.
     */
    public void roomJump(FloatInfo floatInfo) {
        if (floatInfo.getTarget() == 4 && StringUtils.isNumeric(floatInfo.getId())) {
            //房间
            int busId = Integer.valueOf(floatInfo.getId());
            if (busId == dollDeviceInfo.getBusId()) {
                DollApplication.getInstance().showToast("当前正在该房间");
                return;
            }
            if (operation_rl.getVisibility() == View.VISIBLE) {
                DollApplication.getInstance().showToast("正在游戏，无法跳转房间");
                return;
            } else {

                // The room helper is created once and marked as coming from a live room before the
                // lookup.
                if (roomInfoUtil == null) {
                    roomInfoUtil = new RoomInfoUtil();
                }
                roomInfoUtil.setFromLive(true);

                roomInfoUtil.queryInfo(busId, this);

            }

        } else {
            JumpUtils jumpUtils = new JumpUtils();
            jumpUtils.jump(floatInfo.getTarget(), floatInfo.getId(), floatInfo.getUrl(), floatInfo.getTargetTitle(), floatInfo.getShareCode(), this);

        }

    }


    /**
     * Type 1 packages use the doubling dialog, all others the normal dialog; both are created once
     * and told to request the package when shown.
     */
    private void showRedDialog(RedPackageInfo redPackageInfo) {
        if (redPackageInfo.getType() == 1) {
            //翻倍
            if (redPackageRoomDoubleDialog == null) {
                redPackageRoomDoubleDialog = new RedPackageRoomDoubleDialog(this, null);
            }
            redPackageInfo.setNeedRequest(true);
            redPackageRoomDoubleDialog.showDialog(redPackageInfo);
        } else {
            if (redPackageDialog == null) {
                redPackageDialog = new RedPackageDialog(this, null);
            }
            redPackageInfo.setNeedRequest(true);
            redPackageDialog.showDialog(redPackageInfo);
        }


    }


}
