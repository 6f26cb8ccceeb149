/*
 * Drives one practice activity from start to finish on the Vietnamese picture board. The
 * dashboard's activity cards are checked for order and an empty counter, and Practice now opens
 * PracticeActivity. Choosing its first sentence sends an intent back to the board, which then
 * follows its pathFinder until no step is left. Parse is then polled until the current user has
 * exactly one UserActivity row, and that row's identifier, modeling progress and completed
 * sentence are checked. The same board instance is used throughout, so the new intent reaches it
 * through onNewIntent and not through a fresh build.
 */
package com.belrinex.autism.en.avaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.dashboard.View.Dashboard;
import com.belrinex.autism.en.avaz.dashboard.activities.PracticeActivity;
import com.belrinex.autism.en.avaz.parse.UserActivity;
import com.belrinex.autism.en.avaz.screens.Picture.PathFinder;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz_lite.R;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The dashboard's practice activities and the practice mode on the picture board. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class DashboardActivitiesTest extends AppTestCase {

    @Test
    public void cardsInOrderAndPractisedSentenceSavesProgress() throws Exception {
        PictureView board = TestSupport.openPictureBoard();
        Dashboard dashboard = TestSupport.openDashboard(board);

        RecyclerView cards = dashboard.findViewById(R.id.activities);
        // The cards fill in asynchronously. Waiting up to 5000 ms for exactly two children means
        // getChildAt(0) and getChildAt(1) are not read too early.
        idleUntil(() -> cards.getChildCount() == 2, 5000);
        View first = cards.getChildAt(0);
        assertEquals("Đưa ra yêu cầu", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("Chào hỏi", ((TextView) cards.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // Before any practice, none of the first activity's two sentences is done, so the counter
        // reads "0 of 2".
        assertEquals("0 of 2", ((TextView) first.findViewById(R.id.completed_text)).getText().toString());

        // practice now opens the activity's sentences
        first.findViewById(R.id.practice_now).performClick();
        // Robolectric only records the intent that practice now started, so PracticeActivity is
        // built from it here.
        PracticeActivity practice = Robolectric.buildActivity(PracticeActivity.class,
                TestSupport.nextStarted(dashboard)).setup().get();
        TestSupport.idle();
        assertEquals("Tôi muốn uống nước",
                ((TextView) practice.findViewById(R.id.practice_sentence_text_1)).getText().toString());
        practice.findViewById(R.id.practice_sentence_1).performClick();
        Intent toBoard = TestSupport.nextStarted(practice);
        assertEquals(PictureView.class.getName(), toBoard.getComponent().getClassName());

        // the board, brought to front, walks the sentence's words
        Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(board, toBoard);
        TestSupport.idle();
        // Each tap moves the path one step, and the loop ends once getCurrentCid returns null. The
        // cap of 40 steps keeps a path that never ends from hanging the test.
        for (int step = 0; step < 40 && board.pathFinder.getCurrentCid() != null; step++) {
            tap(board, board.pathFinder.getCurrentCid());
        }

        // the progress is saved back to Parse
        List<UserActivity> saved = new ArrayList<>();
        // The progress is saved in the background. Until the query returns exactly one row, any
        // exception counts as not yet; clearing the list first keeps retries from piling up rows.
        idleUntil(() -> {
            try {
                saved.clear();
                saved.addAll(ParseQuery.getQuery(UserActivity.class)
                        .whereEqualTo("userRef", ParseUser.getCurrentUser()).find());
            } catch (Exception e) {
                return false;
            }
            return saved.size() == 1;
        }, 20000);
        assertEquals("requests", saved.get(0).getActivityIdentifier());
        assertEquals(1, saved.get(0).getProgress().getInt("modelingProgress"));
        assertTrue(saved.get(0).hasCompletedSentence("101"));
    }

    /** Taps what the practice path expects next: home, back, quick, or a picture of the grid. */
    static void tap(PictureView board, String cid) {
        // Home, back and quick are toolbar buttons rather than grid cells, so they are clicked by
        // view id. Any other cid goes to tapPicture.
        if (PathFinder.HOME.equals(cid)) {
            board.findViewById(R.id.home).performClick();
        } else if (PathFinder.BACK.equals(cid)) {
            board.findViewById(R.id.goback).performClick();
        } else if (PathFinder.QUICK.equals(cid)) {
            board.findViewById(R.id.quick).performClick();
        } else {
            TestSupport.tapPicture(board, cid);
        }
        TestSupport.idle();
    }
}
