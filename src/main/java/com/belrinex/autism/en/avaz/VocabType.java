package com.belrinex.autism.en.avaz;

public enum VocabType {
    NORMAL,
    PRAGMATIC
}
