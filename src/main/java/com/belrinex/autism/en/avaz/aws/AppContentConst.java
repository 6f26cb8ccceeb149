/*
 * Names of the downloadable content types, each with a version number. VOICE_TYPE is compared with
 * content types when voices are chosen. All fields are public, static and not final.
 */
package com.belrinex.autism.en.avaz.aws;

public class AppContentConst {

  public static int ASSETS_VERSION = 1;
  public static String ASSETS_TYPE = "assets";

  public static int VOICE_VERSION = 1;
  public static String VOICE_TYPE = "voice";

  public static int PCS_VERSION = 1;
  public static String PCS_TYPE = "pcs";

  public static int SYMBOLSTIX_VERSION = 1;
  public static String SYMBOLSTIX_TYPE = "symbolstix";

  public static int VOCAB_VERSION = 1;
  public static String VOCAB_TYPE = "vocab";

}
