/*
 * Shows usage analytics in two tabs: a words tab with a bar or radar chart of how often each
 * logged word occurs in a date range, plus the share of the core word list that was used, and a
 * timeline tab with a line chart of logged sentence lengths and their mean. Data comes from
 * DictionaryInterface.getInstance().logData; each date, switch or slider change queries it again
 * and then calls loadBarChart, loadRadarChart or loadLineChart to sort, slice and draw. Those
 * loaders share currentCount, barOrRadar and the currentRadarInputs and currentBarInputs lists
 * that axis formatters and marker views read when the chart draws. onCreate must build the
 * calendars before onViewCreated uses them, and the core list must be read before any word chart
 * computes its percentage.
 */
package com.belrinex.autism.en.avaz.dashboard.analytics;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.dashboard.analytics.input.BarInput;
import com.belrinex.autism.en.avaz.dashboard.analytics.input.LineInput;
import com.belrinex.autism.en.avaz.dashboard.analytics.input.RadarInput;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz_lite.R;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONObject;

public class MyAnalyticsFragment extends Fragment {

    Button wordsTabButton, timelineTabButton, currentTabButton;
    ConstraintLayout wordsFrame;
    LineChart timelineLineChart;
    SeekBar wordsSeekBar;
    /**
     * Read by the tab, date and slider handlers to decide which word chart to redraw.
     */
    boolean barOrRadar; // true = barChart : false = radarChart
    Switch cloudOrRadarSwitch;
    TextView switchLeftTextView, switchRightTextView, fromDateTextView, toDateTextView, coreVocabTextView, coreVocabPercentTextView, analyticsTitleTextView;

    /**
     * Per-tab from/to ranges, kept apart so switching tabs restores each tab's own dates;
     * lowerLimit and upperLimit bound what the date picker offers.
     */
    Calendar timelineFromDate, timelineToDate, wordsFromDate, wordsToDate, lowerLimit, upperLimit;
    /**
     * Set once the user picks a from date; until then a to date earlier than the default from date
     * pulls the from date back with it.
     */
    boolean wordsFromSet, timelineFromSet;
    RadarChart wordsRadarChart;
    HorizontalBarChart wordsHorizontalBarChart;
    CustomDatePicker customDatePicker;


    private ArrayList<RadarInput> allRadarInputs = new ArrayList<>(), currentRadarInputs = new ArrayList<>();
    private ArrayList<BarInput> allBarInputs = new ArrayList<>(), currentBarInputs = new ArrayList<>();
    private ArrayList<Entry> lineEntries = new ArrayList<>();
    private ArrayList<LineInput> lineInputs = new ArrayList<>();
    /**
     * Regex for every character except the thin ones it lists, so removing its matches leaves only
     * thin characters for textWidth to count.
     */
    private static final String NON_THIN = "[^iIl1\\.,']";
    /**
     * Smallest number of top words a word chart shows when enough words exist; the slider only
     * scales the words above this count.
     */
    private static final int WORDS_MIN = 6;
    /**
     * currentCount is the number of most frequent words both word charts show; barMax is the
     * highest count among the bars shown and sets the bar axis top.
     */
    private int currentCount, barMax;
    /**
     * Core vocabulary tokens from corewords.txt, matched against trimmed logged words.
     */
    private ArrayList<String> coreList = new ArrayList<>();

    /**
     * Rough display width in which each thin character counts as half, using integer division: for
     * "Hill" the length is 4 and there are 3 thin characters, so the width is 4 - 3/2 = 3.
     */
    private static int textWidth(String str) {
        return str.length() - str.replaceAll(NON_THIN, "").length() / 2;
    }

    /**
     * Shortens a label to about max width units, cutting at a word boundary where one exists and
     * adding "..."; with max 9, "ice cream cone" (width 14) first cuts at the space at index 3,
     * then "ice cream..." (width 10) is not under 9, so the result is "ice...".
     */
    public static String ellipsize(String text, int max) {

        if (textWidth(text) <= max)
            return text;

        // Start by chopping off at the word before max
        // This is an over-approximation due to thin-characters...
        int end = text.lastIndexOf(' ', max - 3);

        // Just one long word. Chop it off.
        if (end == -1)
            return text.substring(0, max-3) + "...";

        // Step forward as long as textWidth allows.
        int newEnd = end;
        // Each pass tries to add one more word; end keeps the last cut whose text plus "..." was
        // narrower than max. The loop always ends, because the whole text is already wider than
        // max.
        do {
            end = newEnd;
            newEnd = text.indexOf(' ', end + 1);

            // No more spaces.
            if (newEnd == -1)
                newEnd = text.length();

        } while (textWidth(text.substring(0, newEnd) + "...") < max);

        return text.substring(0, end) + "...";
    }


