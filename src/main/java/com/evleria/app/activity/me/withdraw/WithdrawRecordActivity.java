/*
 * Shows the user's records as a paged ListView of RedRecordInfo loaded from the server, with
 * pull-to-refresh for page 1 and load-more when scrolling reaches the end. Each request goes out
 * through MainRequest, and its callbacks (handleResult, handleErrorInfo) only post a Message to
 * the handler. On the UI thread the handler then updates mRedRecordInfos, page and hasMore and
 * refreshes the adapter. The scroll listener reads that same state to decide when to ask for page
 * + 1. The scroll listener also enables pull-to-refresh only while the list sits at its very top.
 */
package com.evleria.app.activity.me.withdraw;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.adapter.WithdrawRecordAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.RedRecordInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WithdrawRecordActivity extends BaseActivity implements HttpMsg,
		AbsListView.OnScrollListener {

	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listview;
	private WithdrawRecordAdapter mWithdrawRecordAdapter;
	/**
	 * The adapter holds this same list object, so it is changed only in place and then the adapter
	 * is notified; swapping in a new list would leave the adapter showing stale rows.
	 */
	private List<RedRecordInfo> mRedRecordInfos = new ArrayList<>();
	private boolean hasMore;
	/**
	 * Page number of the last successful response, read from msg.arg1, not of the request still in
	 * flight; load-more asks for page + 1.
	 */
	private int page;
	private TextView empty;
	private ImageView bgImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawals_record_activity);
		initHandler();
		findWidget();
		initWidget();
	}

	@Override
	public void findWidget() {
		super.findWidget();
		findTitleView();
		title_text_tv.setText("红包明细");
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		listview = (ListView) findViewById(R.id.listview);
		empty = (TextView) findViewById(R.id.empty);
		bgImg = (ImageView) findViewById(R.id.bgImg);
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
		mWithdrawRecordAdapter = new WithdrawRecordAdapter(
				WithdrawRecordActivity.this, mRedRecordInfos);
		listview.setAdapter(mWithdrawRecordAdapter);
		listview.setOnScrollListener(this);

		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						getRecordList(1, false);
					}
				});
		// First load shows the loading dialog; the refresh listener above passes false because the
		// swipe spinner is already visible.
		getRecordList(1, true);
	}

	private void getRecordList(int page, boolean animation) {
		if (animation) {
			setLoading(R.string.loading_data, null);
		}
		// Set before the request so onScrollStateChanged does not fire a second load-more while
		// this one is pending.
		loading = true;
		AppCnf appCnf = AppCnfConfigSharedPreferences
				.getAppCnf(DollApplication.getInstance());
		MainRequest request = new MainRequest(DollApplication.getInstance(),
				this, appCnf.getHttpApi() + IHttpUrl.GET_RECORDS_URL,
				1536);

		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("uid", getMyUid());
		maps.put("loginKey", getLoginKey());
		maps.put("page", page);
		// The handler treats arg1 of the result as the page number, so the page given here decides
		// whether results replace or extend the list.
		request.requestActions(maps, page, null);
	}

	@Override
	public void initHandler() {
		super.initHandler();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Results that arrive after the screen started finishing are dropped so that no
				// views are touched.
				if (isFinishing()) {
					return;
				}
				// Every message, success or error, dismisses both the dialog and the swipe
				// spinner.
				setUnloading();
				swipeRefreshLayout.setRefreshing(false);
				switch (msg.what) {
				case 1536:// 列表加载成功
					page = msg.arg1;
					List<RedRecordInfo> mpGetCoins = (List<RedRecordInfo>) msg.obj;
					// Page 1 replaces the list, as does any page when the list is still empty.
					// Example: a refresh returns page 1 with 20 rows, so the old rows are cleared
					// and the 20 are added.
					if (msg.arg1 == 1 || mRedRecordInfos.size() == 0) {
						mRedRecordInfos.clear();
						mRedRecordInfos.removeAll(mRedRecordInfos);
					}
					mRedRecordInfos.addAll(mpGetCoins);
					// A page of 20 or more rows means another page may follow. A page of 19 or
					// fewer stops load-more until the next refresh.
					if (mpGetCoins.size() > 19) {
						hasMore = true;
					} else {
						hasMore = false;
					}
					// With no rows the empty text shows and the background image hides; otherwise
					// the reverse.
					if (mRedRecordInfos.size() <= 0) {
						empty.setVisibility(View.VISIBLE);
						bgImg.setVisibility(View.GONE);
					} else {
						bgImg.setVisibility(View.VISIBLE);
						empty.setVisibility(View.GONE);
					}
					mWithdrawRecordAdapter.notifyDataSetChanged();
					break;
				// On errors the list is left as it was, so the user can retry by refreshing or
				// scrolling again.
				case 100000:
					DollApplication.getInstance().showToast((String) msg.obj);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: 20 rows, an idle list, last visible position 19 ≥ 20 − 1, nothing loading and
		// hasMore true, so page + 1 is requested.
		if (SCROLL_STATE_IDLE == scrollState) {
			if (!loading && hasMore && mRedRecordInfos.size() > 0
					&& listview.getLastVisiblePosition() >= mRedRecordInfos
							.size() - 1) {
				getRecordList(page + 1, false);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With no child views, for example an empty list, refresh stays enabled. Otherwise it is
		// enabled only when item 0 is first and its top edge is at 0.
		boolean enable = true;
		if (listview != null && listview.getChildCount() > 0) {
			boolean firstItemVisible = listview.getFirstVisiblePosition() == 0;
			boolean topOfFirstItemVisible = listview.getChildAt(0).getTop() == 0;
			enable = firstItemVisible && topOfFirstItemVisible;
		}

		swipeRefreshLayout.setEnabled(enable);
	}

	@Override
	public void handleErrorInfo(String error_msg, String action, int errocode,
			int requestCode, int arg2, int arg3) {
		// Errors use what = 100000 so the handler shows msg.obj as a toast.
		Message msg = new Message();
		msg.what = 100000;
		msg.obj = error_msg;
		msg.arg1 = errocode;
		msg.arg2 = requestCode;
		handler.sendMessage(msg);
	}

	@Override
	public void handleResult(Object object, Object object2, Object object3,
			Object object4, int action, int arg1, int arg2, int arg3) {
		// The action becomes msg.what, so a response for the request built with 1536 reaches the
		// list-update branch.
		Message msg = new Message();
		msg.what = action;
		msg.obj = object;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		handler.sendMessage(msg);
	}
}
