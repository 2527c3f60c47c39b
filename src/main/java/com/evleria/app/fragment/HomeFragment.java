/*
 * Runs the home screen: it inflates the layout, connects the shortcut buttons to activities, and
 * sends three MainRequest calls (banner list 1104, tab classes 1526, small banners 1539) plus a
 * TaskRequest (1704). Results come back through handleResult or handleErrorInfo, which only pack
 * the data into Messages for mHandler. handleMessage then updates the banner, the two-view
 * catch-record ticker, the column strip and the tab ViewPager. Catch records and columns are
 * copied into fields inside handleResult before the 1104 message is sent, so the handler finds
 * them current. onResume and onPause start and stop two self-repeating handler loops: the ticker
 * (what 0) and the periodic tab refresh (WHAT_REFRESH_LIST).
 */
package com.evleria.app.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evleria.app.R;
import com.evleria.app.activity.RankActivity;
import com.evleria.app.activity.SearchActivity;
import com.evleria.app.activity.WebViewActivity;
import com.evleria.app.activity.act.DailyActActivity;
import com.evleria.app.activity.me.MyRedActivity;
import com.evleria.app.activity.me.TaskActivity;
import com.evleria.app.activity.me.recharge.RechargeActivity;
import com.evleria.app.activity.shop.ShopActivity;
import com.evleria.app.adapter.TabViewPagerAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.app.SignInUpdateListener;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.BannerInfo;
import com.evleria.app.bean.CatchDollRecordInfo;
import com.evleria.app.bean.ColumnInfo;
import com.evleria.app.bean.TabInfo;
import com.evleria.app.broadcast.BaseReceiver;
import com.evleria.app.broadcast.BroadcastReceiveListener;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.entity.TaskRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.JumpUtils;
import com.evleria.app.widget.AdvertisementBanner;
import com.evleria.app.widget.CustomHorizontalScrollView;
import com.evleria.app.widget.MySwipeRefreshLayout;
import com.evleria.app.widget.ScrollImage;
import com.evleria.app.widget.TabView;
import com.evleria.app.widget.scrolltag.PagerSlidingTabStrip;
import com.evleria.app.widget.scrolltag.ScrollableLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * Implements HttpMsg so request objects built with this fragment can call back with results and
 * errors, and BroadcastReceiveListener so it can be handed to BaseReceiver.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, HttpMsg, BroadcastReceiveListener {

    /**
     * Root of the inflated layout; findWidget looks up every child through it, so onCreateView
     * must assign it before calling findWidget.
     */
    View view;
    //滚动图
    private ScrollImage scrollimage;
    //滚动图数据源
    private List<BannerInfo> bannerInfos = new ArrayList<BannerInfo>();
    /**
     * Second, smaller banner filled by request 1539; onDestroy stops its timer together with
     * scrollimage's.
     */
    private AdvertisementBanner advertisementBanner;
    //viewSwitcher滚动
    private ViewSwitcher viewSwitcher;
    //抓取记录视图一
    private LinearLayout linearOne;
    private ImageView userHeadOne;
    private TextView userNameOne, contentOne, timeOne;
    //抓取记录视图二
    private LinearLayout linearTwo;
    private ImageView userHeadTwo;
    private TextView userNameTwo, contentTwo, timeTwo;
    /**
     * Slide-in animation for the ticker's incoming record, built in findWidget and set as the
     * ViewSwitcher's in-animation.
     */
    private TranslateAnimation animationTop;
    /**
     * Slide-out animation; its end listener in initWidget advances count and loads the next record
     * into the view that has just been hidden.
     */
    private TranslateAnimation animationBottom;
    /**
     * Catch records for the ticker; replaced in handleResult when a 1104 result carries records,
     * then read by index through count.
     */
    private List<CatchDollRecordInfo> mCatchDollRecordInfos = new ArrayList<>();
    /**
     * Columns currently laid out in homeOne/homeTwo; replaced from addColumnInfos only when they
     * differ, after which setColumnDate rebuilds the strip.
     */
    private List<ColumnInfo> mColumnInfos = new ArrayList<>();
    private MySwipeRefreshLayout swipeRefreshLayout;
    /**
     * Its vertical offset decides whether pull-to-refresh is enabled, and it is told which TabView
     * is the current scrollable container.
     */
    private ScrollableLayout home_scrollview;
    //排行，周卡，提现
    private LinearLayout zhoukaLL, rankLL, withdrawalsLL;
    private TextView withdrawals_tv;
    private TextView red_point_tv;
    //ViewPager
    private ViewPager contentViewpager;
    private PagerSlidingTabStrip pagerStrip;
    //钻石充值任务
    private LinearLayout chongzhi_ll, task_ll;
    //钻石数量
    private AutofitTextView jewelTv;
    //滚动图片显示
    private RelativeLayout scrollRl;
    private ImageView scrollBar;
    private CustomHorizontalScrollView hscroll;
    private LinearLayout homeOne, homeTwo;

    //提现图标
    private ImageView withdrawalsImg;
    private RelativeLayout task_rl;
    private ImageView btn_search;
    /**
     * Ticker index into mCatchDollRecordInfos. During the first pass it trails the record loaded
     * into the hidden view by one; after the first wrap it equals that record's index.
     */
    private int count;

    private JumpUtils jumpUtils;
    int screenWidth, screenHeight;
    /**
     * True once at least two records have been placed in the ticker; startToRefresh restarts the
     * ticker only when it is true, and case 1104 leaves both views untouched when it is already
     * true.
     */
    private boolean isMore;
    /**
     * True when the previous banner load had exactly one record, shown in linearOne, so a later
     * load with more records only has to fill linearTwo.
     */
    private boolean isOnlyOne;
    /**
     * Keeps case 1104 from queueing a second what-0 message chain; stopToRefresh clears it when it
     * removes the pending ticker message.
     */
    private boolean isStartScroll;
    private SignInUpdateListener updateListener;
    private Intent intent;
    private BaseReceiver baseReceiver;
    /**
     * Tracks whether the loading dialog was requested through setLoading; setUnloading resets it.
     */
    private boolean loading;
    /**
     * Every UI update from request callbacks passes through this handler, which initHandler
     * creates during onCreateView.
     */
    private Handler mHandler;
    //刷新间隔时间
    private int refreshTime = 15 * 1000;
    //刷新tab列表
    private final int WHAT_REFRESH_LIST = 1024;
    /**
     * Selects the first-pass branch of the ticker listener, where the hidden view gets record
     * count+1; set false the first time the ticker wraps.
     */
    private boolean isFirst = true;
    //要显示的TabView
    private List<TabView> viewList = new ArrayList<>();
    /**
     * Created once in case 1526 (or again when the tab list comes back empty) and notified on
     * later loads, since it holds viewList and mTabInfos themselves.
     */
    private TabViewPagerAdapter mTabViewPagerAdapter;
    /**
     * Tab descriptions from the latest 1526 result; position i matches viewList position i and
     * supplies the type passed to that TabView.
     */
    private List<TabInfo> mTabInfos = new ArrayList<>();
    /**
     * Scratch list for setColumnDate; collecting the extra children first and removing them
     * afterwards keeps child indices stable while looping.
     */
    private List<View> removeList = new ArrayList<>();
    /**
     * 0 until the withdraw entry is tapped, which selects the animated icon; onClick sets it to 1,
     * after which the static icon is used. It lives only as long as this fragment instance.
     */
    int hasCLickWithdraw = 0;
    /**
     * Screen size is read first because initWidget and the tab pages size views from screenWidth.
     * The receiver is registered only when none exists and is unregistered in onDestroy.
     * initHandler runs before initWidget because initWidget issues the first requests, whose
     * callbacks post to mHandler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, null);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        if (baseReceiver == null) {
            baseReceiver = new BaseReceiver(getActivity(), this);
            baseReceiver.register();
        }
        initHandler();
        findWidget();
        initWidget();
        setWithdrawalsImgState();
        return view;
    }

    /**
     * Unregisters the receiver registered in onCreateView, closes any loading dialog and stops
     * both banner timers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (baseReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(baseReceiver);
        }
        setUnloading();
        if (scrollimage != null)
        scrollimage.stopCount();
        if (advertisementBanner != null)
            advertisementBanner.stopCount();
    }

    /**
     * Looks up the views, sets a 1 dp indicator on the tab strip, builds the ticker animations and
     * hides the recharge tab unless the stored config allows it.
     */
    private void findWidget() {
        // An empty click listener still makes home_ll clickable, so taps landing on it are
        // consumed there.
        view.findViewById(R.id.home_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        home_scrollview = (ScrollableLayout) view.findViewById(R.id.home_scrollview);
        swipeRefreshLayout = (MySwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        withdrawals_tv = (TextView) view.findViewById(R.id.withdrawals_tv);

        scrollimage = (ScrollImage) view.findViewById(R.id.scrollimage);
        viewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
        linearOne = (LinearLayout) view.findViewById(R.id.linearOne);
        userHeadOne = (ImageView) view.findViewById(R.id.userHeadOne);
        userNameOne = (TextView) view.findViewById(R.id.userNameOne);
        contentOne = (TextView) view.findViewById(R.id.contentOne);
        timeOne = (TextView) view.findViewById(R.id.timeOne);

        linearTwo = (LinearLayout) view.findViewById(R.id.linearTwo);
        userHeadTwo = (ImageView) view.findViewById(R.id.userHeadTwo);
        userNameTwo = (TextView) view.findViewById(R.id.userNameTwo);
        contentTwo = (TextView) view.findViewById(R.id.contentTwo);
        timeTwo = (TextView) view.findViewById(R.id.timeTwo);

        pagerStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pagerStrip);
        pagerStrip.setIndicatorHeight(DisplayUtils.dip2px(getActivity(), 1));
        pagerStrip.setIndicatorColorResource(R.color.main_text_color);

        rankLL = (LinearLayout) view.findViewById(R.id.rankLL);
        zhoukaLL = (LinearLayout) view.findViewById(R.id.zhoukaLL);
        task_rl = (RelativeLayout) view.findViewById(R.id.task_rl);
        task_ll = (LinearLayout) view.findViewById(R.id.task_ll);
        red_point_tv = (TextView) view.findViewById(R.id.red_point_tv);
        // The four tab buttons all route to onClick, which switches on the view id.
        view.findViewById(R.id.home_tab_recharge).setOnClickListener(this);
        view.findViewById(R.id.home_tab_act).setOnClickListener(this);
        view.findViewById(R.id.home_tab_bill).setOnClickListener(this);
        view.findViewById(R.id.home_tab_kefu).setOnClickListener(this);

        withdrawalsLL = (LinearLayout) view.findViewById(R.id.withdrawalsLL);
        withdrawalsImg = (ImageView) view.findViewById(R.id.withdrawalsImg);

        contentViewpager = (ViewPager) view.findViewById(R.id.contentViewpager);
        jewelTv = (AutofitTextView) view.findViewById(R.id.jewelTv);
        chongzhi_ll = (LinearLayout) view.findViewById(R.id.chongzhi_ll);

        hscroll = (CustomHorizontalScrollView) view.findViewById(R.id.hscroll);
        homeOne = (LinearLayout) view.findViewById(R.id.homeOne);
        homeTwo = (LinearLayout) view.findViewById(R.id.homeTwo);

        scrollRl = (RelativeLayout) view.findViewById(R.id.scrollRl);
        scrollBar = (ImageView) view.findViewById(R.id.scrollBar);
        advertisementBanner = (AdvertisementBanner) view.findViewById(R.id.advertisementBanner);
        btn_search = (ImageView) view.findViewById(R.id.btn_search);

        // The incoming record slides up from 48 dp below to its place over 1000 ms and the
        // outgoing one slides from its place to 48 dp above; setFillAfter keeps each view at its
        // end position after the animation.
        animationTop = new TranslateAnimation(0, 0, DisplayUtils.dip2px(DollApplication.getInstance(), 48), 0);
        animationTop.setFillAfter(true);
        animationTop.setDuration(1000);
        animationBottom = new TranslateAnimation(0, 0, 0, -DisplayUtils.dip2px(DollApplication.getInstance(), 48));
        animationBottom.setFillAfter(true);
        animationBottom.setDuration(1000);
        viewSwitcher.setInAnimation(animationTop);
        viewSwitcher.setOutAnimation(animationBottom);

        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // Shown only when showCharge equals 1; any other value uses GONE, so the button also gives
        // up its layout space.
        view.findViewById(R.id.home_tab_recharge).setVisibility(appCnf.getShowCharge() == 1 ? View.VISIBLE : View.GONE);
    }


    /**
     * Fills linearOne from one record: the avatar is loaded circle-cropped with a placeholder and
     * full disk caching, and name and time are shown as given. Types 0 and 1 build an HTML line
     * with the bus id and doll name in coloured font, differing only in the verb; any other type
     * renders getDollName() itself as HTML.
     */
    private void setScrollOne(CatchDollRecordInfo CatchDollRecordInfo) {
        Glide.with(DollApplication.getInstance())
                .load(CatchDollRecordInfo.getHead())
                .transform(new CircleTransform(DollApplication.getInstance()))
                .placeholder(R.drawable.pic_avatar_round)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userHeadOne);
        userNameOne.setText(CatchDollRecordInfo.getName());
        if (CatchDollRecordInfo.getType() == 0) {
            contentOne.setText(Html.fromHtml("在<font color='#FF4B4B'>" + CatchDollRecordInfo.getBusId() + "号机</font> 抓到了 <font color='#FF4B4B'>" + CatchDollRecordInfo.getDollName() + "</font>"));
        } else if (CatchDollRecordInfo.getType() == 1) {
            contentOne.setText(Html.fromHtml("在<font color='#FF4B4B'>" + CatchDollRecordInfo.getBusId() + "号机</font> 获得了 <font color='#FF4B4B'>" + CatchDollRecordInfo.getDollName() + "</font>"));
        } else {
            contentOne.setText(Html.fromHtml(CatchDollRecordInfo.getDollName()));
        }
        timeOne.setText(CatchDollRecordInfo.getTime());
    }

    /**
     * Same as setScrollOne but into linearTwo; the ticker alternates between the two views so the
     * hidden one can be filled while the other is on screen.
     */
    private void setScrollTwo(CatchDollRecordInfo CatchDollRecordInfo) {
        Glide.with(DollApplication.getInstance())
                .load(CatchDollRecordInfo.getHead())
                .transform(new CircleTransform(DollApplication.getInstance()))
                .placeholder(R.drawable.pic_avatar_round)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userHeadTwo);
        userNameTwo.setText(CatchDollRecordInfo.getName());
        if (CatchDollRecordInfo.getType() == 0) {
            contentTwo.setText(Html.fromHtml("在<font color='#FF4B4B'>" + CatchDollRecordInfo.getBusId() + "号机</font> 抓到了 <font color='#FF4B4B'>" + CatchDollRecordInfo.getDollName() + "</font>"));
        } else if (CatchDollRecordInfo.getType() == 1) {
            contentTwo.setText(Html.fromHtml("在<font color='#FF4B4B'>" + CatchDollRecordInfo.getBusId() + "号机</font> 获得了 <font color='#FF4B4B'>" + CatchDollRecordInfo.getDollName() + "</font>"));
        } else {
            contentTwo.setText(Html.fromHtml(CatchDollRecordInfo.getDollName()));
        }
        timeTwo.setText(CatchDollRecordInfo.getTime());
    }


    /**
     * Public and null-guarded because it can be called before onCreateView has found
     * withdrawals_tv. The double is concatenated with Java's default formatting, so 12.0 shows as
     * "提现￥12.0" and 3.5 as "提现￥3.5".
     */
    public void updateRedPacketAmt(){
        if (withdrawals_tv == null)
            return;
        double redPacketAmt = UserinfoShareprefence.getUserInfoDouble(DollApplication.getInstance(),
                "redPacketAmt");
        withdrawals_tv.setText("提现￥" + redPacketAmt);
    }


    /**
     * With hasCLickWithdraw 0 the red_anim background is set and started; the cast requires that
     * drawable to inflate to an AnimationDrawable. Otherwise the static btn_redbag image replaces
     * it. Called from onCreateView and once from onClick.
     */
    public void setWithdrawalsImgState() {
        if (hasCLickWithdraw == 0) {
            withdrawalsImg.setBackgroundResource(R.drawable.red_anim);
            AnimationDrawable drawable = (AnimationDrawable) withdrawalsImg.getBackground();
            drawable.start();
        } else {
            withdrawalsImg.setBackgroundResource(R.drawable.btn_redbag);
        }
    }

    /**
     * Wires click listeners, the ticker's end listener, pull-to-refresh and the horizontal scroll
     * indicator, sizes the four shortcut entries, then lays out the columns from mColumnInfos
     * (still empty at this point) and sends the first three requests, only the banner one with a
     * loading dialog.
     */
    private void initWidget() {
        rankLL.setOnClickListener(this);
        zhoukaLL.setOnClickListener(this);
        withdrawalsLL.setOnClickListener(this);
        chongzhi_ll.setOnClickListener(this);
        task_ll.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        // Runs after each showNext, when getCurrentView already returns the view just shown, so
        // the other view is the hidden one and receives the next record.
        animationBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Trace with 3 records: linearOne shows 0 and linearTwo holds 1, count 0. First
                // end: count 1, 1 < 2, so linearOne gets record 2. Second end: count 2 >= 2, so
                // count resets to 0, isFirst turns false and linearTwo gets record 0. Third end:
                // count 1 < 3, so linearOne gets record 1. Display order is 0,1,2,0,1,2.
                count++;
                if (isFirst) {
                    // First pass: the hidden view gets count+1 because the two views started with
                    // records 0 and 1; the pass wraps when count+1 would pass the last index.
                    if (count >= mCatchDollRecordInfos.size() - 1) {
                        count = 0;
                        isFirst = false;
                        if (viewSwitcher.getCurrentView() == linearOne) {
                            CatchDollRecordInfo catchDollRecordInfo = mCatchDollRecordInfos.get(count);
                            setScrollTwo(catchDollRecordInfo);
                        } else {
                            CatchDollRecordInfo catchDollRecordInfo = mCatchDollRecordInfos.get(count);
                            setScrollOne(catchDollRecordInfo);
                        }
                    } else {
                        if (viewSwitcher.getCurrentView() == linearOne) {
                            CatchDollRecordInfo catchDollRecordInfo = mCatchDollRecordInfos.get(count + 1);
                            setScrollTwo(catchDollRecordInfo);
                        } else {
                            CatchDollRecordInfo catchDollRecordInfo = mCatchDollRecordInfos.get(count + 1);
                            setScrollOne(catchDollRecordInfo);
                        }
                    }
                } else {
                    // After the first wrap, count itself is the index to load, wrapping to 0 once
                    // it reaches the list size.
                    if (count >= mCatchDollRecordInfos.size()) {
                        count = 0;
                        if (viewSwitcher.getCurrentView() == linearOne) {
                            CatchDollRecordInfo catchDollRecordInfo = mCatchDollRecordInfos.get(count);
                            setScrollTwo(catchDollRecordInfo);
                        } else {
                            CatchDollRecordInfo catchDollRecordInfo = mCatchDollRecordInfos.get(count);
                            setScrollOne(catchDollRecordInfo);
                        }
                    } else {
                        if (viewSwitcher.getCurrentView() == linearOne) {
                            CatchDollRecordInfo catchDollRecordInfo = mCatchDollRecordInfos.get(count);
                            setScrollTwo(catchDollRecordInfo);
                        } else {
                            CatchDollRecordInfo catchDollRecordInfo = mCatchDollRecordInfos.get(count);
                            setScrollOne(catchDollRecordInfo);
                        }
                    }
                }
            }
        });

        // Reloads all three lists without the loading dialog; the spinner is stopped in case 1104
        // or in the error case.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBannerInfo(false);
                getTab();
                getSmallBanner();
            }
        });

        // Pull-to-refresh is enabled only while the scrollable layout is at its top (y <= 0), so a
        // downward drag further down scrolls the content instead of refreshing.
        home_scrollview.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int y, int h) {
                if (y <= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        // Each entry gets a quarter of the screen width minus 10 dp and a height of 84 dp. For
        // example, on a 1080 px screen where 10 dp is 30 px, the width is (1080 - 30) / 4 = 262
        // px, and integer division drops any remainder.
        LinearLayout.LayoutParams homeParams = (LinearLayout.LayoutParams) rankLL.getLayoutParams();
        homeParams.width = (screenWidth - DisplayUtils.dip2px(DollApplication.getInstance(), 10)) / 4;
        homeParams.height = DisplayUtils.dip2px(DollApplication.getInstance(), 84);
        rankLL.setLayoutParams(homeParams);

        LinearLayout.LayoutParams taskParams = (LinearLayout.LayoutParams) task_rl.getLayoutParams();
        taskParams.width = (screenWidth - DisplayUtils.dip2px(DollApplication.getInstance(), 10)) / 4;
        taskParams.height = DisplayUtils.dip2px(DollApplication.getInstance(), 84);
        task_rl.setLayoutParams(taskParams);

        LinearLayout.LayoutParams ziliaoParams = (LinearLayout.LayoutParams) zhoukaLL.getLayoutParams();
        ziliaoParams.width = (screenWidth - DisplayUtils.dip2px(DollApplication.getInstance(), 10)) / 4;
        ziliaoParams.height = DisplayUtils.dip2px(DollApplication.getInstance(), 84);
        zhoukaLL.setLayoutParams(ziliaoParams);

        LinearLayout.LayoutParams hongbaoParams = (LinearLayout.LayoutParams) withdrawalsLL.getLayoutParams();
        hongbaoParams.width = (screenWidth - DisplayUtils.dip2px(DollApplication.getInstance(), 10)) / 4;
        hongbaoParams.height = DisplayUtils.dip2px(DollApplication.getInstance(), 84);
        withdrawalsLL.setLayoutParams(hongbaoParams);

        // l is the horizontal scroll offset. The scrollable distance is homeOne's width minus the
        // visible width, and the bar can travel 80 dp minus its own width. The offset is scaled
        // linearly, multiplying before dividing so int math keeps precision: maxScroll 522 px,
        // travel 80 px and l 261 give 40 px. A zero maxScroll pins the bar at 0 and avoids
        // dividing by zero.
        hscroll.setOnHscrollChange(new CustomHorizontalScrollView.OnHscrollChange() {
            @Override
            public void onScroll(int l) {
                int maxScroll = homeOne.getMeasuredWidth() - (screenWidth - DisplayUtils.dip2px(DollApplication.getInstance(), 10));
                int maxTranslationX = DisplayUtils.dip2px(DollApplication.getInstance(), 80) - scrollBar.getMeasuredWidth();
                if (maxScroll == 0) {
                    scrollBar.setTranslationX(0);
                } else {
                    scrollBar.setTranslationX(l * maxTranslationX / maxScroll);
                }
            }
        });

        // Columns are laid out from the current list before the banner request runs; case 1104
        // rebuilds them if the server's columns differ.
        setColumnDate();
        getBannerInfo(true);
        getTab();
        getSmallBanner();
    }

    /**
     * Request 1104 sends uid (0 when none is stored) and loginKey ("" when none is stored) to
     * httpApi plus BANNER_LIST_URL; its result carries banners, catch records and columns. The
     * dialog is shown only when isShowDialog is true, and it is closed in case 1104 or in the
     * error case.
     */
    private void getBannerInfo(boolean isShowDialog) {
        if (isShowDialog) {
            setLoading(R.string.loading_data, null);
        }
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest bannerRequest = new MainRequest(DollApplication.getInstance(), this,
                appCnf.getHttpApi() + IHttpUrl.BANNER_LIST_URL, 1104);
        HashMap<String, Object> bannerMap = new HashMap<String, Object>();
        bannerMap.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
        bannerMap.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        bannerRequest.requestActions(bannerMap, 0, null);
    }

    /**
     * Request 1526 with the same credentials; case 1526 uses its result to resize the tab pages.
     */
    private void getTab() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest mainRequest = new MainRequest(DollApplication.getInstance(), this,
                appCnf.getHttpApi() + IHttpUrl.CLASSIFY_URL, 1526);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
        map.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        mainRequest.requestActions(map, 0, null);
    }

    /**
     * Request 1539 for the small advertisement banner, handled in case 1539.
     */
    private void getSmallBanner(){
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest mainRequest = new MainRequest(DollApplication.getInstance(), this,
                appCnf.getHttpApi() + IHttpUrl.SMALL_BANNERS_URL, 1539);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
        map.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        mainRequest.requestActions(map, 0, null);
    }

    /**
     * At the top, the banner and tabs are reloaded and the spinner is shown; the small banner is
     * not reloaded on this path. Posting runs the work on the UI thread after pending view work.
     * Otherwise the page scrolls to the top, and if the layout is not sticked and tabs exist, the
     * current tab view scrolls to its top as well.
     */
    public void scrollTop(){
        if (home_scrollview.getScrollY() == 0){
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    getBannerInfo(false);
                    getTab();
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }else {
            home_scrollview.scrollTo(0, 0);
            if (!home_scrollview.isSticked()){
                if (viewList.size() > 0){
                    viewList.get(contentViewpager.getCurrentItem()).setScrollTop();
                }
            }
        }
    }

    /**
     * 设置栏目及滚动条
     */
    private void setColumnDate() {
        // Children of homeOne at index 4 and above are removed, so the first four from the layout
        // remain; homeTwo is emptied completely before the columns are added again.
        removeList.clear();
        removeList.removeAll(removeList);
        for (int i = 4; i < homeOne.getChildCount(); i++) {
            removeList.add(homeOne.getChildAt(i));
        }

        for (int i = 0; i < removeList.size(); i++) {
            homeOne.removeView(removeList.get(i));
        }

        homeTwo.removeAllViews();

        for (int i = 0; i < mColumnInfos.size(); i++) {
            final ColumnInfo columnInfo = mColumnInfos.get(i);
            View view = View.inflate(getActivity(), R.layout.column_view, null);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView title = (TextView) view.findViewById(R.id.title);
            Glide.with(DollApplication.getInstance())
                    .load(columnInfo.getImgUrl())
                    .placeholder(R.drawable.gray_round)
                    .into(img);
            title.setText(columnInfo.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(jumpUtils == null){
                        jumpUtils = new JumpUtils();
                    }
                    jumpUtils.jump(columnInfo.getTarget(), columnInfo.getTargetId() + "",
                            columnInfo.getUrl(), columnInfo.getTargetTitle(),
                            columnInfo.getShareCode(), getContext());
                }
            });

            // The first four columns go to homeTwo; after that, even indices go to homeOne and odd
            // ones to homeTwo. With 7 columns, indices 0-3 go to homeTwo, 4 to homeOne, 5 to
            // homeTwo and 6 to homeOne, leaving homeOne with 6 children and homeTwo with 5.
            if (i < 4) {
                homeTwo.addView(view);

            } else {
                if (i % 2 == 0) {
                    homeOne.addView(view);

                } else {
                    homeTwo.addView(view);
                }

            }

            // Column views use the same quarter-width, 84 dp cells as the shortcut entries, so
            // four fit across the visible width.
            LinearLayout.LayoutParams columnParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            columnParams.width = (screenWidth - DisplayUtils.dip2px(DollApplication.getInstance(), 10)) / 4;
            columnParams.height = DisplayUtils.dip2px(DollApplication.getInstance(), 84);
            view.setLayoutParams(columnParams);

        }

        RelativeLayout.LayoutParams scrollBarParams = (RelativeLayout.LayoutParams) scrollBar.getLayoutParams();

        // The bar width is 4 × 80 dp divided by homeOne's child count, matching the visible share
        // of four cells. With 6 children that is 320/6 ≈ 53 dp. With four or fewer columns the
        // whole track is hidden.
        if (mColumnInfos.size() > 4) {
            scrollRl.setVisibility(View.VISIBLE);
            scrollBarParams.width = 4 * DisplayUtils.dip2px(getActivity(), 80) / homeOne.getChildCount();
            scrollBar.setLayoutParams(scrollBarParams);
            scrollBar.setTranslationX(0);
        } else {
            scrollRl.setVisibility(View.GONE);
        }
    }


    /**
     * A Handler built without a Looper binds to the calling thread, which is the main thread here
     * because it is created from onCreateView. Every case is skipped once the activity is gone or
     * finishing.
     */
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                switch (msg.what) {

                    // Ticker loop: it reschedules itself every 3000 ms before calling showNext,
                    // and continues until stopToRefresh removes the pending message.
                    case 0:
                        mHandler.sendEmptyMessageDelayed(0, 3000);
                        viewSwitcher.showNext();
                        break;
                    // Banners are replaced and the image timer restarted at 5000 ms; the ticker is
                    // then set up according to how many records handleResult stored.
                    case 1104:
                        bannerInfos.clear();
                        bannerInfos.removeAll(bannerInfos);
                        bannerInfos.addAll((List<BannerInfo>) msg.obj);
                        scrollimage.setImageList(bannerInfos, R.drawable.bg_banner_default);
                        scrollimage.start(5000);

                        // Two or more records: if one was shown before, linearOne already holds
                        // record count, so only linearTwo gets count+1. On the first load both
                        // views are filled. If the ticker already runs, the views are left as they
                        // are. The loop starts after 2000 ms only when it has not been started.
                        if (mCatchDollRecordInfos.size() > 1) {
                            viewSwitcher.setVisibility(View.VISIBLE);
                              if (isOnlyOne) {
                                CatchDollRecordInfo catchDollRecordInfo0 = mCatchDollRecordInfos.get(count + 1);
                                setScrollTwo(catchDollRecordInfo0);
                            } else {
                                if (!isMore) {
                                    CatchDollRecordInfo catchDollRecordInfo0 = mCatchDollRecordInfos.get(count);
                                    setScrollOne(catchDollRecordInfo0);
                                    CatchDollRecordInfo catchDollRecordInfo1 = mCatchDollRecordInfos.get(count + 1);
                                    setScrollTwo(catchDollRecordInfo1);
                                }
                            }
                            isOnlyOne = false;
                            isMore = true;
                            if (!isStartScroll) {
                                mHandler.sendEmptyMessageDelayed(0, 2000);
                                isStartScroll = true;
                            }
                        } else if (mCatchDollRecordInfos.size() > 0) {
                            viewSwitcher.setVisibility(View.VISIBLE);
                            CatchDollRecordInfo catchDollRecordInfo = mCatchDollRecordInfos.get(count);
                            setScrollOne(catchDollRecordInfo);
                            isOnlyOne = true;
                            isMore = false;
                        } else {
                            viewSwitcher.setVisibility(View.GONE);
                            isOnlyOne = false;
                            isMore = false;
                        }
                        // With equal sizes, columns are compared pairwise by imgUrl and title
                        // only. The first mismatch replaces the whole list, rebuilds once and
                        // leaves the loop. A different size always rebuilds.
                        if (mColumnInfos.size() == addColumnInfos.size()) {
                            for (int i = 0; i < mColumnInfos.size(); i++) {
                                if (mColumnInfos.get(i).getImgUrl().equals(addColumnInfos.get(i).getImgUrl())
                                        && mColumnInfos.get(i).getTitle().equals(addColumnInfos.get(i).getTitle())) {
                                } else {
                                    mColumnInfos.clear();
                                    mColumnInfos.removeAll(mColumnInfos);
                                    mColumnInfos.addAll(addColumnInfos);
                                    setColumnDate();
                                    break;
                                }
                            }
                        } else {
                            mColumnInfos.clear();
                            mColumnInfos.removeAll(mColumnInfos);
                            mColumnInfos.addAll(addColumnInfos);
                            setColumnDate();
                        }
                        // Success closes both the loading dialog and the pull-to-refresh spinner.
                        setUnloading();
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                        break;
                    case 1526:
                        mTabInfos.clear();
                        mTabInfos.removeAll(mTabInfos);
                        mTabInfos.addAll((ArrayList<TabInfo>)msg.obj);
                        // Positive means pages must be added and negative means pages must be
                        // dropped. With 3 views and 5 tabs, 2 new TabViews are appended; with 5
                        // views and 3 tabs, the last 2 are removed. The remaining views are reused
                        // by position.
                        int updateCount = mTabInfos.size() - viewList.size();

                        if (mTabInfos.size() > 0){
                            if (viewList.size() <= 0){
                                for (int i = 0; i < mTabInfos.size();i++){
                                    TabView tabView = new TabView(getActivity());
                                    tabView.init(screenWidth);
                                    viewList.add(tabView);
                                }
                            }else {
                                if (updateCount > 0){
                                    for (int i = 0;i < updateCount;i++){
                                        TabView tabView = new TabView(getActivity());
                                        tabView.init(screenWidth);
                                        viewList.add(tabView);
                                    }
                                }else if (updateCount < 0){
                                    for (int i = 0;i < Math.abs(updateCount);i++){
                                        viewList.remove(viewList.size() - 1);
                                    }
                                }
                            }
                        }else {
                            viewList.clear();
                            viewList.removeAll(viewList);
                        }
                        // A new adapter is made when none exists or when the tab list is empty.
                        // Otherwise the existing adapter, which holds these same lists, is only
                        // notified below.
                        if (mTabViewPagerAdapter == null || mTabInfos.size() <= 0){
                            mTabViewPagerAdapter = new TabViewPagerAdapter(viewList, mTabInfos);
                            contentViewpager.setAdapter(mTabViewPagerAdapter);
                            pagerStrip.setViewPager(contentViewpager);
                            pagerStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // On page change, the new page is scrolled to its top unless
                                    // the layout is sticked, becomes the layout's scrollable
                                    // container and loads data for its tab type.
                                    if (!home_scrollview.isSticked()) {
                                        viewList.get(position).setScrollTop();
                                    }
                                    home_scrollview.getHelper().setCurrentScrollableContainer(viewList.get(position));
                                    viewList.get(position).setCurrentViewData(mTabInfos.get(position).getType());
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                        }

                        if(mTabViewPagerAdapter != null) {
                            mTabViewPagerAdapter.notifyDataSetChanged();
                        }
                        if(pagerStrip.getViewPager() != null) {
                            pagerStrip.notifyDataSetChanged();
                        }
                        home_scrollview.setSize(mTabInfos.size());
                        // The current page is clamped to the new tab count: with current item 4
                        // and 3 tabs it becomes 2. That page then becomes the scrollable container
                        // and loads its data.
                        if (mTabInfos.size() > 0){
                            int currentItem = contentViewpager.getCurrentItem();
                            if (contentViewpager.getCurrentItem() >= mTabInfos.size()){
                                currentItem = mTabInfos.size() - 1;
                            }
                            contentViewpager.setCurrentItem(currentItem);
                            home_scrollview.getHelper().setCurrentScrollableContainer(viewList.get(currentItem));
                            viewList.get(currentItem).setCurrentViewData(mTabInfos.get(currentItem).getType());
                        }

                        break;
                    // Skipped while getVisible() returns true; otherwise the small banner list is
                    // replaced and its timer restarted at 5000 ms.
                    case 1539:
                        if (advertisementBanner.getVisible()){
                            break;
                        }
                        smallBanner.clear();
                        smallBanner.removeAll(smallBanner);
                        smallBanner.addAll((List<BannerInfo>)msg.obj);
                        advertisementBanner.setImageList(smallBanner, R.drawable.bg_banner_default);
                        advertisementBanner.start(5000);
                        break;

                    // A local count taken from arg1 (handleResult stores position there), separate
                    // from the ticker field. A value of 3 shows the badge with "3"; 0 or less
                    // hides it.
                    case 1704:
                        int count = msg.arg1;
                        if (count > 0){
                            red_point_tv.setVisibility(View.VISIBLE);
                            red_point_tv.setText(""+count);
                        } else {
                            red_point_tv.setVisibility(View.GONE);
                        }
                        break;

                    // Every refreshTime (15 s) the current tab reloads data for its type, then the
                    // message reschedules itself until stopToRefresh removes it.
                    case WHAT_REFRESH_LIST:
                        if (viewList.size() > 0){
                            viewList.get(contentViewpager.getCurrentItem()).autoRefresh(mTabInfos.get(contentViewpager.getCurrentItem()).getType());
                        }
                        mHandler.sendEmptyMessageDelayed(WHAT_REFRESH_LIST, refreshTime);
                        break;
                    // arg2 holds the request type, so failures of the unread-count request 1704
                    // are dropped silently. Any other failure shows the message as a toast and
                    // closes the dialog and the spinner.
                    case 100000:
                        if(msg.arg2 == 1704) {
                            break;
                        }
                        DollApplication.getInstance().showToast((String) msg.obj);
                        setUnloading();
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                        break;
                }
            }

            ;
        };
    }

    /**
     * Maps each shortcut to an activity; the recharge tab, chongzhi_ll and zhoukaLL all open
     * RechargeActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_tab_recharge:
            case R.id.chongzhi_ll:
                startActivity(intent = new Intent(getActivity(), RechargeActivity.class));
                break;
            case R.id.home_tab_act:
                startActivity(intent = new Intent(getActivity(), DailyActActivity.class));
                break;
            case R.id.home_tab_bill:
                startActivity(intent = new Intent(getActivity(), ShopActivity.class));
                break;
            case R.id.home_tab_kefu:
                // The support page opens in WebViewActivity at imUrl with uid and loginKey
                // appended as query parameters, using 0 and "" when nothing is stored.
                intent = new Intent(getActivity(), WebViewActivity.class);
                AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
                String url =appCnf.getImUrl();
                intent.putExtra("url", url+"?uid=" + UserinfoShareprefence.getUserInfoLong(getActivity(), "uid", 0)
                        + "&loginKey=" + UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey",""));
                startActivity(intent);
                break;
            case R.id.rankLL:
                startActivity(intent = new Intent(getActivity(), RankActivity.class));
                break;
            case R.id.zhoukaLL:
                startActivity(intent = new Intent(getActivity(), RechargeActivity.class));
                break;
            case R.id.task_ll:
                startActivity(intent = new Intent(getActivity(), TaskActivity.class));
                break;
            // The first tap also switches the withdraw icon from the animation to the static
            // image.
            case R.id.withdrawalsLL:
                startActivity(intent = new Intent(getActivity(), MyRedActivity.class));
                if (hasCLickWithdraw == 0) {
                    hasCLickWithdraw = 1;
                    setWithdrawalsImgState();
                }
                break;
            case R.id.btn_search:
                startActivity(intent = new Intent(getActivity(), SearchActivity.class));
                break;

        }
    }

    /*消息*/
    public void getTaskUnreadCount(){
        // Request 1704 for the unread task count, which case 1704 shows as a badge; its errors are
        // ignored in the error case. Sent on every onResume.
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        TaskRequest taskRequest = new TaskRequest(DollApplication.getInstance(), this,
                appCnf.getHttpApi() + IHttpUrl.TASK_GET_UNREAD_COUNT_URL, 1704);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
        map.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        taskRequest.requestActions(map, 0, null);
    }

    /**
     * Restarts the handler loops, refreshes the red-packet amount and the unread count, then shows
     * the coin balance capped for display: 123456 shows "99999+" and 500 shows "500".
     */
    @Override
    public void onResume() {
        super.onResume();
        this.startToRefresh();
        updateRedPacketAmt();
        getTaskUnreadCount();
        if (null == jewelTv){
            return;
        }
        jewelTv.setText(
                (UserinfoShareprefence.getUserInfoInt(DollApplication.getInstance(), "coin", 0) > 99999) ? "99999+" :
                        ""+UserinfoShareprefence.getUserInfoInt(DollApplication.getInstance(), "coin", 0));
    }

    /**
     * Stops both handler loops so nothing ticks or refreshes while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.stopToRefresh();
    }

    /**
     * The hasMessages checks keep repeated onResume calls from starting a second chain, which
     * would double the rate. The ticker restarts only when isMore shows at least two records.
     */
    private void startToRefresh() {
        if (!mHandler.hasMessages(WHAT_REFRESH_LIST)){
            mHandler.sendEmptyMessageDelayed(WHAT_REFRESH_LIST, refreshTime);
        }
        if (isMore && !mHandler.hasMessages(0)) {
            mHandler.sendEmptyMessageDelayed(0, 3000);
            isStartScroll = true;
        }
    }

    /**
     * Removes pending loop messages; isStartScroll is cleared only when a ticker message was
     * actually pending.
     */
    private void stopToRefresh() {
        if (mHandler.hasMessages(WHAT_REFRESH_LIST)){
            mHandler.removeMessages(WHAT_REFRESH_LIST);
        }
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
            isStartScroll = false;
        }
    }

    @Override
    public void onReceive(Intent paramIntent) {
    }

    /*
     * 启动loading
     */
    private void setLoading(int msg, String url) {
        loading = true;
        showDialog(getActivity(), url, msg);
    }

    /**
     * Closes the dialog opened by setLoading; called after success, on errors and in onDestroy.
     */
    private void setUnloading() {
        loading = false;
        closeDialog();
    }

    /**
     * Packs the error into message 100000, putting the request type into arg2 so the handler can
     * tell which request failed.
     */
    @Override
    public void handleErrorInfo(String errorInfo, String ip, int statusCode, int requestType, int arg2, int arg3) {
        Message msg = new Message();
        msg.what = 100000;
        msg.obj = errorInfo;
        msg.arg1 = statusCode;
        msg.arg2 = requestType;
        this.mHandler.sendMessage(msg);
    }

    //智能请求模块，分发处理
    private List<BannerInfo> smallBanner = new ArrayList<>();
    /**
     * Staging list for columns from the latest 1104 result; case 1104 compares it with
     * mColumnInfos before rebuilding.
     */
    private List<ColumnInfo> addColumnInfos = new ArrayList<ColumnInfo>();
    /**
     * Forwards each result to mHandler with what set to the request code, obj to datas, arg1 to
     * position and arg2 to isOnPull.
     */
    @Override
    public void handleResult(Object datas, Object recordInfos, Object columnInfos, Object datas3, int what,
                             int position, int isOnPull, int size) {
        Message mMessage = new Message();
        mMessage.what = what;
        mMessage.obj = datas;

        // Records and columns are copied here, before sendMessage, so case 1104 reads current
        // data; a null argument keeps the previous list.
        if (recordInfos != null && what == 1104) {
            mCatchDollRecordInfos.clear();
            mCatchDollRecordInfos.removeAll(mCatchDollRecordInfos);
            mCatchDollRecordInfos.addAll((List<CatchDollRecordInfo>) recordInfos);
        }
        if (columnInfos != null && what == 1104) {
            addColumnInfos.clear();
            addColumnInfos.removeAll(addColumnInfos);
            addColumnInfos.addAll((List<ColumnInfo>) columnInfos);
        }
        mMessage.arg2 = isOnPull;
        mMessage.arg1 = position;
        mHandler.sendMessage(mMessage);
    }
}
