/*
 * Runs one coin-pusher machine room. It first asks the server whether the room may be entered. It
 * then shows the machine's live video, chat, danmaku banners, the watcher avatars and a reward
 * box, and lets the user start a session, push coins, work the wiper, hold a seat, queue for the
 * machine or claim free play. Every server call is a DollRoomRequest tagged with a request type,
 * and handleResult and handleErrorInfo turn each reply into a message on the main-thread handler,
 * whose switch on that type updates views and state. Status, account, box value, watchers and
 * free-play permissions are polled through handler messages that each request method reposts,
 * while two background threads move room push messages from the application into MessageHandler.
 * Shared flags such as isReady, loading, isBegin, toubi and occupyUid decide which buttons show
 * and which actions go ahead, and message 5 counts the session time down from playTime.
 */
package com.evleria.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.daniulive.smartplayer.SmartPlayerJniV2;
import com.eventhandle.NTSmartEventCallbackV2;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.videoengine.NTRenderer;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.activity.me.HisDollActivity;
import com.evleria.app.activity.me.recharge.RechargeRoomActivity;
import com.evleria.app.adapter.ImageAdapter;
import com.evleria.app.adapter.LiveChatContentAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollDeviceInfo;
import com.evleria.app.bean.DollRoomChat;
import com.evleria.app.bean.FloatInfo;
import com.evleria.app.bean.FreePlayPermission;
import com.evleria.app.bean.LiveChatInfo;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.broadcast.BroadcastReceiveListener;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.im.IQType;
import com.evleria.app.requestengine.entity.DollRoomRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.SoundLightPlayUtils;
import com.evleria.app.utils.SoundPlayUtils;
import com.evleria.app.utils.StatusBarCompat;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.TimeUtils;
import com.evleria.app.widget.DanmakuView;
import com.evleria.app.widget.FloatAnimationLayout;
import com.evleria.app.widget.RoundedCornersTransformation;
import com.evleria.app.widget.StrokeTextView;
import com.evleria.app.widget.ToggleFloatView;
import com.evleria.app.widget.ToggleMusicView;
import com.evleria.app.widget.ToggleView;
import com.evleria.app.widget.dialog.CommDialogPic;
import com.evleria.app.widget.dialog.CommListviewDialog;
import com.evleria.app.widget.dialog.FirstRechargeTipDialog;
import com.evleria.app.widget.dialog.InputDialog;
import com.evleria.app.widget.dialog.OpenBoxSuccessDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener of its own buttons and as the surface callback of the native
 * player's render view; onReceive is empty, so broadcasts delivered to it have no effect here.
 */
public class RoomCoinActivity extends BaseStatusActivity implements View.OnClickListener, BroadcastReceiveListener, SurfaceHolder.Callback {

    private TextView                 name_tv;
    private RelativeLayout           user_head_ll;
    private TXCloudVideoView         video_view;
    private StrokeTextView           stroke_text_view_num;
    private Button                   begin_btn;
    private FrameLayout              loading_img;
    private FrameLayout              video_container;
    private Button                   shake_btn;
    private Button                   tuibi_btn;
    private TextView                 jewel_or_coin;
    private ImageView                repair_img;
    private TextView                 free_count_down;
    private ImageView                guide_img;
    private ImageView                icon_jewel;
    private ImageView                icon_jewel_or_coin;
    private Button                   btn_pay;
    private Button                   btn_wait;
    private Button                   btn_free;
    private Button                   btn_cancle_seat;
    private Button                   btn_seat;
    private Button                   btn_kefu;
    private TextView                 free_balance;
    private ImageView                box;
    private TextView                 coin_tv;
    private ImageView                chat_img;
    private ImageView                vip_img;
    private ListView                 list_view;
    private TextView                 top_text;
    private TextView                 seat_cosume_txt;
    private LinearLayout             top_text_layout;
    private FrameLayout              danmulayout;
    private TextView                 price_tv;
    private RelativeLayout           headLL;
    private InputDialog              inputDialog;
    private DanmakuView              danmakuview;
    private HorizontalScrollView     hs;
    private TextView                 watch_count_tv;
    private TextView                 wifi_bad_tv;
    private ImageView                head_img;
    private ImageView                defaultImg;
    private GridView                 grid_view;
    private LinearLayout             grid_view_ll;
    private TextView                 room_num_tv;
    private ImageView                light_img;
    private ImageView                task_light;
    private View                     progress_view;
    private FrameLayout              content_fl;
    private ImageAdapter             liveWatchersAdapter;
    private LiveChatContentAdapter   liveChatContentAdapter;
    private FloatAnimationLayout     float_animation_view;
    FrameLayout                      daNiuVideoFL;
    private ToggleView               toggle_view;
    private ToggleFloatView          toggle_view_float;
    private ToggleMusicView          toggle_music_float;
    /**
     * Pixel width of a completely filled box progress bar, 90 dp converted in findWidget; setBox
     * scales progress_view against it.
     */
    private int                      total_length;
    private SoundPlayUtils           soundPlayUtils;

    private SoundLightPlayUtils      soundLightPlayUtils;

    /**
     * Native player, the handle returned by SmartPlayerOpen (0 means none is open or opening
     * failed) and the surface it renders into. isDNPlay records whether SmartPlayerStartPlay is in
     * effect, so onPause stops playback once and onResume restarts it once.
     */
    private SmartPlayerJniV2         libPlayer         = null;
    private long                     playerHandle      = 0;
    private SurfaceView              sSurfaceView      = null;
    private boolean                  isDNPlay          = false;

    /**
     * Conversation id of the room from the device info; onDestroy passes it to exitRoom, but only
     * while this activity still owns the global room.
     */
    public String conversationId;

    /**
     * Sent as customerId with the apply, shake, push, finish and status requests; query sends the
     * same value as a literal.
     */
    private int customerId = 88;

    /**
     * Stream player created in initVideoView; onResume, onPause and onDestroy touch it only when
     * it is not null.
     */
    private TXLivePlayer txLivePlayer;
    /**
     * Sound preference read in init and handed to SoundPlayUtils when it is created.
     */
    private boolean      isSound = false;

    /**
     * Backing list of the chat ListView; the adapter is built over this same list, so push
     * messages and history replies append to it and then notify the adapter.
     */
    private List<LiveChatInfo> chatContents = new ArrayList<>();

    /**
     * Machine shown on this screen, taken from the intent. Its bus id filters room messages and
     * goes with every request, and its optId is replaced whenever a session starts, is restored or
     * a push reply carries a new one.
     */
    private DollDeviceInfo          dollDeviceInfo;
    /**
     * Another machine the server points to, parsed from a seat, queue or apply reply;
     * gotoPlayClick reopens this screen with it.
     */
    private DollDeviceInfo          dollDeviceInfo4seat;
    /**
     * Permissions from the last 3017 reply. Null hides the free-play button and makes its click
     * show nothing.
     */
    private List<FreePlayPermission> freePlayPermissions      = null;

    /**
     * While true, both the send callback and the chat button only show a muted toast.
     */
    private boolean  isForbid;
    /**
     * True while this user controls the machine. Apply, push and free-play replies and a restored
     * status set it; end-of-session messages, the countdown reaching 1 and the apply call clear
     * it. It gates the box, the wiper, countdown ticks, the back confirmation from the title
     * button and the insufficient-balance handling.
     */
    private boolean  isReady;
    /**
     * Session length in seconds from the last apply, push or restored status; a coin win in the
     * query reply restarts the countdown from this value.
     */
    private int      timeRemind;
    private int      watchCount;
    private int      historyCount;

    /**
     * Loop condition of both polling threads; volatile so the false written in onDestroy on the
     * main thread is seen by them and they leave their loops.
     */
    volatile boolean run       = true;
    /**
     * Seconds per session as last received. It stays 0 until a session starts, which lets the
     * status poll restore a countdown only once, and a tap on the push button pushes only when it
     * is at least 1.
     */
    private int      playTime          = 0;
    /**
     * Set by setBox only when the box value has reached its total and the server reports the box
     * openable; the box click opens it only then.
     */
    private boolean  isOpenBox         = false;
    private Animation animation;
    private TextView  addOne;

    private List<UserInfo> userInfoList = new ArrayList<>();

    /**
     * True when the status poll finds the machine free, or the user's own held seat with nobody
     * else playing; the begin button applies only while it is set, and the free button shows only
     * with it.
     */
    private boolean isBegin     = false;
    private boolean isDownBus   = false;
    /**
     * Uid of the current player from the latest status reply, 0 when the reply has no data.
     * End-of-session messages reset the controls only when it is not this user.
     */
    private long    occupyUid   = 0;

    /**
     * Single row of the repair dialog, an HTML string with a gray second line; the row tag read in
     * repairClick is sent as the repair reason.
     */
    private String[]        repair_string   = {"故障自动修复<br><font color='gray'>如果多次修复无效，请联系客服</font>"};
    private CommListviewDialog  commListviewDialog;

    /**
     * longClicked marks a finger on the push button, toubi is the auto-push mode driven by message
     * 199, isFreePlay keeps the free-play countdown 444 running, and seatType is the seat type 1
     * or 2 chosen in seatClick for the later confirmation.
     */
    private boolean longClicked     = false;
    private boolean toubi           = false;
    private boolean isFreePlay      = false;
    private int     seatType        = -1;

    /**
     * Closes the input dialog first, then either refuses a muted user or sends the text as chat
     * request 3012; the content is read before clearEdit empties the field.
     */
    InputDialog.SendMessageListener sendMessageListener = new InputDialog.SendMessageListener() {

        @Override
        public void send() {
            inputDialog.close();
            if (isForbid) {
                DollApplication.getInstance().showToast("您已被禁言");
                return;
            }
            doChatMessage(inputDialog.getContent());
            inputDialog.clearEdit();
        }

    };
    /**
     * Set only after init() has run from a successful entry check. onDestroy tears down players,
     * sounds, threads and the global room only then, since before init those objects were never
     * created.
     */
    boolean init = false;


    /**
     * Mirrors the float toggle; addDanmaku drops new banners while it is false.
     */
    boolean openDanMu = true;

    /**
     * Box images ordered from emptiest to full. setBox picks one of the first four by fill level
     * and the fifth for an openable box, and the array length, 5, sets the number of fill steps.
     */
    int[] boxItem = new int[]{
            R.drawable.box1,
            R.drawable.box2,
            R.drawable.box3,
            R.drawable.box4,
            R.drawable.box5
    };

    /**
     * Fill thresholds, rebuilt and sorted on each setBox call.
     */
    int[] grad = new int[boxItem.length];

    /**
     * Created as a field, so on the main thread during construction; messages posted to it by the
     * polling threads are therefore handled on the UI thread.
     */
    MessageHandler myHandler = new MessageHandler(this);

    static {
        // Loads the native SmartPlayer library when the class is first initialized, before any
        // SmartPlayerJniV2 call in this class.
        System.loadLibrary("SmartPlayer");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, and the soft keyboard neither resizes nor pans the window, so the video and
        // controls stay in place while the chat input is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.activity_room_coin);

        // The device info must arrive as the serializable extra dollDeviceInfo, as gotoPlayClick
        // passes it; an intent without extras throws here.
        dollDeviceInfo = (DollDeviceInfo) getIntent().getExtras().get("dollDeviceInfo");

        // The handler has to exist before the first request, because every reply is delivered
        // through it.
        initHandler();

        // Only the entry check runs here. Case 3020 calls init() when the result is 100, and
        // otherwise shows the server message with a button that closes the screen.
        queryDeviceInfo();

    }

    /**
     * Full room setup, run once from the 3020 reply. Views are found before listeners are
     * attached, the room is claimed in the application before the polling threads start, and the
     * first calls of queryBoxValue, getStatus, getHeadData and getFreePlayPermission each start
     * their own repeating poll.
     */
    private void init() {
        // Defaults to on when the preference was never stored.
        isSound = AppConfigSharedPreferences.getAppInfoBoolean(this, "isSound", true);

        // Messages queued before entering are cleared, and the application starts collecting room
        // messages for this screen. onDestroy turns this off again, unless a later room took over.
        DollApplication.getInstance().ClearMessage();

        // From here on the application queues room messages for this screen and routes them
        // through the room reference.
        DollApplication.getInstance().receive_room_message = true;
        DollApplication.getInstance().room = this;

        // findWidget also creates and starts the native player, so the stream starts before
        // initWidget attaches listeners.
        findWidget();
        initWidget();

        // getHeadData starts the 8-second watcher poll; the two calls after it draw the count and
        // avatars from the still empty list until the 1137 reply arrives.
        getHeadData();
        setWatching(watchCount);
        setOnlineUserImage(false);

        soundPlayUtils = new SoundPlayUtils(this, isSound);
        // The music toggle is shown only when the isMusic preference is on, defaulting to on.
        if (AppConfigSharedPreferences.getAppInfoBoolean(this, "isMusic", true)) {
            toggle_music_float.setVisibility(View.VISIBLE);
        } else {
            toggle_music_float.setVisibility(View.GONE);
        }

        inputDialog = new InputDialog();
        inputDialog.setSendMessageListener(sendMessageListener);
        // Kept for onDestroy, which passes it to exitRoom.
        conversationId = dollDeviceInfo.getConversationId();
        // Both threads run until onDestroy sets run to false.
        check();
        checkLiveEnter();

        setPrice(dollDeviceInfo.getPrice());

        // Each request returns through handleResult under its own type; getStatus, queryBoxValue
        // and getFreePlayPermission repost themselves through handler messages 9, 8 and 13.
        queryAccount();
        queryBoxValue();
        queryTopTxt();
        enterRoom();
        getStatus();
        queryHistoryMessage();

        getFreePlayPermission();
    }

