/*
 * Routes speech requests to one active engine, the system engine or Ivona, and plays recorded
 * audio files in place of speech when an item has one. init must run before the other calls, since
 * most of them dereference nativeTTS or currentTTS, and getInstance hands out the one shared
 * object. speak(text, imagePath) chooses among a vocabulary audio file, a custom audio file and
 * synthesized speech. pictSentenceSpeak hands a whole sentence to a PictureSpeakThread, which
 * calls back into speak, and stop silences the engine, the audio player and that thread together.
 */
package com.belrinex.autism.en.avaz.tts;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.playMp3;
import com.belrinex.autism.en.avaz.tts.ivona.IvonaTextSpeech;
import com.belrinex.autism.en.avaz.tts.system.SystemTTS;
import com.belrinex.autism.en.avaz.tts.system.TTSInitListener;

import java.io.File;
import java.util.Locale;
import java.util.Vector;

public class AvazTTS {

	private PictureSpeakThread pictThread;

	private SystemTTS nativeTTS;
	private IvonaTextSpeech ivona;
	private TTSInterface currentTTS;

	static AvazTTS instance;

	public static AvazTTS getInstance() {

		if (instance == null) {

			instance = new AvazTTS();
		}

		return instance;
	}

	private AvazTTS() {

	}

	public void init(Context context) {

		// The listener does nothing, so callers of init get no signal when the engine is ready.
		initNativeTTS(context, new TTSInitListener() {
			public void onInitComplete(int value) {

			}
		});

		currentTTS = nativeTTS;

	}

	public void initNativeTTS(Context context, TTSInitListener listener) {
		nativeTTS = new SystemTTS(context, listener);
	}

	public boolean hasNativeVoiceAvaibale() {
		return nativeTTS.hasSystemVoiceAvailable();
	}

	/**
	 * Only IVONA does any work here; the context is not used.
	 */
	public void initProVoice(VoiceType proVoice, Context context) {
		if (proVoice == VoiceType.IVONA) {
			initIvona();
		} 
	}

	/**
	 * A repeat call reloads voices on the existing engine instead of creating a second one.
	 */
	public void initIvona() {
		if (ivona == null) {
			ivona = new IvonaTextSpeech();
		} else {
			ivona.reloadVoices();
		}
	}

	@SuppressWarnings("deprecation")
	public void speak(String textToSpeak, String imagePath) {

		// Stopping first keeps the new item from overlapping running speech, audio or a sentence
		// thread.
		stop();

		String genderSelectionPathString = AvazUtilities
				.getGenderSpecificPathString();

		// An empty path or the literal text "null" means the item has no audio, so the text is
		// spoken.
		if (imagePath.trim().equals("") || imagePath.equals("null")) {

			speak(textToSpeak);

		} else {

			if (imagePath.endsWith(".wav") || imagePath.endsWith(".mp3")) {

				// Example: data dir /d, gender segment m/ and path a.mp3 give
				// /d/vocabulary/audio/m/a.mp3.
				String imageAudioFilePath = BelriNexActivity.appDataHandler
						.getCurrentDataDir()
						+ "/vocabulary/audio/"
						+ genderSelectionPathString + imagePath;

				File audioFile = new File(imageAudioFilePath);

				if (audioFile.exists()) {

					// Without a valid subscription nothing plays here and there is no fallback to
					// speech.
					if (BelriNexActivity.appDataHandler
							.hasValidSubscription()) {

						playMp3.getInstance().playAudio(imageAudioFilePath);
					}

				} else {

					// The custom recording is tried only when the vocabulary file is absent, and
					// speech is the last resort.
					String imageCustomAudioFilePath = BelriNexActivity.appDataHandler
							.getCurrentDataDir()
							+ "/custom_images/"
							+ imagePath;

					File customAudioFile = new File(imageCustomAudioFilePath);

					if (customAudioFile.exists()) {

						playMp3.getInstance().playAudio(
								imageCustomAudioFilePath);

					} else {

						speak(textToSpeak);
					}
				}

			} else {
				// A non-audio path is itself the text to speak, in place of textToSpeak.
				speak(imagePath);
			}

		}
	}

