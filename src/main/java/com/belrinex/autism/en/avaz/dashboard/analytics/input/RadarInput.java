package com.belrinex.autism.en.avaz.dashboard.analytics.input;

/**
 * One point of the words radar chart: a word and how many times it was used.
 */
public class RadarInput {

    private String word;
    private int occurences;

    public RadarInput(String word, int occurences) {
        this.word = word;
        this.occurences = occurences;
    }

    public String getWord() {
        return word;
    }

    public int getOccurences() {
        return occurences;
    }
}
