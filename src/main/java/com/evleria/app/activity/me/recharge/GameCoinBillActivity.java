/*
 * Shows the user's game-coin bill as a paged list with pull-to-refresh and load-more on scroll.
 * getTradeList sends a paged request tagged 1518. Its result or error comes back through
 * handleResult or handleErrorInfo, which wrap it in a Message for the handler, so the list and
 * views change on the handler's thread. The handler replaces the list on page 1 (or when the list
 * is empty) and appends otherwise, sets hasMore from the page size, and shows the balance on page
 * 1. The scroll callbacks allow the refresh gesture only at the very top and ask for the next page
 * once the last row is visible.
 */
package com.evleria.app.activity.me.recharge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.adapter.GameCoinBillAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.GameCoinBillInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameCoinBillActivity extends BaseActivity implements HttpMsg, AbsListView.OnScrollListener {

    private List<GameCoinBillInfo> mGameCoinBillInfos = new ArrayList<>();
    private GameCoinBillAdapter mGameCoinBillAdapter;
    private TextView moneyTv;
    /**
     * Set in the handler from the size of the last page received: true only when it held more than
     * 19 entries, so a 20-row page means more may follow and a 19-row page ends paging.
     */
    private boolean hasMore;
    /**
     * Last page number received, taken from msg.arg1; onScrollStateChanged requests page + 1.
     */
    private int page;
    private RelativeLayout head_rl;
    private ListView mListView;
    private TextView empty;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_coin_bill_activity);
        // The handler must exist before initWidget fires the first request, because every response
        // is posted to it.
        initHandler();
        findWidget();
        initWidget();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        moneyTv = (TextView) findViewById(R.id.moneyTv);
        mListView = (ListView) findViewById(R.id.listview);
        empty = (TextView) findViewById(R.id.empty);
        head_rl = (RelativeLayout) findViewById(R.id.head_rl);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        title_text_tv.setText("游戏币账单");
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Returning true consumes every touch on the header, so the header handles none of them
        // further.
        head_rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mGameCoinBillAdapter = new GameCoinBillAdapter(this, mGameCoinBillInfos);
        mListView.setAdapter(mGameCoinBillAdapter);
        mListView.setOnScrollListener(this);
        // Pull-to-refresh reloads page 1 without the loading overlay, because the refresh spinner
        // already shows progress.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTradeList(1, false);
            }
        });
        // The first load of page 1 shows the loading overlay.
        getTradeList(1, true);
    }

    /**
     * The page number goes out both as the "page" parameter and as the callback int of
     * requestActions. handleResult copies that int into msg.arg1, so the handler knows which page
     * arrived.
     */
    private void getTradeList(int page, boolean show) {
        if (show) {
            setLoading(R.string.loading_data, null);
        }
        // onScrollStateChanged checks this flag, so no further page is requested while this one is
        // in flight.
        loading = true;
        AppCnf mAppCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // The request type 1518 returns as msg.what, which the handler's success case switches on.
        AccountRequest requestEngine = new AccountRequest(DollApplication.getInstance(), this, mAppCnf.getHttpApi() + IHttpUrl.TRADE_LIST_URL, 1518);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", getMyUid());
        params.put("loginKey", getLoginKey());
        params.put("page", page);
        requestEngine.requestActions(params, page, null);
    }

    @Override
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive after finish() are dropped, so the views of a closing
                // activity are not touched.
                if (isFinishing())
                    return;
                // Every message, success or error, clears both the loading overlay and the refresh
                // spinner.
                setUnloading();
                swipeRefreshLayout.setRefreshing(false);
                switch (msg.what) {
                    // handleErrorInfo sends 100000 with the error text in obj, and that text is
                    // toasted.
                    case 100000:
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;
                    case 1518:
                        page = msg.arg1;
                        List<GameCoinBillInfo> list = (List<GameCoinBillInfo>) msg.obj;
                        // Page 1, or an empty list, replaces the contents, and any other page
                        // appends. For example, a refresh after three loaded pages arrives with
                        // arg1 = 1 and clears the 60 old rows before adding the new ones.
                        if (msg.arg1 == 1 || mGameCoinBillInfos.size() == 0) {
                            mGameCoinBillInfos.clear();
                            mGameCoinBillInfos.removeAll(mGameCoinBillInfos);
                        }
                        mGameCoinBillInfos.addAll(list);
                        if (list.size() > 19) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        if (mGameCoinBillInfos.size() <= 0) {
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            empty.setVisibility(View.GONE);
                        }
                        // The balance comes from msg.arg2, which handleResult fills from extra1,
                        // and it is updated only when page 1 arrives.
                        if (page == 1) {
                            moneyTv.setText(msg.arg2 + "币");
                        }
                        mGameCoinBillAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停止滚动且已显示到最后一项时加载下一页
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading && hasMore && mGameCoinBillInfos.size() > 0 && mListView.getLastVisiblePosition() >= (mGameCoinBillInfos.size() - 1)) {
            // Example: with 40 rows loaded, last visible position 39 ≥ 39, hasMore true and no
            // request in flight, the next page is fetched once scrolling stops.
            getTradeList(page + 1, false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stays true when the list has no child views, so an empty list can still be pulled to
        // refresh.
        boolean enable = true;
        if (mListView != null && mListView.getChildCount() > 0) {
            // check if the first item of the list is visible
            boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
            // check if the top of the first item is visible
            boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
            // enabling or disabling the refresh layout
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        // Refresh is enabled only while row 0 is visible and its top is flush with the list top,
        // so a downward pull in mid-list scrolls instead of refreshing.
        swipeRefreshLayout.setEnabled(enable);
    }

    @Override
    public void handleErrorInfo(String error_msg, String errorData, int error_code, int requestType, int extra1, int extra2) {
        // Error message layout: what = 100000, arg1 = error code, arg2 = request type.
        Message msg = new Message();
        msg.what = 100000;
        msg.obj = error_msg;
        msg.arg1 = error_code;
        msg.arg2 = requestType;
        handler.sendMessage(msg);
    }

    @Override
    public void handleResult(Object obj, Object obj2, Object data3, Object data4, int requestType, int callbackInt, int extra1, int extra2) {
        // Success message layout: what = request type, arg1 = callbackInt (the page), arg2 =
        // extra1 (the balance shown on page 1).
        Message msg = new Message();
        msg.what = requestType;
        msg.obj = obj;
        msg.arg1 = callbackInt;
        msg.arg2 = extra1;
        handler.sendMessage(msg);
    }

}
