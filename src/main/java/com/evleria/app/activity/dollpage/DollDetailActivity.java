/*
 * Shows one caught doll in detail and lets the user exchange it for coins, recycle it, request
 * shipping or claim it, or share a poster of the catch. Each server call builds a request tagged
 * with a numeric id. The HttpMsg callbacks turn the reply into a Handler message, and the handler
 * switches on that id to update the views. Reply 1508 fills mDollInfo and rebuilds the whole page;
 * most success replies fetch the detail again so the page shows the new status. The share buttons
 * render the off-screen poster view to a bitmap file and hand its path to CommShareActivity.
 */
package com.evleria.app.activity.dollpage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evleria.app.R;
import com.evleria.app.activity.CommShareActivity;
import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.activity.me.recharge.RechargeActivity;
import com.evleria.app.activity.unlogin.CheckPhoneActivity;
import com.evleria.app.adapter.DollMallAdapter;
import com.evleria.app.adapter.DollProAdapter;
import com.evleria.app.adapter.ExpressAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollInfo;
import com.evleria.app.bean.DollOtherInfo;
import com.evleria.app.bean.DollSucceRes;
import com.evleria.app.bean.ExpressInfo;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.share.LoadShareInfoUtil;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.PictureUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.WallpaperUtil;
import com.evleria.app.widget.MyListview;
import com.evleria.app.widget.RoundedCornersTransformation;
import com.evleria.app.widget.dialog.CommDialog;
import com.evleria.app.widget.dialog.ShippedExplainDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Acts as both the network callback target (HttpMsg) and the single click listener for the page
 * buttons. The callbacks never touch views directly. They post to the handler created in
 * initHandler, which runs on the thread that created it, here the one running onCreate.
 */
