/*
 * Shows a pull-to-refresh list of daily activities. onCreate binds the layout, registers on the
 * default EventBus, then calls initUI before initData, so the adapter exists before any result can
 * reach it. initData posts the list request. actListResult is the activity's subscriber for
 * DailyActBean: it hands the list to DailyActListAdapter and stops the spinner. A swipe runs
 * initData again, and the back image finishes the activity.
 */
package com.evleria.app.activity.act;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.databinding.ActivityDailyRewardBinding;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.MessageDao;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.requestengine.request.PostRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyActActivity extends BaseActivity {
    private ActivityDailyRewardBinding binding;
    private DailyActListAdapter listAdapter;
    private MessageDao messageDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding= DataBindingUtil.setContentView(this,R.layout.activity_daily_reward);
        // Paired with unregister in onDestroy so a destroyed activity stops receiving events.
        EventBus.getDefault().register(this);
        initUI();
        initData();
    }

    private void initUI() {
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        binding.dailyRewardList.setLayoutManager(layoutManager);
        listAdapter=new DailyActListAdapter();
        binding.dailyRewardList.setAdapter(listAdapter);
        binding.leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Posted to the view's message queue, so the spinner turns on after onCreate returns and
        // shows while the first request runs.
        binding.listRefresh.post(new Runnable() {
            @Override
            public void run() {
                binding.listRefresh.setRefreshing(true);
            }
        });
        binding.listRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    private void initData() {
        AppCnf appCnf= AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // The URL is the configured API base joined to the list path; unlike the claim request in
        // DailyActItemHolder, no uid, login key or LiveData is attached.
        PostRequest.Builder().url(appCnf.getHttpApi()+ IHttpUrl.ACTIVITY_LIST).code(1).resultClass(DailyActBean.class).request();

    }
    /**
     * MAIN delivery keeps the adapter and refresh view updates on the UI thread; a null list
     * leaves the adapter with zero rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actListResult(DailyActBean bean){
        listAdapter.setData(bean.getActivitiesList());
        binding.listRefresh.setRefreshing(false);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
