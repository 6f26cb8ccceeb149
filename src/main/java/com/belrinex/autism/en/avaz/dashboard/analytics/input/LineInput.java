package com.belrinex.autism.en.avaz.dashboard.analytics.input;

/**
 * One point of the timeline chart: a spoken sentence, when it was spoken (ms since the epoch) and
 * its length in characters.
 */
public class LineInput {

    private String sentence;
    private long date;
    private int length;

    public LineInput(String sentence, long date, int length) {
        this.sentence = sentence;
        this.date = date;
        this.length = length;
    }

    public String getSentence() {
        return sentence;
    }

    public long getDate() {
        return date;
    }

    public int getLength() {
        return length;
    }
}
