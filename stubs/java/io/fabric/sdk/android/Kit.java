// Stand-in for the Fabric SDK class Kit, which no served package provides. Written from
// AvazBaseActivity and BelriNexActivity, which pass a Crashlytics kit to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
