/*
 * Typed getters and setters for a Parse "ResearchLinks" record: text, topic, url, and the integers
 * serial and groupId. Each accessor reads or writes the stored field of the same name through
 * ParseObject, so these keys must match the stored columns exactly.
 */
package com.belrinex.autism.en.avaz.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("ResearchLinks")
public class ResearchLinks extends ParseObject {
    public String getText() {
        return getString("text");
    }

    public void setText(String text) {
        put("text", text);
    }

    public String getTopic() {
        return getString("topic");
    }

    public void setTopic(String topic) {
        put("topic", topic);
    }

    public String getUrl() {
        return getString("url");
    }

    public void setUrl(String url) {
        put("url", url);
    }
    
    public int getSerial() {
        return getInt("serial");
    }

    public void setSerial(int serial) {
        put("serial", serial);
    }

    public int getGroupId() {
        return getInt("groupId");
    }

    public void setGroupId(int groupId) {
        put("groupId", groupId);
    }
}