    /**
     * Polls the application's room-message queue on a plain thread and posts each non-null message
     * to myHandler with arg1 left at 0, so MessageHandler hands it to messageOperation on the UI
     * thread. The sleep runs after every iteration, so at most about five messages a second are
     * forwarded.
     */
    private void check() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (run) {
                    LiveChatInfo info = DollApplication.getInstance().getRoomMessage();
                    if (info != null) {//判断到底怎么操作消息
                        Log.v("Room", "----" + info.getType());
                        Message msg = new Message();
                        msg.obj = info;
                        myHandler.sendMessage(msg);
                    }
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 消息处理
     *
     * @param info
     */
    private void messageOperation(LiveChatInfo info) {
        //只处理本机器的消息
        if (info.getBusId() != dollDeviceInfo.getBusId()) {
            // Messages for other machines are dropped. The branches below dispatch on the message
            // type; types without a branch are ignored.
            return;
        }
        //聊天消息
        if (info.getType() == IQType.LIVE_ROOM_MESSAGE_TYPE_TEXT || info.getType() == IQType.LIVE_ROOM_MESSAGE_SYSTEM) {
            // Chat and system text is appended and the list scrolled to its last row; setContents
            // passes the same list the adapter was built over.
            chatContents.add(info);
            liveChatContentAdapter.setContents(chatContents);
            liveChatContentAdapter.notifyDataSetChanged();
            list_view.setSelection(chatContents.size() - 1);
        } else if (info.getType() == 12) {
            try {
                JSONObject jsonObject = new JSONObject(info.getJsonData());
                long uid = jsonObject.getLong("uid");
                String name = jsonObject.getString("name");
                String head = jsonObject.getString("head");
                if (uid != getMyUid()) {
                    FloatInfo floatInfo = new FloatInfo();
                    floatInfo.setName(name);
                    floatInfo.setHead(head);
                    floatInfo.setContent(info.getBody());
                    floatInfo.setUid(uid);
                    floatInfo.setShowType(2);

                    addDanmaku(floatInfo);
                }
            } catch (Exception e) {
                Log.e("RoomCoinActivity", e.getMessage());
            }
        } else if (info.getType() == 15) {
            try {
                JSONObject jsonObject = new JSONObject(info.getJsonData());
                long uid = jsonObject.getLong("uid");
                String name = jsonObject.getString("name");
                String head = jsonObject.getString("head");

                FloatInfo floatInfo = new FloatInfo();
                floatInfo.setName(name);
                floatInfo.setHead(head);
                floatInfo.setContent(info.getBody());
                floatInfo.setUid(uid);
                floatInfo.setShowType(2);

                addDanmaku(floatInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (info.getType() == 16) {
            try {
                JSONObject jsonObject = new JSONObject(info.getJsonData());
                long uid = jsonObject.getLong("uid");
                String name = jsonObject.getString("name");
                String head = jsonObject.getString("head");

                FloatInfo floatInfo = new FloatInfo();
                floatInfo.setName(name);
                floatInfo.setHead(head);
                floatInfo.setContent(info.getBody());
                floatInfo.setUid(uid);
                floatInfo.setShowType(2);

                addDanmaku(floatInfo);
            } catch (Exception e) {
            }
        } else if (info.getType() == 14) {//开启宝箱
            // Box opening. jsonData names the opener, and type 1 to 5 with value describe the
            // reward. For the user's own opening a toast, a sound and a result dialog come first;
            // then a banner is added for every opener, this user included.
            try {
                JSONObject jsonObject = new JSONObject(info.getJsonData());
                long uid = jsonObject.getLong("uid");
                String name = jsonObject.getString("name");
                String head = jsonObject.getString("head");
                int type = jsonObject.getInt("type");
                int value = jsonObject.getInt("value");
                String playbody;
                if (uid == getMyUid()) {
                    // The result dialog is created once and reused for later openings.
                    if (openBoxSuccessDialog == null) {
                        openBoxSuccessDialog = new OpenBoxSuccessDialog(this);
                    }
                    if (type == 1) {
                        playbody = "恭喜大佬获得 " + value + " 游戏币";
                        DollApplication.getInstance().showToast("恭喜您获得 " + value + " 游戏币");
                    } else if (type == 2) {
                        playbody = "恭喜大佬获得 " + value + " 张时光卷";
                        DollApplication.getInstance().showToast("恭喜您获得 " + value + " 张时光卷");
                    } else if (type == 3) {
                        playbody = "恭喜大佬获得 " + value + " 积分";
                        DollApplication.getInstance().showToast("恭喜您获得 " + value + " 积分");
                    } else if (type == 4) {
                        playbody = "恭喜大佬获得 " + value + " 钻";
                        // Only the type 4 reward plays the floating +value label, which is hidden
                        // again after 500 ms.
                        animation = AnimationUtils.loadAnimation(this, R.anim.add_score_anim);
                        addOne = (TextView) findViewById(R.id.addOne_tv);
                        addOne.setVisibility(View.VISIBLE);
                        addOne.setText("+" + value);
                        addOne.startAnimation(animation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                addOne.setVisibility(View.GONE);
                            }
                        }, 500);
                        DollApplication.getInstance().showToast("恭喜您获得 " + value + " 个钻石");
                    } else if (type == 5) {
                        // Type 5 takes its text from the body key of jsonData; getString throws
                        // when that key is missing, which ends in the failure toast below.
                        playbody = jsonObject.getString("body");
                        if (playbody == null || "".equals(playbody)) {
                            playbody = "";
                        }
                    } else {
                        playbody = "";
                    }
                    if (soundLightPlayUtils == null) {
                        soundLightPlayUtils = new SoundLightPlayUtils(this);
                    }
                    soundLightPlayUtils.playCoinSound(R.raw.result_succeed3);
                    openBoxSuccessDialog.setId(dollDeviceInfo.getBusId(), getMyUid());
                    openBoxSuccessDialog.showSuccessDialog("", playbody, 0, screenWidth, screenHeight, 0, "", "");
                }
                FloatInfo floatInfo = new FloatInfo();
                floatInfo.setName(name);
                floatInfo.setHead(head);
                floatInfo.setUid(uid);
                floatInfo.setShowType(2);
                // Types 1, 2, 3 and 5 reuse the push body as banner text, while type 4 builds an
                // HTML line from the name and value; any other type gets no banner.
                switch (type) {
                    case 1://游戏币
                        floatInfo.setContent(info.getBody());
                        addDanmaku(floatInfo);
                        break;
                    case 2://时光卷
                        floatInfo.setContent(info.getBody());
                        addDanmaku(floatInfo);
                        break;
                    case 3://积分
                        floatInfo.setContent(info.getBody());
                        addDanmaku(floatInfo);
                        break;
                    case 4://钻石
                        floatInfo.setContent("恭喜玩家 <span style='color: #eaec04'>" + name + " </span>开启宝箱获得 <span style='color: #4d16ec'>" + value + "</span>个钻石");
                        addDanmaku(floatInfo);
                        break;
                    case 5://自定义
                        floatInfo.setContent(info.getBody());
                        addDanmaku(floatInfo);
                        break;
                }
            } catch (JSONException e) {
                // Only JSON errors are caught here, and each of them produces the same failure
                // toast.
                DollApplication.getInstance().showToast("开启宝箱失败~");
            }
        } else if (info.getType() == 13) {
            isReady = false;
            try {
                final JSONObject object = new JSONObject(info.getJsonData());
                long uid = object.getLong("uid");
                if (uid == getMyUid()) {
                    int u_coin = object.getInt("u_coin");
                    int u_jewel = object.getInt("u_jewel");
                    int u_freeCoin = object.getInt("u_freeCoin");
                    setAccount(u_coin, u_jewel, u_freeCoin);
                    handler.removeMessages(7);
                    handler.removeMessages(5);

                    if (!tuibi_btn.isEnabled()) {
                        tuibi_btn.setEnabled(true);
                    }
                    if (!shake_btn.isEnabled()) {
                        shake_btn.setEnabled(true);
                    }
                    if (occupyUid != getMyUid()) {
                        DollApplication.getInstance().showToast(info.getBody());
                    }
                }
                if (occupyUid != getMyUid()) {
                    stroke_text_view_num.setText("");
                    begin_btn.setBackgroundResource(R.drawable.btn_coin_begin);
                    begin_btn.setVisibility(View.VISIBLE);
                    tuibi_btn.setVisibility(View.GONE);
                    shake_btn.setVisibility(View.GONE);
                    shake_btn.setBackgroundResource(R.drawable.yushua_01);
                    toubi = false;
                    handler.removeMessages(199);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (info.getType() == 34) {
            isReady = false;
            try {
                final JSONObject object = new JSONObject(info.getJsonData());
                long uid = object.getLong("uid");
                if (uid == getMyUid()) {
                    int coin = object.getInt("coin");
                    int jewel = object.getInt("jewel");
                    int finalCoin = object.getInt("finalCoin");
                    int freeCoin = object.getInt("freeCoin");
                    int winCoin = object.getInt("winCoin");
                    String tips = object.getString("tips");

                    // finalCoin is passed as the free-coin balance, so free_balance shows the
                    // figure left after the session.
                    setAccount(coin, jewel, finalCoin);
                    handler.removeMessages(7);
                    handler.removeMessages(5);

                    if (!tuibi_btn.isEnabled()) {
                        tuibi_btn.setEnabled(true);
                    }
                    if (!shake_btn.isEnabled()) {
                        shake_btn.setEnabled(true);
                    }
                    if (commDialogPic == null) {
                        commDialogPic = new CommDialogPic(this);
                    }
                    // Example: freeCoin 50, finalCoin 80 and winCoin 30 give three figure lines
                    // and, since winCoin is above 0, a credit line for 30. A non-blank tips string
                    // is added next, then the closing line, all joined with <br>.
                    String body = "您起始免费币数量: " + freeCoin;
                    body += "<br>您包机时长结束后的免费币数量: " + finalCoin;
                    body += "<br>此时间段您获得的免费币为: " + winCoin;
                    if(winCoin>0){
                        body += "<br>已为您的账户增加" + winCoin +"个游戏币";
                    }

                    if (!StringUtils.isBlank(tips)) {
                        body += "<br>" + tips ;
                    }
                    body += "<br>谢谢！";

                    commDialogPic.showDialogComm(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commDialogPic.dismiss();
                        }
                    }, body, null, null, "确定", null, R.drawable.pic_q3, true);
                    if (occupyUid != getMyUid()) {
                        DollApplication.getInstance().showToast(info.getBody());
                    }
                }
                if (occupyUid != getMyUid()) {
                    stroke_text_view_num.setText("");
                    begin_btn.setBackgroundResource(R.drawable.btn_coin_begin);
                    begin_btn.setVisibility(View.VISIBLE);
                    tuibi_btn.setVisibility(View.GONE);
                    shake_btn.setVisibility(View.GONE);
                    shake_btn.setBackgroundResource(R.drawable.yushua_01);
                    toubi = false;
                    handler.removeMessages(199);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (info.getType() == IQType.LIVE_ROOM_MESSAGE_START_PLAY) {
            FloatInfo floatInfo = new FloatInfo();
            floatInfo.setName(info.getName());
            floatInfo.setHead(info.getHead());
            floatInfo.setContent(info.getBody());
            floatInfo.setUid(info.getUid());
            floatInfo.setShowType(0);
            addDanmaku(floatInfo);
        } else if (info.getType() == IQType.LIVE_ROOM_MESSAGE_FLOAT_SYSTEM || info.getType() == IQType.LIVE_ROOM_MESSAGE_WEBP_FLOAT) {
            if (info.getFloatInfo() != null) {
                if (!StringUtils.isBlank(info.getFloatInfo().getWebpUrl())) {
                    addFloat(info.getFloatInfo());
                } else {
                    addDanmaku(info.getFloatInfo());
                }
            }
        }
    }

    /**
     * Exceptions from the animation layer are swallowed, so one bad item does not stop message
     * handling.
     */
    private void addFloat(FloatInfo floatInfo) {
        try {
            float_animation_view.addItem(floatInfo);
        } catch (Exception e) {
        }
    }


    /**
     * 进入房间消息处理
     *
     * @param info
     */
    private void messageOperationEnter(LiveChatInfo info) {
        // Only other users' entries become banners; the user's own arrival is shown from the 1131
        // reply instead.
        if (info.getType() == IQType.LIVE_ROOM_MESSAGE_TYPE_ENTER && info.getUid() != getMyUid()) {//进入房间的人
            FloatInfo floatInfo = new FloatInfo();
            floatInfo.setName(info.getName());
            floatInfo.setHead(info.getHead());
            floatInfo.setContent(info.getBody());
            floatInfo.setUid(info.getUid());
            floatInfo.setShowType(0);
            addDanmaku(floatInfo);
        }
    }


    /**
     * Same loop as check for the enter queue, but sleeping 50 ms and setting arg1 to 2, which
     * MessageHandler uses to route the message to messageOperationEnter.
     */
    private void checkLiveEnter() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (run) {
                    LiveChatInfo info = DollApplication.getInstance().getRoomMessageEnter();
                    if (info != null) {
                        Message msg = new Message();
                        msg.obj = info;
                        msg.arg1 = 2;
                        myHandler.sendMessage(msg);
                    }
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Loaded lazily by getMyUserInfo; the status and query replies read uid, name and head from
     * it.
     */
    UserInfo myUserInfo;

    private void getMyUserInfo() {
        if (myUserInfo == null)
            myUserInfo = UserinfoShareprefence.getUserInfo(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the push or cancel-seat button is visible, back asks for confirmation through
        // backAction instead of closing; otherwise banners are cleared and the screen finishes.
        // super is not called for back, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((tuibi_btn != null && tuibi_btn.getVisibility() == View.VISIBLE) || (btn_cancle_seat != null && btn_cancle_seat.getVisibility() == View.VISIBLE)) {
                backAction();
                return false;
            } else {
                if (danmakuview != null)
                    danmakuview.clearGone();
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Replaces the base handler with one that dispatches on what. Request types deliver replies
     * from handleResult, 100000 carries errors from handleErrorInfo, and the small numbers are
     * timers. It returns at once while the activity is finishing, which also ends every
     * self-reposting poll.
     */
    @Override
    public void initHandler() {
        super.initHandler();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isFinishing()) {
                    return;
                }
                super.handleMessage(msg);
                switch (msg.what) {
                    // Free-play countdown. arg1 is seconds left, shown through TimeUtils.showTime1
                    // and decreased by one each second until 0, when isFreePlay turns off.
                    // Clearing isFreePlay elsewhere stops the chain at its next tick.
                    case 444:
                        if (isFreePlay) {
                            int time = msg.arg1;
                            free_count_down.setText("包机倒计时:" + TimeUtils.showTime1(time));
                            if (time <= 0) {
                                isFreePlay = false;
                            } else {
                                Message message = new Message();
                                message.what = 444;
                                message.arg1 = time - 1;
                                handler.sendMessageDelayed(message, 1000);
                            }
                        }
                        break;
                    // Enter-room reply. It shows the user's own arrival banner, and when a top
                    // text is already loaded it repeats that text as a notice banner with the
                    // marker word removed.
                    case 1131://进入房间
                        String topText = top_text.getText().toString();
                        FloatInfo enterInfo = new FloatInfo();
                        enterInfo.setName(getMyName());
                        enterInfo.setHead("");
                        enterInfo.setContent(getMyName() + "来了");
                        enterInfo.setUid(getMyUid());
                        enterInfo.setShowType(2);
                        addDanmaku(enterInfo);
                        if (!StringUtils.isBlank(topText)) {
                            FloatInfo noticeInfo = new FloatInfo();
                            noticeInfo.setName(getMyName());
                            noticeInfo.setHead("");
                            noticeInfo.setContent("官方公告：" + topText.replace("置顶", ""));
                            noticeInfo.setUid(getMyUid());
                            noticeInfo.setShowType(0);
                            addDanmaku(noticeInfo);
                        }
                        break;
                    // arg1 carries the page value from handleResult and is used here as the
                    // watcher count; obj is taken as the watcher list, which replaces
                    // userInfoList. The Wi-Fi warning is refreshed on each of these replies.
                    case 1137://观看的人
                        watchCount = msg.arg1;
                        userInfoList = (List<UserInfo>) msg.obj;
                        setWatching(watchCount);
                        setOnlineUserImage(false);
                        showWifiInfo();
                        break;
                    // 8-second watcher poll; getHeadData posts the next 193.
                    case 193://刷新观看的人
                        getHeadData();
                        break;
                    // Refreshes the balance; while no session is active, pending 7s are dropped as
                    // well.
                    case 7:
                        queryAccount();
                        if (!isReady) {
                            handler.removeMessages(7);
                        }
                        break;
                    // 2-second box poll; queryBoxValue posts the next 8.
                    case 8:
                        queryBoxValue();
                        break;
                    // 2-second status poll; getStatus posts the next 9 and also refreshes the
                    // account.
                    case 9:
                        getStatus();
                        break;
                    // Shakes the box every 10 seconds; boxAnim posts the next 10.
                    case 10://抖动宝箱
                        try {
                            boxAnim();
                        } catch (Exception e) {
                        }
                        break;
                    // Delayed recharge prompt after an insufficient balance, shown only for coin
                    // machines with prize type 0.
                    case 11://去充值
                        if (dollDeviceInfo.getPrizeType() == 0) {
                            showFirstRechargeDialog("余额不足请先充值");
                        }
                        break;
                    // Errors of the top text, query, shake, status, box value and account requests
                    // are dropped quietly: they neither clear loading nor show a toast.
                    case 100000:
                        if (msg.arg1 == 5001 || msg.arg1 == 3003 || msg.arg1 == 3001 || msg.arg1 == 3008 || msg.arg1 == 3006 || msg.arg1 == 3005) {
                            return;
                        }
                        // Every other failure ends the loading state, so apply, push and box
                        // opening can be tried again.
                        setUnloading();
                        loading = false;

                        // Apply, push and free-play errors with result code 20 get the
                        // insufficient-balance handling. Before a session a toast shows and
                        // message 11 prompts for recharge 2 s later; during a session a coin
                        // machine opens the recharge screen at once. Auto mode is stopped in both
                        // cases so it does not keep pushing.
                        if (msg.arg1 == 3000 || msg.arg1 == 3002 || msg.arg1 == 3018) {
                            if (msg.arg2 == 20) {
                                if (!isReady) {
                                    if (dollDeviceInfo.getPrizeType() == 0) {
                                        DollApplication.getInstance().showToast("游戏币余额不足");
                                    } else {
                                        DollApplication.getInstance().showToast("钻石数量不足");
                                    }
                                    handler.sendEmptyMessageDelayed(11, 2000);
                                } else {
                                    if (dollDeviceInfo.getPrizeType() == 0) {
                                        Intent intent = new Intent(RoomCoinActivity.this, RechargeRoomActivity.class);
                                        intent.putExtra("title", "余额不足请先充值");
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.in_bottom, R.anim.stand_anim);
                                    }
                                }
                                if (toubi) {
                                    toubi = false;
                                    longClicked = false;
                                    handler.removeMessages(199);
                                    tuibi_btn.setBackgroundResource(R.drawable.toubi_1);
                                }
                            }
                            DollApplication.getInstance().showToast((String) msg.obj);
                        } else {
                            DollApplication.getInstance().showToast((String) msg.obj);
                        }
                        break;
                    // Shake reply; it only restores the wiper image that the click had swapped.
                    case 3001://摇
                        shake_btn.setBackgroundResource(R.drawable.yushua_01);
                        break;
                    // Push reply. loading is cleared first so the next push can go out, the
                    // controls are shown and the countdown restarts from the reply's playTime.
                    // With playTime 30 the label reads 30s and message 5 arrives after 1 s with
                    // 29.
                    case 3002://推币
                        try {
                            loading = false;
                            isReady = true;
                            String body = (String) msg.obj;
                            JSONObject jsonObject = new JSONObject(body);
                            String errorMsg = (String) jsonObject.get("msg");
                            int result = (Integer) jsonObject.get("result");
                            int playTime2 = (Integer) jsonObject.get("playTime");
                            timeRemind = playTime2;
                            if (!tuibi_btn.isEnabled()) {
                                tuibi_btn.setEnabled(true);
                            }
                            if (!shake_btn.isEnabled()) {
                                shake_btn.setEnabled(true);
                            }
                            begin_btn.setVisibility(View.GONE);
                            tuibi_btn.setVisibility(View.VISIBLE);
                            shake_btn.setVisibility(View.VISIBLE);
                            stroke_text_view_num.setVisibility(View.VISIBLE);
                            tuibi_btn.setBackgroundResource(R.drawable.toubi_1);
                            playTime = playTime2;
                            stroke_text_view_num.setText(playTime + "s");
                            handler.removeMessages(5);
                            Message message = new Message();
                            message.what = 5;
                            message.arg1 = playTime - 1;
                            handler.sendMessageDelayed(message, 1000);
                            // Result 101 carries a new optId for the following requests plus a
                            // message to toast; 100 is a plain success, worded for auto mode when
                            // toubi is set.
                            if (result == 101) {
                                dollDeviceInfo.setOptId(jsonObject.optLong("optId"));
                                queryAccount();
                                DollApplication.getInstance().showToast(errorMsg);
                            } else if (result == 100) {//成功投币
                                if (toubi) {
                                    DollApplication.getInstance().showToast("自动：成功投币");
                                } else {
                                    DollApplication.getInstance().showToast("成功投币");
                                }
                            }
                            // data holds a nested object whose coin, jewel and freeCoin update the
                            // balance; a missing key throws, and only this balance update is lost.
                            jsonObject = new JSONObject(jsonObject.get("data").toString());
                            int coin = jsonObject.getInt("coin");
                            int jewel = jsonObject.getInt("jewel");
                            int freeCoin = jsonObject.getInt("freeCoin");
                            setAccount(coin, jewel, freeCoin);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Query reply, sent on every countdown tick and after each push. With state
                    // true and a coin win for this user, +outCoin floats up, the countdown
                    // restarts at once from timeRemind and the balance is refreshed. The banner is
                    // added for any uid and uses the stored profile's name and head.
                    case 3003:
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            boolean state = jsonObject.getBoolean("state");
                            if (state) {
                                getMyUserInfo();
                                int outCoin = jsonObject.getInt("outCoin");
                                long uid = jsonObject.getLong("uid");
                                String name = myUserInfo.getName();
                                String head = myUserInfo.getHead();
                                if (uid == getMyUid()) {
                                    int time = timeRemind;
                                    animation = AnimationUtils.loadAnimation(RoomCoinActivity.this, R.anim.add_score_anim);
                                    addOne = (TextView) findViewById(R.id.addOne_tv);
                                    addOne.setVisibility(View.VISIBLE);
                                    addOne.setText("+" + outCoin);
                                    addOne.startAnimation(animation);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            addOne.setVisibility(View.GONE);
                                        }
                                    }, 500);
                                    handler.removeMessages(5);
                                    Message message = new Message();
                                    message.what = 5;
                                    message.arg1 = time;
                                    handler.sendMessageDelayed(message, 0);
                                    queryAccount();
                                }
                                String body = "恭喜玩家 <span style='color: #eaec04'>" + name + " </span>获得 <span style='color: #4d16ec'> " + outCoin + " </span>个游戏币";
                                FloatInfo floatInfo = new FloatInfo();
                                floatInfo.setName(name);
                                floatInfo.setHead(head);
                                floatInfo.setContent(body);
                                floatInfo.setUid(uid);
                                floatInfo.setShowType(0);
                                addDanmaku(floatInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    // Finish reply: the server message is toasted and the screen closes.
                    // exitOnclick only sends the request, so an error reply leaves the user in the
                    // room.
                    case 3004:
                        try {
                            String body = (String) msg.obj;
                            JSONObject jsonObject = new JSONObject(body);
                            String errorMsg = (String) jsonObject.get("msg");
                            DollApplication.getInstance().showToast(errorMsg);

                            isReady = false;
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Account reply. Missing fields default to 0, and a missing data object throws
                    // into the empty catch, leaving the old balance shown.
                    case 3005://币数量
                        String body = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            jsonObject = (JSONObject) jsonObject.opt("data");
                            int jewel = jsonObject.optInt("jewel", 0);
                            int coin = jsonObject.optInt("coin", 0);
                            int freeCoin = jsonObject.optInt("freeCoin", 0);
                            setAccount(coin, jewel, freeCoin);
                        } catch (Exception e) {
                        }
                        break;
                    // Box reply. Missing fields default to 0; with value 0 the progress bar gets
                    // width 0.
                    case 3006://获取宝箱信息
                        body = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int total = jsonObject.optInt("total", 0);
                            int value = jsonObject.optInt("value", 0);
                            int isOpen = jsonObject.optInt("isOpen", 0);
                            setBox(total, value, isOpen);
                        } catch (Exception e) {
                        }

                        break;
                    // Entry check reply. Result 100 runs init once and marks init for onDestroy;
                    // any other result shows the server message in a dialog whose button closes
                    // the screen.
                    case 3020:
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            if (jsonObject.getInt("result") == 100) {
                                init();
                                init = true;
                            } else {
                                if (commDialog == null)
                                    commDialog = new CommDialogPic(RoomCoinActivity.this);
                                commDialog.showDialogOneBtn(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commDialog.dismiss();
                                        finish();

                                    }
                                }, jsonObject.getString("msg"), "确定", null, R.drawable.pic_q3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        break;
                    // Top text reply, rendered from HTML. When state is false the layout keeps its
                    // current visibility.
                    case 5001://悬浮提示语
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            boolean state = jsonObject.getBoolean("state");
                            if (state) {
                                Spanned spanned = Html.fromHtml("" + jsonObject.getString("data"));
                                top_text.setText(spanned);
                                top_text_layout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    // Open-box reply. loading ends, and since there is no break the message falls
                    // through to the status branch, which parses this same reply.
                    case 3007://开宝箱，之后继续按状态处理
                        setUnloading();
                        try {
                            String bodyStr = (String) msg.obj;

                        } catch (Exception e) {
                        }
                    // Status reply, polled every 2 s. data, when present, names the current player
                    // (uid), the session id and the remaining game time, while seatUid is the user
                    // holding the seat. occupyUid takes the player uid, 0 without data, before the
                    // result switch sets the buttons.
                    case 3008://获取状态
                        try {
                            getMyUserInfo();
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            boolean state = jsonObject.getBoolean("state");
                            int result = jsonObject.getInt("result");
                            if (state) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                long seatUid = jsonObject.getLong("seatUid");
                                long uid = 0;//玩的人
                                int optId = 0;
                                int gameTime = 0;
                                if (data != null) {
                                    uid = data.getLong("uid");
                                    optId = data.getInt("optId");
                                    gameTime = data.getInt("gameTime");
                                }

                                String playHead = jsonObject.optString("playerHeader", "");
                                String playName = jsonObject.optString("playerName", "");
                                String playVIP = jsonObject.optString("playerVIP", "");
                                setHeadInfo(playHead, playName, playVIP);

                                final String tipsString = jsonObject.optString("tips", null);
                                occupyUid = uid;
                                long myUid = myUserInfo.getUid();
                                switch (result) {
                                    // Machine free: only the begin button shows, usable through
                                    // isBegin, plus the free button when permissions are loaded.
                                    case 0:
                                        btn_seat.setVisibility(View.GONE);
                                        btn_wait.setVisibility(View.GONE);
                                        btn_cancle_seat.setVisibility(View.GONE);
                                        tuibi_btn.setVisibility(View.GONE);
                                        shake_btn.setVisibility(View.GONE);
                                        repair_img.setVisibility(View.GONE);
                                        begin_btn.setVisibility(View.VISIBLE);
                                        begin_btn.setBackgroundResource(R.drawable.btn_coin_begin);
                                        isBegin = true;
                                        if (freePlayPermissions != null) {
                                            btn_free.setVisibility(View.VISIBLE);
                                        } else {
                                            btn_free.setVisibility(View.GONE);
                                        }
                                        break;
                                    // Seat held. If this user holds it, the repair and seat
                                    // buttons show; if this user is also the player, the session
                                    // is restored with its optId and the cancel-seat button, whose
                                    // click pushes and reveals the controls. A seat held by
                                    // someone else shows the wait button and blocks begin.
                                    case 3://保留中
                                        if (seatUid == myUserInfo.getUid()) {
                                            repair_img.setVisibility(View.VISIBLE);
                                            btn_seat.setVisibility(View.VISIBLE);
                                            btn_wait.setVisibility(View.GONE);
                                            if (occupyUid == myUserInfo.getUid()) {
                                                isBegin = false;
                                                dollDeviceInfo.setOptId(optId);
                                                isReady = true;
                                                btn_cancle_seat.setVisibility(View.VISIBLE);

                                                tuibi_btn.setVisibility(View.GONE);
                                                shake_btn.setVisibility(View.GONE);

                                            } else {
                                                begin_btn.setBackgroundResource(R.drawable.btn_coin_seat);
                                                isBegin = true;
                                            }
                                        } else {
                                            begin_btn.setBackgroundResource(R.drawable.begin_seat);
                                            btn_seat.setVisibility(View.GONE);
                                            btn_wait.setVisibility(View.VISIBLE);
                                            repair_img.setVisibility(View.GONE);
                                            isBegin = false;
                                        }
                                        break;
                                    // Someone is playing. For another player only the wait button
                                    // shows. For this user the session is restored with its optId
                                    // and controls.
                                    case 100://有人玩
                                        if (uid != myUid) {
                                            isBegin = false;
                                            begin_btn.setBackgroundResource(R.drawable.begin_applying);
                                            btn_seat.setVisibility(View.GONE);
                                            btn_wait.setVisibility(View.VISIBLE);
                                        } else {
                                            isBegin = false;
                                            isReady = true;
                                            repair_img.setVisibility(View.VISIBLE);
                                            btn_seat.setVisibility(View.VISIBLE);
                                            btn_wait.setVisibility(View.GONE);
                                            dollDeviceInfo.setOptId(optId);
                                            boolean start = false;
                                            // The countdown starts only when playTime is still 0
                                            // and gameTime is positive, so re-entering a running
                                            // session restarts it once and later polls leave the
                                            // running countdown alone. Example: gameTime 25 on
                                            // re-entry shows 25s and posts 5 with 24.
                                            if (playTime == 0) {
                                                if (gameTime > 0) {
                                                    playTime = gameTime;
                                                    timeRemind = gameTime;
                                                    start = true;
                                                }
                                            }

                                            begin_btn.setVisibility(View.GONE);
                                            tuibi_btn.setVisibility(View.VISIBLE);
                                            shake_btn.setVisibility(View.VISIBLE);
                                            stroke_text_view_num.setVisibility(View.VISIBLE);

                                            if (!tuibi_btn.isEnabled()) {
                                                tuibi_btn.setEnabled(true);
                                            }
                                            if (!shake_btn.isEnabled()) {
                                                shake_btn.setEnabled(true);
                                            }

                                            tuibi_btn.setBackgroundResource(R.drawable.toubi_1);
                                            //游戏时间
                                            if (start) {
                                                stroke_text_view_num.setText(gameTime + "s");
                                                handler.removeMessages(5);
                                                Message message = new Message();
                                                message.what = 5;
                                                message.arg1 = gameTime - 1;
                                                handler.sendMessageDelayed(message, 1000);
                                            }
                                        }
                                        break;
                                }
                                //消耗提示
                                if (tipsString != null) {
                                    // With tips present the cost line shows, and isFreePlay 1 also
                                    // shows the free balance; getInt throws if isFreePlay is
                                    // missing, leaving free_balance unchanged.
                                    seat_cosume_txt.setText(tipsString);
                                    seat_cosume_txt.setVisibility(View.VISIBLE);
                                    if (jsonObject.getInt("isFreePlay") == 1) {
                                        free_balance.setVisibility(View.VISIBLE);
                                    } else {
                                        free_balance.setVisibility(View.GONE);
                                    }
                                } else {
                                    seat_cosume_txt.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Session countdown. arg1 is seconds left, and ticks are ignored unless
                    // isReady, so clearing isReady ends the chain. At 8 the timeout dialog offers
                    // another push; at 1 or below both controls are disabled and no further tick
                    // is posted. Each handled tick also sends a query, whose coin-win reply can
                    // restart the countdown. Example: posted with 29, the label goes 29s, 28s and
                    // so on, the dialog appears at 8s and the last tick shows 1s.
                    case 5://计时
                        if (isReady) {
                            int time = msg.arg1;
                            if (time == 8) {
                                //提示机器到时间
                                showTimeoutDialog();
                            }
                            stroke_text_view_num.setText(time + "s");
                            if (time <= 1) {
                                isReady = false;
                                tuibi_btn.setEnabled(false);
                                shake_btn.setEnabled(false);
                            } else {
                                Message message = new Message();
                                message.what = 5;
                                message.arg1 = time - 1;
                                handler.sendMessageDelayed(message, 1000);
                            }
                            query();
                        }
                        break;
                    // Hold-to-auto countdown, started on ACTION_DOWN with arg1 3. Ticks come every
                    // second while the finger stays down: 3, 2 and 1 toast a hint, and the fourth
                    // tick, 0, turns on auto mode about 4 s after the touch and posts 199.
                    case 194: //自动
                        if (longClicked) {
                            int time = msg.arg1;
                            if (time != 0) {
                                DollApplication.getInstance().showToast("按住：" + time + " 秒后进入自动模式");
                            }
                            if (time == 0) {
                                toubi = true;
                                handler.removeMessages(194);
                                handler.removeMessages(199);
                                DollApplication.getInstance().showToast("进入自动投币模式");
                                Message message = new Message();
                                message.what = 199;
                                message.arg1 = 0;
                                handler.sendMessageDelayed(message, 1000);
                            } else {
                                Message message = new Message();
                                message.what = 194;
                                message.arg1 = time - 1;
                                handler.sendMessageDelayed(message, 1000);
                            }
                        }
                        break;
                    // Auto mode. While toubi is set, a push is attempted every 500 ms; tuiBi skips
                    // it while the previous push is still loading. Pending 199s are removed first,
                    // so only one chain runs.
                    case 199://自动模式
                        if (toubi) {
                            handler.removeMessages(199);
                            tuibi_btn.setBackgroundResource(R.drawable.toubi_3);
                            tuiBi();
                            Message message = new Message();
                            message.what = 199;
                            message.arg1 = 0;
                            handler.sendMessageDelayed(message, 500);
                        }
                        break;
                    // 2.5-second free-play permission poll; getFreePlayPermission posts the next
                    // 13.
                    case 13:
                        getFreePlayPermission();
                        break;
                    // Save-seat reply. A positive busId in data points to another machine, parsed
                    // from dollBus and offered in a dialog that reopens this screen for it;
                    // otherwise a non-zero seat uid is stored on the device info and the message
                    // is toasted.
                    case 3009:
                        try {
                            if (commDialogSeat == null) {
                                commDialogSeat = new CommDialogPic(RoomCoinActivity.this);
                            }
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                            int busId = jsonData.getInt("busId");
                            long seatUid = jsonData.getLong("seatUid");
                            if (busId > 0) {
                                dollDeviceInfo4seat = new DollDeviceInfo();
                                dollDeviceInfo4seat.parseInfo(jsonData.getJSONObject("dollBus"));
                                commDialogSeat.showDialogComm(gotoPlayClick, jsonData.getString("msg"), tryOnclick, "取消", "去上机", "", R.drawable.pic_q3, false);

                            } else {
                                if (seatUid != 0) {
                                    dollDeviceInfo.setSeatUid(seatUid);
                                }
                                DollApplication.getInstance().showToast(jsonData.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Pre-save-seat reply: a confirmation whose confirm button sends saveSeat with
                    // the seatType chosen in seatClick.
                    case 3013:
                        try {
                            if (commDialogSeat == null) {
                                commDialogSeat = new CommDialogPic(RoomCoinActivity.this);
                            }
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            if (jsonObject.getBoolean("state")) {
                                String msg1 = "";
                                msg1 = msg1 + jsonObject.getString("msg");
                                commDialogSeat.showDialogComm(gotoSaveSeat, msg1, tryOnclick, "取消", "确定", "", R.drawable.pic_q3, false);
                            }

                        } catch (Exception e) {

                        }
                        break;
                    // Seat permission reply. Result 1 offers one seat type and 2 offers both; the
                    // row position becomes the type in seatClick, and other results show nothing.
                    case 3014:
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            boolean state = jsonObject.getBoolean("state");
                            if (state) {
                                if (commListviewDialog == null) {
                                    commListviewDialog = new CommListviewDialog(RoomCoinActivity.this);
                                }
                                int result = jsonObject.getInt("result");
                                if (result == 1) {
                                    String[] string = new String[]{"任性霸机"};
                                    commListviewDialog.setOnitemClick(seatClick);
                                    commListviewDialog.showDialogList(string, R.string.app_name, null);
                                } else if (result == 2) {
                                    String[] string = new String[]{"任性霸机", "故障霸机"};
                                    commListviewDialog.setOnitemClick(seatClick);
                                    commListviewDialog.showDialogList(string, R.string.app_name, null);
                                }
                            }
                        } catch (Exception e) {

                        }
                        break;
                    // Queue reply: an information dialog whose two buttons both only close it.
                    case 3010:
                        try {
                            if (commDialogSeat == null) {
                                commDialogSeat = new CommDialogPic(RoomCoinActivity.this);
                            }
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            if (jsonObject.getBoolean("state")) {
                                String msg1 = "";
                                msg1 = msg1 + jsonObject.getString("msg");
                                commDialogSeat.showDialogComm(tryOnclick, msg1, tryOnclick, "取消", "确定", "", R.drawable.pic_q3, false);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    // Chat history reply. Each entry becomes a chat row with a coloured name
                    // prefix, and blank data or an empty array adds nothing. The adapter already
                    // holds chatContents, so notifying it is enough.
                    case 3011:
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            List<LiveChatInfo> temp = new ArrayList<LiveChatInfo>();
                            String data = jsonObject.getString("data");
                            if (!StringUtils.isBlank(data) && !data.equals("[]")) {
                                List<DollRoomChat> dollRoomChats = JSON.parseArray(data, DollRoomChat.class);
                                for (DollRoomChat dollRoomChat : dollRoomChats) {
                                    LiveChatInfo liveChatInfo = new LiveChatInfo();
                                    String body2 = "<font color='#ffe003'>" + dollRoomChat.getName() + ": </font>";
                                    body2 += "<font color='#ffffff'>" + dollRoomChat.getContent() + "</font>";

                                    liveChatInfo.setBody(body2);
                                    temp.add(liveChatInfo);
                                }
                                chatContents.addAll(temp);
                                liveChatContentAdapter.notifyDataSetChanged();
                                list_view.setSelection(chatContents.size() - 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Pre-queue reply. A result of 0 or less offers queueing. A positive result is
                    // the bus id already queued on: for this machine the dialog offers cancelling,
                    // for another one it offers moving there, using dollBus.
                    case 3015:
                        try {
                            if (commDialogSeat == null) {
                                commDialogSeat = new CommDialogPic(RoomCoinActivity.this);
                            }
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            if (jsonObject.getBoolean("state")) {
                                String tip = jsonObject.getString("msg");
                                String btnRight = "确定";
                                String btnLeft = "取消";
                                View.OnClickListener confirmClick = gotoQueue;
                                if (jsonObject.getInt("result") > 0) {
                                    if (jsonObject.getInt("result") == dollDeviceInfo.getBusId()) {
                                        confirmClick = cancleQueue;
                                        tip = "您已预约该机器，若需要取消预约，请点击取消预约。";
                                        btnRight = "取消预约";
                                        btnLeft = "关闭";
                                    } else {
                                        confirmClick = gotoPlayClick;
                                    }
                                    dollDeviceInfo4seat = new DollDeviceInfo();
                                    dollDeviceInfo4seat.parseInfo(jsonObject.getJSONObject("dollBus"));
                                }

                                commDialogSeat.showDialogComm(confirmClick, tip,
                                        tryOnclick, btnLeft, btnRight, "", R.drawable.pic_q3, false);
                            }
                        } catch (Exception e) {

                        }
                        break;
                    // Cancel-queue reply, confirmed by a toast whatever the reply contains.
                    case 3016:
                        try {
                            DollApplication.getInstance().showToast("您已取消预约");
                        } catch (Exception e) {

                        }
                        break;
                    // Free-play permission reply, polled every 2.5 s.
                    case 3017:
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            // Null data hides the free-play button and clears freePlayPermissions. Otherwise the
                            // button appears only while the machine is free (isBegin).
                            if (!jsonObject.isNull("data")) {
                                freePlayPermissions = JSON.parseArray(jsonObject.getString("data"), FreePlayPermission.class);
                                if (isBegin) {
                                    btn_free.setVisibility(View.VISIBLE);
                                }
                            } else {
                                freePlayPermissions = null;
                                btn_free.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {

                        }
                        break;
                    // Apply and free-play replies share this branch, and both refresh the
                    // permissions first. Result 10 points to another machine given in data and
                    // offers it through a dialog without starting a session here.
                    case 3000: //上机
                    case 3018: //免费游玩申请
                        getFreePlayPermission();
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            if (jsonObject.getInt("result") == 10) {
                                loading = false;
                                isReady = true;
                                if (commDialogSeat == null) {
                                    commDialogSeat = new CommDialogPic(RoomCoinActivity.this);
                                }
                                dollDeviceInfo4seat = new DollDeviceInfo();
                                dollDeviceInfo4seat.parseInfo(jsonObject.getJSONObject("data"));
                                commDialogSeat.showDialogComm(gotoPlayClick, jsonObject.getString("msg"), tryOnclick, "取消", "去上机", "", R.drawable.pic_q3, false);
                                return;
                            }
                            // Any other result starts the session: the float toggle is closed, a
                            // hint about holding the push button is toasted, and when isFreePlay
                            // is 1 the free-play countdown 444 starts from freePlayCountDown
                            // seconds.
                            toggle_view_float.setOpen(false);
                            loading = false;
                            isReady = true;
                            DollApplication.getInstance().showToast("温馨提示:按住投币按钮3秒可以进入自动投币模式");
                            if (!jsonObject.isNull("isFreePlay")) {
                                if (jsonObject.getInt("isFreePlay") == 1) {
                                    free_balance.setVisibility(View.VISIBLE);
                                    free_count_down.setVisibility(View.VISIBLE);
                                    isFreePlay = true;
                                    handler.removeMessages(444);
                                    Message message = new Message();
                                    message.what = 444;
                                    message.arg1 = jsonObject.getInt("freePlayCountDown");
                                    handler.sendMessageDelayed(message, 1000);
                                } else {
                                    isFreePlay = false;
                                    free_balance.setVisibility(View.GONE);
                                    free_count_down.setVisibility(View.GONE);
                                }
                            } else {
                                isFreePlay = false;
                                free_balance.setVisibility(View.GONE);
                                free_count_down.setVisibility(View.GONE);
                            }
                            // optId and playTime come from the reply; after the account refresh
                            // the session countdown is posted exactly as in the push reply.
                            dollDeviceInfo.setOptId(jsonObject.getInt("optId"));
                            //游戏时间
                            timeRemind = jsonObject.getInt("playTime");
                            playTime = timeRemind;
                            stroke_text_view_num.setText(playTime + "s");

                            begin_btn.setVisibility(View.GONE);
                            tuibi_btn.setVisibility(View.VISIBLE);
                            shake_btn.setVisibility(View.VISIBLE);
                            stroke_text_view_num.setVisibility(View.VISIBLE);

                            if (!tuibi_btn.isEnabled()) {
                                tuibi_btn.setEnabled(true);
                            }
                            if (!shake_btn.isEnabled()) {
                                shake_btn.setEnabled(true);
                            }
                            tuibi_btn.setBackgroundResource(R.drawable.toubi_1);
                            //余额
                            queryAccount();
                            //计时
                            Message message = new Message();
                            message.what = 5;
                            message.arg1 = playTime - 1;
                            handler.sendMessageDelayed(message, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        };
    }

    /**
     * The dialog is created once; each show plays the light sound, and its confirm button opens
     * the recharge screen.
     */
    private void showFirstRechargeDialog(String message) {
        if (firstRechargeTipDialog == null) {
            firstRechargeTipDialog = new FirstRechargeTipDialog(this);
        }
        playLightSound();
        firstRechargeTipDialog.showDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstRechargeTipDialog.dismiss();
                Intent intent = new Intent(RoomCoinActivity.this, RechargeRoomActivity.class);
                intent.putExtra("title", "余额不足请先充值");
                startActivity(intent);
                overridePendingTransition(R.anim.in_bottom, R.anim.stand_anim);
            }
        });
    }

    private void playLightSound() {
        if (soundLightPlayUtils == null) {
            soundLightPlayUtils = new SoundLightPlayUtils(this);
        }
        soundLightPlayUtils.playCoinSound(R.raw.light_voice);
    }

    private FirstRechargeTipDialog firstRechargeTipDialog;

    /**
     * The warning shows when no network is connected, or when Wi-Fi is connected with an RSSI of
     * -75 dBm or lower: -80 shows it and -60 hides it. On a non-Wi-Fi connection, or if any lookup
     * throws, it is hidden.
     */
    private void showWifiInfo() {
        try {
            if (CommTool.isNetworkConnected(this)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State wifi = gprs.getState();
                if (wifi == NetworkInfo.State.CONNECTED) {
                    int signalStrength = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getRssi();
                    if (signalStrength > -75) {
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
     * Binds the views, applies the prize-type look, starts the rotating light, moves the header
     * below the status bar and finally creates the native player, which needs video_container and
     * loading_img bound above.
     */
    @Override
    public void findWidget() {
        super.findWidget();
        name_tv = (TextView) findViewById(R.id.name_tv);
        user_head_ll = (RelativeLayout) findViewById(R.id.user_head_ll);
        left_img = (ImageButton) findViewById(R.id.left_img);
        video_view = (TXCloudVideoView) findViewById(R.id.video_view);
        stroke_text_view_num = (StrokeTextView) findViewById(R.id.stroke_text_view_num);
        begin_btn = (Button) findViewById(R.id.begin_btn);
        loading_img = (FrameLayout) findViewById(R.id.loading_img);
        video_container = (FrameLayout) findViewById(R.id.video_container);
        shake_btn = (Button) findViewById(R.id.shake_btn);
        tuibi_btn = (Button) findViewById(R.id.tuibi_btn);
        jewel_or_coin = (TextView) findViewById(R.id.jewel_or_coin);
        free_balance = (TextView) findViewById(R.id.free_balance);
        free_count_down = (TextView) findViewById(R.id.free_count_down);

        icon_jewel = (ImageView) findViewById(R.id.icon_jewel);
        repair_img = (ImageView) findViewById(R.id.repair_img);
        guide_img = (ImageView) findViewById(R.id.guide);
        head_img = (ImageView) findViewById(R.id.head_img);
        defaultImg = (ImageView) findViewById(R.id.defaultImg);
        icon_jewel_or_coin = (ImageView) findViewById(R.id.icon_jewel_or_coin);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_wait = (Button) findViewById(R.id.wait);
        btn_free = (Button) findViewById(R.id.free);
        btn_kefu = (Button) findViewById(R.id.btn_kefu);
        btn_cancle_seat = (Button) findViewById(R.id.show_seat_btn);
        btn_seat = (Button) findViewById(R.id.seat);
        box = (ImageView) findViewById(R.id.box);
        coin_tv = (TextView) findViewById(R.id.coin_tv);
        chat_img = (ImageView) findViewById(R.id.chat_img);
        vip_img = (ImageView) findViewById(R.id.vip_img);
        list_view = (ListView) findViewById(R.id.list_view);
        top_text = (TextView) findViewById(R.id.top_text);
        seat_cosume_txt = (TextView) findViewById(R.id.seat_cosume_txt);
        top_text_layout = (LinearLayout) findViewById(R.id.top_text_layout);
        danmulayout = (FrameLayout) findViewById(R.id.danmulayout);
        price_tv = (TextView) findViewById(R.id.price_tv);
        headLL = (RelativeLayout) findViewById(R.id.headLL);
        danmakuview = (DanmakuView) findViewById(R.id.danmakuview);
        hs = (HorizontalScrollView) findViewById(R.id.hs);
        watch_count_tv = (TextView) findViewById(R.id.watch_count_tv);
        wifi_bad_tv = (TextView) findViewById(R.id.wifi_bad_tv);
        grid_view = (GridView) findViewById(R.id.grid_view);
        grid_view_ll = (LinearLayout) findViewById(R.id.grid_view_ll);
        room_num_tv = (TextView) findViewById(R.id.room_num_tv);
        light_img = (ImageView) findViewById(R.id.light_img);
        task_light = (ImageView) findViewById(R.id.task_light);
        progress_view = findViewById(R.id.progress_view);

        content_fl = (FrameLayout) findViewById(R.id.content_fl);
        daNiuVideoFL = (FrameLayout) findViewById(R.id.video_dn_v);
        toggle_view = (ToggleView) findViewById(R.id.toggle_view);
        toggle_view_float = (ToggleFloatView) findViewById(R.id.float_view);

        toggle_music_float = (ToggleMusicView) findViewById(R.id.music_view);
        total_length = DisplayUtils.dip2px(this, 90);

        // Prize type 1 machines show the gold icon and the jewel icon and hide the pay button.
        if (dollDeviceInfo.getPrizeType() == 1) {
            icon_jewel_or_coin.setImageResource(R.drawable.icon_gold_28);
            btn_pay.setVisibility(View.GONE);
            icon_jewel.setVisibility(View.VISIBLE);
        }

        float_animation_view = (FloatAnimationLayout) findViewById(R.id.float_animation_view);
        // The float layer is given the screen width for the items it animates.
        float_animation_view.setScreenWidth(screenWidth);


        //光圈旋转
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_round_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            light_img.startAnimation(operatingAnim);
        }

        // The header is pushed down by the status bar height, since the window is full screen.
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) headLL.getLayoutParams();
        relativeParams.topMargin = StatusBarCompat.getStatusBarHeight(this);
        headLL.setLayoutParams(relativeParams);

        initDNVideo();
    }

    /**
     * Plays stream1 over RTMP with hardware decoding and a cache that auto-adjusts between 1 and 5
     * seconds; the loading overlay stays visible until the first I-frame event arrives.
     */
    private void initVideoView() {
        txLivePlayer = new TXLivePlayer(this);
        txLivePlayer.setPlayerView(video_view);
        TXLivePlayConfig config = new TXLivePlayConfig();
        config.setAutoAdjustCacheTime(true);
        config.setMinAutoAdjustCacheTime(1f);
        config.setMaxAutoAdjustCacheTime(5f);
        txLivePlayer.setConfig(config);

        txLivePlayer.enableHardwareDecode(true);

        ITXLivePlayListener itxLivePlayListener = new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int i, Bundle bundle) {
                if (i == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
                    loading_img.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        };
        loading_img.setVisibility(View.VISIBLE);
        txLivePlayer.setPlayListener(itxLivePlayListener);
        txLivePlayer.startPlay(dollDeviceInfo.getStream1(), TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
    }

    public void setWatching(int number) {
        watch_count_tv.setText(number + "人");
    }

    /**
     * Runs after findWidget, since every view it touches is bound there.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        left_img.setOnClickListener(this);
        stroke_text_view_num.setBorderTextColor(R.color.black);
        begin_btn.setOnClickListener(this);
        shake_btn.setOnClickListener(this);
        tuibi_btn.setOnClickListener(this);
        chat_img.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        btn_wait.setOnClickListener(this);
        btn_free.setOnClickListener(this);
        btn_kefu.setOnClickListener(this);
        btn_seat.setOnClickListener(this);
        btn_cancle_seat.setOnClickListener(this);
        box.setOnClickListener(this);
        guide_img.setOnClickListener(this);
        repair_img.setOnClickListener(this);
        content_fl.setOnClickListener(this);

        // Both adapters are built over the lists this class keeps changing, so later notifications
        // show the new contents.
        liveWatchersAdapter = new ImageAdapter(this, userInfoList);
        liveChatContentAdapter = new LiveChatContentAdapter(null, chatContents, this);
        list_view.setAdapter(liveChatContentAdapter);

        isReady = false;
        // The room label prefers showBusId and falls back to busId when it is 0.
        if (dollDeviceInfo.getShowBusId() != 0) {
            room_num_tv.setText(dollDeviceInfo.getShowBusId() + "号机");
        } else {
            room_num_tv.setText(dollDeviceInfo.getBusId() + "号机");
        }

        // Returning true consumes every event, so the click listener set above on this button
        // never fires; pushes come only from the release below, auto mode, the seat button and the
        // timeout dialog.
        tuibi_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This flag is set on every touch event, moves included, and only ACTION_UP or
                // ACTION_CANCEL clears it. The 194 ticks check it, so lifting the finger ends the
                // hold-to-auto countdown. A cancelled touch pushes nothing.
                longClicked = true;
                // Pressing during auto mode leaves it; otherwise the pressed image shows and the
                // hold countdown 194 starts with 3.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (toubi) {
                        tuibi_btn.setBackgroundResource(R.drawable.toubi_1);
                        toubi = false;
                        DollApplication.getInstance().showToast("退出自动投币模式");
                    } else {
                        tuibi_btn.setBackgroundResource(R.drawable.toubi_3);
                        handler.removeMessages(194);
                        Message message = new Message();
                        message.what = 194;
                        message.arg1 = 3;
                        handler.sendMessageDelayed(message, 1000);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    longClicked = false;
                    handler.removeMessages(194);

                    // A release in auto mode keeps the pressed image. Otherwise an ACTION_UP
                    // pushes once when a session length is known, which also happens on the
                    // release that follows leaving auto mode.
                    if (toubi) {
                        tuibi_btn.setBackgroundResource(R.drawable.toubi_3);
                    } else {
                        if (playTime >= 1 && event.getAction() == MotionEvent.ACTION_UP) {
                            tuiBi();
                        }
                        tuibi_btn.setBackgroundResource(R.drawable.toubi_1);
                    }
                }
                return true;
            }
        });
        // Starts the 10-second box shake loop.
        boxAnim();

        // Starting size 100 by 30 dp; setOnlineUserImage later sizes it to 32 dp per watcher.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(this, 100), DisplayUtils.dip2px(this, 30));
        grid_view_ll.setLayoutParams(layoutParams);
        grid_view.setColumnWidth(DisplayUtils.dip2px(this, 32));
        grid_view.setHorizontalSpacing(0);
        grid_view.setStretchMode(GridView.NO_STRETCH);
        grid_view.setAdapter(liveWatchersAdapter);
        // position indexes userInfoList, which each 1137 reply replaces; any failure, such as a
        // stale index, is ignored.
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    UserInfo userinfo = userInfoList.get(position);
                    Intent intent = new Intent(RoomCoinActivity.this, HisDollActivity.class);
                    intent.putExtra("userId", userinfo.getUid());
                    startActivity(intent);
                } catch (Exception e) {

                }

            }
        });
        // Chat toggle: shows or hides the list, and the top text with it while that text is
        // visible; when it is not visible the top text is requested again, and the 5001 reply
        // shows it if present.
        toggle_view.setOpenListener(new ToggleView.OpenListener() {
            @Override
            public void isOpen(boolean aBoolean) {
                list_view.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                if (top_text_layout.getVisibility() == View.VISIBLE) {
                    top_text_layout.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                } else {
                    queryTopTxt();
                }
            }
        });

        toggle_view_float.setOpenListener(new ToggleFloatView.OpenListener() {
            @Override
            public void isOpen(boolean aBoolean) {
                openDanMu = aBoolean;
                danmulayout.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            }
        });

        // Music toggle resumes or pauses the background sound.
        toggle_music_float.setOpenListener(new ToggleMusicView.OpenListener() {
            @Override
            public void isOpen(boolean aBoolean) {
                if (aBoolean) {
                    soundPlayUtils.continuePlay();
                } else {
                    soundPlayUtils.pausePlay();
                }
            }
        });

    }

    /**
     * Coin machines (prize type 0) price in coins, all others in diamonds.
     */
    private void setPrice(int price) {
        if (dollDeviceInfo.getPrizeType() == 0) {
            price_tv.setText(price + " 币");
        } else {
            price_tv.setText(price + " 钻");
        }
    }

    /**
     * Prize type decides which currency is the main balance. Example: prize type 0 with coin 120
     * and jewel 5 puts 120 in coin_tv and 5 in jewel_or_coin; prize type 1 swaps the two.
     */
    private void setAccount(int userCoin, int userJewel, int freeCoin) {
        if (dollDeviceInfo.getPrizeType() == 0) {
            coin_tv.setText("/次  当前余额: " + userCoin + " 币");
            jewel_or_coin.setText(userJewel + "");
        } else {
            coin_tv.setText("/次  当前钻石: " + userJewel + "  ");
            jewel_or_coin.setText(userCoin + "");
        }
        free_balance.setText("免费币：" + freeCoin);
    }

    /**
     * Draws the box stage and progress. Example with total 100: one is 20, grad becomes 20, 40,
     * 60, 80, 100 after sorting, so value 0 to 19 shows box1, 20 to 39 box2, 40 to 59 box3, 60 and
     * up box4. Value 100 or more with isOpen 1 shows box5, starts the light and sets isOpenBox.
     */
    private void setBox(int total, int value, int isOpen) {
        isOpenBox = false;
        // Integer division by 5; with a total below 5, one is 0 and the guard in the loop skips
        // every assignment.
        int one = total / boxItem.length;

        grad[0] = total;
        int temp = total;
        for (int i = 1; i < grad.length; i++) {
            temp = temp - one;
            if (temp < total) {
                grad[i] = temp;
            }
        }
        Arrays.sort(grad);

        if (value >= 0 && value < grad[0]) {
            box.setImageResource(boxItem[0]);
        } else if (value >= grad[0] && value < grad[1]) {
            box.setImageResource(boxItem[1]);
        } else if (value >= grad[1] && value < grad[2]) {
            box.setImageResource(boxItem[2]);
        } else if (value >= grad[2] && value < grad[3]) {
            box.setImageResource(boxItem[3]);
        } else if (value >= grad[3]) {
            box.setImageResource(boxItem[3]);
            if (value >= total && isOpen == 1) {
                Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_round_rotate);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                task_light.startAnimation(operatingAnim);
                isOpenBox = true;
                box.setImageResource(boxItem[4]);
            }

        }
        // Progress is proportional to value. Example: total 100 and value 50 give half of
        // total_length. Value 0 gives 0 and value at or above total gives the full width, so a
        // total of 0 never reaches the division.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progress_view.getLayoutParams();
        if (value == 0) {
            layoutParams.width = 0;
        } else if (value >= total) {
            layoutParams.width = total_length;
        } else {
            layoutParams.width = total_length * value / total;
        }
        progress_view.setLayoutParams(layoutParams);
    }

    /**
     * Pending 10s are removed before reposting, so the calls from initWidget and the handler never
     * run two shake loops.
     */
    private void boxAnim() {
        handler.removeMessages(10);
        Animation shakeAnimation;
        shakeAnimation = AnimationUtils.loadAnimation(RoomCoinActivity.this, R.anim.shake);
        shakeAnimation.setFillAfter(true);
        box.startAnimation(shakeAnimation);
        handler.sendEmptyMessageDelayed(10, 10000);
    }

    /**
     * Turns a reply into a handler message: the request type becomes what, data1 obj, data2 a
     * serializable bundle entry when present, page arg1 and size arg2.
     */
    @Override
    public void handleResult(Object data1, Object data2, Object data3, Object data4, int type, int page, int size, int result) {
        super.handleResult(data1, data2, data3, data4, type, page, size, result);
        Message message = new Message();
        message.what = type;
        message.obj = data1;
        if (data2 != null)
            message.getData().putSerializable(CALLBACK_DATA1, (Serializable) data2);
        message.arg1 = page;
        message.arg2 = size;
        handler.sendMessage(message);
    }

    @Override
    public void handleErrorInfo(String errorMsg, String errorData, int resultCode, int requestType, int extra1, int extra2) {
        super.handleErrorInfo(errorMsg, errorData, resultCode, requestType, extra1, extra2);
        Message message = new Message();
        // All errors share what 100000. arg1 is requestType, which the handler compares with
        // request types; arg2 is resultCode; obj is the text shown as a toast.
        message.what = 100000;
        message.arg1 = requestType;
        message.arg2 = resultCode;
        message.obj = errorMsg;
        handler.sendMessage(message);
    }

    /**
     * The native player is restarted through initDNVideo, which reopens the handle, only after
     * onPause stopped it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (txLivePlayer != null && !txLivePlayer.isPlaying()) {
            txLivePlayer.resume();
        }
        if (libPlayer != null) {
            if (!isDNPlay) {
                initDNVideo();
            }
        }
    }

    /**
     * Stops native playback once and flips isDNPlay, so the next onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (txLivePlayer != null && txLivePlayer.isPlaying()) {
            txLivePlayer.pause();
        }
        if (libPlayer != null) {
            if (isDNPlay) {
                isDNPlay = !isDNPlay;
                libPlayer.SmartPlayerStopPlay(playerHandle);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs only after init; if the entry check failed, none of these objects exist.
        if (init) {
            if (txLivePlayer != null)
                txLivePlayer.stopPlay(true); // true 代表清除最后一帧画面
            if (libPlayer != null) {
                libPlayer.SmartPlayerClose(playerHandle);
            }
            soundPlayUtils.destroy();
            // A room opened from gotoPlayClick may already have claimed the global room before
            // this one is destroyed; in that case its conversation and message flag are left
            // alone.
            if (DollApplication.getInstance().room == this) {
                DollApplication.getInstance().room = null;
                DollApplication.getInstance().exitRoom(conversationId);
                DollApplication.getInstance().receive_room_message = false;
            }
            // Closes this machine's room with the application whether or not this activity still
            // owned the global room.
            DollApplication.getInstance().CloseRoom(getMyUid(), getLoginKey(), dollDeviceInfo.getBusId());

            // Ends both polling threads after their current sleep.
            run = false;
            danmakuview.clearGone();
            float_animation_view.clear();
        }
    }

    @Override
    public void onReceive(Intent intent) {

    }

    /**
     * The banner view is sized to the screen width on first use, so banners can arrive before
     * anything else set it up; while the float toggle is off they are dropped, and failures are
     * swallowed.
     */
    private void addDanmaku(FloatInfo floatInfo) {
        try {
            if (!danmakuview.isInit())
                danmakuview.init(screenWidth);
            if (openDanMu) {
                danmakuview.addItem(floatInfo);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The box and the animation area both open the box, but only during a session and when
            // setBox marked it openable; otherwise a hint is toasted.
            case R.id.content_fl://动画
            case R.id.box://宝箱
                if (isReady) {
                    if (isOpenBox) {
                        openBox();
                    } else {
                        DollApplication.getInstance().showToast("当前宝箱未满哦，快来投币吧~");
                    }
                } else {
                    DollApplication.getInstance().showToast("上机之后可开宝箱哦~");
                }
                break;
            case R.id.guide://新手指引
                // The guide screen receives the machine's push type as a string.
                Intent intent = new Intent(this, RoomCoinGuideActivity.class);
                intent.putExtra("pushType", dollDeviceInfo.getPushType() + "");
                startActivity(intent);
                break;
            // Resumes a restored seat session: the cancel-seat button gives way to the controls
            // and one push is sent.
            case R.id.show_seat_btn:
                btn_cancle_seat.setVisibility(View.GONE);
                tuibi_btn.setVisibility(View.VISIBLE);
                shake_btn.setVisibility(View.VISIBLE);
                tuiBi();
                break;
            case R.id.wait:
                // Starts with the pre-queue request; its 3015 reply decides whether to offer
                // queueing, cancelling or moving to another machine.
                preQueueBus();

                break;
            case R.id.btn_pay:
            case R.id.first_recharge_anim_img:
            case R.id.youhui_recharge_anim_img:
                // Recharge from the pay button and the two recharge images, opened with the bottom
                // slide-in animation.
                Intent intent1 = new Intent(this, RechargeRoomActivity.class);
                intent1.putExtra("title", "充值");
                startActivity(intent1);
                overridePendingTransition(R.anim.in_bottom, R.anim.stand_anim);
                break;
            case R.id.seat:
                // Asks which seat types are allowed; the 3014 reply shows the choices.
                saveSeatPermission();

                break;
            case R.id.btn_kefu://客服
                Intent intent2 = new Intent(this, WebViewActivity.class);
                // Support page URL built from the configured IM address with the user's uid and
                // login key as query parameters.
                String urls = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getImUrl() + "?uid=" + UserinfoShareprefence.getUserInfoLong(this, "uid", 0l) + "&loginKey=" + getLoginKey();
                intent2.putExtra("url", urls);
                startActivity(intent2);
                break;
            case R.id.free:
                if (commListviewDialog == null) {
                    commListviewDialog = new CommListviewDialog(RoomCoinActivity.this);
                }
                // Each row combines the permission name with its remaining machine changes. The
                // row position is the index into freePlayPermissions used in freeClick.
                if (freePlayPermissions != null) {
                    String[] freeStringArray = new String[freePlayPermissions.size()];
                    for (int i = 0, length = freePlayPermissions.size(); i < length; i++) {
                        FreePlayPermission player = freePlayPermissions.get(i);
                        freeStringArray[i] = player.getName() + "<br><font color='gray'>可更换房间" + player.getChangeBusTimes() + "次</font>";

                    }
                    commListviewDialog.setOnitemClick(freeClick);
                    commListviewDialog.showDialogList(freeStringArray, R.string.app_name, null);
                }
                break;
            // Same rule as the back key, but confirmation is asked only while isReady is also set.
            case R.id.left_img:
                if ((tuibi_btn.getVisibility() == View.VISIBLE || btn_cancle_seat.getVisibility() == View.VISIBLE) && isReady) {
                    backAction();
                    return;
                } else {
                    if (danmakuview != null)
                        danmakuview.clearGone();
                    finish();
                }
                break;
            case R.id.repair_img:
                if (commListviewDialog == null) {
                    commListviewDialog = new CommListviewDialog(RoomCoinActivity.this);
                }
                // A one-row list; picking the row sends the repair request from repairClick.
                commListviewDialog.setOnitemClick(repairClick);
                commListviewDialog.showDialogList(repair_string, R.string.app_name, null);
                break;
            case R.id.begin_btn:
                // Begin applies only when the status poll marked the machine free; otherwise it
                // says someone is playing.
                if (isBegin) {
                    applyRoom();
                } else {
                    DollApplication.getInstance().showToast("当前机器有人在玩哦~");
                }
                break;
            case R.id.chat_img:
                if (isForbid) {
                    DollApplication.getInstance().showToast("您已被禁言");
                    return;
                }
                inputDialog.showInputDialog(getFragmentManager());
                break;
            case R.id.shake_btn:
                // The pressed wiper image is set at once, and the 3001 reply restores it.
                if (isReady) {
                    shake();
                    shake_btn.setBackgroundResource(R.drawable.yushua_02);
                } else {
                    DollApplication.getInstance().showToast("上机之后可以控制雨刷哦~");
                }
                break;
        }
    }

    /**
     * Sends free-play request 3018 with the id of the permission at the chosen row, only when the
     * row view carries a tag and the permission still exists.
     */
    AdapterView.OnItemClickListener freeClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            commListviewDialog.dismiss();
            Object data = view.getTag(R.string.app_name);
            if (data != null) {
                String tag = (String) data;
                // The size check covers freePlayPermissions being replaced by a poll while the dialog was open.
                if (freePlayPermissions != null && freePlayPermissions.size() > position) {
                    FreePlayPermission permission = freePlayPermissions.get(position);
                    if (permission != null) {
                        freePlayApply(permission.getId());
                    }

                }
            }
        }
    };

    //故障报修
    AdapterView.OnItemClickListener repairClick = new AdapterView.OnItemClickListener() {
        // Sends the row tag as the repair reason under request type 1144, which has no case in the
        // handler, and toasts success right after sending without waiting for a reply.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            commListviewDialog.dismiss();
            Object data = view.getTag(R.string.app_name);
            if (data != null) {
                String tag = (String) data;
                AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
                DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_REPAIR_URL, 1144);
                HashMap<String, Object> map = new HashMap<>();
                map.put("uid", getMyUid());
                map.put("loginKey", getLoginKey());
                map.put("busId", dollDeviceInfo.getBusId());
                map.put("reason", tag);
                dollRoomRequest.requestActions(map, 0, null);
                DollApplication.getInstance().showToast("提交成功");
            }
        }
    };

    //霸机类型选择
    AdapterView.OnItemClickListener seatClick = new AdapterView.OnItemClickListener() {
        // Row 0 asks for seat type 1 and row 1 for type 2. seatType is assigned after the request
        // is sent, yet before its reply, which is handled later on the main thread, so
        // gotoSaveSeat sees the chosen type.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            commListviewDialog.dismiss();
            Object data = view.getTag(R.string.app_name);
            if (data != null) {
                String tag = (String) data;
                if (position == 0) {
                    preSaveSeat(1);
                    seatType = 1;
                } else if (position == 1) {
                    preSaveSeat(2);
                    seatType = 2;
                }

            }
        }
    };


    /**
     * commDialog shows entry failures; commDialogPic serves the back confirmation, the timeout
     * prompt and the session summary; commDialogSeat serves the seat, queue and go-elsewhere
     * dialogs.
     */
    private CommDialogPic  commDialog;
    private CommDialogPic  commDialogPic;
    private CommDialogPic  commDialogSeat;
    //退出房间
    private View.OnClickListener exitOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (commDialogPic != null)
                commDialogPic.dismiss();
            toubi = false;
            exit();
            danmakuview.clearGone();
        }
    };

    /**
     * Finishes this screen before opening a new one for the other machine; onDestroy's ownership
     * check keeps the new room's global state intact.
     */
    private View.OnClickListener gotoPlayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (commDialogSeat != null)
                commDialogSeat.dismiss();
            danmakuview.clearGone();
            finish();
            //去到这个机器
            Intent intent = new Intent(RoomCoinActivity.this, RoomCoinActivity.class);
            intent.putExtra("dollDeviceInfo", dollDeviceInfo4seat);
            startActivity(intent);
        }
    };

    /**
     * Shared cancel action: only closes the seat dialog.
     */
    private View.OnClickListener tryOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (commDialogSeat != null)
                commDialogSeat.dismiss();
        }
    };

    //确定霸机
    private View.OnClickListener gotoSaveSeat = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (commDialogSeat != null)
                commDialogSeat.dismiss();
            saveSeat(seatType);
        }
    };

    //确定预约
    private View.OnClickListener gotoQueue = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (commDialogSeat != null)
                commDialogSeat.dismiss();
            queueBus();
        }
    };

    //取消预约
    private View.OnClickListener cancleQueue = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (commDialogSeat != null)
                commDialogSeat.dismiss();
            cancleQueueBus();
        }
    };


    /**
     * Shows the toast at once and then every 3 s until a second timer cancels both after cnt ms.
     * Example: cnt 7000 shows it at 0, 3000 and 6000 ms and cancels at 7000.
     */
    public void showMyToast(final Toast toast, final int cnt) {

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                try {
                    toast.show();
                } catch (Exception e) {
                }

            }
        }, 0, 3000);

        Timer timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    toast.cancel();
                    timer.cancel();
                } catch (Exception e) {
                }

            }
        }, cnt);

    }

    /**
     * Created once and skipped while already showing, so only one prompt appears; its push button
     * sends one push.
     */
    public void showTimeoutDialog() {
        if (commDialogPic == null)
            commDialogPic = new CommDialogPic(this);
        if (commDialogPic != null && commDialogPic.isShowing()) {
            return;
        }
        commDialogPic.showDialogComm(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commDialogPic.dismiss();
                tuiBi();//投币
            }
        }, "时间马上到，是否投币？", null, "取消", "投币", null, R.drawable.pic_q3, false);

    }


    private OpenBoxSuccessDialog openBoxSuccessDialog;

    /**
     * 开启宝箱
     */
    private void openBox() {
        // Shows the loading text and sends request 3007; the reply clears loading and then runs
        // through the status branch.
        if (isReady) {
            setLoading(0, "正在开启宝箱...");
            AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
            DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.COIN_ROOM_OPEN_BOX_URL, 3007);
            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", getMyUid());
            map.put("loginKey", getLoginKey());
            map.put("busId", dollDeviceInfo.getBusId());
            dollRoomRequest.requestActions(map, 0, null);
        }
    }

    /////////////////////////////////////////////////////房间接口/////////////////////////////////////////////////////////

    private void applyRoom() {
        // loading drops a second apply while one is in flight; isReady is cleared until the 3000
        // reply starts the session.
        if (loading) {
            return;
        }
        isReady = false;
        loading = true;
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.COIN_ROOM_APPLY_URL, 3000);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        map.put("customerId", customerId);//88
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Request 3003 with the session's optId, sent on each countdown tick and after each push; its
     * reply reports coin wins.
     */
    private void query() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.COIN_ROOM_QUERY_URL, 3003);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("optId", dollDeviceInfo.getOptId());
        map.put("customerId", 88);
        map.put("busId", dollDeviceInfo.getBusId());
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Request 3005; the reply updates the balance through setAccount.
     */
    private void queryAccount() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.COIN_ROOM_USER_ACCOUNT_URL, 3005);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Request 3006, and posts 8 so the handler calls this again after 2 s, a loop that ends when
     * the activity is finishing.
     */
    private void queryBoxValue() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.COIN_ROOM_QUERY_BOX_VALUE_URL, 3006);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        dollRoomRequest.requestActions(map, 0, null);
        handler.sendEmptyMessageDelayed(8, 2000);
    }

    /**
     * Request 3001 with the session's optId and logKey; the reply only restores the wiper image.
     */
    private void shake() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.COIN_ROOM_SHAKE_URL, 3001);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        map.put("optId", dollDeviceInfo.getOptId());
        map.put("logKey", dollDeviceInfo.getLogKey());
        map.put("customerId", customerId);//88
        dollRoomRequest.requestActions(map, 0, null);
    }


    /**
     * loading lets only one push be in flight; the handler clears it on the 3002 reply or on an
     * error. A query goes out right after so a win shows without waiting for the next countdown
     * tick.
     */
    private void tuiBi() {
        if (loading) {
            return;
        }
        loading = true;
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.COIN_ROOM_PUSH_URL, 3002);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        map.put("optId", dollDeviceInfo.getOptId());
        map.put("logKey", dollDeviceInfo.getLogKey());
        map.put("customerId", customerId);//88
        dollRoomRequest.requestActions(map, 0, null);

        query();
    }


    /**
     * Request 3004; its reply toasts the server message and closes the screen.
     */
    private void exit() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.COIN_ROOM_FINISH_URL, 3004);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        map.put("logKey", dollDeviceInfo.getLogKey());
        map.put("customerId", customerId);//88
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Request 3008, then posts 9 for the next poll after 2 s, and refreshes the account each time.
     */
    private void getStatus() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.COIN_ROOM_STATUS_URL, 3008);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        map.put("optId", dollDeviceInfo.getOptId());
        map.put("logKey", dollDeviceInfo.getLogKey());
        map.put("customerId", customerId);//88
        dollRoomRequest.requestActions(map, 0, null);
        handler.sendEmptyMessageDelayed(9, 2000);

        queryAccount();
    }

    /**
     * Request 1131; the reply adds the user's own arrival banner and the top text notice.
     */
    private void enterRoom() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_ENTER_URL, 1131);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Request 5001; the reply shows the top text when state is true.
     */
    private void queryTopTxt() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_TOP_TXT_URL, 5001);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Request 3009 with the chosen seat type.
     */
    private void saveSeat(int type) {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_SAVE_SEAT_URL, 3009);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        map.put("seatType", type);
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Request 3013; the reply asks for confirmation before saveSeat.
     */
    private void preSaveSeat(int type) {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_SAVE_SEAT_PRE_URL, 3013);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        map.put("seatType", type);
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Request 3010; the reply is only shown in an information dialog.
     */
    private void queueBus() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_QUEUE_URL, 3010);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Request 3015; the reply decides between queueing, cancelling and moving to another machine.
     */
    private void preQueueBus() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_PRE_QUEUE_URL, 3015);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Request 3016; the reply toasts that the queue entry was cancelled.
     */
    private void cancleQueueBus() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_QUEUE_CANCLE_URL, 3016);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Request 3014; the reply lists the seat types allowed.
     */
    private void saveSeatPermission() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_SAVE_SEAT_PERMISSION_URL, 3014);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Request 3011; the reply appends past chat to the list.
     */
    private void queryHistoryMessage() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_CHAT_HISTORY_URL, 3011);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Request 3012; the handler has no case for this type, so only an error reply shows anything.
     */
    private void doChatMessage(String message) {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_CHAT_CHAT_URL, 3012);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        map.put("content", message);
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Request 3017, and posts 13 so the handler calls this again after 2.5 s.
     */
    private void getFreePlayPermission() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.FREE_PLAY_PERMISSION_URL, 3017);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        dollRoomRequest.requestActions(map, 0, null);
        handler.sendEmptyMessageDelayed(13, 2500);
    }

    /**
     * Request 3018 with the chosen permission id; the reply is handled in the same branch as
     * apply.
     */
    private void freePlayApply(int permissionId) {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.FREE_PLAY_URL, 3018);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        map.put("permissionId", permissionId);
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Request 3020, the entry check whose reply decides whether init runs.
     */
    private void queryDeviceInfo() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.DOLL_ENTERABLE_URL, 3020);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Request 1137 for page 1 of the watchers, and posts 193 for the next poll after 8 s.
     */
    private void getHeadData() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomCoinActivity.this, appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_WATCHERS_URL, 1137);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        map.put("page", 1);
        dollRoomRequest.requestActions(map, 1, null);
        handler.sendEmptyMessageDelayed(193, 8000);
    }

    /**
     * Reuses commDialogPic for the exit confirmation, whose confirm button runs exitOnclick.
     */
    private void backAction() {
        if (commDialogPic == null)
            commDialogPic = new CommDialogPic(this);
        commDialogPic.showDialogComm(exitOnclick, "您正在推币,确定要退出房间吗?", null, null, "确定", null, R.drawable.pic_q3, true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * Hands the changed surface to the native player while it is playing.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (isDNPlay) {
            libPlayer.SmartPlayerUpdateHWRenderSurface(playerHandle);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Sizes the visible avatar window and the grid inside it at 32 dp per column. For bus type 1
     * the window is 2 columns for 0 or 1 watcher and 3 from 2 up; for other types it is one column
     * per watcher, capped at 3. Example: 5 watchers on another type give a 96 dp window over a 160
     * dp grid that scrolls.
     */
    public void setOnlineUserImage(boolean add) {
        int size = userInfoList.size();
        if (dollDeviceInfo.getBusType() == 1) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hs.getLayoutParams();
            if (size >= 2) {
                layoutParams.width = DisplayUtils.dip2px(this, 32) * 3;
            } else {
                layoutParams.width = DisplayUtils.dip2px(this, 32) * ((size == 0) ? 2 : size + 1);
            }
            hs.setLayoutParams(layoutParams);
            grid_view.setNumColumns(userInfoList.size());
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DisplayUtils.dip2px(this, 32) * userInfoList.size(), DisplayUtils.dip2px(this, 30));
            grid_view_ll.setLayoutParams(layoutParams1);
            liveWatchersAdapter.setUserInfoList(userInfoList);
            liveWatchersAdapter.notifyDataSetChanged();
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hs.getLayoutParams();
            if (size >= 3) {
                layoutParams.width = DisplayUtils.dip2px(this, 32) * 3;
            } else {
                layoutParams.width = DisplayUtils.dip2px(this, 32) * userInfoList.size();
            }
            hs.setLayoutParams(layoutParams);
            grid_view.setNumColumns(userInfoList.size());
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DisplayUtils.dip2px(this, 32) * userInfoList.size(), DisplayUtils.dip2px(this, 30));
            grid_view_ll.setLayoutParams(layoutParams1);
            liveWatchersAdapter.setUserInfoList(userInfoList);
            liveWatchersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 当前玩家信息
     *
     * @param head
     * @param name
     * @param vip
     */
    private void setHeadInfo(String head, String name, String vip) {
        // Hides the player header when both head and name are blank. A vip value such as NEW or
        // user gets the vip_ prefix, while vip3 stays as it is, and setVipImage maps it. A blank
        // head loads the default avatar into defaultImg instead of head_img.
        if (StringUtils.isBlank(head) && StringUtils.isBlank(name)) {
            user_head_ll.setVisibility(View.GONE);
        } else {
            user_head_ll.setVisibility(View.VISIBLE);
            name_tv.setText(name == null ? "" : name);
            if (!StringUtils.isBlank(vip)) {
                String vipName = vip.toLowerCase();
                if (vipName.equals("new") || vipName.equals("user")) {
                    vipName = "vip_" + vipName;
                }
                setVipImage(vipName);
                vip_img.bringToFront();
            }
            if (!StringUtils.isBlank(head)) {
                Glide.with(DollApplication.getInstance()).load(head).bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(), 8), 0, RoundedCornersTransformation.CornerType.BOTTOM)).into(head_img);
            } else {
                Glide.with(DollApplication.getInstance()).load(R.drawable.pic_avatar).bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(), 8), 0, RoundedCornersTransformation.CornerType.BOTTOM)).into(defaultImg);
            }
        }
    }

    /**
     * Holds the activity weakly, so queued push messages do not keep a destroyed activity alive.
     * Messages are dropped once it is gone or finishing, and arg1 2 routes enter messages apart
     * from the others.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<RoomCoinActivity> mActivity;

        public MessageHandler(RoomCoinActivity livePlayActivity) {
            mActivity = new WeakReference<>(livePlayActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RoomCoinActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            if (msg.obj != null) {
                if (msg.arg1 == 2) {
                    activity.messageOperationEnter((LiveChatInfo) msg.obj);
                } else {
                    activity.messageOperation((LiveChatInfo) msg.obj);
                }
            }
        }
    }

    private int enterState;


    /**
     * Creates the render view once, replaces any open handle with a newly configured one and
     * starts playback only when opening succeeded.
     */
    private void initDNVideo() {
        createView();
        if (libPlayer == null) {
            libPlayer = new SmartPlayerJniV2();
        }
        initAndSetConfig();
        if (playerHandle != 0) {
            libPlayer.SmartPlayerStartPlay(playerHandle);
            isDNPlay = true;
        }
    }

    /**
     * The surface is as tall as a 9:16 picture of the screen width, for example 1920 px for a 1080
     * px width, and is added at index 0 so the container's other children draw over it.
     */
    private boolean createView() {
        if (sSurfaceView == null) {
            sSurfaceView = NTRenderer.CreateRenderer(this, false);
            sSurfaceView.getHolder().addCallback(this);
            int height = (int) (screenWidth * (16f / 9f));
            sSurfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            video_container.addView(sSurfaceView, 0);
        }
        return sSurfaceView != null;
    }

    /**
     * Any previous handle is closed before a new one opens; a returned 0 stops the setup, and
     * initDNVideo then does not start playback. The loading overlay is hidden right after a
     * successful open, and stream1 is set as the source.
     */
    private void initAndSetConfig() {
        if (playerHandle != 0) {
            libPlayer.SmartPlayerClose(playerHandle);
        }
        playerHandle = libPlayer.SmartPlayerOpen(this);
        if (playerHandle == 0) {
            return;
        }
        loading_img.setVisibility(View.GONE);
        libPlayer.SetSmartPlayerEventCallbackV2(playerHandle, new EventHandeV2());
        libPlayer.SmartPlayerSetBuffer(playerHandle, 0);
        libPlayer.SmartPlayerSetFastStartup(playerHandle, 1);
        libPlayer.SmartPlayerSetSurface(playerHandle, sSurfaceView);
        libPlayer.SmartPlayerSetRenderScaleMode(playerHandle, 0);
        libPlayer.SmartPlayerSetHWRenderMode(playerHandle, 1);
        libPlayer.SmartPlayerSetAudioOutputType(playerHandle, 1);
        libPlayer.SmartPlayerSetLowLatencyMode(playerHandle, 1);
        libPlayer.SmartPlayerSetUrl(playerHandle, dollDeviceInfo.getStream1());
    }

    /**
     * Callback of the native player. Error events log their code and buffering events log start,
     * percent and stop; param1 carries the code or the percent.
     */
    class EventHandeV2 implements NTSmartEventCallbackV2 {

        @Override
        public void onNTSmartEventCallbackV2(long handle, int id, long param1, long param2,
                                             String param3, String param4, Object param5) {

            switch (id) {
                case 16777361: {
                    final long bitrateKbps = 8 * param1 / 1000;

                    final long bitrateByte = param1 / 1024;

                } break;
                case 16777226: {
                    final String snapshotResult = "快照: " + param1 + " 路径：" + param3;
                    final int snapshotState = (param1 < 0) ? (-1) : ((param1 == 0) ? (0) : (1));
                } break;
                case 16777227:
                    Log.e("DNLive", "RTSP error code received, please make sure username/password is correct, error code:" + param1);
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
                default:
                    break;
            }
        }
    }



    /**
     * Maps a normalized VIP name to its badge; an unknown name leaves the current image unchanged.
     */
    private void setVipImage(String vipName) {
        switch (vipName) {
            case "vip_new":
                vip_img.setImageResource(R.drawable.vip_new);
                break;
            case "vip_user":
                vip_img.setImageResource(R.drawable.vip_user);
                break;
            case "vip1":
                vip_img.setImageResource(R.drawable.vip1);
                break;
            case "vip2":
                vip_img.setImageResource(R.drawable.vip2);
                break;
            case "vip3":
                vip_img.setImageResource(R.drawable.vip3);
                break;
            case "vip4":
                vip_img.setImageResource(R.drawable.vip4);
                break;
            case "vip5":
                vip_img.setImageResource(R.drawable.vip5);
                break;
            case "vip6":
                vip_img.setImageResource(R.drawable.vip6);
                break;
            case "vip7":
                vip_img.setImageResource(R.drawable.vip7);
                break;
            case "vip8":
                vip_img.setImageResource(R.drawable.vip8);
                break;
            case "vip9":
                vip_img.setImageResource(R.drawable.vip9);
                break;
            case "vip10":
                vip_img.setImageResource(R.drawable.vip10);
                break;
            case "vip11":
                vip_img.setImageResource(R.drawable.vip11);
                break;
            case "vip12":
                vip_img.setImageResource(R.drawable.vip12);
                break;
            case "vip13":
                vip_img.setImageResource(R.drawable.vip13);
                break;
            case "vip14":
                vip_img.setImageResource(R.drawable.vip14);
                break;
            case "vip15":
                vip_img.setImageResource(R.drawable.vip15);
                break;
            case "vip16":
                vip_img.setImageResource(R.drawable.vip16);
                break;
            case "vip17":
                vip_img.setImageResource(R.drawable.vip17);
                break;
            case "vip18":
                vip_img.setImageResource(R.drawable.vip18);
                break;
            case "vip19":
                vip_img.setImageResource(R.drawable.vip19);
                break;
            case "vip20":
                vip_img.setImageResource(R.drawable.vip20);
                break;
            case "vip21":
                vip_img.setImageResource(R.drawable.vip21);
                break;
            case "vip22":
                vip_img.setImageResource(R.drawable.vip22);
                break;
            case "vip23":
                vip_img.setImageResource(R.drawable.vip23);
                break;
            case "vip24":
                vip_img.setImageResource(R.drawable.vip24);
                break;
            case "vip25":
                vip_img.setImageResource(R.drawable.vip25);
                break;
            case "vip26":
                vip_img.setImageResource(R.drawable.vip26);
                break;
            case "vip27":
                vip_img.setImageResource(R.drawable.vip27);
                break;
            case "vip28":
                vip_img.setImageResource(R.drawable.vip28);
                break;
            case "vip29":
                vip_img.setImageResource(R.drawable.vip29);
                break;
            case "vip30":
                vip_img.setImageResource(R.drawable.vip30);
                break;
            default:
                break;

        }
    }

}
