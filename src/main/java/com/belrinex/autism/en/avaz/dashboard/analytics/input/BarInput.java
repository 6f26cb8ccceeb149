package com.belrinex.autism.en.avaz.dashboard.analytics.input;

/**
 * One bar of the words chart: a word and how many times it was used.
 */
public class BarInput {

    private String word;
    private int occurances;

    public BarInput(String word, int occurances) {
        this.word = word;
        this.occurances = occurances;
    }

    public String getWord() {
        return word;
    }

    public int getOccurances() {
        return occurances;
    }
}
