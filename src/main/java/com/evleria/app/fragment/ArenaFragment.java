/*
 * Shows a pull-to-refresh list of banner entries loaded from the server and opens each entry's
 * target when it is tapped. onCreateView reads the screen size, creates the handler, binds and
 * sets up the views, then calls getArena, whose MainRequest reports back through handleResult or
 * handleErrorInfo. Both callbacks only wrap their data in a Message for mHandler, so list changes
 * and toasts happen on the thread that created the handler. The code 1542 tags the request and is
 * also the message case that refills the list.
 */
package com.evleria.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evleria.app.R;
import com.evleria.app.adapter.ArenaAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.BannerInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.JumpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArenaFragment extends BaseFragment implements HttpMsg, View.OnClickListener{
	private ImageButton left_img;
	
	private TextView title_tv;
	private Handler mHandler;
	private Intent mIntent;
	/**
	 * The adapter is built with this same list object, so the handler refills it in place and then
	 * calls notifyDataSetChanged rather than assigning a new list.
	 */
	private List<BannerInfo> mBannerInfos = new ArrayList<BannerInfo>();
	private ListView listView;
	private ArenaAdapter mArenaAdapter;
	private  JumpUtils jumpUtils;
	private SwipeRefreshLayout swipeRefreshLayout;
	int screenHeight;
	int screenWidth;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.recharge_activity, null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// screenWidth is passed to ArenaAdapter when it is created in initWidget.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// mHandler has to exist before getArena starts the request, because both callbacks post to
		// it.
		initHandler();
		findWidget();
		initWidget();
		getArena();
		return view;
	}
	View view;
	private void findWidget() {
		left_img = (ImageButton) view.findViewById(R.id.left_img);
		 title_tv = (TextView) view.findViewById(R.id.title_tv);
		 swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		 listView = (ListView) view.findViewById(R.id.listView);
		 jumpUtils = new JumpUtils();
	}

	private void initWidget() {
		left_img.setVisibility(View.GONE);
		 title_tv.setText("竞技场");
		 mArenaAdapter = new ArenaAdapter(getActivity(), screenWidth, mBannerInfos);
		 listView.setAdapter(mArenaAdapter);
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes mBannerInfos directly, which lines up with the rows because the
				// adapter was given this same list; targetId is turned into a string for
				// JumpUtils.
				BannerInfo bannerInfo =   mBannerInfos.get(position);
				jumpUtils.jump(bannerInfo.getTarget(), bannerInfo.getTargetId()+"", bannerInfo.getUrl(), bannerInfo.getTitle(), bannerInfo.getShareCode(), getActivity());
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getArena();
			}
		});
	}
	
	public void refresh(){
		getArena();
	}

	/**
	 * Sends uid and loginKey from the user store to the playground path on the stored API host;
	 * without a login they go as 0 and "". The 1542 passed here comes back as requestType in
	 * handleResult.
	 */
	private void getArena() {
		AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		MainRequest mainRequest = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi()+IHttpUrl.PLAYGROUND_URL, 1542);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
		map.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
		mainRequest.requestActions(map, 0, null);
	}


	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Drops replies that arrive after the activity is gone or finishing, so no views
				// of a closed screen are touched.
				if(getActivity() == null || getActivity().isFinishing())return;
				// Any reply, success or error, ends the spinner started by a swipe.
				swipeRefreshLayout.setRefreshing(false);
				switch (msg.what) {
				case 1542:
						mBannerInfos.clear();
						mBannerInfos.removeAll(mBannerInfos);
						// For request 1542, msg.obj must be a List of BannerInfo; any other type
						// fails this cast at runtime.
						mBannerInfos.addAll((List<BannerInfo>)msg.obj);
						mArenaAdapter.notifyDataSetChanged();
					break;
				case 100000:
					// Errors from handleErrorInfo arrive under code 100000, which must not equal
					// any request type or they would reach the wrong case.
					DollApplication.getInstance().showToast((String) msg.obj);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}

	@Override
	public void handleErrorInfo(String errorMsg, String errorData,
			int resultCode, int requestType, int extra1,
			int extra2) {
		Message msg = new Message();
		msg.what = 100000;
		// The toast shows the message (the first String, errorMsg).
		msg.obj = errorMsg;
		// arg1 and arg2 carry the result code and request type, but the handler reads only obj for
		// this case.
		msg.arg1 = resultCode;
		msg.arg2 = requestType;
		mHandler.sendMessage(msg);
		
	}

	@Override
	public void handleResult(Object msg, Object data2, Object data3,
			Object data4, int requestType, int callbackInt, int extra1,
			int extra2) {
		Message message = new Message();
		// The request type becomes the message code, so only results of request 1542 reach the
		// list-refill case, and others fall to default.
		message.what = requestType;
		message.obj = msg;
		mHandler.sendMessage(message);
	}
}
