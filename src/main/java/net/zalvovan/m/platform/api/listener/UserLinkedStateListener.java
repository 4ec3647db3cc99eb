/*
 * Single-method callback handing over a Result together with the fetched UserLinkedState.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.UserLinkedState;

/**
 * Receives the outcome of getUserLinkedState.
 */
public interface UserLinkedStateListener {
	public void onCompleted(Result result, UserLinkedState userLinkedState);
}
