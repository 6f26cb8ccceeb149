// Stand-in for the Google Play licensing library (LVL) interface Obfuscator, which no served
// package provides. The code only passes an AESObfuscator to ServerManagedPolicy.
package com.google.android.vending.licensing;

public interface Obfuscator {
}
