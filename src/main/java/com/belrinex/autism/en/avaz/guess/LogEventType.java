/*
 * Lists the logged event kinds, each with the integer that LogData stores in ZEVENTTYPE and
 * filters its queries by.
 */
package com.belrinex.autism.en.avaz.guess;

public enum LogEventType {

	LogActionsKeyboardWord(0),
	LogActionsPictureWord(1),
	LogActionsCategoryNavigation(2),
	LogActionsSentence(3),
	LogActionsSentenceLoaded(4),
	LogSession(5);

	private final int value;

	private LogEventType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
