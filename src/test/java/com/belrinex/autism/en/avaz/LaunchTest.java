/*
 * Builds the launcher with no prior setup. The licence check it runs is refused, so an alert must
 * show the could-not-validate message with the buy-app text on its positive button. The main
 * looper is idled after setup so that the dialog posted by the licence callback exists before it
 * is read.
 */
package com.belrinex.autism.en.avaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.belrinex.autism.en.avaz_lite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app starts and the launcher checks the licence, which the stand-in server refuses. */
public class LaunchTest extends AppTestCase {

    @Test
    public void refusedLicenceShowsBuyRetryExitDialog() {
        Robolectric.buildActivity(BelriNexActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // getLatestAlertDialog gives null when no alert was created, hence the assertNotNull.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.avaz_could_not_validate_your_license_on),
                shadowOf(dialog).getMessage().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.buy_app),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
