/*
 * Holds the four views of one sentence slot on a practice page, found once by id so
 * PracticeFragment can show, fill and tick the slot without further lookups.
 */
package com.belrinex.autism.en.avaz.dashboard.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PracticeSentenceLayout {
    private TextView sentenceNumber;
    private TextView sentenceText;
    private RelativeLayout container;
    private ImageView tick;

    /**
     * The int parameters are view ids searched inside view; findViewById returns null for an id
     * that is not found, which leaves that field null.
     */
    public PracticeSentenceLayout(View view, int sentenceNumber, int sentenceText, int container, int tick) {
        this.sentenceNumber = (TextView) view.findViewById(sentenceNumber);
        this.sentenceText = (TextView) view.findViewById(sentenceText);
        this.container = (RelativeLayout) view.findViewById(container);
        this.tick = (ImageView) view.findViewById(tick);
    }

    public TextView getSentenceNumber() {
        return sentenceNumber;
    }

    public TextView getSentenceText() {
        return sentenceText;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public ImageView getTick() {
        return tick;
    }
}
