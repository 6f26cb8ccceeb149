package com.parse;

/** Lets each test's Application set Parse and its Facebook utilities up again. */
public final class ParseTestReset {

    private ParseTestReset() {
    }

    public static void reset() {
        ParseFacebookUtils.isInitialized = false;
        ParseFacebookUtils.controller = null;
        if (Parse.isInitialized()) {
            Parse.destroy();
        }
    }
}
