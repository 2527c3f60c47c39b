/*
 * Receives WeChat SDK callbacks for login and sharing, and hosts background tasks that build and
 * send share requests. onCreate registers the app id from stored config, passes the launching
 * intent to the SDK and resets the app-wide wechat_login flag; login sets that flag before sending
 * an auth request, and onResp reads it to tell an auth reply from a share reply. Each reply ends
 * in a broadcast or toast and finishes the activity. The share tasks prepare images off the main
 * thread and report failures through wechatHandler, which toasts the text and finishes.
 */
package com.evleria.app.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 微信登录与分享回调界面
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
  /**
   * Minimum getWXAppSupportAPI value at which WechatShareTask allows sharing to the timeline
   * scene.
   */
  public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

  /**
   * Thumbnail edge in pixels: the image-share path fits the longer side to it, the other paths
   * stretch to a 150 by 150 square.
   */
  public static final int THUMB_SIZE = 150;

  public static final int SHARE_FAIL = -333;

  public IWXAPI api;

  /**
   * Written by WechatShareTask's constructor and read back in its doInBackground, so a second task
   * created before the first runs changes the URL the first sends.
   */
  public String webpageUrl;

  private Handler wechatHandler;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
    api = WXAPIFactory.createWXAPI(this, appCnf.getAppId(), false);
    api.registerApp(appCnf.getAppId());
    api.handleIntent(getIntent(), this);
    // handleIntent has already run, so a login reply delivered to a new instance still sees the
    // flag login set; the reset affects only later callbacks.
    DollApplication.getInstance().wechat_login = false;
    initWechatHandler();
  }

  public void login() {
    if (api.isWXAppInstalled()) {
      final SendAuth.Req req = new SendAuth.Req();
      // Requests the user-info scope; state is echoed back in the auth reply.
      req.scope = "snsapi_userinfo";
      req.state = "lianlian_doll_login";
      // Must be set before sendReq so the returning onResp takes the login branch.
      DollApplication.getInstance().wechat_login = true;
      api.sendReq(req);
    } else {
      DollApplication.getInstance().showToast("您没有安装微信客户端,请安装后登录");
    }
  }

  private void initWechatHandler() {
    wechatHandler = new Handler() {
      @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only what == 300 is handled: obj is shown as a toast and the activity closes.
        if (msg.what == 300) {
          DollApplication.getInstance().showToast(String.valueOf(msg.obj));
          WXEntryActivity.this.finish();
        }
      }
    };
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override public void onReq(BaseReq baseReq) {
  }

  @Override public void onResp(BaseResp baseResp) {
    // The flag picks the reply kind; the cast below assumes a SendAuth.Resp whenever it is set.
    if (DollApplication.getInstance().wechat_login) {
      if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
        SendAuth.Resp sendAuthResp = (SendAuth.Resp) baseResp;
        // Only a non-blank code is broadcast, restricted to this app's package; success with a
        // blank code sends nothing but still finishes.
        if (!StringUtils.isBlank(sendAuthResp.code)) {
          Intent intent = new Intent(BroadcastActionConfig.ACTION_WECHAT_AUTH_SUCESS);
          intent.setPackage(getPackageName());
          intent.putExtra("code", sendAuthResp.code);
          sendBroadcast(intent);
        }
      } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
        DollApplication.getInstance().showToast("授权取消");
      } else {
        DollApplication.getInstance().showToast("授权失败");
      }
      finish();
    } else {
      String result;
      boolean success = false;
      switch (baseResp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
          // A positive app-wide fromRoom triggers a room share broadcast; for fromInvite, 1 maps
          // to 0 in the invite call and any other positive value to 1.
          if (DollApplication.getInstance().fromRoom > 0) {
            Intent intent = new Intent(BroadcastActionConfig.ACTION_SHARE_SUCCESS);
            intent.putExtra("fromRoom", DollApplication.getInstance().fromRoom);
            sendBroadcast(intent);
          }

          if (DollApplication.getInstance().fromInvite > 0) {
            DollApplication.getInstance()
                .shareInviteSuccess(this.getMyUid(), this.getLoginKey(),
                    (DollApplication.getInstance().fromInvite == 1 ? 0 : 1));
          }

          result = "分享成功";
          success = true;
          break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
          result = "取消分享";
          break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
          result = "分享被拒绝";
          break;
        default:
          // Other codes, such as a send failure, print the code and show a neutral message with
          // success left false.
          System.out.println("==================err code=>" + baseResp.errCode);
          result = "分享返回";
          break;
      }
      // Every share reply, successful or not, sends this broadcast with isSuccess before the
      // activity closes.
      Intent intent = new Intent(BroadcastActionConfig.ACTION_SHARE_SUCCESS_FINISH);
      intent.putExtra("isSuccess", success);
      sendBroadcast(intent);
      DollApplication.getInstance().showToast(result);
      this.finish();
    }
  }

  /**
   * Reads a picture from a URL and closes the stream.
   */
  private static Bitmap decodeUrl(String url) throws IOException {
    // BitmapFactory.decodeStream returns null for data it cannot decode, so callers may receive
    // null.
    InputStream in = new URL(url).openStream();
    try {
      return BitmapFactory.decodeStream(in);
    } finally {
      in.close();
    }
  }

  public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle, String url) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    // Format follows the URL suffix: names ending in jpg become JPEG, everything else, including
    // .jpeg, becomes PNG, both at quality 100, which PNG ignores.
    if (url.endsWith("jpg")) {
      bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
    } else {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
    }
    // When needRecycle is true the caller must not use bmp afterwards.
    if (needRecycle) {
      bmp.recycle();
    }

    byte[] result = output.toByteArray();
    try {
      output.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Storing the new intent keeps getIntent current when the activity is reused, and the SDK then
    // dispatches the callback.
    setIntent(intent);
    api.handleIntent(intent, this);
  }

  private String buildTransaction(final String type) {
    // Appends the current time in milliseconds, e.g. "img" at time 1000 gives "img1000", so
    // requests get distinct ids unless sent in the same millisecond.
    return (type == null) ? String.valueOf(System.currentTimeMillis())
        : type + System.currentTimeMillis();
  }

  public class WechatShareTaskImage extends AsyncTask<Boolean, Void, String> {

    /**
     * true means img_url is a file path shared by path; false means a URL whose bytes are
     * downloaded and embedded.
     */
    boolean image_local;
    private String img_url;

    public WechatShareTaskImage(String img_url, boolean image_local) {
      this.img_url = img_url;
      this.image_local = image_local;
    }

    /**
     * params[0] picks the scene, true for timeline and false for a chat session; a non-null return
     * is shown as an error toast.
     */
    @Override protected String doInBackground(Boolean... params) {
      if (image_local) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(img_url);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        try {

          File file = new File(img_url);
          if (!file.exists()) {
            return "图片路径不存在";
          }
          BitmapFactory.Options opts = new BitmapFactory.Options();
          opts.inPreferredConfig = Bitmap.Config.RGB_565;
          long length = file.length();
          // Files under 3200 bytes decode at full size, larger ones at half width and height to
          // save memory.
          if (length < 32 * 100) {
            opts.inSampleSize = 1;
          } else {
            opts.inSampleSize = 2;
          }

          Bitmap bmp = BitmapFactory.decodeFile(img_url, opts);
          int width = bmp.getWidth();
          int height = bmp.getHeight();

          // 缩略图按原图比例缩放，长边为 THUMB_SIZE
          int thumbWidth = THUMB_SIZE;
          int thumbHeight = THUMB_SIZE;
          // Keeps the aspect ratio: a 300x200 bitmap gives 150x100, a 200x300 one 100x150.
          if (width > height) {
            thumbWidth = THUMB_SIZE;
            thumbHeight = THUMB_SIZE * height / width;
          } else if (width == height) {
            thumbHeight = THUMB_SIZE;
            thumbWidth = THUMB_SIZE;
          } else {
            thumbHeight = THUMB_SIZE;
            thumbWidth = THUMB_SIZE * width / height;
          }

          Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thumbWidth, thumbHeight, true);
          // createScaledBitmap can return the source itself when no scaling is needed, so the
          // source is recycled only when a new bitmap comes back.
          if (thumbBmp != bmp) {
            bmp.recycle();
          }
          msg.thumbData = bmpToByteArray(thumbBmp, true, img_url);

          SendMessageToWX.Req req = new SendMessageToWX.Req();
          req.transaction = buildTransaction("img");
          req.message = msg;
          req.scene = (params[0]) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
          api.sendReq(req);

        } catch (Exception e) {
          return "分享失败--图片处理出错";
        }
      } else {
        try {
          WXImageObject imageObject = new WXImageObject();
          WXMediaMessage msg = new WXMediaMessage();
          msg.mediaObject = imageObject;

          Bitmap bmp = decodeUrl(img_url);
          // The full image is compressed first; needRecycle false keeps bmp alive for the
          // thumbnail step.
          imageObject.imageData = bmpToByteArray(bmp, false, img_url);
          Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
          if (thumbBmp != bmp) {
            bmp.recycle();
          }
          msg.thumbData = bmpToByteArray(thumbBmp, true, img_url);

          SendMessageToWX.Req req = new SendMessageToWX.Req();
          req.transaction = buildTransaction("img");
          req.message = msg;
          req.scene = (params[0]) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

          api.sendReq(req);
        } catch (Exception e) {
          // Any failure, such as a download error, ends here, with the exception text appended
          // when present.
          return "分享失败" + (e != null && e.getMessage() != null ? e.getMessage() : "");
        }
      }

      return null;
    }

    @Override protected void onPostExecute(String result) {
      super.onPostExecute(result);
      if (result != null) {
        // Hands the error text to wechatHandler, which toasts it and finishes the activity;
        // success sends nothing.
        wechatHandler.obtainMessage(300, result).sendToTarget();
      }
    }

    @Override protected void onPreExecute() {
      super.onPreExecute();
    }
  }

  //-------------------------------------------------------------------------------------------------分享---------------------------------------------------------------------
  public class WechatShareTask extends AsyncTask<Boolean, Void, Void> {
    String titel;
    private String description;
    private String img_url;
    private boolean localImage;

    public WechatShareTask(String title, String webpageUrl, String description, String img_url,
        boolean localImage) {
      this.titel = title;
      // The URL goes into the activity's shared field, not the task, and doInBackground reads it
      // from there.
      WXEntryActivity.this.webpageUrl = webpageUrl;
      this.description = description;
      this.img_url = img_url;
      this.localImage = localImage;
    }

    @Override protected Void doInBackground(Boolean... params) {
      // Runs on a background thread; the Handler was created on the main thread in onCreate, so
      // the toast is shown there.
      if (!api.isWXAppInstalled()) {
        Message msg = new Message();
        msg.what = 300;
        msg.obj = "你还没有安装微信客户端，请安装微信后再分享。";
        wechatHandler.sendMessage(msg);
        return null;
      } else {
        // The timeline flag is stored app-wide before the version check.
        DollApplication.getInstance().isPyq = params[0];

        // Chat-session shares are always allowed; timeline shares need a supported WeChat version,
        // otherwise the else branch reports it.
        if (!params[0]
            || api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {// 如果是朋友圈，判断微信版本是否支持

          WXWebpageObject webpage = new WXWebpageObject();
          webpage.webpageUrl = webpageUrl;
          WXMediaMessage msg = new WXMediaMessage(webpage);

          //分享到朋友圈特殊处理，标题使用描述文字
          if (params[0]) {
            msg.title = description;
            msg.description = description;
          } else {
            msg.title = titel;
            msg.description = description;
          }

          // The thumbnail is best effort: a missing file or any exception leaves thumbData unset
          // and the page is still shared.
          if (img_url != null) {
            try {
              if (localImage) {
                File file = new File(img_url);
                if (file.exists()) {
                  Bitmap bmp;
                  BitmapFactory.Options opts = new BitmapFactory.Options();
                  opts.inPreferredConfig = Bitmap.Config.RGB_565;
                  long length = file.length();
                  if (length < 32 * 100) {
                    opts.inSampleSize = 1;
                  } else {
                    opts.inSampleSize = 2;
                  }

                  bmp = BitmapFactory.decodeFile(img_url, opts);
                  // Unlike the image task, this thumbnail is stretched to a fixed 150x150 square
                  // whatever the aspect ratio.
                  Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                  if (thumbBmp != bmp) {
                    bmp.recycle();
                  }
                  msg.thumbData = bmpToByteArray(thumbBmp, true, img_url);
                }
              } else {
                Bitmap bmp = decodeUrl(img_url);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                if (thumbBmp != bmp) {
                  bmp.recycle();
                }
                msg.thumbData = bmpToByteArray(thumbBmp, true, img_url);
              }
            } catch (Exception e) {
            }
          }

          SendMessageToWX.Req req = new SendMessageToWX.Req();
          req.transaction = buildTransaction("webpage");
          req.message = msg;
          req.scene =
              (params[0]) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
          api.sendReq(req);
        } else {
          Message msg = new Message();
          msg.what = 300;
          msg.obj = "当前微信版本不支持分享到好友圈";
          wechatHandler.sendMessage(msg);
          return null;
        }
      }

      return null;
    }

    @Override protected void onPostExecute(Void result) {
      super.onPostExecute(result);
    }

    @Override protected void onPreExecute() {
      super.onPreExecute();
    }
  }
}
