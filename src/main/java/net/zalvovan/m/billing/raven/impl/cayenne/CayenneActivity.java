/*
 * Runs the Cayenne web payment that CayenneIAP.purchase starts, reading its extras (applicationId,
 * itemInfo, transactionId, landscape), and closes itself with the result. Every outcome, including
 * a failed setup or unreadable item info, goes through the same listener, which hands the result
 * to CayenneIAP.onPurchase and then finishes.
 */
package net.zalvovan.m.billing.raven.impl.cayenne;

import android.content.Intent;
import android.os.Bundle;

import net.zalvovan.m.billing.neptune.helper.DataManager;
import net.zalvovan.m.billing.neptune.impl.NMIAPActivity;
import net.zalvovan.m.billing.neptune.listener.OnNMIAPListener;
import net.zalvovan.m.billing.neptune.protocol.ProtocolInformation;
import net.zalvovan.m.billing.neptune.refer.NMIAPPurchase;
import net.zalvovan.m.billing.neptune.refer.NMIAPResult;
import net.zalvovan.m.billing.neptune.refer.NMIAPResult.NMIAPResponse;
import net.zalvovan.m.billing.raven.refer.IAP;

import org.json.JSONException;

/**
 * The Cayenne store's payment screen: runs the neptune web payment for the purchase that
 * CayenneIAP started (extras applicationId, itemInfo, transactionId, landscape), or first the
 * payment left pending by a phone call (flashback), and closes with its result.
 */
public class CayenneActivity extends NMIAPActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		final String applicationId = intent.getStringExtra("applicationId");
		// With no extra the transaction id is 0.
		long transactionId = intent.getLongExtra("transactionId", 0);
		OnNMIAPListener listener = new OnNMIAPListener() {
			@Override
			public void onPurchase(NMIAPResult result, NMIAPPurchase purchase) {
				// The application's saved transaction is set to null only when a paid purchase
				// comes back.
				if (purchase != null) {
					DataManager.saveTransaction(CayenneActivity.this, applicationId, null);
				}
				// The result is handed on before finish, so CayenneIAP keeps the purchase while
				// this screen still exists.
				CayenneIAP.onPurchase(result, purchase);
				finish();
			}
		};
		// A failed setup answers PARAMETER_INVALIDATE, and the listener finishes the activity, so
		// return skips the payment.
		if (!initializeIAP(applicationId, IAP.getDebuggable())) {
			listener.onPurchase(new NMIAPResult(NMIAPResponse.PARAMETER_INVALIDATE), null);
			return;
		}
		try {
			// ProtocolInformation parses itemInfo, and a JSONException lands in the catch below.
			ProtocolInformation info = new ProtocolInformation(transactionId, intent.getStringExtra("itemInfo"));
			info.setLandscape(intent.getBooleanExtra("landscape", false));
			info.setFlashback(isFlashbackTransaction(applicationId));
			purchase(transactionId, info, listener);
		} catch (JSONException e) {
			listener.onPurchase(new NMIAPResult(NMIAPResponse.PARAMETER_INVALIDATE), null);
		}
	}
}
