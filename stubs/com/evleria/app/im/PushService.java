// Stand-in for the IM / push SDK channel, which is outside code (see the class comment below).
package com.evleria.app.im;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evleria.app.bean.ForbidInfo;
import com.evleria.app.bean.NotificationIQ;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.httpengine.HttpConnect;
import com.evleria.app.httpengine.IHttpListener;
import com.evleria.app.httpengine.Tools;
import com.evleria.app.utils.StringUtils;
import com.google.gson.Gson;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the IM/push SDK channel (not part of the sources). While it runs it polls the
 * server's push queue of the logged-in user: POST httpApi + "api/push/poll" with {uid, loginKey},
 * reply {state: true, data: [NotificationIQ as JSON, ...]}; a message's forbidInfo {uid, title,
 * content, unTime, tip} is read with ForbidInfo.parseInfo. Each message goes to Notifier and
 * NotifierLocal on the main thread.
 */
public class PushService extends Service implements IHttpListener {

	private static final long INTERVAL = 1000;

	private final Gson gson = new Gson();
	private Handler handler;
	private Notifier notifier;
	private NotifierLocal notifierLocal;
	private volatile boolean running;

	private final Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			poll();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
		notifier = new Notifier(this);
		notifierLocal = new NotifierLocal(this);
		running = true;
		poll();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void poll() {
		if (!running) {
			return;
		}
		long uid = UserinfoShareprefence.getUserInfoLong(this, "uid", 0L);
		String loginKey = UserinfoShareprefence.getUserInfoString(this, "loginKey", "");
		if (uid == 0 || StringUtils.isBlank(loginKey)) {
			handler.postDelayed(pollTask, INTERVAL);
			return;
		}
		try {
			JSONObject params = new JSONObject();
			params.put("uid", uid);
			params.put("loginKey", loginKey);
			HttpConnect conn = new HttpConnect(AppCnfConfigSharedPreferences.getAppCnf(this).getHttpApi() + "api/push/poll", this, this);
			conn.setPostData(params.toString().getBytes("UTF-8"));
			conn.start();
		} catch (Exception e) {
			handler.postDelayed(pollTask, INTERVAL);
		}
	}

	@Override
	public void decode(InputStream input) {
		try {
			JSONObject json = new JSONObject(Tools.readString(input));
			JSONArray data = json.getBoolean("state") ? json.optJSONArray("data") : null;
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject message = data.getJSONObject(i);
				final NotificationIQ iq = gson.fromJson(message.toString(), NotificationIQ.class);
				if (message.has("forbidInfo")) {
					ForbidInfo forbidInfo = new ForbidInfo();
					forbidInfo.parseInfo(message.optJSONObject("forbidInfo"));
					iq.setForbidInfo(forbidInfo);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (running) {
							notifier.notify(iq);
							notifierLocal.notify(iq);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.postDelayed(pollTask, INTERVAL);
		}
	}

	@Override
	public void handleError(String error) {
		handler.postDelayed(pollTask, INTERVAL);
	}
}
