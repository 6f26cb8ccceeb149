package com.belrinex.autism.en.avaz.guess;

/**
 * A class to hold a word and its frequency.
 */
public class WordDictionaryObject {
    public String name;
    /**
     * Frequency of the word.
     */
    public long frequency;

    public WordDictionaryObject(String name, long frequency) {
        this.name = name;
        this.frequency = frequency;
    }

    public WordDictionaryObject(WordDictionaryObject worddicobj) {
        this.name = worddicobj.getName();
        this.frequency = worddicobj.frequency;
    }

    public void decrFrequency(int freq) {
        this.frequency -= freq;
    }

    public void incrFrequency(int freq) {
        this.frequency += freq;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Narrows to int, losing values above 2,147,483,647; the public field keeps the full long.
     */
    public int getFrequency() {
        return (int) this.frequency;
    }

    public void setFrequency(int x) {
        this.frequency = x;
    }
}
