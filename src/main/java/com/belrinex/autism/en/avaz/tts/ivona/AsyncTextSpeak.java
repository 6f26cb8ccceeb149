package com.belrinex.autism.en.avaz.tts.ivona;

import android.media.AudioTrack;
import android.os.AsyncTask;
import android.util.Log;

import com.ivosoftware.jivonatts.JIvonaException;
import com.ivosoftware.jivonatts.JIvonaStreamer;
import com.ivosoftware.jivonatts.JIvonaVoice;
import com.ivosoftware.jivonatts.JIvonaWave;

/**
 * Plays one utterance on a background thread through the AudioTrack it is given. isSpeaking stays
 * true until the loop finishes, the task is cancelled or the result is posted.
 */
public class AsyncTextSpeak extends AsyncTask<Void,Void,Void> {
	String text;
	private boolean mCompleted;
	JIvonaVoice voice;
	AudioTrack track;
	
	public AsyncTextSpeak(String text, JIvonaVoice voiceToSpeak, AudioTrack audioTrack){
		this.text = text;
		mCompleted = false;
		this.voice = voiceToSpeak; 
		this.track = audioTrack;		
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			JIvonaStreamer streamer = new JIvonaStreamer(voice, text, -1);
			JIvonaWave wave;
			try {
				// Synthesize in packets of a tenth of a second
				int packetSize = voice.getSampleRate() / 10;
				track.play();
				// Ends when the streamer returns null or on cancellation, which is checked once
				// per packet.
				while ((wave = streamer.synth(packetSize)) != null) {
					if (isCancelled())
						break;
					 track.play();
					short[] sound = wave.getSamples();
					track.write(sound, 0, sound.length);
				}
			} finally {
				// Runs even when synthesis throws, and before the track is stopped.
				streamer.stop();
			}
		} catch (JIvonaException e) {
			Log.e("AsyncTextSpeak", "Synthesis failed", e);
		} finally {
			if (track != null) {
				track.stop();
				while (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {} // Wait until it is done.
			}
		}
		mCompleted = true;
		return null;
	}
	
	@Override
	protected void onCancelled() {
		if (track != null) {
			track.stop();
			track.flush();
		}
			mCompleted = true;
	}
	
	@Override
	protected void onPostExecute(Void rslt) {
		mCompleted = true;
	}
	
	public boolean isSpeaking(){
		return !mCompleted;
	}
	
}
