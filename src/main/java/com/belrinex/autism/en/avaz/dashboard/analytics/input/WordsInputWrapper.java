/*
 * Collects word names with their counts as chart input, for either a bar chart or a radar chart
 * chosen once at construction.
 */
package com.belrinex.autism.en.avaz.dashboard.analytics.input;

import java.util.ArrayList;

public class WordsInputWrapper {

    //A flag to indicate whether the input is for Bar or Radar
    private boolean barOrRadarflag;


    private ArrayList<BarInput> barInputs;
    private ArrayList<RadarInput> radarInputs;

    /**
     * Only the list that matches the flag is created, so the getter for the other list returns
     * null.
     */
    public WordsInputWrapper(boolean barOrRadarflag) {
        this.barOrRadarflag = barOrRadarflag;
        if (barOrRadarflag)
            barInputs = new ArrayList<>();
        else
            radarInputs = new ArrayList<>();
    }

    /**
     * Each word goes to the list chosen at construction, and repeated names are added again.
     */
    public void addWord(String wordName, int wordCount) {
        if (barOrRadarflag)
            barInputs.add(new BarInput(wordName, wordCount));
        else
            radarInputs.add(new RadarInput(wordName, wordCount));
    }

    public ArrayList<BarInput> getBarInputs() {
        return barInputs;
    }

    public ArrayList<RadarInput> getRadarInputs() {
        return radarInputs;
    }
}
