package com.belrinex.autism.en.avaz.metaphone;

public class MetaphoneHelper {
    static {
        // Runs once when the class loads. Every native method below needs this library, and a
        // missing library throws UnsatisfiedLinkError.
        System.loadLibrary("metaphone");
    }
    /**
     * The flags are set before encoding, so the getters read the exact, vowel-encoding result
     * straight away.
     */
    public static void initWithString(String str) {
        initWithStringJNI(str);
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
    public static native void initWithStringJNI(String str);
    public static native void encodeExactJNI(boolean flag);
    public static native void encodeVowelsJNI(boolean flag);
    public static native void encodeJNI();
    public static native String getMetaphJNI();
    public static native String altGetMetaphJNI();

}
