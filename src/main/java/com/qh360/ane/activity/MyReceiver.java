/*
 * Forwards the JSON string in a broadcast's data extra to the FRE context as a data_receive status
 * event.
 */
package com.qh360.ane.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adobe.fre.FREContext;

public class MyReceiver extends BroadcastReceiver {
	public static final String MYRECEIVER_ACTION = "com.qh360.ane.activity.myreceiver";
	private FREContext context;

	public MyReceiver(FREContext context) {
		super();
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// MyActivity puts the JSON payload into this extra.
		String data = intent.getExtras().getString("data");
		this.context.dispatchStatusEventAsync("data_receive", data);
	}

}
