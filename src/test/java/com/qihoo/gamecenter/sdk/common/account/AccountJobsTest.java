/*
 * Checks AccountUtils' string and hash helpers, its public-key check of an account service
 * installed in Robolectric's package manager, and CurrentUser's cookie, display-account and
 * phone-fetch state. CurrentUser keeps static state, so clearUser resets the user, cookie and
 * phone retry count before each test. Phone fetches go to the local SdkServer through
 * HttpRequest.baseUrl and answer on the main looper, where the callback counts successes and
 * failures.
 */
package com.qihoo.gamecenter.sdk.common.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.http.HttpRequest;

import java.io.InputStream;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stub.SdkServer;

/** AccountUtils and CurrentUser. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/** MD5 of the public key in cert.der, from openssl. */
	private static final String CERT_KEY_MD5 = "760434f189a6cdb52e3cce00002688eb";

	private final Context context = RuntimeEnvironment.getApplication();
	private final PackageManager pm = context.getPackageManager();
	/**
	 * Incremented by the fetchUserPhone callback; fresh per test because JUnit makes a new
	 * instance each time.
	 */
	private int successes;
	private int failures;

	@Before
	public void clearUser() {
		CurrentUser.reset();
		CurrentUser.setCookie(null);
		// The retry count is static too; without this reset a failing fetch could stop short of
		// the two tries asserted below.
		CurrentUser.resetUserPhoneRetryCount();
	}

	@Test
	public void accountTypeAndPhoneRules() {
		// Emails give 1, phone numbers with +86 give 2 and anything else 4; a domain ending in
		// "toolong" is not taken as an email.
		assertEquals(1, AccountUtils.getAccountType("a.b@mail.com.cn"));
		assertEquals(2, AccountUtils.getAccountType("+8613800138000"));
		assertEquals(4, AccountUtils.getAccountType("plainname"));
		assertEquals(4, AccountUtils.getAccountType("a@b.toolong"));
		// Surrounding spaces and the +86 prefix are removed, leaving 11 digits starting with 1; a
		// number starting with 2, ten digits, a letter or null all give null.
		assertEquals("12345678901", AccountUtils.normalizePhoneNumber(" +8612345678901 "));
		assertNull(AccountUtils.normalizePhoneNumber("22345678901"));
		assertNull(AccountUtils.normalizePhoneNumber("1234567890"));
		assertNull(AccountUtils.normalizePhoneNumber("1234567890a"));
		assertNull(AccountUtils.normalizePhoneNumber(null));
		assertFalse(AccountUtils.isAllDigits(""));
	}

	@Test
	public void md5HexIsUpperCase() {
		// The MD5 of no bytes in uppercase hex; bytesToHex writes each signed byte as two
		// uppercase digits, so -1 becomes FF and 0 becomes 00.
		assertEquals("D41D8CD98F00B204E9800998ECF8427E", AccountUtils.md5Hex(new byte[0]));
		assertEquals("00FF7F", AccountUtils.bytesToHex(new byte[] { 0, -1, 127 }));
	}

	/**
	 * Installs a package signed with cert.der under uid 4242, shared with com.other, and registers
	 * it as the service that answers the returned intent.
	 */
	private Intent installSignedService(String packageName) throws Exception {
		byte[] cert;
		try (InputStream in = getClass().getResourceAsStream("/cert.der")) {
			cert = in.readAllBytes();
		}
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.signatures = new Signature[] { new Signature(cert) };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.uid = 4242;
		shadowOf(pm).installPackage(info);
		shadowOf(pm).setPackagesForUid(4242, "com.other", packageName);
		ResolveInfo service = new ResolveInfo();
		service.serviceInfo = new ServiceInfo();
		service.serviceInfo.packageName = packageName;
		service.serviceInfo.name = packageName + ".AccountService";
		Intent intent = new Intent("com.example.ACCOUNT");
		shadowOf(pm).addResolveInfoForIntent(intent, service);
		return intent;
	}

	@Test
	public void publicKeysOfTheServicePackage() throws Exception {
		Intent intent = installSignedService("com.example.accounts");
		// Only the MD5 of the certificate's public key matches; "00" fails.
		assertTrue(AccountUtils.verifyServicePublicKey(context, intent, "com.example.accounts", CERT_KEY_MD5));
		assertFalse(AccountUtils.verifyServicePublicKey(context, intent, "com.example.accounts", "00"));
		// getPublicKeys gives null for a package that is not among the resolved services, and for
		// a null service list.
		assertNull(AccountUtils.getPublicKeys(pm, pm.queryIntentServices(intent, 0), "com.unknown"));
		assertNull(AccountUtils.getPublicKeys(pm, null, "com.example.accounts"));
	}

	/**
	 * Installs the app-store package whose meta-data the version lookup reads.
	 */
	private void installAppStore(Bundle metaData) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.qihoo.appstore";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.metaData = metaData;
		shadowOf(pm).installPackage(info);
	}

	@Test
	public void accountServiceVersionCode() {
		// -1 while that package is missing, its ACCOUNT_SERVICE_VERSION_CODE once installed, and
		// -1 again after reinstalling it without the key.
		assertEquals(-1, AccountUtils.getAccountServiceVersionCode(context));
		Bundle metaData = new Bundle();
		metaData.putInt("ACCOUNT_SERVICE_VERSION_CODE", 5);
		installAppStore(metaData);
		assertEquals(5, AccountUtils.getAccountServiceVersionCode(context));
		installAppStore(new Bundle());
		assertEquals(-1, AccountUtils.getAccountServiceVersionCode(context));
	}

	@Test
	public void cookies() {
		assertFalse(CurrentUser.hasValidCookie());
		assertNull(CurrentUser.getCookieArray());
		// Each entry keeps only the part before its first semicolon, nulls are skipped, and the
		// parts are joined with a trailing ";".
		assertTrue(CurrentUser.saveCookie(new String[] { "Q=a; path=/", null, "T=b" }));
		assertEquals("Q=a;T=b;", CurrentUser.getCookie());
		assertTrue(CurrentUser.hasValidCookie());
		assertArrayEquals(new String[] { "Q=a", "T=b" }, CurrentUser.getCookieArray());
		// An array with neither Q nor T is refused, as is null, and the stored cookie stays as it
		// was.
		assertFalse(CurrentUser.saveCookie(new String[] { "x=1" }));
		assertFalse(CurrentUser.saveCookie(null));
		assertEquals("Q=a;T=b;", CurrentUser.getCookie());
		// parseCookieArray splits on ";" and drops empty pieces; an empty string gives null.
		assertArrayEquals(new String[] { "Q=c" }, CurrentUser.parseCookieArray("Q=c;"));
		assertNull(CurrentUser.parseCookieArray(""));
		CurrentUser.setCookie("Q=a;");
		// A cookie holding Q alone is not valid.
		assertFalse(CurrentUser.hasValidCookie());
	}

	@Test
	public void displayAccount() {
		// The chain runs from lowest to highest priority: a placeholder, then the normalized
		// mobile, then a user name unless it starts with "360U", then the nickname, then the
		// account id.
		CurrentUser.setLoginType(2);
		assertEquals("无", CurrentUser.getDisplayAccount());
		CurrentUser.setMobile("+8613800138000");
		assertEquals("13800138000", CurrentUser.getDisplayAccount());
		CurrentUser.setAccountId(null);
		CurrentUser.setUserName("360U123");
		assertEquals("13800138000", CurrentUser.getDisplayAccount());
		CurrentUser.setUserName("general");
		assertEquals("general", CurrentUser.getDisplayAccount());
		CurrentUser.setNickName("nick");
		assertEquals("nick", CurrentUser.getDisplayAccount());
		CurrentUser.setAccountId("id");
		assertEquals("id", CurrentUser.getDisplayAccount());
		CurrentUser.reset();
		// reset clears every field, so there is nothing to show.
		assertNull(CurrentUser.getDisplayAccount());
		assertFalse(CurrentUser.hasMobile());
	}

	private void fetchUserPhone(String loginId) {
		CurrentUser.fetchUserPhone(context, loginId, new CurrentUser.UserCallback() {
			@Override
			public void onSuccess(String id) {
				successes++;
			}

			@Override
			public void onFail() {
				failures++;
			}
		});
	}

	/**
	 * Unlike a loop that stops early, this idles for the whole time, so a late second callback
	 * would still be counted.
	 */
	private void waitForReplies(long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void fetchUserPhoneOfAKnownUser() throws Exception {
		HttpRequest.baseUrl = SdkServer.start();
		// Saved with trailing semicolons; saveCookie strips them before storing.
		CurrentUser.saveCookie(new String[] { "Q=a;", "T=b;" });
		fetchUserPhone("alice@example.com");
		waitForReplies(1000);
		assertEquals(1, successes);
		assertEquals("13800138000", CurrentUser.getMobile());
	}

	@Test
	public void fetchUserPhoneTriesTwiceThenFails() throws Exception {
		HttpRequest.baseUrl = SdkServer.start();
		fetchUserPhone("nobody");
		waitForReplies(1000);
		assertEquals(0, successes);
		assertEquals(1, failures);
		// Maps each CurrentUser log line to whether it starts with "doGetUserPhone" and counts the
		// true values: two tries, then one failure.
		assertEquals(2, Collections.frequency(ShadowLog.getLogsForTag("CurrentUser").stream()
				.map(item -> item.msg.startsWith("doGetUserPhone")).toList(), true));
	}

	@Test
	public void aCancelledRequestIsIgnored() throws Exception {
		HttpRequest.baseUrl = SdkServer.start();
		fetchUserPhone("alice@example.com");
		// The second fetch supersedes the first, so only one success arrives and the first is not
		// reported as a failure.
		fetchUserPhone("alice@example.com");
		waitForReplies(1000);
		assertEquals(1, successes);
		assertEquals(0, failures);
	}
}
