package com.belrinex.autism.en.avaz.tts.ivona;

import android.media.AudioTrack;
import android.os.AsyncTask;
import android.util.Log;

import com.ivosoftware.jivonatts.JIvonaException;
import com.ivosoftware.jivonatts.JIvonaStreamer;
import com.ivosoftware.jivonatts.JIvonaVoice;
import com.ivosoftware.jivonatts.JIvonaWave;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Plays one utterance on a background thread through the AudioTrack it is given. isSpeaking stays
 * true until the loop finishes, the task is cancelled or the result is posted.
 */
public class AsyncTextSpeak extends AsyncTask<Void,Void,Void> {
	/**
	 * Held while a task plays, so the next one starts only after a cancelled one has stopped the
	 * shared track.
	 */
	private static final ReentrantLock TRACK_LOCK = new ReentrantLock();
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
		TRACK_LOCK.lock();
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
				// A cancelled utterance drops what it has queued.
				if (isCancelled())
					track.flush();
				while (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {} // Wait until it is done.
			}
			TRACK_LOCK.unlock();
		}
		mCompleted = true;
		return null;
	}
	
	@Override
	protected void onCancelled() {
		// The track is left alone here: this runs later on the main thread, when the next
		// utterance may already be playing on it.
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
