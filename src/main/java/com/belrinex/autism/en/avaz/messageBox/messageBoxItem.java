/*
 * Models one message-box entry in two separate shapes. The one-argument constructor packs keyboard
 * text into a '#&#'-delimited record. The three-argument constructor fills the typed fields that
 * isEqualTo and getSpeakString read. Each constructor leaves the other shape's fields at their
 * defaults, so getMessageBoxData returns null after the three-argument constructor.
 */
package com.belrinex.autism.en.avaz.messageBox;

import android.graphics.Color;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.ImageBlock;
import com.belrinex.autism.en.avaz.guess.PictureDictionary;

public class messageBoxItem {
    String textString;
    String imageFileName;
    private String messageBoxData;
    PictureDictionary picModeDict;
    boolean isFromPredictionBar;
    String identifier;
    String tag;
    boolean isIncomplete;
    int textColor;

    messageBoxItem(String t) {
        String imageFileLocation = "";
        if (BelriNexActivity.appDataHandler.getAppLanguage() != AvazLanguage.VIETNAM) {
            // Only text ending in !, ., comma, ? or whitespace counts as a finished word. For
            // example "Apple, " loses its trailing marks and spaces and is lowercased to "apple"
            // for the picture lookup.
            if (t.matches(".*[!.,?\\s]$") || t.endsWith(" ")) {
                if (!t.equals("") && !t.equals(" ")) {
                    String imageFileName = ImageBlock.getInstance().getTopPic(t.replaceAll("([!.,?\\s])*$", "").trim().toLowerCase());
                    if (!imageFileName.trim().equals("")) {
                        imageFileLocation = imageFileName + ".png";
                    }
                }
            }
        }
        // Seven fields joined by '#&#': source tag, "newLine" (only when the text is exactly
        // "\n"), image file or empty, the text, "sentEnabled", the text again, and "parent".
        this.messageBoxData = "TextfromKeyboard"+
                "#&#"+ (t.equals("\n")? "newLine": "")+
                "#&#"+ imageFileLocation+
                "#&#"+ t+"#&#sentEnabled#&#"+t+"#&#"+"parent";
    }

    messageBoxItem(String t, String imgfile, PictureDictionary ctm) {
        this.textString = t;
        if (imgfile == null) imgfile = "";
        this.imageFileName = imgfile;
        this.picModeDict = ctm;
        this.isFromPredictionBar = false;
        // Text not ending in a space or newline is still being typed: "hel" gives isIncomplete
        // true and Color.RED, while "hello " gives false and Color.BLACK.
        this.isIncomplete = !t.endsWith(" ") && !t.endsWith("\n");
        this.textColor = (this.isIncomplete ? Color.RED : Color.BLACK);
        this.identifier = (this.picModeDict!=null ? "ZIDENTIFIER" : "");

        this.tag = "";
    }

    /**
     * Text, colour and both flags are always compared, but imageFileName and identifier only when
     * this item's value is non-null; picModeDict and tag are never compared.
     */
    public boolean isEqualTo(messageBoxItem otherItem) {
        if (!this.textString.equals(otherItem.textString)) {
            return false;
        }
        if (this.textColor != otherItem.textColor) {
            return false;
        }
        if (this.imageFileName != null) {
            if (!this.imageFileName.equals(otherItem.imageFileName)) {
                return false;
            }
        }
        if (this.identifier != null) {
            if (!this.identifier.equals(otherItem.identifier)) {
                return false;
            }
        }
        if (this.isFromPredictionBar != otherItem.isFromPredictionBar) {
            return false;
        }
        if (this.isIncomplete != otherItem.isIncomplete) {
            return false;
        }
        return true;
    }

    public String getSpeakString() {
        if (picModeDict != null) {
            return "ZAUDIO_DATA";
        } else {
            return textString;
        }
    }

    public String getMessageBoxData(){
        return messageBoxData;
    }
}
