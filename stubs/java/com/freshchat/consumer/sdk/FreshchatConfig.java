// Stand-in for the Freshchat SDK class FreshchatConfig, which no served package provides. Written
// from QuickAction/QuickActionDialog.initFreshChat.
package com.freshchat.consumer.sdk;

public class FreshchatConfig {

    private final String appId;
    private final String appKey;
    private boolean cameraCaptureEnabled;
    private boolean gallerySelectionEnabled;

    public FreshchatConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setCameraCaptureEnabled(boolean enabled) {
        this.cameraCaptureEnabled = enabled;
    }

    public void setGallerySelectionEnabled(boolean enabled) {
        this.gallerySelectionEnabled = enabled;
    }
}
