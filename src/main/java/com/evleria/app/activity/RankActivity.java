/*
 * Shows a banner carousel, two ranking lists in a swipeable pager and a bar with the current
 * user's own entry. The ranking request fills page 0 and the charge-ranking request fills page 1.
 * onCreate creates the handler before wiring widgets, because initWidget at once issues three
 * requests whose callbacks post to that handler. handleResult and handleErrorInfo turn each
 * response into a Message whose what is the request code. The handler then fills the matching
 * list, the banner or a toast. Pull-to-refresh is allowed only while the list on the current page
 * is scrolled to its very top.
 */
package com.evleria.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.activity.me.HisDollActivity;
import com.evleria.app.adapter.MyViewPagerAdapter;
import com.evleria.app.adapter.RankAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.BannerInfo;
import com.evleria.app.bean.RankInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.MySwipeRefreshLayout;
import com.evleria.app.widget.ScrollImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankActivity extends BaseActivity implements HttpMsg {
  private ImageView weekRankBottomImg;
  private ImageView monthRankBottomImg;
  private ViewPager viewPager;

  private MySwipeRefreshLayout swipeRefreshLayout;
  private ListView weeklistview;
  private ListView monthlistview;
  private MyViewPagerAdapter mMyViewPagerAdapter;
  private ScrollImage scrollimage;
  private LinearLayout myRankLL;
  private LinearLayout weekRankLL;
  private TextView weekRank;
  private LinearLayout monthRankLL;
  private TextView monthRank;
  private TextView myRankNum;
  private ImageView userPhoto;
  private TextView userName;
  private TextView myNum;
  private View weekRankView;
  private View monthRankView;

  /**
   * The adapters hold these lists, and the handler clears and refills them in place so the
   * adapters keep seeing the same list objects.
   */
  private List<RankInfo> weekRankInfos = new ArrayList<RankInfo>();
  private List<RankInfo> monthRankInfos = new ArrayList<RankInfo>();
  private RankAdapter weekRankAdapter, monthRankAdapter;
  private List<BannerInfo> bannerInfos = new ArrayList<>();

  private List<View> mViewList = new ArrayList<>();
  /**
   * The user's own entries for each page, taken from the rankinfo extra of a response. They stay
   * null until a response carries one, and until then the own-rank bar is left as it is.
   */
  private RankInfo weekRankInfo, monthRankInfo;

  /**
   * True while the matching list is at its top. The scroll listeners set these, and they are
   * applied to the refresh layout when their page is current or gets selected.
   */
  private boolean weekEnable = true;
  private boolean monthEnable = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rank_activity);
    initHandler();
    findWidget();
    initWidget();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Hides any loading indicator and calls stopCount on the banner, which the handler started.
    setUnloading();
    if (scrollimage != null) {
      scrollimage.stopCount();
    }
  }

  @Override
  public void findWidget() {
    super.findWidget();
    findTitleView();
    // An empty listener still makes this container clickable, so taps on its blank areas are
    // consumed here.
    findViewById(R.id.rank_rl).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });

    swipeRefreshLayout = (MySwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
    scrollimage = this.findViewById(R.id.scrollimage);
    weekRankLL = this.findViewById(R.id.weekRankLL);
    weekRank = this.findViewById(R.id.weekRank);
    weekRankBottomImg = this.findViewById(R.id.weekRankBottomImg);
    monthRankLL = this.findViewById(R.id.monthRankLL);
    monthRank = this.findViewById(R.id.monthRank);
    monthRankBottomImg = this.findViewById(R.id.monthRankBottomImg);
    viewPager = this.findViewById(R.id.viewPager);
    myRankLL = this.findViewById(R.id.myRankLL);
    myRankNum = this.findViewById(R.id.myRankNum);
    userPhoto = this.findViewById(R.id.userPhoto);
    userName = this.findViewById(R.id.userName);
    myNum = this.findViewById(R.id.myNum);

    // Both pages inflate the same layout with no parent. Each page has its own ListView under the
    // same id, so each lookup has to go through its page view.
    weekRankView = View.inflate(this, R.layout.week_rank_layout, null);
    monthRankView = View.inflate(this, R.layout.week_rank_layout, null);
    weeklistview = weekRankView.findViewById(R.id.listview);
    monthlistview = monthRankView.findViewById(R.id.listview);
  }

  @Override
  public void initWidget() {
    super.initWidget();
    left_img.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        RankActivity.this.finish();
      }
    });
    title_text_tv.setText("榜单");

    //点击我的头像的事件
    userPhoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //进入我的娃娃界面
        Intent intent = new Intent(RankActivity.this, HisDollActivity.class);
        // Falls back to uid 0 when no user id is stored.
        intent.putExtra("userId", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        RankActivity.this.startActivity(intent);
      }
    });

    //拦截我的排名区域的触摸事件
    myRankLL.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });

    // The two adapters are built the same way except for this last argument, 0 here and 1 for the
    // month list.
    weekRankAdapter = new RankAdapter(this, weekRankInfos, 0);
    weeklistview.setAdapter(weekRankAdapter);
    weeklistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose uid is 0 open nothing. The handler pads short lists with new RankInfo objects
        // to reach five rows.
        if (weekRankInfos.get(position).getUid() != 0) {
          //进入他人信息界面
          Intent intent = new Intent(RankActivity.this, HisDollActivity.class);
          intent.putExtra("userId", weekRankInfos.get(position).getUid());
          RankActivity.this.startActivity(intent);
        }

      }
    });

    weeklistview.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // When the list has no children yet, weekEnable keeps its previous value.
        if (weeklistview == null || weeklistview.getChildCount() <= 0) {

        } else {
          boolean isFirstPositionVisible = (weeklistview.getFirstVisiblePosition() == 0);
          // The first child's top must be exactly 0. If the first row is scrolled partly off
          // screen, for example a top of -12, the result is false and refresh is disabled.
          boolean isOnTop = (weeklistview.getChildAt(0).getTop() == 0);
          weekEnable = isFirstPositionVisible && isOnTop;
        }
        // Only the list on the visible page may change the refresh state, so scrolling the other
        // page's list does not toggle it.
        if (viewPager.getCurrentItem() == 0)
          swipeRefreshLayout.setEnabled(weekEnable);
      }
    });

    monthRankAdapter = new RankAdapter(this, monthRankInfos, 1);
    monthlistview.setAdapter(monthRankAdapter);
    monthlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unlike the week list, blank rows here are skipped by checking for a blank user name
        // rather than a zero uid.
        if (!StringUtils.isBlank(monthRankInfos.get(position).getUserName())) {
          //进入他人信息界面
          Intent intent = new Intent(RankActivity.this, HisDollActivity.class);
          intent.putExtra("userId", monthRankInfos.get(position).getUid());
          RankActivity.this.startActivity(intent);
        }

      }
    });
    monthlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (monthlistview == null || monthlistview.getChildCount() <= 0) {

        } else {
          boolean isFirstPositionVisible = (monthlistview.getFirstVisiblePosition() == 0);
          boolean isOnTop = (monthlistview.getChildAt(0).getTop() == 0);
          monthEnable = isFirstPositionVisible && isOnTop;
        }
        if (viewPager.getCurrentItem() == 1)
          swipeRefreshLayout.setEnabled(monthEnable);
      }
    });
    mViewList.add(weekRankView);
    mViewList.add(monthRankView);

    mMyViewPagerAdapter = new MyViewPagerAdapter(mViewList);
    // The limit of 3 is more than the two pages, so both list pages stay created while the user
    // switches between them.
    viewPager.setOffscreenPageLimit(3);
    viewPager.setAdapter(mMyViewPagerAdapter);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        switch (position) {
          case 0:
            // Restores the top state remembered for the newly selected list, since its scroll
            // listener applies that state only while its page is current.
            swipeRefreshLayout.setEnabled(weekEnable);

            weekRank.setTextColor(getResources().getColor(R.color.main_text_color));
            weekRankBottomImg.setVisibility(View.VISIBLE);
            monthRank.setTextColor(getResources().getColor(R.color.auxi_text_color));
            monthRankBottomImg.setVisibility(View.INVISIBLE);
            // Refills the own-rank bar from the stored week entry. If no entry has arrived yet,
            // the bar is left unchanged.
            setSelfWeekInfo();
            break;
          case 1:
            swipeRefreshLayout.setEnabled(monthEnable);
            weekRank.setTextColor(getResources().getColor(R.color.auxi_text_color));
            weekRankBottomImg.setVisibility(View.INVISIBLE);
            monthRank.setTextColor(getResources().getColor(R.color.main_text_color));
            monthRankBottomImg.setVisibility(View.VISIBLE);
            setSelfMonthInfo();

            break;
          default:
            break;

        }

      }
    });
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        getBannerInfo();
        // Sends the same three requests as the first load but without the loading dialog. The
        // handler stops the swipe spinner when any message arrives.
        getRankData(false, 0, 1105);//排行榜
        getRankData(0);//榜单
      }
    });
    weekRankLL.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        viewPager.setCurrentItem(0);
      }
    });
    monthRankLL.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        viewPager.setCurrentItem(1);
      }
    });

    // Styles the tabs for page 0 here, because onPageSelected is not called for the starting page.
    weekRank.setTextColor(getResources().getColor(R.color.main_text_color));
    weekRankBottomImg.setVisibility(View.VISIBLE);
    monthRank.setTextColor(getResources().getColor(R.color.auxi_text_color));
    monthRankBottomImg.setVisibility(View.INVISIBLE);
    swipeRefreshLayout.setEnabled(weekEnable);
    getBannerInfo();
    // Only this first ranking request shows the loading indicator. The handler hides it on the
    // first message of any kind.
    getRankData(true, 0, 1105);//排行榜
    getRankData(0);//榜单
  }

  //获取榜单轮播图信息
  private void getBannerInfo() {
    // The URL is the configured API base plus a fixed path. The last constructor argument comes
    // back as requestType in the callbacks and picks the handler case.
    AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
    MainRequest main = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi()
            + IHttpUrl.RANKING_BANNER_URL, 1110);
    HashMap<String, Object> map = new HashMap<String, Object>();
    // Every request sends the stored uid and loginKey, with uid defaulting to 0 when none is
    // stored.
    map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
    map.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
    main.requestActions(map, 0, null);
  }

  //获取排行榜数据
  private void getRankData(boolean showLoading, int type, int what) {
    if (showLoading)
      setLoading(R.string.loading_data, null);
    AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
    MainRequest main = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi()
            + IHttpUrl.RANKING_URL, what);
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
    map.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
    map.put("type", type);
    main.requestActions(map, 0, null);
  }

  //获取榜单数据
  private void getRankData(int type) {
    AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
    MainRequest main = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi()
            + IHttpUrl.CHARGERANKING_URL, 1543);
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
    map.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
    map.put("type", type);
    main.requestActions(map, 0, null);
  }

  /**
   * Sends the same three requests as pull-to-refresh, without showing the loading indicator.
   */
  public void refresh() {
    getBannerInfo();
    getRankData(false, 0, 1105);//排行榜
    getRankData(0);//榜单
  }

  @Override
  public void initHandler() {
    super.initHandler();
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Drops messages that arrive once the activity is finishing, so the views of a closing
        // screen are not touched.
        if (isFinishing()) return;
        // Every message, whether a result or an error, stops the refresh spinner and hides the
        // loading indicator.
        swipeRefreshLayout.setRefreshing(false);
        setUnloading();
        switch (msg.what) {
          //获取周排行榜获取后的显示
          case 1105:
            weekRankInfos.clear();
            weekRankInfos.removeAll(weekRankInfos);
            weekRankInfos.addAll((List<RankInfo>) msg.obj);
            // Pads short lists with blank RankInfo entries up to five rows. For example, 3 results
            // give 3 real rows plus 2 blanks, while 8 results stay at 8.
            if (weekRankInfos.size() < 5) {
              for (int i = weekRankInfos.size(); i < 5; i++) {
                weekRankInfos.add(new RankInfo());
              }
            }
            weekRankAdapter.notifyDataSetChanged();
            // The user's own entry travels in the message's data bundle, where handleResult put
            // it.
            if (msg.getData().getSerializable("rankinfo") != null) {
              weekRankInfo = (RankInfo) msg.getData().getSerializable("rankinfo");
              // Updates the bar at once only when the week page is showing. Otherwise
              // onPageSelected applies the stored entry when the user switches to it.
              if (viewPager.getCurrentItem() == 0) {
                setSelfWeekInfo();
              }
            }

            break;
          //获取月排行榜获取后的显示
          case 1106:
            monthRankInfos.clear();
            monthRankInfos.removeAll(weekRankInfos);
            monthRankInfos.addAll((List<RankInfo>) msg.obj);
            if (monthRankInfos.size() < 5) {
              for (int i = monthRankInfos.size(); i < 5; i++) {
                monthRankInfos.add(new RankInfo());
              }
            }
            monthRankAdapter.notifyDataSetChanged();
            if (msg.getData().getSerializable("rankinfo") != null) {
              monthRankInfo = (RankInfo) msg.getData().getSerializable("rankinfo");
              if (viewPager.getCurrentItem() == 1) {
                setSelfMonthInfo();
              }
            }
            break;
          case 1110:
            bannerInfos.clear();
            bannerInfos.removeAll(bannerInfos);
            bannerInfos.addAll((List<BannerInfo>) msg.obj);
            // Each banner response replaces the image list and starts the carousel again.
            scrollimage.setImageList(bannerInfos, R.drawable.bg_banner_default);
            scrollimage.start(5000);
            break;
          // Charge-ranking results fill the month page with the same five-row padding and
          // own-entry handling as the week case.
          case 1543:
            monthRankInfos.clear();
            monthRankInfos.removeAll(weekRankInfos);
            monthRankInfos.addAll((List<RankInfo>) msg.obj);
            if (monthRankInfos.size() < 5) {
              for (int i = monthRankInfos.size(); i < 5; i++) {
                monthRankInfos.add(new RankInfo());
              }
            }
            monthRankAdapter.notifyDataSetChanged();
            if (msg.getData().getSerializable("rankinfo") != null) {
              monthRankInfo = (RankInfo) msg.getData().getSerializable("rankinfo");
              if (viewPager.getCurrentItem() == 1) {
                setSelfMonthInfo();
              }
            }
            break;
          // Shows the error message string from handleErrorInfo as a toast.
          case 100000:
            DollApplication.getInstance().showToast((String) msg.obj);
            break;
        }
      }
    };
  }

  //赋值周排行榜我的信息
  private void setSelfWeekInfo() {
    // Fills the own-rank bar from weekRankInfo with its rank, a round avatar loaded through Glide,
    // its name and its grab count.
    if (weekRankInfo != null) {
      //设置当前用户排行
      if (weekRankInfo.getRank() > 50 || weekRankInfo.getRank() == 0) {
        myRankNum.setText("未上榜");
      } else {
        myRankNum.setText(weekRankInfo.getRank() + "");
      }
      //设置当前用户头像
      Glide.with(DollApplication.getInstance()).load(weekRankInfo.getUserPhoto())
              .transform(new CircleTransform(DollApplication.getInstance())).placeholder(R.drawable.pic_avatar_round).into(userPhoto);
      //设置我的名字
      userName.setText(weekRankInfo.getUserName());
      //设置我的抓取数量
      myNum.setText("抓中：" + weekRankInfo.getGetNum() + "次");
    }
  }

  //赋值月排行榜我的信息
  private void setSelfMonthInfo() {
    // Same as the week version, but the last field shows the entry's value instead of the grab
    // count.
    if (monthRankInfo != null) {
      //设置当前用户排行
      if (monthRankInfo.getRank() > 50 || monthRankInfo.getRank() == 0) {
        myRankNum.setText("未上榜");
      } else {
        myRankNum.setText(monthRankInfo.getRank() + "");
      }
      //设置当前用户头像
      Glide.with(DollApplication.getInstance()).load(monthRankInfo.getUserPhoto())
              .transform(new CircleTransform(DollApplication.getInstance())).placeholder(R.drawable.pic_avatar_round).into(userPhoto);
      //设置我的名字
      userName.setText(monthRankInfo.getUserName());
      //设置我的豪气值
      if (monthRankInfo.getValue() <= 0) {
        // Negative values are also shown as 0.
        myNum.setText("豪气值：0");
      } else {
        myNum.setText("豪气值：" + monthRankInfo.getValue());
      }
    }

  }

  @Override
  public void handleErrorInfo(String errorMsg, String errorData, int errorCode, int requestType, int extra1, int extra2) {
    // Sends the error through the handler, so the toast and view updates run on the handler's
    // thread rather than in the callback.
    Message msg = new Message();
    msg.what = 100000;
    msg.obj = errorMsg;
    msg.arg1 = errorCode;
    msg.arg2 = requestType;
    handler.sendMessage(msg);
  }

  @Override
  public void handleResult(Object obj, Object myRankInfo, Object data3, Object data4, int requestType, int callbackInt, int extra1, int extra2) {
    Message msg = new Message();
    msg.what = requestType;
    msg.obj = obj;
    msg.arg1 = callbackInt;
    // Attaches the own-rank object only for the three ranking codes. For banner results this
    // argument is ignored.
    if (myRankInfo != null) {
      if (requestType == 1106 || requestType == 1105 || requestType == 1543) {
        // For these codes myRankInfo must be a RankInfo, or this cast throws a ClassCastException.
        msg.getData().putSerializable("rankinfo", (RankInfo) myRankInfo);
      }
    }
    handler.sendMessage(msg);
  }
}
