/*
 * Shows the user's red-packet balance, points and a grid of invite red packets, and runs the open
 * and claim flow for each packet. onCreate fires two loads (the balance as request 1527 and the
 * packet list as 1528); clicks then trigger open (1529), claim (1530), invite status (1537) and
 * share-update (1538) requests. Every reply enters through handleResult or handleErrorInfo,
 * becomes a Message keyed by that request number, and is handled on the main thread by the Handler
 * from initHandler. mInviteRedPacket holds the packet last tapped, and later claim and share calls
 * read it. A finished claim starts a coin-flight animation toward the balance text, and the last
 * flight can reload the balance.
 */
package com.evleria.app.activity.me;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.activity.me.withdraw.WithdrawCashMainActivity;
import com.evleria.app.activity.me.withdraw.WithdrawRecordActivity;
import com.evleria.app.adapter.MyRedAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.app.SignInUpdateListener;
import com.evleria.app.bean.InviteRedPacket;
import com.evleria.app.bean.InviteSituationInfo;
import com.evleria.app.bean.MyRedPacketInfo;
import com.evleria.app.bean.OpenRedInfo;
import com.evleria.app.bean.RedPacketResList;
import com.evleria.app.broadcast.BaseReceiver;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.broadcast.BroadcastReceiveListener;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserConfigShareprefence;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.share.LoadShareInfoUtil;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.TimeUtils;
import com.evleria.app.widget.BezierEvaluator;
import com.evleria.app.widget.MyGridView;
import com.evleria.app.widget.ScrollViewExt;
import com.evleria.app.widget.dialog.CommDialog;
import com.evleria.app.widget.dialog.CritRedDialog;
import com.evleria.app.widget.dialog.InviteShareDialog;
import com.evleria.app.widget.dialog.OpenRedDialog;
import com.evleria.app.widget.dialog.RedPackageDialog;
import com.evleria.app.widget.dialog.RedTimeDialog;
import com.evleria.app.widget.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own network callback (HttpMsg), click listener and broadcast listener, so all async
 * results and user input meet in this one object and its handler.
 */
public class MyRedActivity extends BaseActivity implements HttpMsg, View.OnClickListener, BroadcastReceiveListener {

    private RelativeLayout bodyRl;
    private LinearLayout withdrawalsLL;
    private ScrollViewExt scrollView;
    private TextView money, autoTv, redExplain, integral;
    private Button btn_withdrawals, btn_suspendWithdrawals;
    private RelativeLayout autoRl;
    private MyGridView gridView;
    private MyRedAdapter mMyRedAdapter;
    private LinearLayout suspendLL;
    /**
     * Backing list of the grid adapter; it is cleared and refilled in place on each 1528 reply, so
     * the adapter must keep this same list instance.
     */
    private List<InviteRedPacket> mInviteRedPackets = new ArrayList<InviteRedPacket>();
    private TextView suspendMoney;
    private CommDialog mCommDialog;

    private RedPackageDialog mRedPackageDialog;//拆分的红包
    private InviteShareDialog mInviteShareDialog;
    private CritRedDialog mCritRedDialog;//暴击的红包
    private OpenRedDialog mOpenRedDialog;//普通或实物的红包
    private RedTimeDialog mRedTimeDialog;
    private ShareDialog mShareDialog;

    private InviteRedPacket mInviteRedPacket;
    /**
     * Points needed to open a non-free packet, taken from arg1 of the 1528 reply; it stays 0 until
     * that reply arrives.
     */
    private int needScore;//需要的积分
    private MyRedPacketInfo mMyRedPacketInfo;
    private String friend_share_content = "线上街机，远程操控， 一款让人感兴趣的在线抓娃娃APP";
    private String friend_share_image = "http://share.example/picture/icon-256.png";
    private String friend_share_link = "https://share.example/app/download/download.html";
    private String friend_share_title = "线上街机App";

    private BaseReceiver baseReceiver;
    private InviteSituationInfo mInviteSituationInfo;
    private LinearLayout record_ll;
    private ImageView tipImg;

