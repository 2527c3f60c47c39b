/*
 * Shows the user's prizes in four swipeable grid tabs (all, in storage, shipped, exchanged) under
 * a header with avatar, name and total-caught count. Each tab has its own list, adapter, has-more
 * flag and pull-enable flag. getDollList sends one paged request per tab, with a status filter and
 * an action code from 1500 to 1503, and getUserDoll sends action 1507 for the header. handleResult
 * and handleErrorInfo only wrap results in a Message, and mHandler applies them: it replaces or
 * appends list data and updates tab titles, empty views and the header. Scroll callbacks decide
 * when the shared SwipeRefreshLayout may pull and when to fetch the next page, keyed by the last
 * item's id.
 */
package com.evleria.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evleria.app.R;
import com.evleria.app.activity.dollpage.DollDetailActivity;
import com.evleria.app.activity.dollpage.GameRecordActivity;
import com.evleria.app.adapter.MyViewPagerAdapter;
import com.evleria.app.adapter.PackageGridAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollInfo;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.share.LoadShareInfoUtil;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.widget.MySwipeRefreshLayout;
import com.evleria.app.widget.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the HTTP callback, click listener and scroll listener for all four grids at once, so
 * those methods switch on the view id, the action code or the pager's current index to find which
 * tab an event belongs to.
 */
public class PackageFragment extends BaseFragment implements HttpMsg, View.OnClickListener, AbsListView.OnScrollListener {

    private MySwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout head_ll;
    private LinearLayout allLL, saveLL, shippedLL, exchangeLL;
    private TextView allTv, saveTv, shippedTv, exchangeTv;
    private TextView curSelectTv;
    private ImageView allLineImg, saveLineImg, shippedLineImg, exchangeLineImg;
    private ImageView curSelectLineImg;
    private ImageView userPhoto;
    private TextView userName;
    private TextView getNum;
    private TextView share;
    /**
     * Root of the inflated layout; findWidget and initWidget look up every child through it, so it
     * must be assigned before either runs.
     */
    View view;
    private ViewPager viewPager;
    /**
     * The order of pages in this list fixes the indexes 0 to 3 that every switch on the pager
     * position in this class relies on.
     */
    private List<View> mViewList = new ArrayList<>();
    private MyViewPagerAdapter mMyViewPagerAdapter;
    private GridView allGrid, saveGrid, shippedGrid, exchangeGrid;
    private TextView saveEmpty, shippedEmpty, exchangeEmpty;
    private RelativeLayout allEmptyRl;
    private Button btn_doll;
    private ImageView left_img;
    private TextView title_text_tv;
    private TextView right_tv;
    private View allView, saveView, shippedView, exchangeView;

    private PackageGridAdapter allAdapter, saveAdapter, shippedAdapter, exchangeAdapter;

    private List<DollInfo> allList = new ArrayList<>();
    private List<DollInfo> saveList = new ArrayList<>();
    private List<DollInfo> shippedList = new ArrayList<>();
    private List<DollInfo> exchangeList = new ArrayList<>();

    int screenWidth, screenHeight;

