// Stand-in for the Fabric SDK class Fabric, which no served package provides. Written from
// AvazBaseActivity and BelriNexActivity. It starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
