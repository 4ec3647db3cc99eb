package net.zalvovan.m.billing.raven;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A completed purchase of the game's transaction, as the store reported it. The token is what the
 * store needs to consume it (null where the store needs none).
 */
public class Purchase {
	private final long transactionId;
	private final String itemId;
	private final String purchaseData;
	private final String signature;
	private final String transactionIdOnMarket;
	private final String token;

	public Purchase(long transactionId, String itemId, String purchaseData, String signature,
			String transactionIdOnMarket, String token) {
		this.transactionId = transactionId;
		this.itemId = itemId;
		this.purchaseData = purchaseData;
		this.signature = signature;
		this.transactionIdOnMarket = transactionIdOnMarket;
		this.token = token;
	}

	public long getTransactionId() {
		return transactionId;
	}

	public String getItemId() {
		return itemId;
	}

	public String getPurchaseData() {
		return purchaseData;
	}

	public String getSignature() {
		return signature;
	}

	public String getTransactionIdOnMarket() {
		return transactionIdOnMarket;
	}

	public String getToken() {
		return token;
	}

	public String toJSONString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("transactionId", transactionId).put("itemId", itemId).put("purchaseData", purchaseData)
					.put("signature", signature).put("transactionIdOnMarket", transactionIdOnMarket);
		} catch (JSONException e) {
		}
		return obj.toString();
	}
}
