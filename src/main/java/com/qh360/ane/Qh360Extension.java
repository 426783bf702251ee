/*
 * Creates the extension's context for the AIR runtime; initialize and dispose do nothing, so all
 * state lives in the contexts it hands out.
 */
package com.qh360.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.qh360.common.LogUtil;

/**
 * The extension's initializer, loaded by the AIR runtime.
 */
public class Qh360Extension implements FREExtension {

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		Qh360Context context = new Qh360Context();
		// Each new context is passed to LogUtil.self before the runtime receives it; contextType
		// is ignored, so every type gets the same kind of context.
		LogUtil.self.InitContext(context);
		return context;
	}

	@Override
	public void dispose() {
	}
}
