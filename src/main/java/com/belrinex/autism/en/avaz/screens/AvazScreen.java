/*
 * Lists screen modes; OverlayScreen picks its layout and dashboard behaviour from one.
 */
package com.belrinex.autism.en.avaz.screens;

public enum AvazScreen {
	TEXTVIEW, TEXTVIEW_LOAD, TEXTVIEW_SAVE, PICTUREVIEW, CUSTOMIZATION, ADDWORDVIEW,  PRACTICE_MODE, SEE_PATH_MODE, SEARCH_WORD, SETTINGS
}
