/*
 * Shows the signed-in user's invite rewards and lets them share an invite image or link. Creation
 * sends request 1522; MainRequest reports back through handleResult or handleErrorInfo, which
 * store the response and post a Message to the handler, and handleMessage updates the UI. If the
 * invite code is above zero, the screen shows the code, the QR image and two reward lists in a
 * pager; otherwise it shows explanatory HTML. Either way, an off-screen share view is built. Share
 * buttons render that view to a saved bitmap and open CommShareActivity. Claiming a reward sends
 * request 1523, and on success request 1522 is sent again to refresh the screen.
 */
package com.evleria.app.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evleria.app.R;
import com.evleria.app.activity.CommShareActivity;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.adapter.GetInviteRewardAdapter;
import com.evleria.app.adapter.MyViewPagerAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.InviteRewardInfo;
import com.evleria.app.bean.InviteRewardMine;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.share.LoadShareInfoUtil;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.PictureUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.AutoScrollTextView;
import com.evleria.app.widget.MyListview;
import com.evleria.app.widget.MyViewPager;
import com.evleria.app.widget.RoundedCornersTransformation;
import com.evleria.app.widget.dialog.RewardDescribeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements HttpMsg so MainRequest can call back into handleResult and handleErrorInfo.
 * Implements OnClickListener so one onClick switch serves the title bar, the five share buttons
 * and the two tab headers.
 */