public class DollDetailActivity extends BaseActivity implements HttpMsg,
        View.OnClickListener {

    /**
     * Shared slot reused by the handler cases and the dialog listeners for whichever Intent is
     * being launched or broadcast. It is reassigned before each use, so no value carries over
     * between cases.
     */
    private Intent intent;

    private LinearLayout sendLL;
    private MyListview listview;
    private MyListview proListview;
    private ExpressAdapter mExpressAdapter;
    private TextView shareWx, sharePyq, shareWeiBo, shareQQ, shareQzone;
    /**
     * Backing list owned by mDollProAdapter. It is cleared and refilled in place on each detail
     * reply, so the adapter keeps the same list reference and only needs notifyDataSetChanged.
     */
    private List<String> proList = new ArrayList<>();
    /**
     * Backing list for the logistics adapter, replaced wholesale on each 1524 reply.
     */
    private List<ExpressInfo> mExpressInfos = new ArrayList<>();

    private DollMallAdapter mDollMallAdapter;
    private DollProAdapter mDollProAdapter;
    private GridView mallGrid;

    /**
     * Latest detail reply; null until the first 1508 message arrives, and read by the click
     * handlers and onActivityResult.
     */
    private DollInfo mDollInfo;
    /**
     * Extra payload of the 1508 reply, stored in handleResult before the message is posted. It
     * supplies the shop link, the share code and the shipping notice.
     */
    private DollOtherInfo mDollOtherInfo;
    /**
     * Poster data from the 1508 reply; while it is null, initShareView builds nothing and share
     * refuses with a toast.
     */
    private DollSucceRes mDollSucceRes;

    /**
     * Defaults for the share target with flag 5 only; the LoadShareInfoUtil callback may overwrite
     * all four.
     */
    private String share_content = "线上街机，远程操控， 一款让人感兴趣的在线抓娃娃APP";
    private String share_image = "http://share-host.example/picture/icon-256.png";
    private String share_link = "https://share-host.example/app/download/download.html";
    private String share_title = "线上街机App";

    /**
     * Six background images for the poster, one picked at random each time initShareView runs.
     */
    private int[] catch_toasts = {
            R.drawable.bg_toast_catch1,
            R.drawable.bg_toast_catch2,
            R.drawable.bg_toast_catch3,
            R.drawable.bg_toast_catch4,
            R.drawable.bg_toast_catch5,
            R.drawable.bg_toast_catch6,
    };

    private LinearLayout exchangeSuccessLL;
    private LinearLayout exchangeLL;
    private LinearLayout click_exchange_ll;
    private LinearLayout recoveryLL;
    private ImageView dollImg;
    private TextView dollName;
    private TextView dollNum;
    private TextView exchange;
    private TextView time;
    private Button btn_exchange;
    private TextView explain;
    private Button btn_apply;
    private TextView exchangeRecord;
    private Button btn_recovery;
    private TextView exchangeTitleTv;

    private LinearLayout mall_ll;

    private TextView exchange_tv;
    private TextView apply_small_title;
    private TextView recovery_tv;

    private CommDialog mCommDialog;
    private ShippedExplainDialog mShippedExplainDialog;

    /**
     * Poster size in pixels, computed in initShareView and reused by createImage for the layout
     * bounds.
     */
    private int width;
    private int height;

    /**
     * Off-screen poster view that is never attached to the window; createImage lays it out by hand
     * and draws it into a bitmap.
     */
    private View shareView;
    private WallpaperUtil wallpaperUtil;

    private Random random;
    private int randomIndex;

    /**
     * Id of the doll record, read from the "id" extra (0 when absent) and sent with the detail,
     * exchange and recycle requests.
     */
    private long id;
    /**
     * Path of the last saved poster bitmap. Blank means the poster must be drawn again before
     * sharing; each finished async image load resets it to blank.
     */
    private String filePath = "";

    private TextView detail_tips;

    /**
     * The handler must exist before initWidget, because initWidget issues the detail request whose
     * reply is posted to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doll_detail_layout);

        wallpaperUtil = new WallpaperUtil(3);

        initHandler();
        findWidget();
        initWidget();

        // Runs after the detail request has been issued, just before onCreate returns.
        PictureUtils.deleteTempFiles();
    }

    /**
     * Binds every view field; the QQ group tip comes from the app configuration in shared
     * preferences, not from the detail reply.
     */
    @Override
    public void findWidget() {
        super.findWidget();

        findTitleView();

        dollImg = (ImageView) findViewById(R.id.dollImg);
        dollName = (TextView) findViewById(R.id.dollName);
        dollNum = (TextView) findViewById(R.id.dollNum);
        exchange = (TextView) findViewById(R.id.exchange);
        time = (TextView) findViewById(R.id.time);
        exchangeLL = (LinearLayout) findViewById(R.id.exchangeLL);
        btn_exchange = (Button) findViewById(R.id.btn_exchange);
        explain = (TextView) findViewById(R.id.explain);
        btn_apply = (Button) findViewById(R.id.btn_apply);
        exchangeSuccessLL = (LinearLayout) findViewById(R.id.exchangeSuccessLL);
        exchangeRecord = (TextView) findViewById(R.id.exchangeRecord);
        sendLL = (LinearLayout) findViewById(R.id.sendLL);
        proListview = (MyListview) findViewById(R.id.proListview);
        listview = (MyListview) findViewById(R.id.listview);
        shareWx = (TextView) findViewById(R.id.shareWx);
        sharePyq = (TextView) findViewById(R.id.sharePyq);
        shareWeiBo = (TextView) findViewById(R.id.shareWeiBo);
        shareQQ = (TextView) findViewById(R.id.shareQQ);
        shareQzone = (TextView) findViewById(R.id.shareQzone);
        click_exchange_ll = (LinearLayout) findViewById(R.id.click_exchange_ll);
        recoveryLL = (LinearLayout) findViewById(R.id.recoveryLL);
        btn_recovery = (Button) findViewById(R.id.btn_recovery);
        exchangeTitleTv = (TextView) findViewById(R.id.exchangeTitleTv);
        exchange_tv = (TextView) findViewById(R.id.exchange_tv);
        apply_small_title = (TextView) findViewById(R.id.apply_small_title);
        recovery_tv = (TextView) findViewById(R.id.recovery_tv);
        mall_ll = (LinearLayout) findViewById(R.id.mall_ll);
        mallGrid = (GridView) findViewById(R.id.mallGrid);

        detail_tips = (TextView) findViewById(R.id.detail_tips);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        detail_tips.setText("官方互动QQ群：" + appCnf.getQqGroup());
    }

    /**
     * Sets up listeners and adapters, then starts loading the doll detail as its last step.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        // Read here, before getDollDetail, which sends this id as a request parameter.
        id = getIntent().getLongExtra("id", 0l);

        title_text_tv.setText("娃娃详情");

        left_img.setOnClickListener(this);
        btn_exchange.setOnClickListener(this);
        btn_apply.setOnClickListener(this);
        shareWx.setOnClickListener(this);
        sharePyq.setOnClickListener(this);
        shareWeiBo.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareQzone.setOnClickListener(this);

        // The list and grid views are made non-focusable.
        listview.setFocusable(false);
        proListview.setFocusable(false);
        mallGrid.setFocusable(false);

        btn_recovery.setOnClickListener(this);

        mDollProAdapter = new DollProAdapter(this, proList);
        proListview.setAdapter(mDollProAdapter);

        // Any tile opens the same shop page from mDollOtherInfo, whatever the position; nothing
        // happens before that info has arrived.
        mallGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDollOtherInfo != null) {
                    Intent intent = new Intent(DollDetailActivity.this, GeneralWebViewActivity.class);
                    intent.putExtra("url", mDollOtherInfo.getShopUrl());
                    intent.putExtra("name", mDollOtherInfo.getShopTitle());
                    startActivity(intent);
                }
            }
        });

        // Its reply, tagged 1508, fills the page through the handler.
        getDollDetail();
    }

    /**
     * 娃娃详情
     */
    private void getDollDetail() {
        // Fetches the doll detail. The reply comes back through handleResult with request_id 1508,
        // where the extra objects are stored before the handler rebuilds the page.
        setLoading(R.string.loading_data, null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(), DollDetailActivity.this, appCnf.getHttpApi() + IHttpUrl.DOLL_DETAIL_URL, 1508);
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0l));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        params.put("id", id);

        // uid and loginKey fall back to 0 and "" when the user has nothing stored; the server
        // decides what to do with those.
        request.requestActions(params, 0, null);
    }

    /**
     * 兑换
     */
    private void dollExchange() {
        setLoading(R.string.operationing, null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(), DollDetailActivity.this, appCnf.getHttpApi() + IHttpUrl.DOLL_EXCHANGE_URL, 1509);

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0l));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        params.put("id", id);

        request.requestActions(params, 0, null);
    }

    /**
     * 申请发货验证
     */
    public void getShippedVertify() {
        setLoading(R.string.operationing, null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        AccountRequest request = new AccountRequest(DollApplication.getInstance(), DollDetailActivity.this, appCnf.getHttpApi() + IHttpUrl.SHIPPED_PHONE_BIND_URL, 1513);

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0l));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));

        request.requestActions(params, 0, null);
    }


    /**
     * 查物流
     */
    private void getLogistics(long udollId) {
        setLoading(R.string.loading_data, null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(), DollDetailActivity.this, appCnf.getHttpApi() + IHttpUrl.GET_LOGISTICS_URL, 1524);

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0l));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        params.put("udollId", udollId);

        request.requestActions(params, 0, null);
    }

    /**
     * 回收娃娃
     */
    private void dollRecyle() {
        setLoading(R.string.operationing, null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(), DollDetailActivity.this, appCnf.getHttpApi() + IHttpUrl.PACK_RECYLE_URL, 1525);

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0l));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        params.put("id", id);
        // Dereferences mDollInfo, so this must run after at least one 1508 reply has arrived.
        params.put("dollId", mDollInfo.getDollId());

        request.requestActions(params, 0, null);
    }

    @Override
    public void initHandler() {
        // Central dispatcher: msg.what is the request id for successes, or 100000 for errors from
        // handleErrorInfo.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // Drops replies that arrive after the activity has started finishing, so no views
                // or dialogs are touched then.
                if (isFinishing()) {
                    return;
                }
                // Every reply, success or error, ends the loading state started by the request
                // methods.
                setUnloading();
                AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
                switch (msg.what) {
                    // Full page rebuild. It runs on the first load and again after each exchange
                    // or recycle, because those cases call getDollDetail.
                    case 1508:
                        // Called before mDollInfo is assigned; it depends only on mDollSucceRes,
                        // which handleResult stored before posting this message.
                        initShareView();
                        mDollInfo = (DollInfo) msg.obj;

                        // The callback overwrites the four share fields used for share flag 5. The
                        // fetch needs mDollOtherInfo for its share code, so without it the
                        // defaults stay.
                        LoadShareInfoUtil loadShareInfoUtil = new LoadShareInfoUtil(new LoadShareInfoUtil.ShareInfoInterface() {
                        @Override
                        public void shareInfo(int code, String msg, String shareTitle, String shareContent, String shareLink, String shareImage) {
                            share_title = shareTitle;
                            share_content = shareContent;
                            share_link = shareLink;
                            share_image = shareImage;
                        }
                        });
                        if(mDollOtherInfo!=null) {
                            loadShareInfoUtil.getData(UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0l), mDollOtherInfo.getShareCode());
                        }
                        // Image is center-cropped, then rounded on all corners with a 12dp radius
                        // converted to pixels.
                        Glide.with(DollApplication.getInstance()).load(mDollInfo.getDollImg()).bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(), 12), 0, RoundedCornersTransformation.CornerType.ALL)).into(dollImg);
                        // Empties the progress lines before the status branches below append the
                        // new ones.
                        proList.clear();
                        proList.removeAll(proList);


                        // goodsType 0 is the shipping flow with its shipping wording; any other
                        // value uses the claim flow, whose lines depend on specType.
                        if(mDollInfo.getGoodsType()==0) {
                            // eflag 0 means the exchange can be done now; other values mean the
                            // exchange needs the 24-hour wait or a recharge, matching the dialog
                            // chosen in onClick.
                            if(mDollInfo.getEflag()==0){
                                exchange_tv.setText("兑换后娃娃将不能再申请发货。");
                            }else{
                                exchange_tv.setText("抓中24小时后可兑换游戏币，充值用户可享受特权马上兑换。（兑换后不再发货）");
                            }
                            apply_small_title.setText("申请发货");
                            btn_apply.setText("申请发货");
                            explain.setText("申请发货前请先阅读");
                            SpannableString spannableString = new SpannableString("发货前须知。");
                            // The span runs from 0 to length minus 1. For the six-character text
                            // this covers the first five, so the final full stop is not clickable.
                            spannableString.setSpan(new NoLineClickSpan(spannableString.toString()), 0, spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            explain.append(spannableString);
                            explain.setMovementMethod(LinkMovementMethod.getInstance());
                            recovery_tv.setText("回收后可得游戏币，游戏币可兑换其他物品，回收后不能再申请发货。");
                            mall_ll.setVisibility(View.VISIBLE);
                            // The adapter is created once, with the exchange-doll list from the
                            // first reply. Later replies only update its DollOtherInfo and refresh
                            // it; the list itself is not replaced.
                            if(mDollMallAdapter==null) {
                                mDollMallAdapter = new DollMallAdapter(DollDetailActivity.this, screenWidth, mDollInfo.getEDollInfos());
                                mallGrid.setAdapter(mDollMallAdapter);
                            }

                            mDollMallAdapter.setDollOtherInfo(mDollOtherInfo);
                            mDollMallAdapter.notifyDataSetChanged();

                            // Status 0: still actionable. The exchange panel is shown and the
                            // dollType sub-case decides which action block appears.
                            if (mDollInfo.getStatus() == 0) {//待处理
                                exchange.setVisibility(View.VISIBLE);
                                // dollType 1: the exchange block is hidden and recovery shown,
                                // with the recycle value in getJewel and the day counter as
                                // curDay/totalDay, e.g. "5天/7天".
                                if (mDollInfo.getDollType() == 1) {//可回收
                                    exchange.setText("可回收：" + mDollInfo.getJewel() + "游戏币(" + mDollInfo.getCurDay() + "天/" + mDollInfo.getTotalDay() + "天)");
                                    click_exchange_ll.setVisibility(View.GONE);
                                    recoveryLL.setVisibility(View.VISIBLE);
                                } else if (mDollInfo.getDollType() == 2) {//已寄存，不可兑换
                                    exchange.setText("已寄存：" + mDollInfo.getCurDay() + "天/" + mDollInfo.getTotalDay() + "天");
                                    click_exchange_ll.setVisibility(View.GONE);
                                    recoveryLL.setVisibility(View.GONE);
                                } else {
                                    exchange.setText("可兑换：" + mDollInfo.getCoin() + "币(" + mDollInfo.getCurDay() + "天/" + mDollInfo.getTotalDay() + "天)");
                                }
                                exchangeLL.setVisibility(View.VISIBLE);
                                exchangeSuccessLL.setVisibility(View.GONE);
                                sendLL.setVisibility(View.GONE);
                            } else if (mDollInfo.getStatus() == 1) {//发货准备中
                                proList.add("状态：发货准备中");
                                proList.add("快递：待更新");
                                proList.add("运单编号：待更新");
                                proList.add("官方互动QQ群：" + appCnf.getQqGroup());
                                mDollProAdapter.notifyDataSetChanged();

                                exchangeLL.setVisibility(View.GONE);
                                exchangeSuccessLL.setVisibility(View.GONE);
                                sendLL.setVisibility(View.VISIBLE);
                                exchange.setVisibility(View.GONE);
                            } else if (mDollInfo.getStatus() == 2) {//已经发货
                                proList.add("状态：已发货");
                                proList.add("快递：" + mDollInfo.getExpressName());
                                proList.add("运单编号：" + mDollInfo.getTrackingNum());
                                proList.add("官方互动QQ群：" + appCnf.getQqGroup());
                                mDollProAdapter.notifyDataSetChanged();
                                // Passes the detail's own getId as udollId, not the id extra.
                                getLogistics(mDollInfo.getId());
                                exchangeLL.setVisibility(View.GONE);
                                exchangeSuccessLL.setVisibility(View.GONE);
                                sendLL.setVisibility(View.VISIBLE);
                                exchange.setVisibility(View.GONE);
                                // Only this status also hides the shop grid in the shipping flow.
                                mall_ll.setVisibility(View.GONE);
                            } else if (mDollInfo.getStatus() == 3) {//已经兑换
                                exchangeTitleTv.setText("兑换游戏币");
                                exchange.setText("已兑换：" + mDollInfo.getEcoin() + "币");
                                exchangeRecord.setText("已于" + mDollInfo.getExchangeTime() + "兑换了" + mDollInfo.getEcoin() + "游戏币。");

                                exchangeLL.setVisibility(View.GONE);
                                exchangeSuccessLL.setVisibility(View.VISIBLE);
                                sendLL.setVisibility(View.GONE);
                            } else if (mDollInfo.getStatus() == 4) {//已经拒绝
                                proList.add("状态：已拒绝");
                                proList.add("拒绝理由：" + mDollInfo.getRejectReason());
                                proList.add("快递：/");
                                proList.add("运单编号：/");
                                proList.add("官方互动QQ群：" + appCnf.getQqGroup());
                                mDollProAdapter.notifyDataSetChanged();

                                exchangeLL.setVisibility(View.GONE);
                                exchangeSuccessLL.setVisibility(View.GONE);
                                sendLL.setVisibility(View.VISIBLE);
                                exchange.setVisibility(View.GONE);
                            } else if (mDollInfo.getStatus() == 5) {//已经回收
                                exchangeTitleTv.setText("回收");
                                exchange.setText("已回收：" + mDollInfo.getRjewel() + "游戏币");
                                exchangeRecord.setText("已于" + mDollInfo.getRecycleTime() + "回收并获得" + mDollInfo.getRjewel() + "游戏币。");

                                exchangeLL.setVisibility(View.GONE);
                                exchangeSuccessLL.setVisibility(View.VISIBLE);
                                sendLL.setVisibility(View.GONE);
                            }
                        }else{
                            // The same eflag rule as the shipping flow, with claim wording.
                            if(mDollInfo.getEflag()==0){
                                exchange_tv.setText("兑换后娃娃将不能再领取" + mDollInfo.getDollName());
                            }else{
                                exchange_tv.setText("抓中24小时后可兑换游戏币，充值用户可享受特权马上兑换。（兑换后不能再领取）");
                            }

                            apply_small_title.setText("领取");
                            btn_apply.setText("领取");
                            explain.setText("提交申请后客服24小时内审核，审核通过后即可领取" + mDollInfo.getDollName());
                            recovery_tv.setText("回收后可得游戏币，游戏币可兑换其他物品，回收后不能再领取" + mDollInfo.getDollName());
                            mall_ll.setVisibility(View.VISIBLE);
                            // Same one-time adapter creation as the shipping flow.
                            if(mDollMallAdapter==null) {
                                mDollMallAdapter = new DollMallAdapter(DollDetailActivity.this, screenWidth, mDollInfo.getEDollInfos());
                                mallGrid.setAdapter(mDollMallAdapter);
                            }

                            mDollMallAdapter.setDollOtherInfo(mDollOtherInfo);
                            mDollMallAdapter.notifyDataSetChanged();
                            // Status 0 in the claim flow follows the shipping flow, except the
                            // explanation is replaced for specType 2 and 3.
                            if (mDollInfo.getStatus() == 0) {//待处理
                                exchange.setVisibility(View.VISIBLE);
                                if (mDollInfo.getDollType() == 1) {//可回收
                                    exchange.setText("可回收：" + mDollInfo.getJewel() + "游戏币(" + mDollInfo.getCurDay() + "天/" + mDollInfo.getTotalDay() + "天)");
                                    click_exchange_ll.setVisibility(View.GONE);
                                    recoveryLL.setVisibility(View.VISIBLE);
                                } else if (mDollInfo.getDollType() == 2) {//已寄存，不可兑换
                                    exchange.setText("已寄存：" + mDollInfo.getCurDay() + "天/" + mDollInfo.getTotalDay() + "天");
                                    click_exchange_ll.setVisibility(View.GONE);
                                    recoveryLL.setVisibility(View.GONE);
                                } else {
                                    exchange.setText("可兑换：" + mDollInfo.getCoin() + "币(" + mDollInfo.getCurDay() + "天/" + mDollInfo.getTotalDay() + "天)");
                                }

                                // specType 2 and 3 are the phone-number kinds: the explanation
                                // mentions entering a phone number and a 48-hour review.
                                if(mDollInfo.getSpecType()==2||mDollInfo.getSpecType()==3){
                                    explain.setText("填写手机号后客服48小时内审核，审核通过后即可领取"+mDollInfo.getDollName());
                                }

                                exchangeLL.setVisibility(View.VISIBLE);
                                exchangeSuccessLL.setVisibility(View.GONE);
                                sendLL.setVisibility(View.GONE);
                            } else if (mDollInfo.getStatus() == 1) {//发货准备中
                                proList.add("状态：发货准备中");
                                // The adapter is notified inside each specType branch only.
                                if(mDollInfo.getSpecType()==2||mDollInfo.getSpecType()==3){
                                    proList.add("手机号：" + mDollInfo.getPhone());
                                    proList.add("温馨提示："+mDollInfo.getNotice());
                                    mDollProAdapter.notifyDataSetChanged();
                                }else if(mDollInfo.getSpecType()==4){
                                    proList.add("卡号：/");
                                    proList.add("卡密：/");
                                    proList.add("其它：" + mDollInfo.getOtherInfo());
                                    proList.add("温馨提示：" + mDollInfo.getNotice());
                                    mDollProAdapter.notifyDataSetChanged();
                                }else if(mDollInfo.getSpecType()==5){
                                    proList.add("其它：" + mDollInfo.getOtherInfo());
                                    proList.add("温馨提示："+mDollInfo.getNotice());
                                    mDollProAdapter.notifyDataSetChanged();
                                }

                                exchangeLL.setVisibility(View.GONE);
                                exchangeSuccessLL.setVisibility(View.GONE);
                                sendLL.setVisibility(View.VISIBLE);
                                exchange.setVisibility(View.GONE);
                            } else if (mDollInfo.getStatus() == 2) {//已经发货
                                proList.add("状态：已发货");

                                if(mDollInfo.getSpecType()==2||mDollInfo.getSpecType()==3){
                                    proList.add("手机号：" + mDollInfo.getPhone());
                                    proList.add("温馨提示："+mDollInfo.getNotice());
                                    mDollProAdapter.notifyDataSetChanged();
                                }else if(mDollInfo.getSpecType()==4){
                                    // Card credentials are shown only after the item has been
                                    // sent.
                                    proList.add("卡号：" + mDollInfo.getCardNum());
                                    proList.add("卡密：" + mDollInfo.getCardPwd());
                                    proList.add("其它：" + mDollInfo.getOtherInfo());
                                    proList.add("温馨提示：" + mDollInfo.getNotice());
                                    mDollProAdapter.notifyDataSetChanged();
                                }else if(mDollInfo.getSpecType()==5){
                                    proList.add("其它：" + mDollInfo.getOtherInfo());
                                    proList.add("温馨提示："+mDollInfo.getNotice());
                                    mDollProAdapter.notifyDataSetChanged();
                                }

                                exchangeLL.setVisibility(View.GONE);
                                exchangeSuccessLL.setVisibility(View.GONE);
                                sendLL.setVisibility(View.VISIBLE);
                                exchange.setVisibility(View.GONE);
                            } else if (mDollInfo.getStatus() == 3) {//已经兑换
                                exchangeTitleTv.setText("兑换游戏币");
                                exchange.setText("已兑换：" + mDollInfo.getEcoin() + "币");
                                exchangeRecord.setText("已于" + mDollInfo.getExchangeTime() + "兑换了" + mDollInfo.getEcoin() + "游戏币。");

                                exchangeLL.setVisibility(View.GONE);
                                exchangeSuccessLL.setVisibility(View.VISIBLE);
                                sendLL.setVisibility(View.GONE);
                            } else if (mDollInfo.getStatus() == 4) {//已经拒绝
                                proList.add("状态：已拒绝");

                                if(mDollInfo.getSpecType()==2||mDollInfo.getSpecType()==3){
                                    proList.add("拒绝理由：" + mDollInfo.getRejectReason());
                                    proList.add("手机号：" + mDollInfo.getPhone());
                                    proList.add("温馨提示："+mDollInfo.getNotice());
                                    mDollProAdapter.notifyDataSetChanged();
                                }else if(mDollInfo.getSpecType()==4){
                                    proList.add("拒绝理由：" + mDollInfo.getRejectReason());
                                    proList.add("卡号：/");
                                    proList.add("卡密：/");
                                    proList.add("其它：" + mDollInfo.getOtherInfo());
                                    proList.add("温馨提示："+mDollInfo.getNotice());
                                    mDollProAdapter.notifyDataSetChanged();
                                }else if(mDollInfo.getSpecType()==5){
                                    proList.add("拒绝理由：" + mDollInfo.getRejectReason());
                                    proList.add("其它：" + mDollInfo.getOtherInfo());
                                    proList.add("温馨提示："+mDollInfo.getNotice());
                                    mDollProAdapter.notifyDataSetChanged();
                                }

                                exchangeLL.setVisibility(View.GONE);
                                exchangeSuccessLL.setVisibility(View.GONE);
                                sendLL.setVisibility(View.VISIBLE);
                                exchange.setVisibility(View.GONE);
                            } else if (mDollInfo.getStatus() == 5) {//已经回收
                                exchangeTitleTv.setText("回收");
                                exchange.setText("已回收：" + mDollInfo.getRjewel() + "游戏币");
                                exchangeRecord.setText("已于" + mDollInfo.getRecycleTime() + "回收并获得" + mDollInfo.getRjewel() + "游戏币。");

                                exchangeLL.setVisibility(View.GONE);
                                exchangeSuccessLL.setVisibility(View.VISIBLE);
                                sendLL.setVisibility(View.GONE);
                            }
                        }

                        // Fields shown for every goodsType and status.
                        dollName.setText("娃娃名称：" + mDollInfo.getDollName());
                        dollNum.setText("游戏编号: " + mDollInfo.getOptId());
                        time.setText(mDollInfo.getTime());
                        break;
                    // Shipping check passed: picks the next screen by goodsType and specType, each
                    // given the full DollInfo as "defaultdoll".
                    case 1513:
                        // Cleared first so a claim-flow specType outside 2 to 5 opens nothing, and
                        // no intent is left over from an earlier case.
                        intent = null;
                        if(mDollInfo.getGoodsType()==0){
                            intent = new Intent(DollDetailActivity.this, ApplyShippedActivity.class);
                            intent.putExtra("defaultdoll", mDollInfo);
                        }else{
                            if(mDollInfo.getSpecType()==2||mDollInfo.getSpecType()==3){
                                intent = new Intent(DollDetailActivity.this, DollRechargeActivity.class);
                                intent.putExtra("defaultdoll", mDollInfo);
                            }else if(mDollInfo.getSpecType()==4){
                                intent = new Intent(DollDetailActivity.this, DollCardActivity.class);
                                intent.putExtra("defaultdoll", mDollInfo);
                            }else if(mDollInfo.getSpecType()==5){
                                intent = new Intent(DollDetailActivity.this, PeopleCheckActivity.class);
                                intent.putExtra("defaultdoll", mDollInfo);
                            }
                        }

                        // Request code 100 is used, but onActivityResult reacts only to result
                        // codes 100 and 102.
                        if (intent != null) {
                            startActivityForResult(intent, 100);
                        }
                        break;
                    // Exchange succeeded. The locally stored coin balance is raised by the doll's
                    // coin value, e.g. 120 stored plus getCoin 30 gives 150, before the detail is
                    // fetched again.
                    case 1509:
                        int coinInt = UserinfoShareprefence.getUserInfoInt(DollApplication.getInstance(), "coin", 0);
                        // Uses mDollInfo from before the refetch, whose getCoin is the value the
                        // dialog offered.
                        UserinfoShareprefence.saveUserInfoInt(DollApplication.getInstance(), "coin", coinInt + mDollInfo.getCoin());
                        getDollDetail();
                        DollApplication.getInstance().showToast((String) msg.obj);
                        // Broadcasts REFRESH_PAGE after the toast.
                        intent = new Intent(BroadcastActionConfig.REFRESH_PAGE);
                        sendBroadcast(intent);
                        break;
                    // Logistics reply: msg.obj is the list of ExpressInfo.
                    case 1524:
                        // The list is refilled in place; the adapter is built on the first reply
                        // and later only given the list and refreshed.
                        mExpressInfos.clear();
                        mExpressInfos.removeAll(mExpressInfos);
                        mExpressInfos.addAll((List<ExpressInfo>) msg.obj);
                        if (mExpressAdapter == null) {
                            mExpressAdapter = new ExpressAdapter(DollDetailActivity.this,
                                    mExpressInfos);
                            listview.setAdapter(mExpressAdapter);
                        } else {
                            mExpressAdapter.setExpressInfos(mExpressInfos);
                            mExpressAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Recycle succeeded: same refetch, toast and REFRESH_PAGE broadcast as the
                    // exchange case, but the local coin balance is not changed.
                    case 1525:// 回收娃娃
                        getDollDetail();
                        DollApplication.getInstance().showToast((String) msg.obj);
                        intent = new Intent(BroadcastActionConfig.REFRESH_PAGE);
                        sendBroadcast(intent);
                        break;
                    // Errors from handleErrorInfo: arg1 holds the server error code and arg2 the
                    // id of the request that failed.
                    case 100000:// 请求出错
                        // Code 133 on the shipping check means no phone is bound, so the phone
                        // check screen opens with the doll passed along.
                        if (msg.arg1 == 133
                                && msg.arg2 == 1513) {// 未绑定手机
                            intent = new Intent(DollDetailActivity.this, CheckPhoneActivity.class);
                            intent.putExtra("defaultdoll", mDollInfo);
                            startActivityForResult(intent, 100);
                        } else if (msg.arg1 == 700 && msg.arg2 == 1509) {// 暂不可兑换，提示去充值
                            if (mCommDialog == null) {
                                mCommDialog = new CommDialog(DollDetailActivity.this);
                            }
                            // Confirm opens RechargeActivity with request code 102; a result code
                            // of 102 there resets eflag in onActivityResult.
                            mCommDialog.showDialogComm(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    intent = new Intent(DollDetailActivity.this, RechargeActivity.class);
                                    intent.putExtra("apply_shipped_to_recharge", true);
                                    startActivityForResult(intent, 102);
                                    mCommDialog.dismiss();
                                }
                            }, "抓中24小时后可兑换游戏币，充值用户可享受特权马上兑换~~", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mCommDialog.dismiss();
                                }
                            }, "取消", "去充值", null);
                        } else {
                            DollApplication.getInstance().showToast((String) msg.obj);
                        }
                        break;
                }
            }
        };
    }

    /**
     * One listener for all buttons, dispatched on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            // Ignored until the detail has loaded. eflag 0 asks for confirmation and then calls
            // dollExchange; any other value offers recharge instead.
            case R.id.btn_exchange:
                if (mDollInfo != null) {
                    if (mCommDialog == null) {
                        mCommDialog = new CommDialog(DollDetailActivity.this);
                    }
                    // The confirmation text shows the doll name and getCoin, the same amount later
                    // added to the local balance on success.
                    if (mDollInfo.getEflag() == 0) {
                        mCommDialog.showDialogComm(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dollExchange();
                                mCommDialog.dismiss();
                            }
                        }, "确认把" + mDollInfo.getDollName() + "兑换成" + mDollInfo.getCoin() + "币？", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mCommDialog.dismiss();
                            }
                        }, "取消", "确定", null);
                    } else {
                        // The recharge path starts RechargeActivity for request code 102 and does
                        // not call the exchange endpoint.
                        mCommDialog.showDialogComm(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                intent = new Intent(DollDetailActivity.this, RechargeActivity.class);
                                intent.putExtra("apply_shipped_to_recharge", true);
                                startActivityForResult(intent, 102);
                                mCommDialog.dismiss();
                            }
                        }, "抓中24小时后可兑换游戏币，充值用户可享受特权马上兑换~~", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mCommDialog.dismiss();
                            }
                        }, "取消", "去充值", null);
                    }

                }
                break;
            // Does not open the next screen itself: it first runs the server check, whose 1513 or
            // error reply decides where to go.
            case R.id.btn_apply:
                getShippedVertify();
                break;
            // Share flags: 1 shareWx, 2 sharePyq, 3 shareWeiBo, 4 shareQQ, 5 shareQzone; only flag
            // 5 takes the text-and-link path in share.
            case R.id.sharePyq:
                share(2);
                break;
            case R.id.shareWeiBo:
                share(3);
                break;
            case R.id.shareWx:
                share(1);
                break;
            case R.id.shareQQ:
                share(4);
                break;
            case R.id.shareQzone:
                share(5);
                break;
            // Shows a confirm dialog with the recycle value from getJewel; confirming calls
            // dollRecyle.
            case R.id.btn_recovery:
                if (mCommDialog == null) {
                    mCommDialog = new CommDialog(DollDetailActivity.this);
                }
                mCommDialog.showDialogComm(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dollRecyle();
                        mCommDialog.dismiss();
                    }
                }, "确认把" + mDollInfo.getDollName() + "回收?\n（回收后可得" + mDollInfo.getJewel() + "游戏币）", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mCommDialog.dismiss();
                    }
                }, "取消", "确定", null);
                break;
        }
    }

    /**
     * Builds the poster from mDollSucceRes, scaling every part from a 375 by 667 design. It runs
     * on each 1508 reply, so every refetch inflates a new view and picks a new background.
     */
    private void initShareView(){
        // Without poster data nothing is inflated and shareView keeps its previous value.
        if(mDollSucceRes!=null){
            shareView = View.inflate(this, R.layout.include_share_image_view, null);
            // Fits the 375:667 ratio to the screen width, e.g. width 1080 gives height
            // 1080*667/375 = 1920 with integer division.
            width = screenWidth;
            height = screenWidth * 667/375;
            // If that is taller than the screen, the height is capped instead. With a 1800px
            // screen, height becomes 1800 and width 1800*375/667 = 1011.
            if(height>screenHeight){
                height = screenHeight;
                width = (screenHeight * 375/667);
            }

            ImageView code_img = (ImageView) shareView.findViewById(R.id.code_img);
            FrameLayout head_img_fl = (FrameLayout) shareView.findViewById(R.id.head_img_fl);
            final ImageView head_img = (ImageView) shareView.findViewById(R.id.head_img);
            FrameLayout parent_fl = (FrameLayout) shareView.findViewById(R.id.parent_fl);
            // The root gets the exact poster size, which createImage later uses as layout bounds.
            parent_fl.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            FrameLayout content_fl = (FrameLayout) shareView.findViewById(R.id.content_fl);
            FrameLayout.LayoutParams content_fl_lp = (FrameLayout.LayoutParams) content_fl.getLayoutParams();
            // For width 1080 and height 1920: 904 by 1065 pixels, 489 pixels from the top.
            content_fl_lp.width = width * 314/375;
            content_fl_lp.height = width * 370/375;
            content_fl_lp.topMargin = height * 170/667;
            content_fl.setLayoutParams(content_fl_lp);

            TextView user_name_tv = (TextView) shareView.findViewById(R.id.user_name_tv);
            user_name_tv.setText(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "name", ""));

            // The QR code is square, at 84/667 of the height (241px at height 1920), with a left
            // margin of 201px and a bottom margin of 34px.
            FrameLayout.LayoutParams code_img_lp = (FrameLayout.LayoutParams) code_img.getLayoutParams();
            code_img_lp.width = height * 84/667;
            code_img_lp.height = height * 84/667;
            code_img_lp.setMargins(width * 70/375, 0, 0, height * 12/667);

            FrameLayout.LayoutParams head_img_fl_lp = (FrameLayout.LayoutParams) head_img_fl.getLayoutParams();
            head_img_fl_lp.topMargin = height * 134/667;
            head_img_fl.setLayoutParams(head_img_fl_lp);

            code_img.setLayoutParams(code_img_lp);
            // Looks for a stored bitmap first. On a miss, Glide loads the URL and the result is
            // saved under the string form of the URL's hashCode.
            if(mDollSucceRes.getQrcode()!=null){
                Bitmap drawable = wallpaperUtil.getLocalWallpaperNofit(mDollSucceRes.getQrcode());
                if(drawable!=null){
                    code_img.setImageBitmap(drawable);
                }else {
                    final ImageView finalCode_img = code_img;
                    // The load finishes later, possibly after a poster was already saved without
                    // the code.
                    Glide.with(DollApplication.getInstance()).load(mDollSucceRes.getQrcode()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            finalCode_img.setImageBitmap(resource);
                            wallpaperUtil.saveFile(resource,mDollSucceRes.getQrcode().hashCode()+"");
                            // Clears filePath so the next share draws the poster again with this
                            // image.
                            filePath = "";
                        }
                    });
                }
            }

            // A blank stored head URL is replaced by the launcher icon resource id, so Glide
            // always gets a model.
            String userHead = UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "head", "");
            // 没有头像时使用应用图标
            Object headModel = userHead;
            if(StringUtils.isBlank(userHead)){
                headModel = Integer.valueOf(R.drawable.ic_launcher);
            }

            // The avatar is loaded as a bitmap and cropped by CircleTransform; when it arrives it
            // clears filePath like the other async loads.
            Glide.with(DollApplication.getInstance()).load(headModel).asBitmap().transform(new CircleTransform(DollApplication.getInstance())).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    head_img.setImageBitmap(resource);
                    filePath = "";

                }
            });

            TextView doll_name_tv = (TextView) shareView.findViewById(R.id.doll_name_tv);
            TextView invite_code_tv = (TextView) shareView.findViewById(R.id.invite_code_tv);
            LinearLayout invite_ll = (LinearLayout) shareView.findViewById(R.id.invite_ll);
            TextView tv1 = (TextView) shareView.findViewById(R.id.tv1);
            TextView tv2 = (TextView) shareView.findViewById(R.id.tv2);
            TextView week_tv = (TextView) shareView.findViewById(R.id.week_tv);
            View empty_view = shareView.findViewById(R.id.empty_view);
            ImageView catch_img = (ImageView) shareView.findViewById(R.id.catch_img);
            final ImageView doll_img = (ImageView) shareView.findViewById(R.id.doll_img);
            ImageView light_img = (ImageView) shareView.findViewById(R.id.light_img);
            doll_name_tv.setText(mDollSucceRes.getDollName());
            // The caught-doll picture gets the same circular crop and also clears filePath on
            // arrival.
            Glide.with(DollApplication.getInstance()).load(mDollSucceRes.getImgSuccess()).asBitmap().transform(new CircleTransform(DollApplication.getInstance())).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    doll_img.setImageBitmap(resource);
                    filePath = "";

                }
            });
            // The invite row is hidden only when there is no invite number and the week value is
            // not positive.
            if(mDollSucceRes.getInviteNum()==0&&mDollSucceRes.getWeek()<=0){
                invite_ll.setVisibility(View.GONE);
            }else {
                invite_ll.setVisibility(View.VISIBLE);

                // With an invite number, its description is placed 8dp above the QR code: the
                // code's bottom margin plus its height plus 8dp, e.g. 34 + 241 + 8dp.
                if(mDollSucceRes.getInviteNum()!=0) {
                    tv1.setVisibility(View.VISIBLE);
                    invite_code_tv.setVisibility(View.VISIBLE);
                    invite_code_tv.setText(mDollSucceRes.getInviteNum() + "");
                    TextView invite_dec_tv = (TextView) shareView.findViewById(R.id.invite_dec_tv);
                    invite_dec_tv.setText(mDollSucceRes.getInviteDec() == null ? "" : mDollSucceRes.getInviteDec());
                    FrameLayout.LayoutParams invite_dec_tv_lp = (FrameLayout.LayoutParams) invite_dec_tv.getLayoutParams();
                    // Reads code_img_lp, so the QR sizing above must come first.
                    invite_dec_tv_lp.bottomMargin = code_img_lp.bottomMargin + code_img_lp.height + DisplayUtils.dip2px(this, 8);
                    invite_dec_tv.setLayoutParams(invite_dec_tv_lp);
                }else{
                    tv1.setVisibility(View.GONE);
                    invite_code_tv.setVisibility(View.GONE);
                }

                // The week count and its label are shown only for positive values.
                if(mDollSucceRes.getWeek()>0){
                    tv2.setVisibility(View.VISIBLE);
                    week_tv.setVisibility(View.VISIBLE);
                    week_tv.setText(mDollSucceRes.getWeek()+"");
                }else{
                    tv2.setVisibility(View.GONE);
                    week_tv.setVisibility(View.GONE);
                }

                // empty_view is visible only when both the invite code and the week value are
                // visible.
                if(invite_code_tv.getVisibility()==View.VISIBLE&&week_tv.getVisibility()==View.VISIBLE){
                    empty_view.setVisibility(View.VISIBLE);
                }else{
                    empty_view.setVisibility(View.GONE);
                }
            }

            // Background and glow sizes scale the same way: the background by width, the doll and
            // glow images by height.
            FrameLayout.LayoutParams catch_img_lp = (FrameLayout.LayoutParams) catch_img.getLayoutParams();
            catch_img_lp.width = width * 314/375;
            catch_img_lp.height = width * 240/375;
            catch_img.setLayoutParams(catch_img_lp);

            FrameLayout.LayoutParams doll_img_lp = (FrameLayout.LayoutParams) doll_img.getLayoutParams();
            doll_img_lp.width = height * 135/667;
            doll_img_lp.height = height * 135/667;
            doll_img.setLayoutParams(doll_img_lp);

            FrameLayout.LayoutParams light_img_lp = (FrameLayout.LayoutParams) light_img.getLayoutParams();
            light_img_lp.width = height * 280/667;
            light_img_lp.height = height * 280/667;
            light_img.setLayoutParams(light_img_lp);

            // nextInt(6) yields 0 to 5, one index per entry of catch_toasts.
            random = new Random();
            randomIndex = random.nextInt(6);
            if(randomIndex<0||randomIndex>5){
                randomIndex = 0;
            }
            catch_img.setImageResource(catch_toasts[randomIndex]);


        }
    }

    /**
     * Needs mDollSucceRes. The poster is rendered on the first share, and its file path is reused
     * until a late image load clears it, and then the poster is rendered again.
     */
    private void share(int flag){
        // The poster cannot exist without poster data, so sharing stops with a toast.
        if(mDollSucceRes==null){
            DollApplication.getInstance().showToast("数据错误");
            return;
        }

        // createImage needs shareView, which initShareView built when mDollSucceRes arrived.
        if(StringUtils.isBlank(filePath)){
            createImage();
        }

        // Still blank means the drawing cache gave no bitmap or saving failed.
        if(StringUtils.isBlank(filePath)){
            DollApplication.getInstance().showToast("图片生成失败");
            return;
        }

        Intent intent = new Intent(DollDetailActivity.this, CommShareActivity.class);
        intent.putExtra("share_type",flag);

        // Flags 1 to 4 send only the saved local image. Title and content are fixed and the link
        // is the configured share URL.
        if(flag!=5){//除QQ空间外只分享生成的图片
            intent.putExtra("share_content","线上街机");
            intent.putExtra("share_title","线上街机");
            AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
            intent.putExtra("share_image",filePath);
            intent.putExtra("share_link",appCnf.getShareUrl());
            intent.putExtra("localImage", true);
            intent.putExtra("imageOnly", true);
        }else {
            intent.putExtra("share_content",share_content);
            intent.putExtra("share_title",share_title);
            intent.putExtra("share_image",share_image);
            intent.putExtra("share_link",share_link);
        }
        startActivity(intent);
    }

    /**
     * 生成图片
     */
    private void createImage(){
        // Drops any old cache so the bitmap reflects the poster as it is now, including images
        // that arrived late.
        shareView.destroyDrawingCache();
        shareView.setDrawingCacheEnabled(true);

        // The view is not attached to a window, so it has to be measured and laid out here;
        // without this it has no size to draw.
        shareView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        // Laid out at exactly the computed poster size, which is the size of the saved bitmap.
        shareView.layout(0, 0, width, height);

        shareView.buildDrawingCache();
        Bitmap bitmap = shareView.getDrawingCache();

        // Only a non-null bitmap is saved; otherwise filePath stays blank and share reports the
        // failure.
        if(bitmap!=null){
            filePath = PictureUtils.saveBitmap(bitmap);
        }
    }

    /**
     * Switches on resultCode only, so the same code has the same effect for either request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 100 from a child screen closes this page too.
        if (resultCode == 100) {
            finish();
        } else if (resultCode == 102) {// 去充值
            if (mDollInfo != null) {
                mDollInfo.setEflag(0);
                exchange_tv.setText("兑换后娃娃将不能再领取"+mDollInfo.getDollName());
            }
        }
    }

    /**
     * Turns a failed request into message 100000 so the handler decides on the main thread, using
     * the error code and request id, how to react.
     */
    @Override
    public void handleErrorInfo(String error_msg, String error_id, int error_code, int request_id, int arg1, int arg2) {
        Message msg = new Message();
        msg.what = 100000;
        msg.obj = error_msg;
        msg.arg1 = error_code;
        msg.arg2 = request_id;
        handler.sendMessage(msg);
    }

    /**
     * Stores the 1508 extras in fields before posting, so the handler sees them when it rebuilds
     * the page. Only arg1 is forwarded and arg2 stays 0.
     */
    @Override
    public void handleResult(Object data, Object entity, Object pageInfo,Object obj3, int request_id, int arg1, int arg2, int arg3) {
        Message msg = new Message();
        msg.what = request_id;
        msg.obj = data;
        // Only non-null extras replace stored ones, so a reply without them keeps the previous
        // values.
        if(entity!=null&&request_id==1508){
            mDollOtherInfo = (DollOtherInfo) entity;
        }
        if(obj3!=null&&request_id==1508){
            mDollSucceRes = (DollSucceRes) obj3;
        }
        msg.arg1 = arg1;
        handler.sendMessage(msg);
    }

    /**
     * Link style for the shipping-notice text, applied only in the shipping flow. It draws
     * underlined text in the click color.
     */
    public class NoLineClickSpan extends ClickableSpan {
        String text;

        public NoLineClickSpan(String text) {
            super();
            this.text = text;
        }

        /**
         * Underline is turned on and the color comes from text_click_color.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.setColor(getResources().getColor(R.color.text_click_color));
        }

        /**
         * Opens the notice dialog, created on first use.
         */
        @Override
        public void onClick(View widget) {

            if (mShippedExplainDialog == null) {
                mShippedExplainDialog = new ShippedExplainDialog(DollDetailActivity.this);
            }
            // Does nothing if the notice is missing or blank.
            if(mDollOtherInfo!=null){
                if(!StringUtils.isBlank(mDollOtherInfo.getNotice())) {
                    mShippedExplainDialog.showDialog(mDollOtherInfo.getNotice());
                }
            }
        }
    }
}
