/*
 * Callback for a language sync: the error or null, and its language.
 */
package com.belrinex.autism.en.avaz.parse;

import com.belrinex.autism.en.avaz.AvazLanguage;
import com.parse.ParseException;

public interface ParseSyncListener {
    void OnSyncComplete(ParseException e, AvazLanguage mLang);

}
