/*
 * Connects a group of purchasable child actors to the gdx-pay PurchaseManager stored in AppData.
 * Each child's IAPPack offer is added to a shared config, each child gets a "purchase" runnable
 * and the group gets "restore", then an observer is installed that feeds store results back into
 * actor params. The group param "connect" holds the actor to notify on success, and it is cleared
 * after a purchase result, cancel or error. The "install" flag stays false until the store reports
 * installation, or is set true at once when no manager exists.
 */
package Extend.IAP;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IComponent;

import com.badlogic.gdx.utils.JsonValue;

import app.core.AppData;
import app.core.Callbacks;
import app.core.CollectionUtil;
import app.core.JsonFacade;
import app.core.JsonHelper;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class IAPManager extends IComponent {
    /**
     * Static, so every IAPManager instance adds its offers to this one config.
     */
    private static final PurchaseManagerConfig pmc = new PurchaseManagerConfig();

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJson(this);
    }

    private void RemoveConnect() {
        iActor.iParam.XPut("connect", null);
    }

    @Override
    public void IGroupRefresh() {
        PurchaseManager purchaseManager = (PurchaseManager) AppData.instance.Get("purchaseManager");
        IGroup iGroup = (IGroup) GetIActor();
        // Reset so listeners see the store as not ready while installation is pending.
        iGroup.iParam.XPut("install", false);

        // Without a purchase manager, purchases succeed locally: the "connect" actor gets
        // purchase_success straight away and no store is contacted.
        if (purchaseManager == null) {
            iGroup.iParam.XPut("install", true);
            iGroup.ForIChild(actor -> {
                IAPPack pack = actor.iComponents.Find(IAPPack.class);
                pmc.addOffer(pack.GetOffer());

                actor.iParam.SetRun("purchase", () -> {
                    ((IActor) iGroup.iParam.Get("connect")).Run("purchase_success");
                    RemoveConnect();
                });
            });
            return;
        }

        iGroup.ForIChild(actor -> {
            IAPPack pack = actor.iComponents.Find(IAPPack.class);
            pmc.addOffer(pack.GetOffer());
            // The child's name is the product identifier, matching the identifier IAPPack.GetOffer
            // builds.
            actor.iParam.SetRun("purchase", () -> purchaseManager.purchase(actor.name));
        });

        iGroup.iParam.SetRun("restore", () -> Callbacks.run(purchaseManager::purchaseRestore));

        // The final true asks gdx-pay to fetch product information on install, which handleInstall
        // then reads for each child.
        purchaseManager.install(new PurchaseObserver() {
            @Override
            public void handlePurchase(Transaction purchase) {
                if (purchase.isPurchased()) {
                    // Units come from the transaction's JSON data and default to 1, so a quantity
                    // of 3 runs purchase_success and logs the event three times.
                    int quantity = JsonHelper.loadJson(purchase.getTransactionData()).getInt("quantity", 1);
                    String productId = purchase.getIdentifier();

                    // Read once before the loop; if no actor is connected, the purchase events are
                    // still logged.
                    IActor actor = (IActor) iGroup.iParam.Get("connect");
                    CollectionUtil.repeat(quantity, () -> {
                        if (actor != null) actor.Run("purchase_success");
                        AppData.logEvent("iap_" + productId + "_Purchase");
                    });
                }

                RemoveConnect();
            }

            @Override
            public void handleRestore(Transaction[] purchases) {
                for (Transaction purchase : purchases) {
                    String productId = purchase.getIdentifier();
                    // Restored identifiers are looked up among the group's children by name.
                    iGroup.FindIActor(productId).RunAction("restore");
                    AppData.logEvent("iap_" + productId + "_Restore");
                }

                RemoveConnect();
            }

            @Override
            public void handleInstall() {
                iGroup.ForIChild(actor -> {
                    Information product = purchaseManager.getInformation(actor.name);
                    actor.iParam.XPut_RunEvent("local_name", product.getLocalName());
                    actor.iParam.XPut_RunEvent("price", product.getPriceAsDouble());
                    actor.iParam.XPut_RunEvent("code", product.getPriceCurrencyCode());
                    // A number plus a string concatenates, so 0.99 and USD become "0.99USD".
                    actor.iParam.XPut_RunEvent("display_price", product.getPriceAsDouble() + product.getPriceCurrencyCode());
                    actor.iParam.XPut_RunEvent("description", product.getLocalDescription());
                    actor.RunAction("install");
                });

                AppData.logEvent("iap_Install");
                // Set last, after every child holds its store information.
                iGroup.iParam.XPut("install", true);
            }

            @Override
            public void handleInstallError(Throwable error) {
                AppData.logEvent("iap_InstallError_" + error.getLocalizedMessage());
            }

            @Override
            public void handlePurchaseCanceled() {
                AppData.logEvent("iap_PurchaseCanceled");
                RemoveConnect();
            }

            @Override
            public void handlePurchaseError(Throwable error) {
                AppData.logEvent("iap_PurchaseError_" + error.getLocalizedMessage());
                RemoveConnect();
            }

            @Override
            public void handleRestoreError(Throwable error) {
                AppData.logEvent("iap_RestoreError_" + error.getLocalizedMessage());
                RemoveConnect();
            }
        }, pmc, true);
    }
}
