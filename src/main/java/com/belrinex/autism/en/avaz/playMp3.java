/*
 * Plays a local audio file or the bundled alert sound through one shared MediaPlayer, starting
 * playback only once the app's text-to-speech has stopped speaking. The instance is created
 * lazily, so a new sound replaces whatever the player had loaded.
 */
package com.belrinex.autism.en.avaz;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.belrinex.autism.en.avaz.tts.AvazTTS;

import java.io.FileDescriptor;
import java.io.FileInputStream;

public class playMp3
{
    public static playMp3 instance = null;
    private boolean myQueue = false;
    private playMp3()
    {
        mediaPlayer = new MediaPlayer();
    }

    public static playMp3 getInstance()
    {
        if(instance == null)
            instance = new playMp3();
        return instance;
    }

    private MediaPlayer mediaPlayer;
    public void playAudio(String filePath)
    {
        try {
            // Any failure, such as a missing file, is printed and swallowed, and nothing plays.
            FileInputStream fis = new FileInputStream(filePath);
            FileDescriptor fd = fis.getFD();
            // Reset clears any earlier source so the same player can be reused on each call.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fd);
            fis.close();
            mediaPlayer.prepare();
            // wait until speech output has finished
            while (AvazTTS.getInstance().isSpeaking()) {

            }

            mediaPlayer.start();

        } catch (Exception ex) {ex.printStackTrace();}

    }

    public void playAlert(Context cc)
    {

        try {
            // The alert is read from app assets, so the offset and length are needed to play just
            // that entry.
            AssetFileDescriptor afd = cc.getAssets().openFd("Horn.mp3");

            mediaPlayer.reset();

            mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
            while(AvazTTS.getInstance().isSpeaking())
            {

            }
            mediaPlayer.start();

        } catch (Exception ex) {ex.printStackTrace();}
    }

    public boolean isPlaying()
    {
        return mediaPlayer.isPlaying();
    }

    public void stop()
    {
        // Stop is called only while playing, so a paused or idle player is left as it is.
        if(mediaPlayer.isPlaying())
            mediaPlayer.stop();
    }
}
