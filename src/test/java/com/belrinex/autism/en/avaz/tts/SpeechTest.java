package com.belrinex.autism.en.avaz.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/** Job 24: a tapped picture is spoken by system TTS, by the Ivona stand-in, or as its recording. */
public class SpeechTest extends AppTestCase {

    @Before
    public void fakeMediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    static void tap(PictureView board, String cid) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = board.findViewById(R.id.recycler_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button button = grid.getChildAt(i).findViewById(R.id.button);
            if (button != null && button.getTag() != null && ((String) button.getTag()).startsWith(cid + "#&#")) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no picture " + cid + " on the board");
    }

    private static String lastSpoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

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
        PictureView board = TestSupport.openPictureBoard();
        board.findViewById(R.id.settings).performClick();
        AvazSettings settings = Robolectric.buildActivity(AvazSettings.class, TestSupport.nextStarted(board)).setup().get();
        settings.findViewById(R.id.voice).performClick();
        settings.findViewById(R.id.use_system_voice).performClick();
        settings.findViewById(R.id.goback).performClick();
        assertEquals(VoiceType.NATIVE, PrefUtils.getVoiceType(BelriNexActivity.appDataHandler.getAppLanguage(), VoiceType.GENDER));

        tap(board, "L1_i");
        assertEquals("tôi", lastSpoken().trim());
        assertFalse(playMp3.getInstance().isPlaying());

        board.findViewById(R.id.quick).performClick();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
        tap(board, "L1_Q_hello");
        assertTrue(playMp3.getInstance().isPlaying());
        assertNull(lastSpoken());
    }

    @Test
    public void ivonaLanguageSpeaksThroughIvonaAtTheChosenSpeed() {
        BelriNexActivity launcher = TestSupport.startLauncher();
        TestSupport.signUpUser();
        TestSupport.startTrial();
        TestSupport.installContent(AvazLanguage.US);
        PrefUtils.setSWShown(true);
        Intent intent = TestSupport.routeFrom(launcher, 30000);
        assertEquals(PictureView.class.getName(), intent.getComponent().getClassName());
        PictureView board = Robolectric.buildActivity(PictureView.class, intent).setup().get();

        // the launcher's routing loaded the downloaded Ivona voice
        assertEquals("en_us_justin", IvonaController.voice.getName());
        tap(board, "L1_i");
        assertTrue(currentEngine() instanceof com.belrinex.autism.en.avaz.tts.ivona.IvonaTextSpeech);
        idleUntil(() -> !AvazTTS.getInstance().isSpeaking(), 5000);
        assertNull(lastSpoken());

        board.findViewById(R.id.settings).performClick();
        AvazSettings settings = Robolectric.buildActivity(AvazSettings.class, TestSupport.nextStarted(board)).setup().get();
        settings.findViewById(R.id.voiceSpeed).performClick();
        ListView list = settings.findViewById(R.id.list);
        int slow = java.util.Arrays.asList(settings.getResources().getStringArray(R.array.speeds_codes)).indexOf("sl");
        list.getAdapter().getView(slow, null, list).performClick();
        assertEquals("sl", PrefUtils.getVoiceSpeed(AvazLanguage.US, "md"));
        assertEquals(Integer.valueOf(100), IvonaController.voice.getIntParam("dur_stretch:max"));
    }
}
