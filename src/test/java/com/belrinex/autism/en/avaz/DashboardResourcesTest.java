/*
 * Opens the picture board, sets a password, and checks that the dashboard opens only with the
 * right one. It then walks the resources tab through its real views: the tips list, the research
 * links grouped by topic, the help video cued for the app language, and the rate and share
 * buttons. After each click the main looper is idled so that posted work finishes before the child
 * views are read. The research and help panels exist only once their buttons are clicked, so the
 * order of the steps matters. Each nextStarted call takes one intent off the shadow's queue of
 * started activities.
 */
package com.belrinex.autism.en.avaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.dashboard.View.Dashboard;
import com.belrinex.autism.en.avaz.parse.ParseConfigUtils;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz.view.HelpVideoFragment;
import com.belrinex.autism.en.avaz_lite.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;

/** The dashboard's resources: tips, research links, help videos, rate us, share your story. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class DashboardResourcesTest extends AppTestCase {

    /**
     * Reads the text of a child view of a row, found by id. It throws ClassCastException if that
     * view is not a TextView, and NullPointerException if the row has no such id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tipsResearchLinksVideosRateAndShare() {
        PictureView board = TestSupport.openPictureBoard();
        // with a password set, a wrong one is refused and the right one opens the dashboard
        PrefUtils.setPassword("1234");
        // Waits up to 30 seconds until the app language's dashboard data is pinned and the button
        // is enabled.
        TestSupport.waitForDashboardButton(board);
        board.findViewById(R.id.dashboard_button).performClick();
        // "0000" does not match the stored "1234", so the prompt must end in the mismatch alert
        // rather than the dashboard.
        TestSupport.answerPrompt("0000");
        assertEquals(board.getString(R.string.password_mismatch),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // nextStarted pops the queue, so null proves the wrong password started nothing. A
        // leftover intent here would also be taken by the later openDashboard.
        assertNull(TestSupport.nextStarted(board));
        // The padded " 1234 " must still open the dashboard, so spaces around the typed password
        // are not counted.
        Dashboard dashboard = TestSupport.openDashboard(board, " 1234 ");
        dashboard.findViewById(R.id.dashboard_tab_resources).performClick();
        TestSupport.idle();

        // tips in tipId order
        RecyclerView tips = dashboard.findViewById(R.id.tip_rv);
        // Three rows, with the first and third checked by text, pin the order. getChildCount
        // counts only laid-out rows, which is why the 1280x800 landscape qualifier matters.
        assertEquals(3, tips.getChildCount());
        assertEquals("Tự chạm vào hình khi bạn nói từ đó.", text(tips.getChildAt(0), R.id.tv_tip));
        assertEquals("Đáp lại mọi cố gắng giao tiếp của trẻ.", text(tips.getChildAt(2), R.id.tv_tip));

        // research links grouped by topic; a link opens its URL
        dashboard.findViewById(R.id.research_button).performClick();
        TestSupport.idle();
        RecyclerView research = dashboard.findViewById(R.id.research_rv);
        assertEquals(2, research.getChildCount());
        assertEquals("Làm mẫu", text(research.getChildAt(0), R.id.research_topic_tv));
        ViewGroup modelling = research.getChildAt(0).findViewById(R.id.research_link_layout);
        // The order of links within a topic is not asserted, so the two titles are compared as
        // sets.
        assertEquals(new HashSet<>(Arrays.asList("Vì sao làm mẫu có ích", "Làm mẫu ở nhà")), new HashSet<>(Arrays.asList(
                text(modelling.getChildAt(0), R.id.text_view), text(modelling.getChildAt(1), R.id.text_view))));
        assertEquals("Từ cốt lõi", text(research.getChildAt(1), R.id.research_topic_tv));
        ViewGroup coreWords = research.getChildAt(1).findViewById(R.id.research_link_layout);
        // Clicking the first link under the second topic must start an ACTION_VIEW intent carrying
        // that link's URL.
        coreWords.getChildAt(0).findViewById(R.id.text_view).performClick();
        Intent link = TestSupport.nextStarted(dashboard);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/research/core-words", link.getDataString());

        // the help videos of the app language are cued
        dashboard.findViewById(R.id.help_button).performClick();
        TestSupport.idle();
        // The help video fragment is nested in the resources fragment, so it is looked up through
        // that fragment's child manager, not the activity's.
        Fragment resources = dashboard.getFragmentManager().findFragmentById(R.id.dashboard_fragment_container);
        HelpVideoFragment videos = (HelpVideoFragment) resources.getChildFragmentManager().findFragmentById(R.id.helpvideofragment);
        // The app language comes from openPictureBoard's Vietnamese default, so the player holds
        // the first Vietnamese video code.
        assertEquals("localVideoVi1", videos.getStandInPlayer().getCurrentVideoId());
        // a language without its own list gets the default one
        assertEquals("localVideo1", ParseConfigUtils.getInstance().getVideoList(AvazLanguage.US).get(0).videoCode);

        dashboard.findViewById(R.id.rate_btn).performClick();
        // The rate intent targets the store page of this build's package. The share button opens a
        // mail intent to the language's support address.
        assertEquals("market://details?id=com.belrinex.autism.vi_vi.avaz.lite", TestSupport.nextStarted(dashboard).getDataString());
        dashboard.findViewById(R.id.share_btn).performClick();
        assertEquals("mailto:support-vi@company.example", TestSupport.nextStarted(dashboard).getDataString());
    }
}
