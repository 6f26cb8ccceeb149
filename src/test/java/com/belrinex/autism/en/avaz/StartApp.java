/*
 * Starts the app through TestSupport.startLauncher, then prints the text of every visible,
 * non-empty text view in the launcher's window and in the latest dialog, if one is showing. It
 * passes only when a dialog is showing, which for this launcher is the refused-licence alert.
 */
package com.belrinex.autism.en.avaz;

import static org.junit.Assert.assertTrue;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README, "Start"): starts the app as its host does, Robolectric creating
 * AvazApplication and the launcher BelriNexActivity, and prints what the screen shows.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        // Grants the install-time permissions, builds and shows the launcher, and idles the
        // looper.
        BelriNexActivity launcher = TestSupport.startLauncher();
        StringBuilder out = new StringBuilder("\n== screen: " + launcher.getClass().getSimpleName() + "\n");
        texts(launcher.getWindow().getDecorView(), out);
        // ShadowDialog covers any Dialog, not only alert dialogs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("== dialog\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        System.out.println(out);
        // The assertion comes after the print, so the screen's text is shown even when no dialog
        // is up.
        assertTrue(dialog != null && dialog.isShowing());
    }

    /**
     * Depth first, parent before children. An invisible or gone view cuts off its whole subtree,
     * and any TextView subclass, such as a button, is printed by its simple class name.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