    private String crit_share_content = "线上街机，远程操控， 一款让人感兴趣的在线抓娃娃APP";
    private String crit_share_image = "http://share.example/picture/icon-256.png";
    private String crit_share_link = "https://share.example/app/download/download.html";
    private String crit_share_title = "线上街机App";
    private UserConfigShareprefence userConfigShareprefence;
    /**
     * Makes sure the adapter's start-animation flag is set only from the first list reply, so list
     * reloads after a claim do not restart the hint animation.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_red_activity);
        // Listens only for the red-share action; onReceive turns it into a handleInvite call for
        // the current packet.
        baseReceiver = new BaseReceiver(this, this);
        baseReceiver.register(new String[]{
                BroadcastActionConfig.ACTION_RED_SHARE,
        });
        userConfigShareprefence = new UserConfigShareprefence(this);
        // The handler must exist before the requests below start, because their replies are posted
        // to it.
        initHandler();
        findWidget();
        initWidget();
        // Loading indicator on and isShow true, so the first balance reply may pop an invite or
        // countdown dialog.
        getMyRedPacket(true, true);//获取我的红包数据
        getRedPacketList();//获取红包列表
        //我的分享
        new LoadShareInfoUtil(new LoadShareInfoUtil.ShareInfoInterface() {
            @Override
            public void shareInfo(int module, String code, String title, String content, String wxUrl, String imageUrl) {
                // Replaces the built-in invite share texts once the server answers; until then
                // dialogs use the field defaults.
                friend_share_title = title;
                friend_share_content = content;
                friend_share_link = wxUrl;
                friend_share_image = imageUrl;
            }
        }).getData(UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L),
                "share_invite_friend");
        //暴击分享
        new LoadShareInfoUtil(new LoadShareInfoUtil.ShareInfoInterface() {
            @Override
            public void shareInfo(int module, String code, String title, String content, String wxUrl, String imageUrl) {
                // Same as above for the crit-packet share, loaded under a different share code.
                crit_share_title = title;
                crit_share_content = content;
                crit_share_link = wxUrl;
                crit_share_image = imageUrl;
            }
        }).getData(UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L),
                "super_bus_repacket");
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        title_text_tv.setText("我的红包");
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("红包攻略");
        bodyRl = (RelativeLayout) findViewById(R.id.bodyRl);
        scrollView = (ScrollViewExt) findViewById(R.id.scrollView);
        withdrawalsLL = (LinearLayout) findViewById(R.id.withdrawalsLL);
        money = (TextView) findViewById(R.id.money);
        btn_withdrawals = (Button) findViewById(R.id.btn_withdrawals);
        autoRl = (RelativeLayout) findViewById(R.id.autoRl);
        autoTv = (TextView) findViewById(R.id.autoTv);
        redExplain = (TextView) findViewById(R.id.redExplain);
        integral = (TextView) findViewById(R.id.integral);
        gridView = (MyGridView) findViewById(R.id.gridView);
        suspendLL = (LinearLayout) findViewById(R.id.suspendLL);
        suspendMoney = (TextView) findViewById(R.id.suspendMoney);
        btn_suspendWithdrawals = (Button) findViewById(R.id.btn_suspendWithdrawals);
        tipImg = (ImageView) findViewById(R.id.tipImg);
        record_ll = (LinearLayout) findViewById(R.id.record_ll);

    }

    @Override
    public void initWidget() {
        super.initWidget();
        left_img.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        btn_withdrawals.setOnClickListener(this);
        btn_suspendWithdrawals.setOnClickListener(this);
        tipImg.setOnClickListener(this);
        record_ll.setOnClickListener(this);

        mOpenRedDialog = new OpenRedDialog(this);
        mCommDialog = new CommDialog(this);
        // The update callback is left empty; the result of a claim from this dialog is handled in
        // the 1530 branch instead.
        mRedPackageDialog = new RedPackageDialog(this, new SignInUpdateListener() {
            @Override
            public void updateInfo(int type, double amount) {
            }
        });

        mInviteShareDialog = new InviteShareDialog(this);
        mRedTimeDialog = new RedTimeDialog(this);
        mCritRedDialog = new CritRedDialog(this);
        mShareDialog = new ShareDialog(this);

        // The adapter gets the shared list and the screen width, and it also owns the countdowns
        // cancelled in onDestroy.
        mMyRedAdapter = new MyRedAdapter(this, screenWidth, mInviteRedPackets);
        gridView.setFocusable(false);
        gridView.setAdapter(mMyRedAdapter);

        mMyRedAdapter.setOpenRedListener(new MyRedAdapter.OpenRedListener() {
            @Override
            public void openRed(int position) {
                // Opening uses the same rules as a grid click: free packets open at once, others
                // need loaded balance info and at least needScore points.
                mInviteRedPacket = mInviteRedPackets.get(position);
                if (mInviteRedPacket.getFreeFlag() == 1) {//免费领取
                    openRedData(mInviteRedPacket.getUid(), mInviteRedPacket.getId(),position);
                } else {
                    // Both the balance info and the list must have arrived; with mMyRedPacketInfo
                    // still null the dialog is shown even if points would suffice.
                    if (mMyRedPacketInfo != null && mMyRedPacketInfo.getScore() >= needScore && mInviteRedPacket.getFreeFlag() == 0) {//判断积分是否够
                        openRedData(mInviteRedPacket.getUid(), mInviteRedPacket.getId(),position);
                    } else {
                        if (!mCommDialog.isShowing()) {
                            mCommDialog.showDialogComm(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCommDialog.cancel();
                                    finish();
                                }
                            }, "呜呜，不足50积分无法开启红包，去抓娃娃就可获得积分哟~~", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCommDialog.cancel();
                                }
                            }, "朕知道了", "去抓娃娃", null);
                        }
                    }

                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries with uid -3 or 0 are invite slots, not openable packets, so they start
                // the invite-status query instead.
                if (mInviteRedPackets.get(position).getUid() == -3 || mInviteRedPackets.get(position).getUid() == 0) {//邀请好友
                    // The hand hint on a -3 slot is hidden after its first tap, and the adapter
                    // flag is cleared so it is not redrawn.
                    if (mInviteRedPackets.get(position).getUid() == -3 && mMyRedAdapter.getStartAnim()) {
                        mMyRedAdapter.setStartAnim(false);
                        ImageView handImg = (ImageView) view.findViewById(R.id.handImg);
                        handImg.setVisibility(View.GONE);
                    }
                    getInviteSituation();
                } else {
                    mInviteRedPacket = mInviteRedPackets.get(position);
                    if (mInviteRedPacket.getFreeFlag() == 1) {//免费领取
                        openRedData(mInviteRedPacket.getUid(), mInviteRedPacket.getId(),position);
                    } else {
                        // A freeFlag other than 0 or 1 falls through to the not-enough-points
                        // dialog.
                        if (mMyRedPacketInfo != null && mMyRedPacketInfo.getScore() >= needScore && mInviteRedPacket.getFreeFlag() == 0) {//判断积分是否够
                            openRedData(mInviteRedPacket.getUid(), mInviteRedPacket.getId(),position);
                        } else {
                            if (!mCommDialog.isShowing()) {
                                mCommDialog.showDialogComm(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mCommDialog.cancel();
                                        finish();
                                    }
                                }, "呜呜，不足50积分无法开启红包，去抓娃娃就可获得积分哟~~", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mCommDialog.cancel();
                                    }
                                }, "朕知道了", "去抓娃娃", null);
                            }
                        }
                    }
                }
            }
        });

        scrollView.setScrollViewListener(new ScrollViewExt.IScrollChangedListener() {
            @Override
            public void onScrolledToTop() {

            }

            @Override
            public void onScrolledToBottom() {

            }

            @Override
            public void onScrolled() {
                // getLocalVisibleRect returns false once withdrawalsLL is fully scrolled off
                // screen; the floating withdraw bar is shown only then, so one withdraw bar is
                // visible at a time.
                Rect rect = new Rect(0, 0, screenWidth, screenHeight);
                int[] location = new int[2];
                withdrawalsLL.getLocationInWindow(location);
                if (withdrawalsLL.getLocalVisibleRect(rect)) {
                    suspendLL.setVisibility(View.GONE);
                } else {
                    suspendLL.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * 获取我的红包
     */
    private void getMyRedPacket(boolean isLoading, boolean isShow) {
        // Background refreshes pass false so no loading dialog covers the coin animation.
        if (isLoading) {
            setLoading(R.string.loading_data, null);
        }
        // isShow is read by the 1527 branch when the reply arrives, so it decides whether that
        // reply may pop the invite or countdown dialogs.
        this.isShow = isShow;
        String url = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHttpApi() + IHttpUrl.MY_REDPACKET_URL;
        // The number given to MainRequest is the action id the handler switches on; each request
        // method here uses its own.
        MainRequest mMainRequest = new MainRequest(DollApplication.getInstance(), this, url, 1527);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("loginKey", getLoginKey());
        params.put("uid", getMyUid());
        mMainRequest.requestActions(params, 0, null);

    }