public class InviteRewardActivtiy extends BaseActivity implements HttpMsg,View.OnClickListener {
    //邀请码
    private TextView inviteCode;
    //邀请码需要显示的图片
    private ImageView inviteCodeImg,twoCodeImg;
    /**
     * getRewardLL holds the tab headers and pager and is shown only when an invite code exists;
     * contentLL gets a 32dp top margin in that case.
     */
    private LinearLayout shareLL,contentLL,getRewardLL,getInviteLL,getAssistsLL;
    /**
     * The tab header text colours and underline images are switched together so that exactly one
     * tab looks selected.
     */
    private TextView getAssistsTv,getInviteTv;
    private ImageView getAssistsBottomImg,getInviteBottomImg;
    //分享按钮
    private TextView shareWx,sharePyq,shareWeiBo,shareQQ,shareQzone;
    //分享的奖励显示
    private TextView shareRewardDes;
    //邀请奖励说明
    private TextView inviteRewardDes;
    /**
     * The page is wrapped in a ScrollView, which is why the pager height is set by hand on each
     * page change.
     */
    private ScrollView scrollView;
    /**
     * Holds two pages: index 0 is the claimable-reward list and index 1 is the list of rewards
     * from friends who accepted invites.
     */
    private MyViewPager viewPager;
    /**
     * Both pages are inflated from the same layout, so their child views share ids and must be
     * looked up through each page root.
     */
    private View inviteRewardView,assistsRewardView;
    private MyListview inviteListView,assistsListView;
    /**
     * The same adapter class is used for both pages; each adapter is built over one of the two
     * reward lists declared below.
     */
    private GetInviteRewardAdapter mGetInviteRewardAdapter,mGetAssistsRewardAdapter;
    //界面滚动的提示
    private AutoScrollTextView autoTv;
    private LinearLayout inviteCoedLL;
    private RelativeLayout codeImgRl,scroll_tv_rl;
    /**
     * Used only in the invite-code branch of handleMessage. initWxShareView declares a local with
     * the same name, which hides this field there.
     */
    private RelativeLayout.LayoutParams mLayoutParams;
    /**
     * The order in which views are added sets the page indices that onPageSelected and the tab
     * header clicks rely on.
     */
    private  List<View> mViewList = new ArrayList<>();
    private MyViewPagerAdapter mMyViewPagerAdapter;
    //显示规则说明提示框
    private RewardDescribeDialog mRewardDescribeDialog;
    /**
     * assistsTv shows the empty-list hint text on page 1; explainTv replaces the invite-code
     * section when there is no code.
     */
    private TextView assistsTv,explainTv;
    //列表为空时的提示
    private RelativeLayout inviteTvRl,assistsTvRl;
    //分享带有邀请码图片（微信）
    private View rewardShareView;
    /**
     * These fields are assigned only by initWxShareView. initPhoneShareView uses locals with the
     * same names for its own view.
     */
    private RelativeLayout parent_rl,photo_rl;
    private LinearLayout content_ll;
    //显示用户头像
    private ImageView userPhoto;
    //显示用户名称
    private TextView name;
    //显示用户邀请码
    private TextView myInviteCode;
    //手机分享图片上的奖励说明
    private TextView sharePhoneRewardDes;
    //分享到微信宽高
    private int wxShareWidth,wxShareHeight;
    //分享到手机宽高
    private int sharePhoneWidth,sharePhoneHeight;
    //分享的带二维码图片（手机）
    private View rewardSharePhoneView;
    //邀请码大于0时有邀请码（生成邀请码界面），否则无邀请码（未生成邀请码界面）
    private InviteRewardMine mInviteRewardMine;
    //可领取的奖励
    private List<InviteRewardInfo> inviteRewardList = new ArrayList<>();
    //已邀请好友领取的奖励
    private List<InviteRewardInfo> inviteRewardSuccess = new ArrayList<>();
    //分享的内容
    private String share_content = "线上街机，远程操控， 一款让人感兴趣的在线抓娃娃APP";
    /**
     * Used only for share type 5. They keep these defaults until the LoadShareInfoUtil callback
     * overwrites all four values.
     */
    private String  share_image = "http://cdn.example/picture/toyapp/icon-256.png";
    private String share_link ="https://cdn.example/app/download/toyapp/download.html";
    private String share_title = "线上街机App";
    /**
     * Filled from the third extra object of a successful response, and passed to LoadShareInfoUtil
     * when request 1522 is handled. It stays null until a response carries it.
     */
    private String shareCode;
    //生成图片的路径
    private String filePath = "";
    private boolean hasMore;
    /**
     * Assigned in initPhoneShareView and filled with the downloaded QR bitmap in the no-code
     * branch.
     */
    private ImageView invitePhoneCodeImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_reward_activity);
        // 将已显示的标记取消
        AppConfigSharedPreferences.setAppInfoBoolean(DollApplication.getInstance(), "show_get_coin_img", false);
        // The handler is created first because request callbacks post to it. Handler() binds to
        // the looper of the creating thread, which here is the main thread.
        initHandler();
        // findWidget must run before initWidget, because initWidget dereferences every view found
        // here.
        findWidget();
        initWidget();
        // Sent last, after listeners and adapters exist, so the response can be applied straight
        // away.
        getInviteMine();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        scrollView = findViewById(R.id.scrollView);
        contentLL = findViewById(R.id.contentLL);
        inviteCoedLL = findViewById(R.id.inviteCoedLL);
        codeImgRl = findViewById(R.id.codeImgRl);
        twoCodeImg = findViewById(R.id.twoCodeImg);
        inviteCode = findViewById(R.id.inviteCode);
        shareLL = findViewById(R.id.shareLL);
        shareWx = findViewById(R.id.shareWx);
        sharePyq = findViewById(R.id.sharePyq);
        shareWeiBo = findViewById(R.id.shareWeiBo);
        shareQQ= findViewById(R.id.shareQQ);
        shareQzone = findViewById(R.id.shareQzone);
        explainTv = findViewById(R.id.explainTv);
        getRewardLL = findViewById(R.id.getRewardLL);
        getInviteLL = findViewById(R.id.getInviteLL);
        getAssistsLL = findViewById(R.id.getAssistsLL);
        getInviteTv = findViewById(R.id.getInviteTv);
        getInviteBottomImg = findViewById(R.id.getInviteBottomImg);
        getAssistsTv = findViewById(R.id.getAssistsTv);
        getAssistsBottomImg = findViewById(R.id.getAssistsBottomImg);
        viewPager = findViewById(R.id.viewPager);
        autoTv = findViewById(R.id.autoTv);
        inviteRewardDes = findViewById(R.id.inviteRewardDes);
        scroll_tv_rl = findViewById(R.id.scroll_tv_rl);
        // Both pages inflate the same layout, so lookups go through each inflated root rather than
        // the activity. This is why inviteTvRl is found by the id assistsTvRl.
        inviteRewardView = View.inflate(this,R.layout.get_invite_reward_layout,null);
        inviteListView = inviteRewardView.findViewById(R.id.listview);
        inviteTvRl = inviteRewardView.findViewById(R.id.assistsTvRl);
        assistsRewardView = View.inflate(this,R.layout.get_invite_reward_layout,null);
        assistsListView = assistsRewardView.findViewById(R.id.listview);
        assistsTvRl = assistsRewardView.findViewById(R.id.assistsTvRl);
        assistsTv = assistsRewardView.findViewById(R.id.assistsTv);
        // Runs on each creation, before this screen saves any share image.
        PictureUtils.deleteTempFiles();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        title_text_tv.setText("邀请奖励");
        right_img.setBackgroundResource(R.drawable.btn_question_22);
        left_img.setOnClickListener(this);
        right_img.setOnClickListener(this);
        shareWx.setOnClickListener(this);
        sharePyq.setOnClickListener(this);
        shareWeiBo.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareQzone.setOnClickListener(this);
        getInviteLL.setOnClickListener(this);
        getAssistsLL.setOnClickListener(this);
        // Built once and reused whenever the question icon is tapped.
        mRewardDescribeDialog = new RewardDescribeDialog(this);
        inviteListView.setFocusable(false);
        assistsListView.setFocusable(false);
        mGetInviteRewardAdapter = new GetInviteRewardAdapter(this,inviteRewardList);
        inviteListView.setAdapter(mGetInviteRewardAdapter);
        // Both adapters send a tapped item's id to getInviteReward, so a claim from either page
        // goes through request 1523 and then a refresh.
        mGetInviteRewardAdapter.setOnclickRewardListener(new GetInviteRewardAdapter.OnclickRewardListener() {
            @Override
            public void onclickReward(InviteRewardInfo inviteRewardInfo) {
                getInviteReward(inviteRewardInfo.getId());
            }
        });
        mGetAssistsRewardAdapter = new GetInviteRewardAdapter(this,inviteRewardSuccess);
        assistsListView.setAdapter(mGetAssistsRewardAdapter);
        mGetAssistsRewardAdapter.setOnclickRewardListener(new GetInviteRewardAdapter.OnclickRewardListener() {
            @Override
            public void onclickReward(InviteRewardInfo inviteRewardInfo) {
                getInviteReward(inviteRewardInfo.getId());
            }
        });
        // Adding the invite page first makes it index 0 and the assists page index 1.
        mViewList.add(inviteRewardView);
        mViewList.add(assistsRewardView);
        mMyViewPagerAdapter = new MyViewPagerAdapter(mViewList);
        // The limit of 3 is above the page count of two, so both pages stay attached and neither
        // is recreated on swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mMyViewPagerAdapter);
        // Sets the page-0 tab style up front, because onPageSelected does not fire for the initial
        // page.
        getInviteTv.setTextColor(getResources().getColor(R.color.main_text_color));
        getInviteBottomImg.setVisibility(View.VISIBLE);
        getAssistsTv.setTextColor(getResources().getColor(R.color.auxi_text_color));
        getAssistsBottomImg.setVisibility(View.INVISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Sizes the pager to the measured height of the child at this index, so it fits
                // its page inside the ScrollView. The cast assumes the pager's parent is a
                // LinearLayout; any other parent throws ClassCastException.
                View view = viewPager.getChildAt(position);
                if(view != null){
                    int h = view.getMeasuredHeight();
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                    params1.height = h;
                    viewPager.setLayoutParams(params1);
                }
                // With two pages only positions 0 and 1 occur; each branch highlights one header
                // and dims the other.
                if(position == 0){
                    getInviteTv.setTextColor(getResources().getColor(R.color.main_text_color));
                    getInviteBottomImg.setVisibility(View.VISIBLE);
                    getAssistsTv.setTextColor(getResources().getColor(R.color.auxi_text_color));
                    getAssistsBottomImg.setVisibility(View.INVISIBLE);
                }else if(position == 1){
                    getInviteTv.setTextColor(getResources().getColor(R.color.auxi_text_color));
                    getInviteBottomImg.setVisibility(View.INVISIBLE);
                    getAssistsTv.setTextColor(getResources().getColor(R.color.main_text_color));
                    getAssistsBottomImg.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 获取我的邀请奖励
     */
    private void getInviteMine(){
        // The loading state is cleared in handleMessage, which calls setUnloading for every
        // message, error or success.
        setLoading(R.string.loading_data,null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // Request type 1522 comes back as msg.what through handleResult, or as arg2 through
        // handleErrorInfo.
        MainRequest req = new MainRequest(DollApplication.getInstance(), this,appCnf.getHttpApi()+ IHttpUrl.INVITE_MINE_URL, 1522);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // uid and loginKey are read from stored user info, defaulting to 0 and "" when absent.
        params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        req.requestActions(params, 0, null);
    }

    /**
     * 获取奖励
     */
    private void getInviteReward(long rewardId){
        setLoading(R.string.operationing,null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // Request type 1523 is handled by the claim branch of handleMessage, which refreshes by
        // calling getInviteMine.
        MainRequest req = new MainRequest(DollApplication.getInstance(), this,appCnf.getHttpApi()+IHttpUrl.INVITE_REWARD_URL, 1523);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        // The reward id comes from the tapped InviteRewardInfo in either adapter.
        params.put("rewardId",rewardId);
        req.requestActions(params, 0, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initHandler() {
        // Every network result reaches the UI through this handler. msg.what is either the request
        // type or 100000 for errors.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Once the activity is finishing, the message is dropped before any view is
                // touched, including setUnloading.
                if(isFinishing()){
                    return;
                }
                setUnloading();
                switch (msg.what) {
                    case 100000:
                        // Error path: only msg.obj is used here; arg1 and arg2 from
                        // handleErrorInfo are not read.
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;
                    case 1522:
                        // Stored before anything else, because onClick and createImage read it.
                        // The reward lists were already refilled in handleResult before this
                        // message was posted.
                        mInviteRewardMine = (InviteRewardMine) msg.obj;
                        // The callback may fire at any later time; until it does, share type 5
                        // uses the field defaults.
                        new LoadShareInfoUtil(new LoadShareInfoUtil.ShareInfoInterface() {
                            @Override
                            public void shareInfo(int i, String s, String title, String content, String url, String img) {
                                share_title = title;
                                share_content = content;
                                share_link = url;
                                share_image = img;
                            }
                        }).getData(UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L),shareCode);
                        // A code above zero selects the invite-code layout and the WeChat-sized
                        // share view; createImage makes the same test so that it renders the view
                        // built here.
                        if(mInviteRewardMine.getInvitedCode() > 0){
                            // 生成微信分享的图片
                            initWxShareView();
                            inviteCoedLL.setVisibility(View.VISIBLE);
                            codeImgRl.setVisibility(View.VISIBLE);
                            getRewardLL.setVisibility(View.VISIBLE);
                            right_img.setVisibility(View.VISIBLE);
                            // 32dp is converted to pixels for the current density before being
                            // used as the top margin.
                            mLayoutParams = (RelativeLayout.LayoutParams) contentLL.getLayoutParams();
                            mLayoutParams.topMargin = DisplayUtils.dip2px(DollApplication.getInstance(),32);
                            contentLL.setLayoutParams(mLayoutParams);
                            explainTv.setVisibility(View.GONE);
                            //显示二维码
                            Glide.with(DollApplication.getInstance())
                                    .load(mInviteRewardMine.getQrcode())
                                    .bitmapTransform(new CenterCrop(DollApplication.getInstance()),new RoundedCornersTransformation(DollApplication.getInstance(),DisplayUtils.dip2px(DollApplication.getInstance(),8),0, RoundedCornersTransformation.CornerType.ALL))
                                    .into(twoCodeImg);
                            //显示邀请码
                            inviteCode.setText(""+mInviteRewardMine.getInvitedCode());
                            //显示邀请好友奖励描述
                            inviteRewardDes.setText(Html.fromHtml(""+mInviteRewardMine.getInviteRewardDes()));
                            // An empty list shows the hint row instead of an empty list, for
                            // example right after a claim empties it.
                            if(inviteRewardList.size() == 0){
                                inviteListView.setVisibility(View.GONE);
                                inviteTvRl.setVisibility(View.VISIBLE);
                            }else{
                                inviteListView.setVisibility(View.VISIBLE);
                                inviteTvRl.setVisibility(View.GONE);
                            }
                            // When page 1 is empty, its hint shows the server-supplied HTML
                            // success description.
                            if(inviteRewardSuccess.size() == 0){
                                assistsListView.setVisibility(View.GONE);
                                assistsTvRl.setVisibility(View.VISIBLE);
                                assistsTv.setText(Html.fromHtml(mInviteRewardMine.getInvitesuccessDes()));
                            }else{
                                assistsListView.setVisibility(View.VISIBLE);
                                assistsTvRl.setVisibility(View.GONE);
                            }

                            // myInviteCode, inviteCodeImg and shareRewardDes belong to the
                            // off-screen share view and exist only after initWxShareView. The code
                            // is joined to "" because setText with an int would be read as a
                            // resource id.
                            myInviteCode.setText(""+mInviteRewardMine.getInvitedCode());
                            // 加载二维码
                            Glide.with(DollApplication.getInstance())
                                    .load(mInviteRewardMine.getQrcode())
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            // This QR bitmap goes into the off-screen share view;
                                            // the visible twoCodeImg got its rounded copy from the
                                            // earlier Glide call.
                                            PictureUtils.saveQrcodeBitmap(resource);
                                            inviteCodeImg.setImageBitmap(resource);
                                            filePath = "";
                                        }
                                    });
                            //分享的奖励描述
                            shareRewardDes.setText(Html.fromHtml(mInviteRewardMine.getShareRewardDes()));
                            // Only this branch notifies the adapters, because the lists are shown
                            // only when an invite code exists.
                            mGetInviteRewardAdapter.notifyDataSetChanged();
                            mGetAssistsRewardAdapter.notifyDataSetChanged();
                        }else{
                            //未生成邀请码界面
                            //生成分享二维码的图片
                            initPhoneShareView();
                            // initPhoneShareView has just run, so invitePhoneCodeImg and
                            // sharePhoneRewardDes are assigned before the QR load and description
                            // below use them.
                            inviteCoedLL.setVisibility(View.GONE);
                            codeImgRl.setVisibility(View.GONE);
                            getRewardLL.setVisibility(View.GONE);
                            right_img.setVisibility(View.GONE);
                            explainTv.setVisibility(View.VISIBLE);
                            // The help icon is hidden in this branch, so the rules HTML is shown
                            // inline here instead of in the dialog.
                            explainTv.setText(Html.fromHtml(mInviteRewardMine.getInvitedHtml()));
                            // 加载二维码
                            Glide.with(DollApplication.getInstance())
                                    .load(mInviteRewardMine.getQrcode())
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            PictureUtils.saveQrcodeBitmap(resource);
                                            invitePhoneCodeImg.setImageBitmap(resource);
                                            filePath = "";
                                        }
                                    });
                            sharePhoneRewardDes.setText(Html.fromHtml(mInviteRewardMine.getShareRewardDes()));
                        }
                        // Each scroll item is followed by four spaces; for example ["a","b"]
                        // becomes "a    b    ". A null or empty list leaves "" and hides the bar.
                        String scrollTv = "";
                        if(mInviteRewardMine.getSrcollList() != null){
                            for(int i = 0;i<mInviteRewardMine.getSrcollList().size();i++){
                                scrollTv = scrollTv + mInviteRewardMine.getSrcollList().get(i)+"    ";
                            }
                        }
                        if(!StringUtils.isBlank(scrollTv)){
                            scroll_tv_rl.setVisibility(View.VISIBLE);
                            autoTv.setText(scrollTv);
                            // init is called before startScroll, and both run again on every 1522
                            // response.
                            autoTv.init(InviteRewardActivtiy.this);
                            autoTv.startScroll();
                        }else{
                            scroll_tv_rl.setVisibility(View.GONE);
                        }
                        break;
                    case 1523:
                        // The claim succeeded. The stored comment_notice count is decremented but
                        // never below zero; for example 2 becomes 1 with no broadcast, 1 becomes 0
                        // and sends the broadcast, and 0 stays 0 and sends it again.
                        int notice = UserinfoShareprefence.getUserInfoInt(DollApplication.getInstance(),"comment_notice",0);
                        if (notice > 0){
                            notice --;
                        }
                        // 更新了未读评论
                        UserinfoShareprefence.saveUserInfoInt(DollApplication.getInstance(),"comment_notice",notice);
                        if (notice == 0){
                            // 通知去掉提示图标
                            Intent intent = new Intent(BroadcastActionConfig.SHOW_COMMENT_NOTICE);
                            sendBroadcast(intent);
                        }
                        // 领取成功，刷新数据
                        getInviteMine();
                        // The server message is shown after the refresh request has already been
                        // sent, so the new loading state and the toast overlap.
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;
                }
            }
        };
    }

    /***
     * 生成微信分享图片
     */
    private void initWxShareView(){
        // A new view is inflated on every 1522 response, and the fields are rebound to it, so
        // createImage always renders the latest one.
        rewardShareView = View.inflate(this,R.layout.reward_share_view,null);
        parent_rl = rewardShareView.findViewById(R.id.parent_rl);
        content_ll = rewardShareView.findViewById(R.id.content_ll);
        photo_rl = rewardShareView.findViewById(R.id.photo_rl);
        userPhoto = rewardShareView.findViewById(R.id.userPhoto);
        name = rewardShareView.findViewById(R.id.name);
        myInviteCode = rewardShareView.findViewById(R.id.myInviteCode);
        inviteCodeImg = rewardShareView.findViewById(R.id.inviteCodeImg);
        shareRewardDes = rewardShareView.findViewById(R.id.shareRewardDes);
        // 加载二维码
        if(!StringUtils.isBlank(PictureUtils.getQrcodeFiles())){
            Glide.with(DollApplication.getInstance())
                    .load(PictureUtils.getQrcodeFiles())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            inviteCodeImg.setImageBitmap(resource);
                            filePath = "";
                        }
                    });
        }
        // 加载用户头像
        Object photo = UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "head", "");
        // photo is typed Object so that Glide can load either the stored URL string or, when that
        // is blank, the launcher drawable id.
        if (StringUtils.isBlank((String)photo)) {
            photo = R.drawable.ic_launcher;
        }
        Glide.with(DollApplication.getInstance())
                .load(photo)
                .asBitmap()
                .transform(new CircleTransform(DollApplication.getInstance())).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                userPhoto.setImageBitmap(resource);
                filePath = "";
            }
        });
        // 显示用户名称（昵称）
        name.setText(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "name", ""));
        //显示用户邀请码
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // setLetterSpacing exists only from API 21, so older devices keep default spacing.
            myInviteCode.setLetterSpacing(0.65f);
        }
        //设置View根据手机宽高生成图片
        wxShareWidth = screenWidth;
        // Fits a 375:667 frame to the screen width using integer division. For example, on a
        // 1080x1920 screen the height is 1080*667/375 = 1920, which is not above 1920, so the size
        // stays 1080x1920.
        wxShareHeight = screenWidth*667/375;
        // If the height would exceed the screen, it is pinned to the screen height and the width
        // is derived from it. For example, on 1080x1800, 1920 > 1800 gives 1800 high and
        // 1800*375/667 = 1011 wide.
        if(wxShareHeight > screenHeight){
            wxShareHeight = screenHeight;
            wxShareWidth = screenHeight*375/667;
        }
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(wxShareWidth,wxShareHeight);
        parent_rl.setLayoutParams(linearParams);
        RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) content_ll.getLayoutParams();
        // The content box is square at 335/375 of the frame width; on a 1080-wide frame that is
        // 964x964.
        linearParams1.width = wxShareWidth*335/375;
        linearParams1.height = wxShareWidth*335/375;
        // Offsets are scaled from frame height; on a 1920-high frame, content sits at 1920*252/667
        // = 725 and the photo row at 598.
        linearParams1.topMargin = wxShareHeight*252/667;
        content_ll.setLayoutParams(linearParams1);
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) photo_rl.getLayoutParams();
        mLayoutParams.topMargin = wxShareHeight*208/667;
        photo_rl.setLayoutParams(mLayoutParams);
    }

    /***
     * 生成手机分享图片
     */
    public void initPhoneShareView(){
        // Unlike initWxShareView, this keeps most child views as locals. Only the QR image, the
        // description and the outer view become fields, because handleMessage and createImage use
        // them later.
        rewardSharePhoneView = View.inflate(this,R.layout.reward_share_phone_view,null);
        RelativeLayout parent_rl = rewardSharePhoneView.findViewById(R.id.parent_rl);
        LinearLayout content_ll = rewardSharePhoneView.findViewById(R.id.content_ll);
        RelativeLayout photo_rl = rewardSharePhoneView.findViewById(R.id.photo_rl);
        final ImageView userPhoto = rewardSharePhoneView.findViewById(R.id.userPhoto);
        TextView name = rewardSharePhoneView.findViewById(R.id.name);
        invitePhoneCodeImg = rewardSharePhoneView.findViewById(R.id.invitePhoneCodeImg);
        sharePhoneRewardDes = rewardSharePhoneView.findViewById(R.id.sharePhoneRewardDes);
        // 加载二维码
        if(!StringUtils.isBlank(PictureUtils.getQrcodeFiles())){
            // Preloads any stored QR file, as in initWxShareView, before the network QR arrives.
            Glide.with(DollApplication.getInstance())
                    .load(PictureUtils.getQrcodeFiles())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            invitePhoneCodeImg.setImageBitmap(resource);
                            filePath = "";
                        }
                    });
        }
        // 加载用户头像
        Object photo = UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "head", "");
        Glide.with(DollApplication.getInstance())
                .load(photo)
                .asBitmap()
                .transform(new CircleTransform(DollApplication.getInstance())).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                userPhoto.setImageBitmap(resource);
                filePath = "";
            }
        });
        // 显示用户名称（昵称）
        name.setText(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "name", ""));
        //设置View根据手机宽高生成图片
        sharePhoneWidth = screenWidth;
        // Uses the same 375:667 fit and clamp as initWxShareView; on 1080x1920 the frame is
        // 1080x1920.
        sharePhoneHeight = screenWidth*667/375;
        if(sharePhoneHeight > screenHeight){
            sharePhoneHeight = screenHeight;
            sharePhoneWidth = screenHeight*375/667;
        }
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(sharePhoneWidth,sharePhoneHeight);
        parent_rl.setLayoutParams(linearParams);
        RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) content_ll.getLayoutParams();
        linearParams1.width = sharePhoneWidth*335/375;
        // The content box is wider than it is tall: 1080*335/375 = 964 by 1080*283/375 = 815. Its
        // top offset on a 1920-high frame is 1920*281/667 = 808, and the photo row's is 682.
        linearParams1.height = sharePhoneWidth*283/375;
        linearParams1.topMargin = sharePhoneHeight*281/667;
        content_ll.setLayoutParams(linearParams1);
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) photo_rl.getLayoutParams();
        mLayoutParams.topMargin = sharePhoneHeight*237/667;
        photo_rl.setLayoutParams(mLayoutParams);
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen, the question icon shows rules, share buttons pass type
        // codes 1 to 5 to share, and tab headers move the pager.
        switch (v.getId()){
            case R.id.left_img:
                finish();
                break;
            case R.id.right_img:
                // Before the first 1522 response the rules are unknown, so the tap does nothing.
                if (mInviteRewardMine != null){
                    //显示邀请奖励规则
                   mRewardDescribeDialog.showDialog(mInviteRewardMine.getInvitedHtml());
                }
                break;
            case R.id.shareWx:
                //分享到微信
                share(1);
                break;
            case R.id.sharePyq:
                //分享到朋友圈
                share(2);
                break;
            case R.id.shareWeiBo:
               //分享到微博
                share(3);
                break;
            case R.id.shareQQ:
                //分享到QQ
                share(4);
                break;
            case R.id.shareQzone:
                //分享到QQ空间
                share(5);
                break;
            case R.id.getInviteLL:
                // Changing the page here fires onPageSelected, which restyles the headers and
                // resizes the pager.
                viewPager.setCurrentItem(0);
                break;
            case R.id.getAssistsLL:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * 分享到
     * @param type 分享类型
     */
    private void share(int type){
        // After filePath is set, later shares reuse that file until a late image load clears it,
        // and then the image is drawn again.
        if(StringUtils.isBlank(filePath)){
            //生成图片
            createImage();
        }
        // Catches createImage returning early when no response has arrived yet, or failing to
        // produce a bitmap or a saved path.
        if(StringUtils.isBlank(filePath)){
            DollApplication.getInstance().showToast("图片生成失败");
            return;
        }
        // 跳转到分享页
        Intent intent = new Intent(this, CommShareActivity.class);
        intent.putExtra("share_type",type);
        // Types 1 to 4 send the rendered local image with the configured share URL. Type 5 sends a
        // link card built from the share_* fields.
        if(type != 5){
            intent.putExtra("share_content", "线上街机");
            intent.putExtra("share_title", "线上街机");
            intent.putExtra("share_image", filePath);
            intent.putExtra("share_link",AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getShareUrl());
            // 表示是邀请图片（微信，朋友圈）
            if(type == 1){
               // Only types 1 and 2 are tagged with fromInvite; types 3 and 4 send the image
               // without it.
               intent.putExtra("fromInvite",1);
            }else if(type == 2){
                intent.putExtra("fromInvite",2);
            }
            // localImage and imageOnly are set for every type except 5, marking share_image as a
            // saved file path.
            intent.putExtra("localImage", true);
            intent.putExtra("imageOnly",true);
        }else{
            intent.putExtra("share_content", share_content);
            intent.putExtra("share_title", share_title);
            intent.putExtra("share_image", share_image);
            intent.putExtra("share_link", share_link);
        }
        startActivity(intent);
    }

    /**
     * 生成要分享到第三方的图片
     */
    private void createImage(){
        // With no response yet, no share view exists, so filePath stays blank and share shows the
        // failure toast.
        if(mInviteRewardMine == null){
            return;
        }
        Bitmap bitmap;
        // Uses the same code test as handleMessage, so it renders whichever share view that branch
        // inflated.
        if(mInviteRewardMine.getInvitedCode() > 0){
            // The old cache is discarded so the new bitmap reflects images that loaded after the
            // previous render.
            rewardShareView.destroyDrawingCache();
            rewardShareView.setDrawingCacheEnabled(true);
            // The view is measured with no constraints and then laid out at the size computed in
            // initWxShareView, so the bitmap matches that frame.
            rewardShareView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rewardShareView.layout(0, 0, wxShareWidth, wxShareHeight);
            rewardShareView.buildDrawingCache();
            // getDrawingCache may return null; the null check below then leaves filePath
            // unchanged.
            bitmap = rewardShareView.getDrawingCache();
        }else{
            rewardSharePhoneView.destroyDrawingCache();
            rewardSharePhoneView.setDrawingCacheEnabled(true);
            rewardSharePhoneView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rewardSharePhoneView.layout(0, 0, sharePhoneWidth, sharePhoneHeight);
            rewardSharePhoneView.buildDrawingCache();
            bitmap = rewardSharePhoneView.getDrawingCache();
        }

        // Only a non-null bitmap is written out; the returned path becomes the cached share image
        // reused by share.
        if(bitmap != null){
            //生成要分享的图片
            filePath = PictureUtils.saveBitmap(bitmap);
        }
    }

    /**
     * 错误回调
     */
    @Override
    public void handleErrorInfo(String msg, String errorData, int resultCode, int requestType, int extra1,
                                int extra2) {
        // The error is posted as message 100000 so that the toast and setUnloading run on the
        // handler's thread.
        Message message = new Message();
        message.what = 100000;
        message.obj = msg;
        // 以下是可以用的参数
        message.arg1 = resultCode;
        message.arg2 = requestType;
        handler.sendMessage(message);
    }

    /**
     * 成功回调
     */
    @Override
    public void handleResult(Object msg, Object obj, Object obj1, Object obj2, int requestType, int callbackInt,
                             int extra1, int extra2) {
        // Success is posted with msg.what equal to the request type, so handleMessage can tell
        // 1522 from 1523.
        Message message = new Message();
        message.what = requestType;
        message.obj = msg;
        //可领取的邀请奖励
        if(obj != null){
            inviteRewardList.clear();
            inviteRewardList.removeAll(inviteRewardList);
            inviteRewardList.addAll((List<InviteRewardInfo>)obj);
        }
        //邀请好友成功奖励
        if(obj1 != null){
            inviteRewardSuccess.clear();
            inviteRewardSuccess.removeAll(inviteRewardSuccess);
            inviteRewardSuccess.addAll((List<InviteRewardInfo>)obj1);
        }
        // Kept for the next 1522 handling, which passes it to LoadShareInfoUtil.
        if(obj2 != null){
            shareCode = (String)obj2;
        }
        handler.sendMessage(message);
    }
}
