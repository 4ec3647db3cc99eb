/*
 * The callback contract between WvHelper and its Activity, with the response codes and fixed
 * messages it passes.
 */
package net.zalvovan.m.billing.neptune.helper;

/**
 * What WvHelper tells its Activity; message is the url reached, or the error's description.
 */
public interface WvHelperListener {

	/**
	 * Each constant carries a code from 0 to 4 and a fixed message; on cancel, WvHelper passes
	 * PAYMENT_CANCEL's own message as the text.
	 */
	enum WvHelperResponse {
		INITIALIZED(0, "initialized"),
		PAYMENT_COMPLETE(1, "success url reached"),
		PAYMENT_FINISH(2, "page loaded"),
		PAYMENT_CANCEL(3, "canceled while loading"),
		PAYMENT_ERROR(4, "page failed");

		private final int response;
		private final String message;

		WvHelperResponse(int response, String message) {
			this.response = response;
			this.message = message;
		}

		public int getResponse() {
			return response;
		}

		public String getMessage() {
			return message;
		}
	}

	void onInitialize(WvHelperResponse response, String message);

	/**
	 * Called both when a page fails to load and when the loading dialog is cancelled; the response
	 * tells the two apart.
	 */
	void onPaymentError(WvHelperResponse response, String message);

	void onPaymentComplete(WvHelperResponse response, String message);

	void onPaymentFinish(WvHelperResponse response, String message);
}
