package net.zalvovan.m.billing.neptune.listener;

import net.zalvovan.m.billing.neptune.refer.NMIAPPurchase;
import net.zalvovan.m.billing.neptune.refer.NMIAPResult;

public interface OnNMIAPListener {
	/** purchase is null unless the payment completed. */
	void onPurchase(NMIAPResult result, NMIAPPurchase purchase);
}
