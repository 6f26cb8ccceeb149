/*
 * Callback that UpgradeHandler calls when its upgrade check ends.
 */
package com.belrinex.autism.en.avaz.upgrade;

public interface UpgradeCompletionListener {
    void onComplete();
}
