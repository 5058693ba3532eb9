/*
 * Checks the in-app purchase flow driven from scene data. openShop starts a headless app and
 * records every logged event starting with "iap_", plus every run of the three coins actions, into
 * one queue. It puts a PurchaseManager built with null into AppData under purchaseManager, and
 * only then reads and refreshes the shop, so the IAPManager installs with that manager. Each test
 * checks the ordered queue with expect. The second test swaps in PaidManager, which answers
 * purchase and restore at once through the observer it was installed with.
 */
package Extend.IAP;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

import app.core.AppData;
import app.core.HeadlessGdx;
import app.core.JsonHelper;
import app.core.Translator;
import billing.PurchaseManager;
import core.AppInit;

/** A shop in scene data: IAPManager on the group, an IAPPack on each product, the store the launcher puts in AppData. */
public class IAPManagerTest {
	static final String SHOP = """
			{ class: JalneTor.IObject.IActor.IGroup, name: shop,
			  iComponents: { iMap: { list: [ { class: Extend.IAP.IAPManager, name: iap } ] } },
			  iMap: { list: [
			    { class: JalneTor.IObject.IActor.IActor, name: coins,
			      iComponents: { iMap: { list: [ { class: Extend.IAP.IAPPack, name: pack } ] } },
			      iAction: { iMap: { list: [
			        { class: JalneTor.IObject.IAction.XAction, name: install, xName: coins_install },
			        { class: JalneTor.IObject.IAction.XAction, name: restore, xName: coins_restore },
			        { class: JalneTor.IObject.IAction.XAction, name: purchase_success, xName: coins_bought } ] } } } ] } }
			""";
	/**
	 * A blocking queue, so expect can wait up to 10 seconds for events that arrive later or from
	 * another thread.
	 */
	final BlockingQueue<String> events = new LinkedBlockingQueue<>();
	IGroup shop;
	IActor coins;

	@Before
	public void openShop() {
		HeadlessGdx.start();
		AppInit.init();
		new Translator();
		AppData.setEventLogger(event -> {
			// Other logged events are ignored, so only purchase events and the action names reach
			// the queue.
			if (event.startsWith("iap_")) events.add(event);
		});
		// Each coins XAction names one of these runs, so its firing adds its own name to the
		// queue.
		for (String action : new String[] {"coins_install", "coins_restore", "coins_bought"})
			AppData.instance.SetRun(action, () -> events.add(action));
		// Must be in AppData before the scene is read and refreshed, since the install happens
		// during Refresh.
		AppData.instance.XPut("purchaseManager", new PurchaseManager(null));
		shop = JsonHelper.readObject(SHOP);
		shop.Refresh();
		coins = shop.FindIActor("coins");
	}

	/** A store that takes every purchase, for the paid path; the billing stand-in stays unpaid. */
	static class PaidManager extends PurchaseManager {
		/**
		 * Every transaction bought so far, handed back whole by purchaseRestore.
		 */
		final Array<Transaction> bought = new Array<>(Transaction.class);
		PurchaseObserver observer;

		PaidManager() {
			super(null);
		}

		@Override
		public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
			// Kept so that purchase and purchaseRestore can answer right away through the same
			// observer.
			this.observer = observer;
			super.install(observer, config, autoFetchInformation);
		}

		@Override
		public void purchase(String identifier) {
			Transaction purchase = new Transaction();
			purchase.setIdentifier(identifier);
			// Each purchase carries the identifier asked for and the transaction data "{}".
			purchase.setTransactionData("{}");
			bought.add(purchase);
			observer.handlePurchase(purchase);
		}

		@Override
		public void purchaseRestore() {
			observer.handleRestore(bought.toArray());
		}
	}

	void expect(String... expected) throws InterruptedException {
		// Each expected event must be the next one in the queue within 10 seconds, in that order,
		// and none may be left over, so an extra event fails the test.
		for (String event : expected) assertEquals(event, events.poll(10, TimeUnit.SECONDS));
		assertTrue(events.isEmpty());
	}

	void buyAndRestore() {
		// coins is set as the shop's connect param, and the purchase run must leave that param
		// cleared.
		shop.iParam.XPut("connect", coins);
		coins.iParam.GetRun("purchase").run();
		assertNull(shop.iParam.Get("connect"));
		shop.iParam.GetRun("restore").run();
	}

	@Test
	public void productsGetTheStoreInformationAndUnpaidPurchaseAndRestoreFail() throws InterruptedException {
		// Refresh in openShop already ran the install, so coins_install then iap_Install are first
		// in the queue.
		expect("coins_install", "iap_Install");
		assertEquals(true, shop.iParam.Get("install"));
		assertEquals("coins", coins.iParam.Get("local_name"));
		// The cast makes this an Object comparison, so the stored price must be a Double equal to
		// 0.0.
		assertEquals((Object) 0.0, coins.iParam.Get("price"));
		assertEquals("0.0", coins.iParam.Get("display_price"));

		buyAndRestore();
		// With the manager from openShop, purchase ends as iap_PurchaseCanceled and restore logs
		// an iap_RestoreError with its reason appended.
		expect("iap_PurchaseCanceled", "iap_RestoreError_No store to restore purchases from");
	}

	@Test
	public void paidPurchaseRunsTheSuccessOfTheConnectedActorAndRestoresIt() throws InterruptedException {
		// Refreshing with PaidManager in place installs again; clearing afterwards drops that
		// install's events, so only the purchase and restore remain.
		AppData.instance.XPut("purchaseManager", new PaidManager());
		shop.Refresh();
		events.clear();
		buyAndRestore();
		// A paid purchase runs coins' purchase_success action before its log event, and restore
		// does the same with the restore action.
		expect("coins_bought", "iap_coins_Purchase", "coins_restore", "iap_coins_Restore");
	}
}
