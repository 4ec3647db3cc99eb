package net.zalvovan.m.sign.impl;

import net.zalvovan.m.sign.facebook.impl.result.ResultImpl;

/**
 * The result of initialize: a code (0 on success) and a message.
 */
class SignInitializeResult extends ResultImpl {

	SignInitializeResult(int response, String message) {
		super(response, message);
	}
}
