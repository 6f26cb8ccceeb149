package com.belrinex.autism.en.avaz.iap;

import com.belrinex.autism.en.avaz.parse.IAPDetails;

/**
 * Callbacks of the in-app purchase handler (AvazIAPHandler). A null error means success.
 */
public interface IAPManager {

    interface InitListener {
        void onComplete(String error);
    }

    /**
     * iapDetails is the product that was being bought; it may be null on failure.
     */
    interface PurchaseListener {
        void onComplete(String error, IAPDetails iapDetails);
    }
}
