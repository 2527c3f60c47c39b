/*
 * Runs one remote machine game session. It checks with the server that the room can be entered,
 * plays the machine's live video, draws tappable seat tags, and turns button, joystick and gesture
 * input into numbered operate requests. Every server reply arrives through handleResult or
 * handleErrorInfo, is wrapped in a Message and handled on the main thread by handleHttpResponse.
 * The same switch also serves the small what codes that act as timers. Balance, room status, seat
 * status and game result are polled by methods that send a request and then reschedule themselves
 * through activityHandler, so these loops run until onDestroy empties its queue. Two background
 * threads move the application's room message queues into PushMessageHandler, and init only starts
 * after the entry check in onCreate succeeds.
 */
package com.evleria.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.daniulive.smartplayer.SmartPlayerJniV2;
import com.eventhandle.NTSmartEventCallbackV2;
import com.imuxuan.floatingview.once.FloatingOnceView;
import com.mirotec.uijoystick.controller.DefaultController;
import com.mirotec.uijoystick.listener.JoystickTouchViewListener;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.videoengine.NTRenderer;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.activity.me.recharge.RechargeRoom4GameActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollBusRoomExt;
import com.evleria.app.bean.DollDeviceInfo;
import com.evleria.app.bean.LiveChatInfo;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.broadcast.BroadcastReceiveListener;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.im.IQType;
import com.evleria.app.requestengine.entity.DollRoomRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.SoundLightPlayUtils;
import com.evleria.app.utils.StatusBarCompat;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.RoundedCornersTransformation;
import com.evleria.app.widget.StrokeTextView;
import com.evleria.app.widget.dialog.CommDialogPic;
import com.evleria.app.widget.dialog.FirstRechargeTipDialog;
import com.evleria.app.widget.dialog.GameFillDialog;
import com.evleria.app.widget.seattag.SeatPosDir;
import com.evleria.app.widget.seattag.SeatTagViewLayout;
import com.evleria.app.widget.seattag.SeatTagViewModel;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides being the game screen, the activity is the SurfaceHolder callback for the native
 * player's render surface, so surfaceChanged can rebind hardware rendering when the surface size
 * changes.
 */
public class RoomGameActivity extends BaseStatusActivity implements BroadcastReceiveListener, SurfaceHolder.Callback {

    static {
        // Loads the native library when the class is first loaded, before any instance exists, so
        // that the SmartPlayerJniV2 calls made from initDNVideo during findWidget can resolve.
        System.loadLibrary("SmartPlayer");
    }

    @BindView(R.id.balance_ll)
    LinearLayout balanceLL;
    @BindView(R.id.kaishi_defen_tv)
    TextView kaishiDefenTv;
    @BindView(R.id.begin_btn)
    Button beginBtn;
    @BindView(R.id.open_fire_btn)
    Button fireBtn;
    @BindView(R.id.chong_xuan_btn)
    Button chongXuanBtn;
    @BindView(R.id.defeng_btn)
    Button defengBtn;
    @BindView(R.id.jia_qiang_btn)
    Button jiaQiangBtn;
    @BindView(R.id.auto_play_btn)
    Button autoPlayBtn;
    @BindView(R.id.count_down_stv)
    StrokeTextView countDownTextView;
    @BindView(R.id.coin_tv)
    TextView balance;
    @BindView(R.id.wifi_lag_tv)
    TextView WIFILagTextView;
    @BindView(R.id.off_line_out_check)
    TextView offLineOutCheckTextView;
    @BindView(R.id.header_rl)
    RelativeLayout headerRL;
    @BindView(R.id.room_price_tv)
    TextView roomPriceTv;
    //视频
    @BindView(R.id.video_txc_v)
    TXCloudVideoView txcVideoView;
    @BindView(R.id.video_dn_v)
    FrameLayout daNiuVideoFL;
    @BindView(R.id.move_controller_rl)
    RelativeLayout moveControllerRL;
    @BindView(R.id.loading_img_fl)
    FrameLayout loadingImageFL;
    @BindView(R.id.upgrade_btn)
    Button upgradeBtn;
    //手势操作布局
    @BindView(R.id.gesture_detector_ll)
    LinearLayout gestureDetectorLL;
    @BindView(R.id.gesture_left_rl)
    RelativeLayout gestureLeftRL;
    @BindView(R.id.gesture_right_rl)
    RelativeLayout gestureRightRL;
    /**
     * Only touches on gestureLeftRL are fed to this detector, by onLeftRLTouched; its listener
     * turns scroll direction into moveDirect for the repeat loop in handleHttpResponse case 9.
     */
    private GestureDetector leftGestureDetector;

    //-------------------------------侧滑------------------------------------------
    @BindView(R.id.game_slide_ll)
    LinearLayout slideGameMenuLL;
    @BindView(R.id.game_slide_menu_btn)
    Button slideOpenSlideMenu;
    @BindView(R.id.game_slide_video_mute_btn)
    Button slideVideoMuteBtn;
    @BindView(R.id.game_slide_rotate_video_btn)
    Button slideRotateVideoBtn;
    @BindView(R.id.game_slide_show_small_video_btn)
    Button slideOpenSmallTVBtn;
    @BindView(R.id.game_slide_auto_fire_btn)
    Button slideAutoFireBtn;
    @BindView(R.id.game_slide_change_operate_btn)
    Button slideChangeOperateBtn;
    @BindView(R.id.game_slide_put_coin_btn)
    Button slidePutCoinBtn;
    @BindView(R.id.game_slide_out_come_btn)
    Button slideOutComeBtn;
    @BindView(R.id.game_slide_upgrade_btn)
    Button slideUpgradeBtn;
    @BindView(R.id.game_slide_exit_btn)
    Button slideExitBtn;

    //---------------------------------------座位号-------------------------------------------------
    @BindView(R.id.seat_tips_rl)
    RelativeLayout seatTipsRL;
    @BindView(R.id.seat_bg_iv)
    ImageView seatBgIV;
    @BindView(R.id.seat_tag_tv)
    TextView seatTag;
    /**
     * Draws the seat tags into seatTipsRL; it is created anew on every initSeatTips call, so the
     * models list and the layout are always rebuilt together.
     */
    private SeatTagViewLayout seatTagViewLayout;
    /**
     * Holds one model per seat after initSeatTips, but only the chosen seat's model once a seat
     * has been applied for or found as the user's own; the 3057 branch writes each model's status
     * from seatStatus.
     */
    private List<SeatTagViewModel> seatTagViewModels;
    /**
     * The seat last picked by a tap or found occupied by this user in the 3057 reply; the 3050
     * reply copies its busId, price and seat into deviceInfo.
     */
    private SeatTagViewModel clickSeatTagViewModel;

    //--------------------------------------------dialog--------------------------------------------------
    @BindView(R.id.game_put_coin_dialog_ll)
    LinearLayout gamePutCoinDialog;
    @BindView(R.id.game_put_coin_et)
    EditText gamePutCoinET;
    @BindView(R.id.game_put_coin_add_btn)
    Button gamePutCoinAddBtn;
    @BindView(R.id.game_put_coin_minus_btn)
    Button gamePutCoinMinusBtn;
    @BindView(R.id.consume_sum_tv)
    TextView consumeSumTv;
    @BindView(R.id.game_put_coin_set1_btn)
    Button gamePutCoinSet1Btn;
    @BindView(R.id.game_put_coin_set2_btn)
    Button gamePutCoinSet2Btn;
    @BindView(R.id.game_put_coin_set3_btn)
    Button gamePutCoinSet3Btn;
    @BindView(R.id.game_put_coin_set4_btn)
    Button gamePutCoinSet4Btn;
    @BindView(R.id.game_put_coin_set5_btn)
    Button gamePutCoinSet5Btn;
    @BindView(R.id.game_put_coin_set6_btn)
    Button gamePutCoinSet6Btn;

    @BindView(R.id.play_user_head_ll)
    LinearLayout playUserHeadLL;
    @BindView(R.id.play_user_head_img)
    ImageView playUserHeadImageView;
    @BindView(R.id.default_img)
    ImageView defaultHeadImageView;
    @BindView(R.id.screen_control_tips_fl)
    FrameLayout screenControlTipsFL;


    private FirstRechargeTipDialog firstRechargeTipDialog;

    /**
     * A value of 0 in playerHandle means SmartPlayerOpen failed, in which case initDNVideo does
     * not start playback; onDestroy sets it to -1 after closing.
     */
    private SmartPlayerJniV2 libPlayer = null;
    private long playerHandle = 0;
    private SurfaceView sSurfaceView = null;

    /**
     * True only between SmartPlayerStartPlay and the stop in onPause or onDestroy; onResume
     * reopens the native player when it is false, and surfaceChanged only touches the handle when
     * it is true.
     */
    private boolean isDNPlay = false;

    /**
     * Comes from the launching Intent. Its busId, price and seat are overwritten when a seat is
     * chosen, and buildRequestMap reads busId on every call, so all later requests go to the
     * chosen seat's machine.
     */
    private DollDeviceInfo deviceInfo;
    private UserInfo user;

    private SoundLightPlayUtils soundLightPlayUtils;
    private CommDialogPic commonDialog;

    /**
     * Created by a field initializer while the activity is built on the main thread, so this
     * handler runs on the main looper; every server reply and every timer code passes through it.
     */
    ActivityHandler activityHandler = new ActivityHandler(this);

    /**
     * Receives the room messages that the two polling threads pull from the application queues;
     * arg1 tells which queue a message came from.
     */
    PushMessageHandler pushMsgHandler = new PushMessageHandler(this);

    private TXLivePlayer txLivePlayer;
    private TXLivePlayer smallPlayer;
    private RoomGameActivitySmallVideoView smallVideoView;

    /**
     * Zero means no seat is chosen. A seat tap or a 3057 reply showing this user's seat sets it,
     * and a 3055 reply reporting a free room clears it again after rebuilding the seat tags.
     */
    private int playerSeat = 0;

    private int drawableX = 0;
    private int drawableY = 0;
    /**
     * Ten slots indexed by seat number minus one, so seat 3 is stored at index 2; filled from each
     * 3057 reply, and every slot is set to 1 when that reply's result is not 1000.
     */
    private int[] seatStatus = new int[10];

    /**
     * Session id returned by the apply reply (3050) or restored from the status reply (3055); it
     * is sent with operate, income, coin and exit requests, and a positive value keeps the income
     * poll alive.
     */
    private int optId = 0;
    /**
     * Seconds left in the session as last reported by the server; the fire button and the right
     * gesture area send a single shot on release only when this is at least 1.
     */
    private int gameTime = 0;//游戏剩余时间
    /**
     * Taken from the apply reply and set to 200 when a session is restored from the status reply.
     */
    private int autoFireDelay = 500;// 自动发射物理控制延时

    /**
     * Last balance parsed from a 3005 reply; the sixth coin preset divides it by the room price.
     */
    private int userCoin = 0;

    /**
     * Volatile so that both polling threads see the false written by onDestroy and leave their
     * loops.
     */
    volatile boolean canRunThread = true;

    /**
     * Set from the 3020 reply; onDestroy only stops players, closes the room and stops threads
     * when this is true, because otherwise none of them were started.
     */
    boolean canEnterRoom = false;
    /**
     * True only while the last status reply had result 0, meaning nobody is playing; the begin
     * button refuses to apply otherwise.
     */
    boolean canApply = false;
    /**
     * True from a successful apply or restored session until the countdown ends or the room is
     * left; it gates the countdown, the operate buttons and the income poll.
     */
    boolean isApplySuccess = false;
    /**
     * Set when the countdown ends or the user exits, so a later status reply with time remaining
     * does not restart the session; a new apply reply clears it.
     */
    boolean isTimeOver = false;
    boolean isAutoFire = false;
    /**
     * Set by any touch event on the fire button or right gesture area and cleared on up or cancel;
     * the long-press countdown in case 11 stops doing anything once it is false.
     */
    boolean isLongTouched = false;
    /**
     * While true, case 13 sends a fire action every 200 ms, giving repeated shots during the hold
     * before auto mode starts.
     */
    boolean is3SecondDown = false;
    boolean isMute = false;

