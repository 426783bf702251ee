/*
 * Registers a MyReceiver on the FRE context's activity for MyActivity's result broadcasts.
 */
package com.qh360.ane.activity;

import android.content.IntentFilter;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class RegisterReceiverFunction implements FREFunction {
	/**
	 * Kept between calls, so that each call can replace the receiver left by the one before.
	 */
	private MyReceiver receiver;

	@Override
	public FREObject call(FREContext context, FREObject[] arg1) {
		// 注册MyReceiver，先注销上次注册的，每个广播只派发一次
		Log.d("YZ", "register receiver");
		if (receiver != null) {
			context.getActivity().unregisterReceiver(receiver);
		}
		receiver = new MyReceiver(context);
		IntentFilter f = new IntentFilter(MyReceiver.MYRECEIVER_ACTION);
		context.getActivity().registerReceiver(receiver, f);
		return null;
	}
}
