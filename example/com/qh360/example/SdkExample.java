/*
 * Exercises the SDK's account, phone-lookup and share code under Robolectric, driven by system
 * properties. run checks an account string with AccountUtils, points HttpRequest at a local stub
 * server and stores a sign-in cookie. It then optionally fetches a user's phone and runs one
 * share. Callbacks write into one-element arrays, and runLooperUntil runs the main looper and
 * launches started activities until that slot is filled or 15 seconds pass; results, clipboard
 * contents and logged statistics are printed.
 */
package com.qh360.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.account.AccountUtils;
import com.qihoo.gamecenter.sdk.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.common.http.HttpRequest;
import com.qihoo.gamecenter.sdk.support.share3rd.share.ShareLogic;
import com.qihoo.gamecenter.sdk.support.share3rd.share.ShareResult;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stub.SdkServer;

/**
 * Runs the SDK's jobs under Robolectric on -D inputs: AccountUtils on "account", fetchUserPhone
 * on "loginId", and a share ("way" with "url", "title", "desc", "slot"), doing the host's part:
 * WeChat on the device for the Weixin ways, launching what was started, running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
	/**
	 * One-element arrays let the anonymous callbacks store a result that runLooperUntil polls in
	 * slot 0; null there means still waiting.
	 */
	private final ShareResult[] shareResult = new ShareResult[1];
	private final String[] phoneResult = new String[1];

	public static void main(String[] args) {
		Result result = new JUnitCore().run(SdkExample.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		String account = System.getProperty("account");
		if (account != null) {
			System.out.println("account " + account + ": type " + AccountUtils.getAccountType(account)
					+ " (1 email, 2 phone, 4 other), phone " + AccountUtils.normalizePhoneNumber(account));
		}
		// Every SDK request that builds its address from baseUrl, such as the secinfo, share info
		// and Weibo requests, now goes to the local stub.
		HttpRequest.baseUrl = SdkServer.start();
		// The signed-in user's cookie, as the SDK's sign-in leaves it.
		CurrentUser.saveCookie(new String[] { "Q=example-user; path=/", "T=example-ticket; path=/" });
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();

		String loginId = System.getProperty("loginId");
		if (loginId != null) {
			CurrentUser.fetchUserPhone(host, loginId, new CurrentUser.UserCallback() {
				@Override
				public void onSuccess(String id) {
					phoneResult[0] = "fetchUserPhone " + id + ": mobile " + CurrentUser.getMobile();
				}

				@Override
				public void onFail() {
					// onFail receives no id, so the requested loginId is reported instead.
					phoneResult[0] = "fetchUserPhone " + loginId + ": failed";
				}
			});
			runLooperUntil(phoneResult);
			int tries = 0;
			// ShadowLog keeps every Log call, so counting the CurrentUser lines that start with
			// doGetUserPhone gives how many attempts were made.
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CurrentUser")) {
				tries += item.msg.startsWith("doGetUserPhone") ? 1 : 0;
			}
			System.out.println(phoneResult[0] + " (" + tries + " tries)");
		}

		String way = System.getProperty("way");
		if (way != null) {
			share(host, way);
		}
	}

	private void share(Activity host, String way) throws Exception {
		// For the Weixin ways, the com.tencent.mm package is installed into Robolectric's package
		// manager so that the Weixin presence checks find it.
		if (way.startsWith("weixin")) {
			PackageInfo weixin = new PackageInfo();
			weixin.packageName = "com.tencent.mm";
			shadowOf(host.getPackageManager()).installPackage(weixin);
		}
		ShareLogic share = new ShareLogic();
		share.prepareShare(host, System.getProperty("url"), System.getProperty("title"), System.getProperty("desc"),
				null, null, System.getProperty("slot"), null);
		System.out.println("available: timeline " + share.isTimelineAvailable(host) + ", friends "
				+ share.isFriendsAvailable(host) + ", weibo " + share.isWeiboAvailable(host) + ", sms "
				+ share.isSmsAvailable(host) + ", clipboard " + share.isClipboardAvailable(host)
				+ "; weixin state error " + share.checkWeixinState(host).isError);
		share.reportEvent("360sdk_social_share_click", way, null, null);

		ShareLogic.ShareCallback callback = new ShareLogic.ShareCallback() {
			@Override
			public void onShareResult(ShareResult result) {
				shareResult[0] = result;
			}
		};
		// Any way other than sms, clipboard, weibo or weixin_timeline falls through to a share
		// with Weixin friends.
		boolean started = way.equals("sms") ? share.shareBySms(host, callback)
				: way.equals("clipboard") ? share.copyToClipboard(host, callback)
				: way.equals("weibo") ? share.shareToWeibo(host, callback)
				: way.equals("weixin_timeline") ? share.shareToWeixinTimeline(host, callback)
				: share.shareToWeixinFriends(host, callback);
		share.scheduleTimeout(host);
		System.out.println("share " + way + " started: " + started);
		runLooperUntil(shareResult);

		ShareResult result = shareResult[0];
		System.out.println(result == null ? "no result"
				: "result: code " + result.code + ", msg " + result.msg + ", toast " + result.toast);
		// The clipboard is read whichever way was used, so text copied by any way is shown.
		ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard.hasPrimaryClip()) {
			System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());
		}
		// Statistics events are only visible as log lines with the QHStatDo tag, so they are read
		// back from ShadowLog.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QHStatDo")) {
			System.out.println("statistics: " + item.msg);
		}
	}

	/** Runs the main looper, launching each activity that was started, until the result is in. */
	private static void runLooperUntil(Object[] result) throws Exception {
		// The loop ends as soon as slot 0 is set or after 15 seconds, whichever comes first.
		for (long end = System.currentTimeMillis() + 15000; result[0] == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// The SMS composer intent has no component to build, so only its body is printed;
			// implicit intents other than SENDTO are dropped.
			if (intent != null && Intent.ACTION_SENDTO.equals(intent.getAction())) {
				System.out.println("sms composer: " + intent.getStringExtra("sms_body"));
			} else if (intent != null && intent.getComponent() != null) {
				// Explicit intents, such as one for WXEntryActivity, are built and set up so that
				// their onCreate runs as it would on a device.
				Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
						intent).setup();
			}
			// The sleep gives background threads, like those in HttpRequest.send, time to post
			// their replies.
			Thread.sleep(20);
		}
	}
}
