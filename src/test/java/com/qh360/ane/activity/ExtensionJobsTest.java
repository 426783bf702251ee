/*
 * Drives the extension's init, registerReceiver and startActivity functions through the map that
 * createContext returns, the way the AIR runtime calls them, then runs the MyActivity that
 * startActivity asks for under Robolectric. Results come back as status events, which FREContext
 * prints to standard output as "event code: level"; the test captures System.out and reads those
 * lines back. Matrix.signIn picks who signs in before each launch, and the main looper is idled
 * until the activity finishes, because Matrix posts its answers there. MyActivity and Constants
 * keep static state that carries between tests.
 */
package com.qh360.ane.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import air.com.sincetime.redwar.hongjing360.GetVersionCode;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.qh360.ane.Qh360Extension;
import com.qh360.common.LogUtil;
import com.qh360.util.Constants;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stub.AppServer;

/** The extension's jobs, through its function map as the AIR runtime calls it. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionJobsTest {
	/**
	 * Collects everything printed during a test; events() and the version test read it back.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Kept so restore() can put the real stream back; otherwise later tests would print into this
	 * test's buffer.
	 */
	private PrintStream stdout;
	private Activity host;
	private FREContext context;
	private Map<String, FREFunction> functions;

	@Before
	public void start() throws Exception {
		stdout = System.out;
		// Autoflush makes each println reach the buffer at once, and UTF-8 matches the decoding in
		// events(), which the Chinese payResult texts need.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		host = Robolectric.buildActivity(Activity.class).setup().get();
		context = new Qh360Extension().createContext("");
		context.setActivity(host);
		functions = context.getFunctions();
		// These validity flags are static and payCallbackTellsEachResultApart clears them, so each
		// test starts with both true.
		MyActivity.isAccessTokenValid = true;
		MyActivity.isQTValid = true;
	}

	@After
	public void restore() {
		System.setOut(stdout);
	}

	/**
	 * Keeps only lines starting "event " and strips that prefix, so "event log: hello" becomes
	 * "log: hello"; any other printed output is ignored.
	 */
	private List<String> events() throws Exception {
		List<String> events = new ArrayList<String>();
		for (String line : out.toString("UTF-8").split("\n")) {
			if (line.startsWith("event ")) {
				events.add(line.substring("event ".length()));
			}
		}
		return events;
	}

	/** Runs init, registerReceiver and startActivity and launches MyActivity. */
	private ActivityController<MyActivity> launch(String operation, String account, String... payArgs) throws Exception {
		// Set before init so the login answer carries this account; null makes Matrix answer a
		// cancel (errno -1).
		Matrix.signIn(account);
		// The first three init arguments are the app server address, a flag and the operation; a
		// pay adds a further true flag followed by its string fields in order.
		List<FREObject> args = new ArrayList<FREObject>(Arrays.asList(FREObject.newObject(AppServer.start()),
				FREObject.newObject(true), FREObject.newObject(operation)));
		if (payArgs.length > 0) {
			args.add(FREObject.newObject(true));
			for (String arg : payArgs) {
				args.add(FREObject.newObject(arg));
			}
		}
		functions.get("init").call(context, args.toArray(new FREObject[0]));
		functions.get("registerReceiver").call(context, null);
		functions.get("startActivity").call(context, null);
		// Robolectric records the intent instead of starting anything, so it is taken from the
		// shadow, checked to resolve to MyActivity, and launched by hand.
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(MyActivity.class.getName(), host.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		// setup() takes the activity through create, start and resume, which begins the sign-in or
		// pay flow.
		return Robolectric.buildActivity(MyActivity.class, started).setup();
	}

	/** Runs the main looper until the activity finishes. */
	private MyActivity await(MyActivity activity) throws Exception {
		// Polls for up to 10 seconds: idle() runs tasks posted to the main looper, such as
		// Matrix's answers, and the sleep lets work on other threads move on. It returns even when
		// time runs out, so the test's own assertions report the failure.
		for (long end = System.currentTimeMillis() + 10000; !activity.isFinishing() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle drains whatever was posted while the activity finished, such as the result
		// event.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private MyActivity run(String operation, String account, String... payArgs) throws Exception {
		return await(launch(operation, account, payArgs).get());
	}

	/**
	 * Requires exactly one event, with code data_receive, and parses its level as JSON; a second
	 * event or a different code fails the test.
	 */
	private JSONObject onlyResult() throws Exception {
		List<String> events = events();
		assertEquals(1, events.size());
		assertTrue(events.get(0).startsWith("data_receive: "));
		return new JSONObject(events.get(0).substring("data_receive: ".length()));
	}

	@Test
	public void startMapsTheFunctionsAndBindsLogUtil() throws Exception {
		// The map must hold exactly these three names; a TreeSet equals any Set with the same
		// elements.
		assertEquals(new TreeSet<String>(Arrays.asList("init", "registerReceiver", "startActivity")), functions.keySet());
		LogUtil.self.SendLog("hello");
		LogUtil.self.SendMessage(null, null);
		// SendLog dispatches with code "log", and SendMessage with two nulls dispatches an empty
		// code and level rather than "null".
		assertEquals(Arrays.asList("log: hello", ": "), events());
	}

	private void assertSignedIn(String operation, String account) throws Exception {
		run(operation, account);
		JSONObject result = onlyResult();
		assertEquals(operation, result.getString("operation_type"));
		// The token maps back through Matrix.accountOf to the account given to signIn, proving the
		// activity passed on the token Matrix issued.
		assertEquals(account, Matrix.accountOf(result.getString("accessToken")));
		assertTrue(result.getString("userId").matches("\\d+"));
	}

	@Test
	public void loginSendsTheUserAndToken() throws Exception {
		assertSignedIn("qh360_sdk_login", "alice");
	}

	@Test
	public void backFromTheLoginScreenSignsInOnce() throws Exception {
		// Pausing, stopping, restarting and resuming mimic coming back from the login screen; the
		// log count and onlyResult check that this neither repeats the sign-in nor sends a second
		// result.
		await(launch("qh360_sdk_login", "erin").pause().stop().restart().resume().get());
		assertEquals(1, ShadowLog.getLogsForTag(MyActivity.TAG).stream().filter(l -> l.msg.equals("Login finished")).count());
		onlyResult();
	}

	@Test
	public void switchSendsTheUserAndToken() throws Exception {
		assertSignedIn("qh360_sdk_switch", "bob");
	}

	@Test
	public void payEndsUnpaid() throws Exception {
		// Matrix answers a pay (function code 1025) with error_code 1, which the activity reports
		// as the failure text asserted below.
		run("qh360_sdk_pay", "carol", "", "", "key", "private", "100", "0", "10", "medal", "7", "", "redwar", "carol",
				"1888", "medal", "42");
		JSONObject result = onlyResult();
		assertEquals("支付失败", result.getString("payResult"));
		assertEquals(result.getString("accessToken"), Constants.ACCESS_TOKEN);
		assertEquals(result.getString("userId"), Constants.USER_ID);
		// The last pay argument, "42", ends up as the stored app order id.
		assertEquals("42", Constants.APP_ORDER_ID);
	}

	@Test
	public void cancelledSignInFinishesWithoutResult() throws Exception {
		// No account means a cancelled sign-in: the activity still finishes but sends no event.
		assertTrue(run("qh360_sdk_login", null).isFinishing());
		assertEquals(0, events().size());
	}

	@Test
	public void failedUserInfoFinishesWithoutResult() throws Exception {
		// With the default network down, the step after sign-in fails and again nothing is sent.
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		assertTrue(run("qh360_sdk_login", "dave").isFinishing());
		assertEquals(0, events().size());
	}

	@Test
	public void initWithTooFewArgumentsKeepsWhatItStored() {
		// Set false first so the assertion below shows that init left it untouched.
		Constants.IS_FIXED = false;
		// With only three arguments, init stores the operation and the landscape flag, returns
		// null and does not set IS_FIXED.
		FREObject result = functions.get("init").call(context, new FREObject[] { FREObject.newObject("http://app"),
				FREObject.newObject(false), FREObject.newObject("qh360_sdk_pay") });
		assertNull(result);
		assertEquals("qh360_sdk_pay", Constants.OPERATION_TYPE);
		assertFalse(Constants.IS_LANDSCAPE);
		assertFalse(Constants.IS_FIXED);
	}

	/**
	 * Calls the pay callback directly and compares broadcast counts: null means nothing was
	 * broadcast, otherwise it reads payResult from the "data" extra of the newest broadcast.
	 */
	private String payResult(MyActivity activity, String data) throws Exception {
		int before = shadowOf(activity.getApplication()).getBroadcastIntents().size();
		activity.mPayCallback.onFinished(data);
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		return sent.size() == before ? null
				: new JSONObject(sent.get(sent.size() - 1).getStringExtra("data")).getString("payResult");
	}

	@Test
	public void payCallbackTellsEachResultApart() throws Exception {
		// Built without setup(), so only the callback runs and no sign-in or pay flow starts.
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).get();
		assertEquals("支付成功", payResult(activity, "{\"error_code\":0}"));
		assertEquals("支付取消", payResult(activity, "{\"error_code\":-1}"));
		// An unknown code gives an empty text, while empty or non-JSON data sends no broadcast at
		// all.
		assertEquals("", payResult(activity, "{\"error_code\":99}"));
		assertNull(payResult(activity, ""));
		assertNull(payResult(activity, "not json"));

		// Codes 4010201 and 4009911 both give the expired-login text and clear the token and QT
		// flags respectively.
		assertEquals("登录状态已失效，请重新登录", payResult(activity, "{\"error_code\":4010201}"));
		assertFalse(MyActivity.isAccessTokenValid);
		assertEquals("登录状态已失效，请重新登录", payResult(activity, "{\"error_code\":4009911}"));
		assertFalse(MyActivity.isQTValid);
		assertEquals("支付进行中", payResult(activity, "{\"error_code\":-2,\"error_msg\":\"wait\"}"));
		// After the -2 answer both flags are true again.
		assertTrue(MyActivity.isAccessTokenValid && MyActivity.isQTValid);
	}

	@Test
	public void getVersionCodePrintsTheVersion() throws Exception {
		GetVersionCode.main(new String[0]);
		// main prints the version to System.out, which the buffer captured.
		assertEquals("7.0.0", out.toString("UTF-8").trim());
	}
}
