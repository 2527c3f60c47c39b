/*
 * Shows the signed-in user's prize screen: a header with avatar, name and catch count, then a
 * four-page pager with all dolls, stored dolls, exchanged dolls and shipping orders. Each page is
 * filled by a server request tagged with a request type (1500, 1501, 1503, 1546). Request
 * callbacks arrive in handleResult or handleErrorInfo, which wrap them in a Message for the
 * main-thread handler; the handler dispatches on msg.what and updates the shared lists and
 * adapters. Scrolling to the bottom asks for the next page, and pull-to-refresh is allowed only
 * while the current page sits at its top. Broadcasts, payment results and order cancels all reload
 * the three doll lists and the first order page, then may jump to a page.
 */
package com.evleria.app.activity.dollpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.activity.me.recharge.PayModeActivity;
import com.evleria.app.activity.unlogin.CheckPhoneActivity;
import com.evleria.app.adapter.MyViewPagerAdapter;
import com.evleria.app.adapter.PackageGridAdapter;
import com.evleria.app.adapter.ShippedOrderAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollInfo;
import com.evleria.app.bean.DollOrderInfo;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.broadcast.BaseReceiver;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.broadcast.BroadcastReceiveListener;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.share.LoadShareInfoUtil;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.MySwipeRefreshLayout;
import com.evleria.app.widget.dialog.CommDialog;
import com.evleria.app.widget.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的娃娃界面
 */
public class MyDollActivity extends BaseActivity implements HttpMsg, View.OnClickListener, AbsListView.OnScrollListener, BroadcastReceiveListener {
    /**
     * Shared by several click handlers and by the handler's callbacks; each use builds a new
     * Intent before starting an activity, so no earlier value is read again.
     */
    private Intent intent;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout head_ll;
    private ImageView userPhoto;
    private TextView userName;
    private TextView getNum;
    private TextView share;
    private LinearLayout allLL, saveLL, shippedLL, exchangeLL;
    private LinearLayout allDollNumLL, saveDollNumLL, exchangeDollNumLL;
    private TextView allTv, saveTv, shippedTv, exchangeTv;
    private ImageView allLineImg, saveLineImg, shippedLineImg, exchangeLineImg;
    /**
     * The tab label and underline currently highlighted; onPageSelected greys these out before
     * highlighting the new tab, so they must always point at the selected tab.
     */
    private TextView curSelectTv;
    private ImageView curSelectLineImg;
    private ViewPager viewPager;
    private MyViewPagerAdapter mMyViewPagerAdapter;
    /**
     * Pager pages in index order: 0 all, 1 stored, 2 exchanged, 3 shipping orders. The tab clicks,
     * onPageSelected, onScroll and onScrollStateChanged all rely on this order.
     */
    private List<View> mViewList = new ArrayList<>();

    private View allView, saveView, shippedView, exchangeView;
    private GridView allGrid, saveGrid, exchangeGrid;
    private TextView allDollNum, saveDollNum, saveEmpty, exchangeDollNum, exchangeEmpty, apply;
    private Button btn_doll;
    private PackageGridAdapter allAdapter, saveAdapter, exchangeAdapter;
    private ShippedOrderAdapter mShippedOrderAdapter;
    /**
     * Backing lists shared with the grid adapters; the handler mutates them in place and then
     * calls notifyDataSetChanged, so the adapters keep the same instances.
     */
    private List<DollInfo> allList = new ArrayList<>(), saveList = new ArrayList<>(), exchangeList = new ArrayList<>();
    /**
     * Backing list of the shipping-order adapter; positions in it are the positions passed to
     * cancel and continue callbacks and to the 1547 cancel reply.
     */
    private List<DollOrderInfo> mDollOrderInfos = new ArrayList<>();
    private RelativeLayout allEmptyRl;
    private ListView shippedLsview;
    private TextView shippedEmpty;
    private ShareDialog mShareDialog;
    private CommDialog mCommDialog;
    private BaseReceiver baseReceiver;
    /**
     * Set from the second result of the 1507 user-info reply and passed to LoadShareInfoUtil when
     * share content is loaded.
     */
    private String shareCode;
    private boolean toOrder;     //是否直接转到订单列表

    /**
     * The *Enable flags record whether each page's list is scrolled to its very top, so
     * pull-to-refresh can be re-enabled or blocked when that page is selected again. The *HasMore
     * flags say whether the last reply for a page was full enough to try loading another page.
     */
    private boolean allEnable = true, saveEnable = true, shippedEnable = true, exchangeEnable = true, allHasMore, saveHasMore, shippedHasMore, exchangeHasMore;

