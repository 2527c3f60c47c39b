/*
 * Lets the user search for game rooms by keyword and shows a recommendation area with clickable
 * keyword tags and a grid of recommended rooms. On create it loads the recommendations. Typing
 * schedules a delayed search. Server replies reach handleResult or handleErrorInfo, which forward
 * them as messages to one Handler that updates the shared lists and views. Message codes tie the
 * parts together: 1000 fires a search, 1540 carries search results, 1541 carries recommendations
 * and 100000 carries an error text. Tapping a result or a recommended room opens a room screen
 * chosen by the room's type, and tapping a tag fills the input, which starts a search.
 */
package com.evleria.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.adapter.RecommendAdapter;
import com.evleria.app.adapter.SearchAdapter;
import com.evleria.app.adapter.TextChangedListenerAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollDeviceInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.StatusBarCompat;
import com.evleria.app.widget.MyEditText;
import com.evleria.app.widget.WarpLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements HttpMsg {
    private ImageButton left_img;
    private MyEditText searchEt;
    private ListView searchListView;
    private WarpLinearLayout warpll;
    private GridView recommendGrid;
    private LinearLayout recommendLL;
    private LinearLayout noContent;
    private View statusView;
    /**
     * Rows of the search result list. The same instance is held by mSearchAdapter, so it is
     * cleared and refilled in place and the adapter is notified, never replaced.
     */
    private List<DollDeviceInfo> mDollDeviceInfos = new ArrayList<>();
    private SearchAdapter mSearchAdapter;
    private RecommendAdapter mRecommendAdapter;
    /**
     * Keyword tags taken from the recommendation reply in handleResult and turned into views by
     * setTag.
     */
    private List<String> mStringList = new ArrayList<>();
    /**
     * Rows of the recommendation grid, shared with mRecommendAdapter and refilled in place like
     * mDollDeviceInfos.
     */
    private List<DollDeviceInfo> mDollDeviceInfoList = new ArrayList<>();
    /**
     * Latest input text. The delayed search and the handler's stale-result check read this field,
     * so they see the current text rather than the text at the moment a message was scheduled.
     */
    private String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        // initHandler must run first, because the text watcher set up in initWidget and the reply
        // to getRecommend both post to handler. getRecommend runs last so that both adapters exist
        // before its reply is handled.
        initHandler();
        findWidget();
        initWidget();
        getRecommend();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        setStatusView();
        left_img = findViewById(R.id.left_img);
        searchEt = findViewById(R.id.searchEt);
        searchListView = findViewById(R.id.searchListView);
        recommendLL = findViewById(R.id.recommendLL);
        noContent = findViewById(R.id.noContent);
        warpll = findViewById(R.id.warpll);
        recommendGrid = findViewById(R.id.recommendGrid);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommTool.closeKeyBord(SearchActivity.this, searchEt);
                finish();
            }
        });

        // Tapping the page background only hides the keyboard.
        findViewById(R.id.parent_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommTool.closeKeyBord(SearchActivity.this, searchEt);
            }
        });

        warpll.setGravity(1);
        // Tags are wrapped onto new lines with 8 dp gaps horizontally and vertically.
        warpll.setHorizontal_Space(DisplayUtils.dip2px(this, 8));
        warpll.setVertical_Space(DisplayUtils.dip2px(this, 8));
        warpll.setIsFull(false);
        warpll.setWrap(true);

        mSearchAdapter = new SearchAdapter(this, mDollDeviceInfos);
        searchListView.setAdapter(mSearchAdapter);

        mRecommendAdapter = new RecommendAdapter(this, screenWidth, mDollDeviceInfoList);
        recommendGrid.setAdapter(mRecommendAdapter);

        CommTool.openKeyBord(this, searchEt);
        searchEt.addTextChangedListener(new TextChangedListenerAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString();
                searchEt.setEditTextDrawable();
                // debounce: search only after typing pauses for 500 ms
                if (!TextUtils.isEmpty(searchText.trim())) {
                    // Removing the pending 1000 message first restarts the wait on every edit. For
                    // example, typing "a" at 0 ms and "ab" at 300 ms cancels the first message, so
                    // one search for "ab" runs at about 800 ms. Input made only of spaces counts
                    // as empty.
                    handler.removeMessages(1000);
                    handler.sendEmptyMessageDelayed(1000, 500);
                } else {
                    // Clearing the input also cancels a pending search, empties the results and
                    // brings back the recommendation area with the no-content view hidden.
                    handler.removeMessages(1000);
                    mDollDeviceInfos.clear();
                    mDollDeviceInfos.removeAll(mDollDeviceInfos);
                    mSearchAdapter.notifyDataSetChanged();
                    recommendLL.setVisibility(View.VISIBLE);
                    noContent.setVisibility(View.GONE);
                }
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into mDollDeviceInfos.
                int index = (int) id;
                // Status 2 shows the repair toast. Otherwise, for a room with virtual 0, types 0,
                // 1 and 3 open RoomActivity, RoomCoinActivity and RoomPinBallActivity with the
                // room in the serializable "dollDeviceInfo" extra, type 2 shows a task toast and
                // any other type shows the repair toast.
                if (mDollDeviceInfos.get(index).getStatus() != 2) {
                    if (mDollDeviceInfos.get(index).getVirtual() == 0) {
                        if (mDollDeviceInfos.get(index).getType() == 0) {
                            Intent intent = new Intent(SearchActivity.this, RoomActivity.class);
                            intent.putExtra("dollDeviceInfo", (Serializable) mDollDeviceInfos.get(index));
                            startActivity(intent);
                        } else if (mDollDeviceInfos.get(index).getType() == 1) {
                            Intent intent = new Intent(SearchActivity.this, RoomCoinActivity.class);
                            intent.putExtra("dollDeviceInfo", (Serializable) mDollDeviceInfos.get(index));
                            startActivity(intent);
                        } else if (mDollDeviceInfos.get(index).getType() == 2) {
                            DollApplication.getInstance().showTaskToast("骰子机还在调试中哦~");
                        } else if (mDollDeviceInfos.get(index).getType() == 3) {
                            Intent intent = new Intent(SearchActivity.this, RoomPinBallActivity.class);
                            intent.putExtra("dollDeviceInfo", (Serializable) mDollDeviceInfos.get(index));
                            startActivity(intent);
                        } else {
                            DollApplication.getInstance().showRepairToast();
                        }

                    } else {
                        // For a room whose virtual value is not 0, only types outside 0 to 2
                        // react, with the repair toast.
                        if (mDollDeviceInfos.get(index).getType() != 0 && mDollDeviceInfos.get(index).getType() != 1 && mDollDeviceInfos.get(index).getType() != 2) {
                            DollApplication.getInstance().showRepairToast();
                        }
                    }
                } else {
                    DollApplication.getInstance().showRepairToast();
                }
            }
        });

        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same dispatch by status, virtual flag and type as the search list, applied to
                // mDollDeviceInfoList.
                int index = (int) id;
                if (mDollDeviceInfoList.get(index).getStatus() != 2) {
                    if (mDollDeviceInfoList.get(index).getVirtual() == 0) {
                        if (mDollDeviceInfoList.get(index).getType() == 0) {
                            Intent intent = new Intent(SearchActivity.this, RoomActivity.class);
                            intent.putExtra("dollDeviceInfo", (Serializable) mDollDeviceInfoList.get(index));
                            startActivity(intent);
                        } else if (mDollDeviceInfoList.get(index).getType() == 1) {
                            Intent intent = new Intent(SearchActivity.this, RoomCoinActivity.class);
                            intent.putExtra("dollDeviceInfo", (Serializable) mDollDeviceInfoList.get(index));
                            startActivity(intent);
                        } else if (mDollDeviceInfoList.get(index).getType() == 2) {
                            DollApplication.getInstance().showTaskToast("骰子机还在调试中哦~");
                        } else if (mDollDeviceInfoList.get(index).getType() == 3) {
                            Intent intent = new Intent(SearchActivity.this, RoomPinBallActivity.class);
                            intent.putExtra("dollDeviceInfo", (Serializable) mDollDeviceInfoList.get(index));
                            startActivity(intent);
                        } else {
                            DollApplication.getInstance().showRepairToast();
                        }

                    } else {
                        if (mDollDeviceInfoList.get(index).getType() != 0 && mDollDeviceInfoList.get(index).getType() != 1 && mDollDeviceInfoList.get(index).getType() != 2) {
                            DollApplication.getInstance().showRepairToast();
                        }
                    }
                } else {
                    DollApplication.getInstance().showRepairToast();
                }
            }
        });
    }

    @Override
    public void setStatusView() {
        // Only on API 21 and above is the bar view under the status bar shown, coloured like the
        // title bar and sized to the status bar height. A layout without statusView is left as it
        // is.
        if (Build.VERSION.SDK_INT >= 21) {
            statusView = findViewById(R.id.statusView);
            if (statusView == null) {
                return;
            }
            statusView.setVisibility(View.VISIBLE);
            statusView.setBackgroundColor(getResources().getColor(R.color.title_bar_color));
            ViewGroup.LayoutParams params = statusView.getLayoutParams();
            params.height = StatusBarCompat.getStatusBarHeight(this);
            statusView.setLayoutParams(params);
        }
    }

    /**
     * Rebuilds the tag row from mStringList, dropping old tags first, with one styled TextView per
     * keyword and 13 dp side padding.
     */
    private void setTag() {
        if (warpll.getChildCount() > 0) {
            warpll.removeAllViews();
        }
        for (int i = 0; i < mStringList.size(); i++) {
            TextView txt = new TextView(this);
            txt.setText(mStringList.get(i));
            txt.setTextSize(14);
            txt.setTextColor(getResources().getColor(R.color.tag_color));
            txt.setGravity(Gravity.CENTER);
            txt.setPadding(DisplayUtils.dip2px(this, 13), 0, DisplayUtils.dip2px(this, 13), 0);
            txt.setBackgroundResource(R.drawable.bg_tag);

            // The index is copied to a final local so that each click listener keeps its own
            // keyword position.
            final int index = i;
            txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Setting the text fires afterTextChanged, so a tag tap starts the usual
                    // delayed search. The cursor is then moved to the end of the text.
                    searchEt.setText(mStringList.get(index));
                    searchEt.setSelection(searchEt.getText().toString().length());
                }
            });
            warpll.addView(txt);
        }
    }

    /**
     * Posts the keyword together with the stored uid (0 if none) and loginKey (empty if none) to
     * the configured API base plus SEARCH_URL. 1540 comes back as requestType in handleResult, so
     * the reply arrives as message 1540.
     */
    private void search(String keyword) {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest mainRequest = new MainRequest(DollApplication.getInstance(), SearchActivity.this, appCnf.getHttpApi() + IHttpUrl.SEARCH_URL, 1540);
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        params.put("keyword", keyword);
        mainRequest.requestActions(params, 0, null);
    }

    /**
     * Sends the same session parameters as search but no keyword. The reply comes back under code
     * 1541.
     */
    private void getRecommend() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest mainRequest = new MainRequest(DollApplication.getInstance(), SearchActivity.this, appCnf.getHttpApi() + IHttpUrl.RECOMMEND_URL, 1541);
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        mainRequest.requestActions(params, 0, null);
    }

    @Override
    public void initHandler() {
        super.initHandler();
        // The handler is created without a Looper argument, so it is bound to the thread running
        // onCreate. handleMessage therefore runs there and can touch views, whatever thread
        // delivers the network callbacks.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // drop stale search results once the input has been cleared
                if (isFinishing() || (TextUtils.isEmpty(searchText.trim()) && msg.what == 1540)) {
                    return;
                }
                setUnloading();
                switch (msg.what) {
                    case 100000:
                        // Shows the error text forwarded by handleErrorInfo as a toast.
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;
                    case 1541:
                        // Recommendation rows replace the grid content, and the tags are then
                        // rebuilt from mStringList.
                        mDollDeviceInfoList.clear();
                        mDollDeviceInfoList.removeAll(mDollDeviceInfoList);
                        mDollDeviceInfoList.addAll((List<DollDeviceInfo>) msg.obj);
                        mRecommendAdapter.notifyDataSetChanged();
                        setTag();
                        break;
                    case 1000:
                        // The search uses the current searchText, not the text present when the
                        // message was scheduled.
                        search(searchText);
                        break;
                    case 1540:
                        mDollDeviceInfos.clear();
                        mDollDeviceInfos.removeAll(mDollDeviceInfos);
                        mDollDeviceInfos.addAll((List<DollDeviceInfo>) msg.obj);
                        mSearchAdapter.notifyDataSetChanged();
                        // A non-empty result hides the recommendation area. An empty result shows
                        // that area together with the no-content view.
                        if (mDollDeviceInfos.size() > 0) {
                            recommendLL.setVisibility(View.GONE);
                        } else {
                            recommendLL.setVisibility(View.VISIBLE);
                            noContent.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the keyboard as the screen is destroyed, so it does not stay open afterwards.
        CommTool.closeKeyBord(this, searchEt);
    }

    @Override
    public void handleErrorInfo(String errorMsg, String errorData, int resultCode, int requestType, int extra1, int extra2) {
        // Every failed request becomes message 100000 carrying the error text, so the toast is
        // shown on the handler's thread.
        Message msg = new Message();
        msg.what = 100000;
        msg.obj = errorMsg;
        msg.arg1 = resultCode;
        msg.arg2 = requestType;
        handler.sendMessage(msg);
    }

    @Override
    public void handleResult(Object object, Object data2, Object data3, Object data4, int requestType, int callbackInt,
                             int extra1, int extra2) {
        // Every successful reply is forwarded with its requestType as the message code and its
        // object as obj, and callbackInt is carried in arg1.
        Message msg = new Message();
        msg.what = requestType;
        msg.obj = object;
        // Keywords arrive in data2 only with the recommendation reply. They are stored before the
        // message is sent so setTag sees them.
        if (data2 != null && requestType == 1541) {
            mStringList.clear();
            mStringList.removeAll(mStringList);
            mStringList.addAll((List<String>) data2);
        }
        msg.arg1 = callbackInt;
        handler.sendMessage(msg);
    }
}
