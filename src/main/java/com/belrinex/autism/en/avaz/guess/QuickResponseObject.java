package com.belrinex.autism.en.avaz.guess;

/**
 * Holds one stored key with its response text. Both fields are public and mutable.
 */
public class QuickResponseObject {
	public String response;
	public String id;

	public QuickResponseObject(String id, String response) {
		this.response = response;
		this.id = id;
	}
	public QuickResponseObject(){}
}
