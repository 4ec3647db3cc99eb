package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of a hack-tool scan along with the path of a detected tool.
 */
public interface DetectHackToolListener {
	public void onDetected(Result result, String hackToolPath);
}
