/*
 * Holds one row of morph-exception data. Its constructor turns null columns into "", except word,
 * so callers can call equals on them directly. getMorphFormsAsString joins the six forms into the
 * comma-separated shape that insertOrUpdate splits.
 */
package com.belrinex.autism.en.avaz.guess;

public class MorphExceptionDataObject {
	public String word;
	public String morph1;
	public String morph2;
	public String morph3;
	public String morph4;
	public String morph5;
	public String morph6;
	public String morph_extra;
	public String part_of_speech;
	
	public MorphExceptionDataObject(String word, String morph1, String morph2, String morph3, String morph4, String morph5,
			String morph6, String mextra, String extraTwo){
		this.word = word;
		if(morph1 == null)
			this.morph1 = "";
		else
			this.morph1 = morph1;
		if(morph2 == null)
			this.morph2 = "";
		else
			this.morph2 = morph2;
		if(morph3 == null)
			this.morph3 = "";
		else
			this.morph3 = morph3;
		if(morph4 == null)
			this.morph4 = "";
		else
			this.morph4 = morph4;
		if(morph5 == null)
			this.morph5 = "";
		else
			this.morph5 = morph5;
		if(morph6 == null)
			this.morph6 = "";
		else
			this.morph6 = morph6;
		if(mextra == null)
			this.morph_extra = "";
		else
			this.morph_extra = mextra;
		if(extraTwo == null)
			this.part_of_speech = "";
		else 
			this.part_of_speech = extraTwo;
	}
	
	/**
	 * Empty forms are skipped without leaving gaps. For example, morph1 "" with morph2 "went" and
	 * morph3 "gone" gives "went,gone", and six empty forms give "".
	 */
	public String getMorphFormsAsString(){
		String str = "";
		if(morph1 != null && !morph1.equals(""))
			str = str + morph1;
		if(morph2 != null && !morph2.equals(""))
		{
			if(str.equals(""))
				str += morph2;
			else
				str += ","+morph2;
		}
		if(morph3 != null && !morph3.equals(""))
		{
			if(str.equals(""))
				str += morph3;
			else
				str += ","+morph3;
		}
		if(morph4 != null && !morph4.equals(""))
		{
			if(str.equals(""))
				str += morph4;
			else
				str += ","+morph4;
		}
		if(morph5 != null && !morph5.equals(""))
		{
			if(str.equals(""))
				str += morph5;
			else
				str += ","+morph5;
		}
		if(morph6 != null && !morph6.equals(""))
		{
			if(str.equals(""))
				str += morph6;
			else
				str += ","+morph6;
		}


		return str;
	}
	
}
