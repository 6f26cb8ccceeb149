/*
 * Stores a custom sentence as a Parse object, with the words chosen for modeling, a user
 * reference, a visibility flag, a practice count and a language code. getWordList splits the
 * sentence into CustomWord entries. It marks which words appear in the stored modeling list and
 * looks the rest up in the picture template dictionary. The other word-list helpers turn the
 * resulting selections back into JSON arrays. The checked flag lives only on this instance and is
 * never put into the Parse fields.
 */
package com.belrinex.autism.en.avaz.parse;

import com.belrinex.autism.en.avaz.dashboard.sentences.CustomWord;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@ParseClassName("CustomSentences")
public class CustomSentences extends ParseObject {
    /**
     * Rebuilt by getWordList and read by getMissingWordsArray, so that method sees the words from
     * the latest getWordList or setWordList call.
     */
    private List<CustomWord> wordList = new ArrayList<>();
    private boolean checked;

    public CustomSentences() {
    }

    public String getSentence() {
        return getString("sentence");
    }

    public void setSentence(String s) {
        put("sentence", s);
    }

    public JSONArray getWordsToModel() {
        return getJSONArray("wordsToModel");
    }

    public void setWordsToModel(JSONArray a) {
        put("wordsToModel", a);
    }

    public String getSentenceId() {
        return getString("sentenceId");
    }

    public void setSentenceId(String id) {
        put("sentenceId", id);
    }

    public ParseUser getUserRef() {
        return getParseUser("userRef");
    }

    public void setUserRef(ParseUser u) {
        put("userRef", u);
    }

    public boolean getVisibility() {
        return getBoolean("visibility");
    }

    public void setVisibility(boolean b) {
        put("visibility", b);
    }

    public int getPracticeCount() {
        return getInt("practiceCount");
    }

    public void setPracticeCount(int n) {
        put("practiceCount", n);
    }

    public void setLanguage(String code) {
        put("language", code);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<CustomWord> getWordList() {
        List<CustomWord> wordsToModelList = getWordList(getWordsToModel());
        wordList.clear();
        for (String customWord : getSentence().split("[.,\\s]+")) {
            // A word matching an entry of wordsToModel, ignoring case, is built by
            // getNewCustomWord with no dictionary lookup. Any other word gets the template found
            // by its tag name, or null, along with a flag telling whether the lookup found
            // nothing.
            if (isFoundWordInList(customWord, wordsToModelList)) {
                wordList.add(CustomWord.getNewCustomWord(customWord));
            } else {
                PictureDictionaryObject obj = DictionaryInterface.getInstance().templateDict.getTemplateByTagName(customWord);
                CustomWord word = new CustomWord(customWord
                        , obj == null
                        , obj);
                wordList.add(word);
            }
        }

        return wordList;
    }

    public void setWordList(List<CustomWord> wordList) {
        this.wordList = wordList;
    }

    private boolean isFoundWordInList(String word, List<CustomWord> list) {
        boolean found = false;
        for (CustomWord customWord : list) {
            if (customWord.getWord().toLowerCase().equals(word.toLowerCase())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Keeps only the words that are both selected and found, in list order.
     */
    public JSONArray getWordsArray(List<CustomWord> list) {
        JSONArray newWords = new JSONArray();
        for (CustomWord word : list) {
            if (word.isSelected()) {
                if (word.isFound()) {
                    newWords.put(word.getWord());
                }
            }
        }
        return newWords;
    }

    /**
     * The complement of getWordsArray over wordList: every word that is not both selected and
     * found.
     */
    public JSONArray getMissingWordsArray() {
        JSONArray newWords = new JSONArray();
        for (CustomWord word : wordList) {
            if (word.isSelected()) {
                if (word.isFound()) {
                    continue;
                }
            }
            newWords.put(word.getWord());
        }
        return newWords;
    }

    /**
     * A null array yields an empty list; an entry that cannot be read as a string is skipped after
     * its stack trace is printed.
     */
    private List<CustomWord> getWordList(JSONArray wordsToModel) {
        List<CustomWord> list = new ArrayList<>();
        for (int i = 0; wordsToModel != null && i < wordsToModel.length(); i++) {
            try {
                list.add(CustomWord.getNewCustomWord(wordsToModel.getString(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
