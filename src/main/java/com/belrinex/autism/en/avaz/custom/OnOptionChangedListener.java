package com.belrinex.autism.en.avaz.custom;

/**
 * Listener of a SegmentedButton. onClick is called for every tap on an option, onChange only when
 * the tap selects a different option than before.
 */
public interface OnOptionChangedListener {

    void onChange(int selectedIndex);

    void onClick(int selectedIndex);
}
