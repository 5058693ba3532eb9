package billing;

import android.app.Activity;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;

/**
 * Stand-in for gdx-pay's Google Play billing PurchaseManager, which needs the Play Store. It installs at once and
 * tells the product information of the configured offers (no store: the identifier as name, price 0), and the app
 * stays unpaid: every purchase ends cancelled and every restore with an error.
 */
public class PurchaseManager implements com.badlogic.gdx.pay.PurchaseManager {
	private PurchaseObserver observer;
	private PurchaseManagerConfig config;

	public PurchaseManager(Activity activity) {
	}

	@Override
	public String storeName() {
		return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
	}

	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
		this.observer = observer;
		this.config = config;
		observer.handleInstall();
	}

	@Override
	public boolean installed() {
		return observer != null;
	}

	@Override
	public void dispose() {
		observer = null;
	}

	@Override
	public Information getInformation(String identifier) {
		if (config == null || config.getOffer(identifier) == null) return Information.UNAVAILABLE;
		return Information.newBuilder().localName(identifier).localDescription("").localPricing("").priceAsDouble(0.0)
				.priceCurrencyCode("").build();
	}

	@Override
	public void purchase(String identifier) {
		observer.handlePurchaseCanceled();
	}

	@Override
	public void purchaseRestore() {
		observer.handleRestoreError(new GdxPayException("No store to restore purchases from"));
	}
}
