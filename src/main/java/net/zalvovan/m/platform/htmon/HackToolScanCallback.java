/*
 * Receives each scan notification from HTMon.hackToolScan as a mapped result plus the scanner's
 * raw message.
 */
package net.zalvovan.m.platform.htmon;

import net.zalvovan.m.common.Result;

public interface HackToolScanCallback {
	public void onDetected(Result result, String message);
}
