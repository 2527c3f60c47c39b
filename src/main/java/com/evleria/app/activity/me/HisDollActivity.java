/*
 * Shows the dolls a user has won in a grid, with that user's avatar, name and catch count, and
 * loads further pages as the grid is scrolled. The user id comes from the intent, and the title
 * changes when it equals the logged-in uid. getUserDoll sends request 1107 and passes the last
 * loaded item's id as the action. handleResult copies the returned action into arg1, and the
 * Handler uses it to choose between replacing the list, appending to it or ignoring the page. When
 * scrolling stops at the end of the grid, the next page is requested, guarded by the loading flag
 * and hasMore. Errors are shown as a toast.
 */
package com.evleria.app.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.adapter.HisDollAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollInfo;
import com.evleria.app.bean.RankInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HisDollActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private GridView gridView;
    private HisDollAdapter mHisDollAdapter;
    private List<DollInfo> mDollInfos = new ArrayList<DollInfo>();
    private boolean hasMore;
    private long userId;
    private TextView empty;
    private ImageView userPhoto;
    private TextView userName;
    private TextView getNum;
    private TextView tv_userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.his_doll_layout);
        initHandler();
        findWidget();
        initWidget();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        // Read here because initWidget needs userId for the title and the first request. A missing
        // extra gives 0.
        userId = getIntent().getLongExtra("userId", 0);
        userPhoto = (ImageView) findViewById(R.id.userPhoto);
        userName = (TextView) findViewById(R.id.userName);
        getNum = (TextView) findViewById(R.id.getNum);
        gridView = (GridView) findViewById(R.id.gridView);
        empty = (TextView) findViewById(R.id.empty);
        tv_userId = (TextView) findViewById(R.id.tv_userId);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Viewing your own collection shows "my dolls", and anyone else's shows "their dolls".
        if(getMyUid() == userId) {
            title_text_tv.setText("我的娃娃");
        } else {
            title_text_tv.setText("TA的娃娃");
        }
        tv_userId.setText("ID: " + userId);
        mHisDollAdapter = new HisDollAdapter(this, mDollInfos, screenWidth);
        gridView.setAdapter(mHisDollAdapter);
        gridView.setOnScrollListener(this);
        // The first page is loaded with the loading indicator visible. Later pages pass false and
        // load silently.
        getUserDoll(true);
    }

    /**
     * 获取用户拥有娃娃
     */
    private void getUserDoll(boolean isShow) {
        if (isShow) {
            setLoading(R.string.loading_data, null);
        }
        // Set before sending so onScrollStateChanged does not start a duplicate request while this
        // one is pending.
        loading = true;
        AppCnf mAppCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest userConfigRequest = new MainRequest(DollApplication.getInstance(), this, mAppCnf.getHttpApi() + IHttpUrl.USER_DOLL_URL, 1107);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
        param.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        param.put("userId", userId);
        // lastId 0 asks for the first page. Otherwise it is the id of the last loaded doll, so a
        // list ending with id 57 sends lastId 57.
        long lastId = 0;
        if (mDollInfos.size() > 0) {
            lastId = mDollInfos.get(mDollInfos.size() - 1).getId();
        }
        param.put("lastId", lastId);
        // lastId is cut to an int and passed as the action. The Handler compares the action it
        // gets back with the last item's id.
        userConfigRequest.requestActions(param, (int) lastId, null);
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
                setUnloading();
                switch (msg.what) {
                    case 1107:
                        // The header is updated only when the response carries rank data.
                        if (msg.getData().getSerializable("rankInfo") != null) {
                            RankInfo rankInfo = (RankInfo) msg.getData().getSerializable("rankInfo");
                            Glide.with(DollApplication.getInstance()).load(rankInfo.getUserPhoto()).transform(new
                                    CircleTransform(DollApplication.getInstance())).placeholder(R.drawable.pic_avatar_round).into(userPhoto);
                            userName.setText(rankInfo.getUserName());
                            getNum.setText("共抓中:" + rankInfo.getGetNum() + "次");
                        }
                        List<DollInfo> dollInfos = (List<DollInfo>) msg.obj;
                        // An empty list or action 0 replaces the contents. An action equal to the
                        // last item's id appends the page. Any other action is a stale page and is
                        // ignored, for example one for id 40 arriving after the list already ends
                        // at 57.
                        if (mDollInfos.size() == 0 || msg.arg1 == 0) {
                            mDollInfos.clear();
                            mDollInfos.removeAll(mDollInfos);
                            mDollInfos.addAll(dollInfos);
                        } else if (mDollInfos.get(mDollInfos.size() - 1).getId() == msg.arg1) {
                            mDollInfos.addAll(dollInfos);
                        }
                        // A page of ten or more items sets hasMore, and a shorter page stops
                        // further paging.
                        if(dollInfos.size() > 9 ){
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        if(mDollInfos.size() == 0) {
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            empty.setVisibility(View.GONE);
                        }
                        mHisDollAdapter.notifyDataSetChanged();
                        break;
                    case 100000:
                        String infoStr = (String) msg.obj;
                        DollApplication.getInstance().showToast(infoStr);
                        break;
                }
            }

        };
    }

    @Override
    public void handleErrorInfo(String errorInfo, String errorTitle, int errorCode,
                                int what, int action, int requestORResponse) {
        android.os.Message msg = new android.os.Message();
        msg.what = 100000;
        msg.obj = errorInfo;
        msg.arg1 = errorCode;
        msg.arg2 = what;
        handler.sendMessage(msg);
    }

    @Override
    public void handleResult(Object obj, Object obj1, Object obj2, Object obj3, int what, int action, int requestOrResponse, int isUpdate) {
        android.os.Message msg = new android.os.Message();
        msg.what = what;
        msg.obj = obj;
        msg.arg1 = action;
        // obj1 must be a RankInfo or the cast throws. obj2 and obj3 are ignored.
        if (obj1 != null) {
            msg.getData().putSerializable("rankInfo", (RankInfo) obj1);
        }
        handler.sendMessage(msg);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {  // 不滚动
            // Loads more only when no request is pending, more pages may exist, the list is not
            // empty and the last visible cell is at or past the last loaded item.
            if (!loading && hasMore && mDollInfos.size() > 0 && gridView.getLastVisiblePosition() >= mDollInfos.size() - 1) {
                getUserDoll(false);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
