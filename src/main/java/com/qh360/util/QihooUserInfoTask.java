/*
 * Fetches user info for an access token on an AsyncTask and delivers it to a
 * QihooUserInfoListener. doRequest builds the GET address, starts HttpTask and keeps it so that
 * doCancel can stop it. The reply is parsed with QihooUserInfo.parseJson on the main thread.
 */
package com.qh360.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.http.HttpRequest;

/**
 * Asks the game's app server (Constants.DEMO_APP_SERVER_URL_GET_USER) for the user of an access
 * token. The listener gets null when the network is down, the request fails or is cancelled.
 */
public class QihooUserInfoTask {

	/**
	 * Holds the task of the latest doRequest; doCancel acts on that one alone.
	 */
	private HttpTask mTask;

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	public void doRequest(Context context, String accessToken, String appKey, final QihooUserInfoListener listener) {
		// When offline, the listener is called at once on the caller's thread and no task is
		// created.
		if (!Utils.isNetAvailable(context)) {
			listener.onGotUserInfo(null);
			return;
		}
		// Both values are URL-encoded; a null appKey is sent as an empty appkey parameter.
		String url = Constants.DEMO_APP_SERVER_URL_GET_USER + "?token=" + URLEncoder.encode(accessToken, StandardCharsets.UTF_8)
				+ "&appkey=" + URLEncoder.encode(appKey == null ? "" : appKey, StandardCharsets.UTF_8);
		mTask = new HttpTask(new SdkHttpListener() {
			@Override
			public void onResponse(String rspData) {
				// A null reply (a non-200 answer or an error in fetch) and a reply that parseJson
				// rejects both reach the listener as null.
				listener.onGotUserInfo(rspData == null ? null : QihooUserInfo.parseJson(rspData));
			}

			@Override
			public void onCancelled() {
				listener.onGotUserInfo(null);
			}
		});
		mTask.execute(url);
	}

	public void doCancel() {
		if (mTask != null) {
			// cancel(true) may interrupt the download; AsyncTask then calls onCancelled instead of
			// onPostExecute, so the listener still hears null.
			mTask.cancel(true);
		}
	}

	private static class HttpTask extends AsyncTask<String, Void, String> {
		private final SdkHttpListener listener;

		HttpTask(SdkHttpListener listener) {
			this.listener = listener;
		}

		@Override
		protected String doInBackground(String... urls) {
			// A plain GET, with no body and no cookie.
			return HttpRequest.fetch(urls[0], null, null);
		}

		@Override
		protected void onPostExecute(String result) {
			listener.onResponse(result);
		}

		@Override
		protected void onCancelled() {
			listener.onCancelled();
		}
	}
}
