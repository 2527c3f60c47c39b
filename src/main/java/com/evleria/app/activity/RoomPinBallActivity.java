/*
 * Runs one pinball room screen. It plays the machine's RTMP live stream, keeps the coin and jewel
 * balance shown, and drives a round through HTTP requests whose replies and errors come back
 * through handleResult and handleErrorInfo. Both callbacks, and a background thread polling the
 * application's room message queue, post Messages to one Handler, so the state changes happen in
 * handleMessage. isReady is the round flag: it gates the power and launch controls, the play
 * countdown and how leaving works. The optId and logKey from the apply reply are stored on
 * dollDeviceInfo and sent with each later round request.
 */
package com.evleria.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollDeviceInfo;
import com.evleria.app.bean.LiveChatInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.im.IQType;
import com.evleria.app.requestengine.entity.DollRoomRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.dialog.BetSelectDialogPic;
import com.evleria.app.widget.dialog.PinBallContinueDialogPic;
import com.evleria.app.widget.dialog.PinBallSuccessDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Pinball room (machine type 3): pick a bet multiplier, apply (4000) and bet (4001), then set the
 * power (4002) and launch (4003). The room pushes 19 (balls used up) and 20 (result) end a round.
 */
public class RoomPinBallActivity extends BaseStatusActivity implements View.OnClickListener {

    /**
     * Passed in through the intent. Its busId filters pushes and is sent with each request, and
     * after applying it also carries the round's optId, logKey and playTime.
     */
    private DollDeviceInfo dollDeviceInfo;
    private TXLivePlayer txLivePlayer;
    private TXCloudVideoView video_view;
    private FrameLayout loading_img;
    private TextView room_num_tv, coin_tv, time_tv;
    private Button begin_btn, launch_btn;
    private SeekBar power_bar;
    private LinearLayout operation_ll;

    private BetSelectDialogPic betSelectDialog;
    private PinBallContinueDialogPic continueDialog;
    private PinBallSuccessDialog successDialog;

