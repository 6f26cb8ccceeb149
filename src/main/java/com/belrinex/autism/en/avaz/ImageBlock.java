/*
 * Keeps one shared list of picture results and a cursor into it. searchPicture fills the list from
 * the dictionary's stixDict, and prev and next move the cursor within it.
 */
package com.belrinex.autism.en.avaz;

import com.belrinex.autism.en.avaz.guess.DictionaryInterface;

import java.util.Vector;

/**
 * Holds the pictures found by the last picture search and the position of the
 * currently selected one.
 */
public class ImageBlock {

	/**
	 * Index into picList; clear and searchPicture both reset it to 0.
	 */
	private int curPic;

	private Vector<String> picList = new Vector<String>();
	
	/**
	 * Created on the first getInstance call, after which all callers share one list and cursor.
	 */
	public static ImageBlock instance;
	public static ImageBlock getInstance()
	{
		if(instance==null)
		{
			instance = new ImageBlock();
		}
		return instance;
		
	}

	public void clear() {
		picList.clear();
		curPic = 0;
	}

	public String getCurrentPic() {
		if (picList.size() > 0) {
			return picList.elementAt(curPic);
		} else {
			// An empty result list returns ":" instead of null.
			return ":";
		}
	}

	public void prev() {
		// The cursor stops at the ends: with 3 pictures, next from index 2 stays at 2 and prev
		// from 0 stays at 0.
		if (curPic != 0) curPic--;
	}

	public void next() {
		if (curPic != picList.size() - 1)curPic++;
	}

	public String getTopPic(String text) {
		return getExactPicture(text);
	}

	public Vector<String> getList() {
		// Returns the same Vector this object uses, so changes made by a caller change the results
		// here too.
		return picList;
	}

	

	public String getExactPicture(String text) {
		return DictionaryInterface.getInstance().stixDict.getExactPicture(text);

	}

	public void searchPicture(String text, boolean mode) {
		// Empty text leaves the previous results and cursor untouched.
		if ("".equals(text))
			return;
		curPic = 0;
		picList.clear();
		Vector<String> picArray = DictionaryInterface.getInstance().stixDict
				.searchPicture(text, mode);
		if (picArray.size() > 0) {
			picList.addAll(picList.size(), picArray);
		}
	}
	public int getCurrentPosition()
	{
		return curPic;
	}
}
