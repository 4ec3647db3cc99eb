package net.zalvovan.m.gmc2;

import java.util.Map;

import net.zalvovan.m.common.Result;

/**
 * Receives a settings map fetched by GMC2Controller, on the main thread.
 */
public interface OnGetGMC2Listener {
	public void onGetGMC2(Result result, Map<String, String> constants);
}
