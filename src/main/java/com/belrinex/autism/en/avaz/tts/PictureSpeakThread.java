/*
 * Speaks a sentence of picture items on a background thread, mixing recorded audio with
 * synthesized speech in item order. Each item is a string split on "#&#": field 3 holds an audio
 * file name or text, and field 5 holds the spoken name. Consecutive text is collected and handed
 * to the UI thread through publishProgress. The loop then busy-waits until onProgressUpdate clears
 * willPublish and the engine stops speaking, and only then plays the next audio file.
 */
package com.belrinex.autism.en.avaz.tts;

import android.os.AsyncTask;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.playMp3;

import java.io.File;
import java.util.Vector;

public class PictureSpeakThread extends AsyncTask<Void, String, Void> {
	public Vector<String> speakText;
	/**
	 * Set by the worker before publishing and cleared on the UI thread; volatile so the waiting
	 * loop sees the change.
	 */
	private volatile boolean willPublish=false;
	public PictureSpeakThread(Vector<String> text) {

		speakText = text;
	}



	@Override
	protected Void doInBackground(Void... params) {

		boolean shouldSpeak = false;
		int i;
		String speakName;
		StringBuilder builder = new StringBuilder();

		String currentDataDir = BelriNexActivity.appDataHandler
				.getCurrentDataDir();
		String genderSelectionPathString = AvazUtilities
				.getGenderSpecificPathString();

		for (i = 0; i < speakText.size() && !isCancelled(); i++) {
			String splitted[] = speakText.get(i).split("#&#");

	
			// Each item needs at least six "#&#"-separated fields.
			speakName = splitted[5];

			if (splitted[3].trim().equals("") || splitted[3].equals("null")
					|| splitted[3] == null) {
				shouldSpeak = true;
				builder.append(speakName+" ");
			} else {

				if (splitted[3].endsWith(".wav") || splitted[3].endsWith(".mp3")) {

					String nameToSearch = "";

					// custom audio takes precedence over the vocabulary audio
					if (new File(currentDataDir
							+ "/custom_images/"
							+ splitted[3]).exists()) {
						nameToSearch = currentDataDir
								+ "/custom_images/"
								+ splitted[3];
					} else if (BelriNexActivity.appDataHandler
							.hasValidSubscription()
							&& new File(currentDataDir
									+ "/vocabulary/audio/"
									+ genderSelectionPathString + splitted[3])
											.exists()) {
						nameToSearch = currentDataDir
								+ "/vocabulary/audio/"
								+ genderSelectionPathString + splitted[3];
					}

					if (new File(nameToSearch).exists()) {

						// Pending text is spoken before the audio so order holds: items [text A,
						// audio B, text C] speak "A ", play B, then speak "C ".
						if (shouldSpeak) {

							willPublish = true;
							publishProgress(builder.toString());

							// wait until the collected text has been spoken
							while ((willPublish || AvazTTS.getInstance().isSpeaking())
									&& !isCancelled()) {
							}

							shouldSpeak = false;
							builder.setLength(0);
						}
						
						playMp3.getInstance().playAudio(nameToSearch);

						// Busy-waits for playback to finish so the next item does not start over
						// it.
						while (playMp3.getInstance().isPlaying() && !isCancelled()) {
						}
					} else {
						// No playable file was found, so the item falls back to its spoken name.
						shouldSpeak = true;
						builder.append(speakName+" ");
					}
				} else {
					shouldSpeak = true;
					builder.append(splitted[3]+" ");
				}

			}

		}

		// Flushes the text collected after the last audio file.
		if (shouldSpeak && !isCancelled()) {


			willPublish = true;
			publishProgress(builder.toString());

			// wait until the remaining text has been spoken
			while ((willPublish || AvazTTS.getInstance().isSpeaking())
					&& !isCancelled()) {
			}

			
			builder.setLength(0);
			
		}

		return null;

	}



	@Override
	protected void onProgressUpdate(String... values) {
		// Runs on the UI thread; going through AvazTTS.speak means the subscription check applies.
		AvazTTS.getInstance().speak(values[0]);
		willPublish = false;
	}



	@Override
	protected void onCancelled() {
		willPublish=false;
	}



	@Override
	protected void onPostExecute(Void result) {
		willPublish=false;
	}

}