    /**
     * True between a bet being sent and the round ending; showPlay is the only place that sets it
     * true.
     */
    private boolean isReady = false;
    /**
     * Read by the polling thread and cleared on the main thread in onDestroy, hence volatile; once
     * it is false, the loop exits after its current sleep.
     */
    private volatile boolean run = true;
    /**
     * Bet multiplier chosen in the select or continue dialog; it starts at 1 and is reused as the
     * dialog's default the next time.
     */
    private int betNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_room_pinball);
        // getExtras() must not be null and must hold a DollDeviceInfo under dollDeviceInfo, or the
        // screen fails on start.
        dollDeviceInfo = (DollDeviceInfo) getIntent().getExtras().get("dollDeviceInfo");
        // The handler is created before check() starts the polling thread and before any request,
        // because both post to it straight away.
        initHandler();
        findWidget();
        initWidget();

        // Queued room messages from before are dropped, then this activity is registered as the
        // room that receives pushes; onDestroy undoes the registration only while it still points
        // here.
        DollApplication.getInstance().ClearMessage();
        DollApplication.getInstance().receive_room_message = true;
        DollApplication.getInstance().room = this;
        check();
        enterRoom();
        queryAccount();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        video_view = (TXCloudVideoView) findViewById(R.id.video_view);
        loading_img = (FrameLayout) findViewById(R.id.loading_img);
        left_img = findViewById(R.id.left_img);
        room_num_tv = (TextView) findViewById(R.id.room_num_tv);
        coin_tv = (TextView) findViewById(R.id.coin_tv);
        time_tv = (TextView) findViewById(R.id.time_tv);
        operation_ll = (LinearLayout) findViewById(R.id.operation_ll);
        power_bar = (SeekBar) findViewById(R.id.power_bar);
        launch_btn = (Button) findViewById(R.id.launch_btn);
        begin_btn = (Button) findViewById(R.id.begin_btn);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        room_num_tv.setText(dollDeviceInfo.getBusId() + "号机");
        left_img.setOnClickListener(this);
        begin_btn.setOnClickListener(this);
        launch_btn.setOnClickListener(this);
        power_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Power is sent only when the finger lifts and only during a round; dragging
                // outside a round moves the bar but sends nothing.
                if (isReady) {
                    HashMap<String, Object> map = optParams();
                    map.put("power", seekBar.getProgress());
                    request(IHttpUrl.PIN_BALL_POWER_URL, PIN_BALL_POWER_CODE, map);
                }
            }
        });

        txLivePlayer = new TXLivePlayer(this);
        txLivePlayer.setPlayerView(video_view);
        txLivePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int i, Bundle bundle) {
                // The loading overlay stays until the first keyframe arrives, so a stream that
                // never starts leaves it showing.
                if (i == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
                    loading_img.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {
            }
        });
        txLivePlayer.startPlay(dollDeviceInfo.getStream1(), TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
    }

    /**
     * Polls the application's room queue every 200 ms until onDestroy clears run.
     */
    private void check() {
        // The thread only moves messages onto the handler as what 1, while parsing and UI work
        // stay in handleMessage. Each pass takes at most one message and then sleeps 200 ms, so a
        // burst of five queued messages drains in about a second.
        new Thread() {
            @Override
            public void run() {
                while (run) {
                    LiveChatInfo info = DollApplication.getInstance().getRoomMessage();
                    if (info != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = info;
                        handler.sendMessage(msg);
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
     * Only this machine's pushes for this user count. The result data uses the same keys as a won
     * doll (imgSuccess, dollName, inviteNum, week, qrcode, inviteText); a blank dollName is no win.
     */
    private void messageOperation(LiveChatInfo info) {
        // A push for another machine is ignored before its JSON is parsed.
        if (info.getBusId() != dollDeviceInfo.getBusId()) {
            return;
        }
        // Malformed JSON, or any other failure while handling a push, drops that push without any
        // message.
        try {
            JSONObject data = new JSONObject(info.getJsonData());
            // Pushes for other players in the same room are dropped; a missing uid reads as 0 and
            // is dropped too.
            if (data.optLong("uid", 0) != getMyUid()) {
                return;
            }
            // When the balls are used up, play ends and another round is offered, with the push
            // body as the dialog text; a result refreshes the balance whether or not anything was
            // won.
            if (info.getType() == IQType.PIN_BALL_END) {
                showContinueDialog(info.getBody());
            } else if (info.getType() == IQType.PIN_BALL_RESULT) {
                queryAccount();
                if (!StringUtils.isBlank(data.optString("dollName", ""))) {
                    // The success dialog is created once and reused for later wins.
                    if (successDialog == null) {
                        successDialog = new PinBallSuccessDialog(this);
                    }
                    successDialog.setId(dollDeviceInfo.getBusId(), getMyUid());
                    successDialog.showSuccessDialog(data.optString("imgSuccess", ""), data.optString("dollName", ""),
                            data.optLong("inviteNum", 0), screenWidth, screenHeight, data.optInt("week", 0),
                            data.optString("qrcode", ""), data.optString("inviteText", ""));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void initHandler() {
        super.initHandler();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages still arriving after finish(), including pending countdown ticks, are
                // discarded.
                if (isFinishing()) {
                    return;
                }
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        messageOperation((LiveChatInfo) msg.obj);
                        break;
                    case 5://游戏倒计时
                        // Each tick shows the seconds left and schedules the next one a second
                        // later; with playTime 30 the label runs 30s, 29s … 0s and then stops. The
                        // chain also stops as soon as isReady turns false.
                        if (isReady) {
                            time_tv.setText(msg.arg1 + "s");
                            if (msg.arg1 > 0) {
                                sendCountDown(5, msg.arg1 - 1);
                            }
                        }
                        break;
                    case 8://再玩一次倒计时，结束后自动放弃
                        // Ticks stop once the dialog is closed. sendCountDown(8, 8) shows 8 after
                        // one second and counts down to 1; the tick carrying 0 abandons, about
                        // nine seconds after the dialog opened.
                        if (continueDialog != null && continueDialog.isShowing()) {
                            if (msg.arg1 <= 0) {
                                abandon();
                            } else {
                                continueDialog.changeTimePinBall(msg.arg1);
                                sendCountDown(8, msg.arg1 - 1);
                            }
                        }
                        break;
                    case PIN_BALL_APPLY_CODE:
                        // Clears the flag that blocks begin_btn, whether or not the apply granted
                        // a round.
                        loading = false;
                        DollDeviceInfo info = (DollDeviceInfo) msg.obj;
                        // No optId means no round was granted; nothing else changes, and the
                        // player can press begin again.
                        if (info == null || info.getOptId() == 0) {
                            break;
                        }
                        dollDeviceInfo.setOptId(info.getOptId());
                        dollDeviceInfo.setLogKey(info.getLogKey());
                        dollDeviceInfo.setPlayTime(info.getPlayTime());
                        setAccount(info.getCoin(), info.getJewel());
                        // A successful apply leads straight into the bet, using the multiplier
                        // picked before applying.
                        bet();
                        break;
                    case PIN_BALL_ACCOUNT:
                        try {
                            // Reads coin and jewel from the reply's data object, each 0 when
                            // absent; an unparsable reply leaves the label unchanged.
                            JSONObject data = new JSONObject((String) msg.obj).getJSONObject("data");
                            setAccount(data.optInt("coin", 0), data.optInt("jewel", 0));
                        } catch (Exception e) {
                        }
                        break;
                    case PIN_BALL_EXIT:
                        // Cleared before finishing so the play countdown stops on its next tick.
                        isReady = false;
                        finish();
                        break;
                    case PIN_BALL_ABANDON:
                        queryAccount();
                        break;
                    // Error replies for every request type arrive here, with the failed request
                    // type in arg1.
                    case 100000:
                        loading = false;
                        // bet() shows the controls before its reply arrives, so a failed bet hides
                        // them again.
                        if (msg.arg1 == PIN_BALL_BET_CODE) {
                            showPlay(false);
                        }
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;
                }
            }
        };
    }

    /**
     * Posted with a one-second delay, so each tick shows its value a second after being scheduled;
     * what selects the countdown (5 for play time, 8 for the continue dialog).
     */
    private void sendCountDown(int what, int time) {
        Message message = new Message();
        message.what = what;
        message.arg1 = time;
        handler.sendMessageDelayed(message, 1000);
    }

    private void setAccount(int coin, int jewel) {
        coin_tv.setText("游戏币: " + coin + "  钻石: " + jewel);
    }

    /**
     * Switches between the begin button and the play controls and restarts the play countdown;
     * removing pending 5 ticks first keeps a single countdown chain running.
     */
    private void showPlay(boolean show) {
        isReady = show;
        operation_ll.setVisibility(show ? View.VISIBLE : View.GONE);
        begin_btn.setVisibility(show ? View.GONE : View.VISIBLE);
        handler.removeMessages(5);
        if (show) {
            sendCountDown(5, dollDeviceInfo.getPlayTime());
        } else {
            time_tv.setText("");
        }
    }

    private void showContinueDialog(String content) {
        // The round is over, so the controls and countdown are turned off before the dialog
        // appears.
        showPlay(false);
        if (continueDialog == null) {
            continueDialog = new PinBallContinueDialogPic(this);
        }
        // Prefills the last multiplier.
        continueDialog.setDefaultNum(betNum + "");
        continueDialog.showDialogComm(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing reuses the current optId and logKey and bets again without a new
                // apply.
                handler.removeMessages(8);
                betNum = continueDialog.getBetNum();
                continueDialog.dismiss();
                bet();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abandon();
            }
        }, content, "");
        // Any earlier continue countdown is removed, so reopening the dialog does not run two
        // chains.
        handler.removeMessages(8);
        sendCountDown(8, 8);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                leave();
                break;
            case R.id.begin_btn:
                // While an apply is pending, further presses are ignored.
                if (loading) {
                    return;
                }
                if (betSelectDialog == null) {
                    betSelectDialog = new BetSelectDialogPic(this);
                }
                betSelectDialog.showDialogBetSelect(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        betNum = betSelectDialog.getBetNum();
                        betSelectDialog.dismiss();
                        applyRoom();
                    }
                }, null, true, betNum + "");
                break;
            case R.id.launch_btn:
                // A launch is only sent during a round.
                if (isReady) {
                    request(IHttpUrl.PIN_BALL_LAUNCH_URL, PIN_BALL_LAUNCH_CODE, optParams());
                }
                break;
        }
    }

    /**
     * During a round leaving sends the exit request and the 4006 reply closes the room.
     */
    private void leave() {
        if (isReady) {
            request(IHttpUrl.PIN_BALL_EXIT_URL, PIN_BALL_EXIT, optParams());
        } else {
            // Outside a round, the screen closes at once without a request.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back takes the same path as the title bar's back icon; super is not called for it, so
        // leave() alone decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /////////////////////////////////////////////////////房间接口/////////////////////////////////////////////////////////

    private void request(String url, int type, HashMap<String, Object> map) {
        // The base address comes from the stored app config, and uid, loginKey and busId are added
        // to every request, replacing any same keys the caller put in the map. The reply returns
        // through handleResult or handleErrorInfo under type as the request type.
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), RoomPinBallActivity.this, appCnf.getHttpApi() + url, type);
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("busId", dollDeviceInfo.getBusId());
        dollRoomRequest.requestActions(map, 0, null);
    }

    /**
     * Round parameters come from the last successful apply; before any apply, they are whatever
     * dollDeviceInfo arrived with.
     */
    private HashMap<String, Object> optParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("optId", dollDeviceInfo.getOptId());
        map.put("logKey", dollDeviceInfo.getLogKey());
        return map;
    }

    private void enterRoom() {
        // Enters the room under request type 1131; handleMessage has no case for that type.
        request(IHttpUrl.DOLL_ROOM_ENTER_URL, 1131, new HashMap<String, Object>());
    }

    private void queryAccount() {
        request(IHttpUrl.PIN_BALL_ACCOUNT_URL, PIN_BALL_ACCOUNT, new HashMap<String, Object>());
    }

    private void applyRoom() {
        // Set before sending, so begin_btn ignores presses until the reply or an error clears it.
        loading = true;
        request(IHttpUrl.PIN_BALL_APPLY_URL, PIN_BALL_APPLY_CODE, new HashMap<String, Object>());
    }

    private void bet() {
        HashMap<String, Object> map = optParams();
        map.put("bet", betNum);
        request(IHttpUrl.PIN_BALL_BET_URL, PIN_BALL_BET_CODE, map);
        // The controls and play countdown start without waiting for the bet reply; an error reply
        // for this type hides them again.
        showPlay(true);
    }

    private void abandon() {
        // Stops the continue countdown so it cannot call abandon a second time.
        handler.removeMessages(8);
        if (continueDialog != null) {
            continueDialog.dismiss();
        }
        request(IHttpUrl.PIN_BALL_ABANDON_URL, PIN_BALL_ABANDON, optParams());
    }

    @Override
    public void handleResult(Object data1, Object data2, Object data3, Object data4, int type, int page, int size, int result) {
        super.handleResult(data1, data2, data3, data4, type, page, size, result);
        Message message = new Message();
        // Posts the reply's first value with the request type as what, so handleMessage picks its
        // case by type.
        message.what = type;
        message.obj = data1;
        handler.sendMessage(message);
    }

    @Override
    public void handleErrorInfo(String errorMsg, String errorData, int resultCode, int requestType, int extra1, int extra2) {
        super.handleErrorInfo(errorMsg, errorData, resultCode, requestType, extra1, extra2);
        Message message = new Message();
        // All errors share what 100000 and carry the failed request type in arg1.
        message.what = 100000;
        message.arg1 = requestType;
        message.obj = errorMsg;
        handler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop; the thread ends after its current sleep.
        run = false;
        txLivePlayer.stopPlay(true);
        // Unregisters only if no newer room screen has replaced this one as the application's
        // room.
        if (DollApplication.getInstance().room == this) {
            DollApplication.getInstance().room = null;
            DollApplication.getInstance().receive_room_message = false;
            DollApplication.getInstance().exitRoom(dollDeviceInfo.getConversationId());
        }
        // CloseRoom is called every time, whether or not this screen was still registered.
        DollApplication.getInstance().CloseRoom(getMyUid(), getLoginKey(), dollDeviceInfo.getBusId());
    }
}
