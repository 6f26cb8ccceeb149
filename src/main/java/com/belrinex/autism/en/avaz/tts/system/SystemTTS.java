/*
 * Wraps the platform TextToSpeech engine behind TTSInterface. The engine starts in the constructor
 * and reports back through onInitListener. That listener records whether a voice is set, then
 * passes the status to the optional TTSInitListener. Each speak flushes the queue. Voice choice,
 * speed and download hooks do nothing: setVoice reports 1 and hasVoiceExist reports true.
 */
package com.belrinex.autism.en.avaz.tts.system;

import android.content.Context;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.belrinex.autism.en.avaz.tts.TTSInterface;

import java.util.Locale;

public class SystemTTS implements TTSInterface {
	private TextToSpeech tts;
	private TTSInitListener initListener;
	private boolean isSystemVoiceAvailable = false;

	private TextToSpeech.OnInitListener onInitListener = new TextToSpeech.OnInitListener() {
		@Override
		public void onInit(int status) {
			try {
				// An exception here is printed and swallowed, so a throw from getVoice or
				// getLocale also skips the listener call below.
				if(tts.getVoice()!=null) {
					isSystemVoiceAvailable = true;
					Locale ttsLocale = tts.getVoice().getLocale();
					Log.d("NativeTTS Data", status + ":" + ttsLocale.toString());
				}
		    	if(initListener!=null) initListener.onInitComplete(status);
			} catch (Exception e){
				e.printStackTrace();
			}
			
		}
	};
	
	public SystemTTS(Context context, TTSInitListener initListener){
		this.initListener = initListener;
		tts = new TextToSpeech(context, onInitListener);
	}
	
	@Override
	public void speak(String text) {
		// The id is this thread's CPU time in milliseconds, so two utterances from the same thread
		// can share an id.
		String utteranceId = String.valueOf(SystemClock.currentThreadTimeMillis());
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
	}
	
	@Override
	public void forceSpeak(String text){
		stop();
		speak(text);
	}

	@Override
	public boolean isSpeaking() {
		return tts.isSpeaking();
	}

	@Override
	public void stop() {
		tts.stop();
	}
	
	@Override
	public void waitUntillStop() {
		tts.stop();
		while(isSpeaking());
	}

	public void shutdown(){
		tts.shutdown();
	}
	
	/**
	 * Falls back to the device's default locale while the engine has no voice.
	 */
	public Locale getCurrentTTSLocale(){
		if(tts.getVoice()!=null){
			return tts.getVoice().getLocale();
		} else {
			return Locale.getDefault();
		}
	}
	
	public boolean hasSystemVoiceAvailable(){
		return isSystemVoiceAvailable;
	}
	
	@Override
	public int setVoice(String voiceCode) {
		return 1;
	}

	@Override
	public void setSpeed(String value) {
	}

	@Override
	public boolean hasVoiceExist(String voiceCode) {
		return true;
	}

	@Override
	public void onVoiceDownloaded() {
	}
}
