/*
 * Typed accessors for a Parse-backed tip record: each getter reads and each setter writes one
 * field of the underlying ParseObject under a fixed string key, so a getter and its setter must
 * spell the key identically.
 */
package com.belrinex.autism.en.avaz.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The annotation ties instances to the Parse class named Tips, so objects saved and queried
 * through this type use that server class.
 */
@ParseClassName("Tips")
public class Tips extends ParseObject {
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

    public String getActivity() {
        return getString("activity");
    }

    public void setActivity(String activity) {
        put("activity", activity);
    }

    public String getPragmatic() {
        return getString("pragmatic");
    }

    public void setPragmatic(String pragmatic) {
        put("pragmatic", pragmatic);
    }

    /**
     * Parse's getInt yields 0 when tipId is unset, so a stored 0 cannot be told apart from a
     * missing id.
     */
    public int getTipId() {
        return getInt("tipId");
    }

    public void setTipId(int tipId) {
        put("tipId", tipId);
    }

    public String getActivityIdentifier() {
        return getString("activityIdentifier");
    }

    public void setActivityIdentifier(String activityIdentifier) {
        put("activityIdentifier", activityIdentifier);
    }

    public String getType() {
        return getString("type");
    }

    public void setType(String type) {
        put("type", type);
    }
}
