/*
 * Maps a Parse class named Activities; each accessor reads or writes one stored field by its key,
 * so getters return whatever the object currently holds.
 */
package com.belrinex.autism.en.avaz.parse;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

@ParseClassName("Activities")
public class Activities extends ParseObject{
    public ParseFile getActivityIconFile() { return getParseFile("activityIconFile"); }
    public void setActivityIconFile(ParseFile f) { put("activityIconFile", f); }

    public String getIdentifier() { return getString("identifier"); }
    public void setIdentifier(String s) { put( "identifier", s); }

    public String getName() { return getString("name"); }
    public void setName(String s) { put( "name", s); }

    public String getIconFile() { return getString("iconFile"); }
    public void setIconFile(String s) { put( "iconFile", s); }

    /**
     * Key is serialno, the same one setSerailNo writes; getInt yields 0 when the field is absent.
     */
    public int getSerialNo() { return getInt("serialno"); }
    public void setSerailNo(int s) { put( "serialno", s); }

    public String getTitle() { return getString("title"); }
    public void setTitle(String s) { put("title", s); }

    /**
     * setIconnPath writes the iconPath key that this getter reads.
     */
    public String getIconPath() { return getString("iconPath"); }
    public void setIconnPath(String s) { put("iconPath", s); }
}