	public void speak(String tts) {
		
		// Speech is dropped silently without a valid subscription; forceSpeak skips this check.
		if (!BelriNexActivity.appDataHandler.hasValidSubscription()) {
			return;
		}
		
		currentTTS.speak(tts);


	
	}

	public void forceSpeak(String tts) {
		currentTTS.forceSpeak(tts);
	}

	public boolean setVoice(VoiceType voiceType, String voiceName) {
		Log.d("setVoice", voiceType.toString() + ":" + voiceName);

		boolean hasVoice = setCurrentVoiceTypeAndVoice(voiceType, voiceName);

		// This applies to whichever engine is active after the switch, which is the system engine
		// when the voice was missing.
		int val = currentTTS.setVoice(voiceName);

		// return false if we don't have the voice you want
		return (hasVoice && val > 0);

	}

	public boolean setCurrentVoiceTypeAndVoice(VoiceType voiceType,
			String voiceName) {
		boolean hasVoice = false;

		// initIvona must have run first, since ivona is dereferenced.
		if (voiceType == VoiceType.IVONA) {
			currentTTS = ivona;
			hasVoice = ivona.hasVoiceExist(voiceName);
		}
		 else if (voiceType == VoiceType.GENDER) {
		}
		else if (voiceType == VoiceType.NATIVE) {
			currentTTS = nativeTTS;
			hasVoice = nativeTTS.hasVoiceExist(voiceName);
		}

		// GENDER and unlisted types leave hasVoice false, so they also fall back to the system
		// engine.
		if (!hasVoice) {
			currentTTS = nativeTTS;
		}

		return hasVoice;
	}

	public void setSystemVoice() {
		currentTTS = nativeTTS;
	}

	public void setSpeed(String speed) {
		currentTTS.setSpeed(speed);
	}

	public boolean isSpeaking() {
		return currentTTS.isSpeaking();
	}

	public void stop() {
		currentTTS.stop();
		stopSpeakThread();
	}

	/**
	 * Waits on the system engine and, once created, on Ivona, whichever of them is active.
	 */
	public void waitUntillStop() {
		nativeTTS.waitUntillStop();

		if (ivona != null) {
			ivona.waitUntillStop();
		}
	}

	public void pictSentenceSpeak(Vector<String> text) {

		// Only one sentence thread runs at a time, so an earlier one is cancelled first.
		if (pictThread != null)
			pictThread.cancel(true);

		pictThread = new PictureSpeakThread(text);

		// The pool executor keeps this task from queuing behind other AsyncTasks on the serial
		// executor.
		pictThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	private void stopSpeakThread() {

		playMp3.getInstance().stop();

		if (pictThread != null)
			pictThread.cancel(true);
	}

	/**
	 * The locale comes from the system engine even while Ivona is active.
	 */
	public Locale getCurrentTTSLocale() {
		return nativeTTS.getCurrentTTSLocale();
	}

	public boolean hasVoiceExist(VoiceData data) {
		if (data.getVoiceType() == VoiceType.IVONA) {
			return ivona.hasVoiceExist(data.getCode());
		}

		if (data.getVoiceType() == VoiceType.GENDER) {

			// GENDER voices count as present without asking an engine; unlisted types return
			// false.
			return true;
		}
		else if (data.getVoiceType() == VoiceType.NATIVE) {
			return nativeTTS.hasVoiceExist(data.getCode());
		}
		return false;
	}

	/**
	 * Creates the Ivona engine if needed before forwarding the notice; other types are ignored.
	 */
	public void onVoiceDownloaded(VoiceType type, Context context) {
		if (type == VoiceType.IVONA) {
			if (ivona == null){
				initProVoice(type, context);
			}
			ivona.onVoiceDownloaded();
		} 
	}

	public void onDestroy() {
		// Only the system engine is shut down; Ivona is left running.
		nativeTTS.shutdown();
	}

}
