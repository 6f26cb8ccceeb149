/*
 * Keeps one shared handler that loads the purchasable products, fetches their store details and
 * turns a finished purchase into the app's subscription state. init queries Parse, then
 * connectAndQueryStore connects if needed, then querySkuDetails chains a subscription query and a
 * one-time query. On success the init listener is called once, from the one-time query's answer.
 * supportedIAPIds is shared by init, getSupportedIAPIds and updateProducts, while purchaseProduct
 * parks its listener and product in fields that onPurchasesUpdated reads and clears. init must run
 * before purchaseProduct, because init creates the billing client.
 */
package com.belrinex.autism.en.avaz.iap;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.parse.IAPDetails;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * In-app purchases through Play Billing. The products are the IAPDetails rows on Parse that are
 * available to purchase; the store's details (price, type, description, period) are copied over
 * them when the store knows the product. A bought subscription extends the expiry date (prefs
 * and the Parse user's ExpirationDate) and sets SUBSCRIBED; any other product is a lifetime
 * purchase (LIFETIME and full purchase).
 */
public class AvazIAPHandler implements PurchasesUpdatedListener {

    /**
     * Label for the local Parse pins, so the unpin in init removes the rows an earlier load pinned
     * under it.
     */
    private static final String IAP_PIN = "IAPDetails";

    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static AvazIAPHandler instance;

    private BillingClient billingClient;
    /**
     * Never null: it starts empty and is only replaced, by a Parse load or a pin read, while
     * updateProducts changes its elements in place.
     */
    private ArrayList<IAPDetails> supportedIAPIds = new ArrayList<>();
    /**
     * Set by purchaseProduct and cleared by onPurchasesUpdated; both are null when no purchase is
     * pending.
     */
    private IAPManager.PurchaseListener purchaseListener;
    private IAPDetails purchasingProduct;
    /**
     * The application context from init, used to read the current expiry date after a subscription
     * is bought.
     */
    private Context context;

    public static AvazIAPHandler getInstance() {
        if (instance == null)
            instance = new AvazIAPHandler();
        return instance;
    }

    private AvazIAPHandler() {
    }

    /**
     * Loads the products from Parse, connects to the store and copies the store's details onto
     * the products. The listener (which may be null) gets null on success.
     */
    public void init(Activity activity, final IAPManager.InitListener listener) {
        // The application context is kept instead of the activity, since this singleton outlives
        // any one screen.
        context = activity.getApplicationContext();
        // The client is built once; later init calls reuse it until dispose sets it back to null.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context).setListener(this).build();
        }

        ParseQuery<IAPDetails> query = ParseQuery.getQuery(IAPDetails.class);
        // Rows not marked available to purchase are never loaded, so they are neither queried at
        // the store nor offered.
        query.whereEqualTo("availableToPurchase", true);
        query.findInBackground(new FindCallback<IAPDetails>() {
            @Override
            public void done(final List<IAPDetails> products, ParseException e) {
                // On a query error, the getSupportedIAPIds call below also loads the pinned rows
                // into supportedIAPIds, which the store query then uses; with no pinned rows the
                // listener gets the Parse error and no store connection is made.
                if (e != null) {
                    // Offline: the products pinned by an earlier load are used.
                    if (getSupportedIAPIds().isEmpty()) {
                        complete(listener, e.getLocalizedMessage());
                        return;
                    }
                } else {
                    supportedIAPIds = new ArrayList<>(products);
                    // Pinning waits for the unpin to finish so the old pins are gone before the
                    // new rows are written; a failed unpin is ignored and the new rows are pinned
                    // anyway.
                    ParseObject.unpinAllInBackground(IAP_PIN, new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            ParseObject.pinAllInBackground(IAP_PIN, products);
                        }
                    });
                }
                // Reached on both the fresh-load path and the pinned-row path.
                connectAndQueryStore(listener);
            }
        });
    }

    private void connectAndQueryStore(final IAPManager.InitListener listener) {
        // A ready client skips startConnection, so a repeated init does not reconnect.
        if (billingClient.isReady()) {
            querySkuDetails(listener);
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    querySkuDetails(listener);
                } else {
                    // Any non-OK setup code ends init with "Billing setup failed: " followed by
                    // the numeric code, and no details are queried.
                    complete(listener, "Billing setup failed: " + responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void querySkuDetails(final IAPManager.InitListener listener) {
        // Only a type equal to "subs" ignoring case goes to the subscription query; any other
        // type, null included, is queried as a one-time product.
        final ArrayList<String> subsIds = new ArrayList<>();
        final ArrayList<String> inappIds = new ArrayList<>();
        for (IAPDetails product : supportedIAPIds) {
            if (BillingClient.SkuType.SUBS.equalsIgnoreCase(product.getProductType()))
                subsIds.add(product.getId());
            else
                inappIds.add(product.getId());
        }

        // Built first but used second: the subscription answer below starts the one-time query,
        // and only this answer calls the init listener, always with null whatever either response
        // code was.
        final SkuDetailsResponseListener inappResponse = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                updateProducts(responseCode, skuDetailsList);
                complete(listener, null);
            }
        };
        billingClient.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setSkusList(subsIds).setType(BillingClient.SkuType.SUBS).build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        updateProducts(responseCode, skuDetailsList);
                        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(inappIds)
                                .setType(BillingClient.SkuType.INAPP).build(), inappResponse);
                    }
                });
    }

    /**
     * Products the store does not know keep the values of their Parse row.
     */
    private void updateProducts(int responseCode, List<SkuDetails> skuDetailsList) {
        // A failed query or a null list leaves every product with its Parse values.
        if (responseCode != BillingClient.BillingResponse.OK || skuDetailsList == null)
            return;
        // Each returned SKU is matched against every product by exact, case-sensitive id, so
        // products sharing an id are all updated.
        for (SkuDetails skuDetails : skuDetailsList) {
            for (IAPDetails product : supportedIAPIds) {
                if (skuDetails.getSku().equals(product.getId()))
                    product.updateValues(skuDetails);
            }
        }
    }

    private void complete(IAPManager.InitListener listener, String error) {
        // A null listener is allowed and is simply not called.
        if (listener != null)
            listener.onComplete(error);
    }

    /**
     * The products of the last load; before any load succeeded in this run, the ones pinned by
     * an earlier run.
     */
    public ArrayList<IAPDetails> getSupportedIAPIds() {
        // An empty list triggers a synchronous read of the local pins on the calling thread; a
        // read error is only printed and the list stays empty.
        if (supportedIAPIds.isEmpty()) {
            try {
                supportedIAPIds = new ArrayList<>(ParseQuery.getQuery(IAPDetails.class)
                        .fromPin(IAP_PIN).find());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Returns a new list, so callers cannot add or remove products here, but the IAPDetails
        // elements are the same objects.
        return new ArrayList<>(supportedIAPIds);
    }

    public void purchaseProduct(Activity activity, IAPDetails iapDetails, IAPManager.PurchaseListener listener) {
        // A second call before the answer replaces the pending listener and product, so only the
        // latest call is reported.
        purchaseListener = listener;
        purchasingProduct = iapDetails;
        // The billing type is chosen by the same "subs" test used when querying details.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(iapDetails.getId())
                .setType(BillingClient.SkuType.SUBS.equalsIgnoreCase(iapDetails.getProductType())
                        ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP)
                .build();
        // The answer, success or not, comes through onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, params);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // The pending purchase is read and cleared first, so each launch is reported at most once;
        // an update with nothing pending has a null product and is treated as a failure.
        IAPManager.PurchaseListener listener = purchaseListener;
        IAPDetails product = purchasingProduct;
        purchaseListener = null;
        purchasingProduct = null;

        String error = null;
        // Failure when the code is not OK, when the purchase list is null, or when nothing was
        // pending; USER_CANCELED gives "Purchase canceled", every other case "Purchase failed: "
        // plus the code.
        if (responseCode != BillingClient.BillingResponse.OK || purchases == null || product == null) {
            error = responseCode == BillingClient.BillingResponse.USER_CANCELED
                    ? "Purchase canceled" : "Purchase failed: " + responseCode;
        } else {
            boolean bought = false;
            // Success needs at least one purchase whose SKU equals the pending product's id; other
            // purchases in the list are ignored.
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals(product.getId()))
                    bought = true;
            }
            if (bought)
                onProductPurchased(product);
            else
                error = "Purchase failed: product not in the purchases";
        }

        // The listener gets the product even on failure; it is null only when nothing was pending.
        if (listener != null)
            listener.onComplete(error, product);
    }

    private void onProductPurchased(IAPDetails product) {
        if (BillingClient.SkuType.SUBS.equalsIgnoreCase(product.getProductType())) {
            // The new expiry is computed by the product's GetDurationDate from the current expiry
            // date, not from today.
            Calendar from = Calendar.getInstance();
            from.setTime(BelriNexActivity.appDataHandler.getExpiryDate(context, false));
            // Writes the prefs' ExpirationDate and appends to the Parse user's ExpirationDate.
            BelriNexActivity.appDataHandler.setExpiryDate(product.GetDurationDate(from).getTime());
            PrefUtils.setSubscriptionState(SubscriptionState.SUBSCRIBED);
            BelriNexActivity.appDataHandler.saveToParseUser("hasPurchasedMonthly", true);
        } else {
            // Every non-subscription product counts as lifetime.
            PrefUtils.setSubscriptionState(SubscriptionState.LIFETIME);
            PrefUtils.setFullPurchase(true);
            BelriNexActivity.appDataHandler.saveToParseUser("hasPurchasedFull", true);
        }
    }

    public void dispose() {
        // Ending and dropping the client means the next init builds and connects a new one.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }
}
