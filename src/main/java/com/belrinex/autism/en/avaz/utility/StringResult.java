/*
 * Mutable holder of a word, a tag name and a match flag, all set by the constructor and each
 * replaceable through a setter; setPerfectMatch writes the same flag that isMatch reads.
 */
package com.belrinex.autism.en.avaz.utility;

public class StringResult {
	private String actualWord;
	private String mappedTagname;
	private boolean isMatch;

	public StringResult(String word, String tagname, boolean isMatch) {
		this.actualWord = word;
		this.mappedTagname = tagname;
		this.isMatch = isMatch;
	}

	public String getActualWord() {
		return actualWord;
	}

	public void setActualWord(String actualWord) {
		this.actualWord = actualWord;
	}

	public String getMappedTagname() {
		return mappedTagname;
	}

	public void setMappedTagname(String mappedTagname) {
		this.mappedTagname = mappedTagname;
	}

	public boolean isMatch() {
		return isMatch;
	}

	public void setPerfectMatch(boolean perfectMatch) {
		this.isMatch = perfectMatch;
	}

}
