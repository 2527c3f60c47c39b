/*
 * Shows the signed-in user's profile page: avatar, name, id, coin balance and unread-message
 * badge, and sends taps on its rows to other screens. On every resume the cached user data from
 * shared preferences is drawn first, then a coin request refreshes the balance, level and gift row
 * from the server. Network callbacks arrive through handleResult and handleErrorInfo, which only
 * post Messages to mHandler, so every view update from a reply happens in one handler. Most rows
 * get their listeners from ButterKnife; givenRl gets its listener in findWidget. Logout and
 * account closing clear the activities and open the login guide, and an ACTION_UNREAD broadcast
 * re-reads the unread count.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.evleria.app.R;
import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.SystemMessageActivity;
import com.evleria.app.activity.dollpage.MyDollActivity;
import com.evleria.app.activity.me.InviteCodeActivity;
import com.evleria.app.activity.me.InviteRewardActivtiy;
import com.evleria.app.activity.me.recharge.GameCoinBillActivity;
import com.evleria.app.activity.me.recharge.GivenCoinActivity;
import com.evleria.app.activity.me.recharge.RechargeActivity;
import com.evleria.app.activity.me.setting.AboutActivity;
import com.evleria.app.activity.me.setting.FeedBackActivity;
import com.evleria.app.activity.me.setting.SettingActivity;
import com.evleria.app.activity.me.userinfo.UserInfoEditActivity;
import com.evleria.app.activity.unlogin.LoginGuideActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.broadcast.BaseReceiver;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.broadcast.BroadcastReceiveListener;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserConfigShareprefence;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.GlideCacheUtil;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.dialog.CommDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class MeFragment extends BaseFragment implements HttpMsg, View.OnClickListener, BroadcastReceiveListener {

    /**
     * Root of the inflated layout; mHandler also looks up givenRl through it when a coin reply
     * arrives.
     */
    View view;
    private ImageView userPhoto;
    private Unbinder unbinder;
    private TextView userName;
    private TextView userLevel;
    private TextView userId;
    private TextView money;
    private TextView msgNum;
    private UserConfigShareprefence userConfigShareprefence;
    private Handler mHandler;
    private Intent mIntent;
    private BaseReceiver baseReceiver;
    private int unreadCount;
    private UserInfo mUserInfo;
    private CommDialog commDialog;
    int screenWidth;
    int screenHeight;

    /**
     * Runs showGetCoinAnim for any message it receives, whatever its what value; onDestroy removes
     * pending messages with what -1000.
     */
    private Handler animationHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showGetCoinAnim();
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_me, null);
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        userConfigShareprefence = new UserConfigShareprefence(getActivity());
        // Registered here and unregistered in onDestroy; intents for the registered action reach
        // onReceive below.
        baseReceiver = new BaseReceiver(getActivity(), this);
        baseReceiver.register(new String[]{BroadcastActionConfig.ACTION_UNREAD});
        // mHandler must exist before any request can call back, and findWidget must fill the text
        // fields before onResume writes to them. ButterKnife.bind runs last and attaches listeners
        // for the ids in the @OnClick list; the Unbinder is kept for onDestroyView.
        initHandler();
        findWidget();
        initWidget();
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    private void findWidget() {
        // An empty listener makes the root clickable, so taps on blank areas stop at it instead of
        // reaching views underneath.
        view.findViewById(R.id.me_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        userPhoto = (ImageView) view.findViewById(R.id.userPhoto);
        userName = (TextView) view.findViewById(R.id.userName);
        userLevel = (TextView) view.findViewById(R.id.levelTV);
        userId = (TextView) view.findViewById(R.id.userId);
        money = (TextView) view.findViewById(R.id.money);
        msgNum = (TextView) view.findViewById(R.id.msgNum);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // The recharge row is shown only when the config's showCharge is exactly 1; any other
        // value hides it.
        view.findViewById(R.id.rechargeRl).setVisibility(appCnf.getShowCharge() == 1 ? View.VISIBLE : View.GONE);
        // givenRl is not in the @OnClick list, so it is wired here to the same onClick switch.
        view.findViewById(R.id.givenRl).setOnClickListener(this);


    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, so changes made in other screens appear; the cached
        // coin value drawn first is then replaced by the getCoin reply.
        setUserInfo();
        setPackageNum();
        getCoin();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animationHandler.hasMessages(-1000)) {
            animationHandler.removeMessages(-1000);
        }
        if (baseReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(baseReceiver);
        }
    }

    private void setUserInfo() {
        mUserInfo = UserinfoShareprefence.getUserInfo(DollApplication.getInstance());
        Glide.with(DollApplication.getInstance()).load(mUserInfo.getHead()).transform(new CircleTransform(DollApplication.getInstance())).placeholder(R.drawable.pic_avatar_round).into(userPhoto);
        userName.setText(mUserInfo.getName());
        userId.setText("" + mUserInfo.getUid());
        // The cached balance is capped for display: 1234567 shows "999999", while 500 shows "500".
        if (mUserInfo.getCoin() > 999999) {
            money.setText("999999");
        } else
            money.setText("" + mUserInfo.getCoin());
        setUnreadCount();
    }

    public void setUnreadCount() {
        // The count comes from the user config key, defaulting to 0. A value of 0 hides the badge,
        // 1 to 99 show as the number, and anything larger shows "99+", so 150 shows "99+".
        unreadCount = userConfigShareprefence.getConfigInt("system_message_count", 0);
        if (unreadCount == 0) {
            msgNum.setVisibility(View.GONE);
            return;
        }
        msgNum.setVisibility(View.VISIBLE);
        msgNum.setText(unreadCount > 99 ? "99+" : unreadCount + "");
    }

    public void setPackageNum() {
    }

    public void getCoin() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // 1533 is the request type; it returns as type in handleResult, becomes msg.what and
        // selects the 1533 branch in mHandler. The loginKey and uid come from cached user info,
        // defaulting to "" and 0.
        MainRequest dollRequest = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.GET_COIN_URL, 1533);
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        dollRequest.requestActions(params, 0, null);
    }

    private void initHandler() {
        // A Handler made with no arguments uses the looper of the thread running onCreateView, so
        // messages posted from the request callbacks are handled on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The close-account reply arrives after the screens have closed for the logout.
                if (msg.what == 100001) {
                    DollApplication.getInstance().showToast((String) msg.obj);
                }
                // Only the 100001 toast above still shows when the activity is gone or finishing;
                // every other reply is dropped at that point.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                switch (msg.what) {
                    case 1533:

                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // Missing fields fall back to defaults: coin 0; showGiven 0, which hides
                        // the given row; and a blank or missing level, which shows "user".
                        int coin = jsonObject.optInt("coin", 0);
                        int showGiven = jsonObject.optInt("showGiven", 0);
                        view.findViewById(R.id.givenRl).setVisibility(showGiven == 1 ? View.VISIBLE : View.GONE);
                        String level = jsonObject.optString("level", null);
                        if (!StringUtils.isBlank(level)) {
                            userLevel.setText(level);
                        } else {
                            userLevel.setText("user");
                        }
                        // Coin and jewel are saved to cached user info, so setUserInfo shows the
                        // new balance on the next resume; here 1000000 shows "999999+".
                        UserinfoShareprefence.saveUserInfoInt(DollApplication.getInstance(), "coin", coin);
                        if (coin > 999999) {
                            money.setText("999999+");
                        } else
                            money.setText("" + coin);
                        int jewel = jsonObject.optInt("jewel", 0);
                        UserinfoShareprefence.saveUserInfoInt(DollApplication.getInstance(), "jewel", jewel);

                        break;
                    // handleErrorInfo sets 100000 for every failed request, so failures of either
                    // request show their message as a toast.
                    case 100000:
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;
                }

            }
        };
    }

    @OnClick({R.id.inviteRl, R.id.btn_edit, R.id.package_rl, R.id.msgRl, R.id.billRl, R.id.shareRl,  R.id.imRl, R.id.userAgreement2, R.id.rechargeRl, R.id.cleanCache,
            R.id.setRl, R.id.aboutUs, R.id.loginOut, R.id.userAgreement, R.id.close_account})
    @Override
    public void onClick(View v) {
        // Serves both the ButterKnife bindings and the givenRl listener. Rows that only start a
        // screen store the Intent in mIntent.
        switch (v.getId()) {
            case R.id.btn_edit:
                startActivity(mIntent = new Intent(getActivity(), UserInfoEditActivity.class));
                break;
            case R.id.loginOut:
                // One CommDialog is reused for logout, account closing and cache clearing; each
                // show passes its own confirm and cancel callbacks.
                if (commDialog == null) {
                    commDialog = new CommDialog(getActivity());
                }
                commDialog.showDialogComm(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commDialog.dismiss();
                        // The order is: log out with true, clear the tracked activities, broadcast
                        // ACTION_ACTIVITY_FINISH to screens listening for it, open the login
                        // guide, then finish the host activity.
                        DollApplication.getInstance().logout(true);
                        CommTool.clearActivity();
                        Intent mIntent = new Intent(BroadcastActionConfig.ACTION_ACTIVITY_FINISH);
                        getActivity().sendBroadcast(mIntent);
                        mIntent = new Intent(getActivity(), LoginGuideActivity.class);
                        startActivity(mIntent);
                        getActivity().finish();
                    }
                }, "确定退出当前账号？", null, "取消", "确定", null);

                break;
            case R.id.close_account:
                if (commDialog == null) {
                    commDialog = new CommDialog(getActivity());
                }
                commDialog.showDialogComm(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // closeAccount is called before logout(true), so it reads the cached
                        // loginKey and uid before the logout runs; its reply is shown through the
                        // 100001 case.
                        closeAccount();
                        DollApplication.getInstance().logout(true);
                        CommTool.clearActivity();
                        Intent mIntent = new Intent(BroadcastActionConfig.ACTION_ACTIVITY_FINISH);
                        getActivity().sendBroadcast(mIntent);
                        mIntent = new Intent(getContext(), LoginGuideActivity.class);
                        startActivity(mIntent);
                        commDialog.dismiss();
                    }
                }, "是否注销\n60天内未登陆账号则清理账号数据信息", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commDialog.dismiss();
                    }
                }, "取消", "确定", "申请");
                break;
            case R.id.userAgreement2:
            case R.id.userAgreement:
                Intent intent = new Intent(getActivity(), GeneralWebViewActivity.class);
                // The page address is the configured html base plus HTML_URL plus the protocol
                // path; both agreement ids open this same page.
                intent.putExtra("url", AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHtmlUrl() + IHttpUrl.HTML_URL + IHttpUrl.protocol);
                intent.putExtra("name", "用户协议与隐私政策");
                startActivity(intent);
                break;
            case R.id.aboutUs:
                startActivity(mIntent = new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.imRl:
                startActivity(mIntent = new Intent(getContext(), FeedBackActivity.class));
                break;
            case R.id.setRl:
                startActivity(mIntent = new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.billRl:
                startActivity(mIntent = new Intent(getActivity(), GameCoinBillActivity.class));
                break;
            case R.id.rechargeRl:
                startActivity(mIntent = new Intent(getActivity(), RechargeActivity.class));
                break;
            case R.id.givenRl:
                startActivity(mIntent = new Intent(getActivity(), GivenCoinActivity.class));
                break;
            case R.id.package_rl:
                // Opening the package screen resets "package_red_point" to 0 in user config.
                userConfigShareprefence.setConfigInt("package_red_point", 0);
                startActivity(mIntent = new Intent(getActivity(), MyDollActivity.class));
                break;
            case R.id.shareRl:
                startActivity(mIntent = new Intent(getActivity(), InviteRewardActivtiy.class));
                break;
            case R.id.cleanCache:
                if (commDialog == null) {
                    commDialog = new CommDialog(getActivity());
                }
                commDialog.showDialogComm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the Glide image cache only after the user confirms.
                        GlideCacheUtil.getInstance().clearImageAllCache(getActivity());
                        commDialog.dismiss();
                    }
                }, "确认清理缓存？", null, "取消", "确定", null);
                break;
            case R.id.inviteRl:
                startActivity(mIntent = new Intent(getActivity(), InviteCodeActivity.class));
                break;
            case R.id.msgRl:
                startActivity(mIntent = new Intent(getActivity(), SystemMessageActivity.class));
                break;
        }
    }

    private void closeAccount(){
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // 100001 comes back as msg.what; mHandler shows result1, cast to String, as a toast.
        MainRequest dollRequest = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.CLOSE_ACCOUNT, 100001);
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        dollRequest.requestActions(params, 0, null);
    }


    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        // Only ACTION_UNREAD is registered, and it re-reads the count from config rather than from
        // the intent.
        if (action.equals(BroadcastActionConfig.ACTION_UNREAD)) {
            setUnreadCount();
        }
    }


    @Override
    public void handleErrorInfo(String errorMsg, String arg1, int errorCode, int type, int arg2, int arg3) {
        // Every failure is mapped to what 100000. errorCode and type go into arg1 and arg2, but
        // the handler reads only obj. The null check covers callbacks that arrive before
        // onCreateView has set mHandler.
        Message msg = new Message();
        msg.what = 100000;
        msg.obj = errorMsg;
        msg.arg1 = errorCode;
        msg.arg2 = type;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void handleResult(Object result1, Object result2, Object result3, Object result4, int type, int page, int count, int arg1) {
        Message msg = new Message();
        // Only result1 is forwarded, so its runtime type must match the cast in mHandler:
        // JSONObject for 1533 and String for 100001.
        msg.what = type;
        msg.obj = result1;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife listeners; the next onCreateView binds again, so unbind is not
        // called twice on one binding.
        unbinder.unbind();
    }

    private void initWidget() {
    }


    private void showGetCoinAnim() {

    }
}
