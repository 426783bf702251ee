package com.qh360.ane.activity;

import android.content.IntentFilter;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class RegisterReceiverFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] arg1) {
		// 注册MyReceiver
		Log.d("YZ", "register receiver");
		MyReceiver receiver = new MyReceiver(context);
		IntentFilter f = new IntentFilter(MyReceiver.MYARECEIVER_ACTION);
		context.getActivity().registerReceiver(receiver, f);
		return null;
	}
}