    /**
     * 获取红包列表
     */
    private void getRedPacketList() {
        String url = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHttpApi() + IHttpUrl.REDPACKET_LIST_URL;
        MainRequest mMainRequest = new MainRequest(DollApplication.getInstance(), this, url, 1528);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("loginKey", getLoginKey());
        params.put("uid", getMyUid());
        mMainRequest.requestActions(params, 0, null);

    }

    /**
     * 开红包
     */
    private void openRedData(long invitee, int id,int position) {
        // The tapped grid position goes as the second argument of requestActions, and the 1529
        // branch reads it back as arg1 to update that list entry.
        setLoading(0,"正在开启红包...");
        String url = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHttpApi() + IHttpUrl.OPEN_RED_URL;
        MainRequest mMainRequest = new MainRequest(DollApplication.getInstance(), this, url, 1529);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("loginKey", getLoginKey());
        params.put("uid", getMyUid());
        params.put("type", 1);
        params.put("tid", invitee);
        params.put("id", id);
        // tid is the invitee uid and id the packet id; the reply carries the server id that
        // replaces the local one.
        mMainRequest.requestActions(params,position, null);

    }

    /**
     * 完成抽奖，领取奖励
     */
    private void getRedData(int type, long invitee, int id, double amt) {
        // Called from the dialogs' confirm buttons with the reward type (0 from the invite-money
        // dialog, 1 for crit, otherwise the reward type from the open reply) and the amount that
        // was shown.
        String url = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHttpApi() + IHttpUrl.GET_REDPACKET_URL;
        MainRequest mMainRequest = new MainRequest(DollApplication.getInstance(), this, url, 1530);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("loginKey", getLoginKey());
        params.put("uid", getMyUid());
        params.put("type", type);
        params.put("tid", invitee);
        params.put("amount", amt);
        params.put("id", id);
        // type is passed as the second argument of requestActions, and the 1530 branch reads arg1
        // to tell the invite-money claim (0) from the others.
        mMainRequest.requestActions(params, type, null);

    }

