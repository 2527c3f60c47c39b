/*
 * Shows a doll machine room's record screen: it fetches the room details for the busId passed in
 * the intent, then fills a banner carousel, a user list and an optional image scaled to the screen
 * width. Network callbacks arrive through handleResult and handleErrorInfo. These pack the data
 * into Messages and post them to the Handler built in initHandler, which updates the views.
 * onCreate calls initHandler before getDollInfo so the Handler exists before any callback posts to
 * it. Pull-to-refresh sends the same request again. Tapping a row opens HisDollActivity for that
 * user's uid.
 */
package com.evleria.app.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.adapter.DollRecordAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.BannerInfo;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.requestengine.entity.DollRoomRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.MyListview;
import com.evleria.app.widget.MySwipeRefreshLayout;
import com.evleria.app.widget.ScrollImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DollRecordActivity extends BaseStatusActivity implements HttpMsg {
    private int busId;
    private ImageView dollImg;
    private ScrollImage scrollimage;
    private MyListview listview;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private DollRecordAdapter mDollRecordAdapter;
    private List<UserInfo> mUserInfos = new ArrayList<>();
    private List<BannerInfo> bannerInfos = new ArrayList<>();
    private String img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doll_record_layout);
        // A missing extra gives busId 0, and the request is still sent with that value.
        busId = getIntent().getIntExtra("busId", 0);
        initHandler();
        findWidget();
        initWidget();
        getDollInfo();
    }

    /**
     * 获取娃娃机房间详情
     */
    private void getDollInfo() {
        AppCnf mAppCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // Request code 1140 comes back as the what value in handleResult and selects the 1140
        // branch of the Handler.
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), this, mAppCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_INFO_URL, 1140);
        HashMap<String, Object> param1 = new HashMap<>();
        param1.put("uid", getMyUid());
        param1.put("loginKey", getLoginKey());
        param1.put("busId", busId);
        // Only page 1 is ever asked for, so a refresh reloads the first page and the handler
        // replaces the list wholesale.
        param1.put("page", 1);
        dollRoomRequest.requestActions(param1, 1, null);
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        scrollimage = (ScrollImage) findViewById(R.id.scrollimage);
        listview = (MyListview) findViewById(R.id.listview);
        dollImg = (ImageView) findViewById(R.id.dollImg);
        swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        title_img.setVisibility(View.VISIBLE);
        title_text_tv.setVisibility(View.GONE);
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into mUserInfos. Any exception, such as an index
                // out of range, is caught and the tap does nothing.
                int index = (int) id;
                try {
                    UserInfo userInfo = mUserInfos.get(index);
                    Intent mIntent = new Intent(DollRecordActivity.this, HisDollActivity.class);
                    mIntent.putExtra("userId", userInfo.getUid());
                    startActivity(mIntent);
                } catch (Exception e) {

                }
            }
        });
        // The adapter starts with the initial empty list. The Handler later assigns a new list
        // object to mUserInfos, so showInfo must pass it to the adapter again through
        // setmUserInfos.
        mDollRecordAdapter = new DollRecordAdapter(DollRecordActivity.this, mUserInfos);
        listview.setFocusable(false);
        listview.setAdapter(mDollRecordAdapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDollInfo();
            }
        });
    }

    private void showInfo() {
        scrollimage.setImageList(bannerInfos, R.drawable.bg_banner_default);
        // Runs on every successful result, refreshes included, and restarts the carousel with a
        // 5000 ms interval.
        scrollimage.start(5000);
        mDollRecordAdapter.setmUserInfos(mUserInfos);
        mDollRecordAdapter.notifyDataSetChanged();

        // A blank or missing image URL hides the image view. Because img keeps its last value when
        // a response has none, the old image can stay visible.
        if (StringUtils.isBlank(img)) {
            dollImg.setVisibility(View.GONE);
        } else {
            dollImg.setVisibility(View.VISIBLE);
            Glide.with(DollApplication.getInstance()).load(img).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Width is the screen width minus a 44dp margin, and height keeps the bitmap's
                    // aspect ratio. For example, if the screen is 1080 px and 44dp is 132 px,
                    // width is 948. A 600x400 bitmap then gives a height of 948*400/600 = 632,
                    // using integer arithmetic.
                    int newWidth = screenWidth - DisplayUtils.dip2px(DollApplication.getInstance(), 44);
                    int newHeight = newWidth * resource.getHeight() / resource.getWidth();
                    // This cast requires dollImg's parent to be a LinearLayout.
                    LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) dollImg.getLayoutParams();
                    mParams.width = newWidth;
                    mParams.height = newHeight;
                    dollImg.setLayoutParams(mParams);
                    dollImg.setImageBitmap(resource);
                }
            });
        }
    }

    @Override
    public void initHandler() {
        // The no-argument Handler binds to the Looper of the thread running onCreate, so
        // handleMessage runs there even when callbacks come from elsewhere.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // Messages that arrive after the activity starts finishing are dropped, so no view
                // is touched.
                if (isFinishing()) {
                    return;
                }
                // Every message, success or error, clears the loading state and stops the refresh
                // spinner.
                setUnloading();
                swipeRefreshLayout.setRefreshing(false);
                switch (msg.what) {
                    case 1140:
                        mUserInfos = (List<UserInfo>) msg.obj;
                        // Banners and image URL are replaced only when present, so otherwise the
                        // previous values stay.
                        if (msg.getData().get(CALLBACK_DATA1) != null) {
                            bannerInfos = (List<BannerInfo>) msg.getData().get(CALLBACK_DATA1);
                        }
                        if(msg.getData().get(CALLBACK_DATA2) != null) {
                            img = (String) msg.getData().get(CALLBACK_DATA2);
                        }
                        showInfo();
                        break;
                    // 100000 is the code handleErrorInfo posts. Only the error text is used here,
                    // and arg1 and arg2 are ignored.
                    case 100000:
                        String infoStr = (String) msg.obj;
                        DollApplication.getInstance().showToast(infoStr);
                        break;
                }
            }

        };
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the exit animation to every finish, including the back button in the title bar.
        overridePendingTransition(R.anim.stand_anim, R.anim.out_bottom);
    }

    @Override
    public void handleErrorInfo(String errorInfo, String errorTitle, int errorCode,
                                int what, int action, int requestORResponse) {
        // Wraps the error text so it is shown by the Handler rather than on the callback's thread.
        android.os.Message msg = new android.os.Message();
        msg.what = 100000;
        msg.obj = errorInfo;
        msg.arg1 = errorCode;
        msg.arg2 = what;
        handler.sendMessage(msg);
    }

    @Override
    public void handleResult(Object obj, Object obj1, Object obj2, Object obj3, int what, int action, int requestOrResponse, int isUpdate) {
        // obj1 carries the banners and obj2 the image URL. Both must be Serializable or the casts
        // throw, and obj3 is ignored.
        android.os.Message msg = new android.os.Message();
        msg.what = what;
        if (obj1 != null) {
            msg.getData().putSerializable(CALLBACK_DATA1, (Serializable) obj1);
        }
        if (obj2 != null) {
            msg.getData().putSerializable(CALLBACK_DATA2, (Serializable) obj2);
        }
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
