/*
 * Keeps one word in static fields, encodes it into a primary and an alternate phonetic code, and
 * returns those codes through getters. initWithString sets the word and encodes at once, so its
 * getters are ready straight after it.
 */
package com.belrinex.autism.en.avaz.metaphone;

public class MetaphoneHelper {
    // The native "metaphone" library is not available: the six calls below hand on to
    // commons-codec's DoubleMetaphone (primary and alternate codes; it has no exact/vowel modes).
    private static final org.apache.commons.codec.language.DoubleMetaphone encoder = new org.apache.commons.codec.language.DoubleMetaphone();
    /**
     * Shared static state: the getters return whatever encodeJNI last stored, so a word set by
     * initWithStringJNI alone shows up only after encodeJNI runs.
     */
    private static String word = "", metaph = "", altMetaph = "";
    public static void initWithString(String str) {
        initWithStringJNI(str);
        // Both flag calls have no effect, so the codes are the same whatever flags are passed.
        encodeExactJNI(true);
        encodeVowelsJNI(true);
        encodeJNI();
    }
    public static void encodeExact(boolean flag){
        encodeExactJNI(flag);
    }
    public static void encodeVowels(boolean flag){
        encodeVowelsJNI(flag);
    }
    public static void encode(){
        encodeJNI();
    }
    public static String getMeataph() {
        return getMetaphJNI();
    }
    public static String altGetMetaph() {
        return altGetMetaphJNI();
    }
    public static void initWithStringJNI(String str) { word = str == null ? "" : str; }
    public static void encodeExactJNI(boolean flag) { }
    public static void encodeVowelsJNI(boolean flag) { }
    public static void encodeJNI() { metaph = code(false); altMetaph = code(true); }
    /**
     * A null code becomes "", so neither getter ever returns null.
     */
    private static String code(boolean alternate) { String c = encoder.doubleMetaphone(word, alternate); return c == null ? "" : c; }
    public static String getMetaphJNI() { return metaph; }
    public static String altGetMetaphJNI() { return altMetaph; }

}
