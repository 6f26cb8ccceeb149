// Stand-in for the Freshchat SDK class Freshchat, which no served package provides. Written from
// QuickAction/QuickActionDialog. There is no chat service: the screens are not opened, only logged.
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.util.Log;

public class Freshchat {

    private static final String TAG = "Freshchat";
    private static Freshchat instance;

    private FreshchatUser user = new FreshchatUser();

    private Freshchat() {
    }

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    public void init(FreshchatConfig config) {
    }

    public FreshchatUser getUser() {
        return user;
    }

    public void setUser(FreshchatUser user) {
        this.user = user;
    }

    public static void showConversations(Context context) {
        Log.i(TAG, "showConversations");
    }

    public static void showFAQs(Context context) {
        Log.i(TAG, "showFAQs");
    }
}