    /**
     * True shows on-screen buttons and the joystick; false hides them and shows the full-screen
     * gesture layer instead. showOrHidePlayBtn and the change-operate slide button both branch on
     * it.
     */
    boolean isBtnControl = true;
    /**
     * Filled from the status reply. When false, the countdown stays hidden at 60 seconds or less
     * and its end does not close the session locally.
     */
    boolean shouldCalculate = true;

    boolean isAddCoin = false;

    /**
     * Current video rotation in degrees; the rotate slide button flips it between 0 and 180 and
     * compares it with the device's own rotation for its label.
     */
    int videoRotate = 0;
    /**
     * False while the status reply reports checkOut 1; operate and handleInputCoin then show a
     * toast instead of sending anything.
     */
    boolean canOperate = true;

    /**
     * 控制操作
     */
    private enum MoveSwitch {
        ON, OFF
    }

    /**
     * 控制方向
     */
    private enum MoveDirect {
        LEFT, RIGHT, UP, DOWN
    }

    /**
     * Both stay null until the first press or gesture; the repeat and release codes treat null as
     * neither on nor off, and switching control mode resets both to null so a held direction does
     * not carry over.
     */
    private MoveSwitch moveSwitch = null;
    private MoveDirect moveDirect = null;

    /**
     * Sends each queued room message to the right handler: arg1 2 marks messages from the
     * enter-room queue, anything else goes to basePushMsgResponse. The weak reference lets the
     * activity be collected while messages are still queued, and messages without an object are
     * dropped.
     */
    private static class PushMessageHandler extends Handler {
        private final WeakReference<RoomGameActivity> outActivity;

        public PushMessageHandler(RoomGameActivity activity) {
            super();
            outActivity = new WeakReference<RoomGameActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            RoomGameActivity activity = outActivity.get();

            // Messages still queued after the activity is gone or finishing are discarded rather
            // than touching destroyed views.
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }

