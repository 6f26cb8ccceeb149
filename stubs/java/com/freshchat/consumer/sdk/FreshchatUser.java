// Stand-in for the Freshchat SDK class FreshchatUser, which no served package provides. Written
// from QuickAction/QuickActionDialog.initFreshChat.
package com.freshchat.consumer.sdk;

public class FreshchatUser {

    private String firstName;
    private String email;
    private String phoneCountryCode;
    private String phone;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
    }
}
