package com.belrinex.autism.en.avaz.dashboard.View;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrinex.autism.en.avaz.AvazBaseActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.dashboard.activities.ActivitiesFragment;
import com.belrinex.autism.en.avaz.dashboard.analytics.MyAnalyticsFragment;
import com.belrinex.autism.en.avaz.dashboard.resources.ResourcesFragment;
import com.belrinex.autism.en.avaz.dashboard.sentences.MySentencesFragment;
import com.belrinex.autism.en.avaz.dashboard.subscription.SubscriptionFragment;
import com.belrinex.autism.en.avaz.parse.DashboardData;
import com.belrinex.autism.en.avaz.parse.ParseDataManager;
import com.belrinex.autism.en.avaz.parse.ParseExceptionUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.parse.ParseException;

/**
 * The dashboard: tabs for activities, my sentences, resources, analytics and subscription, each a
 * fragment in one container. The tabs open once the dashboard data of the app language is loaded
 * from the local datastore; it is loaded again when the app language has changed on return.
 */
public class Dashboard extends AvazBaseActivity implements View.OnClickListener {

    FragmentManager fragmentManager;
    Button activitiesTab, sentencesTab, resourcesTab, analyticsTab, subscriptionTab;
    Button currentTab;
    ImageButton backButton;
    ProgressBar progressBar;
    ActivitiesFragment activitiesFragment;
    /**
     * The language whose data is loaded; null while loading.
     */
    AvazLanguage loadedLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before inflating so the layout's strings follow the app language.
        AvazUtilities.setLocalizedResources(getBaseContext());
        setContentView(R.layout.activity_dashboard);

        fragmentManager = getFragmentManager();

        activitiesTab = (Button) findViewById(R.id.dashboard_tab_activities);
        sentencesTab = (Button) findViewById(R.id.dashboard_tab_sentences);
        resourcesTab = (Button) findViewById(R.id.dashboard_tab_resources);
        analyticsTab = (Button) findViewById(R.id.dashboard_tab_analytics);
        subscriptionTab = (Button) findViewById(R.id.dashboard_tab_subscription);
        backButton = (ImageButton) findViewById(R.id.dashboard_back_button);
        progressBar = (ProgressBar) findViewById(R.id.dashboard_progress);

        activitiesTab.setOnClickListener(this);
        sentencesTab.setOnClickListener(this);
        resourcesTab.setOnClickListener(this);
        analyticsTab.setOnClickListener(this);
        subscriptionTab.setOnClickListener(this);

        // Back to the screen that opened the dashboard.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (loadedLanguage == null)
            return;

        if (loadedLanguage != BelriNexActivity.appDataHandler.getAppLanguage()) {
            loadData();
        } else if (currentTab == activitiesTab && activitiesFragment != null && activitiesFragment.isAdded()) {
            // Practice may have changed the progress shown on the cards.
            activitiesFragment.refresh();
        }
    }

    /**
     * Disables the tabs until ParseDataManager has the data of the app language, then shows the
     * current tab again (the activities tab at first). On an error the tabs open with whatever
     * data there is.
     */
    private void loadData() {
        final AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();
        loadedLanguage = null;
        setTabsEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        ParseDataManager.getInstance().init(language, new DashboardData.OnDataFetchListener() {
            @Override
            public void onComplete(ParseException error) {
                if (isFinishing())
                    return;

                if (error != null) {
                    Log.e("Dashboard", "Dashboard data not loaded", error);
                    Toast.makeText(Dashboard.this, ParseExceptionUtils.getException(error, Dashboard.this), Toast.LENGTH_LONG).show();
                }

                loadedLanguage = language;
                progressBar.setVisibility(View.GONE);
                setTabsEnabled(true);
                showTab(currentTab != null ? currentTab : activitiesTab);
            }
        });
    }

    @Override
    public void onClick(View view) {
        showTab((Button) view);
    }

    /**
     * Marks the tab and puts a new instance of its fragment in the container.
     */
    private void showTab(Button tab) {
        makeAllUnfocused();
        makeFocused(tab);
        currentTab = tab;

        Fragment fragment;
        if (tab == sentencesTab) {
            fragment = MySentencesFragment.newInstance();
        } else if (tab == resourcesTab) {
            fragment = new ResourcesFragment();
        } else if (tab == analyticsTab) {
            fragment = new MyAnalyticsFragment();
        } else if (tab == subscriptionTab) {
            fragment = new SubscriptionFragment();
        } else {
            activitiesFragment = new ActivitiesFragment();
            fragment = activitiesFragment;
        }

        // The data may arrive while the screen is stopped, after its state was saved.
        fragmentManager.beginTransaction()
                .replace(R.id.dashboard_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    private void setTabsEnabled(boolean enabled) {
        activitiesTab.setEnabled(enabled);
        sentencesTab.setEnabled(enabled);
        resourcesTab.setEnabled(enabled);
        analyticsTab.setEnabled(enabled);
        subscriptionTab.setEnabled(enabled);
    }

    private void makeFocused(Button tab) {
        tab.setBackground(ContextCompat.getDrawable(this, R.drawable.round_button_focus));
        tab.setTextColor(getResources().getColor(R.color.buttonFocused));
    }

    private void makeAllUnfocused() {
        for (Button tab : new Button[]{activitiesTab, sentencesTab, resourcesTab, analyticsTab, subscriptionTab}) {
            tab.setBackground(ContextCompat.getDrawable(this, R.drawable.round_button));
            tab.setTextColor(Color.WHITE);
        }
    }

    /**
     * Called by SubscriptionFragment after a successful purchase. As the subscribe screen closes
     * after a full purchase, the dashboard then leaves the subscription tab for the activities.
     */
    public void onPurchaseComplete() {
        if (PrefUtils.getFullPurchase(false))
            showTab(activitiesTab);
    }
}
