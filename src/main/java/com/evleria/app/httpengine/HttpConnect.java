/*
 * Sends JSON POSTs on a shared pool of daemon threads. Each request carries a headKey header built
 * from the stored user and app info. With a Context and no network connection, no request is sent
 * and the listener gets the fixed error message. A failure during or after connecting also ends in
 * handleError, but an exception thrown by decode only gets logged.
 */
package com.evleria.app.httpengine;

import android.content.Context;

import com.evleria.app.requestengine.factory.OkHttpUtils;
import com.evleria.app.utils.CommTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One JSON POST. start() returns at once; the request runs on a worker thread and the listener is
 * called there: decode for HTTP 200, handleError for anything else.
 */
public class HttpConnect implements Runnable {

	private static final String ERROR_MSG = "请求失败，请稍后再试...";

	/**
	 * Threads are created as needed and reused, and as daemons they don't keep the process alive.
	 * Every request shares this pool.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpConnect");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final String url;
	private final IHttpListener listener;
	private final Context context;
	/**
	 * Must be set before start(); null sends no body.
	 */
	private byte[] postData;

	public HttpConnect(String url, IHttpListener listener, Context context) {
		this.url = url;
		this.listener = listener;
		this.context = context;
	}

	public void setPostData(byte[] postData) {
		this.postData = postData;
	}

	public void start() {
		EXECUTOR.execute(this);
	}

	@Override
	public void run() {
		HttpURLConnection httpConn = null;
		try {
			// A null Context skips the connectivity check and always tries the request.
			if (context == null || CommTool.isNetworkConnected(context)) {
				httpConn = (HttpURLConnection) new URL(url).openConnection();
				httpConn.setConnectTimeout(10000);
				httpConn.setReadTimeout(15000);
				httpConn.setUseCaches(false);
				httpConn.setDoInput(true);
				httpConn.setRequestMethod("POST");
				httpConn.setRequestProperty("Charset", "UTF-8");
				httpConn.setRequestProperty("Content-Type", "application/json");
				// Built again on every request, so a login or logout takes effect on the next
				// call.
				httpConn.setRequestProperty("headKey", OkHttpUtils.getInstance().getHeadInfo());
				if (postData != null) {
					httpConn.setDoOutput(true);
					OutputStream os = httpConn.getOutputStream();
					os.write(postData);
					os.close();
				}
				// Any other status, including redirects and other 2xx codes, falls through to
				// handleError.
				if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = httpConn.getInputStream();
					try {
						// Runs on the worker thread. If decode throws, the error is only printed
						// and handleError is not called.
						listener.decode(in);
					} catch (Throwable e) {
						e.printStackTrace();
					} finally {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
					// Skips the handleError call below. The finally block still disconnects.
					return;
				}
			}
		} catch (Throwable e) {
			// Connection, timeout and write errors are logged here, and control then reaches
			// handleError.
			System.out.println("HttpConnect " + url + ": " + e);
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		// Reached when offline, on a non-200 status or after an exception. An exception from
		// handleError is printed, not thrown on.
		try {
			listener.handleError(ERROR_MSG);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
