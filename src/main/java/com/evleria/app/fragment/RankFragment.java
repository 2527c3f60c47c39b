/*
 * Shows a ranking screen with a banner strip, a two-page pager holding weekly and monthly ranking
 * lists, and a bottom bar with the signed-in user's own rank. onCreateView builds the handler,
 * looks up the views, and then initWidget wires the listeners and starts three requests: 1110 for
 * the banner, 1105 for the weekly list and 1106 for the monthly list. The HttpMsg callbacks turn
 * each response into a Message posted to mHandler. The handler refills the shared lists, notifies
 * the adapters and redraws the bottom bar. Week and month state come in matching pairs, and the
 * pager position (0 week, 1 month) decides which pair drives the bottom bar and the
 * pull-to-refresh switch.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evleria.app.R;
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
import java.util.Map;

/**
 * Implements HttpMsg so each MainRequest built with this fragment reports back through
 * handleResult or handleErrorInfo; both callbacks only post a Message to mHandler and leave the
 * views alone.
 */
public class RankFragment extends BaseFragment implements HttpMsg {
	View view;
	/**
	 * Created by initHandler in onCreateView and must exist before any request starts, because
	 * every callback sends to it.
	 */
	private Handler mHandler;
	private TextView userName;
	private ImageView userPhoto;
	private TextView myNum;
	private TextView weekRank; // 周排行

	private LinearLayout weekRankLL;// 周排行榜
	private LinearLayout monthRankLL;
	private LinearLayout myRankLL;//底部排行名次
	/**
	 * The adapters are handed these same list instances, so the handler changes them in place and
	 * calls notifyDataSetChanged rather than replacing them.
	 */
	private List<RankInfo> weekRankInfos = new ArrayList<>();
	private List<RankInfo> monthRankInfos = new ArrayList<>();
	private List<BannerInfo> bannerInfos = new ArrayList<>();

	private boolean loading;
	private ScrollImage scrollimage;
	private TextView monthRank;//月排行
	private View weekRankView;//周排行布局
	private View monthRankView;//月排行布局
	private ImageView weekRankBottomImg;
	private ImageView monthRankBottomImg;
	private ListView weeklistview;
	private ListView monthlistview;

	private RankAdapter weekRankAdapter;
	private RankAdapter monthRankAdapter;

	private TextView myRankNum;

	private ImageButton left_img;
	private TextView title_text_tv;

	private List<View> mViewList = new ArrayList<View>();
	private MyViewPagerAdapter mMyViewPagerAdapter;

