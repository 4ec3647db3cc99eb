package net.zalvovan.m.billing.neptune.refer;

/**
 * A web payment's result: RESPONSE_OK (0), one of the other NMIAPResponse codes, or an error code
 * that the payment page gives.
 */
public class NMIAPResult {

	public enum NMIAPResponse {
		RESPONSE_OK(0, "OK"),
		PURCHASE_CANCELD(1, "purchase canceled"),
		PARAMETER_INVALIDATE(2, "invalid parameter"),
		MARKET_ERROR(3, "payment error"),
		EXCEPTION_OCCURE(4, "bad payment result");

		private final int response;
		private final String message;

		NMIAPResponse(int response, String message) {
			this.response = response;
			this.message = message;
		}

		public int getResponse() {
			return response;
		}
	}

	private final int response;
	private final String message;

	public NMIAPResult(NMIAPResponse response) {
		this(response.response, response.message);
	}

	public NMIAPResult(int response, String message) {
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
