/*
 * Shows a record panel for one busId: a scrolling banner, an optional scaled picture and a list of
 * users that collapses to five rows with an expand/collapse toggle. init inflates the layout,
 * binds the widgets and sends a single page-1 request. The response arrives through the HttpMsg
 * callbacks, which repackage it as a Message for the handler created in init. The handler stores
 * the user list, banners and picture URL in fields and calls showInfo, which resets the list to
 * collapsed and sizes the list container from the number of users.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.activity.me.HisDollActivity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DollRecordView extends LinearLayout implements HttpMsg {

    private BaseActivity activity;
    private int busId;
    /**
     * Set only by init after the layout is inflated, so isInit() tells whether the children and
     * handler exist yet.
     */
    private boolean isInit;
    /**
     * Created by initHandler, which init calls before getDollInfo, so the response to init's
     * request always finds a handler to post to.
     */
    private Handler handler;
    private List<UserInfo> mUserInfos = new ArrayList<>();
    private List<BannerInfo> bannerInfos = new ArrayList<>();
    private DollRecordAdapter mDollRecordAdapter;
    /**
     * Bundle keys shared by handleResult (which packs banners and picture URL) and the handler
     * (which unpacks them); both sides must use the same strings.
     */
    public String CALLBACK_DATA1 = "call_back_data1";
    public String CALLBACK_DATA2 = "call_back_data2";
    private ScrollImage scrollimage;
    private ImageView dollImg;
    private MyListview listview;
    private String img;
    private TextView operation_tv;
    private FrameLayout list_content_fm;
    private LinearLayout operation_ll;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Flipped by taps on the toggle row and forced back to false by showInfo on every load.
     */
    boolean isOpen = false;

    public DollRecordView(Context context) {
        super(context);
    }

    public DollRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Order matters: inflating first lets findWidget find the children, and the handler must exist
     * before getDollInfo so handleResult has somewhere to post.
     */
    public void init(BaseActivity activity, int busId) {
        this.activity = activity;
        this.busId = busId;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.include_doll_record_view, this);
        isInit = true;
        initHandler();
        findWidget();
        initWidget();
        getDollInfo();
    }

    /**
     * Only page 1 is ever requested. The 1140 given to the request comes back as `what` in
     * handleResult and selects the matching case in the handler.
     */
    public void getDollInfo() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.DOLL_ROOM_INFO_URL, 1140);
        HashMap<String, Object> mapData = new HashMap<>();
        mapData.put("uid", activity.getMyUid());
        mapData.put("loginKey", activity.getLoginKey());
        mapData.put("busId", busId);
        mapData.put("page", 1);
        dollRoomRequest.requestActions(mapData, 1, null);
    }

    private void findWidget() {
        scrollimage = (ScrollImage) findViewById(R.id.scrollimage);
        listview = (MyListview) findViewById(R.id.listview);
        dollImg = (ImageView) findViewById(R.id.dollImg);
        list_content_fm = (FrameLayout) findViewById(R.id.list_content_fm);
        operation_ll = (LinearLayout) findViewById(R.id.operation_ll);
        operation_tv = (TextView) findViewById(R.id.operation_tv);
        layoutParams = (LinearLayout.LayoutParams) list_content_fm.getLayoutParams();

    }

    private void initWidget() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's item id is used as the index into mUserInfos; any exception from the
                // lookup or the launch is caught, so the tap just does nothing.
                int selectPosition = (int) l;
                try {
                    UserInfo userInfo = mUserInfos.get(selectPosition);
                    Intent intent = new Intent(activity, HisDollActivity.class);
                    intent.putExtra("userId", userInfo.getUid());
                    activity.startActivity(intent);
                } catch (Exception e) {

                }

            }
        });
        // The adapter gets the current list object here, but the handler later replaces mUserInfos
        // with a new list, which is why setTextState hands the list to the adapter again each
        // time.
        mDollRecordAdapter = new DollRecordAdapter(activity, mUserInfos);
        listview.setFocusable(false);
        listview.setAdapter(mDollRecordAdapter);

        // Each tap inverts isOpen and re-runs setTextState so the label, icon, container height
        // and adapter all follow the new state.
        operation_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpen) {
                    isOpen = false;
                } else {
                    isOpen = true;
                }
                setTextState();

            }
        });

    }

    /**
     * Chooses one of three layouts. With more than five users the toggle row shows and the height
     * is either every row (open) or five rows (closed). With five or fewer the toggle is hidden
     * and the height fits the rows exactly. Every branch pushes the list and isOpen to the adapter
     * and refreshes it.
     */
    private void setTextState() {

        if (mUserInfos.size() > 5) {
            operation_ll.setVisibility(View.VISIBLE);
            if (isOpen) {
                operation_tv.setText("收起");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_list_arrow_up_gray);
                // / 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                operation_tv.setCompoundDrawables(drawable, null, null, null);


                // Open height is 60dp per user plus 44dp; for 8 users that is 8*60+44 = 524dp,
                // converted to pixels.
                layoutParams.height = mUserInfos.size() * DisplayUtils.dip2px(activity, 60) + DisplayUtils.dip2px(activity, 44);
                list_content_fm.setLayoutParams(layoutParams);
                mDollRecordAdapter.setmUserInfos(mUserInfos);
                mDollRecordAdapter.setOpen(isOpen);
                mDollRecordAdapter.notifyDataSetChanged();
            } else {
                operation_tv.setText("展开");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_list_arrow_down_gray);
                // / 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                operation_tv.setCompoundDrawables(drawable, null, null, null);
                // Closed height is fixed at five rows plus 16dp, 5*60+16 = 316dp, whatever the
                // list size.
                layoutParams.height = 5 * DisplayUtils.dip2px(activity, 60) + DisplayUtils.dip2px(activity, 16);
                list_content_fm.setLayoutParams(layoutParams);
                mDollRecordAdapter.setmUserInfos(mUserInfos);
                mDollRecordAdapter.setOpen(isOpen);
                mDollRecordAdapter.notifyDataSetChanged();

            }

        } else {
            operation_ll.setVisibility(View.GONE);

            // No extra space for the hidden toggle: 3 users give 180dp, and an empty list gives a
            // height of 0.
            layoutParams.height = mUserInfos.size() * DisplayUtils.dip2px(activity, 60);
            list_content_fm.setLayoutParams(layoutParams);
            mDollRecordAdapter.setmUserInfos(mUserInfos);
            mDollRecordAdapter.setOpen(isOpen);
            mDollRecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs after each successful load: hands the banners to the ScrollImage with a default
     * drawable, starts it with 5000 as its argument, then lays the list out collapsed.
     */
    private void showInfo() {
        scrollimage.setImageList(bannerInfos, R.drawable.bg_banner_default);
        scrollimage.start(5000);

        isOpen = false;
        setTextState();

        // A blank URL, including the case where no URL ever arrived, hides the picture entirely.
        if (StringUtils.isBlank(img)) {
            dollImg.setVisibility(View.GONE);
        } else {
            dollImg.setVisibility(View.VISIBLE);
            Glide.with(DollApplication.getInstance()).load(img).asBitmap().into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    int imageHeight;

                    // The picture is as wide as the screen minus 44dp and keeps the bitmap's
                    // aspect ratio. For a 400x200 bitmap and a 1000px target width, height =
                    // 200*1000/400 = 500px; multiplying before dividing avoids losing precision in
                    // the integer math.
                    int imageWidth = activity.screenWidth - DisplayUtils.dip2px(DollApplication.getInstance(), 44);
                    imageHeight = resource.getHeight() * imageWidth / resource.getWidth();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dollImg.getLayoutParams();
                    params.width = imageWidth;
                    params.height = imageHeight;
                    dollImg.setLayoutParams(params);
                    dollImg.setImageBitmap(resource);

                }
            });

        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that calls init, so showInfo and
     * all view changes run there. Messages that arrive after the activity is gone or finishing are
     * dropped.
     */
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    case 1140:
                        // The user list is replaced outright, but banners and picture URL are only
                        // overwritten when present, so earlier values survive a response that
                        // lacks them.
                        mUserInfos = (List<UserInfo>) msg.obj;
                        if (msg.getData().get(CALLBACK_DATA1) != null) {
                            bannerInfos = (List<BannerInfo>) msg.getData().get(CALLBACK_DATA1);
                        }
                        if (msg.getData().get(CALLBACK_DATA2) != null) {
                            img = (String) msg.getData().get(CALLBACK_DATA2);
                        }
                        showInfo();


                        break;

                }

            }
        };
    }

    @Override
    public void handleResult(Object object, Object object1, Object object2, Object object3, int what, int type, int arg1, int arg2) {
        // Turns the request callback into a Message for the handler. object1 and object2 are cast
        // to Serializable to fit in the Bundle, so they must implement it.
        Message message = new Message();
        message.what = what;
        if (object1 != null) {
            message.getData().putSerializable(CALLBACK_DATA1, (Serializable) object1);
        }
        if (object2 != null) {
            message.getData().putSerializable(CALLBACK_DATA2, (Serializable) object2);
        }
        message.obj = object;
        handler.sendMessage(message);
    }

    @Override
    public void handleErrorInfo(String msg, String object, int requestCode, int key, int arg1, int arg2) {
        // Errors are posted with what = 100000; the handler's switch has only the 1140 case, so
        // such messages reach it and are ignored.
        Message message = new Message();
        message.what = 100000;
        message.obj = msg;
        message.arg1 = requestCode;
        message.arg2 = key;
        handler.sendMessage(message);
    }

    /**
     * Stops the banner and removes every pending handler message, but only once findWidget has run
     * and found the ScrollImage.
     */
    public void stopCount() {
        if (scrollimage != null) {
            scrollimage.stopCount();
           handler.removeCallbacksAndMessages(null);
        }
    }
}
