/*
 * Lists the user's game records in pages, with pull-to-refresh at the top and load-more at the
 * bottom, and opens AppealActivity for a tapped record. getDollList sends request 1504 with a
 * lastId cursor, which is 0 for the first page. The cursor is also passed as the page value, and
 * handleResult returns that value as arg1. The handler replaces mDollInfos on a first-page reply
 * and appends a later page only when its cursor still matches the last record's optId. It then
 * sets hasMore from the page size. onScroll and onScrollStateChanged decide when refreshing and
 * paging may start.
 */
package com.evleria.app.activity.dollpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.adapter.GameRecordAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.widget.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameRecordActivity extends BaseActivity implements HttpMsg, AbsListView.OnScrollListener {

    private MySwipeRefreshLayout swipeRefreshLayout;
    private ListView listview;
    private GameRecordAdapter mGameRecordAdapter;
    /**
     * The adapter holds this list. It is changed in place and followed by notifyDataSetChanged, so
     * the reference itself must stay the same.
     */
    private List<DollInfo> mDollInfos= new ArrayList<>();
    /**
     * Recomputed after each page: true when that page held at least 10 records.
     */
    private boolean hasMore;  //是否还有更多
    private TextView gameEmpty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_record_layout);
        initHandler();
        findWidget();
        initWidget();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        swipeRefreshLayout= (MySwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        listview=(ListView) findViewById(R.id.listview);
        gameEmpty= (TextView) findViewById(R.id.gameEmpty);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title_text_tv.setText("游戏记录");
        mGameRecordAdapter= new GameRecordAdapter(this,mDollInfos);
        listview.setAdapter(mGameRecordAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped record goes to AppealActivity as the "dollinfo" extra, and the item
                // position indexes mDollInfos directly.
                Intent intent=new Intent(GameRecordActivity.this,AppealActivity.class);
                intent.putExtra("dollinfo",  mDollInfos.get(position));
                startActivity(intent);
            }
        });
        listview.setOnScrollListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts from cursor 0 without the loading dialog, since the refresh
                // spinner is already visible.
                getDollList(0l,false);
            }
        });
        // The first load starts at cursor 0 and shows the loading dialog.
        getDollList(0l,true);
    }

    /**
     * Fetches one page of records after lastId; isShow only controls whether the loading dialog
     * appears.
     */
    private void getDollList(long lastId, boolean isShow){
        if (isShow)
            setLoading(R.string.loading_data,null);
        // loading is inherited from BaseActivity. onScrollStateChanged will not request another
        // page while it is true.
        loading=true;
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request= new MainRequest(DollApplication.getInstance(),this, appCnf.getHttpApi() + IHttpUrl.GAME_RECORD_URL,1504);
        HashMap<String,Object> map= new HashMap<>();
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(),"uid",0));
        map.put("loginKey",UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(),"loginKey",""));
        map.put("lastId",lastId);
        // lastId is also passed as the int page value. The handler compares that value, as arg1,
        // with the optId of the last record.
        request.requestActions(map,(int)lastId,null);
    }

    @Override
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isFinishing()) {
                    return;
                }
                // Every reply stops both the refresh spinner and the loading dialog, whichever of
                // them started the request.
                swipeRefreshLayout.setRefreshing(false);
                setUnloading();
                List<DollInfo> temp;
                switch (msg.what) {
                    case 1504:
                        temp= (List<DollInfo>) msg.obj;
                        // Cursor 0 or an empty list means a fresh load, so the list is replaced
                        // rather than extended.
                        if ( msg.arg1 == 0 || mDollInfos.size() == 0) {
                            mDollInfos.clear();
                            mDollInfos.removeAll(mDollInfos);
                            mDollInfos.addAll(temp);
                        }else{
                            // A later page is appended only if its cursor equals the current last
                            // record's optId. For example, the list ends with optId 57, a
                            // load-more sends 57 and the reply carries arg1 57, so the page is
                            // appended. If a refresh meanwhile replaced the list and it now ends
                            // with optId 90, that reply is dropped.
                            if (mDollInfos.get(mDollInfos.size()-1).getOptId() == msg.arg1) {
                                mDollInfos.addAll(temp);
                            }
                        }
                        // A page of 10 or more records means more may follow. A page of 9 or fewer
                        // stops load-more until the next page reply sets hasMore again.
                        if(temp.size()>9)
                            hasMore = true;
                        else
                            hasMore=false;
                        // The empty view depends on the whole list and not on the latest page, so
                        // an empty load-more page leaves the existing records visible.
                        if (mDollInfos.size()==0) {
                            gameEmpty.setVisibility(View.VISIBLE);
                        }else {
                            gameEmpty.setVisibility(View.GONE);
                        }
                        mGameRecordAdapter.notifyDataSetChanged();
                        break;
                    case 100000:
                        // The error text comes from handleErrorInfo as a String, so the cast holds
                        // for this code.
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;

                }
            }
        };

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // 表格上下拉刷新开启控制
        boolean enable = true;
        // Pull-to-refresh is enabled only when the list is at its very top: the first adapter
        // position is visible and its top edge sits at 0. With no child views yet, for example on
        // an empty list, refresh stays enabled.
        if (listview != null && listview.getChildCount() > 0)
        {
            // check if the first item of the list is visible

            boolean firstItemVisible = listview.getFirstVisiblePosition() == 0;
            // check if the top of the first item is visible
            boolean topOfFirstItemVisible = listview.getChildAt(0).getTop() == 0;
            // enabling or disabling the refresh layout
            enable = firstItemVisible && topOfFirstItemVisible;

        }
        swipeRefreshLayout.setEnabled(enable);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more starts when scrolling stops with the last record visible, no request marked as
        // loading, the last page full and at least one record present. The last record's optId
        // becomes the next cursor. For example, with 20 records and last visible position 19, the
        // request uses record 19's optId.
        if( scrollState == SCROLL_STATE_IDLE && this.loading == false &&this.hasMore ==true && mDollInfos.size()>0){
            if( listview.getLastVisiblePosition() >= mDollInfos.size()-1){
                DollInfo temp=mDollInfos.get(mDollInfos.size() -1 );
                getDollList(temp.getOptId(),false);
            }
        }
    }

    @Override
    public void handleErrorInfo(String error_msg, String errorData, int resultCode, int requestType,int extra1,int extra2) {
        // Errors use code 100000. resultCode and requestType go into arg1 and arg2, but the
        // handler shows only the text.
        Message message= new Message();
        message.what=100000;
        message.obj=error_msg;
        message.arg1=resultCode;
        message.arg2=requestType;
        handler.sendMessage(message);
    }

    /**
     * requestType becomes msg.what, and page becomes arg1, the cursor checked against the last
     * optId.
     */
    @Override
    public void handleResult(Object data1, Object data2, Object data3, Object data4, int requestType, int page, int extra1, int extra2) {
        Message message= new Message();
        message.what=requestType;
        message.obj=data1;
        message.arg2=extra1;
        message.arg1=page;
        handler.sendMessage(message);
    }
}
