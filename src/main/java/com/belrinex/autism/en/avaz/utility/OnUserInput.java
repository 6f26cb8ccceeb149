package com.belrinex.autism.en.avaz.utility;

/**
 * Receives the trimmed text of an input dialog (DialogUtils.showInputAlert).
 */
public interface OnUserInput {
    void onDone(String input);
}
