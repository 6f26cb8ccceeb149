/*
 * Checks the dashboard analytics against the usage log. Three word events are written straight
 * into the log with yesterday's timestamp, and more words are added today by taps on the board
 * followed by speaking the message box. The test then checks the radar and bar charts in their
 * default state and again after the slider is moved to its end. It also checks the timeline's one
 * spoken sentence and its mean length. Last, a to-date of yesterday narrows both charts to
 * yesterday's two words.
 */
package com.belrinex.autism.en.avaz;

import static com.belrinex.autism.en.avaz.TestSupport.idle;
import static com.belrinex.autism.en.avaz.TestSupport.tapPicture;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.dashboard.View.Dashboard;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.LogDataObject;
import com.belrinex.autism.en.avaz.guess.LogEventType;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz_lite.R;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarDataSet;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Word frequency (radar and bar) and the sentence timeline from the usage log. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class DashboardAnalyticsTest extends AppTestCase {

    /** The words on the radar's axes, least used first (the board logs a caption with a space after it). */
    static List<String> radarWords(RadarChart radar) {
        List<String> words = new ArrayList<>();
        RadarDataSet set = radar.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            // The chart entries hold only counts, so each axis label is read through the x-axis
            // formatter for index i. trim removes the trailing space of the logged captions, so
            // "tôi " compares equal to "tôi".
            words.add(radar.getXAxis().getValueFormatter().getFormattedValue(i, radar.getXAxis()).trim());
        }
        return words;
    }

    @Test
    public void wordChartsSliderTimelineAndDateRange() {
        PictureView board = TestSupport.openPictureBoard();

        // yesterday's use, already in the usage log
        Calendar yesterday = Calendar.getInstance();
        // A timestamp one day back puts these rows outside today but inside a range that ends
        // yesterday.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The repeated word gives yesterday's counts of one for "bố" and two for "mẹ".
        for (String word : new String[]{"bố ", "mẹ ", "mẹ "}) {
            LogDataObject row = new LogDataObject(LogEventType.LogActionsPictureWord, word, "");
            row.setTimeStamp(new Timestamp(yesterday.getTimeInMillis()));
            DictionaryInterface.getInstance().logData.saveLog(row);
        }

        // today's use: seven words on the board, then the message spoken
        board.home.performClick();
        idle();
        for (String cid : new String[]{"L1_i", "L1_i", "L1_want", "L1_more", "L1_stop", "L1_help", "L1_Q"}) {
            tapPicture(board, cid);
        }
        tapPicture(board, "L1_Q_yes");
        tapPicture(board, "L1_Q_no");
        board.findViewById(R.id.messageBox).performClick();
        idle();

        Dashboard dashboard = TestSupport.openDashboard(board);
        dashboard.findViewById(R.id.dashboard_tab_analytics).performClick();
        idle();
        RadarChart radar = dashboard.findViewById(R.id.words_radar_chart);
        HorizontalBarChart bars = dashboard.findViewById(R.id.words_bar_chart);
        List<String> shown = radarWords(radar);
        // With the slider at its start, both charts show six words. Because the axes run least
        // used first, index 5 holds "tôi", whose value 2 matches the two L1_i taps.
        assertEquals(6, shown.size());
        assertEquals("tôi", shown.get(5));
        assertEquals(2f, radar.getData().getDataSetByIndex(0).getEntryForIndex(5).getY(), 0f);
        assertEquals(6, bars.getData().getDataSetByIndex(0).getEntryCount());

        // the slider at its end shows every word
        SeekBar slider = dashboard.findViewById(R.id.words_seek_bar);
        // setProgress alone does not rebuild the charts. The shadow's recorded listener is called
        // with onStopTrackingTouch so the new slider position takes effect.
        slider.setProgress(100);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // At the slider's end the seventh word appears, on the radar and on the bars alike.
        assertEquals(7, radarWords(radar).size());
        assertEquals(7, bars.getData().getDataSetByIndex(0).getEntryCount());

        // the timeline has the spoken sentence
        dashboard.findViewById(R.id.timeline_tab_button).performClick();
        idle();
        LineChart timeline = dashboard.findViewById(R.id.timeline_line_chart);
        assertEquals(1, timeline.getData().getDataSetByIndex(0).getEntryCount());
        // its mean length of utterance counts its eight words
        assertEquals("8.00", ((TextView) dashboard.findViewById(R.id.core_vovab_percent_text_view)).getText().toString());

        // yesterday alone: its two words
        dashboard.findViewById(R.id.words_tab_button).performClick();
        // Tapping the to-date opens an alert dialog. Its DatePicker is found by type in the
        // dialog's view tree, set to yesterday, and confirmed with the positive button.
        dashboard.findViewById(R.id.to_date_text_view).performClick();
        idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) TestSupport.findView(picker.getWindow().getDecorView(), v -> v instanceof DatePicker)).updateDate(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Least used first puts "bố" (one use) before "mẹ" (two uses).
        assertEquals(Arrays.asList("bố", "mẹ"), radarWords(radar));
        // the switch goes from the radar to the bars, which then show the range too
        View chartSwitch = dashboard.findViewById(R.id.words_switch);
        // The bars stay in step with the radar: after the switch they are visible and hold the
        // same two words.
        chartSwitch.performClick();
        assertEquals(View.VISIBLE, bars.getVisibility());
        assertEquals(2, bars.getData().getDataSetByIndex(0).getEntryCount());
    }
}
