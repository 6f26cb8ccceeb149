/*
 * Holds one history sentence with the date string read alongside it.
 */
package com.belrinex.autism.en.avaz.guess;

public class HistoryObject {
	
	public String sentence;
	
	public String history;


	public HistoryObject() {
	}

	public HistoryObject(String _s,String _h) {
		sentence = _s;
		history = _h;
	}
}