    /**
     * Default share text, image, link and title; the shareInfo callback started by the 1507 reply
     * replaces all four once share info arrives.
     */
    private String share_content = "线上街机，远程操控， 一款让人感兴趣的在线抓娃娃APP";
    private String share_image = "http://share.example/picture/app/icon-256.png";
    private String share_link = "https://share.example/app/download/app/download.html";
    private String share_title = "线上街机App";

    private int page = 1;   //账单列表分页页码

    /**
     * Builds the screen: registers for refresh broadcasts, reads whether to open on the order
     * list, then sets up the handler and views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_doll_activity);
        // The receiver routes REFRESH_PAGE, REFRESH_SHIPPED and REFRESH_PAGE_SELECT_ALL to
        // onReceive; the refresh methods it calls return early while viewPager is still null.
        baseReceiver = new BaseReceiver(this, this);
        baseReceiver.register(new String[]{BroadcastActionConfig.REFRESH_PAGE, BroadcastActionConfig.REFRESH_SHIPPED,
                BroadcastActionConfig.REFRESH_PAGE_SELECT_ALL});

        // When the caller passes toOrder = true, initWidget switches the pager to the
        // shipping-order page after the first loads are requested.
        toOrder = getIntent().getBooleanExtra("toOrder", false);
        // The handler must exist before initWidget, because initWidget starts requests whose
        // replies are posted to it.
        initHandler();
        findWidget();
        initWidget();
    }

    @Override
    public void findWidget() {
        // Registering a click listener makes this root layout clickable, so taps on empty areas
        // are absorbed here.
        findViewById(R.id.page_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findTitleView();

        swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        head_ll = (LinearLayout) findViewById(R.id.head_ll);
        userPhoto = (ImageView) findViewById(R.id.userPhoto);
        userName = (TextView) findViewById(R.id.userName);
        getNum = (TextView) findViewById(R.id.getNum);
        share = (TextView) findViewById(R.id.share);
        allLL = (LinearLayout) findViewById(R.id.allLL);
        saveLL = (LinearLayout) findViewById(R.id.saveLL);
        shippedLL = (LinearLayout) findViewById(R.id.shippedLL);
        exchangeLL = (LinearLayout) findViewById(R.id.exchangeLL);
        allTv = (TextView) findViewById(R.id.allTv);
        saveTv = (TextView) findViewById(R.id.saveTv);
        shippedTv = (TextView) findViewById(R.id.shippedTv);
        exchangeTv = (TextView) findViewById(R.id.exchangeTv);
        allLineImg = (ImageView) findViewById(R.id.allLineImg);
        saveLineImg = (ImageView) findViewById(R.id.saveLineImg);
        shippedLineImg = (ImageView) findViewById(R.id.shippedLineImg);
        exchangeLineImg = (ImageView) findViewById(R.id.exchangeLineImg);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        apply = (TextView) findViewById(R.id.apply);

        // One share dialog is created up front and reused for every tap on the share button.
        mShareDialog = new ShareDialog(this);
    }

    /**
     * Wires clicks, builds the four pager pages with their adapters and listeners, then requests
     * user info, the three doll lists and order page 1.
     */
    @Override
    public void initWidget() {
        title_text_tv.setText("我的娃娃");
        right_tv.setText("游戏记录");
        right_tv.setVisibility(View.VISIBLE);

        left_img.setOnClickListener(this);
        allLL.setOnClickListener(this);
        saveLL.setOnClickListener(this);
        shippedLL.setOnClickListener(this);
        exchangeLL.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        share.setOnClickListener(this);
        apply.setOnClickListener(this);

        // Returning true consumes every touch on the header.
        head_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // The all, stored and exchanged pages inflate the same grid layout and differ only in the
        // adapter mode, the empty text and the status sent to the server.
        allView = View.inflate(this, R.layout.package_grid_layout, null);
        allDollNumLL = (LinearLayout) allView.findViewById(R.id.dollNumLL);
        allDollNum = (TextView) allView.findViewById(R.id.dollNum);
        allGrid = (GridView) allView.findViewById(R.id.gridView);
        allEmptyRl = (RelativeLayout) allView.findViewById(R.id.allEmptyRl);
        btn_doll = (Button) allView.findViewById(R.id.btn_doll);
        btn_doll.setOnClickListener(this);

        // The last argument is the adapter mode: 0 here, 1 for stored, 3 for exchanged, matching
        // the status values -1, 0 and 3 sent by getDollList only loosely, so keep both in step
        // when adding a page.
        allAdapter = new PackageGridAdapter(this, allList, screenWidth, 0);
        allGrid.setAdapter(allAdapter);
        allGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A pay status of 0 means shipping has not been paid for; instead of opening
                // details, the user is offered to continue to payment for that item's order
                // number.
                if (allList.get(position).getPayStatus() == 0) {
                    if (mCommDialog == null) {
                        mCommDialog = new CommDialog(MyDollActivity.this);
                    }
                    mCommDialog.showDialogComm(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 104 starts payment; onActivityResult checks for a
                            // result code of 104 to refresh and jump to the order page.
                            intent = new Intent(MyDollActivity.this, PayModeActivity.class);
                            intent.putExtra("orderNum", allList.get(position).getOrderNum());
                            startActivityForResult(intent, 104);
                            mCommDialog.dismiss();
                        }
                    }, "娃娃还差一步就可以发货啦，继续发货？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCommDialog.dismiss();
                        }
                    }, "取消", "继续发货", null);
                    return;
                }
                // Items with any other pay status open the detail screen by id.
                Intent intent = new Intent(MyDollActivity.this, DollDetailActivity.class);
                intent.putExtra("id", allList.get(position).getId());
                startActivity(intent);
            }
        });
        // This activity listens to scrolling on all four lists; the scroll callbacks pick the list
        // to act on from the pager's current page, not from the view argument.
        allGrid.setOnScrollListener(this);


        // Stored page: dolls requested with status 0 and request type 1501.
        saveView = View.inflate(this, R.layout.package_grid_layout, null);
        saveDollNumLL = (LinearLayout) saveView.findViewById(R.id.dollNumLL);
        saveDollNum = (TextView) saveView.findViewById(R.id.dollNum);
        saveGrid = (GridView) saveView.findViewById(R.id.gridView);
        saveEmpty = (TextView) saveView.findViewById(R.id.otherEmpty);
        saveEmpty.setText("暂无寄存中的宝贝");

        // Adapter mode 1 for the stored grid.
        saveAdapter = new PackageGridAdapter(this, saveList, screenWidth, 1);
        saveGrid.setAdapter(saveAdapter);
        saveGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (saveList.get(position).getPayStatus() == 0) {
                    if (mCommDialog == null) {
                        mCommDialog = new CommDialog(MyDollActivity.this);
                    }
                    mCommDialog.showDialogComm(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent = new Intent(MyDollActivity.this, PayModeActivity.class);
                            intent.putExtra("orderNum", saveList.get(position).getOrderNum());
                            startActivityForResult(intent, 104);
                            mCommDialog.dismiss();
                        }
                    }, "娃娃还差一步就可以发货啦，继续发货？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCommDialog.dismiss();
                        }
                    }, "取消", "继续发货", null);
                    return;
                }
                Intent intent = new Intent(MyDollActivity.this, DollDetailActivity.class);
                intent.putExtra("id", saveList.get(position).getId());
                startActivity(intent);
            }
        });
        saveGrid.setOnScrollListener(this);


        // Exchanged page: dolls requested with status 3 and request type 1503.
        exchangeView = View.inflate(this, R.layout.package_grid_layout, null);
        exchangeDollNumLL = (LinearLayout) exchangeView.findViewById(R.id.dollNumLL);
        exchangeDollNum = (TextView) exchangeView.findViewById(R.id.dollNum);
        exchangeGrid = (GridView) exchangeView.findViewById(R.id.gridView);
        exchangeEmpty = (TextView) exchangeView.findViewById(R.id.otherEmpty);
        exchangeEmpty.setText("暂无已兑换的宝贝");

        // Adapter mode 3 for the exchanged grid.
        exchangeAdapter = new PackageGridAdapter(this, exchangeList, screenWidth, 3);
        exchangeGrid.setAdapter(exchangeAdapter);
        exchangeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (exchangeList.get(position).getPayStatus() == 0) {
                    if (mCommDialog == null) {
                        mCommDialog = new CommDialog(MyDollActivity.this);
                    }
                    mCommDialog.showDialogComm(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent = new Intent(MyDollActivity.this, PayModeActivity.class);
                            intent.putExtra("orderNum", exchangeList.get(position).getOrderNum());
                            startActivityForResult(intent, 104);
                            mCommDialog.dismiss();
                        }
                    }, "娃娃还差一步就可以发货啦，继续发货？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCommDialog.dismiss();
                        }
                    }, "取消", "继续发货", null);
                    return;
                }
                Intent intent = new Intent(MyDollActivity.this, DollDetailActivity.class);
                intent.putExtra("id", exchangeList.get(position).getId());
                startActivity(intent);
            }
        });
        exchangeGrid.setOnScrollListener(this);


        // Shipping-order page: a list of orders loaded page by page through getBill and request
        // type 1546.
        shippedView = View.inflate(this, R.layout.shipped_order_layout, null);
        shippedLsview = (ListView) shippedView.findViewById(R.id.shippedLsview);
        shippedEmpty = (TextView) shippedView.findViewById(R.id.otherEmpty);

        mShippedOrderAdapter = new ShippedOrderAdapter(this, mDollOrderInfos);
        shippedLsview.setAdapter(mShippedOrderAdapter);
        // The adapter reports user actions and countdown expiry by list position; each handler
        // below looks up mDollOrderInfos at that position.
        mShippedOrderAdapter.setCancelOrderListener(new ShippedOrderAdapter.CancelOrderListener() {
            @Override
            public void cancelOrder(final int poistion) {
                if (mCommDialog == null) {
                    mCommDialog = new CommDialog(MyDollActivity.this);
                }
                mCommDialog.showDialogComm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the cancel request with the position, which returns as msg.arg1 in
                        // the 1547 reply so that order can be marked cancelled.
                        MyDollActivity.this.cancelOrder(mDollOrderInfos.get(poistion).getOrderNum(), poistion);
                        mCommDialog.dismiss();
                    }
                }, "确认取消订单？取消订单后娃娃需重新申请发货。", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommDialog.dismiss();
                    }
                }, "再想想", "确定", null);
            }

            @Override
            public void continueOrder(int poistion) {
                // Resumes payment for the order; the result is handled by onActivityResult like
                // the grid items.
                intent = new Intent(MyDollActivity.this, PayModeActivity.class);
                intent.putExtra("orderNum", mDollOrderInfos.get(poistion).getOrderNum());
                startActivityForResult(intent, 104);
            }

            @Override
            public void autoCancelOrder(int position) {
                // Reloads the three doll lists and marks the expired order with pay status 2
                // locally, the same status the 1547 cancel reply sets, without waiting for a
                // server reply.
                getDollList(false, -1, 0, 1500);
                getDollList(false, 0, 0, 1501);
                getDollList(false, 3, 0, 1503);
                mDollOrderInfos.get(position).setPayStatus(2);
                mShippedOrderAdapter.notifyDataSetChanged();
            }
        });
        // Shares the same scroll handling as the grids; page 3 uses getBill paging instead of
        // lastId paging.
        shippedLsview.setOnScrollListener(this);

        mViewList.add(allView);
        mViewList.add(saveView);
        mViewList.add(exchangeView);
        mViewList.add(shippedView);
        mMyViewPagerAdapter = new MyViewPagerAdapter(mViewList);
        // A limit of 3 keeps all four pages attached, so views bound in initWidget are never
        // destroyed while the pager is swiped.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mMyViewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // For the chosen page, restores that page's pull-to-refresh flag, greys the
                // previous tab and highlights the new one, then records it as current.
                switch (position) {
                    case 0:
                        swipeRefreshLayout.setEnabled(allEnable);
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
                    case 3:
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
                    default:
                        break;
                }

            }
        });


        // A pull reloads everything from the start: user info, all three doll lists with lastId 0,
        // which replaces the lists, and order page 1, which clears the order list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserDoll();
                getDollList(false, -1, 0, 1500);
                getDollList(false, 0, 0, 1501);
                getDollList(false, 3, 0, 1503);
                getBill(1);
            }
        });

        // Until the 1507 reply arrives, the header shows the avatar and name cached in the stored
        // user info.
        Glide.with(DollApplication.getInstance())
                .load(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "head", ""))
                .transform(new CircleTransform(DollApplication.getInstance()))
                .placeholder(R.drawable.pic_avatar_round).into(userPhoto);
        userName.setText(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "name", ""));
        // Placeholder count, replaced by the size in the 1507 reply.
        getNum.setText("共抓到0个");
        // onPageSelected is not triggered for the initial page 0, so the first tab is highlighted
        // here by hand.
        allTv.setTextColor(getResources().getColor(R.color.main_text_color));
        allLineImg.setVisibility(View.VISIBLE);
        curSelectTv = allTv;
        curSelectLineImg = allLineImg;

        // Only the first-load doll requests pass true to show a loading dialog; every reply, even
        // an error, dismisses it via setUnloading in the handler.
        getUserDoll();
        getDollList(true, -1, 0, 1500);
        getDollList(true, 0, 0, 1501);
        getDollList(true, 3, 0, 1503);
        getBill(1);

        if (toOrder) {      //直接跳转至订单列表
            viewPager.setCurrentItem(3);
        }
    }

    // 获取用户娃娃总数
    private void getUserDoll() {
        // Requests the user's info and catch count with request type 1507; the reply updates the
        // header and share button in the handler.
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest mainRequest = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.USER_DOLL_SIZE_URL, 1507);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        map.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        mainRequest.requestActions(map, 0, null);
    }

    /**
     * Unregisters the broadcast receiver and stops the order countdown timers so none keep running
     * after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setUnloading();
        if (baseReceiver != null) {
            unregisterReceiver(baseReceiver);
        }

        // Each entry in the adapter's countdown map is cancelled by key.
        if (mShippedOrderAdapter != null && mShippedOrderAdapter.getMapCountDown().size() > 0) {
            for (int key : mShippedOrderAdapter.getMapCountDown().keySet()) {
                mShippedOrderAdapter.getMapCountDown().get(key).cancel();
            }
        }
    }

    /**
     * Requests one page of dolls filtered by status (-1 all, 0 stored, 3 exchanged); lastId 0 asks
     * for the first page, otherwise the id of the last item already shown.
     */
    private void getDollList(boolean isDialog, int state, long id, int requestType) {
        if (isDialog) {
            setLoading(R.string.loading_data, null);
        }

        // Marks a load in progress; onScrollStateChanged starts no next page while loading is
        // true.
        loading = true;
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest mainRequest = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.PACKAGE_DOLL_LIST_URL, requestType);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        map.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        map.put("lastId", id);
        map.put("status", state);
        // The lastId is passed as arg0 so it returns as msg.arg1; the handler appends only if it
        // still equals the id of the list's last item, so a reply for a page that was already
        // replaced is dropped.
        mainRequest.requestActions(map, (int) id, null);
    }

    /**
     * Requests one page of shipping orders with request type 1546; the page number travels as arg0
     * and comes back as msg.arg1.
     */
    private void getBill(int page) {
        loading = true;
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest mainRequest = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.GET_BILL_URL, 1546);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        map.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        map.put("page", page);
        // Page 1 clears the order list in the handler; any other page appends.
        mainRequest.requestActions(map, page, null);
    }

    /**
     * Asks the server to cancel one order by its number, tagged 1547, showing a loading dialog
     * until the reply.
     */
    private void cancelOrder(long orderNum, int position) {
        setLoading(R.string.loading_data, null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest mainRequest = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.CANCEL_BILL_URL, 1547);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        map.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        map.put("orderNum", orderNum);
        // The list position rides along as arg0 so the reply can update that row.
        mainRequest.requestActions(map, position, null);
    }

    /**
     * Handles REFRESH_PAGE: reloads the doll lists and order page 1, then shows the exchanged page
     * (index 2).
     */
    public void refreshDoll() {
        if (viewPager == null) {
            return;
        }
        getDollList(false, -1, 0, 1500);
        getDollList(false, 0, 0, 1501);
        getDollList(false, 3, 0, 1503);
        getBill(1);
        viewPager.setCurrentItem(2);
    }

    /**
     * Handles REFRESH_SHIPPED and payment results: same reloads, then shows the shipping-order
     * page (index 3).
     */
    public void refreshShipped() {
        if (viewPager == null) {
            return;
        }
        getDollList(false, -1, 0, 1500);
        getDollList(false, 0, 0, 1501);
        getDollList(false, 3, 0, 1503);
        getBill(1);
        viewPager.setCurrentItem(3);
    }

    /**
     * Handles REFRESH_PAGE_SELECT_ALL: same reloads, then shows the all page (index 0).
     */
    public void refreshSelectAll() {
        if (viewPager == null) {
            return;
        }
        getDollList(false, -1, 0, 1500);
        getDollList(false, 0, 0, 1501);
        getDollList(false, 3, 0, 1503);
        getBill(1);
        viewPager.setCurrentItem(0);
    }

    /**
     * Reloads everything including the header user info, without changing the selected page.
     */
    public void refresh() {
        getUserDoll();
        getDollList(false, -1, 0, 1500);
        getDollList(false, 0, 0, 1501);
        getDollList(false, 3, 0, 1503);
        getBill(1);
    }

    public void getShippedVertify() {      //申请发货前的校验
        // Tagged 1513: a success opens ApplyShippedActivity, while error code 133 for this request
        // opens CheckPhoneActivity to bind a phone.
        setLoading(R.string.operationing, null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        AccountRequest request = new AccountRequest(DollApplication.getInstance(),
                MyDollActivity.this, appCnf.getHttpApi() + IHttpUrl.SHIPPED_PHONE_BIND_URL, 1513);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        map.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        request.requestActions(map, 0, null);
    }

    /**
     * Creates the main-thread handler that applies every request reply, keyed by request type in
     * msg.what, or 100000 for errors.
     */
    @Override
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Replies that arrive after the activity has begun finishing are dropped before
                // touching any view.
                if (isFinishing()) return;
                // Every reply, success or error, hides the loading dialog and stops the refresh
                // spinner.
                setUnloading();
                swipeRefreshLayout.setRefreshing(false);
                List<DollInfo> tempList;
                switch (msg.what) {
                    case 100000:
                        // For errors, arg1 is the server error code and arg2 the request type;
                        // code 133 on the shipping check means no bound phone, and anything else
                        // shows the error text.
                        if (msg.arg1 == 133 && msg.arg2 == 1513) {      //申请发货没绑定手机号
                            intent = new Intent(MyDollActivity.this, CheckPhoneActivity.class);
                            intent.putExtra("isShow", true);
                            startActivityForResult(intent, 100);
                        } else {
                            DollApplication.getInstance().showToast((String) msg.obj);
                        }
                        break;
                    case 1500:
                        tempList = (List<DollInfo>) msg.obj;
                        // Example: if the list ends with id 57 and the reply came from lastId 57,
                        // the new items are appended; a reply with lastId 0, or any reply while
                        // the list is empty, replaces the whole list.
                        if (msg.arg1 != 0 && allList.size() != 0) {
                            if (allList.get(allList.size() - 1).getId() == msg.arg1) {
                                allList.addAll(tempList);
                            }
                        } else {
                            allList.clear();
                            allList.removeAll(allList);
                            allList.addAll(tempList);
                        }
                        // A reply of 10 or more items means another page may exist; 9 or fewer
                        // stops further loading for this page.
                        if (tempList.size() > 9) {
                            allHasMore = true;
                        } else {
                            allHasMore = false;
                        }
                        // With no items the empty state is shown and the count row hidden, and the
                        // reverse otherwise.
                        if (allList.size() == 0) {
                            allEmptyRl.setVisibility(View.VISIBLE);
                            allDollNumLL.setVisibility(View.GONE);
                        } else {
                            allEmptyRl.setVisibility(View.GONE);
                            allDollNumLL.setVisibility(View.VISIBLE);
                        }
                        // arg2 carries the server's total for this status, not the loaded count.
                        allDollNum.setText("共 " + msg.arg2 + "个");
                        allAdapter.notifyDataSetChanged();
                        break;
                    case 1501:
                        tempList = (List<DollInfo>) msg.obj;
                        // Same append-or-replace rule as the all page, against saveList.
                        if (msg.arg1 != 0 && saveList.size() != 0) {
                            if (saveList.get(saveList.size() - 1).getId() == msg.arg1) {
                                saveList.addAll(tempList);
                            }
                        } else {
                            saveList.clear();
                            saveList.removeAll(saveList);
                            saveList.addAll(tempList);
                        }
                        // Same 10-item threshold for more stored pages.
                        if (tempList.size() > 9) {
                            saveHasMore = true;
                        } else {
                            saveHasMore = false;
                        }
                        if (saveList.size() == 0) {
                            saveEmpty.setVisibility(View.VISIBLE);
                            saveDollNumLL.setVisibility(View.GONE);
                        } else {
                            saveEmpty.setVisibility(View.GONE);
                            saveDollNumLL.setVisibility(View.VISIBLE);
                        }
                        saveDollNum.setText("共 " + msg.arg2 + "个");
                        saveAdapter.notifyDataSetChanged();
                        break;
                    case 1503:
                        tempList = (List<DollInfo>) msg.obj;
                        // Same append-or-replace rule as the all page, against exchangeList.
                        if (msg.arg1 != 0 && exchangeList.size() != 0) {
                            if (exchangeList.get(exchangeList.size() - 1).getId() == msg.arg1) {
                                exchangeList.addAll(tempList);
                            }
                        } else {
                            exchangeList.clear();
                            exchangeList.removeAll(exchangeList);
                            exchangeList.addAll(tempList);
                        }
                        // Same 10-item threshold for more exchanged pages.
                        if (tempList.size() > 9) {
                            exchangeHasMore = true;
                        } else {
                            exchangeHasMore = false;
                        }
                        if (exchangeList.size() == 0) {
                            exchangeEmpty.setVisibility(View.VISIBLE);
                            exchangeDollNumLL.setVisibility(View.GONE);
                        } else {
                            exchangeEmpty.setVisibility(View.GONE);
                            exchangeDollNumLL.setVisibility(View.VISIBLE);
                        }
                        exchangeDollNum.setText("共 " + msg.arg2 + "个");
                        exchangeAdapter.notifyDataSetChanged();
                        break;
                    // A confirmed cancel reloads the three doll lists, shows the server message
                    // and marks the order at the returned position with pay status 2.
                    case 1547:
                        getDollList(false, -1, 0, 1500);
                        getDollList(false, 0, 0, 1501);
                        getDollList(false, 3, 0, 1503);
                        DollApplication.getInstance().showToast((String) msg.obj);
                        mDollOrderInfos.get(msg.arg1).setPayStatus(2);
                        mShippedOrderAdapter.notifyDataSetChanged();
                        break;
                    case 1546:
                        // Page 1 starts the order list over; later pages append.
                        if (msg.arg1 == 1) {
                            mDollOrderInfos.clear();
                            mDollOrderInfos.removeAll(mDollOrderInfos);
                        }
                        // Remembers the last loaded page so the next scroll-to-bottom asks for
                        // page + 1.
                        page = msg.arg1;
                        List<DollOrderInfo> tempList2 = (List<DollOrderInfo>) msg.obj;
                        mDollOrderInfos.addAll(tempList2);
                        mShippedOrderAdapter.notifyDataSetChanged();
                        // Paging on the order list continues while a page brings 30 or more
                        // orders.
                        if (tempList2.size() > 29) {
                            shippedHasMore = true;
                        } else {
                            shippedHasMore = false;
                        }
                        // The empty text is shown only while no orders are loaded at all.
                        if (mDollOrderInfos.size() > 0) {
                            shippedEmpty.setVisibility(View.GONE);
                        } else {
                            shippedEmpty.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1507:
                        // User info reply: refreshes avatar, name and catch count, sets share
                        // visibility and starts loading share content.
                        final UserInfo userInfo = (UserInfo) msg.obj;
                        Glide.with(DollApplication.getInstance()).load(userInfo.getHead())
                                .transform(new CircleTransform(DollApplication.getInstance()))
                                .placeholder(R.drawable.pic_avatar_round).into(userPhoto);
                        userName.setText(userInfo.getName());
                        getNum.setText("共抓到" + userInfo.getSize() + "个");

                        // With a positive count the share button is shown only if an app id is
                        // configured, otherwise its visibility is left unchanged; a count of 0
                        // hides it.
                        if (userInfo.getSize() > 0) {
                            if (!StringUtils.isBlank(AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getAppId())) {
                                share.setVisibility(View.VISIBLE);
                            }
                        } else {
                            share.setVisibility(View.GONE);
                        }

                        // The callback overwrites the four share fields later read by the share
                        // button's click.
                        LoadShareInfoUtil.ShareInfoInterface shareInfoInterface = new LoadShareInfoUtil.ShareInfoInterface() {
                            @Override
                            public void shareInfo(int shareType, final String isShare, String shareTitle, String shareContent, String shareLink, String shareImage) {
                                share_title = shareTitle;
                                share_content = shareContent;
                                share_link = shareLink;
                                share_image = shareImage;
                            }
                        };
                        LoadShareInfoUtil infoUtil = new LoadShareInfoUtil(shareInfoInterface);
                        // shareCode was stored in handleResult before this message was posted, so
                        // it is already set for this reply.
                        infoUtil.getData(UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L), shareCode);
                        break;
                    case 1513:  // 申请发货
                        // The shipping check passed, so the user goes on to apply for shipping.
                        intent = new Intent(MyDollActivity.this, ApplyShippedActivity.class);
                        startActivityForResult(intent, 100);
                        break;
                    default:
                        break;
                }

            }
        };
    }

    /**
     * Routes header, tab and button clicks; tab clicks only move the pager, and onPageSelected
     * updates the highlight.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            case R.id.share:
                mShareDialog.showDialog(share_content, share_image, share_link, share_title, "炫耀战绩");
                break;
            case R.id.title_right_tv:
                startActivity(new Intent(MyDollActivity.this, GameRecordActivity.class));
                break;
            case R.id.allLL:
                viewPager.setCurrentItem(0);
                break;
            case R.id.saveLL:
                viewPager.setCurrentItem(1);
                break;
            // The shipped tab maps to page 3 and the exchanged tab to page 2, following the order
            // pages were added to mViewList.
            case R.id.shippedLL:
                viewPager.setCurrentItem(3);
                break;
            case R.id.exchangeLL:
                viewPager.setCurrentItem(2);
                break;
            case R.id.apply:    //申请寄件
                getShippedVertify();
                break;
            // The empty-state button broadcasts JUMP_HOME and closes this screen.
            case R.id.btn_doll:
                intent = new Intent(BroadcastActionConfig.JUMP_HOME);
                sendBroadcast(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Any result with result code 104, whatever the request code, reloads the lists and shows the
     * shipping-order page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 104) {
            refreshShipped();
        }
    }

    /**
     * Pull-to-refresh is allowed only when the current page's list shows item 0 with its top edge
     * at 0; the result is stored per page so onPageSelected can restore it.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        switch (viewPager.getCurrentItem()) {
            case 0:
                // With no child views the flag is left as it was, and the last known value is
                // applied.
                if (allGrid != null && allGrid.getChildCount() > 0) {
                    boolean firstItemVisible = allGrid.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = allGrid.getChildAt(0).getTop() == 0;
                    allEnable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(allEnable);
                break;
            case 1:
                if (saveGrid != null && saveGrid.getChildCount() > 0) {
                    boolean firstItemVisible = saveGrid.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = saveGrid.getChildAt(0).getTop() == 0;
                    saveEnable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(saveEnable);
                break;
            case 2:
                if (exchangeGrid != null && exchangeGrid.getChildCount() > 0) {
                    boolean firstItemVisible = exchangeGrid.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = exchangeGrid.getChildAt(0).getTop() == 0;
                    exchangeEnable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(exchangeEnable);
                break;
            case 3:
                if (shippedLsview != null && shippedLsview.getChildCount() > 0) {
                    boolean firstItemVisible = shippedLsview.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = shippedLsview.getChildAt(0).getTop() == 0;
                    shippedEnable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(shippedEnable);
                break;
            default:
                break;
        }
    }

    /**
     * When scrolling stops on the current page, loads the next page if nothing is loading, the
     * last reply was full, and the last item is visible.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (viewPager.getCurrentItem()) {
            case 0:
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!loading) {
                        if (allHasMore && allList.size() > 0) {
                            // Example: with 20 dolls, the next page is requested once the last
                            // visible position reaches 19, using the last doll's id as lastId.
                            if (allGrid.getLastVisiblePosition() >= allList.size() - 1) {
                                getDollList(false, -1, allList.get(allList.size() - 1).getId(), 1500);
                            }
                        }
                    }
                }
                break;
            case 1:
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!loading) {
                        if (saveHasMore && saveList.size() > 0) {
                            if (saveGrid.getLastVisiblePosition() >= saveList.size() - 1) {
                                getDollList(false, 0, saveList.get(saveList.size() - 1).getId(), 1501);
                            }
                        }
                    }
                }
                break;
            case 2:
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!loading) {
                        if (exchangeHasMore && exchangeList.size() > 0) {
                            if (exchangeGrid.getLastVisiblePosition() >= exchangeList.size() - 1) {
                                getDollList(false, 3, exchangeList.get(exchangeList.size() - 1).getId(), 1503);
                            }
                        }
                    }
                }
                break;
            case 3:
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!loading) {
                        if (shippedHasMore && mDollOrderInfos.size() > 0) {
                            if (shippedLsview.getLastVisiblePosition() >= mDollOrderInfos.size() - 1) {
                                // Order pages are numbered, so the next request is the stored page
                                // + 1.
                                getBill(page + 1);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps each registered broadcast action to its refresh method; other actions are ignored.
     */
    @Override
    public void onReceive(Intent intent) {
        if (intent.getAction().equals(BroadcastActionConfig.REFRESH_PAGE)) {
            refreshDoll();
        } else if (intent.getAction().equals(BroadcastActionConfig.REFRESH_SHIPPED)) {
            refreshShipped();
        } else if (intent.getAction().equals(BroadcastActionConfig.REFRESH_PAGE_SELECT_ALL)) {
            refreshSelectAll();
        }
    }

    /**
     * Posts errors to the handler with what 100000, the error code in arg1 and the failing request
     * type in arg2, so the handler can tell a missing-phone error on the shipping check from other
     * failures.
     */
    @Override
    public void handleErrorInfo(String error_msg, String url, int error_code,
                                int requestType, int arg0, int arg1) {
        // A new Message is built for every callback so replies never share one.
        Message msg = new Message();
        msg.what = 100000;
        msg.obj = error_msg;
        msg.arg1 = error_code;
        msg.arg2 = requestType;
        handler.sendMessage(msg);
    }

    /**
     * Posts a result to the handler keyed by request type; arg0 and arg1 pass through as msg.arg1
     * and msg.arg2.
     */
    @Override
    public void handleResult(Object result, Object result1, Object result2, Object result3, int requestType, int arg0, int arg1, int arg2) {
        Message msg = new Message();
        msg.what = requestType;
        msg.obj = result;
        // Only the 1507 user-info reply uses the second result, as the share code.
        if (result1 != null) {
            if (requestType == 1507) {
                shareCode = (String) result1;
            }
        }
        // For doll lists arg1 is the server total shown in the page's count and arg0 the lastId
        // the request was sent with.
        msg.arg2 = arg1;
        msg.arg1 = arg0;
        handler.sendMessage(msg);
    }

}
