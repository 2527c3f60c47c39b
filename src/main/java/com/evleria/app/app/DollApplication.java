package com.evleria.app.app;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.LiveChatInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.im.PushService;
import com.evleria.app.requestengine.entity.AppCnfRequest;
import com.evleria.app.requestengine.entity.DollRoomRequest;
import com.evleria.app.requestengine.entity.ShareRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.FileUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.UnZipFile;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.module.common.app.AppInit;
import com.module.common.app.AppModel;
import com.module.common.base.CommonApplication;
import com.module.common.user.UserInfoManager;
import com.module.common.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The application: global flags shared between screens, the room message queues filled by the
 * push channel, the per-user database and a few requests that outlive a screen.
 */
public class DollApplication extends CommonApplication {

	private static DollApplication instance;

	/** Set while a WeChat login is under way, so the WeChat callback is read as a login. */
	public boolean wechat_login;
	/** Extras of the running share, read back when the share succeeds. */
	public int fromRoom;
	public int fromInvite;
	public boolean isPyq;
	/** True while the system message screen is open. */
	public boolean isChatSystem;
	/** True while a room wants its push messages queued. */
	public boolean receive_room_message;
	/** The room screen opened last: a room closed after it leaves its messages on. */
	public Object room;
	public boolean main_exist;
	/** isFirst of the last recharge item chosen; 2 and 3 are week cards. */
	public int isPayWeek;
	/** Hot-search words. */
	public List<String> keyWords;

	private long uid;
	private long dbUid;
	private SQLiteDatabase db;
	private Handler mainHandler;
	private final ConcurrentLinkedQueue<LiveChatInfo> roomMessages = new ConcurrentLinkedQueue<LiveChatInfo>();
	private final ConcurrentLinkedQueue<LiveChatInfo> roomMessagesEnter = new ConcurrentLinkedQueue<LiveChatInfo>();

	/** Reply-less requests (room leave, share log): results and errors are ignored. */
	private final HttpMsg ignoreMsg = new HttpMsg() {
		@Override
		public void handleResult(Object data1, Object data2, Object data3, Object data4, int requestType, int callbackInt, int extra1, int extra2) {
		}

		@Override
		public void handleErrorInfo(String errorMsg, String errorData, int resultCode, int requestType, int extra1, int extra2) {
		}
	};

