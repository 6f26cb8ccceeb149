/*
 * Callback run when the system speech engine finishes starting, given the engine's status code.
 */
package com.belrinex.autism.en.avaz.tts.system;

public interface TTSInitListener {
	public void onInitComplete(int status);
}
