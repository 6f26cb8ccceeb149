/*
 * Callbacks through which the search dialog hands a picked dictionary entry to its caller.
 */
package com.belrinex.autism.en.avaz.search;

import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;

public interface SearchListener {
    public void onItemClick(PictureDictionaryObject dictObject);
    public void onPathClick(PictureDictionaryObject dictObject);
}
