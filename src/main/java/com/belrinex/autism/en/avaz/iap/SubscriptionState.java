package com.belrinex.autism.en.avaz.iap;

/**
 * The purchase state of the app. getState() is what PrefUtils stores under "subscriptionState",
 * so these strings must not change.
 */
public enum SubscriptionState {
    TRIAL("trial"),
    EXPIRED("expired"),
    SUBSCRIBED("subscribed"),
    LIFETIME("lifetime"),
    PROMOCODE("promocode");

    private final String state;

    SubscriptionState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
