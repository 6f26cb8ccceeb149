package com.belrinex.autism.en.avaz.dropbox;

import android.app.Activity;

import com.belrinex.autism.en.avaz.utility.PrefUtils;

/**
 * The link to a Dropbox account for backups (pref "linktodropbox"). The Dropbox sign-in itself
 * is an outside service that is not available here, so this is a plain stand-in: linkAccount
 * marks the account linked at once and stores the pref, unlinkAccount clears both, and Resume
 * re-reads the stored link. Backups stay in the local folder <sharedDataDir>/dropbox/.
 */
public class Dropbox {

    public boolean mLoggedIn;

    public Dropbox(Activity activity) {
        mLoggedIn = PrefUtils.getLinkToDropBox(false);
    }

    public void linkAccount() {
        mLoggedIn = true;
        PrefUtils.setLinkToDropBox(true);
    }

    public void unlinkAccount() {
        mLoggedIn = false;
        PrefUtils.setLinkToDropBox(false);
    }

    /**
     * Called from the settings screen's onResume, where a real sign-in would be completed.
     */
    public void Resume() {
        mLoggedIn = PrefUtils.getLinkToDropBox(false);
    }
}
