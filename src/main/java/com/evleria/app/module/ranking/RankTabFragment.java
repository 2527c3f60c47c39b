/*
 * Shows one leaderboard page, chosen by the "type" argument, with day, week and month tabs, a
 * ranked list and a footer row for the current user. Requests go out through PostRequest tagged
 * with a code, and answers come back as EventBus events on the main thread. receiveRank keeps only
 * events whose code equals pageType, so instances for other page types ignore each other's
 * answers. Reward claims all use code 1000 and are told apart by rewardPending, which getReward
 * sets and receiveGet clears. Scrolling the list down slides the user's row away, and scrolling up
 * brings it back.
 */
package com.evleria.app.module.ranking;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.ValueAnimator;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.fragment.BaseFragment;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.requestengine.request.PostRequest;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.widget.MySwipeRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankTabFragment extends BaseFragment {

    @BindView(R.id.tv_bg)
    View tvBg;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.rank_list)
    RecyclerView rankList;
    @BindView(R.id.me_rank_num)
    TextView meRankNum;
    @BindView(R.id.me_img)
    ImageView meImg;
    @BindView(R.id.me_name)
    TextView meName;
    @BindView(R.id.me_meili_num)
    TextView meAmountNum;
    @BindView(R.id.rang_get_tv)
    TextView rangGetTv;
    @BindView(R.id.layout_me)
    ConstraintLayout layoutMe;
    @BindView(R.id.refresh_layout)
    MySwipeRefreshLayout refreshLayout;

    private Unbinder unbinder;
    private RankListAdapter listAdapter;
    private ArrayList<TextView> tabViews;
    /**
     * Index of the selected tab: 0 day, 1 week, 2 month; it is sent to the server as rankClass =
     * curTabIndex + 1.
     */
    private int curTabIndex = 0;
    /**
     * Read from the arguments; it indexes the four-entry webRankType and picks selectedColor, so
     * only 0 to 3 are usable.
     */
    private int pageType = 0;
    /**
     * True while the user's row is fully shown; it changes only when the slide animation reaches
     * one of its ends.
     */
    private boolean isLayoutShow = true;
    private ValueAnimator valueAnimator;
    /**
     * Set by getReward and cleared when a reward answer is handled; answers that arrive while it
     * is false are ignored.
     */
    private boolean rewardPending = false;

    /**
     * 标题文字颜色：选中 / 未选中
     */
    private int selectedColor = 0;
    private int defaultColor = 0x00000000;
    // 服务端 rankType，按 pageType 取值
    private int[] webRankType = new int[]{3, 4, 2, 1};
    /**
     * Latest own entry, set by refreshSelfItem; its hasReward decides whether the claim button
     * sends a request.
     */
    private RankItemBean selfItemBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ranking_tab, null);
        unbinder = ButterKnife.bind(this, v);
        // Registration lets receiveRank and receiveGet get events; onDestroyView unregisters.
        EventBus.getDefault().register(this);

        // init reads the bound views, so it must run after ButterKnife.bind.
        init();
        return v;
    }

    private void init() {
        // The fragment must be created with an arguments bundle, otherwise getArguments() returns
        // null and this line throws.
        pageType = getArguments().getInt("type");
        // Unselected tabs are white; for a pageType outside 0 to 3 selectedColor stays 0, which is
        // transparent.
        defaultColor = Color.parseColor("#ffffff");
        switch (pageType) {
            case 0:
                selectedColor = Color.parseColor("#9e1efd");
                break;
            case 1:
                selectedColor = Color.parseColor("#6d88fd");
                break;
            case 2:
                selectedColor = Color.parseColor("#fc7a51");
                break;
            case 3:
                selectedColor = Color.parseColor("#b6ad5d");
                break;
        }
        tabViews = new ArrayList<>();
        tabViews.add(tvDay);
        tabViews.add(tvWeek);
        tabViews.add(tvMonth);
        // The day tab starts highlighted, matching curTabIndex 0.
        tvDay.setTextColor(selectedColor);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rankList.setLayoutManager(manager);
        rankList.setItemAnimator(new DefaultItemAnimator());
        listAdapter = new RankListAdapter(pageType);
        rankList.setAdapter(listAdapter);
        rankList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // It acts only when the scroll direction disagrees with the row's state, for
                // example scrolling down while the row is still shown.
                if (dy > 0 && isLayoutShow) {
                    moveSelfItem(true);
                } else if (dy < 0 && !isLayoutShow) {
                    moveSelfItem(false);
                }
            }
        });

        refreshLayout.setColorSchemeResources(R.color.progressColorBlue, R.color.colorTintRed, R.color.black);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // The spinner is shown for the first load, and receiveRank turns it off when the answer
        // arrives.
        refreshLayout.setRefreshing(true);
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.tv_day, R.id.tv_week, R.id.tv_month})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_day:
                moveTvBg(0);
                break;
            case R.id.tv_week:
                moveTvBg(1);
                break;
            case R.id.tv_month:
                moveTvBg(2);
                break;
        }
    }

    /**
     *  日版/周版/月版
     * 日版：rankClass = 1,周版：rankClass = 2，月版：rankClass = 3
     */
    private void moveTvBg(int to) {
        // Tapping the tab that is already selected sends no request.
        if (to == curTabIndex) return;

        // The highlight moves 50dp per tab index, so month (2) sits 100dp, in pixels, from day.
        float toX = DisplayUtils.dip2px(getContext(), 50) * to;
        tvBg.setTranslationX(toX);
        tabViews.get(curTabIndex).setTextColor(defaultColor);
        tabViews.get(to).setTextColor(selectedColor);
        curTabIndex = to;
        // It reloads with the new rankClass, without turning the spinner on.
        getData();
    }

    private void getData() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // code(pageType) comes back as bean.getCode(). For pageType 2 on the week tab, it sends
        // rankType 2 and rankClass 2.
        PostRequest.Builder()
                .url(appCnf.getHttpApi() + IHttpUrl.RANKING_NEW_URL)
                .code(pageType)
                .addParam("rankType", webRankType[pageType])
                .addParam("rankClass", curTabIndex + 1)
                .resultClass(RankBean.class)
                .request();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRank(RankBean bean) {
        // The spinner stops on both success and error answers.
        if (bean.getCode() != pageType) return;
        refreshLayout.setRefreshing(false);

        if (bean.getResult() != 0) {
            Toast.makeText(getContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // It is called with pageType before selfRank and rankItemList are read.
        bean.init(pageType);
        refreshSelfItem(bean.selfRank);
        listAdapter.setData(bean.rankItemList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveGet(RankRewardBean bean) {
        // With clickToGet set, the event is a claim request, handled only by the fragment whose
        // pageType equals bean.type. Without it, the event is a server answer, handled only while
        // this fragment has a claim pending.
        if (bean.clickToGet ? bean.type != pageType : !rewardPending) return;
        if (bean.clickToGet) { //点击了领取按钮
            getReward();
            // The flag is reset on the event object after the claim has started.
            bean.clickToGet = false;
            return;
        }
        rewardPending = false;
        // Success needs both result 0 and state true; any other answer only shows the failure
        // toast.
        if (bean.getResult() == 0 && bean.isState()) {
            Toast.makeText(getContext() , "领取成功", Toast.LENGTH_SHORT).show();
            listAdapter.rewardDone();
            // The entry is marked claimed and the button is greyed, so further taps send nothing.
            selfItemBean.hasReward = false;
            rangGetTv.setBackgroundResource(R.drawable.shape_rank_item_num_bg_gray);
            rangGetTv.setTextColor(getResources().getColor(R.color.white));
        } else {
            Toast.makeText(getContext(), "领取失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 领取奖励
     */
    private void getReward() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // The flag is set before the request so that the answer always finds it true.
        rewardPending = true;
        // Every page uses the fixed code 1000 here, so receiveGet relies on rewardPending rather
        // than the code.
        PostRequest.Builder()
                .url(appCnf.getHttpApi() + IHttpUrl.RANKING_NEW_REWARD_URL)
                .code(1000)
                .addParam("rankType", webRankType[pageType])
                .addParam("rankClass", curTabIndex  + 1)
                .resultClass(RankRewardBean.class)
                .request();
    }

    /**
     * 滑动隐藏/显示 自己的排位
     * @param hide true-隐藏, false-显示
     */
    private void moveSelfItem(boolean hide) {
        // The row slides 68dp, converted to pixels.
        float maxValue = DisplayUtils.dip2px(getContext(), 68);
        // The animator is built once, with maxValue as its end value, and reused for both
        // directions.
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofFloat(maxValue);
        }
        // A call during a running animation is dropped. Later scroll events call again because
        // isLayoutShow has not changed yet.
        if (valueAnimator.isRunning()) return;
        // Old listeners are removed so that only one listener, holding this call's hide value,
        // updates the row.
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                layoutMe.setTranslationY(value);
                // The state flips only at the end value, so an animation that stops partway leaves
                // isLayoutShow unchanged.
                if (hide && value >= maxValue)  {
                    isLayoutShow = false;
                }else if (!hide && value <= 0) {
                    isLayoutShow = true;
                }
            }
        });
        valueAnimator.setDuration(300);
        if (hide) {
            valueAnimator.start();
        } else {
            // reverse plays back from the end value toward 0, sliding the row back into view.
            valueAnimator.reverse();
        }
    }

    /**
     * 刷新用户打榜数据
     * @param selfBean 用户的打榜数据
     */
    private void refreshSelfItem(RankItemBean selfBean) {
        selfItemBean = selfBean;
        // A rank above 0 means the user has a place. Otherwise rank and reward fields are left
        // untouched and the claim button is hidden; for example, rank 0 gives GONE.
        if (selfBean.rank > 0) {
            meRankNum.setText(selfBean.uiRankIndex);
            rangGetTv.setText(selfBean.uiRewardNum);
            rangGetTv.setBackgroundResource(selfBean.uiRewardBg);
            rangGetTv.setTextColor(getResources().getColor(selfBean.uiRewardTxColor));
        }
        rangGetTv.setVisibility(selfBean.rank > 0 ? View.VISIBLE : View.GONE);
        meName.setText(selfBean.name);
        meAmountNum.setText(selfBean.uiAmount);
        // The avatar is cropped to a circle, with the round placeholder shown while loading and on
        // error.
        Glide.with(getContext()).load(selfBean.head)
                .placeholder(R.drawable.pic_avatar_round)
                .error(R.drawable.pic_avatar_round)
                .bitmapTransform(new CircleTransform(getContext()))
                .into(meImg);
    }

    @OnClick(R.id.rang_get_tv)
    public void clickRewardBtn(View view) {
        // hasReward is cleared before the request, so a second tap while the claim is running does
        // nothing.
        if (selfItemBean.hasReward) {
            selfItemBean.hasReward = false;
            getReward();
        }
    }
}
