package com.belrinex.autism.en.avaz.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import org.json.JSONObject;

@ParseClassName("Sentences")
public class Sentences extends ParseObject {
    public String getSentence() {
        return getString("sentence");
    }

    public void setSentence(String sentence) {
        put("sentence", sentence);
    }

    public JSONObject getWordsToModel() {
        return getJSONObject("wordsToModel");
    }

    public void setWordsToModel(JSONObject wordsToModel) {
        put("wordsToModel", wordsToModel);
    }

    public String getPragmaticType() {
        return getString("pragmaticType");
    }

    public void setPragmaticType(String pragmaticType) {
        put("pragmaticType", pragmaticType);
    }


    public String getActivityIdentifier() {
        return getString("activityIdentifier");
    }

    public void setActivityIdentifier(String activityIdentifier) {
        put("activityIdentifier", activityIdentifier);
    }

    public int getConversationGroup() {
        return getInt("conversationGroup");
    }

    public void setConversationGroup(int conversationGroup) {
        put("conversationGroup", conversationGroup);
    }
    
    /**
     * The id is stored as an integer and returned as its decimal string, so 42 becomes "42". No
     * setter is defined for it.
     */
    public String getSentenceId(){
    	return getInt("sentenceId")+"";
    }
}