	private ViewPager viewPager;
	private MySwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Whether the matching list is scrolled to its very top; both start true so pull-to-refresh
	 * works before either list has scrolled.
	 */
	private boolean weekEnable = true;
	private boolean monthEnable = true;
	/**
	 * The user's own entry taken from the "rankinfo" bundle extra; it stays null until a response
	 * carries one, and until then setSelfWeekInfo and setSelfMonthInfo do nothing.
	 */
	private RankInfo weekRankInfo;
	private RankInfo monthRankInfo;
	int screenWidth,screenHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_rank, null);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenWidth=mDisplayMetrics.widthPixels;
		screenHeight=mDisplayMetrics.heightPixels;
		// The order matters: the handler comes first, then findWidget, because initWidget uses the
		// found views and starts requests whose replies go through mHandler.
		initHandler();
		findWidget();
		initWidget();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes any loading dialog still open and stops the banner's counting when the fragment
		// goes away.
		setUnloading();
		if (scrollimage != null){
			scrollimage.stopCount();
		}
	}

	private void findWidget(){
		// The empty listener makes the root clickable, so taps on blank areas are consumed by this
		// layout.
		view.findViewById(R.id.rank_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
		left_img = view.findViewById(R.id.left_img);
		title_text_tv = view.findViewById(R.id.title_tv);
		scrollimage = view.findViewById(R.id.scrollimage);
		weekRankLL = view.findViewById(R.id.weekRankLL);
		weekRank = view.findViewById(R.id.weekRank);
		weekRankBottomImg = view.findViewById(R.id.weekRankBottomImg);
		monthRankLL = view.findViewById(R.id.monthRankLL);
		monthRank = view.findViewById(R.id.monthRank);
		monthRankBottomImg = view.findViewById(R.id.monthRankBottomImg);
		viewPager = view.findViewById(R.id.viewPager);
		myRankLL = view.findViewById(R.id.myRankLL);
		myRankNum = view.findViewById(R.id.myRankNum);
		userPhoto = view.findViewById(R.id.userPhoto);
		userName = view.findViewById(R.id.userName);
		myNum = view.findViewById(R.id.myNum);

		// Both pages inflate the same layout, but each inflation gives its own separate list view.
		weekRankView = View.inflate(getActivity(), R.layout.week_rank_layout, null);
		weeklistview = weekRankView.findViewById(R.id.listview);
		monthRankView = View.inflate(getActivity(), R.layout.week_rank_layout, null);
		monthlistview = monthRankView.findViewById(R.id.listview);

	}
	
	private void initWidget() {

		left_img.setVisibility(View.GONE);
		title_text_tv.setText("榜单");

		userPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HisDollActivity.class);
				// Opens the user's own page using the uid stored in preferences, which is 0 when
				// none is stored.
				long uid = UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0);
				intent.putExtra("userId", uid);
				startActivity(intent);

			}
		});

		// Returning true consumes every touch on the bottom bar, so touches never reach the views
		// beneath it.
		myRankLL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		//----------排行布局
		weekRankAdapter = new RankAdapter(getActivity(),weekRankInfos,0);
		// The third adapter argument is 0 here and 1 for the month adapter, matching the rank type
		// sent to the server.
		weeklistview.setAdapter(weekRankAdapter);
		weeklistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A profile opens only when the tapped row has a non-blank user name.
				if(!StringUtils.isBlank(weekRankInfos.get(position).getUserName())){
					Intent intent = new Intent(getActivity(), HisDollActivity.class);
					intent.putExtra("userId",weekRankInfos.get(position).getUid());
					startActivity(intent);
				}
			}
		});
		weeklistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The list counts as at top only when item 0 is the first visible item and its top
				// edge is at 0. For example, scrolling 10 px into item 0 gives a top of -10, so
				// weekEnable becomes false and a downward drag scrolls the list instead of
				// refreshing.
				if(weeklistview != null && weeklistview.getChildCount() > 0){
					boolean firstItemVisible = weeklistview.getFirstVisiblePosition() == 0;
					boolean topOfFirstItemVisible = weeklistview.getChildAt(0).getTop() == 0;
					weekEnable = firstItemVisible && topOfFirstItemVisible;
				}
				// The flag is applied only while the week page is showing, so this list cannot
				// override the month page's state.
				if (viewPager.getCurrentItem() == 0){
					swipeRefreshLayout.setEnabled(weekEnable);
				}
			}
		});
		monthRankAdapter = new RankAdapter(getActivity(),monthRankInfos,1);
		monthlistview.setAdapter(monthRankAdapter);
		monthlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!StringUtils.isBlank(monthRankInfos.get(position).getUserName())){
					Intent intent = new Intent(getActivity(), HisDollActivity.class);
					intent.putExtra("userId",monthRankInfos.get(position).getUid());
					startActivity(intent);
				}
			}
		});
		monthlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(monthlistview != null && monthlistview.getChildCount() > 0){
					boolean firstItemVisible = monthlistview.getFirstVisiblePosition() == 0;
					boolean topOfFirstItemVisible = monthlistview.getChildAt(0).getTop() == 0;
					monthEnable = firstItemVisible && topOfFirstItemVisible;
				}
				// Same rule for the month page at position 1.
				if (viewPager.getCurrentItem() == 1){
					swipeRefreshLayout.setEnabled(monthEnable);
				}
			}
		});

		mViewList.add(weekRankView);
		mViewList.add(monthRankView);
		mMyViewPagerAdapter = new MyViewPagerAdapter(mViewList);
		// With only two pages, a limit of 3 keeps both pages attached, so each list keeps its
		// contents and scroll position across page switches.
		viewPager.setOffscreenPageLimit(3);// 预加载三页
		viewPager.setAdapter(mMyViewPagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 * This method will be invoked when a new page becomes selected.
			 * Animation is not necessarily complete.
			 *
			 * @param position Position index of the new selected page.
			 */
			@Override
			public void onPageSelected(int position) {
				// Selecting a page restores that page's saved at-top flag, restyles the two tab
				// headers, and redraws the bottom bar from that period's own entry.
				switch (position){
					case 0:
						swipeRefreshLayout.setEnabled(weekEnable);
						weekRank.setTextColor(getResources().getColor(R.color.main_text_color));
						weekRankBottomImg.setVisibility(View.VISIBLE);
						monthRank.setTextColor(getResources().getColor(R.color.auxi_text_color));
						monthRankBottomImg.setVisibility(View.INVISIBLE);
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
				}
			}

			/**
			 * Called when the scroll state changes. Useful for discovering when the user
			 * begins dragging, when the pager is automatically settling to the current page,
			 * or when it is fully stopped/idle.
			 *
			 * @param state The new scroll state.*
			 * @see ViewPager#SCROLL_STATE_IDLE
			 * @see ViewPager#SCROLL_STATE_DRAGGING
			 * @see ViewPager#SCROLL_STATE_SETTLING
			 */
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			/**
			 * This method will be invoked when the current page is scrolled, either as part
			 * of a programmatically initiated smooth scroll or a user initiated touch scroll.
			 *
			 * @param position             Position index of the first page currently being displayed.
			 *                             Page position+1 will be visible if positionOffset is nonzero.
			 * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
			 * @param positionOffsetPixels Value in pixels indicating the offset from position.
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
		});
		// A pull reloads all three without a dialog; the handler stops the spinner when the first
		// reply arrives.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getBannerInfo();
				getRankData(false,0,1105);
				getRankData(false,1,1106);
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
		// The starting tab styling matches the week case of onPageSelected, because the pager
		// starts on page 0.
		weekRank.setTextColor(getResources().getColor(R.color.main_text_color));
		weekRankBottomImg.setVisibility(View.VISIBLE);
		monthRank.setTextColor(getResources().getColor(R.color.auxi_text_color));
		monthRankBottomImg.setVisibility(View.INVISIBLE);
		swipeRefreshLayout.setEnabled(weekEnable);

		getBannerInfo();
		// Only the first load shows the dialog. Any reply, success or error, closes it, even while
		// other requests are still pending.
		getRankData(true,0,1105);
		getRankData(true,1,1106);

	}

	private void getBannerInfo(){
		AppCnf appCnf= AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		// 1110 is the code the banner reply is reported under, and mHandler matches on it.
		MainRequest mainRequest=new MainRequest(DollApplication.getInstance(),this, appCnf.getHttpApi()+ IHttpUrl.RANKING_BANNER_URL, 1110);
		Map<String,Object> requestParams=new HashMap<>();
		long uid = UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(),"uid", 0);
		requestParams.put("uid",uid);
		String loginKey = UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(),"loginKey", "");
		requestParams.put("loginKey", loginKey);
		mainRequest.requestActions(requestParams,0,null);
	}
	/**
	 * resultSuccess is the code the reply comes back under (1105 or 1106), and rankType is sent to
	 * the server as "type".
	 */
	private void getRankData(boolean showLoadingDialog,int rankType,int resultSuccess){
		if (showLoadingDialog){
			setLoading(R.string.loading_data,null);
		}
		// Marked as loading even when no dialog is shown.
		loading = true;
		AppCnf appCnf= AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		MainRequest mainRequest=new MainRequest(DollApplication.getInstance(),this, appCnf.getHttpApi()+ IHttpUrl.RANKING_URL, resultSuccess);
		Map<String,Object> requestParams=new HashMap<>();
		long uid = UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(),"uid", 0);
		requestParams.put("uid",uid);
		String loginKey = UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(),"loginKey", "");
		requestParams.put("loginKey", loginKey);
		requestParams.put("type",rankType);
		mainRequest.requestActions(requestParams,0,null);
	}

	/**
	 * Public entry point that reloads the same three requests as a pull-to-refresh, without a
	 * dialog.
	 */
	public void refresh(){
		getBannerInfo();
		getRankData(false,0,1105);
		getRankData(false,1,1106);
	}

	private void initHandler(){
		mHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				// Replies that arrive once the fragment has no activity, or once its activity is
				// finishing, are dropped without touching any view.
				if (getActivity()!=null&&!getActivity().isFinishing()) {
					// Every handled message, errors included, stops the refresh spinner and closes
					// the dialog.
					swipeRefreshLayout.setRefreshing(false);
					setUnloading();
					switch (msg.what){
						case 1110:
							bannerInfos.clear();
							bannerInfos.removeAll(bannerInfos);
							// msg.obj is cast unchecked, so a 1110 reply must carry a List of
							// BannerInfo.
							bannerInfos.addAll((List<BannerInfo>)msg.obj);
							scrollimage.setImageList(bannerInfos,R.drawable.bg_banner_default);
							// Sets the images, with a default drawable as fallback, and then
							// starts the banner with an argument of 5000.
							scrollimage.start(5000);

							break;
						case 1105:
							weekRankInfos.clear();
							weekRankInfos.removeAll(weekRankInfos);
							weekRankInfos.addAll((List<RankInfo>)msg.obj);
							// Pads the list to five rows with empty RankInfo objects. For example,
							// 3 results get two empty entries appended to make 5 rows, while 7
							// results are left as they are.
							if(weekRankInfos.size()<5){
								for(int i=weekRankInfos.size();i<5;i++){
									weekRankInfos.add(new RankInfo());
								}
							}
							weekRankAdapter.notifyDataSetChanged();
							// The user's own entry is replaced only when the reply includes one;
							// otherwise the previous one stays. The bottom bar is redrawn now only
							// if the week page is showing; otherwise onPageSelected draws it
							// later.
							if(msg.getData().getSerializable("rankinfo")!=null){
								weekRankInfo=(RankInfo)msg.getData().getSerializable("rankinfo");
								if(viewPager.getCurrentItem() == 0){
									setSelfWeekInfo();
								}
							}
							break;
						case 1106:
							monthRankInfos.clear();
							monthRankInfos.removeAll(weekRankInfos);
							monthRankInfos.addAll((List<RankInfo>)msg.obj);
							if(monthRankInfos.size()<5){
								for(int i=monthRankInfos.size();i<5;i++){
									monthRankInfos.add(new RankInfo());
								}
							}
							monthRankAdapter.notifyDataSetChanged();
							// Same handling for the monthly entry, which is drawn only while page
							// 1 is showing.
							if(msg.getData().getSerializable("rankinfo")!=null){
								monthRankInfo=(RankInfo)msg.getData().getSerializable("rankinfo");
								if(viewPager.getCurrentItem() == 1){
									setSelfMonthInfo();
								}
							}
							break;
						// 100000 is the code handleErrorInfo uses, and the error text is shown as
						// a toast.
						case 100000:
							DollApplication.getInstance().showToast((String) msg.obj);
							break;
					}
				}

			}
		};
	}
	/**
	 * 设置自己周排行信息
	 */
	private void setSelfWeekInfo(){
		if(weekRankInfo!=null){
			//数据和排名
			if(weekRankInfo.getRank()>50||weekRankInfo.getRank()==0){
				myRankNum.setText("未上榜");
			}else{
				myRankNum.setText(weekRankInfo.getRank()+"");
			}

			// Loads the avatar through the application context with a circular transform, showing
			// the round placeholder until it is ready.
			Glide.with(DollApplication.getInstance()).load(weekRankInfo.getUserPhoto()).transform(new CircleTransform(DollApplication.getInstance())).placeholder(R.drawable.pic_avatar_round).into(userPhoto);
			userName.setText(weekRankInfo.getUserName());
			myNum.setText("抓中："+weekRankInfo.getGetNum()+"次");
		}

	}

	/**
	 * 设置自己月排行信息
	 */
	private void setSelfMonthInfo(){
		if(monthRankInfo!=null){
			//数据和排名

			if(monthRankInfo.getRank()>50||monthRankInfo.getRank()==0){
				myRankNum.setText("未上榜");
			}else{
				myRankNum.setText(monthRankInfo.getRank()+"");
			}

			Glide.with(DollApplication.getInstance()).load(monthRankInfo.getUserPhoto()).transform(new CircleTransform(DollApplication.getInstance())).placeholder(R.drawable.pic_avatar_round).into(userPhoto);
			userName.setText(monthRankInfo.getUserName());
			myNum.setText("抓中："+monthRankInfo.getGetNum()+"次");
		}
	}


	/**
	 * Sets the flag and shows the base fragment's dialog with the given string resource and
	 * message.
	 */
	private void setLoading(int rid,String msg){
		loading = true;
		showDialog(getActivity(), msg,rid);
	}

	/**
	 * Clears the flag and closes the dialog; this is called on every handled message and in
	 * onDestroy.
	 */
	private void setUnloading(){
		loading = false;
		closeDialog();
	}

	@Override
	public void handleErrorInfo (String errormsg, String time,
			int errorcode, int status, int requestCode, int totalSize)
	{
		// Error code and status go into arg1 and arg2, but the handler reads only obj for 100000.
		Message msg = new Message();
		msg.what = 100000;
		msg.obj = errormsg;
		msg.arg1 = errorcode;
		msg.arg2 = status;
		mHandler.sendMessage(msg);
	}

	@Override
	public void handleResult (Object o, Object o1, Object o2, Object o3, int status, int nextId, int pageSize, int requestCode)
	{
		Message msg = new Message();
		// The status becomes msg.what, and mHandler matches it against 1110, 1105 and 1106, the
		// codes given to each MainRequest.
		msg.what = status;
		msg.obj = o;
		msg.arg1 = nextId;
		// o1 is attached as "rankinfo" only for the two rank codes and must be a RankInfo, or the
		// cast fails.
		if(o1!=null){
			if(status == 1106||status == 1105) {
				msg.getData().putSerializable("rankinfo", (RankInfo) o1);
			}
		}
		mHandler.sendMessage(msg);

	}

}
