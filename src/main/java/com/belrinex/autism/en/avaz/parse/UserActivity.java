/*
 * Typed access to a Parse "UserActivity" record. It ties a user reference and username to an
 * activity identifier and language, and stores progress and practised sentences as JSON objects.
 * The two helper methods read the sentencesPracticed object, where each key stands for one
 * completed sentence.
 */
package com.belrinex.autism.en.avaz.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.json.JSONObject;

@ParseClassName("UserActivity")
public class UserActivity extends ParseObject {
    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public JSONObject getProgress() {
        return getJSONObject("progress");
    }

    public void setProgress(JSONObject progress) {
        put("progress", progress);
    }

    public JSONObject getSentencesPracticed() {
        return getJSONObject("sentencesPracticed");
    }

    public void setSentencesPracticed(JSONObject sentencesPracticed) {
        put("sentencesPracticed", sentencesPracticed);
    }

    public ParseUser getUserRef() {
        return getParseUser("userRef");
    }

    public void setUserRef(ParseUser userRef) {
        put("userRef", userRef);
    }

    public String getActivityIdentifier() {
        return getString("activityIdentifier");
    }

    public void setActivityIdentifier(String activityIdentifier) {
        put("activityIdentifier", activityIdentifier);
    }

    public String getLanguage() {
        return getString("language");
    }

    public void setLanguage(String language) {
        put("language", language);
    }

    /**
     * Counts keys, so an object with keys "a" and "b" gives 2. JSON keys are unique, so a sentence
     * stored twice is counted once.
     */
    public int getCompletedSentencesCount() {
        JSONObject sentencesPracticed = getSentencesPracticed();
        return sentencesPracticed.length();
    }

    /**
     * True only if the given string is a key of sentencesPracticed. The values are not inspected.
     */
    public boolean hasCompletedSentence(String sentene) {
        JSONObject sentencesPracticed = getSentencesPracticed();
        return sentencesPracticed.has(sentene);
    }
}
