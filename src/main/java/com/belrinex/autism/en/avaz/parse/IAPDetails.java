/*
 * Maps an in-app purchase product onto a Parse object of class IAPDetails, with typed getters and
 * setters over its fields. updateValues copies the price, type and description from Google Play's
 * SkuDetails, plus the period for subscriptions. getCost and getCostSymbol split the stored price
 * text. GetDurationDate adds the period parsed by getDays, getMonths and getYears to a start date.
 */
package com.belrinex.autism.en.avaz.parse;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Calendar;
import java.util.TimeZone;

@ParseClassName("IAPDetails")
public class IAPDetails extends ParseObject {

    public IAPDetails() {
        // A default constructor is required.
    }

    public String getId() {
        return getString("productId");
    }

    public void setId(String id) {
        put("productId", id);
    }

    public String getGenericId() {
        return getString("genericId");
    }

    public void setGenericId(String id) {
        put("genericId", id);
    }

    public String getProductType() {
        return getString("productType");
    }

    public void setProductType(String type) {
        put("productType", type);
    }

    public String getSubscriptionPeriod() {
        return getString("subscriptionPeriod");
    }

    public void setSubscriptionPeriod(String subsPeriod) {
        put("subscriptionPeriod", subsPeriod);
    }

    public String getDescription() {
        return getString("description");
    }

    public void setDescription(String desc) {
        put("description", desc);
    }

    public String getPrice() {
        return getString("price");
    }

    public void setPrice(String price) {
        put("price", price);
    }

    public boolean isAvailableToPurchase() {
        return getBoolean("availableToPurchase");
    }

    public void setAvailableToPurchase(boolean flag) {
        put("availableToPurchase", flag);
    }

    public String getColorCode() {
        return getString("colorCode");
    }

    public void setColorCode(String colorCode) {
        put("colorCode", colorCode);
    }

    public int getIndex() {
        return getInt("index");
    }

    public void setIndex(int index) {
        put("index", index);
    }

    // Google specific

    public void updateValues(SkuDetails skuDetails) {
        // Overwrites the stored price, type and description; subscriptionPeriod changes only when
        // the SKU type is a subscription, so other products keep whatever period they had.
        setPrice(skuDetails.getPrice());

        String productType = skuDetails.getType();
        setProductType(skuDetails.getType());
        setDescription(skuDetails.getDescription());

        if (productType.equalsIgnoreCase(BillingClient.SkuType.SUBS)) {
            setSubscriptionPeriod(skuDetails.getSubscriptionPeriod());
        }
    }

    /**
     * Expects the price as a number and a symbol separated by one space, e.g. "30 RMB" gives 30.
     * Any other shape gives 0, and the first part must parse as an integer.
     */
    public int getCost() {
        int cost = 0;

        String price = getPrice();
        String[] str = price.split(" ");
        if (str.length == 2) {
            cost = Integer.parseInt(str[0]);
        }

        return cost;
    }

    /**
     * Takes the second part of the same split, e.g. "RMB" from "30 RMB", and falls back to "RMB"
     * when the price is not exactly two parts.
     */
    public String getCostSymbol() {
        String costSymbol = "RMB";
        String price = getPrice();
        String[] str = price.split(" ");
        if (str.length == 2) {
            costSymbol = str[1];
        }

        return costSymbol;
    }

    /**
     * Starts from fromDate, or from the current UTC time if fromDate is already past, and adds
     * days, then months, then years. The Calendar passed in is changed in place when it is used as
     * the start.
     */
    public Calendar GetDurationDate(Calendar fromDate) {
        Calendar toDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (toDate.compareTo(fromDate) > 0) {
            fromDate = toDate;
        }

        fromDate.add(Calendar.DATE, getDays());
        fromDate.add(Calendar.MONTH, getMonths());
        fromDate.add(Calendar.YEAR, getYears());

        return fromDate;
    }

    /**
     * Lowercases the period; if it ends with y, every y is stripped and the rest is parsed, so
     * "2Y" gives 2. A period with another suffix, like "3m", fails to parse and gives 0, so for a
     * suffixed period only the matching one of getDays, getMonths and getYears is non-zero.
     */
    public int getYears() {
        String s = getSubscriptionPeriod().toLowerCase();
        if (s.endsWith("y")) {
            s = s.replace("y", "").trim();
        }

        return convertToInt(s);
    }

    public int getMonths() {
        String s = getSubscriptionPeriod().toLowerCase();
        if (s.endsWith("m")) {
            s = s.replace("m", "").trim();
        }

        return convertToInt(s);
    }

    public int getDays() {
        String s = getSubscriptionPeriod().toLowerCase();
        if (s.endsWith("d")) {
            s = s.replace("d", "").trim();
        }

        return convertToInt(s);
    }

    /**
     * Returns 0 and prints the stack trace when the text is not an integer.
     */
    private int convertToInt(String str) {
        int ret = 0;
        try {
            ret = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
