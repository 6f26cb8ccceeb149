/*
 * Describes one selectable voice: its engine type, a display name, and a code that
 * AvazTTS.hasVoiceExist passes to the engine to check availability. The constructor sets only
 * type, display name and code. The voxdb name, library voice name and locale stay null until their
 * setters are called.
 */
package com.belrinex.autism.en.avaz.tts;

import java.util.Locale;

public class VoiceData {
	
	private String displayName;
	private String code;
	private String voxdbName;
	private String libVoiceName;
	private Locale locale;
	private VoiceType voiceType;
	


	public 	VoiceData(VoiceType voiceType,String displayName,String code){
		this.voiceType = voiceType;
		this.displayName = displayName;
		this.code = code;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getVoxdbName() {
		return voxdbName;
	}
	public void setVoxdbName(String voxdbName) {
		this.voxdbName = voxdbName;
	}
	public String getLibVoiceName() {
		return libVoiceName;
	}
	public void setLibVoiceName(String libVoiceName) {
		this.libVoiceName = libVoiceName;
	}
	
	public VoiceType getVoiceType() {
		return voiceType;
	}
	public void setVoiceType(VoiceType voiceType) {
		this.voiceType = voiceType;
	}
	public Locale getLocale() {
		return locale;
	}
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

}
