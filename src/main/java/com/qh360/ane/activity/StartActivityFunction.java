/*
 * Launches MyActivity by its action string; the operation it runs comes from Constants, not from
 * args.
 */
package com.qh360.ane.activity;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class StartActivityFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Intent intent = new Intent(MyActivity.MYACTIVITY_ACTION);
		// 启动MyActivity
		context.getActivity().startActivity(intent);

		return null;
	}
}
