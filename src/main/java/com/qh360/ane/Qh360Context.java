/*
 * Maps the names ActionScript calls, init, registerReceiver and startActivity, to their function
 * objects.
 */
package com.qh360.ane;

import java.util.HashMap;
import java.util.Map;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.qh360.ane.activity.RegisterReceiverFunction;
import com.qh360.ane.activity.StartActivityFunction;
import com.qh360.ane.func.Qh360Init;

/**
 * The extension's context: the functions ActionScript calls by name.
 */
public class Qh360Context extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		// Each call builds a new map with new function instances, so no state is shared through
		// the map; dispose releases nothing.
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		map.put("init", new Qh360Init());
		map.put("registerReceiver", new RegisterReceiverFunction());
		map.put("startActivity", new StartActivityFunction());
		return map;
	}

	@Override
	public void dispose() {
	}
}