    /**
     * Shared by both tab buttons: restyles the old tab as unselected and the clicked one as
     * selected, then shows that tab's content.
     */
    TextView.OnClickListener tabButtonOnClickListener = new TextView.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentTabButton.setBackground(getResources().getDrawable(R.drawable.analytics_tab_button_bg));
            currentTabButton.setTextColor(getResources().getColor(R.color.analysis_tab_button_color));
            currentTabButton = (Button) v;
            currentTabButton.setBackground(getResources().getDrawable(R.drawable.analytics_tab_button_selected));
            currentTabButton.setTextColor(getResources().getColor(R.color.analysis_tab_button_enabled_color));
            // Tabs are compared by view id, not by reference, so a button from an earlier view
            // with the same id still counts as the words tab.
            if(currentTabButton.getId() == wordsTabButton.getId()) {
                timelineLineChart.setVisibility(View.INVISIBLE);
                wordsFrame.setVisibility(View.VISIBLE);
                coreVocabTextView.setText(R.string.core_vocabulary_used);
                analyticsTitleTextView.setText(R.string.words_webview_title);
                // The shared date labels are refilled from this tab's own calendars, because the
                // other tab may have shown different dates.
                setDate(fromDateTextView, wordsFromDate);
                setDate(toDateTextView, wordsToDate);

                // Redrawing here also refreshes coreVocabPercentTextView, which the timeline tab
                // fills with the mean sentence length.
                if(barOrRadar)
                    loadBarChart();
                else
                    loadRadarChart();
                BelriNexActivity.mixpanelUtils.sendEvent("Selected Words Tab", null);
            }
            else {
                wordsFrame.setVisibility(View.INVISIBLE);
                timelineLineChart.setVisibility(View.VISIBLE);
                timelineLineChart.animateXY(1000,1000);
                coreVocabTextView.setText(R.string.mean_length_of_utterance);
                analyticsTitleTextView.setText(R.string.timeline_webview_title);

                setDate(fromDateTextView, timelineFromDate);
                setDate(toDateTextView, timelineToDate);
                // Redraws the timeline so the shared value field shows the mean length again
                // instead of the word percentage.
                loadLineChart(lineInputs);
                BelriNexActivity.mixpanelUtils.sendEvent("Selected Timeline Tab", null);
            }

        }
    };

    /**
     * Unchecked means bar chart, checked means radar chart; the chosen type's data is fetched
     * again for the current words range before drawing, since each type has its own list.
     */
    CompoundButton.OnCheckedChangeListener wordsSwitchOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(!isChecked) {
                // Toggle View
                switchLeftTextView.setTextColor(getResources().getColor(R.color.word_switch_label_color_enabled));
                switchRightTextView.setTextColor(getResources().getColor(R.color.word_switch_label_color));

                wordsRadarChart.setVisibility(View.INVISIBLE);
                wordsHorizontalBarChart.setVisibility(View.VISIBLE);

                allBarInputs = DictionaryInterface.getInstance().logData.getWordsFromLog(wordsFromDate, wordsToDate,"BAR").getBarInputs();
                barOrRadar = true;
                loadBarChart();
                BelriNexActivity.mixpanelUtils.sendEvent("Switched To Bar Chart", null);
            }
            else {
                // Toggle View
                switchLeftTextView.setTextColor(getResources().getColor(R.color.word_switch_label_color));
                switchRightTextView.setTextColor(getResources().getColor(R.color.word_switch_label_color_enabled));

                wordsRadarChart.setVisibility(View.VISIBLE);
                wordsHorizontalBarChart.setVisibility(View.INVISIBLE);
                wordsRadarChart.animateXY(1000,1000);

                allRadarInputs = DictionaryInterface.getInstance().logData.getWordsFromLog(wordsFromDate, wordsToDate, "RADAR").getRadarInputs();
                barOrRadar = false;
                loadRadarChart();
                BelriNexActivity.mixpanelUtils.sendEvent("Switched To Radar Chart", null);
            }
        }
    };

    /**
     * Opens the picker bounded by lowerLimit and the active tab's to date, starting at its from
     * date; the dismiss listener is replaced on each click, so it always acts for the tab active
     * at that moment.
     */
    TextView.OnClickListener fromDateOnClickListener = new TextView.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(currentTabButton.getId() == wordsTabButton.getId())
                customDatePicker.showPicker(v, lowerLimit, wordsToDate, wordsFromDate);
            else {
                customDatePicker.showPicker(v, lowerLimit, timelineToDate, timelineFromDate );

            }
            customDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface cDialog) {
                    // The event is sent before the date is applied; a JSON failure only drops the
                    // event and does not stop the date update.
                    try {
                        JSONObject properties = new JSONObject();
                        if(currentTabButton.getId() == wordsTabButton.getId())
                            properties.put("source", "words");
                        else
                            properties.put("source", "timeline");
                        BelriNexActivity.mixpanelUtils.sendEvent("Analytics Date Changed", properties);
                    } catch (Exception e) {
                        // Do Nothing
                    }


                    Calendar cDate = customDatePicker.getSelectedDate();
                    setDate(fromDateTextView, cDate);

                    if (currentTabButton.getId() == wordsTabButton.getId()) {
                        // Only year, month and day are copied, so the from calendar keeps the
                        // 00:00:00 time set in onCreate and the range still starts at the
                        // beginning of the chosen day.
                        wordsFromDate.set(cDate.get(Calendar.YEAR), cDate.get(Calendar.MONTH), cDate.get(Calendar.DAY_OF_MONTH));
                        wordsFromSet = true;
                        if (barOrRadar) {
                            allBarInputs = DictionaryInterface.getInstance().logData.getWordsFromLog(wordsFromDate, wordsToDate, "BAR").getBarInputs();
                            loadBarChart();
                        } else {
                            allRadarInputs = DictionaryInterface.getInstance().logData.getWordsFromLog(wordsFromDate, wordsToDate, "RADAR").getRadarInputs();
                            loadRadarChart();
                        }
                    } else {
                        timelineFromDate.set(cDate.get(Calendar.YEAR), cDate.get(Calendar.MONTH), cDate.get(Calendar.DAY_OF_MONTH));
                        timelineFromSet = true;
                        lineInputs = DictionaryInterface.getInstance().logData.getSentencesFromLog(timelineFromDate, timelineToDate);
                        loadLineChart(lineInputs);
                    }
                }
            });


        }
    };

    /**
     * The picker's lower bound is the user's from date once one was chosen, otherwise lowerLimit;
     * the upper bound is always the end of today.
     */
    TextView.OnClickListener toDateOnClickListener = new TextView.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(currentTabButton.getId() == wordsTabButton.getId()) {
                if(wordsFromSet)
                    customDatePicker.showPicker(v, wordsFromDate, upperLimit, wordsToDate );
                else
                    customDatePicker.showPicker(v, lowerLimit, upperLimit, wordsToDate );
            }
            else {
                if(timelineFromSet)
                    customDatePicker.showPicker(v, timelineFromDate, upperLimit, timelineToDate );
                else
                    customDatePicker.showPicker(v, lowerLimit, upperLimit, timelineToDate );
            }
            customDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    BelriNexActivity.mixpanelUtils.sendEvent("Analytics Date Changed", null);

                    Calendar cDate = customDatePicker.getSelectedDate();
                    setDate(toDateTextView, cDate);
                    if(currentTabButton.getId() == wordsTabButton.getId()) {
                        // Copying only the date fields keeps the 23:59:59 time, so the whole
                        // chosen day is included.
                        wordsToDate.set(cDate.get(Calendar.YEAR), cDate.get(Calendar.MONTH), cDate.get(Calendar.DAY_OF_MONTH));

                        // If the from date is still the default (today) and the chosen to date is
                        // earlier, for example yesterday, the from date moves to that same day so
                        // the range is not reversed. A user-chosen from date is left alone, since
                        // the picker was opened with it as its lower bound.
                        if(!wordsFromSet && wordsFromDate.getTime().getTime() > cDate.getTime().getTime()) {
                            setDate(fromDateTextView, cDate);
                            wordsFromDate.set(cDate.get(Calendar.YEAR), cDate.get(Calendar.MONTH), cDate.get(Calendar.DAY_OF_MONTH));
                        }
                        if(barOrRadar) {
                            allBarInputs = DictionaryInterface.getInstance().logData.getWordsFromLog(wordsFromDate, wordsToDate, "BAR").getBarInputs();
                            loadBarChart();
                        }
                        else {
                            allRadarInputs = DictionaryInterface.getInstance().logData.getWordsFromLog(wordsFromDate, wordsToDate, "RADAR").getRadarInputs();
                            loadRadarChart();
                        }
                    }
                    else {
                        timelineToDate.set(cDate.get(Calendar.YEAR), cDate.get(Calendar.MONTH), cDate.get(Calendar.DAY_OF_MONTH));
                        if(!timelineFromSet && timelineFromDate.getTime().getTime() > cDate.getTime().getTime()) {
                            setDate(fromDateTextView, cDate);
                            timelineFromDate.set(cDate.get(Calendar.YEAR), cDate.get(Calendar.MONTH), cDate.get(Calendar.DAY_OF_MONTH));
                        }

                        lineInputs = DictionaryInterface.getInstance().logData.getSentencesFromLog(timelineFromDate, timelineToDate);

                        loadLineChart(lineInputs);
                    }
                }
            });

        }
    };

    /**
     * Only the release of the thumb is handled, so the words are counted and the charts redrawn
     * once per drag rather than on every step.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The progress is divided by 100 and scales only the words above WORDS_MIN: with 26
            // words and progress 50, (26 - 6) * 0.5 = 10, so 10 + 6 = 16 words are shown.
            float multiplier = (float) seekBar.getProgress()/100;
            int epsilon = (barOrRadar) ? allBarInputs.size() : allRadarInputs.size();

            // With fewer than WORDS_MIN words the slider has no effect: every word is shown and
            // nothing is redrawn.
            if (epsilon < WORDS_MIN) {
                currentCount = epsilon;
                return;
            }

            epsilon -= WORDS_MIN;
            currentCount = (int) (epsilon * multiplier) + WORDS_MIN;

            // Both charts are rebuilt; each loader clamps currentCount to its own list size, so
            // the hidden chart stays consistent for a later switch.
            loadRadarChart();
            loadBarChart();
            JSONObject properties = new JSONObject();
            try {
                properties.put("progress", multiplier);
            } catch (Exception e) {
                // Do Nothing
            }
            BelriNexActivity.mixpanelUtils.sendEvent("Changed Words Frequency", properties);

        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_analytics, container, false);
    }

    /**
     * All calendars are built here so the date handlers and onViewCreated can rely on them being
     * non-null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From dates start at 00:00:00 today and to dates end at 23:59:59 today, so the default
        // range covers the current day.
        wordsFromDate = Calendar.getInstance();
        wordsFromDate.set(Calendar.HOUR_OF_DAY, 0);
        wordsFromDate.set(Calendar.MINUTE, 0);
        wordsFromDate.set(Calendar.SECOND, 0);

        wordsToDate = Calendar.getInstance();
        wordsToDate.set(Calendar.HOUR_OF_DAY, 23);
        wordsToDate.set(Calendar.MINUTE, 59);
        wordsToDate.set(Calendar.SECOND, 59);

        timelineFromDate = Calendar.getInstance();
        timelineFromDate.set(Calendar.HOUR_OF_DAY, 0);
        timelineFromDate.set(Calendar.MINUTE, 0);
        timelineFromDate.set(Calendar.SECOND, 0);

        timelineToDate = Calendar.getInstance();
        timelineToDate.set(Calendar.HOUR_OF_DAY, 23);
        timelineToDate.set(Calendar.MINUTE, 59);
        timelineToDate.set(Calendar.SECOND, 59);

        // The earliest selectable date is three months back, at midnight.
        lowerLimit = Calendar.getInstance();
        lowerLimit.add(Calendar.MONTH,-3);
        lowerLimit.set(Calendar.HOUR_OF_DAY, 0);
        lowerLimit.set(Calendar.MINUTE, 0);
        lowerLimit.set(Calendar.SECOND, 0);

        upperLimit = Calendar.getInstance();
        upperLimit.set(Calendar.HOUR_OF_DAY, 23);
        upperLimit.set(Calendar.MINUTE, 59);
        upperLimit.set(Calendar.SECOND, 59);

        wordsFromSet = false;
        timelineFromSet = false;
        barMax = 0;
        barOrRadar = false;

        // Sets the process-wide default locale from the app settings before the date picker is
        // built.
        Locale.setDefault(BelriNexActivity.appDataHandler.getDefaultLocale());

        customDatePicker = new CustomDatePicker(getActivity(), Calendar.getInstance());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        wordsTabButton = (Button) getView().findViewById(R.id.words_tab_button);
        timelineTabButton = (Button) getView().findViewById(R.id.timeline_tab_button);
        wordsFrame = (ConstraintLayout) getView().findViewById(R.id.words_frame);
        timelineLineChart = (LineChart) getView().findViewById(R.id.timeline_line_chart);

        coreVocabTextView = (TextView) getView().findViewById(R.id.core_vocab_text_view);
        coreVocabPercentTextView = (TextView) getView().findViewById(R.id.core_vovab_percent_text_view);

        fromDateTextView = (TextView) getView().findViewById(R.id.from_date_text_view);
        toDateTextView = (TextView) getView().findViewById(R.id.to_date_text_view);
        analyticsTitleTextView = (TextView) getView().findViewById(R.id.analytic_title_text_view);
        cloudOrRadarSwitch = (Switch) getView().findViewById(R.id.words_switch);
        switchLeftTextView = (TextView) getView().findViewById(R.id.words_switch_left);
        switchRightTextView = (TextView) getView().findViewById(R.id.words_switch_right);
        wordsRadarChart = (RadarChart) getView().findViewById(R.id.words_radar_chart);
        wordsHorizontalBarChart = (HorizontalBarChart) getView().findViewById(R.id.words_bar_chart);
        wordsSeekBar = (SeekBar) getView().findViewById(R.id.words_seek_bar);
        wordsRadarChart.setNoDataText(getResources().getString(R.string.no_chart_data_available));
        wordsHorizontalBarChart.setNoDataText(getResources().getString(R.string.no_chart_data_available));
        timelineLineChart.setNoDataText(getResources().getString(R.string.no_chart_data_available));
        getCoreWords();
        loadData();
        loadRadarChart();
        loadBarChart();
        loadLineChart(lineInputs);


        wordsTabButton.setOnClickListener(tabButtonOnClickListener);
        timelineTabButton.setOnClickListener(tabButtonOnClickListener);
        cloudOrRadarSwitch.setOnCheckedChangeListener(wordsSwitchOnCheckedChangeListener);
        fromDateTextView.setOnClickListener(fromDateOnClickListener);
        toDateTextView.setOnClickListener(toDateOnClickListener);
        wordsSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        // currentTabButton survives view recreation but then points to an old view; the id check
        // picks the matching button in the new view, and a null field means a first creation,
        // which opens the words tab.
        if(currentTabButton == null || currentTabButton.getId() == wordsTabButton.getId())
            currentTabButton = wordsTabButton;
        else
            currentTabButton = timelineTabButton;
        // Runs the tab listener once to apply the selected styling, the date labels and the chart
        // for the initial tab.
        currentTabButton.performClick();

        // Checked means radar, so this matches the switch to barOrRadar; the listener only runs if
        // the state actually changes, and the next lines set the bar label colour for the case
        // where it does not.
        cloudOrRadarSwitch.setChecked(!barOrRadar);
        if(barOrRadar)
            switchLeftTextView.setTextColor(getResources().getColor(R.color.word_switch_label_color_enabled));
    }

    /**
     * Formats the date as day, three-letter month and year, such as "5 MAR" followed by the year.
     */
    private void setDate(TextView textView, Calendar cal) {
        int date = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        textView.setText(date + " " + getMonth(month) + " " + year);
    }

    /**
     * Fills both word lists and the sentence list for the current ranges and sets the first word
     * count to at most WORDS_MIN.
     */
    private void loadData() {
        allRadarInputs = DictionaryInterface.getInstance().logData.getWordsFromLog(wordsFromDate, wordsToDate,"RADAR").getRadarInputs();
        allBarInputs = DictionaryInterface.getInstance().logData.getWordsFromLog(wordsFromDate, wordsToDate, "BAR").getBarInputs();
        currentCount = Math.min(allRadarInputs.size(), WORDS_MIN);

        lineInputs = DictionaryInterface.getInstance().logData.getSentencesFromLog(timelineFromDate, timelineToDate);
    }

    /**
     * Draws the most frequent currentCount words as radar axes and sets the core percentage from
     * every word in the range; an empty range clears the chart and shows 0.0%.
     */
    private void loadRadarChart() {
        if(allRadarInputs.size() <= 0) {
            wordsRadarChart.setData(null);
            wordsRadarChart.invalidate();
            coreVocabPercentTextView.setText("0.0%");
            return;
        }

        // A zero count, such as one left by an empty range earlier, is reset to the default of
        // WORDS_MIN or the list size if that is smaller.
        if (currentCount == 0) {
            if (allRadarInputs.size() < WORDS_MIN)
                currentCount = allRadarInputs.size();
            else
                currentCount = WORDS_MIN;
        }
        // A range with fewer words than the slider asked for shows them all.
        currentCount = Math.min(currentCount, allRadarInputs.size());
        // Sorted ascending by occurrence count, so the most frequent words sit at the end of the
        // list.
        Collections.sort(allRadarInputs, new Comparator<RadarInput>() {
            @Override
            public int compare(RadarInput o1, RadarInput o2) {
                return o1.getOccurences() - o2.getOccurences();
            }
        });

        // Counts core words across the whole range, not only across the words shown.
        int totalCore = 0;
        for (RadarInput item: allRadarInputs) {
            if (coreList.contains(item.getWord().trim())) {
                totalCore++;
            }
        }

        setCorePercent(totalCore);

        XAxis xAxis = wordsRadarChart.getXAxis();
        xAxis.setXOffset(0);
        xAxis.setYOffset(0);

        xAxis.setTextSize(10f);
        // The formatter runs at draw time and reads currentRadarInputs, which is rebuilt below;
        // the modulo keeps any axis value within the currentCount words shown.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String originalWord = currentRadarInputs.get((int)value%currentCount).getWord();
                return ellipsize(originalWord, 9);

            }
        });


        YAxis yAxis = wordsRadarChart.getYAxis();
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f);
        yAxis.setDrawLabels(false);

        Legend l = wordsRadarChart.getLegend();
        l.setEnabled(false);

        Description description = wordsRadarChart.getDescription();
        description.setEnabled(false);

        currentRadarInputs.clear();
        ArrayList<RadarEntry> radarEntries = new ArrayList<>();

        // Takes the last currentCount items: with 10 words and a count of 6 it uses indices 4 to
        // 9, least frequent of the six first.
        for (int i = allRadarInputs.size() - currentCount; i < allRadarInputs.size(); i++) {
            radarEntries.add(new RadarEntry(allRadarInputs.get(i).getOccurences()));
            currentRadarInputs.add(allRadarInputs.get(i));
        }

        RadarDataSet radarDataSet = new RadarDataSet(radarEntries, "");
        radarDataSet.setColor(getResources().getColor(R.color.colorPrimary));
        radarDataSet.setDrawFilled(true);
        radarDataSet.setDrawValues(false);
        radarDataSet.setDrawHighlightIndicators(false);

        RadarData radarData = new RadarData(radarDataSet);
        radarData.setValueTextSize(8f);
        radarData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.valueOf((int)value);
            }
        });

        wordsRadarChart.setData(radarData);
        wordsRadarChart.setExtraTopOffset(10f);
        wordsRadarChart.invalidate();
        wordsRadarChart.setRotationEnabled(false);

        CustomRadarMarkerView mv = new CustomRadarMarkerView(getActivity(),
                R.layout.custom_marker_view_layout);

        // set the marker to the chart
        wordsRadarChart.setMarker(mv);

    }

    /**
     * Tooltip showing "word: count" for a radar point, with the layout's triangle hidden.
     */
    class CustomRadarMarkerView extends MarkerView {

        private TextView tvContent;

        public CustomRadarMarkerView (Context context, int layoutResource) {
            super(context, layoutResource);
            // this is where you can find your TextView
            tvContent = findViewById(R.id.tvContent);
            findViewById(R.id.triangle_image).setVisibility(View.GONE);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // display the Entries values here through the tvContent
            tvContent.setText(currentRadarInputs.get((int) highlight.getX()).getWord() + ": " + (int) e.getY());

            super.refreshContent(e, highlight);
            JSONObject properties = new JSONObject();
            try {
                properties.put("graph_type", "Radar chart");
            } catch (Exception e1) {
                // Do Nothing
            }
            BelriNexActivity.mixpanelUtils.sendEvent("Tooltip Shown", properties);
        }

    }

    /**
     * Going through Float.toString keeps the decimal digits the float prints, so 2.345f becomes
     * 2.345 and rounds half up to 2.35 at two places.
     */
    public static BigDecimal round(float f, int places) {
        BigDecimal bigDecimal = new BigDecimal(Float.toString(f));
        bigDecimal = bigDecimal.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bigDecimal;
    }

    /**
     * Draws the most frequent currentCount words as horizontal bars labelled with the word, and
     * sets the core percentage; an empty range clears the chart and shows 0.0%.
     */
    private void loadBarChart() {
        if(allBarInputs.size() <= 0) {
            wordsHorizontalBarChart.setData(null);
            coreVocabPercentTextView.setText("0.0%");
            wordsHorizontalBarChart.invalidate();
            return;
        }
        if (currentCount == 0) {
            if (allBarInputs.size() < WORDS_MIN)
                currentCount = allBarInputs.size();
            else
                currentCount = WORDS_MIN;
        }
        currentCount = Math.min(currentCount, allBarInputs.size());
        Collections.sort(allBarInputs, new Comparator<BarInput>() {
            @Override
            public int compare(BarInput o1, BarInput o2) {
                return o1.getOccurances() - o2.getOccurances();
            }
        });
        int totalCore = 0;
        for (BarInput item: allBarInputs) {
            if (coreList.contains(item.getWord().trim())) {
                totalCore++;
            }
        }

        currentBarInputs.clear();
        ArrayList<BarEntry> barEntries = new ArrayList<>();

        // Bars get x positions 0 to count-1 in list order, so the value formatter and the marker
        // can use x directly as an index into currentBarInputs.
        for (int i = allBarInputs.size() - currentCount, j = 0; i < allBarInputs.size(); i++, j++) {
            barEntries.add(new BarEntry(j, allBarInputs.get(i).getOccurances()));
            currentBarInputs.add(allBarInputs.get(i));
        }

        // The list is sorted ascending, so the last bar shown has the highest count.
        barMax = currentBarInputs.get(currentBarInputs.size() - 1).getOccurances();

        setCorePercent(totalCore);

        XAxis xAxis = wordsHorizontalBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        YAxis yAxis = wordsHorizontalBarChart.getAxisLeft();
        yAxis.setGranularityEnabled(true);
        yAxis.setGranularity(1f);
        yAxis.setAxisMinimum(0);
        // Adds headroom above the longest bar for its label, using integer division: barMax 10
        // gives a top of 12, and barMax 3 gives 3 + max(1, 0) = 4.
        yAxis.setAxisMaximum(barMax + Math.max(1, barMax / 4));
        yAxis.setDrawGridLines(false);

        YAxis yAxis1 = wordsHorizontalBarChart.getAxisRight();
        yAxis1.setEnabled(false);

        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setColor(Color.rgb(70,116,193));
        // Bar values are shown as the shortened word instead of the number, because the x-axis
        // labels are turned off.
        barDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                int index = (int) entry.getX();
                BarInput barInput = currentBarInputs.get(index);
                String originalWord = barInput.getWord();
                return ellipsize(originalWord, 9);
            }
        });

        BarData barData = new BarData(barDataSet);
        barData.setValueTextSize(8f);

        wordsHorizontalBarChart.setData(barData);
        wordsHorizontalBarChart.getDescription().setEnabled(false);
        wordsHorizontalBarChart.getLegend().setEnabled(false);
        wordsHorizontalBarChart.setPinchZoom(true);
        wordsHorizontalBarChart.setDoubleTapToZoomEnabled(false);
        // Resets any earlier zoom before the visible range is limited to between 2 and 6 bars.
        wordsHorizontalBarChart.getViewPortHandler().fitScreen();
        wordsHorizontalBarChart.invalidate();
        wordsHorizontalBarChart.animateXY(1000,1000);
        wordsHorizontalBarChart.setVisibleXRangeMaximum(6);
        wordsHorizontalBarChart.setVisibleXRangeMinimum(2);
        wordsHorizontalBarChart.setExtraOffsets(0, 0, 0, -30);
        // Scrolls to the end of the x range, where the most frequent words are.
        wordsHorizontalBarChart.moveViewTo(0, barData.getEntryCount(), YAxis.AxisDependency.LEFT);

        CustomBarMarkerView mv = new CustomBarMarkerView(getActivity(),
                R.layout.custom_marker_view_layout);

        wordsHorizontalBarChart.setMarker(mv);

    }

    /**
     * Tooltip showing "word: count" for the highlighted bar, placed above the point.
     */
    class CustomBarMarkerView extends MarkerView {

        private MPPointF mOffset;
        private TextView tvContent;

        public CustomBarMarkerView (Context context, int layoutResource) {
            super(context, layoutResource);
            // this is where you can find your TextView
            tvContent = findViewById(R.id.tvContent);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            tvContent.setText(currentBarInputs.get((int) highlight.getX()).getWord() + ": " + (int) e.getY());

            super.refreshContent(e, highlight);
            JSONObject properties = new JSONObject();
            try {
                properties.put("graph_type", "Bar chart");
            } catch (Exception e1) {
                // Do Nothing
            }
            BelriNexActivity.mixpanelUtils.sendEvent("Tooltip Shown", properties);
        }

        @Override
        public MPPointF getOffset() {
            // center the marker horizontally, above the point
            mOffset = new MPPointF(-(getMeasuredWidth()/2), -getMeasuredHeight());

            return mOffset;
        }

    }

    /**
     * Sorts the sentences by date, plots each one's length at x = i + 1, and puts the mean length,
     * rounded to two places, into the shared value field; an empty list clears the chart and shows
     * "--".
     */
    private void loadLineChart(final ArrayList<LineInput> lineInputs) {
        if(lineInputs.size() <= 0) {
            timelineLineChart.setData(null);
            coreVocabPercentTextView.setText("--");
            timelineLineChart.invalidate();
            return;
        }
        // Sorts the caller's list in place; every caller passes the lineInputs field, which the
        // line marker also reads, so the marker's indices match the plotted order.
        Collections.sort(lineInputs, new Comparator<LineInput>() {
            @Override
            public int compare(LineInput o1, LineInput o2) {
                return Long.compare(o1.getDate(), o2.getDate());
            }
        });

        XAxis xAxis = timelineLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String returnFormat = "";
                int index = (int) value;
                // Axis values are 1-based positions; values with no matching sentence, such as 0
                // or past the end, get an empty label.
                if(index - 1 >= 0 && index - 1 < lineInputs.size()) {
                    long date = lineInputs.get(index - 1).getDate();
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(date);
                    returnFormat = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
                }
                return returnFormat;
            }
        });
        YAxis yAxis = timelineLineChart.getAxisLeft();
        yAxis.setGranularityEnabled(true);
        yAxis.setAxisMinimum(0);
        yAxis.setGranularity(1f);
        yAxis.setDrawGridLines(false);

        YAxis yAxis1 = timelineLineChart.getAxisRight();
        yAxis1.setEnabled(false);

        lineEntries.clear();

        float totalLength = 0;
        for (int i = 0; i < lineInputs.size(); i++) {
            Entry entry = new Entry(i + 1,(float)lineInputs.get(i).getLength());
            lineEntries.add(entry);
            totalLength += lineInputs.get(i).getLength();
        }
        // The mean is total length divided by the number of sentences: lengths 3, 4 and 4 give 11
        // / 3, shown as 3.67.
        String value = "" + round(totalLength/lineInputs.size(), 2);
        coreVocabPercentTextView.setText(value);

        LineDataSet lineDataSet = new LineDataSet(lineEntries, "");
        lineDataSet.setCircleColor(Color.BLACK);
        lineDataSet.setCircleRadius(5);
        lineDataSet.setCircleColorHole(Color.BLACK);
        lineDataSet.setDrawHighlightIndicators(false);
        lineDataSet.setValueTextSize(15f);

        LineData lineData = new LineData(lineDataSet);
        lineData.setDrawValues(false);

        timelineLineChart.setData(lineData);
        timelineLineChart.getDescription().setEnabled(false);
        timelineLineChart.getLegend().setEnabled(false);
        timelineLineChart.setPinchZoom(true);
        timelineLineChart.setDoubleTapToZoomEnabled(false);
        timelineLineChart.invalidate();
        timelineLineChart.animateXY(1000,1000);

        // MarkerView
        CustomLineMarkerView mv = new CustomLineMarkerView(getActivity(),
                R.layout.line_marker_view_layout);
        // Lets the marker keep itself inside the chart bounds.
        mv.setChartView(timelineLineChart); // For bounds control
        timelineLineChart.setMarker(mv);
    }

    /**
     * Tooltip showing the date and the sentence of the highlighted point, placed to the left of
     * it.
     */
    class CustomLineMarkerView extends MarkerView {

        private TextView dateTextView, sentenceTextView;
        MPPointF mpPointF;
        public CustomLineMarkerView (Context context, int layoutResource) {
            super(context, layoutResource);
            // this is where you can find your TextView
            dateTextView = findViewById(R.id.tv_date);
            sentenceTextView = findViewById(R.id.tv_sentence);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Subtracts 1 because x positions start at 1; this reads the lineInputs field and
            // relies on it being the list that was plotted.
            long date = lineInputs.get((int) e.getX() - 1).getDate();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date);
            String dateString = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
            dateTextView.setText(dateString);
            String sentence = lineInputs.get((int) e.getX() - 1).getSentence();
            sentenceTextView.setText(splitString(sentence));
            super.refreshContent(e, highlight);
            JSONObject properties = new JSONObject();
            try {
                properties.put("graph_type", "Line chart");
            } catch (Exception e1) {
                // Do Nothing
            }
            BelriNexActivity.mixpanelUtils.sendEvent("Tooltip Shown", properties);
        }

        @Override
        public MPPointF getOffset() {
            mpPointF = new MPPointF(-getMeasuredWidth(), 0);
            return mpPointF;
        }
    }

    /**
     * Reads whitespace-separated tokens from corewords.txt in the current data directory; if the
     * file is missing, the list stays empty and the percentage shows 0.
     */
    private void getCoreWords() {
        try {
            coreList.clear();
            String fileName = BelriNexActivity.appDataHandler.getCurrentDataDir() + "/assets/corewords.txt";
            File file = new File (fileName);
            if (file.exists()) {
                FileInputStream coreWords = new FileInputStream(fileName);
                Scanner coreReader = new Scanner(coreWords);
                while (coreReader.hasNext()) {
                    coreList.add(coreReader.next());
                }
                coreReader.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The percentage is core words used divided by the size of the core list, not by the number of
     * words logged: 5 used out of 250 gives 0.02 * 100, shown as 2.0%.
     */
    private void setCorePercent (int total) {
        float coreFloat = coreList.isEmpty() ? 0f : (float) total/((float) coreList.size());
        String outCore = coreFloat * 100f + "%";
        coreVocabPercentTextView.setText(outCore);
    }

    /**
     * Inserts a line break after every 12th word and a space after the others, so long sentences
     * wrap in the tooltip; a 13-word sentence breaks after word 12. Output always ends with a
     * space or a line break.
     */
    private String splitString(String string) {
        String[] words = string.split(" ");
        StringBuilder sentence = new StringBuilder();
        int count = 1;
        for (String word : words) {
            sentence.append(word);
            if (count % 12 == 0) {
                sentence.append("\n");
            } else {
                sentence.append(" ");
            }
            count += 1;
        }
        return sentence.toString();
    }

    /**
     * Maps Calendar month constants to three-letter labels; it returns null only for a value
     * outside the twelve constants.
     */
    private String getMonth(int month) {
        switch(month) {
            case Calendar.JANUARY:
                return "JAN";
            case Calendar.FEBRUARY:
                return "FEB";
            case Calendar.MARCH:
                return "MAR";
            case Calendar.APRIL:
                return "APR";
            case Calendar.MAY:
                return "MAY";
            case Calendar.JUNE:
                return "JUN";
            case Calendar.JULY:
                return "JUL";
            case Calendar.AUGUST:
                return "AUG";
            case Calendar.SEPTEMBER:
                return "SEP";
            case Calendar.OCTOBER:
                return "OCT";
            case Calendar.NOVEMBER:
                return "NOV";
            case Calendar.DECEMBER:
                return "DEC";
        }
        return null;
    }
}
