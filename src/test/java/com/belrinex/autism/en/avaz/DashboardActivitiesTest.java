package com.belrinex.autism.en.avaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.dashboard.View.Dashboard;
import com.belrinex.autism.en.avaz.dashboard.activities.PracticeActivity;
import com.belrinex.autism.en.avaz.parse.UserActivity;
import com.belrinex.autism.en.avaz.screens.Picture.PathFinder;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Job 17: the dashboard's practice activities and the practice mode on the picture board. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class DashboardActivitiesTest extends AppTestCase {

    /** The board as the app reaches it, with the dashboard data pinned, then its dashboard button. */
    static Dashboard openDashboard(PictureView board) {
        return openDashboard(board, null);
    }

    /** The button is enabled once the dashboard data of the app language is pinned. */
    static void waitForDashboardButton(PictureView board) {
        AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();
        idleUntil(() -> PrefUtils.hasLocalDatastorePinned(language, false)
                && board.findViewById(R.id.dashboard_button).isEnabled(), 30000);
    }

    /** As above; with a password, it is typed into the prompt the button shows. */
    static Dashboard openDashboard(PictureView board, String password) {
        waitForDashboardButton(board);
        board.findViewById(R.id.dashboard_button).performClick();
        if (password != null) {
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) prompt.findViewById(R.id.input)).setText(password);
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent intent = TestSupport.nextStarted(board);
        assertEquals(Dashboard.class.getName(), intent.getComponent().getClassName());
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
        idleUntil(() -> dashboard.findViewById(R.id.dashboard_tab_activities).isEnabled(), 10000);
        return dashboard;
    }

    @Test
    public void cardsInOrderAndPractisedSentenceSavesProgress() throws Exception {
        PictureView board = TestSupport.openPictureBoard();
        Dashboard dashboard = openDashboard(board);

        RecyclerView cards = dashboard.findViewById(R.id.activities);
        idleUntil(() -> cards.getChildCount() == 2, 5000);
        View first = cards.getChildAt(0);
        assertEquals("Đưa ra yêu cầu", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("Chào hỏi", ((TextView) cards.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("0 of 2", ((TextView) first.findViewById(R.id.completed_text)).getText().toString());

        // practice now opens the activity's sentences
        first.findViewById(R.id.practice_now).performClick();
        PracticeActivity practice = Robolectric.buildActivity(PracticeActivity.class,
                TestSupport.nextStarted(dashboard)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tôi muốn uống nước",
                ((TextView) practice.findViewById(R.id.practice_sentence_text_1)).getText().toString());
        practice.findViewById(R.id.practice_sentence_1).performClick();
        Intent toBoard = TestSupport.nextStarted(practice);
        assertEquals(PictureView.class.getName(), toBoard.getComponent().getClassName());

        // the board, brought to front, walks the sentence's words
        Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(board, toBoard);
        shadowOf(Looper.getMainLooper()).idle();
        for (int step = 0; step < 40 && board.pathFinder.getCurrentCid() != null; step++) {
            tap(board, board.pathFinder.getCurrentCid());
        }

        // the progress is saved back to Parse
        List<UserActivity> saved = new ArrayList<>();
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
        if (PathFinder.HOME.equals(cid)) {
            board.findViewById(R.id.home).performClick();
        } else if (PathFinder.BACK.equals(cid)) {
            board.findViewById(R.id.goback).performClick();
        } else if (PathFinder.QUICK.equals(cid)) {
            board.findViewById(R.id.quick).performClick();
        } else {
            View item = board.recyclerView.findViewWithTag(cid);
            assertNotNull("no picture " + cid + " on the board", item);
            item.findViewById(R.id.button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