    /**
     * Set true when any list request is sent and cleared when any handler message arrives;
     * onScrollStateChanged checks it so a second next-page request is not sent while one is
     * pending.
     */
    private boolean loading;
    /**
     * Set on each list response: true when the returned page held more than 9 items, which is read
     * as a full page with more to follow.
     */
    private boolean allHasMore, saveHasMore, shippedHasMore, exchangeHasMore;
    private Handler mHandler;
    /**
     * Remember per tab whether its grid was scrolled to the top, so switching pages can restore
     * the matching swipe-refresh state.
     */
    private boolean allEnable = true;
    private boolean saveEnable = true;
    private boolean shippedEnable = true;
    private boolean exchangeEnable = true;
    private ShareDialog mShareDialog;
    /**
     * Defaults used by the share dialog until the LoadShareInfoUtil callback, started after a 1507
     * reply, overwrites these four fields.
     */
    private String share_content="线上街机，远程操控， 一款让人感兴趣的在线抓娃娃APP";
    private String share_image="http://share.example/picture/app/icon-256.png";
    private String share_link="https://share.example/app/download/app/download.html";
    private String share_title="线上街机App";
    /**
     * Filled by handleResult from the second result object of a 1507 reply, before that reply's
     * message is posted, and read by the handler when it loads share info.
     */
    private String shareCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_package, null);

        DisplayMetrics dm = new DisplayMetrics();
        // Screen metrics are read before initWidget because each grid adapter receives screenWidth
        // when it is built.
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The handler must exist before initWidget, since initWidget sends the first requests
        // whose callbacks post to mHandler.
        initHandler();

        findWidget();
        initWidget();

        return view;
    }

    private void findWidget() {
        // An empty click listener still makes page_rl clickable, so taps on it are consumed there
        // and do not pass to views behind it.
        view.findViewById(R.id.page_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        swipeRefreshLayout = (MySwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        head_ll = (LinearLayout) view.findViewById(R.id.head_ll);

        left_img = (ImageButton) view.findViewById(R.id.left_img);
        title_text_tv = (TextView) view.findViewById(R.id.title_tv);
        right_tv = (TextView) view.findViewById(R.id.title_right_tv);

        userPhoto = (ImageView) view.findViewById(R.id.userPhoto);
        userName = (TextView) view.findViewById(R.id.userName);
        getNum = (TextView) view.findViewById(R.id.getNum);
        share=view.findViewById(R.id.share);
        allLL = (LinearLayout) view.findViewById(R.id.allLL);
        saveLL = (LinearLayout) view.findViewById(R.id.saveLL);
        shippedLL = (LinearLayout) view.findViewById(R.id.shippedLL);
        exchangeLL = (LinearLayout) view.findViewById(R.id.exchangeLL);
        allTv = (TextView) view.findViewById(R.id.allTv);
        saveTv = (TextView) view.findViewById(R.id.saveTv);
        shippedTv = (TextView) view.findViewById(R.id.shippedTv);
        exchangeTv = (TextView) view.findViewById(R.id.exchangeTv);
        allLineImg = (ImageView) view.findViewById(R.id.allLineImg);
        saveLineImg = (ImageView) view.findViewById(R.id.saveLineImg);
        shippedLineImg = (ImageView) view.findViewById(R.id.shippedLineImg);
        exchangeLineImg = (ImageView) view.findViewById(R.id.exchangeLineImg);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mShareDialog=new ShareDialog(getActivity());
    }

    private void initWidget() {
        left_img.setVisibility(View.GONE);
        title_text_tv.setText("背包");
        right_tv.setText("游戏记录");
        right_tv.setVisibility(View.VISIBLE);
        allLL.setOnClickListener(this);
        saveLL.setOnClickListener(this);
        shippedLL.setOnClickListener(this);
        exchangeLL.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        share.setOnClickListener(this);
        // Returning true marks every touch on the header as handled, so the header's own touch
        // handling never runs.
        head_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // The same grid layout is inflated once per tab; only the first tab uses the empty-state
        // block with a button, while the others use the otherEmpty text.
        allView = View.inflate(getActivity(), R.layout.package_grid_layout, null);
        allGrid = (GridView) allView.findViewById(R.id.gridView);
        allEmptyRl = (RelativeLayout) allView.findViewById(R.id.allEmptyRl);
        btn_doll = (Button) allView.findViewById(R.id.btn_doll);
        btn_doll.setOnClickListener(this);
        // The last argument is the tab index, matching this page's position in mViewList.
        allAdapter = new PackageGridAdapter(getActivity(), allList, screenWidth, 0);
        allGrid.setAdapter(allAdapter);
        allGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //宝贝页
                Intent intent = new Intent(getActivity(), DollDetailActivity.class);
                // position indexes the same list the adapter shows, so item clicks stay correct
                // only as long as every list change is followed by notifyDataSetChanged.
                intent.putExtra("id", allList.get(position).getId());
                startActivity(intent);
            }
        });
        allGrid.setOnScrollListener(this);

        saveView = View.inflate(getActivity(), R.layout.package_grid_layout, null);
        saveGrid = (GridView) saveView.findViewById(R.id.gridView);
        saveEmpty = (TextView) saveView.findViewById(R.id.otherEmpty);
        saveEmpty.setText("暂无寄存中的宝贝");
        saveAdapter = new PackageGridAdapter(getActivity(), saveList, screenWidth, 1);
        saveGrid.setAdapter(saveAdapter);
        saveGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //宝贝页
                Intent intent = new Intent(getActivity(), DollDetailActivity.class);
                intent.putExtra("id", saveList.get(position).getId());
                startActivity(intent);
            }
        });
        saveGrid.setOnScrollListener(this);


        shippedView = View.inflate(getActivity(), R.layout.package_grid_layout, null);
        shippedGrid = (GridView) shippedView.findViewById(R.id.gridView);
        shippedEmpty = (TextView) shippedView.findViewById(R.id.otherEmpty);
        shippedEmpty.setText("暂无已发货的宝贝");
        shippedAdapter = new PackageGridAdapter(getActivity(), shippedList, screenWidth, 2);
        shippedGrid.setAdapter(shippedAdapter);
        shippedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //宝贝页
                Intent intent = new Intent(getActivity(), DollDetailActivity.class);
                intent.putExtra("id", shippedList.get(position).getId());
                startActivity(intent);
            }
        });
        shippedGrid.setOnScrollListener(this);


        exchangeView = View.inflate(getActivity(), R.layout.package_grid_layout, null);
        exchangeGrid = (GridView) exchangeView.findViewById(R.id.gridView);
        exchangeEmpty = (TextView) exchangeView.findViewById(R.id.otherEmpty);
        exchangeEmpty.setText("暂无已兑换的宝贝");
        exchangeAdapter = new PackageGridAdapter(getActivity(), exchangeList, screenWidth, 3);
        exchangeGrid.setAdapter(exchangeAdapter);
        exchangeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //宝贝页
                Intent intent = new Intent(getActivity(), DollDetailActivity.class);
                intent.putExtra("id", exchangeList.get(position).getId());
                startActivity(intent);
            }
        });
        exchangeGrid.setOnScrollListener(this);

        // mViewList is a field that outlives the view, so it is cleared before the four pages are
        // added again for a newly created view.
        mViewList.clear();
        mViewList.add(allView);
        mViewList.add(saveView);
        mViewList.add(shippedView);
        mViewList.add(exchangeView);
        mMyViewPagerAdapter = new MyViewPagerAdapter(mViewList);
        // With four pages, a limit of 3 keeps every page attached, so no grid is torn down or
        // loses its scroll position when swiping between tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mMyViewPagerAdapter);
        //监听翻页
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            //将下划线定位到相应Tv正下方
            @Override
            public void onPageSelected(int position) {
                // Each case restores the saved pull-enable flag for the new tab, greys the
                // previous tab's text and hides its underline, then highlights the new tab and
                // records it as current.
                switch (position) {
                    case 0:
                        swipeRefreshLayout.setEnabled(allEnable);
                        // Skipped while no tab has been highlighted yet.
                        if (curSelectTv != null) {
                            curSelectTv.setTextColor(getResources().getColor(R.color.auxi_text_color));
                            curSelectLineImg.setVisibility(View.INVISIBLE);
                        }
                        allTv.setTextColor(getResources().getColor(R.color.main_text_color));
                        allLineImg.setVisibility(View.VISIBLE);
                        curSelectTv = allTv;
                        curSelectLineImg = allLineImg;
                        break;
                    case 1:
                        swipeRefreshLayout.setEnabled(saveEnable);
                        if (curSelectTv != null) {
                            curSelectTv.setTextColor(getResources().getColor(R.color.auxi_text_color));
                            curSelectLineImg.setVisibility(View.INVISIBLE);
                        }
                        saveTv.setTextColor(getResources().getColor(R.color.main_text_color));
                        saveLineImg.setVisibility(View.VISIBLE);
                        curSelectTv = saveTv;
                        curSelectLineImg = saveLineImg;
                        break;
                    case 2:
                        swipeRefreshLayout.setEnabled(shippedEnable);
                        if (curSelectTv != null) {
                            curSelectTv.setTextColor(getResources().getColor(R.color.auxi_text_color));
                            curSelectLineImg.setVisibility(View.INVISIBLE);
                        }
                        shippedTv.setTextColor(getResources().getColor(R.color.main_text_color));
                        shippedLineImg.setVisibility(View.VISIBLE);
                        curSelectTv = shippedTv;
                        curSelectLineImg = shippedLineImg;
                        break;
                    case 3:
                        swipeRefreshLayout.setEnabled(exchangeEnable);
                        if (curSelectTv != null) {
                            curSelectTv.setTextColor(getResources().getColor(R.color.auxi_text_color));
                            curSelectLineImg.setVisibility(View.INVISIBLE);
                        }
                        exchangeTv.setTextColor(getResources().getColor(R.color.main_text_color));
                        exchangeLineImg.setVisibility(View.VISIBLE);
                        curSelectTv = exchangeTv;
                        curSelectLineImg = exchangeLineImg;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A pull reloads the header and the first page of every tab without the loading dialog,
        // since the spinner shows progress; the handler stops the spinner on the first reply.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getUserDoll();
                        getDollList(false, -1, 0, 1500);
                        getDollList(false, 0, 0, 1501);
                        getDollList(false, 8, 0, 1502);
                        getDollList(false, 3, 0, 1503);
                    }
                });

        // Filled from the cached profile right away, then replaced when the 1507 reply arrives.
        Glide.with(DollApplication.getInstance()).load(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "head", "")).
                transform(new CircleTransform(DollApplication.getInstance())).placeholder(R.drawable.pic_avatar_round).into(userPhoto);
        userName.setText(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "name", ""));
        getNum.setText("共抓到0个");
        // Tab 0 is highlighted by hand because ViewPager does not call onPageSelected for the page
        // shown first.
        allTv.setTextColor(getResources().getColor(R.color.main_text_color));
        allLineImg.setVisibility(View.VISIBLE);
        curSelectTv = allTv;
        curSelectLineImg = allLineImg;
        getUserDoll();
        // The first loads pass true so the loading dialog is shown; each later refresh passes
        // false.
        getDollList(true, -1, 0, 1500);
        getDollList(true, 0, 0, 1501);
        getDollList(true, 8, 0, 1502);
        getDollList(true, 3, 0, 1503);

    }


    /**
     * Asks for the header data with uid and loginKey under action 1507 and page 0; the reply is
     * handled as a UserInfo.
     */
    private void getUserDoll() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(), PackageFragment.this,
                appCnf.getHttpApi() + IHttpUrl.USER_DOLL_SIZE_URL, 1507);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
        hashMap.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        request.requestActions(hashMap, 0, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setUnloading();
    }

    // status: -1 全部, 0 寄存中, 8 已发货, 3 已兑换
    private void getDollList(boolean loading, int status, long lastId, int action) {
        // The loading flag is set even when no dialog is shown, so load-more waits for this reply
        // as well.
        if (loading) {
            setLoading(R.string.loading_data, null);
        }
        this.loading = true;

        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(), PackageFragment.this,
                appCnf.getHttpApi() + IHttpUrl.PACKAGE_DOLL_LIST_URL, action);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
        hashMap.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        hashMap.put("lastId", lastId);
        hashMap.put("status", status);
        // lastId is sent both as a parameter and, cast to int, as the page; the handler compares
        // the page it gets back against the current last item's id. For example, lastId 0 asks for
        // a first page, which replaces the list, while lastId 1234 asks for the items after id
        // 1234, which are appended.
        request.requestActions(hashMap, (int) lastId, null);
    }

    /**
     * Reloads the first page of every tab but not the header.
     */
    public void refreshDoll() {
        getDollList(false, -1, 0, 1500);
        getDollList(false, 0, 0, 1501);
        getDollList(false, 8, 0, 1502);
        getDollList(false, 3, 0, 1503);
    }

    /**
     * Returns when the view has not been created yet; otherwise it reloads every tab and switches
     * to the shipped tab, index 2.
     */
    public void refreshShipped() {
        if (viewPager == null)
            return;
        getDollList(false, -1, 0, 1500);
        getDollList(false, 0, 0, 1501);
        getDollList(false, 8, 0, 1502);
        getDollList(false, 3, 0, 1503);
        viewPager.setCurrentItem(2);
    }

    /**
     * Same work as a swipe refresh: the header plus the first page of every tab.
     */
    public void refresh() {
        getUserDoll();
        getDollList(false, -1, 0, 1500);
        getDollList(false, 0, 0, 1501);
        getDollList(false, 8, 0, 1502);
        getDollList(false, 3, 0, 1503);
    }

    private void initHandler() {
        // A Handler built without a Looper binds to the creating thread's Looper; it is created in
        // onCreateView, so handleMessage runs on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Replies that arrive after the activity is gone or finishing are dropped before
                // any view is touched.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // Every reply, including errors and the header reply, clears the loading flag,
                // closes the dialog and stops the spinner, so with four parallel requests the
                // first reply ends the loading state.
                setUnloading();
                swipeRefreshLayout.setRefreshing(false);
                switch (msg.what) {
                    case 100000:
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;
                    case 1500:
                        List<DollInfo> dollInfoList = (List<DollInfo>) msg.obj;
                        // When the page (arg1) is non-zero and the list has items, the data is
                        // appended only if the list still ends with that id; otherwise it is stale
                        // and ignored. For example, a page for id 50 is appended to a list ending
                        // in 50, but dropped if a refresh has since made the list end in 80. Page
                        // 0 or an empty list replaces the contents.
                        if (msg.arg1 != 0 && allList.size() != 0) {
                            if (allList.get(allList.size() - 1).getId() == msg.arg1)
                                allList.addAll(dollInfoList);
                        } else {
                            allList.clear();
                            allList.removeAll(allList);
                            allList.addAll(dollInfoList);
                        }
                        // A page of 10 items sets allHasMore true; a page of 9 or fewer stops
                        // further loading.
                        if (dollInfoList.size() > 9)
                            allHasMore = true;
                        else
                            allHasMore = false;
                        // arg2 carries the count from handleResult, shown in the tab title through
                        // getNum.
                        allTv.setText("全部(" + getNum(msg.arg2) + ")");
                        // The empty state is decided from the merged list, not from the page just
                        // received.
                        if (allList.size() == 0)
                            allEmptyRl.setVisibility(View.VISIBLE);
                        else
                            allEmptyRl.setVisibility(View.GONE);
                        // The adapter holds this same list, so it must be notified after every
                        // change.
                        allAdapter.notifyDataSetChanged();
                        break;
                    case 1501:
                        List<DollInfo> dollInfoList2 = (List<DollInfo>) msg.obj;
                        // Same replace-or-append rule as the all tab, applied to the storage list.
                        if (msg.arg1 != 0 && saveList.size() != 0) {
                            if (saveList.get(saveList.size() - 1).getId() == msg.arg1)
                                saveList.addAll(dollInfoList2);
                        } else {
                            saveList.clear();
                            saveList.removeAll(saveList);
                            saveList.addAll(dollInfoList2);
                        }
                        if (dollInfoList2.size() > 9)
                            saveHasMore = true;
                        else
                            saveHasMore = false;
                        saveTv.setText("寄存中(" + getNum(msg.arg2) + ")");
                        if (saveList.size() == 0)
                            saveEmpty.setVisibility(View.VISIBLE);
                        else
                            saveEmpty.setVisibility(View.GONE);
                        saveAdapter.notifyDataSetChanged();
                        break;
                    case 1502:
                        List<DollInfo> dollInfoList3 = (List<DollInfo>) msg.obj;
                        // Same replace-or-append rule, applied to the shipped list.
                        if (msg.arg1 != 0 && shippedList.size() != 0) {
                            if (shippedList.get(shippedList.size() - 1).getId() == msg.arg1)
                                shippedList.addAll(dollInfoList3);
                        } else {
                            shippedList.clear();
                            shippedList.removeAll(shippedList);
                            shippedList.addAll(dollInfoList3);
                        }
                        if (dollInfoList3.size() > 9)
                            shippedHasMore = true;
                        else
                            shippedHasMore = false;
                        shippedTv.setText("已发货(" + getNum(msg.arg2) + ")");
                        if (shippedList.size() == 0)
                            shippedEmpty.setVisibility(View.VISIBLE);
                        else
                            shippedEmpty.setVisibility(View.GONE);
                        shippedAdapter.notifyDataSetChanged();
                        break;
                    case 1503:
                        List<DollInfo> dollInfoList4 = (List<DollInfo>) msg.obj;
                        // Same replace-or-append rule, applied to the exchanged list.
                        if (msg.arg1 != 0 && exchangeList.size() != 0) {
                            if (exchangeList.get(exchangeList.size() - 1).getId() == msg.arg1)
                                exchangeList.addAll(dollInfoList4);
                        } else {
                            exchangeList.clear();
                            exchangeList.removeAll(exchangeList);
                            exchangeList.addAll(dollInfoList4);
                        }
                        if (dollInfoList4.size() > 9)
                            exchangeHasMore = true;
                        else
                            exchangeHasMore = false;
                        exchangeTv.setText("已兑换(" + getNum(msg.arg2) + ")");
                        if (exchangeList.size() == 0)
                            exchangeEmpty.setVisibility(View.VISIBLE);
                        else
                            exchangeEmpty.setVisibility(View.GONE);
                        exchangeAdapter.notifyDataSetChanged();
                        break;
                    case 1507:
                        // For action 1507 the first result object is the user's UserInfo.
                        UserInfo userInfo=(UserInfo)msg.obj;
                        Glide.with(DollApplication.getInstance()).load(userInfo.getHead()).
                                transform(new CircleTransform(DollApplication.getInstance())).placeholder(R.drawable.pic_avatar_round).into(userPhoto);
                        userName.setText(userInfo.getName());
                        getNum.setText("共抓到" + userInfo.getSize() + "个");
                        // The share button is shown only once the user has caught at least one
                        // prize.
                        if(userInfo.getSize()>0){
                            share.setVisibility(View.VISIBLE);
                        }else{
                            share.setVisibility(View.GONE);
                        }
                        // Loads share texts using the shareCode that handleResult stored for this
                        // reply; the callback overwrites the four fields the share button later
                        // passes to the dialog.
                        new LoadShareInfoUtil(new LoadShareInfoUtil.ShareInfoInterface() {
                            @Override
                            public void shareInfo(int code,String shareCode,String title,String content,String url,String image) {
                                share_title=title;
                                share_content=content;
                                share_link=url;
                                share_image=image;
                            }
                        }).getData(UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0), shareCode);

                        break;
                }
            }
        };
    }

    /**
     * Caps the count shown in tab titles: 42 gives "42", 100 gives "99+"; values up to 99,
     * including zero and negatives, pass through unchanged.
     */
    private String getNum(int num) {
        String numstr = num + "";
        if (num > 99)
            numstr = "99+";
        return numstr;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right_tv:
                startActivity(new Intent(getActivity(), GameRecordActivity.class));
                break;
            case R.id.allLL:
                viewPager.setCurrentItem(0);
                break;
            case R.id.saveLL:
                viewPager.setCurrentItem(1);
                break;
            case R.id.shippedLL:
                viewPager.setCurrentItem(2);
                break;
            case R.id.exchangeLL:
                viewPager.setCurrentItem(3);
                break;
            case R.id.btn_doll:
                // The empty-state button on the all tab sends the JUMP_HOME broadcast instead of
                // opening a screen itself.
                Intent intent = new Intent(BroadcastActionConfig.JUMP_HOME);
                getActivity().sendBroadcast(intent);
                break;
            case R.id.share:
                // Uses the current share fields, which are still the defaults if share info has
                // not arrived yet.
                mShareDialog.showDialog(share_content, share_image, share_link, share_title,"炫耀战绩");
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The grid to check is chosen by the pager's current page, not by the absListView
        // argument.
        switch (viewPager.getCurrentItem()) {
            case 0:
                if (allGrid != null && allGrid.getChildCount() > 0) {
                    // 检查是否可以往下 顶部是否到头
                    // 检查下拉是否到了顶部（检查第一条子项的Top值是否和父控件Top值相同）
                    boolean firstItemVisible = allGrid.getFirstVisiblePosition() == 0;
                    // The grid is at its very top only when position 0 is the first visible item
                    // and its top edge is at 0; only then may a downward drag start a refresh
                    // rather than scroll the grid. The getChildCount check guards getChildAt(0),
                    // and an empty grid keeps its previous flag.
                    boolean topOfFirstItemVisible = allGrid.getChildAt(0).getTop() == 0;
                    allEnable = firstItemVisible && topOfFirstItemVisible ? true
                            : false;
                }
                // 设置使能
                swipeRefreshLayout.setEnabled(allEnable);
                break;
            case 1:
                if (saveGrid != null && saveGrid.getChildCount() > 0) {
                    // 检查是否可以往下 顶部是否到头
                    // 检查下拉是否到了顶部（检查第一条子项的Top值是否和父控件Top值相同）
                    boolean firstItemVisible = saveGrid.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = saveGrid.getChildAt(0).getTop() == 0;
                    saveEnable = firstItemVisible && topOfFirstItemVisible ? true
                            : false;
                }
                // 设置使能
                swipeRefreshLayout.setEnabled(saveEnable);
                break;
            case 2:
                if (shippedGrid != null && shippedGrid.getChildCount() > 0) {
                    // 检查是否可以往下 顶部是否到头
                    // 检查下拉是否到了顶部（检查第一条子项的Top值是否和父控件Top值相同）
                    boolean firstItemVisible = shippedGrid.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = shippedGrid.getChildAt(0).getTop() == 0;
                    shippedEnable = firstItemVisible && topOfFirstItemVisible ? true
                            : false;
                }
                // 设置使能
                swipeRefreshLayout.setEnabled(shippedEnable);
                break;
            case 3:
                if (exchangeGrid != null && exchangeGrid.getChildCount() > 0) {
                    // 检查是否可以往下 顶部是否到头
                    // 检查下拉是否到了顶部（检查第一条子项的Top值是否和父控件Top值相同）
                    boolean firstItemVisible = exchangeGrid.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = exchangeGrid.getChildAt(0).getTop() == 0;
                    exchangeEnable = firstItemVisible && topOfFirstItemVisible ? true
                            : false;
                }
                // 设置使能
                swipeRefreshLayout.setEnabled(exchangeEnable);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (viewPager.getCurrentItem()) {
            case 0:
                // Loads the next page when scrolling stops, no request is pending, the last page
                // was full and the last item is visible. For example, with 10 items a last visible
                // position of 9 (at least 10 - 1) requests the items after item 9's id.
                if (scrollState == GridView.OnScrollListener.SCROLL_STATE_IDLE
                        && !loading && allHasMore && allList.size() > 0 && allGrid.getLastVisiblePosition() >= allList.size() - 1) {
                    getDollList(false, -1, allList.get(allList.size() - 1).getId(), 1500);
                }
                break;
            case 1:
                if (scrollState == GridView.OnScrollListener.SCROLL_STATE_IDLE
                        && !loading && saveHasMore && saveList.size() > 0 && saveGrid.getLastVisiblePosition() >= saveList.size() - 1) {
                    getDollList(false, 0, saveList.get(saveList.size() - 1).getId(), 1501);
                }
                break;
            case 2:
                if (scrollState == GridView.OnScrollListener.SCROLL_STATE_IDLE
                        && !loading && shippedHasMore && shippedList.size() > 0 && shippedGrid.getLastVisiblePosition() >= shippedList.size() - 1) {
                    getDollList(false, 8, shippedList.get(shippedList.size() - 1).getId(), 1502);
                }
                break;
            case 3:
                if (scrollState == GridView.OnScrollListener.SCROLL_STATE_IDLE
                        && !loading && exchangeHasMore && exchangeList.size() > 0 && exchangeGrid.getLastVisiblePosition() >= exchangeList.size() - 1) {
                    getDollList(false, 3, exchangeList.get(exchangeList.size() - 1).getId(), 1503);
                }
                break;
        }
    }

    @Override
    public void handleErrorInfo(String errorMsg, String statusCode, int errorCode, int type, int dollId, int count) {
        // Errors are posted as what 100000, which the handler shows as a toast of obj; the arg
        // fields are set but not read there.
        Message msg = new Message();
        msg.what = 100000;
        msg.obj = errorMsg;
        msg.arg1 = errorCode;
        msg.arg2 = type;
        mHandler.sendMessage(msg);
    }

    @Override
    public void handleResult(Object msg, Object msg2, Object msg3, Object msg4, int type, int page, int count, int dollId) {
        // Maps the reply into the message: action type in what, data in obj, page in arg1 and
        // count in arg2, the fields the handler's cases read.
        Message message = new Message();
        message.what = type;
        message.obj = msg;
        if (msg2 != null) {
            if (type == 1507) {
                shareCode = (String) msg2;
            }
        }
        message.arg2 = count;
        message.arg1 = page;
        mHandler.sendMessage(message);
    }

    /**
     * Marks a request as pending and shows the base fragment's dialog with the given text
     * resource.
     */
    private void setLoading(int textId, String loadText) {
        this.loading = true;
        showDialog(getActivity(), loadText, textId);
    }

    /**
     * Clears the pending flag and closes the dialog; it is also called from onDestroy, so no
     * dialog outlives the fragment.
     */
    private void setUnloading() {
        this.loading = false;
        closeDialog();
    }
}
