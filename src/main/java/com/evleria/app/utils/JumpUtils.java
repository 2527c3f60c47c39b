/*
 * Routes numeric action codes to app screens. jump acts at once: depending on the code it starts
 * an activity, opens an outside app, hands a room id to RoomInfoUtil, joins a QQ group or sends a
 * broadcast. JumpIntent only builds the Intent for the caller to start, covers fewer codes and
 * returns null when it has nothing to build. content carries an id or a code as a string, and the
 * code parses it only after an isNumeric check. name and webUrl feed titles and web options.
 */
package com.evleria.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evleria.app.activity.EnterRoomActivity;
import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.StoreActivity;
import com.evleria.app.activity.WebViewActivity;
import com.evleria.app.activity.dollpage.DollDetailActivity;
import com.evleria.app.activity.dollpage.MyDollActivity;
import com.evleria.app.activity.me.HisDollActivity;
import com.evleria.app.activity.me.InviteCodeActivity;
import com.evleria.app.activity.me.InviteRewardActivtiy;
import com.evleria.app.activity.me.MyRedActivity;
import com.evleria.app.activity.me.TaskActivity;
import com.evleria.app.activity.me.recharge.RechargeActivity;
import com.evleria.app.activity.me.withdraw.WithdrawCashMainActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.broadcast.BroadcastActionConfig;

public class JumpUtils {


    /**
     * Created on the first room jump and reused for later ones in this instance.
     */
    private RoomInfoUtil roomInfoUtil;

    /**
     * Copied into roomInfoUtil on every room jump, so a change made through the setter applies to
     * the next call.
     */
    private boolean closeActivity;

    public boolean isCloseActivity() {
        return closeActivity;
    }

    public void setCloseActivity(boolean closeActivity) {
        this.closeActivity = closeActivity;
    }

