package com.belrinex.autism.en.avaz.dashboard.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrinex.autism.en.avaz.dashboard.utils.SentenceComparator;
import com.belrinex.autism.en.avaz.parse.Sentences;

import java.util.Collections;
import java.util.List;

/**
 * A {@link android.support.v4.view.ViewPager} Adapter that is responsible for returning views for browsing administered sentence phases
 */

public class PracticeViewPagerAdapter extends FragmentPagerAdapter {

    //Paginator limit
    private static final int itemsPerPage = 6;

    //List of original set of sentence phases
    private List<Sentences> sentenceList;

    //Leaves the sentence list unset
    public PracticeViewPagerAdapter(FragmentManager fragmentManager) {
        // With this constructor sentenceList stays null, and both getItem and getCount read it
        // without a null check.
        super(fragmentManager);
    }

    /**
     * Sorts the caller's list in place, so the caller sees the new order and the list must be
     * mutable.
     */
    public PracticeViewPagerAdapter(FragmentManager fragmentManager, List<Sentences> sentenceList) {
        super(fragmentManager);
        //Sort the list with the sentence comparator
        Collections.sort(sentenceList, new SentenceComparator());
        //Assign to the field
        this.sentenceList = sentenceList;
    }

    @Override
    public Fragment getItem(int position) {

        //new instance of fragment
        PracticeFragment practiceFragment = new PracticeFragment();

        //get the sublist of list of sentences for each page. The ViewPager starts from position 0
        int pageStartIndex = position * itemsPerPage;

        //if the last page has less items than the limit, return that number of items
        int pageEndIndex = (position + 1) * itemsPerPage;
        // Clamps the last, partial page. Example: 14 sentences, position 2 gives start 12 and end
        // 18, clamped to 14, so 2 items.
        if (pageEndIndex >= sentenceList.size())
            pageEndIndex = sentenceList.size();

        //sublist of original items, whose size depends on limit
        List<Sentences> subSentenceList = sentenceList.subList(pageStartIndex, pageEndIndex);

        //assign the sent list to the fragment. The newly instantiated fragment will have the sublist assigned
        //to it for viewing
        //pageStartIndex+1 is the 1-based number of the first sentence on this page
        practiceFragment.setSentenceList(pageStartIndex + 1,subSentenceList);

        return practiceFragment;
    }

    /**
     * Float division keeps the partial last page. 14 sentences give ceil(2.33) = 3 pages; an empty
     * list gives 0.
     */
    @Override
    public int getCount() {
        //total number of views is ceil of {size of original list/limit}
        return ((int) Math.ceil(sentenceList.size() / ((float) itemsPerPage)));
    }
}
