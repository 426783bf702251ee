/*
 * Drives ShareLogic's share ways (SMS, clipboard, Weibo, Weixin timeline and friends), its
 * availability and state checks and its slot parsing against a Robolectric host activity, package
 * manager and main looper. prepareShare stores the link, title, description and optional picture,
 * icon and slot before a share, and each share answers through the callback, which keeps the
 * result for the test. Statistics events are read back from logs under the QHStatDo tag. Weibo
 * shares and missing share info go to the local SdkServer with the cookie saved in start, and
 * Weixin needs its package installed, with awaitResult launching the entry activity the share
 * starts.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.common.http.HttpRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.SdkServer;

/** ShareLogic's ways, share info and checks, with the host's part done here. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
	private Activity host;
	private ShareLogic share;
	/**
	 * awaitResult stops at the first non-null value, so tests set this back to null before a
	 * second share.
	 */
	private ShareResult result;
	private final ShareLogic.ShareCallback callback = new ShareLogic.ShareCallback() {
		@Override
		public void onShareResult(ShareResult shareResult) {
			result = shareResult;
		}
	};

	@Before
	public void start() throws Exception {
		HttpRequest.baseUrl = SdkServer.start();
		// A Q and T cookie, so server calls run as a signed-in user.
		CurrentUser.saveCookie(new String[] { "Q=user;", "T=ticket;" });
		host = Robolectric.buildActivity(Activity.class).setup().get();
		share = new ShareLogic();
	}

	/**
	 * A package named com.tencent.mm is enough for Weixin to count as installed.
	 */
	private void installWeixin() {
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(host.getPackageManager()).installPackage(weixin);
	}

	/** Runs the main looper, launching a started WXEntryActivity, until the result is in. */
	private ShareResult awaitResult() throws Exception {
		// Polls for up to 5 seconds; each pass runs posted tasks and launches any started activity
		// that names a component, such as the Weixin entry activity, so it can answer. Implicit
		// intents like the SMS composer stay queued for the test to inspect.
		for (long end = System.currentTimeMillis() + 5000; result == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(host.getApplication()).peekNextStartedActivity();
			if (started != null && started.getComponent() != null) {
				shadowOf(host.getApplication()).getNextStartedActivity();
				Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
						started).setup();
			}
			Thread.sleep(10);
		}
		return result;
	}

	private List<String> statistics() {
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QHStatDo")) {
			events.add(item.msg);
		}
		return events;
	}

	@Test
	public void smsOpensTheComposerWithTheText() throws Exception {
		// After the link, title and description come the picture, icon URL and slot, all null
		// here.
		share.prepareShare(host, "https://u", "T", "D", null, null, null, null);
		assertTrue(share.shareBySms(host, callback));
		// SMS and clipboard report code 2; Weibo and Weixin report 1 on success and -1 on failure.
		assertEquals(2, awaitResult().code);
		Intent sms = shadowOf(host.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The text is the title, a full-width colon, the description, a space and the link.
		assertEquals("T\uff1aD https://u", sms.getStringExtra("sms_body"));
	}

	@Test
	public void clipboardGetsTheText() throws Exception {
		share.prepareShare(host, "https://u", "T", "D", null, null, null, null);
		assertTrue(share.copyToClipboard(host, callback));
		assertEquals(2, awaitResult().code);
		ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("T\uff1aD https://u", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void weiboSharesThroughTheServer() throws Exception {
		share.prepareShare(host, "https://u", "T", "D", null, null, null, null);
		assertTrue(share.shareToWeibo(host, callback));
		assertEquals(1, awaitResult().code);
		assertTrue(statistics().get(0).startsWith("360sdk_social_share_success"));
		assertTrue(statistics().get(0).contains("social_way=sina_weibo"));
	}

	@Test
	public void weiboFailures() throws Exception {
		// With pic.bmp as picture the share fails as status_-3; with the cookie cleared the next
		// one fails as status_1001.
		share.prepareShare(host, "https://u", "T", "D", "pic.bmp", null, null, null);
		share.shareToWeibo(host, callback);
		assertEquals(-1, awaitResult().code);
		assertTrue(statistics().get(0).contains("social_error_no=status_-3"));

		result = null;
		CurrentUser.setCookie(null);
		share.shareToWeibo(host, callback);
		assertEquals(-1, awaitResult().code);
		assertTrue(statistics().get(1).contains("social_error_no=status_1001"));
	}

	private void shareToWeixin(boolean timeline) throws Exception {
		installWeixin();
		share.prepareShare(host, "https://u", "T", "D", null, "https://icon", null, null);
		assertTrue(timeline ? share.shareToWeixinTimeline(host, callback) : share.shareToWeixinFriends(host, callback));
		// Scheduled after the share starts, as the host does.
		share.scheduleTimeout(host);
		assertEquals(1, awaitResult().code);
		String way = timeline ? "weixin_timeline" : "weixin_friends";
		assertEquals("360sdk_social_share_success {social_way=" + way + ", social_slot=0}", statistics().get(0));
	}

	@Test
	public void weixinTimeline() throws Exception {
		shareToWeixin(true);
	}

	@Test
	public void weixinFriends() throws Exception {
		shareToWeixin(false);
	}

	@Test
	public void anAnsweredShareTimesNothingOut() throws Exception {
		shareToWeixin(false);
		result = null;
		assertTrue(share.shareToWeixinFriends(host, callback));
		// Three seconds of looper time pass, yet the timeout scheduled for the earlier, answered
		// share puts no result into this one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(result);
	}

	@Test
	public void weixinNotInstalledFailsAtOnce() throws Exception {
		share.prepareShare(host, "https://u", "T", "D", null, null, null, null);
		share.shareToWeixinTimeline(host, callback);
		assertEquals(-1, awaitResult().code);
		// No activity is started when Weixin is missing, and the failure is reported as -1.
		assertNull(shadowOf(host.getApplication()).getNextStartedActivity());
		assertTrue(statistics().get(0).contains("social_error_no=-1"));
	}

	@Test
	public void weixinTimesOutWithoutAnAnswer() throws Exception {
		installWeixin();
		share.prepareShare(host, "https://u", "T", "D", null, null, null, null);
		share.shareToWeixinFriends(host, callback);
		share.scheduleTimeout(host);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// With no answer, the timeout fires within three seconds of looper time.
		assertEquals("timeout", result.msg);
	}

	@Test
	public void missingInfoIsFetchedForTheSlot() throws Exception {
		// With the title null, share info is fetched for slot "sdklocalslot:gift:7" and its title
		// fills in.
		share.prepareShare(host, "https://u", null, "D", null, null, "sdklocalslot:gift:7", null);
		share.shareBySms(host, callback);
		assertEquals(2, awaitResult().code);
		Intent sms = shadowOf(host.getApplication()).getNextStartedActivity();
		assertEquals("Red War gift\uff1aD https://u", sms.getStringExtra("sms_body"));
	}

	@Test
	public void aFailedFetchFailsThisShareAndTheNext() throws Exception {
		// An unknown slot makes the info fetch fail, and the next share still starts (returns
		// true) but fails with a slightly different message.
		share.prepareShare(host, "", "T", "", null, null, "unknown", null);
		share.copyToClipboard(host, callback);
		assertEquals("get info failed", awaitResult().msg);
		result = null;
		assertTrue(share.shareBySms(host, callback));
		assertEquals("get info failed!", awaitResult().msg);
	}

	@Test
	public void noNetworkFailsWithAToast() throws Exception {
		// With the network down the share fails with -1 and a toast, and Weibo counts as
		// unavailable.
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		share.prepareShare(host, "https://u", "T", "D", null, null, null, null);
		share.copyToClipboard(host, callback);
		assertEquals(-1, awaitResult().code);
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertFalse(share.isWeiboAvailable(host));
	}

	@Test
	public void oneShareAtATime() throws Exception {
		share.prepareShare(host, "https://u", "T", "D", null, null, null, null);
		assertTrue(share.shareBySms(host, callback));
		// While the SMS share awaits its result a second share is refused; once the result is in,
		// one is accepted.
		assertFalse(share.copyToClipboard(host, callback));
		awaitResult();
		assertTrue(share.copyToClipboard(host, callback));
	}

	@Test
	public void availabilityFollowsTheDevice() throws Exception {
		// Before any setup neither Weixin way nor SMS is available.
		assertFalse(share.isTimelineAvailable(host) || share.isFriendsAvailable(host) || share.isSmsAvailable(host));
		installWeixin();
		share.prepareShare(host, "https://u", "T", "D", null, null, null, null);
		assertTrue(share.isTimelineAvailable(host) && share.isFriendsAvailable(host));
		assertTrue(share.isWeiboAvailable(host) && share.isClipboardAvailable(host));

		ResolveInfo composer = new ResolveInfo();
		composer.activityInfo = new android.content.pm.ActivityInfo();
		composer.activityInfo.packageName = "com.example.sms";
		composer.activityInfo.name = "Composer";
		// SMS becomes available once something resolves ACTION_SENDTO for "smsto:".
		shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), composer);
		assertTrue(share.isSmsAvailable(host));

		// SHARE_ENABLED false in the app's meta-data turns the clipboard way off.
		shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).applicationInfo.metaData
				.putBoolean("SHARE_ENABLED", false);
		assertFalse(share.isClipboardAvailable(host));
	}

	@Test
	public void weixinStateNeedsTheEntryActivity() {
		// The check passes while the manifest has the package's wxapi.WXEntryActivity and fails
		// with a message once it is removed.
		assertFalse(share.checkWeixinState(host).isError);
		shadowOf(host.getPackageManager()).removeActivity(
				new ComponentName(host.getPackageName(), host.getPackageName() + ".wxapi.WXEntryActivity"));
		ShareCheckResult check = share.checkWeixinState(host);
		assertTrue(check.isError);
		assertNotNull(check.errorMsg);
	}

	@Test
	public void slotParsingAndReportedErrors() {
		// "sdklocalslot:name:id" yields its id and name; without an id part the id is the whole
		// string, a plain string is its own name, and empty or null give "0".
		assertEquals("7", share.getSlotId("sdklocalslot:gift:7"));
		assertEquals("gift", share.getSlotName("sdklocalslot:gift:7"));
		assertEquals("sdklocalslot:gift", share.getSlotId("sdklocalslot:gift"));
		assertEquals("plain", share.getSlotName("plain"));
		assertEquals("0", share.getSlotId(""));
		assertEquals("0", share.getSlotName(null));

		// The click event leaves out its message, and a failed event with an empty message has no
		// social_error_msg; getShareWay keeps the way of the latest report.
		share.reportEvent("360sdk_social_share_click", "sms", "0", "ignored");
		share.reportEvent("360sdk_social_share_failed", "sms", "5", "");
		assertEquals("sms", share.getShareWay());
		assertEquals("360sdk_social_share_click {social_way=sms, social_slot=0}", statistics().get(0));
		assertTrue(statistics().get(1).contains("social_error_no=5"));
		assertFalse(statistics().get(1).contains("social_error_msg"));
	}
}
