/*
 * Checks whether a Parse promocode may be redeemed on this device, and records a redemption.
 * isValidPromoCode returns null when the code is usable and a localized message otherwise.
 * updatePromocode then stamps the code with this device, the current user and its dates, and saves
 * it. It also raises the locally stored subscription state, copies the code into the user's
 * "promocodeDict" and sends an analytics event. Both methods identify the device by
 * Settings.Secure.ANDROID_ID, so a code redeemed on one device is rejected on another.
 */
package com.belrinex.autism.en.avaz.parse;

import android.content.Context;
import android.provider.Settings;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazConst;
import com.belrinex.autism.en.avaz.iap.SubscriptionState;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.parse.ParseUser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PromocodeUtils {

    /**
     * Unused codes always pass. For used codes the device check comes first, so a code that is
     * both from another device and expired reports the other-device message. Lifetime codes skip
     * the end-date check and never expire. Any exception, such as one from a missing end date,
     * yields the invalid message.
     */
    public String isValidPromoCode(Context context, Promocode promocode) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            if (promocode.hasUsed()) {
                String promocodeDeviceId = promocode.getDeviceId();
                boolean isLifetimePromocode = promocode.isLifePromocode();
                boolean isExpired = false;
                if (!isLifetimePromocode) {
                    Date promocodeEndDate = promocode.getEndDate();
                    Date currentDate = new Date(System.currentTimeMillis());
                    // An end date equal to the current time counts as expired, because after() is
                    // strict.
                    isExpired = !promocodeEndDate.after(currentDate);
                }

                if (!deviceId.equals(promocodeDeviceId)) {
                    return context.getResources().getString(R.string.your_promocode_is_used_in_other_device);
                } else if (isExpired) {
                    return context.getResources().getString(R.string.your_promocode_is_expired);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return context.getResources().getString(R.string.your_promocode_is_invalid);
        }
        return null;
    }

    /**
     * Every step runs inside one try block, so an exception stops the remaining steps while the
     * earlier ones, such as the save, stay done. The exception is only printed.
     */
    public void updatePromocode(Context context, Promocode promocode) {
        try {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String appId = "com.belrinex.autism.vi_vi.avaz.lite";
            String promocodeCode = promocode.getCode();
            Date startDate = new Date();
            Date endDate = new Date();
            String userName = "";
            ParseUser parseUser = BelriNexActivity.appDataHandler.getParseCurrentUser();
            if (parseUser != null) {
                userName = parseUser.getUsername();
            }
            boolean isLifetimePromocode = promocode.isLifePromocode();
            // A code redeemed before keeps its stored start and end dates, so redeeming it again
            // does not extend it. A new non-lifetime code gets an end date of now plus its
            // duration. For lifetime codes endDate stays at the current time and is used only for
            // the dictionary entry.
            if (promocode.hasUsed()) {
                startDate = promocode.getStartDate();
                if (!isLifetimePromocode)
                    endDate = promocode.getEndDate();
            } else {
                if (!isLifetimePromocode) {
                    endDate = promocode.getDurationDate();
                    promocode.setEndDate(endDate);
                }
            }
            promocode.setStartDate(startDate);
            promocode.setUserName(userName);
            promocode.setUsed(true);
            promocode.setAppId(appId);
            promocode.setDeviceId(deviceId);
            // saveEventually queues the save, so the code is marked used on the server once a
            // connection is available.
            promocode.saveEventually();


            SubscriptionState subscriptionState = PrefUtils.getSubsciptionState(SubscriptionState.TRIAL);
            // An existing SUBSCRIBED state is left unchanged. Any other state becomes LIFETIME or
            // PROMOCODE.
            if (subscriptionState != SubscriptionState.SUBSCRIBED) {
                PrefUtils.setSubscriptionState(isLifetimePromocode ? SubscriptionState.LIFETIME : SubscriptionState.PROMOCODE);
            }

            if (parseUser != null) {
                //-------- Saving promocode in "promocodeDict" to a device id map
                Map promocodeDict = parseUser.getMap("promocodeDict");
                // The map nests device id, then code, then that code's code, endDate and duration
                // strings. Redeeming the same code again on the same device replaces its entry.
                if (promocodeDict == null)
                    promocodeDict = new HashMap<String, Map<String, Map<String, String>>>();
                Map promocodeDevice =
                        promocodeDict.containsKey(deviceId)
                                ?
                                (Map) promocodeDict.get(deviceId)
                                :
                                new HashMap<String, Map<String, String>>();
                Map promocodeProp = new HashMap<String, String>();
                promocodeProp.put("code", promocode.getCode());
                promocodeProp.put("endDate", AvazConst.dateFormat.format(endDate));
                promocodeProp.put("duration", promocode.getDuration());
                promocodeDevice.put(promocode.getCode(), promocodeProp);
                promocodeDict.put(deviceId, promocodeDevice);
                BelriNexActivity.appDataHandler.saveToParseUser("promocodeDict", promocodeDict);
            }

            if (isLifetimePromocode) {
                PrefUtils.setFullPurchase(true);
            }

            //-------- Mixpanel Event ---------
            JSONObject eventData = new JSONObject();
            eventData.put("promocode", promocodeCode);
            eventData.put("my_device_id", deviceId);
            eventData.put("lifetime", isLifetimePromocode);
            eventData.put("username", userName);
            BelriNexActivity.mixpanelUtils.sendEvent("Promocode Used", eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
