/*
 * Callback that receives a single String, passed as concatedTags, when the work it listens to
 * finishes.
 */
package com.belrinex.autism.en.avaz.screens.Customization;

public interface CompleteCallback {
    void onComplete(String concatedTags);
}
