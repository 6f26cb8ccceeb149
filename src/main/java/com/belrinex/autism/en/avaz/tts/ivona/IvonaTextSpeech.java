/*
 * Adapts IvonaController to TTSInterface, mostly by forwarding each call. setVoice loads the voice
 * with two retries, then reapplies the speed saved for the app language, with md as the default.
 */
package com.belrinex.autism.en.avaz.tts.ivona;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.tts.TTSInterface;
import com.belrinex.autism.en.avaz.utility.PrefUtils;

public class IvonaTextSpeech implements TTSInterface{
	private IvonaController TTS;
	
	public IvonaTextSpeech() {
		TTS = new IvonaController();
	}
	
	@Override
	public void speak(String text) {
		TTS.speak(text);
	}
	
	@Override
	public void forceSpeak(String text){
		TTS.forceSpeak(text);
	}
	
	//return 1 if successful else -1
	@Override
	public int setVoice(String voiceCode) {
		int code = TTS.loadVoice(voiceCode, 2);
		String speed = PrefUtils.getVoiceSpeed(BelriNexActivity.appDataHandler.getAppLanguage(), "md");
		setSpeed(speed);
		return code;
	}
	
	/**
	 * Maps ft to dur_stretch: at 30, sl to dur_stretch:max at 100, and any other value, md
	 * included, to dur_stretch:def at 75.
	 */
	@Override
	public void setSpeed(String value) {
		if (value.equals("ft")) {
			TTS.setSpeechRate("", 30);
		} else if (value.equals("sl")) {
			TTS.setSpeechRate("max", 100);
		} else {
			TTS.setSpeechRate("def", 75);
		}
	}
	
	@Override
	public boolean isSpeaking() {
		return TTS.isSpeaking();
	}
	
	public void stop() {
		TTS.stop();
	}
	
	public void waitUntillStop(){
		TTS.waitUntillStop();
	}
	
	public boolean hasVoiceExist(String voiceCode) {
		return TTS.hasVoiceExist(voiceCode);
	}
	
	public void onVoiceDownloaded()
	{
		// Rescan the voice directory for the downloaded files
		TTS.initVoice();
	}

	public void reloadVoices(){
		// Rescan the voice directory.
		TTS.initVoice();
	}
}
