package com.belrinex.autism.en.avaz.dashboard.utils;

import com.belrinex.autism.en.avaz.parse.Sentences;

import java.util.Comparator;

/**
 * Orders an activity's sentences by conversation group, then by their numeric sentence id, so
 * "2" comes before "10".
 */
public class SentenceComparator implements Comparator<Sentences> {

    @Override
    public int compare(Sentences lhs, Sentences rhs) {
        int byGroup = Integer.compare(lhs.getConversationGroup(), rhs.getConversationGroup());
        if (byGroup != 0)
            return byGroup;

        return Integer.compare(Integer.parseInt(lhs.getSentenceId()), Integer.parseInt(rhs.getSentenceId()));
    }
}
