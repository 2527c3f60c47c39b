/*
 * Keeps the keyword list held in DollApplication in step with a local database and the server.
 * getKeyWords limits how often it refreshes. MyTask then loads the stored words off the main
 * thread, publishes them and asks the server for a full list or a change set. The reply comes
 * through handleResult to handler, which applies it with AddTask for a full list or UpdateTask for
 * additions and deletions.
 */
package com.evleria.app.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.KeyWordDao;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyWordsLocalUtils implements HttpMsg {

	KeyWordDao keyWordDao;

	public void getKeyWords() {
		// Refreshes when the in-memory list is null or empty, or when checkTimeSecond accepts the
		// stored update time with a 300-second limit. The new time is stored before loading
		// starts.
		if (DollApplication.getInstance().keyWords == null || DollApplication.getInstance().keyWords.size() == 0 || TimeUtils.checkTimeSecond(AppConfigSharedPreferences.getAppInfoString(DollApplication.getInstance(), "keyword_update_time", null), 300)) {
			AppConfigSharedPreferences.setAppInfoString(DollApplication.getInstance(), "keyword_update_time", TimeUtils.getCurrentdate());
			// Must be set before any task runs, since every task uses it.
			keyWordDao = new KeyWordDao(DollApplication.getInstance().getSqliteInstance());
			new MyTask().execute();
		}
	}

	/**
	 * all is also sent as the callback value, which comes back as msg.arg1. 0 asks for changes
	 * with type 1, while 1 asks for the full list with all="1" and type 0.
	 */
	private void getDataFromServer(int all) {
		AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		MainRequest request = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.KEY_WORDS_UPDATE_URL, 1147);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
		if (all == 0) {
			params.put("type", 1);
		} else {
			params.put("all", "" + all);
			params.put("type", 0);
		}
		request.requestActions(params, all, null);
	}

	private class AddTask extends AsyncTask<Object, Integer, Object> {
		List<String> wordsAdd;

		public AddTask(List<String> wordsAdd) {
			this.wordsAdd = wordsAdd;
		}

		@Override
		protected Object doInBackground(Object... params) {
			keyWordDao.addKeyWordsListDelete(wordsAdd);
			return null;
		}

	}

	private class UpdateTask extends AsyncTask<Object, Integer, List<String>> {
		List<String> wordsAdd;
		List<String> wordsDel;

		public UpdateTask(List<String> wordsAdd, List<String> wordsDel) {
			this.wordsAdd = wordsAdd;
			this.wordsDel = wordsDel;
		}

		@Override
		protected List<String> doInBackground(Object... params) {
			// Applies additions before deletions, then rereads the table so the published list
			// reflects both.
			if (wordsAdd.size() > 0) {
				keyWordDao.addKeyWordsList(wordsAdd);
			}
			if (wordsDel.size() > 0) {
				keyWordDao.removeKeyWordsList(wordsDel);
			}
			return keyWordDao.getKeyWords();
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			DollApplication.getInstance().setKeyWords(result);
		}
	}

	private class MyTask extends AsyncTask<Object, Integer, List<String>> {

		@Override
		protected List<String> doInBackground(Object... params) {
			return keyWordDao.getKeyWords();
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			DollApplication.getInstance().setKeyWords(result);
			// An empty local store triggers a full download; otherwise only changes are requested.
			if (result.size() == 0) {
				getDataFromServer(1);
			} else {
				getDataFromServer(0);
			}
		}

	}

	/**
	 * Posts the result to handler, which was created with this object. object carries the added or
	 * full list, and object2 carries the deleted words in the message Bundle.
	 */
	@Override
	public void handleResult(Object object, Object object2, Object object3, Object object4, int requestType, int callbackInt, int extra1, int extra2) {
		Message message = new Message();
		message.what = requestType;
		message.arg1 = callbackInt;
		message.obj = object;
		if (null != object2) {
			message.getData().putSerializable("wordsDel", (Serializable) object2);
		}
		handler.sendMessage(message);
	}

	/**
	 * Errors are dropped; the list stays as MyTask loaded it.
	 */
	@Override
	public void handleErrorInfo(String errorInfo, String errorData, int resultCode, int requestType, int extra1, int extra2) {

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int threadCommand = msg.what;
			switch (threadCommand) {
			case 1147:
				if (msg.arg1 == 0) {
					// 增量更新：合并新增和删除的关键词
					List<String> wordsAdd = (List<String>) (msg.obj);
					List<String> wordsDel = (List<String>) msg.getData().get("wordsDel");
					// When the server reports no changes, the database is left alone.
					if (wordsAdd.size() != 0 || wordsDel.size() != 0) {
						UpdateTask mTask = new UpdateTask(wordsAdd, wordsDel);
						mTask.execute();
					}
				} else {
					// 全量更新：替换本地关键词
					List<String> wordsAdd = (List<String>) (msg.obj);
					// The full list is published at once and written to the database afterwards in
					// the background.
					DollApplication.getInstance().setKeyWords(wordsAdd);
					AddTask mTask = new AddTask(wordsAdd);
					mTask.execute();
				}
				break;
			}
		}
	};
}
