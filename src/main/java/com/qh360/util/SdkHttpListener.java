package com.qh360.util;

/**
 * Listener to listen http respond.
 */
public interface SdkHttpListener {

	/**
	 * call if http request success.
	 */
	void onResponse(String rspData);

	/**
	 * call if http cancelled.
	 */
	void onCancelled();
}
