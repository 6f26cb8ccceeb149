/*
 * Plain holder pairing a video code with the text displayed for it.
 */
package com.belrinex.autism.en.avaz.parse;

public class VideoData {
    public String videoCode;
    public String displayText;

    public VideoData(String videoCode, String displayText) {
        this.videoCode = videoCode;
        this.displayText = displayText;
    }
}