            if (msg.obj != null) {
                if (msg.arg1 == 2) {
                    activity.enterRoomMsgResponse(msg);
                } else {
                    activity.basePushMsgResponse(msg);
                }
            }
        }
    }

    /**
     * Main-thread handler for server replies and timer codes; like PushMessageHandler it holds the
     * activity weakly and drops messages once the activity is gone or finishing.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<RoomGameActivity> outActivity;

        public ActivityHandler(RoomGameActivity activity) {
            super();
            outActivity = new WeakReference<RoomGameActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RoomGameActivity activity = outActivity.get();

            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }

            super.handleMessage(msg);

            // Every what code, from timers 1 to 15 up to reply tags and the 100000 error code, is
            // decided inside handleHttpResponse.
            activity.handleHttpResponse(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen with layout past the system bars, no resize when the keyboard opens for the
        // coin field, and the screen kept on while the stream plays; headerRL is pushed below the
        // status bar in findWidget to make up for the no-limits flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_room_game);

        // Binding must come first because every later step, including the reply to the entry
        // check, reads the bound views.
        ButterKnife.bind(this);

        Bundle bundle = this.getIntent().getExtras();
        // The launching Intent must carry extras with a DollDeviceInfo under the key
        // dollDeviceInfo; nearly all later code reads deviceInfo without a null check.
        deviceInfo = (DollDeviceInfo) bundle.get("dollDeviceInfo");
        // Only the entry check is sent here; widgets, video, threads and polling are started by
        // init from the 3020 reply, and only when its result is 100.
        judgeDeviceEnterAvailable();

        leftGestureDetector = new GestureDetector(this, new GameGestureListener(gestureLeftRL));
    }

    private void init() {
        // Clears old queued room messages and registers this activity as the application's current
        // room so room messages are routed to it; onDestroy undoes this only if no newer room has
        // replaced it.
        DollApplication.getInstance().ClearMessage();
        DollApplication.getInstance().receive_room_message = true;
        DollApplication.getInstance().room = this;
        // findWidget opens the video and hides the play controls, initWidget then builds the seat
        // tags, and the polling requests below each start their own rescheduling loop.
        findWidget();
        initWidget();
        initPushMsgThread();
        initHandleEnterRoomMsgThread();
        //-- 获取游戏币
        queryBalance();
        //-- 进房
        enterRoom();
        //-- 获取房间状态
        this.getStatus();
        //-- 获取多个机器状态
        this.getAllSeatStatus();

        //-- 显示房间倍率
        roomPriceTv.setText("房间倍数: " + deviceInfo.getPrice() + " 倍");
    }

    /**
     * Handles only messages for the machine currently in deviceInfo, so after a seat change
     * messages for the former machine are ignored. Types 35 and 36 just close open dialogs; type
     * 37 also closes the screen.
     */
    private void basePushMsgResponse(Message msg) {
        LiveChatInfo liveChatInfo = (LiveChatInfo) msg.obj;
        if (liveChatInfo.getBusId() == deviceInfo.getBusId()) {
            final int type = liveChatInfo.getType();
            switch (type) {
                case 35: {//充值
                    hideIncomingDialog();
                    break;
                }
                case 36: {//来电
                    hideIncomingDialog();
                    break;
                }
                case 37: {//踢人通知
                    hideIncomingDialog();
                    finish();
                    break;
                }
            }
        }
    }

    private void enterRoomMsgResponse(Message msg) {
        LiveChatInfo liveChatInfo = (LiveChatInfo) msg.obj;
        if (liveChatInfo.getType() == IQType.LIVE_ROOM_MESSAGE_TYPE_ENTER) {//进出有消息
            long uid = liveChatInfo.getUid();
            if (uid != this.getMyUid()) {
            }
        }
    }

    /**
     * Checks the application's room queue every 200 ms and posts each non-null entry with arg1
     * left at 0; the thread ends on the first check after onDestroy clears canRunThread, and
     * interruptions only shorten one sleep.
     */
    private void initPushMsgThread() {
        new Thread() {
            @Override
            public void run() {
                while (canRunThread) {
                    LiveChatInfo liveChatInfo = DollApplication.getInstance().getRoomMessage();
                    if (liveChatInfo != null) {
                        Message msg = new Message();
                        msg.obj = liveChatInfo;
                        pushMsgHandler.sendMessage(msg);
                    }
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }.start();
    }

    /**
     * Same loop as initPushMsgThread but over the enter-room queue, every 50 ms, tagging each
     * message with arg1 2 so PushMessageHandler routes it to enterRoomMsgResponse.
     */
    private void initHandleEnterRoomMsgThread() {
        new Thread() {
            @Override
            public void run() {
                while (canRunThread) {
                    LiveChatInfo liveChatInfo = DollApplication.getInstance().getRoomMessageEnter();
                    if (liveChatInfo != null) {
                        Message msg = new Message();
                        msg.obj = liveChatInfo;
                        msg.arg1 = 2;
                        pushMsgHandler.sendMessage(msg);
                    }
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }.start();
    }

    /**
     * Loads the user once from shared preferences; later calls keep the cached value.
     */
    private void initUser() {

        if (user == null) {
            user = UserinfoShareprefence.getUserInfo(this);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen at once when neither the fire button nor the gesture layer is
        // shown, which means no session controls are visible; otherwise it asks for confirmation
        // first. The super call is skipped for Back either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fireBtn.getVisibility() != View.VISIBLE && gestureDetectorLL.getVisibility() != View.VISIBLE) {
                finish();
            } else {
                backAction();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReceive(Intent intent) {
    }

    /**
     * Cases 1 to 15 are timer and loop codes sent by this class, cases 3005 to 5005 carry the same
     * numbers passed as httpTag to commonRequest, and 100000 carries a request error.
     */
    private void handleHttpResponse(Message msg) {

        // Any exception in a case, such as a missing JSON key, is printed and the rest of that
        // case is skipped.
        try {

            switch (msg.what) {
                // arg1 is the second to display. For example, an apply reply with playTime 30
                // shows 30s and schedules arg1 29 a second later; each step shows its number and
                // schedules one less, and the step showing 1s ends the session, about 29 seconds
                // after the apply.
                case 1: {//游戏倒计时
                    if (isApplySuccess) {
                        int time = msg.arg1;

                        // Above 60 seconds the counter is hidden; at 60 or fewer it appears, but
                        // only when the server asked the client to count.
                        if (time > 60) {
                            countDownTextView.setVisibility(View.GONE);
                        }else if (shouldCalculate) {
                            countDownTextView.setVisibility(View.VISIBLE);
                        }

                        countDownTextView.setText(time + "s");
                        // Anything above 1 just schedules the next tick and leaves the case.
                        if (time > 1) {
                            sendActivityHandlerMsgWithDelay(1, time - 1, 1000);
                            break;
                        }
                        // Removes any other pending ticks, then ends the session locally only when
                        // shouldCalculate is set: flags reset, result dialog shown and play
                        // controls hidden.
                        activityHandler.removeMessages(1);

                        if (shouldCalculate) {
                            isApplySuccess = false;
                            isTimeOver = true;
                            isAutoFire = false;
                            gameTime = 0;
                            countDownTextView.setText("");
                            showIncomingDialog();
                            showOrHidePlayBtn(false);
                        }
                    }
                    break;
                }
                // Each polling case re-enters its query method, which sends the request and
                // schedules the same code again, so balance, status and seat polling continue
                // until the queue is cleared.
                case 2: {//查余额
                    queryBalance();
                    break;
                }
                case 3: {//查房间状态
                    getStatus();
                    break;
                }
                case 4: {//查抓取结果
                    // The income poll continues only while a session is active or an optId is
                    // known; otherwise the loop ends here without rescheduling.
                    if (isApplySuccess || optId > 0) {
                        queryIncome();
                    }
                    break;
                }
                case 5: {
                    getAllSeatStatus();
                    break;
                }
                // Hides the seat overlay; sent 2.5 seconds after a seat is applied for or found as
                // the user's own.
                case 6: {//隐藏座位号列表
                    seatTipsRL.setVisibility(View.GONE);
                    break;
                }
                // Repeat loop for held directions: while the switch is on, one move action goes
                // out every 100 ms, LEFT as 3, RIGHT as 4, UP as 1 and DOWN as 2, matching the
                // action list in operate.
                case 9: {
                    if (moveSwitch != null && moveSwitch == MoveSwitch.ON) {
                        if (moveDirect != null) {
                            switch (moveDirect){
                                case LEFT: {
                                    Log.d("send----------", "LEFT");
                                    operate(3);
                                    break;
                                }
                                case RIGHT: {
                                    Log.d("send----------", "RIGHT");
                                    operate(4);
                                    break;
                                }
                                case UP: {
                                    Log.d("send----------", "UP");
                                    operate(1);
                                    break;
                                }
                                case DOWN: {
                                    Log.d("send----------", "DOWN");
                                    operate(2);
                                    break;
                                }
                            }
                        }
                    }
                    // Reschedules itself whatever the switch state; only the removeMessages(9) on
                    // release or touch-up ends the loop.
                    activityHandler.sendEmptyMessageDelayed(9, 100);
                    break;
                }
                // Sent once on release: if the switch is off and a direction was chosen, action 9
                // tells the machine to release.
                case 10: {
                    if (moveSwitch != null && moveSwitch == MoveSwitch.OFF) {
                        if (moveDirect != null) {
                            operate(9);
                        }
                    }
                    break;
                }
                // Long-press countdown for the fire control, started with arg1 3 one second after
                // touch down. Tracing a hold: at 1, 2 and 3 seconds a toast shows 3, 2 and 1 and
                // the 200 ms repeat fire runs; at 4 seconds arg1 is 0, auto mode turns on and
                // action 12 is sent. Lifting the finger clears isLongTouched, so later ticks do
                // nothing.
                case 11: {
                    if (isLongTouched) {
                        int time = msg.arg1;
                        if (time > 0) {
                            DollApplication.getInstance().showToast("按住：" + time + " 秒后进入自动游戏模式");
                        }
                        if (time == 0) {
                            isAutoFire = true;
                            is3SecondDown = false;
                            // The pending countdown and auto-mode ticks are removed first so only
                            // one chain of each runs after auto mode starts.
                            activityHandler.removeMessages(11);
                            activityHandler.removeMessages(12);
                            DollApplication.getInstance().showToast("进入自动游戏模式");
                            slideAutoFireBtn.setText(new StringBuilder().append("自动游戏:").append(isAutoFire? "关" : "开").toString());
                            operate(12);
                            sendActivityHandlerMsgWithDelay(12, 0, 1000);
                        } else {
                            sendActivityHandlerMsgWithDelay(11, time - 1, 1000);
                            is3SecondDown = true;
                            sendActivityHandlerMsgWithDelay(13, 0, 200);
                        }
                    }
                    break;
                }
                // Keeps a one-second tick running while auto mode is on; the first tick after auto
                // mode has been turned off sends action 13 once and lets the chain end.
                case 12: {
                    if (isAutoFire) {
                        is3SecondDown = false;
                        activityHandler.removeMessages(12);
                        fireBtn.setBackgroundResource(R.drawable.ic_game_go);
                        sendActivityHandlerMsgWithDelay(12, 0, 1000);
                    }else {
                        operate(13);
                    }
                    break;
                }
                // Fires action 8 every 200 ms while the hold countdown runs; removing code 13
                // before rescheduling keeps a single chain even though case 11 posts a new one
                // each second.
                case 13: {
                    if (is3SecondDown) {
                        activityHandler.removeMessages(13);
                        operate(8);
                        sendActivityHandlerMsgWithDelay(13, 0, 200);
                    }
                    break;
                }
                // Shakes the slide menu button again; slideMenuAnim schedules this code every 6
                // seconds.
                case 14: {
                    slideMenuAnim();
                    break;
                }
                // Hides the upgrade button 5 seconds after its last press; the press removes
                // earlier pending hides, so rapid presses push the fade later.
                case 15: {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
                    upgradeBtn.startAnimation(animation);
                    upgradeBtn.setVisibility(View.GONE);
                    break;
                }
                // Balance reply: reads data.coin, defaulting to 0, stores it for the coin presets
                // and shows it.
                case 3005: {//余额
                    String jsonStr = (String) msg.obj;
                    JSONObject json = new JSONObject(jsonStr);
                    JSONObject data = (JSONObject) json.opt("data");
                    int number = data.optInt("coin", 0);
                    userCoin = number;
                    setBalance(number);
                    break;
                }
                // Entry check reply: result 100 starts the whole room with init; any other result
                // shows the server's msg in a one-button dialog that closes the screen.
                case 3020: {//能否进房
                    JSONObject jsonObject = new JSONObject((String)msg.obj);
                    int result = jsonObject.getInt("result");

                    canEnterRoom = result == 100 ? true : false;

                    if (canEnterRoom) {
                        init();
                    } else {
                        if (commonDialog == null) {
                            commonDialog = new CommDialogPic(this);
                        }
                        commonDialog.showDialogOneBtn(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commonDialog.dismiss();
                                finish();
                            }
                        }, jsonObject.getString("msg"), "确定", null, R.drawable.pic_q3);
                    }
                    break;
                }
                // Room status reply, polled every 2 seconds. Result 0 means the machine is free;
                // any other result marks it busy, and result 100 also carries session data that
                // restores this user's own running session after a restart or reconnect.
                case 3055: {//房间信息
                    JSONObject jsonObject = new JSONObject((String)msg.obj);
                    int result = jsonObject.getInt("result");

                    boolean canPlay = result == 0 ? true : false;

                    canApply = canPlay;

                    if (canPlay) {
                        hideIncomingDialog();
                        isApplySuccess = false;
                        showOrHidePlayBtn(false);
                        beginBtn.setBackgroundResource(R.drawable.btn_coin_begin);
                        // When a seat had been chosen and the room is free again, the full seat
                        // overlay is rebuilt so another seat can be picked, and the chosen seat is
                        // forgotten.
                        if (playerSeat != 0) {//-- 判断是否是我的游戏房间
                            if (seatTipsRL.getVisibility() == View.GONE) {
                                seatTipsRL.removeAllViews();
                                seatTipsRL.setVisibility(View.VISIBLE);
                                initSeatTips();
                                playerSeat = 0;
                            }
                        }

                    } else {

                        if (result == 100) {
                            // The default "{}" means a reply without data still parses to an empty
                            // object, so uid becomes 0 and does not match this user.
                            String data = jsonObject.optString("data", "{}");

                            if (data != null) {
                                JSONObject dataInfo = new JSONObject(data);

                                long uid = dataInfo.optLong("uid", 0);

                                if (uid == getMyUid()) {

                                    // checkOut 1 blocks operate and coin requests and shows the
                                    // check notice; checkOut 0 lifts the block; any other value
                                    // leaves both as they were.
                                    int checkOut = dataInfo.optInt("checkOut", -1);
                                    if (checkOut == 0) {
                                        offLineOutCheckTextView.setVisibility(View.GONE);
                                        canOperate = true;
                                    }else if (checkOut == 1) {
                                        offLineOutCheckTextView.setVisibility(View.VISIBLE);

                                        canOperate = false;
                                    }

                                    int opt = dataInfo.optInt("optId", 0);
                                    int timeRemain = dataInfo.optInt("timeRemain", 0);
                                    isAutoFire = dataInfo.optInt("autoFire", 0) == 1;
                                    slideAutoFireBtn.setText(new StringBuilder().append("自动游戏:").append(isAutoFire? "关" : "开").toString());

                                    shouldCalculate = dataInfo.optInt("shouldCalculate", 0) == 1;

                                    isAddCoin = dataInfo.optInt("addCoin", 0) == 1;

                                    // Only a session with an id and time left is taken over, and
                                    // not after the local countdown has already ended it.
                                    if (opt > 0 && timeRemain > 0 && !isTimeOver) {

                                        // First sighting of the session restores it: controls
                                        // shown, income polling started, and the countdown
                                        // restarted from timeRemain. Later replies only resync the
                                        // countdown; for example a timeRemain of 25 shows as 24
                                        // one second later.
                                        if (!isApplySuccess) {
                                            isApplySuccess = true;
                                            showOrHidePlayBtn(true);
                                            queryIncome();

                                            optId = opt;

                                            gameTime = timeRemain;
                                            autoFireDelay = 200;
                                            countDownTextView.setText(gameTime + "s");
                                            showOrHidePlayBtn(true);

                                            activityHandler.removeMessages(1);
                                            sendActivityHandlerMsgWithDelay(1, gameTime - 1, 1000);
                                        }else {

                                            Integer time = dataInfo.optInt("timeRemain", 0);
                                            if (time != null && time > 0) {
                                                gameTime = time;
                                                activityHandler.removeMessages(1);
                                                sendActivityHandlerMsgWithDelay(1, time - 1, 1000);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        // Any non-zero result, whether or not it is this user's session, switches
                        // the begin button to the playing image.
                        beginBtn.setBackgroundResource(R.drawable.btn_game_playing);
                    }
                    break;
                }
                // Apply reply: starts the session with the server's optId, playTime and
                // autoFireDelay, starts income polling and the countdown, and clears the loading
                // guard set by applyGame.
                case 3050: {//申请游戏
                    JSONObject data = new JSONObject((String)msg.obj);
                    loading = false;
                    isApplySuccess = true;
                    isTimeOver = false;

                    queryIncome();

                    this.optId = data.getInt("optId");
                    gameTime = data.getInt("playTime");
                    autoFireDelay = data.getInt("autoFireDelay");
                    countDownTextView.setText(gameTime + "s");
                    showOrHidePlayBtn(true);
                    // When the apply came from a seat tap, deviceInfo switches to that seat's
                    // machine and price, the overlay is redrawn with only the chosen seat marked
                    // clicked, and code 6 hides it 2.5 seconds later.
                    if (clickSeatTagViewModel != null && playerSeat != 0) {
                        deviceInfo.setBusId(clickSeatTagViewModel.getBusId());
                        deviceInfo.setPrice(clickSeatTagViewModel.getPrice());
                        deviceInfo.setSeat(clickSeatTagViewModel.getSeat());

                        roomPriceTv.setText("房间倍数: " + deviceInfo.getPrice() + " 倍");
                        int[] wh = DisplayUtils.getScreenWidthHeight(RoomGameActivity.this);
                        int screenHeight = wh[1];
                        int screenWidth = wh[0];
                        seatTipsRL.removeAllViews();
                        seatTagViewModels.clear();
                        clickSeatTagViewModel.setHasClick(1);
                        seatTagViewModels.add(clickSeatTagViewModel);
                        seatTagViewLayout.createView(seatTagViewModels, screenWidth, screenHeight);
                        activityHandler.sendEmptyMessageDelayed(6, 2500);
                    }
                    // Pending ticks from any earlier countdown are removed so only the new one
                    // runs.
                    activityHandler.removeMessages(1);
                    sendActivityHandlerMsgWithDelay(1, gameTime - 1, 1000);
                    break;
                }
                // Reply to the put-coin action 6: a positive playTime restarts the countdown from
                // the new time; otherwise only the fire button image is reset.
                case 3051: {//下币后更新倒计时
                    loading = false;
                    String jsonStr = (String) msg.obj;
                    JSONObject json = new JSONObject(jsonStr);

                    Integer time = json.getInt("playTime");
                    if (time != null && time > 0) {
                        gameTime = time;
                        activityHandler.removeMessages(1);
                        sendActivityHandlerMsgWithDelay(1, time - 1, 1000);
                    }else {
                        fireBtn.setBackgroundResource(R.drawable.ic_game_go);
                    }
                    break;
                }
                // Exit reply: marks the session over so no status reply can restore it, then
                // closes the screen.
                case 3052: {//退出房间
                    isApplySuccess = false;
                    isTimeOver = true;
                    finish();
                    break;
                }
                case 3053: {//松开
                    loading = false;
                    break;
                }
                // Game result reply, polled every 2 seconds during a session: a result of 100
                // closes the result dialog and any common dialog, whatever timeOut says.
                case 3056: {//获取抓机信息
                    JSONObject json = new JSONObject((String)msg.obj);
                    if (json.getInt("result") == 100) {

                        if (json.getInt("timeOut") == 2) {
                            hideIncomingDialog();
                        }else {
                            hideIncomingDialog();
                        }

                    }
                    break;
                }
                // Reply to every other operate action; it updates the countdown from playTime in
                // the same way as 3051.
                case 3054: {//操作结果
                    loading = false;
                    String jsonStr = (String) msg.obj;
                    JSONObject json = new JSONObject(jsonStr);

                    Integer time = json.getInt("playTime");
                    if (time != null && time > 0) {
                        gameTime = time;
                        activityHandler.removeMessages(1);
                        sendActivityHandlerMsgWithDelay(1, time - 1, 1000);
                    }else {
                        fireBtn.setBackgroundResource(R.drawable.ic_game_go);
                    }
                    break;
                }
                // Seat status reply, polled every 2 seconds. Result 1000 fills seatStatus from the
                // data array; if one occupied seat belongs to this user while the overlay is
                // shown, that seat becomes the chosen one. Any other result marks all ten seats
                // busy.
                case 3057: {//获取所有坐位状态

                    JSONObject json = new JSONObject((String)msg.obj);

                    if (json.optInt("result", 0) == 1000) {

                        JSONArray data = json.optJSONArray("data");
                        // Exactly ten entries are read and each seat value must be 1 to 10 to
                        // index seatStatus; a shorter array throws and the outer catch ends the
                        // case before the models are updated.
                        for (int i = 0; i < 10; i ++) {
                            JSONObject obj = data.getJSONObject(i);
                            int status = obj.optInt("status", 0);
                            int seat = obj.optInt("seat");
                            seatStatus[seat - 1] = status;
                            if (status == 1) {//占用
                                long uid = obj.optLong("uid", 0);
                                if (uid == getMyUid()) {//是我的位置
                                    // Taking over the user's own seat happens only while the
                                    // overlay is still visible, so once it has collapsed, later
                                    // replies do not redraw it.
                                    if (seatTipsRL.getVisibility() == View.VISIBLE) {
                                        if (deviceInfo.getSeatMap() != null) {
                                            DollBusRoomExt busExRoom = deviceInfo.getSeatMap().get(seat);
                                            if (busExRoom != null) {
                                                deviceInfo.setBusId(busExRoom.getBusId());
                                                deviceInfo.setPrice(busExRoom.getPrice());
                                                deviceInfo.setSeat(busExRoom.getSeat());
                                                roomPriceTv.setText("房间倍数: " + deviceInfo.getPrice() + " 倍");
                                                for (SeatTagViewModel seatTagModel : seatTagViewModels) {
                                                    if (seatTagModel.getSeat() == seat) {
                                                        clickSeatTagViewModel = seatTagModel;
                                                    }
                                                }
                                                int[] wh = DisplayUtils.getScreenWidthHeight(RoomGameActivity.this);
                                                int screenHeight = wh[1];
                                                int screenWidth = wh[0];

                                                playerSeat = seat;
                                                seatTipsRL.removeAllViews();
                                                seatTagViewModels.clear();
                                                clickSeatTagViewModel.setHasClick(1);
                                                seatTagViewModels.add(clickSeatTagViewModel);
                                                seatTagViewLayout.createView(seatTagViewModels, screenWidth, screenHeight);
                                                activityHandler.sendEmptyMessageDelayed(6, 2500);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }else {
                        for (int i = 0; i < 10; i ++) {
                            seatStatus[i] = 1;
                        }
                    }

                    // Copies each seat's new status into its tag model; seatTagViewModels is null
                    // until the first initSeatTips call.
                    if (seatTagViewModels != null) {
                        for (int i = 0, size = seatTagViewModels.size(); i < size; i ++) {
                            SeatTagViewModel viewModel = seatTagViewModels.get(i);
                            viewModel.setStatus(seatStatus[viewModel.getSeat() - 1]);
                        }
                    }
                    break;
                }
                // Coin reply: a positive playTime restarts the countdown. A result of 10000 asks
                // the user to confirm with the server's message, and confirming sends the coin
                // count from data through handleInputCoin again.
                case 5005: {//投币
                    JSONObject json = new JSONObject((String)msg.obj);
                    Integer time = json.optInt("playTime", 0);
                    if (time != null && time > 0) {
                        gameTime = time;
                        activityHandler.removeMessages(1);
                        sendActivityHandlerMsgWithDelay(1, time - 1, 1000);
                    }
                    if (json.getInt("result") == 10000) {
                        showPutCoinConfirmDialog(json.getString("msg"), json.getInt("data"));
                    }
                    break;
                }
                // Request error: arg1 is the failed request's type and arg2 the error code. Apply
                // and put-coin failures open the recharge prompt unless the code is 4013, then
                // toast the message; coin failures only toast; other types are ignored after
                // clearing the loading state.
                case 100000: {//错误
                    setUnloading();
                    int type = msg.arg1;
                    if (type == 3050 || type == 3051) {
                        if (msg.arg2 != 4013) {
                            showFirstRechargeDialog("余额不足请先充值");
                        }

                        DollApplication.getInstance().showToast((String)msg.obj);
                    }else if (type == 5005) {
                        DollApplication.getInstance().showToast((String)msg.obj);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs a reply into a Message with what set to requestType, arg1 to the sub-type and arg2 to
     * the tag, then posts it so handleHttpResponse runs on the main thread whichever thread calls
     * this.
     */
    @Override
    public void handleResult(Object data, Object extraData_l,
                             Object extraData_2, Object extraData_3,
                             int requestType, int requestSubType, int tag, int page) {
        super.handleResult(data, extraData_l, extraData_2, extraData_3,
                requestType, requestSubType, tag, page);

        Message message = new Message();
        message.what = requestType;

        message.obj = data;

        if (extraData_l != null) {
            message.getData().putSerializable(CALLBACK_DATA1, (Serializable) extraData_l);
        }

        message.arg1 = requestSubType;
        message.arg2 = tag;

        activityHandler.sendMessage(message);
    }

    /**
     * Errors use the what code 100000, with the failed request type in arg1, the error code in
     * arg2 and the message text as the object, so handleHttpResponse can pick the right prompt.
     */
    @Override
    public void handleErrorInfo(String error_msg, String error_info,
                                int error_code, int errorType, int requestSubCode, int tag) {
        super.handleErrorInfo(error_msg, error_info, error_code, errorType,
                requestSubCode, tag);
        Message message = new Message();
        message.what = 100000;
        message.arg1 = errorType;
        message.arg2 = error_code;
        message.obj = error_msg;
        activityHandler.sendMessage(message);
    }

    /**
     * 播放投币声音
     */
    private void playLightSound() {
        // The sound helper is created on first use and reused for later prompts.
        if (soundLightPlayUtils == null) {
            soundLightPlayUtils = new SoundLightPlayUtils(this);
        }
        soundLightPlayUtils.playCoinSound(R.raw.light_voice);
    }

    /**
     * Shows the lag notice when there is no network at all or when Wi-Fi is connected with a weak
     * signal: an RSSI of -80 dBm shows it, while -60 dBm hides it. Mobile data with Wi-Fi down
     * hides it, and any exception also hides it.
     */
    private void showWIFIInfo() {
        try {
            if (CommTool.isNetworkConnected(this)) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mWiFiNetworkInfo != null) {
                    if (mWiFiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

                        int level = wifiManager.getConnectionInfo().getRssi();
                        if (level > -75) {
                            WIFILagTextView.setVisibility(View.GONE);
                        } else {
                            WIFILagTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        WIFILagTextView.setVisibility(View.GONE);
                    }
                } else {
                    WIFILagTextView.setVisibility(View.GONE);
                }
            } else {
                WIFILagTextView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            WIFILagTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void findWidget() {
        super.findWidget();

        // Pushes the header below the status bar, because the window lays out past the system
        // bars.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerRL.getLayoutParams();
        layoutParams.topMargin = StatusBarCompat.getStatusBarHeight(this);
        headerRL.setLayoutParams(layoutParams);

        // The native video starts here, before the play controls are hidden; findWidget runs only
        // from init, so nothing plays until the entry check passes.
        initDNVideo();

        initMoveController();

        showOrHidePlayBtn(false);
    }

    /**
     * Sets up the second stream player: minimum and maximum cache are both 1 second, which keeps
     * the buffer fixed and short. The device's own rotation is applied and remembered, and the
     * loading image stays up until the first key frame arrives.
     */
    private void initVideoView() {
        txLivePlayer = new TXLivePlayer(this);
        txLivePlayer.setPlayerView(txcVideoView);

        TXLivePlayConfig config = new TXLivePlayConfig();
        config.setAutoAdjustCacheTime(true);
        config.setMinAutoAdjustCacheTime(1);
        config.setMaxAutoAdjustCacheTime(1);
        txLivePlayer.setConfig(config);
        txLivePlayer.enableHardwareDecode(true);
        txLivePlayer.setRenderMode(2);
        if (deviceInfo.getRotate() > 0) {
            txLivePlayer.setRenderRotation(deviceInfo.getRotate());
            videoRotate = deviceInfo.getRotate();
        }

        ITXLivePlayListener playListener = new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int i, Bundle bundle) {
                if (i == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
                    loadingImageFL.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        };
        loadingImageFL.setVisibility(View.VISIBLE);
        txLivePlayer.setPlayListener(playListener);

        txLivePlayer.startPlay(deviceInfo.getStream1(), 0);
    }

    /**
     * Creates the surface, opens and configures a native player handle, and starts it only when
     * the open succeeded; onResume calls this again after onPause has closed the handle.
     */
    private void initDNVideo() {
        createView();

        if( libPlayer == null )
        {
            libPlayer = new SmartPlayerJniV2();
        }

        //启动播放
        initAndSetConfig();
        if (playerHandle != 0) {
            libPlayer.SmartPlayerStartPlay(playerHandle);
            isDNPlay = true;
        }
    }

    /**
     * Maps the joystick to moves: pressing starts the 100 ms repeat loop, dragging sets the
     * direction, and releasing stops the loop and sends a single release.
     */
    private void initMoveController() {
        DefaultController defaultController = new DefaultController(this, moveControllerRL);
        defaultController.createOneController();
        defaultController.showOneController();
        defaultController.setRightTouchViewListener(new JoystickTouchViewListener() {

            @Override
            public void onTouch(float ratioX, float ratioY) {

                // A deflection must pass 0.7 on an axis to count, and x is checked first, so (0.8,
                // 0.8) gives RIGHT. Positive y counts as UP here, while a smaller deflection keeps
                // the last direction.
                if (ratioX > 0.7) {
                    moveDirect = MoveDirect.RIGHT;
                } else if (ratioX < -0.7){
                    moveDirect = MoveDirect.LEFT;
                }else if (ratioY > 0.7) {
                    moveDirect = MoveDirect.UP;
                }else if (ratioY < -0.7){
                    moveDirect = MoveDirect.DOWN;
                }
            }
            @Override
            public void onActionDown() {
                // Removing a pending release before starting the loop stops a quick press after a
                // release from also sending action 9.
                moveSwitch = MoveSwitch.ON;
                Log.d("-----action----", "按下按钮");
                activityHandler.removeMessages(10);
                activityHandler.sendEmptyMessage(9);
            }

            @Override
            public void onActionUp() {
                // Removing code 9 stops the repeat loop before the one-off release code is queued.
                moveSwitch = MoveSwitch.OFF;
                Log.d("-----action----", "松开按钮");
                activityHandler.removeMessages(9);
                activityHandler.sendEmptyMessage(10);
            }

            @Override
            public void onReset() {
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Clears the countdown text border, starts the repeating shake of the menu button and
        // draws the seat tags.
        countDownTextView.clearBorder();
        slideMenuAnim();
        initSeatTips();
    }

    private void setBalance(int number) {
        balance.setText("余额：" + String.valueOf(number) + "币");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stream player is created only in initVideoView; both players are null-checked
        // because either may not exist.
        if (null != txLivePlayer && !txLivePlayer.isPlaying()) {
            txLivePlayer.resume();
        }

        // After onPause closed the native handle, isDNPlay is false here, so the native player is
        // reopened; on the first onResume libPlayer is still null until init runs, so nothing
        // happens.
        if( null != libPlayer && false == isDNPlay )
        {
            initDNVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The native player is stopped and closed, not just paused, so onResume must open a new
        // handle; the old handle value stays until initAndSetConfig overwrites it.
        if (null != txLivePlayer && txLivePlayer.isPlaying()) {
            txLivePlayer.pause();
        }

        if( null != libPlayer )
        {
            if(isDNPlay)
            {
                isDNPlay = !isDNPlay;
                libPlayer.SmartPlayerStopPlay(playerHandle);
                libPlayer.SmartPlayerClose(playerHandle);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Players, room registration, room close and the threads only exist after a successful
        // entry check, so they are cleaned up only in that case.
        if (canEnterRoom) {
            if (txLivePlayer != null) {
                txLivePlayer.stopPlay(true); // true代表清除最后一帧画面
            }
            if (libPlayer != null) {
                if (isDNPlay) {
                    isDNPlay = false;
                    libPlayer.SmartPlayerStopPlay(playerHandle);
                    libPlayer.SmartPlayerClose(playerHandle);
                }
                libPlayer = null;
                playerHandle = -1;
            }
            // Another room screen may already have registered itself, so the application reference
            // is cleared only if it still points here.
            if (DollApplication.getInstance().room == this) {
                DollApplication.getInstance().room = null;
                DollApplication.getInstance().receive_room_message = false;
            }
            DollApplication.getInstance().CloseRoom(this.getMyUid(), this.getLoginKey(), deviceInfo.getBusId());
            canRunThread = false;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (seatTagViewLayout != null) {
            seatTagViewLayout.removeAllViews();
        }
        // Clearing activityHandler ends every self-rescheduling poll, countdown and animation
        // loop, and drops replies still waiting to be handled.
        if (activityHandler != null) {
            activityHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Asks before leaving during a game; confirming sends the exit request, and the screen closes
     * only when its 3052 reply arrives.
     */
    private void backAction() {
        if (commonDialog == null) {
            commonDialog = new CommDialogPic(this);
        }
        commonDialog.showDialogComm(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                exit();
            }
        }, "您正在游戏,确定要退出房间吗?", null, null, "确定", null,
                R.drawable.pic_q3, true);
    }

    /**
     * 余额不足提示
     *
     * @param tipStr
     */
    private void showFirstRechargeDialog(String tipStr) {
        // The dialog is created once and reused; confirming opens the recharge screen with a
        // bottom slide-in and leaves this screen running below it.
        if (firstRechargeTipDialog == null) {
            firstRechargeTipDialog = new FirstRechargeTipDialog(this);
        }
        //播放提示音
        playLightSound();
        firstRechargeTipDialog.showDialogSetBoxClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstRechargeTipDialog.dismiss();
                Intent intent = new Intent(RoomGameActivity.this, RechargeRoom4GameActivity.class);
                intent.putExtra("title", "余额不足请先充值");
                startActivity(intent);
                RoomGameActivity.this.overridePendingTransition(R.anim.in_bottom, R.anim.stand_anim);
            }
        });
    }

    Dialog incomingDialog;

    /**
     * The same dialog is reused with its layout set again each time; it cannot be cancelled by the
     * user, so it stays until hideIncomingDialog runs, for example after a result reply or a push
     * message.
     */
    private void showIncomingDialog() {
        if (incomingDialog == null) {
            incomingDialog = new GameFillDialog(this);
        }
        incomingDialog.setContentView(R.layout.activity_room_game_fill);
        incomingDialog.setCancelable(false);
        incomingDialog.show();
    }

    /**
     * Closes both the result dialog and the shared common dialog, so any confirmation on screen is
     * dismissed as well.
     */
    private void hideIncomingDialog() {
        if (incomingDialog != null) {
            incomingDialog.dismiss();
        }

        if (commonDialog != null) {
            commonDialog.dismiss();
        }
    }

    private void setPlayer(String userHead) {
        // Loads the player's avatar with bottom corners rounded by 8 dp, plus the default avatar
        // beneath it; a blank URL leaves the avatar row as it was.
        if (!StringUtils.isBlank(userHead)) {
            playUserHeadLL.setVisibility(View.VISIBLE);
            DollApplication context = DollApplication.getInstance();
            int dp = DisplayUtils.dip2px(context, 8);
            Glide.with(context)
                    .load(userHead)
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, dp, 0, RoundedCornersTransformation.CornerType.BOTTOM))
                    .into(playUserHeadImageView);
            Glide.with(context)
                    .load(R.drawable.pic_avatar)
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context,dp, 0, RoundedCornersTransformation.CornerType.BOTTOM))
                    .into(defaultHeadImageView);
        }
    }

    /**
     * Shows the toast again every 3 seconds until cnt milliseconds have passed, then cancels both;
     * with cnt 7000 it shows at 0, 3000 and 6000 ms and is cancelled at 7000. Each call starts two
     * Timer threads.
     */
    public void showMyToast(final Toast toast, final int cnt) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            public void run()
            {
                try {
                    toast.show();
                }catch (Exception e) {
                }
            }
        }, 0, 3000);
        Timer timer2 = new Timer();
        timer2.schedule(new TimerTask()
        {
            public void run()
            {
                try {
                    toast.cancel();
                    timer.cancel();
                }catch (Exception e) {
                }
            }
        }, cnt);
    }

    public void showTimeoutDialog() {
        if (commonDialog == null) {
            commonDialog = new CommDialogPic(this);
        }
        // Confirming sends action 6, whose 3051 reply extends the countdown.
        commonDialog.showDialogComm(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                operate(6);
            }
        }, "时间马上到，是否投币？", null, "取消", "投币",
                null, R.drawable.pic_q3, false);
    }

    public void showPutCoinConfirmDialog(String content, final int coin) {
        if (commonDialog == null) {
            commonDialog = new CommDialogPic(this);
        }
        // The coin count is fixed when the dialog is shown and is sent unchanged when the user
        // confirms.
        commonDialog.showDialogComm(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                handleInputCoin(coin);
            }
        }, content, null, "取消", "确定",
                null, R.drawable.pic_q3, false);
    }

    private void showOrHidePlayBtn(boolean show){
        // The begin button only follows the play state in rooms without seats; seat rooms start a
        // game by tapping a seat tag instead.
        if (StringUtils.isBlank(deviceInfo.getSeatType())) {
            beginBtn.setVisibility(show? View.GONE : View.VISIBLE);
        }
        int visible = show? View.VISIBLE : View.GONE;
        boolean haveVideo = !StringUtils.isBlank(deviceInfo.getVideoUrl());
        // The small video button depends only on whether the device has a second video URL, not on
        // the play state.
        slideOpenSmallTVBtn.setVisibility(haveVideo? View.VISIBLE : View.GONE);
        slidePutCoinBtn.setVisibility(visible);
        slideOutComeBtn.setVisibility(visible);
        slideUpgradeBtn.setVisibility(View.GONE);
        slideAutoFireBtn.setVisibility(visible);
        slideChangeOperateBtn.setVisibility(visible);
        if (isBtnControl) {
            fireBtn.setVisibility(visible);
            // Extra controls depend on the device type: type 7 shows chongXuanBtn; types 6 and 8
            // have no joystick; type 8 shows kaishiDefenTv; type 6 shows defengBtn; types 2 and 8
            // show jiaQiangBtn.
            chongXuanBtn.setVisibility(show && deviceInfo.getType() == 7? View.VISIBLE : View.GONE);
            moveControllerRL.setVisibility(show && deviceInfo.getType() != 8 && deviceInfo.getType() != 6 ? View.VISIBLE : View.GONE);
            kaishiDefenTv.setVisibility(show && deviceInfo.getType() == 8? View.VISIBLE : View.GONE);
            defengBtn.setVisibility(show && deviceInfo.getType() == 6 ? View.VISIBLE : View.GONE);
            jiaQiangBtn.setVisibility(show && (deviceInfo.getType() == 2 || deviceInfo.getType() == 8)? View.VISIBLE : View.GONE);
        }else {
            // In gesture mode only the gesture layer follows the play state, and the type-specific
            // buttons stay hidden.
            gestureDetectorLL.setVisibility(visible);
            chongXuanBtn.setVisibility(View.GONE);
            jiaQiangBtn.setVisibility(View.GONE);
            autoPlayBtn.setVisibility(View.GONE);
            kaishiDefenTv.setVisibility(View.GONE);
        }
    }

    private void sendActivityHandlerMsgWithDelay(int what, int arg1, int delayMillis) {
        // A new Message each time, so several scheduled codes with different arg1 values can be
        // queued side by side.
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        activityHandler.sendMessageDelayed(msg, delayMillis);
    }

    //----------------------------------------------click action-----------------------------------------------------------------
    @OnClick(R.id.begin_btn)
    protected void onBeginBtnClicked(View v) {
        // Applying needs the last status reply to have reported the machine free; the apply itself
        // is guarded against repeats by the loading flag.
        if (canApply) {
            applyGame();
        }else {
            DollApplication.getInstance().showToast("当前机器有人在玩哦~");
        }
    }

    @OnClick({R.id.room_price_tv, R.id.coin_tv})
    protected void toCharge() {
        Intent intent = new Intent(this, RechargeRoom4GameActivity.class);
        intent.putExtra("title", "充值");
        startActivity(intent);
    }

    @OnClick({R.id.play_guide_cd, R.id.play_guide_btn})
    protected void playGuide() {
        Intent intent = new Intent(this, RoomGameGuideActivity.class);
        intent.putExtra("guideText", deviceInfo.getGuideText());
        startActivity(intent);
    }

    @OnClick({R.id.chong_xuan_btn, R.id.jia_qiang_btn, R.id.game_slide_out_come_btn, R.id.game_slide_upgrade_btn, R.id.defeng_btn, R.id.upgrade_btn})
    protected void onOperateClicked(View v) {
        // All these buttons act only during a session. chongXuanBtn and jiaQiangBtn fall through
        // into the slide upgrade case, so all three send action 7.
        if (isApplySuccess) {
            switch (v.getId()){
                case R.id.chong_xuan_btn: {
                }
                case R.id.jia_qiang_btn: {
                }
                case R.id.game_slide_upgrade_btn: {
                    operate(7);
                    break;
                }
                case R.id.game_slide_out_come_btn: {
                    // The result button shows the result dialog before sending action 5 and closes
                    // the slide menu.
                    showIncomingDialog();
                    operate(5);
                    showOrHideSlideMenu();
                    break;
                }
                case R.id.upgrade_btn: {
                    // Each press sends action 7 and pushes the button's fade 5 seconds after this
                    // press.
                    activityHandler.removeMessages(15);
                    operate(7);
                    activityHandler.sendEmptyMessageDelayed(15, 5000);
                    break;
                }
                case R.id.defeng_btn: {
                    operate(14);
                    break;
                }
            }
        }
    }

    @OnClick(R.id.back_btn)
    protected void onBackClicked() {
        // Same rule as the Back key: leave at once when no game controls are visible, otherwise
        // ask first.
        if (fireBtn.getVisibility() != View.VISIBLE && gestureDetectorLL.getVisibility() != View.VISIBLE) {
            finish();
        } else {
            backAction();
        }
    }

    @OnTouch({R.id.open_fire_btn})
    protected boolean onFireBtnTouched(View v, MotionEvent event) {
        // Any event, including a move, marks the button as held; up and cancel clear it, which
        // stops the long-press countdown.
        isLongTouched = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Pressing during auto mode only turns auto mode off with action 13; otherwise the
            // 3-second hold countdown is started, replacing any pending one.
            if (isAutoFire) {
                isAutoFire = false;
                operate(13);
                fireBtn.setBackgroundResource(R.drawable.ic_game_go);
                slideAutoFireBtn.setText(new StringBuilder().append("自动游戏:").append(isAutoFire? "关" : "开").toString());
                DollApplication.getInstance().showToast("退出自动游戏模式");
            }else {
                fireBtn.setBackgroundResource(R.drawable.ic_game_go);
                activityHandler.removeMessages(11);
                sendActivityHandlerMsgWithDelay(11, 3, 1000);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isLongTouched = false;
            is3SecondDown = false;
            activityHandler.removeMessages(11);
            if (isAutoFire) {
                fireBtn.setBackgroundResource(R.drawable.ic_game_go);
            }else {
                // A quick tap sends a single shot on up, but a cancelled touch does not, and no
                // shot is sent once the reported time has run out.
                if (gameTime >= 1 && event.getAction() == MotionEvent.ACTION_UP) {
                    operate(8);
                }
                fireBtn.setBackgroundResource(R.drawable.ic_game_go);
            }
        }
        return true;
    }

    @OnTouch({R.id.gesture_left_rl, R.id.gesture_right_rl, R.id.screen_control_tips_fl})
    protected boolean onLeftRLTouched(View v, MotionEvent event) {
        // The left area works as a move pad, the right area works like the fire button, and a
        // touch on the tips overlay hides it; returning true consumes every event so the views
        // below get none.
        switch (v.getId()) {
            case R.id.gesture_left_rl: {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Down and up here drive the same repeat and release codes as the
                        // joystick, while the scroll direction comes from the gesture detector
                        // below.
                        moveSwitch = MoveSwitch.ON;
                        activityHandler.removeMessages(10);
                        activityHandler.sendEmptyMessage(9);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        moveSwitch = MoveSwitch.OFF;
                        activityHandler.removeMessages(9);
                        activityHandler.sendEmptyMessage(10);
                        break;
                    }
                }
                // The detector gets the event after the switch state has been updated, so onScroll
                // only sets the direction the running loop already reads.
                leftGestureDetector.onTouchEvent(event);
                break;
            }
            case R.id.gesture_right_rl: {
                // Mirrors the fire button exactly: press toggles out of auto mode or starts the
                // hold countdown, release sends one shot when time remains.
                isLongTouched = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isAutoFire) {
                        isAutoFire = false;
                        operate(13);
                        fireBtn.setBackgroundResource(R.drawable.ic_game_go);
                        slideAutoFireBtn.setText(new StringBuilder().append("自动游戏:").append(isAutoFire? "关" : "开").toString());
                        DollApplication.getInstance().showToast("退出自动游戏模式");
                    }else {
                        fireBtn.setBackgroundResource(R.drawable.ic_game_go);
                        activityHandler.removeMessages(11);
                        sendActivityHandlerMsgWithDelay(11, 3, 1000);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isLongTouched = false;
                    is3SecondDown = false;
                    activityHandler.removeMessages(11);
                    if (isAutoFire) {
                        fireBtn.setBackgroundResource(R.drawable.ic_game_go);
                    }else {
                        if (gameTime >= 1 && event.getAction() == MotionEvent.ACTION_UP) {
                            operate(8);
                        }
                        fireBtn.setBackgroundResource(R.drawable.ic_game_go);
                    }
                }
                break;
            }
            case R.id.screen_control_tips_fl: {
                screenControlTipsFL.setVisibility(View.GONE);
            }
        }

        return true;
    }

    enum GameActionTag {LEFT, RIGHT}

    /**
     * Returns null for any view other than the two gesture areas.
     */
    private GameActionTag getGameActionTag(View view) {
        GameActionTag actionTag = null;
        switch (view.getId()) {
            case R.id.gesture_left_rl: {
                actionTag = GameActionTag.LEFT;
                break;
            }
            case R.id.gesture_right_rl: {
                actionTag = GameActionTag.RIGHT;
                break;
            }
        }
        return actionTag;
    }
    /**
     * Turns scrolls in the left area into a direction; the right-area branches only log, and every
     * callback returns false.
     */
    class GameGestureListener extends GestureDetector.SimpleOnGestureListener {

        private View view;

        public GameGestureListener(View view) {
            this.view = view;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            GameActionTag actionTag = getGameActionTag(view);
            if (actionTag != null) {
                actionTag.ordinal();
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            GameActionTag actionTag = getGameActionTag(view);
            if (actionTag != null) {
                switch (actionTag) {
                    case LEFT: {
                        float downX = e1.getX();
                        float downY = e1.getY();
                        float upX = e2.getX();
                        float upY = e2.getY();

                        float moveX = upX - downX;
                        float moveY = upY - downY;

                        if (Math.abs(moveX) > Math.abs(moveY)) {
                            moveDirect = moveX > 0? MoveDirect.RIGHT : MoveDirect.LEFT;
                        } else {
                            moveDirect = moveY > 0? MoveDirect.DOWN : MoveDirect.UP;
                        }
                        break;
                    }
                    case RIGHT: {
                        break;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            GameActionTag actionTag = getGameActionTag(view);
            if (actionTag != null) {
                switch (actionTag) {
                    case LEFT: {
                        break;
                    }
                    case RIGHT: {
                        Log.i(getClass().getName(), "应该自动发炮" + getActionName(e.getAction()));
                        break;
                    }
                }
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            GameActionTag actionTag = getGameActionTag(view);
            if (actionTag != null) {
                switch (actionTag) {
                    case LEFT: {
                        break;
                    }
                    case RIGHT: {
                        Log.i(getClass().getName(), "应该发炮/取消自动发炮" + getActionName(e.getAction()));
                        break;
                    }
                }
            }
            return false;
        }
    }

    /**
     * 申请游戏
     */
    private void applyGame() {

        // The loading flag stops a second apply until the 3050 reply or the error path clears it,
        // so double taps send one request.
        if (loading) {
            return;
        }
        loading = true;

        Map<String, Object> map = buildRequestMap();

        commonRequest(IHttpUrl.GAME_ROOM_APPLY_URL, 3050, map, 0, 0);
    }

    /**
     * 获取余额
     */
    private void queryBalance() {

        // Sends the balance request and schedules code 2 in one second, which calls this again,
        // keeping the balance fresh while the screen is open.
        Map<String, Object> map = buildRequestMap();

        commonRequest(IHttpUrl.COIN_ROOM_USER_ACCOUNT_URL, 3005, map, 0, 0);
        sendActivityHandlerMsgWithDelay(2, 0, 1000);
    }

    /**
     * 获取游戏结果
     */
    private void queryIncome() {

        // Same loop every 2 seconds through code 4, with the current optId; case 4 ends it once no
        // session or optId remains.
        Map<String, Object> map = buildRequestMap();
        map.put("optId", optId);

        commonRequest(IHttpUrl.GAME_ROOM_INCOME_URL, 3056, map, 0, 0);
        sendActivityHandlerMsgWithDelay(4, 0, 2000);
    }

    /**
     * 操作
     */
    private void operate(int optAction) {

        // The reply tag depends on the action: put coin (6) comes back as 3051, release (9) as
        // 3053, and every other action as 3054.
        Map<String, Object> map = buildRequestMap();
        map.put("optId", optId);
        map.put("optAction", optAction);//（1上，2下，3左，4右，6下币， 7加强，9松开，12自动，13取消）
        int httpTag = 3054;
        switch (optAction){
            case 6: {
                httpTag = 3051;
                break;
            }
            case 9: {
                httpTag = 3053;
                break;
            }
        }
        // While the check flag is set, no request goes out and the user only gets the waiting
        // toast.
        if (canOperate) {
            commonRequest(IHttpUrl.GAME_ROOM_OPERATE_URL, httpTag, map, 0, 0);
        }else {
            DollApplication.getInstance().showToast("线下退彩票检测中，请稍后...");
        }
    }

    /**
     * 投币
     */
    private void handleInputCoin(int coinCount) {

        Map<String, Object> map = buildRequestMap();
        map.put("optId", optId);
        map.put("coin", coinCount);
        map.put("busId", deviceInfo.getBusId());

        if (canOperate) {
            commonRequest(IHttpUrl.GAME_COIN_URL, 5005, map, 0, 0);
        }else {
            DollApplication.getInstance().showToast("线下退彩票检测中，请稍后...");
        }
    }

    /**
     * 退出房间
     */
    private void exit() {

        // Leaving uses action 11 against the finish URL; its reply closes the screen.
        Map<String, Object> map = buildRequestMap();
        map.put("optId", optId);
        map.put("optAction", 11);

        commonRequest(IHttpUrl.GAME_ROOM_FINISH_URL, 3052, map, 0, 0);
    }

    /**
     * 获取房间状态
     */
    private void getStatus() {
        // Status request with its own 2-second loop through code 3.
        Map<String, Object> map = buildRequestMap();

        commonRequest(IHttpUrl.GAME_ROOM_STATUS_URL, 3055, map, 0, 0);
        sendActivityHandlerMsgWithDelay(3, 0, 2000);
    }

    /**
     * 获取多个机器状态
     */
    private void getAllSeatStatus() {
        // Seat status request with its own 2-second loop through code 5.
        Map<String, Object> map = buildRequestMap();

        commonRequest(IHttpUrl.GAME_SEAT_STATUS_URL, 3057, map, 0, 0);
        sendActivityHandlerMsgWithDelay(5, 0, 2000);
    }

    /**
     * 设备进入
     */
    private void enterRoom() {

        Map<String, Object> map = buildRequestMap();

        commonRequest(IHttpUrl.DOLL_ROOM_ENTER_URL, 1131, map, 0, 0);
    }

    /**
     * 判断设备是否可进入
     */
    private void judgeDeviceEnterAvailable() {
        // Entry check sent from onCreate; its 3020 reply decides whether init runs.
        Map<String, Object> map = buildRequestMap();
        commonRequest(IHttpUrl.DOLL_ENTERABLE_URL, 3020, map, 0, 0);
    }

    /**
     * Builds the full URL from the configured API base and sends the request with this activity as
     * the callback, so replies come back through handleResult and handleErrorInfo.
     */
    private void commonRequest (String baseUrl, int httpTag, Map<String, Object> map, int msgWhat, int delayMillis) {
        DollApplication context = DollApplication.getInstance();
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(context);
        DollRoomRequest request = new DollRoomRequest(context, this, appCnf.getHttpApi() + baseUrl, httpTag);
        request.requestActions(map, 0, null);

        if (msgWhat > 0) {
            handler.sendEmptyMessageDelayed(msgWhat, delayMillis);
        }
    }

    /**
     * Every request carries the user id, login key and the current busId; because busId is read
     * here at call time, a seat change takes effect on the next request.
     */
    private Map<String, Object> buildRequestMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", this.getMyUid());
        map.put("loginKey", this.getLoginKey());
        map.put("busId", deviceInfo.getBusId());
        return map;
    }

    @OnClick({R.id.game_slide_menu_btn, R.id.game_slide_video_mute_btn, R.id.game_slide_rotate_video_btn,
        R.id.game_slide_show_small_video_btn, R.id.game_slide_auto_fire_btn, R.id.game_slide_change_operate_btn, R.id.game_slide_put_coin_btn,
            R.id.auto_play_btn, R.id.game_slide_kefu_btn})
    protected void dragViewClick(View view) {
        switch (view.getId()) {
            case R.id.game_slide_menu_btn: {
                showOrHideSlideMenu();
                break;
            }
            case R.id.auto_play_btn: {
                // The auto button flips auto mode and sends 12 to start or 13 to stop, without
                // starting the one-second tick used by the long-press path.
                isAutoFire = !isAutoFire;
                if (isAutoFire) {
                    operate(12);
                } else {
                    operate(13);
                    DollApplication.getInstance().showToast("退出自动游戏模式");
                }
                break;
            }
            case R.id.game_slide_auto_fire_btn: {
                showOrHideSlideMenu();
                isAutoFire = !isAutoFire;
                if (isAutoFire) {
                    operate(12);
                } else {
                    operate(13);
                    DollApplication.getInstance().showToast("退出自动游戏模式");
                }
                // The label shows the action the button will take next: 关 while auto mode is on, 开
                // while it is off.
                slideAutoFireBtn.setText(new StringBuilder().append("自动游戏:").append(!isAutoFire? "开" : "关").toString());
                break;
            }
            case R.id.game_slide_video_mute_btn: {
                // Mute is applied to both players, whichever of them exists.
                isMute = !isMute;
                if (txLivePlayer != null) {
                    txLivePlayer.setMute(isMute);
                }
                if (libPlayer != null) {
                    if (isMute) {
                        libPlayer.SmartPlayerSetMute(playerHandle, 1);
                    }else {
                        libPlayer.SmartPlayerSetMute(playerHandle, 0);
                    }
                }
                showOrHideSlideMenu();
                slideVideoMuteBtn.setText(new StringBuilder().append("是否静音:").append(!isMute? "开" : "关").toString());
                break;
            }
            case R.id.game_slide_rotate_video_btn: {
                // Flips both players between 0 and 180 degrees; the label compares the new angle
                // with the device's own rotation rather than with 0.
                if (videoRotate == 180) {
                    if (txLivePlayer != null) {
                        txLivePlayer.setRenderRotation(0);
                    }
                    if (libPlayer != null) {
                        libPlayer.SmartPlayerSetRotation(playerHandle, 0);
                    }
                    videoRotate = 0;
                }else {
                    if (txLivePlayer != null) {
                        txLivePlayer.setRenderRotation(180);
                    }
                    if (libPlayer != null) {
                        libPlayer.SmartPlayerSetRotation(playerHandle, 180);
                    }
                    videoRotate = 180;
                }

                boolean isSame = videoRotate == deviceInfo.getRotate();
                showOrHideSlideMenu();
                slideRotateVideoBtn.setText(new StringBuilder().append("旋转画面:").append(isSame? "开" : "关").toString());
                break;
            }
            case R.id.game_slide_show_small_video_btn: {
                showOrHideSlideMenu();
                // A new floating small video is created only when none exists or the current one
                // has stopped playing, so repeated taps do not stack players.
                if (smallVideoView == null || !smallVideoView.isDNPlay()) {
                    smallVideoView = new RoomGameActivitySmallVideoView(this, R.layout.activity_room_game_small_video);
                    FloatingOnceView.get().customView(smallVideoView);
                    smallVideoView.initDNVideo(deviceInfo.getVideoUrl());
                    FloatingOnceView.get().setAttacheEdge(false);
                    FloatingOnceView.get().addCustomerView();
                }
                break;
            }
            case R.id.game_slide_put_coin_btn: {
                gamePutCoinDialog.setVisibility(View.VISIBLE);
                // Opens the coin panel with 0 in the field, which onTextChanged turns into a zero
                // cost notice.
                gamePutCoinET.setText("0");
                showOrHideSlideMenu();
                break;
            }
            case R.id.game_slide_change_operate_btn: {
                showOrHideSlideMenu();
                // Switching modes clears the held switch and direction so no direction carries
                // over. During a session the visible controls are swapped right away; outside one
                // only the flag changes, and showOrHidePlayBtn uses it at the next start.
                isBtnControl = !isBtnControl;
                moveSwitch = null;
                moveDirect = null;
                if (isApplySuccess) {
                    if (isBtnControl) {
                        fireBtn.setVisibility(View.VISIBLE);
                        chongXuanBtn.setVisibility(deviceInfo.getType() == 7 ? View.VISIBLE : View.GONE);
                        jiaQiangBtn.setVisibility(deviceInfo.getType() == 2 || deviceInfo.getType() == 8 ? View.VISIBLE : View.GONE);
                        defengBtn.setVisibility(deviceInfo.getType() == 6 ? View.VISIBLE : View.GONE);
                        autoPlayBtn.setVisibility(View.GONE);
                        kaishiDefenTv.setVisibility(deviceInfo.getType() == 8? View.VISIBLE : View.GONE);
                        moveControllerRL.setVisibility(deviceInfo.getType() != 8 && deviceInfo.getType() != 6 ? View.VISIBLE : View.GONE);
                        gestureDetectorLL.setVisibility(View.GONE);
                        screenControlTipsFL.setVisibility(View.GONE);
                    }else {
                        fireBtn.setVisibility(View.GONE);
                        chongXuanBtn.setVisibility(View.GONE);
                        defengBtn.setVisibility(View.GONE);
                        jiaQiangBtn.setVisibility(View.GONE);
                        autoPlayBtn.setVisibility(View.GONE);
                        kaishiDefenTv.setVisibility(View.GONE);
                        moveControllerRL.setVisibility(View.GONE);
                        gestureDetectorLL.setVisibility(View.VISIBLE);
                        screenControlTipsFL.setVisibility(View.VISIBLE);
                    }
                }
                slideChangeOperateBtn.setText(new StringBuilder().append("操作类型:").append(isBtnControl? "全屏" : "按键").toString());
                break;
            }
            case R.id.game_slide_kefu_btn: {
                showOrHideSlideMenu();
                Intent intent = new Intent(this, WebViewActivity.class);
                // Opens the support page in a web view, passing the stored uid and the login key
                // as query parameters.
                intent.putExtra("url", AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getImUrl() + "?uid="
                                    + UserinfoShareprefence.getUserInfoLong(this, "uid", 0L) + "&loginKey=" + getLoginKey());
                startActivity(intent);
                break;
            }
        }
    }

    @OnClick({R.id.game_put_coin_cancel_btn, R.id.game_put_coin_add_btn, R.id.game_put_coin_minus_btn,
            R.id.game_put_coin_set1_btn, R.id.game_put_coin_set2_btn, R.id.game_put_coin_set3_btn,
            R.id.game_put_coin_set4_btn, R.id.game_put_coin_set5_btn, R.id.game_put_coin_set6_btn,
            R.id.game_put_coin_sure_btn})
    protected void gameDialogClick(View view) {

        // The current field value is parsed first, because add and minus step from it; text that
        // is not a whole number throws NumberFormatException.
        String string = gamePutCoinET.getText().toString();
        int number = 0;
        if (string != null && !StringUtils.isBlank(string)) {
            number = Integer.parseInt(string);
        }
        switch (view.getId()){
            case R.id.game_put_coin_cancel_btn: {
                gamePutCoinDialog.setVisibility(View.GONE);
                break;
            }
            case R.id.game_put_coin_add_btn: {
                number += 1;
                gamePutCoinET.setText("" + number);
                break;
            }
            case R.id.game_put_coin_minus_btn: {
                // Minus stops at zero, so the field never goes negative through this button.
                if (number == 0) {
                    return;
                }
                number -= 1;
                gamePutCoinET.setText("" + number);
                break;
            }case R.id.game_put_coin_set1_btn: {
                // Presets are multiples of 50: 50, 100, 200, 500 and 1000 coins.
                gamePutCoinET.setText(1 * 50 + "");
                break;
            }   case R.id.game_put_coin_set2_btn: {
                gamePutCoinET.setText(2 * 50 + "");
                break;
            }   case R.id.game_put_coin_set3_btn: {
                gamePutCoinET.setText(4 * 50 + "");
                break;
            }   case R.id.game_put_coin_set4_btn: {
                gamePutCoinET.setText(10 * 50 + "");
                break;
            }   case R.id.game_put_coin_set5_btn: {
                gamePutCoinET.setText(20 * 50 + "");
                break;
            }   case R.id.game_put_coin_set6_btn: {
                // The maximum is the balance divided by the room price with the remainder dropped:
                // 1000 coins at price 3 gives 333.
                int max = userCoin / deviceInfo.getPrice();
                gamePutCoinET.setText("" + max);
                break;
            }   case R.id.game_put_coin_sure_btn: {
                gamePutCoinDialog.setVisibility(View.GONE);
                // Confirming hides the panel and sends only a positive count.
                if (number > 0) {
                    handleInputCoin(number);
                }
                break;
            }
        }
    }

    protected void onTextChanged(CharSequence sequence) {

        // The cost notice is the coin count times the room price: 50 coins at price 2 shows 100.
        String string = gamePutCoinET.getText().toString();
        int number = 0;
        if (string != null && !StringUtils.isBlank(string)) {
            number = Integer.parseInt(string);
        }
        consumeSumTv.setText("温馨提示：本次投币将消耗 " + number * deviceInfo.getPrice() + " 游戏币");
    }

    private void showOrHideSlideMenu() {
        // Hiding slides the menu left by its own width and marks it gone at once; showing makes it
        // visible first, so the slide-in animation is drawn.
        if (slideGameMenuLL.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, -1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0//第一个fromYValue 第二个toYValue
            );
            animation.setDuration(500);
            slideGameMenuLL.startAnimation(animation);
            slideGameMenuLL.setVisibility(View.GONE);
        }else {
            TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0//第一个fromYValue 第二个toYValue
            );
            animation.setDuration(500);
            slideGameMenuLL.setVisibility(View.VISIBLE);
            slideGameMenuLL.startAnimation(animation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch down outside both the menu and its button closes an open menu; the event is
        // still passed on normally, so the touched view also gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            if (!isTouchPointInView(slideGameMenuLL, x, y)) {
                if (!isTouchPointInView(slideOpenSlideMenu, x, y)) {
                    if (slideGameMenuLL.getVisibility() == View.VISIBLE) {
                        showOrHideSlideMenu();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Compares raw screen coordinates with the view's on-screen position and measured size, edges
     * included; a null view never contains the point.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];

            int top = location[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            if (y >= top && y <= bottom && x >= left && x <= right) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void slideMenuAnim(){
        // Removing code 14 first keeps a single shake loop when this is called again; the loop
        // then repeats every 6 seconds.
        activityHandler.removeMessages(14);
        final Animation myAnimation_Translate = AnimationUtils.loadAnimation(this, R.anim.shake_game);
        myAnimation_Translate.setFillAfter(true);
        slideOpenSlideMenu.startAnimation(myAnimation_Translate);
        activityHandler.sendEmptyMessageDelayed(14, 6000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The floating small video is attached while the screen is visible and detached when it
        // stops.
        FloatingOnceView.get().attach(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FloatingOnceView.get().detach(this);
    }

    private void initSeatTips() {
        // A blank seat type means a room without seats: the overlay stays hidden and no models are
        // built.
        String seatType = deviceInfo.getSeatType();
        if (StringUtils.isBlank(seatType)) {
            seatTipsRL.setVisibility(View.GONE);
            return;
        }
        // The seat type is split on "-"; elements 3, 5, 7 and 9 give the seat counts for the
        // bottom, right, top and left edges, so the string needs at least ten parts.
        String[] seatArr = seatType.split("-");
        seatTipsRL.setVisibility(View.VISIBLE);
        int padX = DisplayUtils.dip2px(this, deviceInfo.getPadX());
        int padY = DisplayUtils.dip2px(this, deviceInfo.getPadY());
        int[] wh = DisplayUtils.getScreenWidthHeight(this);
        int screenHeight = wh[1];
        int screenWidth = wh[0];
        seatTagViewModels = new ArrayList<>();
        seatTagViewLayout = new SeatTagViewLayout(this, seatTipsRL);
        seatTagViewLayout.setSeatTagViewLayoutListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        // A tap is a down and up less than 200 ms apart; longer presses are
                        // ignored.
                        startClickTime = System.currentTimeMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if ((System.currentTimeMillis() - startClickTime) < MAX_CLICK_DURATION) {
                            // 点击事件
                            float x = event.getX(0);
                            float y = event.getY(0);
                            if (seatTagViewModels != null) {
                                for (SeatTagViewModel seatTagViewModel : seatTagViewModels) {
                                    float top = seatTagViewModel.getTop();
                                    float left = seatTagViewModel.getLeft();
                                    float bottom = seatTagViewModel.getBottom();
                                    float right = seatTagViewModel.getRight();
                                    int drawableX1 = seatTagViewModel.getX();
                                    int drawableY1 = seatTagViewModel.getY();

                                    boolean clicks = false;
                                    // Each edge has its own hit box around the tag's anchor point,
                                    // widened by 30 px across and 80 px along the tag because the
                                    // image is drawn rotated; bottom tags use the model's stored
                                    // bounds instead.
                                    switch (seatTagViewModel.getSeatPosDir()) {
                                        case RIGHT: {
                                            clicks = (x >= (drawableX1 - 30) && x <= (drawableX1 + seatTagViewModel.getPicWidth() + 30))
                                                    && (y >= (drawableY1 - seatTagViewModel.getPicHeight() - 80) && y <= (drawableY1 + 80));
                                            break;
                                        }
                                        case LEFT: {
                                            clicks = (x >= (drawableX1 - seatTagViewModel.getPicWidth() - 30) && x <= (drawableX1 + 30))
                                                        && (y >= (drawableY1 - 80) && y <= (drawableY1 + seatTagViewModel.getPicHeight() + 80));
                                            break;
                                        }
                                        case DOWN: {
                                            clicks = left < x && x < right && top < y && y < bottom;
                                            break;
                                        }
                                        case UP: {
                                            clicks = (x >= (drawableX1 - seatTagViewModel.getPicWidth()) && x <= drawableX1 + 30)
                                                        && (y >= (drawableY1 - seatTagViewModel.getPicHeight() - 80) && y <= (drawableY1 + 80));
                                            break;
                                        }
                                    }
                                    // A hit on a seat that has not been chosen selects it, points
                                    // deviceInfo at its machine and applies at once; a hit on an
                                    // already chosen seat does nothing, and the loop stops at the
                                    // first hit.
                                    if (clicks) {
                                        if (seatTagViewModel.getHasClick() == 0) {
                                            Log.i("seat---click:", seatTagViewModel.getSeat() + " ");
                                            playerSeat = seatTagViewModel.getSeat();
                                            drawableX = seatTagViewModel.getX();
                                            drawableY = seatTagViewModel.getY();
                                            clickSeatTagViewModel = seatTagViewModel;
                                            deviceInfo.setBusId(clickSeatTagViewModel.getBusId());
                                            deviceInfo.setPrice(clickSeatTagViewModel.getPrice());
                                            deviceInfo.setSeat(clickSeatTagViewModel.getSeat());
                                            applyGame();
                                        }
                                        break;
                                    }else if (seatTagViewModel.getHasClick() == 1) {
                                        seatTipsRL.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
                // Returning false leaves the touch to the views below the overlay.
                return false;
            }});
        Bitmap bgBmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_player_seat);

        // Tag width and height are the seat image's size at the screen density, and getPos uses
        // them to centre each tag in its slot.
        int picHeight = bgBmp.getScaledHeight(getResources().getDisplayMetrics());
        int picWidth = bgBmp.getScaledWidth(getResources().getDisplayMetrics());

        int bottom = Integer.parseInt(seatArr[3]);
        int right = Integer.parseInt(seatArr[5]);
        int top = Integer.parseInt(seatArr[7]);
        int left = Integer.parseInt(seatArr[9]);
        int count = 0;
        // Seats are numbered in one running count: bottom edge first, then right, top and left.
        // With counts 3, 2, 3 and 2, seats 1 to 3 are at the bottom, 4 and 5 on the right, 6 to 8
        // at the top and 9 and 10 on the left.
        for (int i = 0; i < bottom; i++) {
            count++;
            seatTagViewModels.add(getPos(count, SeatPosDir.DOWN, i + 1, bottom, right, top, left, bgBmp, picHeight, picWidth, screenWidth, screenHeight, padX, padY));
        }
        for (int i = 0; i < right; i++) {
            count++;
            seatTagViewModels.add(getPos(count, SeatPosDir.RIGHT, i + 1, bottom, right, top, left, bgBmp, picHeight, picWidth, screenWidth, screenHeight, padX, padY));
        }
        for (int i = 0; i < top; i++) {
            count++;
            seatTagViewModels.add(getPos(count, SeatPosDir.UP, i + 1, bottom, right, top, left, bgBmp, picHeight, picWidth, screenWidth, screenHeight, padX, padY));
        }
        for (int i = 0; i < left; i++) {
            count++;
            seatTagViewModels.add(getPos(count, SeatPosDir.LEFT, i + 1, bottom, right, top, left, bgBmp, picHeight, picWidth, screenWidth, screenHeight, padX, padY));
        }

        seatTagViewLayout.createView(seatTagViewModels, screenWidth, screenHeight);
    }

    /**
     * The count argument is the seat's position along its own edge, starting at 1. The seat number
     * looks up that seat's machine and price in the device's seat map, if any.
     */
    private SeatTagViewModel getPos(int seat, SeatPosDir direction, int count, int bottom, int right, int top, int left, Bitmap bgBmp, int picHeight, int picWidth,
                                    int screenWidth, int screenHeight, int basePadX, int basePadY){
        SeatTagViewModel seatTagViewModel = new SeatTagViewModel();
        seatTagViewModel.setSeat(seat);
        seatTagViewModel.setBgBmp(bgBmp);
        seatTagViewModel.setPicWidth(picWidth);
        seatTagViewModel.setPicHeight(picHeight);
        if (deviceInfo.getSeatMap() != null) {
            DollBusRoomExt busExRoom = deviceInfo.getSeatMap().get(seat);
            if (busExRoom != null) {
                seatTagViewModel.setPrice(busExRoom.getPrice());
                seatTagViewModel.setBusId(busExRoom.getBusId());
            }
        }
        // An edge with no seats is treated as one slot so the divisions below never divide by
        // zero.
        left = left == 0? 1 : left;
        right = right == 0? 1 : right;
        top = top == 0? 1 : top;

        // Each edge is split into equal slots inside the padding. For example, a 1080 px wide
        // screen with 40 px padding leaves 1000 px; four bottom seats give 250 px slots, and seat
        // 2 with a 60 px image gets x = 500 - 125 - 30 + 40 = 385.
        int padWidth = screenWidth - basePadX * 2;
        int itemWidthBottom = padWidth / (bottom == 0? 1 : bottom);
        int padHeight = screenHeight - basePadY * 2;
        int itemHeightRight = padHeight / right;

        int itemWidthTop = padWidth / top;
        int itemHeightLeft = padHeight / left;

        int x1;
        int y1;

        switch (direction) {
            case UP: {
                // Top tags run from the right edge leftward and are turned 180 degrees; adding the
                // image width shifts the anchor to match the turned image.
                x1 = screenWidth - (count - 1) * itemWidthTop - (itemWidthTop / 2) - (picWidth / 2) + picWidth;
                x1 = x1 - basePadX;
                y1 = picHeight + 80;
                seatTagViewModel.setDegree(180);

                break;
            }
            case RIGHT: {
                // Right tags run from the bottom upward and are turned 270 degrees.
                x1 = screenWidth - picHeight - 80;
                y1 = screenHeight - (count - 1) * itemHeightRight - (itemHeightRight / 2) - (picWidth / 2) + picWidth;
                y1 = y1 - basePadY;
                seatTagViewModel.setDegree(270);

                break;
            }
            case DOWN: {
                x1 = itemWidthBottom * count - (itemWidthBottom / 2) - (picWidth / 2);
                x1 += basePadX;
                y1 = screenHeight - picHeight - 80;
                seatTagViewModel.setDegree(0);
                Log.i("draw-xx-", "seat=" + seat + " X=" + x1 + " w:" + screenWidth + " h:" + screenHeight);
                break;
            }
            case LEFT: {
                // Left tags run from the top downward and are turned 90 degrees.
                y1 = itemHeightLeft * count + basePadY - (itemHeightLeft / 2) - (picWidth / 2);
                x1 = picHeight + 80;
                seatTagViewModel.setDegree(90);

                break;
            }
            default: {
                x1 = 0;
                y1 = 0;
            }
        }
        seatTagViewModel.setX(x1);
        seatTagViewModel.setY(y1);
        seatTagViewModel.setSeatPosDir(direction);
        return seatTagViewModel;
    }

    /**
     * Longest down-to-up gap, in milliseconds, still counted as a tap on the seat overlay.
     */
    private static final int MAX_CLICK_DURATION = 200;
    private long startClickTime;

    //--------------------------------------------------------------dn_view------------------------------------------------------------------

    private boolean createView() {
        // The render surface is created once and inserted at index 0 of its frame, so the other
        // views in that frame are drawn above the video.
        if( null == sSurfaceView )
        {
            sSurfaceView = NTRenderer.CreateRenderer(this, false);
            sSurfaceView.getHolder().addCallback(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
            sSurfaceView.setLayoutParams(lp);

            //重要：添加播放surfaceView
            daNiuVideoFL.addView(sSurfaceView, 0);
        }

        if( null == sSurfaceView )
        {
            return false;
        }

        return true;
    }

    /**
     * Handles native player events by numeric id; the cases only log errors and buffering progress
     * and change no state.
     */
    class EventHandeV2 implements NTSmartEventCallbackV2 {
        @Override
        public void onNTSmartEventCallbackV2(long handle, int id, long param1, long param2, String param3, String param4, Object param5)
        {
            switch (id) {
                case 16777226://快照结果
                {
                    String strNotify = "快照: " + param1 + " 路径：" + param3;
                    int result = param1 < 0 ? -1 : (param1 == 0 ? 0 : 1);
                }
                break;

                case 16777227:
                    Log.e("DNLive", "RTSP error code received, please make sure username/password is correct, error code:"+param1);
                    break;

                case 16777228:
                    Log.e("DNLive", "RTMP加密流，请设置播放需要的Key..");
                    break;

                case 16777229:
                    Log.e("DNLive", "RTMP加密流，Key错误，请重新设置..");
                    break;

                case 16777345:
                    Log.i("DNLive", "Start Buffering");
                    break;

                case 16777346:
                    Log.i("DNLive", "Buffering:" + param1 + "%");
                    break;

                case 16777347:
                    Log.i("DNLive", "Stop Buffering");
                    break;

                case 16777361://接收数据量
                {
                    long kbps = param1*8/1000;
                    long kBytes = param1/1024;
                }
                break;
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // When the surface changes during playback, the native player is told to rebind its
        // hardware render target.
        if( isDNPlay ) {
            libPlayer.SmartPlayerUpdateHWRenderSurface(playerHandle);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void initAndSetConfig(){
        //获得播放handle， 需要先初始化
        playerHandle = libPlayer.SmartPlayerOpen(this);
        if (playerHandle==0) {
            return;
        }

        // The loading image is hidden as soon as a handle opens, before any frame has arrived.
        loadingImageFL.setVisibility(View.GONE);

        libPlayer.SetSmartPlayerEventCallbackV2(playerHandle, new EventHandeV2());
        libPlayer.SmartPlayerSetBuffer(playerHandle,0);// 无缓冲
        libPlayer.SmartPlayerSetFastStartup(playerHandle, 1);// 开启秒开
        libPlayer.SmartPlayerSetSurface(playerHandle, sSurfaceView);
        libPlayer.SmartPlayerSetRenderScaleMode(playerHandle, 0);//保持长宽比缩放，有黑边; 1:拉伸全屏，无黑边
        libPlayer.SmartPlayerSetHWRenderMode(playerHandle, 1);//DN_INTERFACE_TYPE_GLES2
        libPlayer.SmartPlayerSetAudioOutputType(playerHandle, 1);
        libPlayer.SmartPlayerSetLowLatencyMode(playerHandle, 1);// 低延迟模式

        // The stream URL is set last, after buffering, surface, render and latency options;
        // initDNVideo then starts playback.
        libPlayer.SmartPlayerSetUrl(playerHandle, deviceInfo.getStream1());
    }

    private String getActionName(int action) {
        // Actions other than down, up and move return an empty name.
        String name = "";
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                name = "ACTION_DOWN";
                break;
            }
            case MotionEvent.ACTION_UP: {
                name = "ACTION_UP";
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                name = "ACTION_MOVE";
                break;
            }
        }
        return name;
    }
}
