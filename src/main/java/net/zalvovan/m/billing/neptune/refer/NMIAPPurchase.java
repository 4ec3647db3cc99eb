/*
 * Holds the details of one completed payment, fixed at construction: transaction id, product,
 * amount, the market's transaction id and a signature. Each has a getter and no setter.
 */
package net.zalvovan.m.billing.neptune.refer;

public class NMIAPPurchase {
	private final long transactionId;
	private final String productId;
	/**
	 * A double, so sums of amounts can show binary rounding; for example, 0.1 + 0.2 is not exactly
	 * 0.3.
	 */
	private final double amount;
	private final String transactionIdOnMarket;
	private final String signature;

	public NMIAPPurchase(long transactionId, String productId, double amount, String transactionIdOnMarket, String signature) {
		this.transactionId = transactionId;
		this.productId = productId;
		this.amount = amount;
		this.transactionIdOnMarket = transactionIdOnMarket;
		this.signature = signature;
	}

	public long getTransactionId() {
		return transactionId;
	}

	public String getProductId() {
		return productId;
	}

	public double getAmount() {
		return amount;
	}

	public String getTransactionIdOnMarket() {
		return transactionIdOnMarket;
	}

	public String getSignature() {
		return signature;
	}
}
