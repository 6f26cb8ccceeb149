/*
 * Holds fixed values for this build: the billing public key, store product ids for each
 * subscription period, the upgrade slide names and the gender path flags.
 */
package com.belrinex.autism.en.avaz;

import java.util.ArrayList;

public class LanguageConst {

	// Base64-encoded public key
	public static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjqiWNndCMOcVa0GL7kOXhHvJuuNufcAitTc2J0gd7vVTN6yJ0zJzqAAxZNBsGuj8XBd8dzLEW+88EggXpSjwlbF4t9wq3SDpITvgL5ztP+MuYgAx1+qnX9QHmtytj7oV/PB1DiRPsgJoeRICZEOhejyU3nB8GhyCr3rSxrngjDQ8KMd5TVTufIq38xPsLTeeRsjwjH1RonLxjFTAd+zQgplI3o1n+R1lvZXh7Gop7ZOWjoRFN3iS7QgKb/HEWZT6rX6QO1pNtIEVdbhrsbJmikc37iRXIV8W/u+0E4XmwjeSJAd+RMhtgHBiRmNXhJTsRJQQ1ClbSxZQYEpiQg2fvQIDAQAB";

	
	
	//App Store Product Ids
	public static final String kStoreSpecificIDAutoRenewThreeMonths = "com.belrinex.autism.vi_vi.avaz.lite.3months"; 
	/**
	 * The ids differ only in the trailing subscription period.
	 */
	public static final String kStoreSpecificIDAutoRenewSixMonths= "com.belrinex.autism.vi_vi.avaz.lite.6months"; 
	public static final String kStoreSpecificIDAutoRenewOneYear= "com.belrinex.autism.vi_vi.avaz.lite.1year"; 
	
	public static final String kStoreSpecificIDLifeTime= ""; 
	public static final String kStoreSpecificIDAutoRenewOneMonth = "com.belrinex.autism.vi_vi.avaz.lite.1month";
	
		
	
	/**
	 * Returns a new list on each call, holding one slide name.
	 */
	public static ArrayList<String> getUpgradeImages(){
		ArrayList<String> slideList = new ArrayList<>();
		
		slideList.add("upgrade_4_1to4_2");
		return slideList;
	}

	/**
	 * Each non-empty gender flag ends in a space.
	 */
	public static final String pathFlagForGenderMan = "(man) ";
	public static final String pathFlagForGenderWoman = "(woman) ";
	public static final String pathFlagForGenderBoy = "";
	public static final String pathFlagForGenderGirl = "(nu) ";
	
}
