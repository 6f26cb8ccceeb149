/*
 * Packs boolean grammar and prediction settings into integer bit masks and reads them back. Each
 * enum constant holds its own power of two, so a setting is on when ANDing the stored int with its
 * code gives that code back. The two AndroidToIOS methods start from zero and set one bit per true
 * argument, giving the int that the getter methods decode. The class keeps no state, so its
 * methods can be called in any order.
 */
package com.belrinex.autism.en.avaz.utility;

public class BitWiseCalculation {
    // 1 - grammar
    // 3- grammartext+grammar
    // 5- grammarpic+grammar
    // 7- grammarpic+grammartext+grammar

    public enum GrammarSettings {
        /**
         * The codes 1, 2 and 4 are separate bits, so a combined grammar value runs from 0 to 7.
         */
        GRAMMAR(1), GRAMMARTEXT(2), GRAMMARPIC(4);

        private final int value;

        GrammarSettings(int value) {
            this.value = value;
        }

        public int getLevelCode() {
            return this.value;
        }
    }

    /**
     * Tests one bit and ignores the others: 3 & 1 gives 1, so this returns true, while 4 & 1 gives
     * 0, so it returns false.
     */
    public boolean getGrammar(int varvalue) {
        return (varvalue & GrammarSettings.GRAMMAR.getLevelCode()) == GrammarSettings.GRAMMAR.getLevelCode();
    }

    public boolean getGrammarText(int varvalue) {
        return (varvalue & GrammarSettings.GRAMMARTEXT.getLevelCode()) == GrammarSettings.GRAMMARTEXT.getLevelCode();
    }

    /**
     * For 5 (4|1) this returns true, getGrammar also returns true, and getGrammarText returns
     * false because 5 & 2 is 0.
     */
    public boolean getGrammarPic(int varvalue) {
        return (varvalue & GrammarSettings.GRAMMARPIC.getLevelCode()) == GrammarSettings.GRAMMARPIC.getLevelCode();
    }

    public int getGrammarAndroidToIOS(boolean grammar, boolean grammartext, boolean grammarpic) {
        int value = 0;
        // value starts at 0, so each else branch clears a bit that is already clear; each bit
        // depends only on its own argument, for example (true, false, true) gives 1|4 = 5.
        if (grammar)
            value = value | GrammarSettings.GRAMMAR.getLevelCode();
        else
            value = value & ~(GrammarSettings.GRAMMAR.getLevelCode());
        if (grammartext)
            value = value | GrammarSettings.GRAMMARTEXT.getLevelCode();
        else
            value = value & ~(GrammarSettings.GRAMMARTEXT.getLevelCode());
        if (grammarpic)
            value = value | GrammarSettings.GRAMMARPIC.getLevelCode();
        else
            value = value & ~(GrammarSettings.GRAMMARPIC.getLevelCode());
        return value;
    }


    public enum PredictionSettings {
        /**
         * Six successive powers of two fill bits 0 to 5, so a combined prediction value runs from
         * 0 to 63.
         */
        PREDICTWITHPICTURES(1), WORDPREDICTION(2), LETTERPREDICTION(4), METAPREDICTION(8), PREDICTION(16), PREDICTWITHDELAY(32);

        private final int value;

        PredictionSettings(int value) {
            this.value = value;
        }

        public int getLevelCode() {
            return this.value;
        }
    }

    /**
     * Each of the six prediction getters tests one bit in the same way; 18 = 16|2 makes
     * getPrediction and getWordPrediction true and the other four false.
     */
    public boolean getPredictWithPictures(int varvalue) {
        return (varvalue & PredictionSettings.PREDICTWITHPICTURES.getLevelCode()) == PredictionSettings.PREDICTWITHPICTURES.getLevelCode();
    }

    public boolean getWordPrediction(int varvalue) {
        return (varvalue & PredictionSettings.WORDPREDICTION.getLevelCode()) == PredictionSettings.WORDPREDICTION.getLevelCode();
    }

    public boolean getLetterPrediction(int varvalue) {
        return (varvalue & PredictionSettings.LETTERPREDICTION.getLevelCode()) == PredictionSettings.LETTERPREDICTION.getLevelCode();
    }

    public boolean getMetaprediction(int varvalue) {
        return (varvalue & PredictionSettings.METAPREDICTION.getLevelCode()) == PredictionSettings.METAPREDICTION.getLevelCode();
    }

    public boolean getPrediction(int varvalue) {
        return (varvalue & PredictionSettings.PREDICTION.getLevelCode()) == PredictionSettings.PREDICTION.getLevelCode();
    }

    public boolean getPredictWithDelay(int varvalue) {
        return (varvalue & PredictionSettings.PREDICTWITHDELAY.getLevelCode()) == PredictionSettings.PREDICTWITHDELAY.getLevelCode();
    }

    /**
     * The arguments map to bits from low to high: pictures 1, words 2, letter 4, metaprediction 8,
     * prediction 16, delay 32; words and prediction alone give 2|16 = 18.
     */
    public int getPredictionAndroidToIOS(boolean pictures, boolean words, boolean letter, boolean metaprediction, boolean prediction, boolean delay) {
        int value = 0;
        if (pictures)
            value = value | PredictionSettings.PREDICTWITHPICTURES.getLevelCode();
        else
            value = value & ~(PredictionSettings.PREDICTWITHPICTURES.getLevelCode());
        if (words)
            value = value | PredictionSettings.WORDPREDICTION.getLevelCode();
        else
            value = value & ~(PredictionSettings.WORDPREDICTION.getLevelCode());
        if (letter)
            value = value | PredictionSettings.LETTERPREDICTION.getLevelCode();
        else
            value = value & ~(PredictionSettings.LETTERPREDICTION.getLevelCode());
        if (metaprediction)
            value = value | PredictionSettings.METAPREDICTION.getLevelCode();
        else
            value = value & ~(PredictionSettings.METAPREDICTION.getLevelCode());
        if (prediction)
            value = value | PredictionSettings.PREDICTION.getLevelCode();
        else
            value = value & ~(PredictionSettings.PREDICTION.getLevelCode());
        if (delay)
            value = value | PredictionSettings.PREDICTWITHDELAY.getLevelCode();
        else
            value = value & ~(PredictionSettings.PREDICTWITHDELAY.getLevelCode());
        return value;
    }
}
