/*
 * Drives the extension end to end under Robolectric, standing in for the AIR runtime and for
 * Android. run builds init's arguments from system properties and creates a context through
 * Qh360Extension. It calls init, registerReceiver and startActivity, launches the activity that
 * startActivity recorded, and runs the main looper until that activity finishes or 15 seconds
 * pass. Success is judged afterwards by whether a broadcast with MyReceiver's action was sent.
 */
package com.qh360.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.qh360.ane.Qh360Extension;
import com.qh360.ane.activity.MyReceiver;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AppServer;

/**
 * Does the AIR runtime's part for the extension under Robolectric: loads it, calls init (arguments
 * from -D properties), registerReceiver and startActivity, launches the started activity as Android
 * would and runs the main looper until the result arrives. The context prints every status event.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionExample {
	/** The -D names of init's arguments 3 to 18 (pay only), with their defaults. */
	private static final String[][] PAY_ARGS = { { "userId", "" }, { "accessToken", "" }, { "appKey", "" },
			{ "privateKey", "" }, { "fixedAmount", "100" }, { "notFixedAmount", "0" }, { "exchangeRate", "10" },
			{ "productName", "medal" }, { "productId", "100" }, { "notifyUri", "" }, { "appName", "redwar" },
			{ "appUserName", "player" }, { "appUserId", "1888" }, { "itemName", "medal" }, { "orderId", "1" } };

	/**
	 * Lets the test run as a plain program: prints each failure's stack trace and exits with 0 on
	 * success, 1 otherwise.
	 */
	public static void main(String[] args) {
		Result result = new JUnitCore().run(ExtensionExample.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		String operation = System.getProperty("operation", "qh360_sdk_login");
		Matrix.signIn(System.getProperty("account"));

		// The arguments are positional: 0 is the stub app server's address, 1 landscape and 2 the
		// operation; for pay, 3 is the fixed flag and 4 onward are PAY_ARGS in table order, so
		// reordering PAY_ARGS changes what init receives.
		List<FREObject> initArgs = new ArrayList<FREObject>();
		initArgs.add(FREObject.newObject(AppServer.start()));
		initArgs.add(FREObject.newObject(Boolean.parseBoolean(System.getProperty("landscape", "true"))));
		initArgs.add(FREObject.newObject(operation));
		if (operation.equals("qh360_sdk_pay")) {
			initArgs.add(FREObject.newObject(Boolean.parseBoolean(System.getProperty("fixed", "true"))));
			for (String[] arg : PAY_ARGS) {
				initArgs.add(FREObject.newObject(System.getProperty(arg[0], arg[1])));
			}
		}

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FREExtension extension = new Qh360Extension();
		extension.initialize();
		// Qh360Extension ignores the context type, so an empty string does.
		FREContext context = extension.createContext("");
		context.setActivity(host);
		// getFunctions builds a new map on every call, so one lookup serves all three calls.
		Map<String, FREFunction> functions = context.getFunctions();
		functions.get("init").call(context, initArgs.toArray(new FREObject[0]));
		functions.get("registerReceiver").call(context, new FREObject[0]);
		functions.get("startActivity").call(context, new FREObject[0]);

		// Robolectric records started activities instead of launching them; this takes the intent
		// startActivity recorded so it can be launched by hand.
		Intent started = shadowOf(host).getNextStartedActivity();
		// The target activity must be declared in the manifest Robolectric loads, or it does not
		// resolve.
		String activityName = host.getPackageManager().resolveActivity(started, 0).activityInfo.name;
		Activity screen = Robolectric.buildActivity(Class.forName(activityName).asSubclass(Activity.class), started)
				.setup().get();
		// Each pass runs the main looper's queued work, such as replies posted from background
		// threads, then sleeps 20 ms so those threads can progress; the loop stops once the
		// activity is finishing.
		for (long end = System.currentTimeMillis() + 15000; !screen.isFinishing() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();

		boolean answered = false;
		// Robolectric records every broadcast sent on the application; any one with MyReceiver's
		// action counts as an answer.
		for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			answered |= MyReceiver.MYRECEIVER_ACTION.equals(broadcast.getAction());
		}
		if (!answered) {
			System.out.println("no result: " + (screen.isFinishing() ? "the sign-in was cancelled" : "no user info"));
		}
	}
}
