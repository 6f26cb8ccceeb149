package com.belrinex.autism.en.avaz.dashboard.sentences;

import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;

/**
 * One word of a custom sentence. A word is found when a picture template exists for it, and
 * selected when it is chosen to be modelled; only words that are both go to wordsToModel.
 */
public class CustomWord {

    private String word;
    private boolean selected;
    private PictureDictionaryObject pdo;
    private boolean presentInSentence;

    public CustomWord(String word, boolean selected, PictureDictionaryObject pdo) {
        this.word = word;
        this.selected = selected;
        this.pdo = pdo;
    }

    /**
     * A word chosen to be modelled, with the template that has its tag name, if any.
     */
    public static CustomWord getNewCustomWord(String word) {
        PictureDictionaryObject pdo = DictionaryInterface.getInstance().templateDict.getTemplateByTagName(word);
        return new CustomWord(word, true, pdo);
    }

    public String getWord() {
        return word;
    }

    public PictureDictionaryObject getPdo() {
        return pdo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFound() {
        return pdo != null;
    }

    public void setPresentInSentence(boolean presentInSentence) {
        this.presentInSentence = presentInSentence;
    }
}