    /**
     * Codes 11, 13, 14 and 16, and any code below 1 or above 19, match no case and do nothing.
     */
    public void jump(final int type, final String content, final String ohterUrl, final String name,
            String webUrl, Context context) {
        switch (type) {
        case 1:
            // 跳转web
            if (!StringUtils.isBlank(ohterUrl)) {
                // webUrl picks the target. "web_im_in_app" opens WebViewActivity, and
                // "web_out_app" passes the URL to an outside app through ACTION_VIEW. Any other
                // value opens GeneralWebViewActivity and is forwarded as "shareCode".
                if (StringUtils.isEquals("web_im_in_app", webUrl)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", ohterUrl);
                    intent.putExtra("name", name == null ? "" : name);
                    context.startActivity(intent);
                } else if (StringUtils.isEquals("web_out_app", webUrl)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(ohterUrl);
                    intent.setData(uri);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, GeneralWebViewActivity.class);
                    intent.putExtra("url", ohterUrl);
                    intent.putExtra("name", name == null ? "" : name);
                    intent.putExtra("shareCode", webUrl);
                    context.startActivity(intent);
                }
            }

            break;
        case 2:
            // 跳转别人娃娃机
            if (StringUtils.isNumeric(content)) {
                Intent intent = new Intent(context, HisDollActivity.class);
                intent.putExtra("userId", Long.valueOf(content));
                context.startActivity(intent);
            }
            break;
        case 3:
            // 娃娃详情
            if (StringUtils.isNumeric(content)) {
                Intent intent = new Intent(context, DollDetailActivity.class);
                intent.putExtra("id", Long.valueOf(content));
                context.startActivity(intent);
            }
            break;
        case 4:
            // 进入某个房间
            if (StringUtils.isNumeric(content)) {
                if (roomInfoUtil == null) {
                    roomInfoUtil = new RoomInfoUtil();
                }
                roomInfoUtil.setCloseActivity(closeActivity);
                // Room entry is handed to queryInfo, with the id parsed to an int.
                roomInfoUtil.queryInfo(Integer.valueOf(content), context);
            }
            break;
        case 5:
            // 邀请好友
            context.startActivity(new Intent(context, InviteRewardActivtiy.class));
            break;
        case 6:
            // 充值跳转
            Intent intent = new Intent(context, RechargeActivity.class);
            if (StringUtils.isNumeric(content)) {
                // The catch keeps the jump going when content passes isNumeric but does not fit an
                // int, such as 99999999999. In that case the recharge screen opens without a code
                // extra.
                try {
                    intent.putExtra("code", Integer.valueOf(content).intValue());
                } catch (Exception e) {
                }
            }
            context.startActivity(intent);

            break;
        case 7:
            // 输入邀请码跳转
            context.startActivity(new Intent(context, InviteCodeActivity.class));
            break;
        case 8:
            // 加入qq群
            CommTool.joinQQGroup(context, "YOUR_QQ_GROUP_KEY");
            break;
        case 9:
            // 我的礼券
            context.startActivity(new Intent(context, MyRedActivity.class));
            break;
        case 10:
            // 提现跳转
            context.startActivity(new Intent(context, WithdrawCashMainActivity.class));
            break;
        case 12:
            // 任务页面跳转
            Intent taskIntent = new Intent(context, TaskActivity.class);
            context.startActivity(taskIntent);
            break;
        case 15:
            // 商城
            Intent storeintent = new Intent(context, StoreActivity.class);
            storeintent.putExtra("title", name);
            context.startActivity(storeintent);
            break;
        case 17:
            // 活动页面跳转
            if (context instanceof Activity) {
                context.sendBroadcast(new Intent(BroadcastActionConfig.JUMP_TO_ARENA));
            }
            break;
        case 18:
            // 订单Tab
            context.startActivity(new Intent(context, MyDollActivity.class));
            break;
        case 19:
            // 订单详情
            Intent myOrderIntent = new Intent(context, MyDollActivity.class);
            // Opens the same screen as type 18, told apart only by the toOrder flag.
            myOrderIntent.putExtra("toOrder", true);
            context.startActivity(myOrderIntent);
            break;
        }
    }

    /**
     * Types 8 and 17 are missing here. Type 1 always targets GeneralWebViewActivity, so the in-app
     * and outside-app modes of jump do not apply.
     */
    public Intent JumpIntent(final int type, String content, String ohterUrl, String name,
                                    String webUrl, Context context) {
        switch (type) {
            case 1:
                // 跳转web
                if (!StringUtils.isBlank(ohterUrl)) {

                    Intent intent = new Intent(context, GeneralWebViewActivity.class);
                    intent.putExtra("url", ohterUrl);
                    intent.putExtra("shareCode", webUrl);
                    intent.putExtra("name", name == null ? "" : name);
                    return intent;

                }

                break;
            case 2:
                // 跳转别人娃娃机
                if (StringUtils.isNumeric(content)) {
                    Intent intent = new Intent(context, HisDollActivity.class);
                    intent.putExtra("userId", Long.valueOf(content));
                    return intent;
                }
                break;
            case 3:
                // 娃娃详情
                if (StringUtils.isNumeric(content)) {
                    return new Intent(context, DollDetailActivity.class).putExtra("id", Long.valueOf(content));
                }
                break;
                // 进入某个房间
            case 4:
                // No room lookup happens here. content goes through unparsed and unchecked as a
                // String "id" extra, to EnterRoomActivity when main_exist is set and to
                // MainActivity otherwise.
                if (DollApplication.getInstance().main_exist) {
                    Intent intentLive = new Intent(context, EnterRoomActivity.class);
                    intentLive.putExtra("id", content);
                    return intentLive;
                } else {
                    Intent intentLive = new Intent(context, MainActivity.class);
                    intentLive.putExtra("id", content);
                    return intentLive;
                }
            case 5:
                // 邀请好友
                return new Intent(context, InviteRewardActivtiy.class);
            case 6:
                Intent intent = new Intent(context, RechargeActivity.class);
                if (StringUtils.isNumeric(content)) {
                    try {
                        intent.putExtra("code", Integer.valueOf(content).intValue());
                    } catch (Exception e) {
                    }
                }
                return intent;
            case 7:
                // 输入邀请码跳转
                return new Intent(context, InviteCodeActivity.class);
            case 9:
                // 我的礼券
                return new Intent(context, MyRedActivity.class);
            case 10:
                // 提现跳转
                return new Intent(context, WithdrawCashMainActivity.class);
            case 12:
                // 任务页面跳转
                return new Intent(context, TaskActivity.class);
            case 15:
                // 商城
                return new Intent(context, StoreActivity.class);
            case 18:
                // 订单Tab
                return new Intent(context, MyDollActivity.class);
            case 19:
                // 订单详情
                Intent myOrderIntent = new Intent(context, MyDollActivity.class);
                myOrderIntent.putExtra("toOrder", true);
                return myOrderIntent;
        }
        // Callers must handle null for unknown types and for types 1, 2 and 3 when content fails
        // validation.
        return null;
    }
}
