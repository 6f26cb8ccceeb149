/*
 * Picture library kinds; each trailing comment gives that constant's ordinal.
 */
package com.belrinex.autism.en.avaz;

public enum ImageType {
	SYMBOLSTIX, // 0
	PCS; // 1
}
