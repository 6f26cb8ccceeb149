/*
 * Covers the settings wizard that routing opens for a signed-in user on a trial with content
 * installed. The first test drives a second wizard built from the first one's Intent. It checks
 * that a child name is required, turns on high contrast, applies and confirms, then reads the
 * saved preferences and voice and opens the picture board from the started Intent. The second test
 * skips the wizard and compares a snapshot of five preferences taken before and after.
 */
package com.belrinex.autism.en.avaz.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.AppTestCase;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.TestSupport;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.settingswizard.SettingsWizard;
import com.belrinex.autism.en.avaz.subscribe.SoftRadioButton;
import com.belrinex.autism.en.avaz.tts.VoiceType;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The settings wizard a new user is routed to on first load, then the picture board. */
public class SettingsWizardTest extends AppTestCase {

    @Test
    public void fourStepsNeedAChildNameAndApplyWritesSettingsAndVoice() {
        // opened again, as after a rotation, the new wizard runs the steps
        SettingsWizard wizard = Robolectric.buildActivity(SettingsWizard.class, openWizard(AvazLanguage.US).getIntent()).setup().get();
        // Sets the native voice first, so that reading IVONA after applying shows the wizard
        // changed it.
        PrefUtils.setVoiceType(AvazLanguage.US, VoiceType.NATIVE);
        Button next = wizard.findViewById(R.id.btnNext);
        // Two presses with no child name entered show the error; once a name is set, the next
        // press moves to a step whose text includes it.
        next.performClick();
        next.performClick();
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.errorMessage).getVisibility());
        ((EditText) wizard.findViewById(R.id.childName)).setText("Asha");
        next.performClick();
        assertTrue(((TextView) wizard.findViewById(R.id.LetWouldYouBestDescribe)).getText().toString().contains("Asha"));
        // its radio group holds its own three buttons, none of the first wizard's
        assertEquals(3, ((SoftRadioButton) wizard.findViewById(R.id.RadioNewSymbols)).getRadioGroup().getChildCount());
        next.performClick();
        // On the last step the next button reads as apply.
        assertEquals(wizard.getString(R.string.apply_changes), next.getText().toString());

        wizard.findViewById(R.id.NeedHighContrast_CheckBox).performClick();
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.rightPanel).getVisibility());
        assertTrue(((ListView) wizard.findViewById(R.id.SettingsWizard_ListView)).getAdapter().getCount() > 0);
        // Apply asks for confirmation, which the positive button accepts.
        next.performClick();
        TestSupport.pressDialogButton(AlertDialog.BUTTON_POSITIVE);

        assertTrue(PrefUtils.getHighContrast(false));
        assertEquals("Asha", PrefUtils.getChildName(""));
        // NATIVE is the default passed, so IVONA here shows the apply switched the voice, and the
        // US voice became justin.
        assertEquals(VoiceType.IVONA, PrefUtils.getVoiceType(AvazLanguage.US, VoiceType.NATIVE));
        assertEquals("justin", PrefUtils.getVoice(AvazLanguage.US));
        assertTrue(PrefUtils.getSWShown(false));
        Intent board = TestSupport.nextStarted(wizard);
        assertEquals(PictureView.class.getName(), board.getComponent().getClassName());
        // The started Intent alone must be enough to build and set up the board.
        assertNotNull(Robolectric.buildActivity(PictureView.class, board).setup().get());
    }

    @Test
    public void skipChangesNoSettingAndOpensTheBoard() {
        SettingsWizard wizard = openWizard(AvazLanguage.VIETNAM);
        // A snapshot of five preferences, taken before skipping so it can be compared afterwards.
        String before = settings();
        wizard.findViewById(R.id.skipIWillDoBtn).performClick();
        TestSupport.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(before, settings());
        assertTrue(PrefUtils.getSWShown(false));
        assertEquals(PictureView.class.getName(), TestSupport.nextStarted(wizard).getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }

    /**
     * Joins high contrast, caption size, colour code, zoom speed and child name with spaces; a
     * dash default stands for any string that is unset.
     */
    private static String settings() {
        return PrefUtils.getHighContrast(false) + " " + PrefUtils.getCaptionSize("-") + " " + PrefUtils.getColorCode("-")
                + " " + PrefUtils.getZoomSpeed("-") + " " + PrefUtils.getChildName("-");
    }

    /** A signed-in user with the language's content installed: the launcher routes to the wizard. */
    private static SettingsWizard openWizard(AvazLanguage language) {
        BelriNexActivity launcher = TestSupport.startLauncher();
        TestSupport.signUpUser();
        TestSupport.startTrial();
        TestSupport.installContent(language);
        Intent intent = TestSupport.routeFrom(launcher, 30000);
        assertEquals(SettingsWizard.class.getName(), intent.getComponent().getClassName());
        assertEquals("First Load", intent.getStringExtra("source"));
        // The wizard-shown flag is still false at this point, so the later true readings come from
        // the wizard.
        assertFalse(PrefUtils.getSWShown(false));
        return Robolectric.buildActivity(SettingsWizard.class, intent).setup().get();
    }
}
