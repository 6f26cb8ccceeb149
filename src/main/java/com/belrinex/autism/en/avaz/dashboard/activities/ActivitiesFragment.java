/*
 * Shows the current language's activities as a horizontal row of cards and opens the practice
 * screen for the card tapped. onViewCreated sets up the RecyclerView with its layout manager and
 * spacing, then calls UpdateActivitiesUI, which needs that setup because it installs a new
 * ActivitiesAdapter on the view. The fragment is the adapter's Practice Now listener. Its onClick
 * records the chosen activity in BelriNexActivity.appDataHandler, starts PracticeActivity with the
 * activity identifier and sends an analytics event.
 */
package com.belrinex.autism.en.avaz.dashboard.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.parse.Activities;
import com.belrinex.autism.en.avaz.parse.ParseDataManager;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class ActivitiesFragment extends Fragment implements ActivitiesAdapter.PracticeNowClickListener {

    RecyclerView activitiesView;
    LinearLayoutManager linearLayoutManager;
    Context context;
    Activity activity;
    ActivitiesAdapter.PracticeNowClickListener practiceNowClickListener;

    ActivitiesAdapter activitiesAdapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activities, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The application context kept here is used for the layout manager and for the adapter's
        // resource and inflater lookups.
        context = getActivity().getApplicationContext();

        practiceNowClickListener = this;

        activity = getActivity();

        activitiesView = (RecyclerView) view.findViewById(R.id.activities);
        // Horizontal and not reversed, so the first activity sits at the left.
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        activitiesView.setLayoutManager(linearLayoutManager);

        // Gives each card 30 pixels of spacing on each side.
        CustomItemDecoration itemDecoration = new CustomItemDecoration(30);
        activitiesView.addItemDecoration(itemDecoration);

        UpdateActivitiesUI();
    }

    /**
     * Each call reads the list afresh for the current language and installs a new adapter, so
     * later calls pick up changed data.
     */
    public void UpdateActivitiesUI() {

        AvazLanguage avazLanguage = BelriNexActivity.appDataHandler.getAppLanguage();

        List<Activities> activitiesList = ParseDataManager.getInstance().getActivities(avazLanguage);

        Log.d("UpdateActivitiesUI", "size:" + activitiesList.size());

        // Sorts ascending by serial number, in place on the list that was returned: serials 3 and
        // 1 give 3 - 1 = 2, so 1 comes first.
        Collections.sort(activitiesList, new Comparator<Activities>() {

            @Override
            public int compare(Activities activities, Activities t1) {
                return activities.getSerialNo() - t1.getSerialNo();
            }
        });

        activitiesAdapter = new ActivitiesAdapter(activitiesList, context, practiceNowClickListener);

        activitiesView.setAdapter(activitiesAdapter);
        activitiesAdapter.notifyDataSetChanged();
    }

    /**
     * Detaching and reattaching the same adapter and layout manager makes the RecyclerView drop
     * its laid-out cards and bind every card again, so progress and stars are recomputed. It
     * relies on the fields set in onViewCreated and UpdateActivitiesUI.
     */
    public void refresh() {
        activitiesView.setAdapter(null);
        activitiesView.setLayoutManager(null);
        activitiesView.setAdapter(activitiesAdapter);
        activitiesView.setLayoutManager(linearLayoutManager);
        activitiesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(Activities activities, ActivitiesAdapter.ViewHolder holder) {
        // The identifier is stored globally as well as passed in the intent.
        BelriNexActivity.appDataHandler.setCurrentActivityId(activities.getIdentifier());

        Intent intent;
        Bundle bundle = new Bundle();
        // PracticeActivity reads this bundle from the "data" extra and takes the identifier from
        // it.
        bundle.putString("identifier", activities.getIdentifier());
        intent = new Intent(getActivity().getBaseContext(), PracticeActivity.class);
        intent.putExtra("data", bundle);

        startActivity(intent);

        // log this activity selection on mixpanel
        JSONObject jsonObject = new JSONObject();
        // A failing put is ignored, so the event is still sent with whatever fields were set
        // before it.
        try {
            jsonObject.put("activityid", activities.getIdentifier());
            jsonObject.put("activity", activities.getName());
            jsonObject.put("title", activities.getTitle());
        } catch (Exception e) {
            // ignore
        }

        BelriNexActivity.mixpanelUtils.sendEvent("Activity Selected", jsonObject);
    }
}
