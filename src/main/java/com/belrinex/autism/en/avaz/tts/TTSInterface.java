/*
 * Operations AvazTTS needs from each speech engine it switches between.
 */
package com.belrinex.autism.en.avaz.tts;

public interface TTSInterface {
	/**
	 * AvazTTS treats a positive result as success.
	 */
	public int setVoice(String voice);

	public void setSpeed(String speedString);

	public boolean isSpeaking();
	
	public void waitUntillStop();

	public void stop();

	public void speak(String tttString);

	public void forceSpeak(String ttsString);

	public boolean hasVoiceExist(String voiceName);

	public void onVoiceDownloaded();
	
	

}
