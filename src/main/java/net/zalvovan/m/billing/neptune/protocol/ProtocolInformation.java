package net.zalvovan.m.billing.neptune.protocol;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One web payment's parameters: the transaction, the item (JSON with at least productId) and the
 * screen it runs on, posted to the payment page as a form.
 */
public class ProtocolInformation {
	private long transactionId;
	private String applicationId;
	private final String productId;
	private final JSONObject item;
	private boolean landscape;
	private boolean flashback;
	private int buildVersion;

	public ProtocolInformation(long transactionId, String information) throws JSONException {
		this.transactionId = transactionId;
		item = new JSONObject(information);
		productId = item.getString("productId");
	}

	public long getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getProductId() {
		return productId;
	}

	public boolean isLandscape() {
		return landscape;
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	/** True when the payment left pending by a phone call is to be posted again first. */
	public boolean isFlashback() {
		return flashback;
	}

	public void setFlashback(boolean flashback) {
		this.flashback = flashback;
	}

	public void setBuildVersion(int buildVersion) {
		this.buildVersion = buildVersion;
	}

	/** The item's fields, with applicationId, transactionId, landscape and buildVersion. */
	public Map<String, String> toMapData() {
		Map<String, String> data = new HashMap<String, String>();
		for (Iterator<String> keys = item.keys(); keys.hasNext();) {
			String key = keys.next();
			data.put(key, item.optString(key));
		}
		data.put("applicationId", applicationId);
		data.put("transactionId", Long.toString(transactionId));
		data.put("landscape", Boolean.toString(landscape));
		data.put("buildVersion", Integer.toString(buildVersion));
		return data;
	}
}