    /**
     * 获取邀请的数目信息
     */
    private void getInviteSituation() {
        String url = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHttpApi() + IHttpUrl.GET_INVITE_SITUATION_URL;
        MainRequest mMainRequest = new MainRequest(DollApplication.getInstance(), this, url, 1537);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("loginKey", getLoginKey());
        params.put("uid", getMyUid());
        mMainRequest.requestActions(params, 0, null);
    }

    /**
     * Sent after a share broadcast; the server's reply (1538) carries a new amount for the crit
     * dialog already on screen.
     */
    private void handleInvite(int id) {
        Log.v("返回", "handleInvite");
        String url = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHttpApi() + IHttpUrl.HANDLE_INVITE_URL;
        MainRequest mMainRequest = new MainRequest(DollApplication.getInstance(), this, url, 1538);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("loginKey", getLoginKey());
        params.put("uid", getMyUid());
        params.put("id", id);
        mMainRequest.requestActions(params, 0, null);
    }

    @Override
    public void initHandler() {
        super.initHandler();
        // Replies arrive off the main thread; this handler brings them to the UI thread and always
        // hides the loading dialog first.
        handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                // Replies that come in after finish() are dropped so no dialog is shown on a
                // closing activity.
                if (isFinishing()) {
                    return;
                }
                setUnloading();
                switch (msg.what) {
                    case 100000://请求出错
                        // Error code 600 on a claim (1530) is shown as a dialog with the server
                        // message; every other error becomes a toast.
                        if (1530==msg.arg2 && msg.arg1==600){
                            if (!mCommDialog.isShowing()) {
                                mCommDialog.showDialogComm(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mCommDialog.cancel();
                                        finish();
                                    }
                                }, (String) msg.obj, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mCommDialog.cancel();
                                    }
                                }, "朕知道了", "去抓娃娃", null);
                            }
                        }else {
                            DollApplication.getInstance().showToast((String) msg.obj);
                        }
                        break;
                    case 1527://我的红包
                        // Balance, points and remark text come from the same reply; the amount is
                        // also cached so onResume can show it before the next reply.
                        mMyRedPacketInfo = (MyRedPacketInfo) msg.obj;
                        money.setText("" + mMyRedPacketInfo.getAmount());
                        suspendMoney.setText("" + mMyRedPacketInfo.getAmount());
                        UserinfoShareprefence.saveUserInfoString(DollApplication.getInstance(), "redPacketAmt", "" + mMyRedPacketInfo.getAmount());
                        // The coin count comes from arg1 of the reply, not from the info object.
                        UserinfoShareprefence.saveUserInfoInt(DollApplication.getInstance(), "coin", msg.arg1);
                        if (!StringUtils.isBlank(mMyRedPacketInfo.getRecords())) {
                            autoRl.setVisibility(View.VISIBLE);
                            autoTv.setText(Html.fromHtml(mMyRedPacketInfo.getRecords()));
                        } else {
                            autoRl.setVisibility(View.GONE);
                        }
                        redExplain.setText(Html.fromHtml(mMyRedPacketInfo.getRemark()));
                        integral.setText("" + mMyRedPacketInfo.getScore());

                        // Dialog order: a pending invite packet wins; otherwise a countdown dialog
                        // if invite time info exists and isBefore is true; otherwise the
                        // invite-money dialog at most once per calendar day.
                        if (isShow) {//是否判断弹弹窗
                            // Only the first pending invite packet is offered; more are offered on
                            // later refreshes with isShow set.
                            if (mMyRedPacketInfo.getRedPacketResLists().size() > 0) {//邀请红包
                                showInviteRedDialog(mMyRedPacketInfo.getRedPacketResLists().get(0));
                            } else {
                                if (mMyRedPacketInfo.isBefore() && mMyRedPacketInfo.getInviteTimeRedInfo() != null) {//出现倒计时
                                    mRedTimeDialog.showTimeDialog(mMyRedPacketInfo.getInviteTimeRedInfo(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mRedTimeDialog.dismiss();
                                            mInviteShareDialog.showDialog(friend_share_content, friend_share_image, friend_share_link, friend_share_title, mMyRedPacketInfo.getInviteTimeRedInfo());
                                        }
                                    });
                                } else if (!mMyRedPacketInfo.isBefore() && mMyRedPacketInfo.getInviteTimeRedInfo() != null) {//谈对话弹邀请得钱对话框
                                    // An empty stored date means it was never shown: store today's
                                    // date and show it now.
                                    if (StringUtils.isBlank(userConfigShareprefence.getConfigString("every_day_in_red", ""))) {//没有记录，说明还没弹过，那就弹一次,并记录
                                        userConfigShareprefence.setConfigString("every_day_in_red", TimeUtils.formatYMDDate(System.currentTimeMillis()));
                                        mRedTimeDialog.showDialog(mMyRedPacketInfo.getInviteTimeRedInfo(), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mRedTimeDialog.dismiss();
                                                mInviteShareDialog.showDialog(friend_share_content, friend_share_image, friend_share_link, friend_share_title, mMyRedPacketInfo.getInviteTimeRedInfo());
                                            }
                                        });
                                    } else {//有记录了，只要判断年月日是否相同，不同即可弹
                                        String day = userConfigShareprefence.getConfigString("every_day_in_red", "");
                                        String currentDay = TimeUtils.formatYMDDate(System.currentTimeMillis());
                                        // Compares year, month and day part by part after
                                        // splitting on dashes, e.g. a stored date from yesterday
                                        // differs in the day part, so the dialog shows again and
                                        // today's date is stored; this needs both strings to have
                                        // at least three dash-separated parts.
                                        if (!(day.split("-")[0].equals(currentDay.split("-")[0]) && day.split("-")[1].equals(currentDay.split("-")[1]) && day.split("-")[2].equals(currentDay.split("-")[2]))){
                                            userConfigShareprefence.setConfigString("every_day_in_red", TimeUtils.formatYMDDate(System.currentTimeMillis()));
                                            mRedTimeDialog.showDialog(mMyRedPacketInfo.getInviteTimeRedInfo(), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mRedTimeDialog.dismiss();
                                                    mInviteShareDialog.showDialog(friend_share_content, friend_share_image, friend_share_link, friend_share_title, mMyRedPacketInfo.getInviteTimeRedInfo());
                                                }
                                            });
                                        }

                                    }

                                }
                            }
                        }
                        break;
                    case 1528://红包列表
                        // Refill the list in place so the adapter, which holds the same list, sees
                        // the new entries on notifyDataSetChanged.
                        mInviteRedPackets.clear();
                        mInviteRedPackets.removeAll(mInviteRedPackets);
                        mInviteRedPackets.addAll((List<InviteRedPacket>) msg.obj);
                        // arg1 carries the points needed per open and arg2 the total slot count of
                        // the grid.
                        needScore = msg.arg1;

                        // Pad the list with empty packets so the grid always shows arg2 slots,
                        // e.g. 3 packets with arg2 = 8 add 5 empty entries.
                        if (msg.arg2 > mInviteRedPackets.size()) {//红包没邀请满
                            int missing = msg.arg2 - mInviteRedPackets.size();
                            for (int i = 0; i < missing; i++) {
                                InviteRedPacket mInviteRedPacket = new InviteRedPacket();
                                mInviteRedPackets.add(mInviteRedPacket);
                            }

                        }

                        if (isFirst) {
                            isFirst = false;
                            // The hint animation is started only when the invite quota is not yet
                            // full; isOverNum defaults to false when the reply did not carry it.
                            mMyRedAdapter.setStartAnim(!msg.getData().getBoolean("isOverNum", false));
                        }
                        mMyRedAdapter.notifyDataSetChanged();


                        break;
                    case 1529://开红包
                        final OpenRedInfo openRedInfo = (OpenRedInfo) msg.obj;
                        // arg1 is the grid position that was passed to openRedData. The server id
                        // replaces the local one because the later getRedData and handleInvite
                        // calls read it from mInviteRedPacket.
                        mInviteRedPackets.get(msg.arg1).setId((int) openRedInfo.getId());
                        mInviteRedPacket.setId((int) openRedInfo.getId());

                        // Crit packets (isCrit 1) get a dialog with claim and share buttons; all
                        // others use the normal dialog, shown only if not already visible.
                        if (openRedInfo.getIsCrit() == 1) {//暴击
                            mCritRedDialog.showDialog(openRedInfo.getAmount(), openRedInfo.getDesc(),mInviteRedPacket, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Claims with type 1 using the id just stored by this reply,
                                    // so the claim refers to the server's packet id.
                                    getRedData(1, mInviteRedPacket.getUid(), mInviteRedPacket.getId(), openRedInfo.getAmount());
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mShareDialog.showDialog(crit_share_content, crit_share_image, crit_share_link, crit_share_title, openRedInfo.getShareDesc(),true);
                                }
                            });

                        } else {
                            // Skipping when visible stops a second open reply from stacking a
                            // duplicate dialog.
                            if (!mOpenRedDialog.isShowing()) {
                                mOpenRedDialog.showDialog(openRedInfo.getAmount(), openRedInfo.getRewardType(), openRedInfo.getDesc(), mInviteRedPacket, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getRedData(openRedInfo.getRewardType(), mInviteRedPacket.getUid(), mInviteRedPacket.getId(), openRedInfo.getAmount());//点击按钮
                                    }
                                });
                            }

                        }

                        break;
                    case 1530://领取红包
                        // arg1 of 0 marks the invite-money claim: only the split-packet dialog
                        // closes and no data is reloaded here; the last coin animation reloads the
                        // balance instead.
                        if (msg.arg1 == 0) {
                            if (mRedPackageDialog!=null && mRedPackageDialog.isShowing()) {
                                mRedPackageDialog.dismiss();
                            }
                        } else {
                            // Only paid packets (freeFlag 0) cost points, so the toast shows the
                            // deduction of needScore just for them.
                            if (mInviteRedPacket!=null && mInviteRedPacket.getFreeFlag()==0){
                                DollApplication.getInstance().showToast("-"+needScore+"积分");
                            }
                            // Reload quietly (isShow false) so the refreshed balance does not
                            // reopen the invite dialogs.
                            getMyRedPacket(true, false);
                            getRedPacketList();
                        }
                        // The coin flight runs for every successful claim type; arg1 selects the
                        // image and whether the last flight reloads the balance.
                        startRedAnim(msg.arg1);
                        if (mOpenRedDialog!=null && mOpenRedDialog.isShowing()) {
                            mOpenRedDialog.cancel();
                        }
                        if (mCritRedDialog!=null && mCritRedDialog.isShowing()) {
                            mCritRedDialog.cancel();
                        }

                        break;
                    case 1537://获取邀请的情况
                        mInviteSituationInfo = (InviteSituationInfo) msg.obj;
                        // Branch order: quota full shows the share dialog directly; otherwise a
                        // countdown or invite-money dialog depending on isBefore; with no time
                        // info nothing is shown.
                        if (mInviteSituationInfo.isOverNum() && mInviteSituationInfo.getInviteTimeRedInfo() != null) {
                            mInviteShareDialog.showDialog(friend_share_content, friend_share_image, friend_share_link, friend_share_title, mInviteSituationInfo.getInviteTimeRedInfo());
                        } else if (mInviteSituationInfo.isBefore() && mInviteSituationInfo.getInviteTimeRedInfo() != null) {
                            mRedTimeDialog.showTimeDialog(mInviteSituationInfo.getInviteTimeRedInfo(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mRedTimeDialog.dismiss();
                                    mInviteShareDialog.showDialog(friend_share_content, friend_share_image, friend_share_link, friend_share_title, mInviteSituationInfo.getInviteTimeRedInfo());
                                }
                            });
                        } else if (!mInviteSituationInfo.isBefore() && mInviteSituationInfo.getInviteTimeRedInfo() != null) {
                            mRedTimeDialog.showDialog(mInviteSituationInfo.getInviteTimeRedInfo(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mRedTimeDialog.dismiss();
                                    mInviteShareDialog.showDialog(friend_share_content, friend_share_image, friend_share_link, friend_share_title, mInviteSituationInfo.getInviteTimeRedInfo());
                                }
                            });
                        }

                        break;
                    case 1538://分享后更新暴击红包
                        final OpenRedInfo inviteRedInfo = (OpenRedInfo) msg.obj;
                        // Replaces the amount in the open crit dialog and rebinds its claim button
                        // so the new amount is what gets claimed.
                        mCritRedDialog.update(inviteRedInfo.getAmount(), inviteRedInfo.getDesc(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getRedData(1, mInviteRedPacket.getUid(), mInviteRedPacket.getId(), inviteRedInfo.getAmount());
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * 开启红包动画
     */
    public void startRedAnim(final int type) {
        // A worker thread paces five coin images 150 ms apart; every view change is sent back to
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 5; i++) {//生成5个对象
                    final ImageView imageView = new ImageView(MyRedActivity.this);
                    final int position = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Types 0 and 1 use the red-packet image and 2 the money image; other
                            // types leave the view without a background.
                            if (type == 1 || type == 0) {
                                imageView.setBackgroundResource(R.drawable.redpackergif);
                            } else if (type == 2) {
                                imageView.setBackgroundResource(R.drawable.icon_money2);
                            }
                            bodyRl.addView(imageView);
                            // nextFloat gives [0,1), so scale falls in [0.85, 1.15); nextInt(60) -
                            // 30 gives a tilt from -30 to 29 degrees.
                            float scale = mRandom.nextFloat() * 3 / 10 + 0.85f;//比例
                            int rotaScale = mRandom.nextInt(60) - 30;//角度
                            imageView.setScaleY(scale);
                            imageView.setScaleX(scale);
                            imageView.setRotation(rotaScale);
                            // Kept invisible until the first animation frame moves it, so it never
                            // flashes at its layout position.
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    });
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posting to the view defers this until it has been laid out, so
                            // getMeasuredWidth returns the real size for centering.
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    //获取开始结束坐标
                                    startX = (screenWidth - imageView.getMeasuredWidth()) / 2;
                                    // The flight starts horizontally centred and 44 dp above the
                                    // vertical middle of the screen.
                                    startY = screenHeight / 2 - DisplayUtils.dip2px(DollApplication.getInstance(), 44);
                                    int[] positon = new int[2];
                                    money.getLocationOnScreen(positon);
                                    // Ends centred over the balance text, e.g. money at x 300 and
                                    // 300 px wide with a 100 px image gives endX = 100 + 300 =
                                    // 400; the status bar height is subtracted from the screen y.
                                    endX = (money.getMeasuredWidth() - imageView.getMeasuredWidth()) / 2 + positon[0];
                                    endY = positon[1] - DisplayUtils.getStatusBarHeight();

                                    //执行动画
                                    ValueAnimator valueAnimator = ValueAnimator.ofObject(
                                            new BezierEvaluator(getPointF1(startX, positon[0], startY, endY), getPointF2(startX, positon[0], startY, endY)),//计算方式
                                            new PointF(startX, startY),//开始点
                                            new PointF(endX, endY));//结束点
                                    valueAnimator.setInterpolator(new LinearInterpolator());
                                    valueAnimator.setTarget(imageView);
                                    valueAnimator.addUpdateListener(new BezierListenr(imageView));
                                    valueAnimator.addListener(new AnimEndListener(imageView, position, type));
                                    // 600 ms linear flights started 150 ms apart overlap, so the
                                    // five coins trail one another.
                                    valueAnimator.setDuration(600);
                                    valueAnimator.start();
                                }
                            });
                        }
                    });

                    // The sleep runs on the worker thread and only spaces the posts; the UI thread
                    // is not blocked.
                    try {
                        Thread.sleep(150);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * Moves the view to each point produced by the Bezier evaluator and makes it visible on the
     * first frame.
     */
    private class BezierListenr implements ValueAnimator.AnimatorUpdateListener {

        private View target;

        public BezierListenr(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            target.setVisibility(View.VISIBLE);
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
        }
    }

    /**
     * First control point, pulled away from the balance side: e.g. startx 500, moneyX 300, startY
     * 1000, endY 200 gives x = 500 + 100 = 600 and y = 200 + 800*3/4 = 800.
     */
    private PointF getPointF1(int startx, int moneyX, int startY, int endY) {
        PointF mPointF = new PointF();
        mPointF.x = startx + (startx - moneyX) / 2;
        mPointF.y = endY + (startY - endY) * 3 / 4;
        return mPointF;
    }

    /**
     * Second control point, three quarters of the way up: with the same numbers x = (500 - 300)/2
     * = 100 and y = 200 + 800/4 = 400; integer division rounds toward zero.
     */
    private PointF getPointF2(int startx, int moneyX, int startY, int endY) {
        PointF mPointF = new PointF();
        mPointF.x = (startx - moneyX) / 2;
        mPointF.y = endY + (startY - endY) / 4;
        return mPointF;
    }

    /**
     * Removes each coin view when its flight ends so repeated claims do not pile up views in
     * bodyRl.
     */
    private class AnimEndListener extends AnimatorListenerAdapter {
        private View target;
        private int position;
        private int type;

        public AnimEndListener(View target, int position, int type) {
            this.target = target;
            this.position = position;
            this.type = type;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            bodyRl.removeView(target);

            // Only the fifth coin (index 4) of a type-0 flight reloads the balance, quietly and
            // without dialogs, after the invite-money claim.
            if (position == 4 && type == 0) {
                getMyRedPacket(false, false);
            }
        }
    }

    /**
     * Animation state shared by the coin flights; each flight overwrites the start and end
     * coordinates before building its animator, and all of it runs on the UI thread.
     */
    private Random mRandom = new Random();
    private int startX, startY, endX, endY;
    private boolean isShow;

    /**
     * 邀请得钱
     */
    public void showInviteRedDialog(final RedPacketResList r) {
        // The dialog's confirm claims with type 0 and id 0, using the invitee uid and amount from
        // the pending packet.
        mRedPackageDialog.showDialogFromMyRed(r.getRedPackageInfo(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRedData(0, r.getTid(), 0, r.getRedPackageInfo().getAmount());
            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            case R.id.tipImg://红包攻略
            case R.id.title_right_tv://红包攻略
                // The guide icon and the title's right text open the same guide page in the in-app
                // web view.
                intent = new Intent(MyRedActivity.this, GeneralWebViewActivity.class);
                intent.putExtra("name", "红包攻略");
                intent.putExtra("url", AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHtmlUrl() + IHttpUrl.HTML_URL + "app/redpackGuides/redpackGuides.html");
                startActivity(intent);
                break;
            case R.id.btn_suspendWithdrawals://提现按钮
            // The inline and floating withdraw buttons both open the withdraw screen.
            case R.id.btn_withdrawals://提现按钮
                startActivity(new Intent(MyRedActivity.this, WithdrawCashMainActivity.class));
                break;
            case R.id.record_ll://提现记录
                startActivity(new Intent(MyRedActivity.this, WithdrawRecordActivity.class));
                break;
        }
    }

    @Override
    public void onReceive(Intent paramIntent) {
        String strAction = paramIntent.getAction();
        // A red-share broadcast updates the last tapped packet; it is ignored if nothing was
        // tapped yet.
        if (strAction.equals(BroadcastActionConfig.ACTION_RED_SHARE)) {
            if (mInviteRedPacket!=null) {
                handleInvite(mInviteRedPacket.getId());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors during cleanup are swallowed so onDestroy always completes.
        try {
            if (baseReceiver != null) {
                this.unregisterReceiver(baseReceiver);
            }
            // Stops every countdown timer the adapter started so none keeps ticking after the
            // screen is gone.
            if (mMyRedAdapter!=null && mMyRedAdapter.getMapCountDown().size()>0) {
                for (int i : mMyRedAdapter.getMapCountDown().keySet()) {
                    mMyRedAdapter.getMapCountDown().get(i).cancel();
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void handleErrorInfo(String errMsg, String errname, int errCode, int requestCode, int arg1, int arg2) {
        // Errors use the fixed code 100000 as what, with the error code in arg1 and the failed
        // request number in arg2, so the handler can single out claim errors.
        Message mMessage = new Message();
        mMessage.what = 100000;
        mMessage.obj = errMsg;
        mMessage.arg1=errCode;
        mMessage.arg2=requestCode;
        handler.sendMessage(mMessage);
    }

    @Override
    public void handleResult(Object result, Object result1, Object result2, Object result3, int actionId, int arg1, int arg2, int arg3) {
        Message msg = new Message();
        msg.what = actionId;
        msg.obj = result;
        // Only the list reply carries the invite-quota flag in result1; it travels in the message
        // bundle because arg1 and arg2 are already used.
        if (result1 != null && actionId == 1528) {//是否邀请满了的判断
            msg.getData().putBoolean("isOverNum", (boolean) result1);
        }
        msg.arg1=arg1;
        msg.arg2=arg2;
        handler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the amount the 1527 branch stored under redPacketAmt, so the balance is filled
        // again on return from withdraw screens before a new reply.
        double redPacketAmt = UserinfoShareprefence.getUserInfoDouble(DollApplication.getInstance(), "redPacketAmt");
        money.setText("" + redPacketAmt);
        suspendMoney.setText("" + redPacketAmt);

    }
}
