/*
 * Guides the user through the category grid toward a target: for each word of a sentence, or for a
 * single target id, it builds a queue of steps from the current category. Each step is either a
 * category id to open or a HOME, BACK or QUICK marker. isValidClick consumes the queue one
 * matching click at a time and moves to the next word once the queue empties, reporting word and
 * sentence completion to a PathShowListener. showHint waits and then reports the kind of the next
 * expected step.
 */
package com.belrinex.autism.en.avaz.screens.Picture;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.parse.Activities;
import com.belrinex.autism.en.avaz.parse.ParseDataManager;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

public class PathFinder {
    /**
     * Marker entries placed in the route queue alongside category ids; showHintImage maps each one
     * to its own listener callback and treats any other entry as a grid category.
     */
    public static final String HOME = "0x111";
    public static final String BACK = "0x222";
    public static final String QUICK = "0x333";
    private PathShowListener listener;
    /**
     * Becomes true once any word's route has been fully clicked through; when the words run out it
     * picks onCompleteSentence over errorModelling and gates the practice count update.
     */
    boolean atleastOneWordExit = false;

    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showHintImage();
        }
    };

    private void showHintImage() {
        // With an empty queue no callback is made, so a hint that fires after the route is
        // finished does nothing.
        if (pathToCurrentWord.peek() != null) {
            switch (pathToCurrentWord.peek()) {
                case HOME:
                    if (listener != null)
                        listener.onHome();
                    break;
                case BACK:
                    if (listener != null)
                        listener.onBack();
                    break;
                case QUICK:
                    if (listener != null)
                        listener.onQuick();
                    break;
                default:
                    if (listener != null)
                        listener.onGrid();
                    break;
            }
        }
    }

    public void removeHitCallbacks() {
        handler.removeCallbacks(runnable);
    }

    /**
     * currentId is the category the user is in and the start of every route; currentWord indexes
     * the sentence words, and size is their count, or 1 for a single target.
     */
    String currentId = "0";
    int currentWord = 0;
    private Queue<String> pathToCurrentWord = new LinkedList<>();
    private int size = 0;

    public PathFinder() {
        atleastOneWordExit = false;
    }

    private SentenceWrapper currentSentence = null;

    /**
     * Resets per-sentence state but leaves the route queue as it was; moveToNextWord computes the
     * route to the first word. An empty sentence is reported to the listener at once.
     */
    public void setHintData(SentenceWrapper sentence, String currentId, PathShowListener listener) {
        currentWord = 0;
        currentSentence = sentence;
        this.currentId = currentId;
        this.listener = listener;
        size = currentSentence.getWords().size();
        atleastOneWordExit = false;
        if (size == 0) {
            listener.errorModelling();
        }
        this.sendSentenceSelectedEvent(sentence);
    }

    public void sendSentenceSelectedEvent(SentenceWrapper sentenceSelectedWrapper) {
        JSONObject analyticsData = new JSONObject();
        // Any exception is only printed, so the event is still sent with whichever fields were put
        // before it.
        try {
            if (sentenceSelectedWrapper.sentenceFlag == SentenceWrapper.SENTENCE) {
                AvazLanguage avazLanguage = BelriNexActivity.appDataHandler.getAppLanguage();
                String activityId = BelriNexActivity.appDataHandler.getCurrentActivityId();
                Activities selectedActivity = ParseDataManager.getInstance().getActivity(avazLanguage, activityId);
                analyticsData.put("activityid", activityId);
                analyticsData.put("activity", selectedActivity.getName());
                analyticsData.put("sentence", sentenceSelectedWrapper.sentences.getSentence());
                analyticsData.put("sentenceid", sentenceSelectedWrapper.sentences.getSentenceId());
            } else {
                analyticsData.put("sentence", sentenceSelectedWrapper.customSentences.getSentence());
                analyticsData.put("sentenceid", sentenceSelectedWrapper.customSentences.getSentenceId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BelriNexActivity.mixpanelUtils.sendEvent("Sentence Selected", analyticsData);
    }

    /**
     * Single-target mode: the route is built at once and size is 1, so finishing this one route
     * counts as completing the whole sentence.
     */
    public void setHintData(String targetId, String currentId, PathShowListener listener) {
        currentWord = 0;
        currentSentence = null;
        this.currentId = currentId;
        this.listener = listener;
        pathToCurrentWord = findCommonParent(targetId);
        size = 1;
    }


    public void setCurrentCatId(String catId) {
        this.currentId = catId;
    }

    public void moveToNextWord() {
        // Past the last word, completion is reported only if some word was reached; otherwise the
        // listener gets errorModelling. Reaching the word lookup below needs currentSentence from
        // the sentence overload.
        if (currentWord == size) {
            if (listener != null) {
                if (atleastOneWordExit) listener.onCompleteSentence();
                else listener.errorModelling();
            }
            if (currentSentence != null && atleastOneWordExit) currentSentence.updatePracticeCount();
            return;
        }
        Log.v("CurrentWord", currentSentence.getWords().get(currentWord));
        pathToCurrentWord = findCommonParent(DictionaryInterface.getInstance().templateDict.getShortestPathElementID(currentSentence.getWords().get(currentWord)));
        // A word whose target has no path gets an empty route and is skipped by advancing and
        // recursing, so a run of such words ends in the completion branch above.
        if (pathToCurrentWord.size() == 0) {
            currentWord++;
            moveToNextWord();
        }
    }

    private Queue<String> findCommonParent(String targetParent) {
        List<String> pathToHome = DictionaryInterface.getInstance().templateDict.getPath(targetParent);
        List<String> currentPath = DictionaryInterface.getInstance().templateDict.getPath(currentId);
        Queue<String> path = new LinkedList<>();
        Log.v("pathToHome", pathToHome.toString());

        Log.v("CurrentPath", currentPath.toString());

        // Paths run from the root downward. An unreachable target yields an empty route, and an
        // unknown current position yields the full target path.
        if (pathToHome.size() == 0) return path;
        if (currentPath.size() == 0) {
            path = new LinkedList<>(pathToHome);
            return path;
        }
        int i = 0;
        // i becomes the length of the shared prefix; backIndex then counts the levels from the
        // current category up to that shared ancestor.
        for (; i < Math.min(pathToHome.size(), currentPath.size()); i++) {
            if (!pathToHome.get(i).equals(currentPath.get(i))) break;
        }
        int backIndex = 0;
        for (int j = i; j < currentPath.size(); j++) backIndex++;
        // Example: target [a,b,c,d] and current [a,b,x] give i=2 and backIndex=1, so the route is
        // [BACK,c,d]; current [a,x,y,z] gives i=1 and backIndex=3, so the route is [HOME,a,b,c,d].
        if (backIndex < i) { // Check Target in branch
            for (int j = 0; j < backIndex; j++) path.add(BACK);
            for (int j = i; j < pathToHome.size(); j++) path.add(pathToHome.get(j));
        } else { // Target in Trunk so go Home
            path.add(HOME);
            for (int j = 0; j < pathToHome.size(); j++) path.add(pathToHome.get(j));
        }
        // A route through the quick/core words category is used if it is shorter
        String quickcat = getQuickId();
        // Continuing the example, if b is the quick id the candidate is [QUICK,c,d], three steps
        // against five, so it replaces the route; on a tie the earlier route is kept.
        if (quickcat != null && pathToHome.contains(quickcat)) {
            List<String> new_list = pathToHome.subList(pathToHome.indexOf(quickcat) + 1, pathToHome.size());
            new_list.add(0, QUICK);
            if (new_list.size() < path.size()) path = new LinkedList<>(new_list);
        }
        return path;
    }

    public String getQuickId() {
        Context context = BelriNexActivity.appDataHandler.getAppContext();
        AvazLanguage avazLanguage = BelriNexActivity.appDataHandler.getAppLanguage();
        String coreOrQuickoption = PrefUtils.getQuickOrCoreWords("quick");
        String quickId;
        // The preference defaults to quick; any other stored value selects the core words
        // category.
        if (coreOrQuickoption.equalsIgnoreCase("quick")) {
            quickId = DictionaryInterface.getInstance().getQuickId(context, avazLanguage);
        } else {
            quickId = DictionaryInterface.getInstance().getCoreWordsId(context, avazLanguage);
        }
        return quickId;
    }

    public boolean isValidClick(String cid) {
        // Only a click on the head of the queue counts; a wrong click returns false and leaves the
        // route unchanged.
        if (pathToCurrentWord.peek() != null && pathToCurrentWord.peek().equals(cid)) {
            pathToCurrentWord.poll();
            if (pathToCurrentWord.peek() == null) {
                currentWord++;
                atleastOneWordExit = true;
                // When more words remain, the next route is built before onCompleteWord is sent,
                // so getCurrentCid already returns the new head.
                if (currentWord != size) {
                    moveToNextWord();
                    if (listener != null)
                        listener.onCompleteWord();
                } else {
                    if (currentSentence != null && atleastOneWordExit)
                        currentSentence.updatePracticeCount();
                    if (listener != null)
                        listener.onCompleteSentence();
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * hints run on that thread.
     */
    private Handler handler = new Handler();

    public void showHint(int time) {
        removeHitCallbacks();
        if (listener != null) listener.removeHint();
        // The delay is given in seconds; any earlier pending hint is cancelled first, so only the
        // latest request fires.
        handler.postDelayed(runnable, time * 1000);
    }

    public String getCurrentCid() {
        return pathToCurrentWord.peek();
    }

    public interface PathShowListener {
        void onHome();

        void onBack();

        void onQuick();

        void onGrid();

        void onCompleteWord();

        void onCompleteSentence();

        void removeHint();

        void errorModelling();
    }

}
