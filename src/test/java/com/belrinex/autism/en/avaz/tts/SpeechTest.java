/*
 * The tests open a picture board in a given language, tap pictures by name and check which output
 * answered: the shadow TextToSpeech's last spoken text, the playMp3 player, or the engine held by
 * AvazTTS, read by reflection. One test picks the system voice in settings. It then expects a
 * plain word to be spoken and a quick-board picture to play a recording with no speech. The other
 * expects a US board to speak through Ivona, and expects the slow speed choice to reach both the
 * preferences and the Ivona voice.
 */
package com.belrinex.autism.en.avaz.tts;

import static com.belrinex.autism.en.avaz.TestSupport.lastSpoken;
import static com.belrinex.autism.en.avaz.TestSupport.tapPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.belrinex.autism.en.avaz.AppTestCase;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.TestSupport;
import com.belrinex.autism.en.avaz.playMp3;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.settings.view.AvazSettings;
import com.belrinex.autism.en.avaz.tts.ivona.IvonaController;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/** A tapped picture is spoken by system TTS, by the Ivona stand-in, or as its recording. */
public class SpeechTest extends AppTestCase {

    @Before
    public void fakeMediaInfo() {
        // Every data source reports a 60000 ms duration with no preparation delay, so a recording
        // still counts as playing when isPlaying is checked right after a tap.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Reads the private currentTTS field of the AvazTTS singleton; a renamed field fails the test
     * with an AssertionError instead of returning null.
     */
    private static Object currentEngine() {
        try {
            java.lang.reflect.Field field = AvazTTS.class.getDeclaredField("currentTTS");
            field.setAccessible(true);
            return field.get(AvazTTS.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void systemVoiceChosenInSettingsSpeaksTapsAndRecordingsPlay() {
        ActivityController<PictureView> controller = TestSupport.openPictureBoard(AvazLanguage.VIETNAM);
        PictureView board = controller.get();
        TestSupport.inSettings(controller, TestSupport::useSystemVoice);
        assertEquals(VoiceType.NATIVE, PrefUtils.getVoiceType(BelriNexActivity.appDataHandler.getAppLanguage(), VoiceType.GENDER));

        tapPicture(board, "L1_i");
        assertEquals("tôi", lastSpoken());
        // A word spoken by the system voice must not also start mp3 playback.
        assertFalse(playMp3.getInstance().isPlaying());

        board.findViewById(R.id.quick).performClick();
        // Clears "tôi" from the earlier tap, so the null check below sees only this tap.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
        tapPicture(board, "L1_Q_hello");
        assertTrue(playMp3.getInstance().isPlaying());
        assertNull(lastSpoken());
    }

    @Test
    public void ivonaLanguageSpeaksThroughIvonaAtTheChosenSpeed() {
        PictureView board = TestSupport.openPictureBoard(AvazLanguage.US).get();

        // the launcher's routing loaded the downloaded Ivona voice
        assertEquals("en_us_justin", IvonaController.voice.getName());
        tapPicture(board, "L1_i");
        assertTrue(currentEngine() instanceof com.belrinex.autism.en.avaz.tts.ivona.IvonaTextSpeech);
        // The null check below is only meaningful after speech has finished; Ivona output never
        // reaches the shadow TextToSpeech.
        idleUntil(() -> !AvazTTS.getInstance().isSpeaking(), 5000);
        assertNull(lastSpoken());

        AvazSettings settings = TestSupport.openSettings(board);
        settings.findViewById(R.id.voiceSpeed).performClick();
        ListView list = settings.findViewById(R.id.list);
        // Finds the slow row by its code "sl" rather than by a fixed position in the list.
        int slow = java.util.Arrays.asList(settings.getResources().getStringArray(R.array.speeds_codes)).indexOf("sl");
        list.getAdapter().getView(slow, null, list).performClick();
        assertEquals("sl", PrefUtils.getVoiceSpeed(AvazLanguage.US, "md"));
        // Choosing slow also sets the loaded Ivona voice's dur_stretch:max to 100.
        assertEquals(Integer.valueOf(100), IvonaController.voice.getIntParam("dur_stretch:max"));
    }
}
