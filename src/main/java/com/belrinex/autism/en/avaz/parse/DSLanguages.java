/*
 * Reads a Parse object that records, for each data table, which language codes have content, plus
 * a map from language codes to fallback languages. HasSupportForLanguage and
 * HasDashboardSupportForLang answer support questions from those arrays. getAlternateLanguage
 * turns a fallback code into one of the known AvazLanguage constants.
 */
package com.belrinex.autism.en.avaz.parse;

import android.util.Log;

import com.belrinex.autism.en.avaz.AvazLanguage;
import com.parse.ParseClassName;
import com.parse.ParseObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ParseClassName("DSLanguages")
public class DSLanguages extends ParseObject {

    public DSLanguages() { }

    /**
     * Returns the array stored under the given table name, or null when the object has no such
     * field.
     */
    public JSONArray getLanguageArray( String tableName) {
        return getJSONArray(tableName);
    }

    // Each table name maps to an array of supported language codes
    public boolean HasSupportForLanguage( ParseTable table, AvazLanguage l ) {
        // Compares the language's code against each entry by exact, case-sensitive match; entries
        // that cannot be read are skipped.
        JSONArray languageArray = getLanguageArray(table.getTableName());
        String code = l.getCode();
        boolean b = false;
        for(int i = 0; i < languageArray.length(); i++)
        {
            try {
                String lang = languageArray.getString(i);
                if(code.equals(lang)) {
                    b = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return b;
    }

    // "AlternateLanguage" maps a language code to the code of its fallback language
    public AvazLanguage getAlternateLanguage(AvazLanguage l) {
        // Stays null when the map has no entry for the language's code.
        AvazLanguage ret = null;
        JSONObject alternLangObj = getJSONObject("AlternateLanguage");
        if(alternLangObj.has(l.getCode())) {
            try {
                String code = alternLangObj.getString(l.getCode());
                if(code.equals(AvazLanguage.US.getCode())){
                    ret = AvazLanguage.US;
                } else if(code.equals(AvazLanguage.INDIA.getCode())){
                    ret = AvazLanguage.INDIA;
                } else if(code.equals(AvazLanguage.SRILANKA.getCode())){
                    ret = AvazLanguage.SRILANKA;
                } else if(code.equals(AvazLanguage.FRENCH.getCode())){
                    ret = AvazLanguage.FRENCH;
                } else if(code.equals(AvazLanguage.SWEDISH.getCode())){
                    ret = AvazLanguage.SWEDISH;
                } else if(code.equals(AvazLanguage.AUSTRALIA.getCode())){
                    ret = AvazLanguage.AUSTRALIA;
                } else if(code.equals(AvazLanguage.VIETNAM.getCode())){
                    ret = AvazLanguage.VIETNAM;
                } else if(code.equals(AvazLanguage.BANGLADESH.getCode())){
                    ret = AvazLanguage.BANGLADESH;
                } else {
                    // A fallback code outside the listed constants returns the input language
                    // itself.
                    ret = l;
                }
                Log.d("Alternate Language", l.getCode() + ":" + ret.getCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * True when any of the four dashboard tables lists the language; all four lookups run before
     * the results are combined.
     */
    public boolean HasDashboardSupportForLang(AvazLanguage l) {
        boolean a = HasSupportForLanguage(ParseTable.Activities, l);
        boolean b = HasSupportForLanguage(ParseTable.Sentences, l);
        boolean c = HasSupportForLanguage(ParseTable.ResearchLinks, l);
        boolean d = HasSupportForLanguage(ParseTable.Tips, l);
        return a || b || c
                || d;
    }
}