	public static DollApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
		mainHandler = new Handler(Looper.getMainLooper());
		// After the privacy consent the libraries start with the app, as the consent screen does.
		if (AppCnfConfigSharedPreferences.getAppCnfInt(this, "user_privacy", 0) == 1) {
			Fresco.initialize(this);
			new AppInit().init(this);
			pushInit();
		}
	}

	public void showToast(String text) {
		toast(text, false);
	}

	/**
	 * A toast in the middle of the screen.
	 */
	public void showTaskToast(String text) {
		toast(text, true);
	}

	public void showRepairToast() {
		showToast("设备维护中，请稍后再试");
	}

	private void toast(final String text, final boolean center) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(text, center);
				}
			});
			return;
		}
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		if (center) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	/**
	 * Starts the push channel for the logged-in user.
	 */
	public void startService() {
		try {
			startService(new Intent(this, PushService.class));
		} catch (Exception e) {
			System.out.println(CommTool.getErrorStack(e, -1));
		}
	}

	/**
	 * Stops the push channel and forgets the login. clearAll false (kicked off by another device)
	 * keeps the stored profile and removes only the login key.
	 */
	public void logout(boolean clearAll) {
		stopService(new Intent(this, PushService.class));
		if (clearAll) {
			UserinfoShareprefence.clearUserInfo(this);
		} else {
			UserinfoShareprefence.clearChildUserInfo(this, "loginKey");
		}
		UserInfoManager.getInstance().logout();
		ClearMessage();
		receive_room_message = false;
		synchronized (this) {
			if (db != null) {
				db.close();
				db = null;
			}
			uid = 0;
		}
	}

	/**
	 * Fetches the app configuration into the "_cnf" preferences. The URL comes from the system
	 * property evleria.cnf.url; AppCnfRequest retries its backup URL on failure.
	 */
	public void initBaseAppCnf() {
		AppCnfRequest request = new AppCnfRequest(this, null, System.getProperty("evleria.cnf.url", "http://127.0.0.1:8080/api/appcnf/list"), 5000);
		Map<String, Object> params = new HashMap<String, Object>();
		String channel = CommTool.getChannel(this);
		params.put("cnfChannel", StringUtils.isBlank(channel) ? "Test" : channel);
		request.requestActions(params, 0, null);
		new AppModel().getAppCfg();
	}

	/**
	 * Registers this install for pushes: the device token is created once and kept in "_app", and
	 * handed to the common module, which uploads it for the logged-in user.
	 */
	public void pushInit() {
		if (StringUtils.isBlank(AppConfigSharedPreferences.getAppInfoString(this, "device_token", ""))) {
			AppConfigSharedPreferences.setAppInfoString(this, "device_token", StringUtils.getRanUUID());
		}
		SpUtils.putValue("device_token", AppConfigSharedPreferences.getAppInfoString(this, "device_token", ""));
		new AppModel().updateDeviceToken();
	}

	/**
	 * Takes the uid of the stored login for the database.
	 */
	public synchronized void setUid() {
		uid = UserinfoShareprefence.getUserInfoLong(this, "uid", 0L);
	}

	/**
	 * The database of the current user (one file per uid) with the tables "messages" and
	 * "key_words".
	 */
	public synchronized SQLiteDatabase getSqliteInstance() {
		if (uid == 0) {
			setUid();
		}
		if (db == null || dbUid != uid) {
			if (db != null) {
				db.close();
			}
			dbUid = uid;
			db = new SQLiteOpenHelper(this, "msg_" + uid + ".db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("create table messages (k_id integer primary key autoincrement, id text, m_id text, body text, dection integer, fromUsername text, fromUid text, type integer, sendtime integer, toUid text, head text, state integer, systemContent text, systemUrl text, systemButton text, systemId text, systemName text, systemTarget integer, field11 text, field12 text, field13 text, field21 text)");
					db.execSQL("create table key_words (key_words text)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			}.getWritableDatabase();
		}
		return db;
	}

	public void setKeyWords(List<String> keyWords) {
		this.keyWords = keyWords;
	}

	/**
	 * Tells the server that an invite share succeeded; type 0 for an invite from the invite page,
	 * 1 otherwise.
	 */
	public void shareInviteSuccess(long uid, String loginKey, int type) {
		ShareRequest request = new ShareRequest(this, ignoreMsg, httpApi() + "api/share/log", 1201);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("loginKey", loginKey);
		params.put("type", type);
		request.requestActions(params, 0, null);
	}

	public void addMessage(LiveChatInfo info) {
		roomMessages.add(info);
	}

	public void addMessageEnter(LiveChatInfo info) {
		roomMessagesEnter.add(info);
	}

	/**
	 * The oldest queued room message, or null.
	 */
	public LiveChatInfo getRoomMessage() {
		return roomMessages.poll();
	}

	/**
	 * The oldest queued enter-room message, or null.
	 */
	public LiveChatInfo getRoomMessageEnter() {
		return roomMessagesEnter.poll();
	}

	public void ClearMessage() {
		roomMessages.clear();
		roomMessagesEnter.clear();
	}

	/**
	 * Leaves the room conversation: its queued messages are dropped.
	 */
	public void exitRoom(String conversationId) {
		ClearMessage();
	}

	/**
	 * Tells the server that the user left the room.
	 */
	public void CloseRoom(long uid, String loginKey, int busId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("loginKey", loginKey);
		params.put("busId", busId);
		new DollRoomRequest(this, ignoreMsg, httpApi() + "api/room/leave", 1141).requestActions(params, 0, null);
	}

	/**
	 * Gives up the round after a miss; a red packet in the reply goes to the listener.
	 */
	public void abandon(long uid, String loginKey, int busId, long optId, RoomRedPackageInfoListener listener) {
		redPackageRequest("api/room/abandon", 1142, uid, loginKey, busId, optId, listener);
	}

	/**
	 * Asks for the red packet of a shared round.
	 */
	public void queryRedPackage(long uid, String loginKey, int busId, long optId, RoomRedPackageInfoListener listener) {
		redPackageRequest("api/room/redpacket", 1145, uid, loginKey, busId, optId, listener);
	}

	/**
	 * The listener gets the RedPackageInfo (or null) on the main thread; errors call nothing.
	 */
	private void redPackageRequest(String path, int type, long uid, String loginKey, int busId, long optId, final RoomRedPackageInfoListener listener) {
		HttpMsg msg = new HttpMsg() {
			@Override
			public void handleResult(final Object data1, Object data2, Object data3, Object data4, int requestType, int callbackInt, int extra1, int extra2) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.showInfo(data1);
					}
				});
			}

			@Override
			public void handleErrorInfo(String errorMsg, String errorData, int resultCode, int requestType, int extra1, int extra2) {
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("loginKey", loginKey);
		params.put("busId", busId);
		params.put("optId", optId);
		new DollRoomRequest(this, msg, httpApi() + path, type).requestActions(params, 0, null);
	}

	/**
	 * Downloads the background-music zip and unpacks it into
	 * savePath/FILE_PATH_PRE/bgm/&lt;zip name without .zip&gt;, where SoundPlayUtils picks its tracks.
	 * Nothing is done when that folder already holds files.
	 */
	public void loadBgm(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String name = url.substring(url.lastIndexOf("/") + 1).replaceAll(".zip", "");
				File dir = new File(FileUtils.getSavePath() + File.separator + Configs.FILE_PATH_PRE + File.separator + "bgm");
				File folder = new File(dir, name);
				String[] files = folder.list();
				if (files != null && files.length > 0) {
					return;
				}
				try {
					dir.mkdirs();
					File zip = new File(dir, name + ".zip");
					InputStream in = new URL(url).openStream();
					try {
						OutputStream out = new FileOutputStream(zip);
						try {
							byte[] buffer = new byte[4096];
							int len;
							while ((len = in.read(buffer)) != -1) {
								out.write(buffer, 0, len);
							}
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					new UnZipFile().upZipFile(zip, folder.getAbsolutePath(), "");
				} catch (Exception e) {
					System.out.println(CommTool.getErrorStack(e, -1));
				}
			}
		}).start();
	}

	private String httpApi() {
		AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(this);
		return appCnf.getHttpApi();
	}
}
