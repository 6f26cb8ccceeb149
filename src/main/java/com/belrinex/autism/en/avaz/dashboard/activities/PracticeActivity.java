/*
 * Shows one activity's practice sentences in a swiping pager, with a dot per page, a title and
 * icon, a back button to the dashboard and a dialog explaining why. onCreate expects an intent
 * whose "data" bundle holds an "identifier", as ActivitiesFragment sends. It looks up the activity
 * and its sentences in ParseDataManager for the current app language and hands the sentences to
 * PracticeViewPagerAdapter. A TabLayout linked to the pager provides the dots. setTabs sets their
 * images, and the tab listener methods then keep them in step with the current page.
 */
package com.belrinex.autism.en.avaz.dashboard.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazBaseActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.dashboard.View.Dashboard;
import com.belrinex.autism.en.avaz.parse.Activities;
import com.belrinex.autism.en.avaz.parse.ParseDataManager;
import com.belrinex.autism.en.avaz.parse.Sentences;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;
import java.util.List;

public class PracticeActivity extends AvazBaseActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Sent by PracticeFragment to PictureView as the "activity" extra.
     */
    public static final int PRACTICE_ACTIVITY_CODE = 987;

    private static final int SELECTED_DOT = R.drawable.selected_dot;
    private static final int UNSELECTED_DOT = R.drawable.un_selected_dot;

    ViewPager viewPager;
    TextView title;
    TabLayout pagerTabs;
    ImageView iconImage;
    ImageView why;
    ImageButton back;
    TextView whyText;
    Activities activity;
    PracticeViewPagerAdapter practiceViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AvazUtilities.setLocalizedResources(getBaseContext());
        setContentView(R.layout.activity_practice);

        iconImage = (ImageView) findViewById(R.id.icon_image);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerTabs = (TabLayout) findViewById(R.id.tab_selected);
        title = (TextView) findViewById(R.id.title);
        why = (ImageView) findViewById(R.id.why_button);
        back = (ImageButton) findViewById(R.id.back);
        whyText = (TextView) findViewById(R.id.why_text);

        // The intent must carry a "data" bundle with an "identifier", as
        // ActivitiesFragment.onClick sends; without the bundle getString is called on null.
        Bundle bundle = getIntent().getBundleExtra("data");
        String identifier = bundle.getString("identifier");

        activity = ParseDataManager.getInstance().getActivity(BelriNexActivity.appDataHandler.getAppLanguage(), identifier);

        title.setText(activity.getTitle());

        AvazLanguage avazLanguage = BelriNexActivity.appDataHandler.getAppLanguage();
        List<Sentences> sentences = ParseDataManager.getInstance().getSentences(avazLanguage, identifier);

        practiceViewPagerAdapter = new PracticeViewPagerAdapter(getSupportFragmentManager(), sentences);
        viewPager.setAdapter(practiceViewPagerAdapter);

        setIcons(activity, iconImage);

        viewPager.setPageTransformer(false, new ViewPagerTransformer());
        // Passing true makes the tabs follow later changes to the pager adapter; the tabs exist
        // only after this call, which is why setTabs comes after it.
        pagerTabs.setupWithViewPager(viewPager, true);
        pagerTabs.addOnTabSelectedListener(this);
        // The current page gets the selected dot and all others the unselected one. Later swaps
        // happen in onTabSelected and onTabUnselected.
        setTabs();
        viewPager.setCurrentItem(0);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // REORDER_TO_FRONT brings an existing Dashboard forward instead of stacking a new
                // one, and finish removes this screen from the back stack.
                Intent intent = new Intent(PracticeActivity.this, Dashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }
        });

        // The why button and the why text open the same dialog under the same tag.
        why.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WhyDialog whyDialog = new WhyDialog();
                whyDialog.show(getSupportFragmentManager(), "why_dialog");
            }
        });

        whyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WhyDialog whyDialog = new WhyDialog();
                whyDialog.show(getSupportFragmentManager(), "why_dialog");
            }
        });
    }

    /**
     * Replaces each tab's view with the dot layout and picks the image by comparing the tab index
     * with the pager's current page, e.g. on page 0 of three pages the dots read selected,
     * unselected, unselected.
     */
    private void setTabs() {
        for (int i = 0; i < pagerTabs.getTabCount(); i++) {
            final TabLayout.Tab tab = pagerTabs.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.dots_selected_custom);
                View view = tab.getCustomView();
                if (view != null) {
                    ImageView imageView = (ImageView) view.findViewById(R.id.dots_image);
                    int image = SELECTED_DOT;
                    if (i != viewPager.getCurrentItem()) {
                        image = UNSELECTED_DOT;
                    }
                    imageView.setImageDrawable(getResources().getDrawable(image));
                }
            }
        }
    }

    /**
     * A "Bundle" path means the icon is a drawable named after the icon file without ".png", e.g.
     * "shapes.png" looks up drawable "shapes".
     */
    private void setIcons(Activities activity, ImageView iconImage) {
        if (activity.getIconPath().equals("Bundle")) {
            Resources resources = getResources();
            int id = resources.getIdentifier(activity.getIconFile().replace(".png", ""), "drawable", getPackageName());
            Log.v("ICON ID", "" + id);
            iconImage.setImageDrawable(resources.getDrawable(id));
        } else {
            // Non-bundled icons are read from the data dir's dashboard folder, as on the cards.
            String path = BelriNexActivity.appDataHandler.getCurrentDataDir() + "/dashboard/" + activity.getIconPath();
            File file = new File(path);
            iconImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
    }

    /**
     * Together with onTabUnselected this swaps only the two tabs involved in a page change, so
     * exactly one dot stays filled.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Log.v("Tab", "selected");
        View view = tab.getCustomView();
        if (view != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.dots_image);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Log.v("Tab", "unselected");
        View view = tab.getCustomView();
        if (view != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.dots_image);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.un_selected_dot));
        }
    }

    /**
     * Nothing to change, since the reselected tab already shows the selected dot.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Redraws the pages and their dots when this activity receives a new intent instead of being
     * recreated. The new intent itself is not stored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.v("NewIntent", "here");
        // With autoRefresh on, this change makes the TabLayout rebuild its tabs from the adapter.
        practiceViewPagerAdapter.notifyDataSetChanged();
        // The tabs were rebuilt without their dots.
        setTabs();
    }
}
