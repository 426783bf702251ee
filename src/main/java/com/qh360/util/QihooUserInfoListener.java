/*
 * Single-method callback through which a QihooUserInfo result is handed to the caller.
 */
package com.qh360.util;

public interface QihooUserInfoListener {
	void onGotUserInfo(QihooUserInfo userInfo);
}
