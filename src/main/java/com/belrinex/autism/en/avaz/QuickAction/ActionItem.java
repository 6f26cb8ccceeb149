package com.belrinex.autism.en.avaz.QuickAction;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.belrinex.autism.en.avaz.morphology.MorphologyItem;

/**
 * An entry of the help popup: the grammar popup's item on a white background.
 */
public class ActionItem extends MorphologyItem {

    public ActionItem(int actionId, String title, Drawable icon) {
        super(actionId, title, icon, Color.WHITE);
    }
}
