/*
 * Shows the dashboard's resources tab, where three tab buttons switch between a tips list, a
 * research list grouped by topic, and a help panel that holds a nested help-video fragment, plus
 * buttons to rate the app and to email a story. onCreate builds the click listeners, onCreateView
 * inflates the layout and embeds the video fragment, and onViewCreated finds the views, attaches
 * adapters and listeners, then sets the default tips state. Each tab click hides every panel and
 * shows only the chosen one; the tips and research tabs first rebuild their data from
 * ParseDataManager for the current app language. setTipsData and setResearchViewData replace the
 * map fields and pass them to TipsAdapter and ResearchAdapter.
 */
package com.belrinex.autism.en.avaz.dashboard.resources;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.parse.ParseDataManager;
import com.belrinex.autism.en.avaz.parse.ResearchLinks;
import com.belrinex.autism.en.avaz.parse.Tips;
import com.belrinex.autism.en.avaz.view.HelpVideoFragment;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/*
This module is for the resources tab in the dashboard activity.
 * Here, user is shown various tips and info to help them learn about autism.
 */
public class ResourcesFragment extends Fragment {

    //Fields
    Button tips, research, help, rate, shareStory;
    /**
     * One listener serves all three tab buttons; it tells them apart by comparing the clicked view
     * with the button fields.
     */
    View.OnClickListener onClickListener;
    View.OnClickListener rateOnClickListener;
    View.OnClickListener shareOnClickListener;
    RecyclerView tipsRecyclerView, researchRecyclerView;
    TipsAdapter tipsAdapter;
    ResearchAdapter researchAdapter;
    ConstraintLayout helpConstraintLayout;
    /**
     * Tip texts keyed by tip id; ids holds the same ids, and because TipsAdapter sorts the passed
     * list in place, this field is sorted once setTipsData returns.
     */
    HashMap<Integer, String> tipStrings;
    HashMap<Integer,String> researchTopics;
    /**
     * researchTexts and researchUrls are parallel per group: index i of a group's text list pairs
     * with index i of its url list.
     */
    HashMap<Integer,ArrayList<String>> researchTexts;
    HashMap<Integer,ArrayList<String>> researchUrls;
    ArrayList<Integer> ids;
    HelpVideoFragment helpVideoFragment;


    /*
    This method inflates the fragment_resources layout onto the resources tab when created.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_resources,container,false);

        // The child fragment manager nests the video fragment inside this fragment, in the
        // helpvideofragment container of the layout being returned; commit only schedules the
        // transaction, which runs after that view is attached.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        helpVideoFragment = new HelpVideoFragment();
        helpVideoFragment.isInPlaylistMode = true;
        //Commit the transaction to show the fragment
        fragmentTransaction.replace(R.id.helpvideofragment,helpVideoFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        return v;
    }

    /*
    This method creates the click listeners of the resources fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // onCreate runs before onViewCreated, so these listeners already exist when onViewCreated
        // attaches them to the buttons.
        super.onCreate(savedInstanceState);

        //Onclick listener to know which button is clicked and decide which data to show
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting every button and panel first leaves exactly one panel visible after a
                // tab click; a view that matches none of the three leaves all panels hidden.
                makeAllUnfocused();
                tipsRecyclerView.setVisibility(View.INVISIBLE);
                researchRecyclerView.setVisibility(View.INVISIBLE);
                helpConstraintLayout.setVisibility(View.INVISIBLE);
                if (view==tips){
                    makeFocused(tips);
                    tipsRecyclerView.setVisibility(View.VISIBLE);
                    // Data is reloaded on each tab selection, so the list follows the app language
                    // in effect at that moment.
                    setTipsData();
                    BelriNexActivity.mixpanelUtils.sendEvent("Selected Tips Tab",null);
                } else if(view == research){
                    makeFocused(research);
                    researchRecyclerView.setVisibility(View.VISIBLE);
                    setResearchViewData();
                    BelriNexActivity.mixpanelUtils.sendEvent("Selected Research Tab",null);
                } else if(view == help){
                    makeFocused(help);
                    helpConstraintLayout.setVisibility(View.VISIBLE);
                    BelriNexActivity.mixpanelUtils.sendEvent("Selected help Tab",null);
                }
            }
        };

        //OnClickListener for when user clicks on rate us button
        rateOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package id is appended unchanged to the store URL built in openForRating.
                openForRating("com.belrinex.autism.vi_vi.avaz.lite");
                BelriNexActivity.mixpanelUtils.sendEvent("Tapped Rate Us Button",null);
            }
        };

        //OnClickListener for when user clicks on share your story button
        shareOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMailForStory();
                BelriNexActivity.mixpanelUtils.sendEvent("Tapped Share Your Story Button",null);
            }
        };
    }

    /*
     * This method is to show the initial state of the fragment.
     * And set click listeners for various buttons in the resources tab.
     * */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Setting layout objects
        tips = (Button)getView().findViewById(R.id.tips_button);
        research = (Button)getView().findViewById(R.id.research_button);
        help = (Button)getView().findViewById(R.id.help_button);
        tipsRecyclerView = (RecyclerView)getView().findViewById(R.id.tip_rv);
        researchRecyclerView = (RecyclerView)getView().findViewById(R.id.research_rv);
        helpConstraintLayout = (ConstraintLayout)getView().findViewById(R.id.help_cl);
        rate = (Button)getView().findViewById(R.id.rate_btn);
        shareStory = (Button)getView().findViewById(R.id.share_btn);

        //Setting the adapters
        tipsAdapter = new TipsAdapter();
        researchAdapter = new ResearchAdapter();

        //Setting layout manager
        LinearLayoutManager tipsLinearLayoutManager = new LinearLayoutManager(view.getContext(),LinearLayoutManager.VERTICAL,false);
        LinearLayoutManager researchLinearLayoutManager = new LinearLayoutManager(view.getContext(),LinearLayoutManager.VERTICAL,false);
        tipsRecyclerView.setLayoutManager(tipsLinearLayoutManager);
        // Fixed size tells RecyclerView that changes to the adapter's contents do not change its
        // own size, so it can skip re-measuring itself.
        tipsRecyclerView.setHasFixedSize(true);
        researchRecyclerView.setLayoutManager(researchLinearLayoutManager);
        researchRecyclerView.setHasFixedSize(true);

        //Setting click listeners
        tips.setOnClickListener(onClickListener);
        research.setOnClickListener(onClickListener);
        help.setOnClickListener(onClickListener);
        rate.setOnClickListener(rateOnClickListener);
        shareStory.setOnClickListener(shareOnClickListener);

        // Adapters are attached before the default data is loaded, so the notifyDataSetChanged
        // call in TipsAdapter.setTipsData reaches a list that is already bound.
        tipsRecyclerView.setAdapter(tipsAdapter);
        researchRecyclerView.setAdapter(researchAdapter);

        /*---------------------------
        Default state of the fragment; tips button in focus, tips data is shown.
         --------------------------- */
        makeFocused(tips);
        // Research data is loaded up front even though its panel starts hidden; makeAllUnfocused
        // is not called here, so the other buttons keep the look set by the layout.
        setTipsData();
        setResearchViewData();
        tipsRecyclerView.setVisibility(View.VISIBLE);
        researchRecyclerView.setVisibility(View.INVISIBLE);
        helpConstraintLayout.setVisibility(View.INVISIBLE);
    }

    //Show selected button effect on the selected button
    public void makeFocused(Button b){

        // requireNonNull throws NullPointerException when the fragment has no activity, for
        // example after it has been detached.
        b.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.round_button_focus));
        b.setTextColor(getResources().getColor(R.color.buttonFocused));
    }

    //Show all the buttons in unfocused state
    public void makeAllUnfocused(){

        tips.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.round_button));
        tips.setTextColor(Color.WHITE);
        research.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.round_button));
        research.setTextColor(Color.WHITE);
        help.setBackground(ContextCompat.getDrawable( Objects.requireNonNull(getActivity()), R.drawable.round_button));
        help.setTextColor(Color.WHITE);
    }

    /*
    This method sets the tips data in the recycler view.
     */
    public void setTipsData(){
        tipStrings = new HashMap<Integer,String>();
        ids = new ArrayList<>();
        // The order of tipsList does not matter because TipsAdapter sorts ids. A repeated tip id
        // overwrites the earlier text in the map but is added to ids again, so for ids [3, 3] the
        // map holds one entry.
        List<Tips> tipsList = ParseDataManager.getInstance().getTips(BelriNexActivity.appDataHandler.getAppLanguage());
        for(int i=0;i<tipsList.size();i++){
            Tips tipObject = tipsList.get(i);
            ids.add(tipObject.getTipId());
            tipStrings.put(tipObject.getTipId(),tipObject.getText());
        }
        tipsAdapter.setTipsData(tipStrings,ids);
    }

    //Opens play store for rating when user clicks on rate us button
    public void openForRating(String packageName) {
        try {
            // The market scheme is handled by an installed store app; if none can handle it,
            // ActivityNotFoundException triggers the web URL instead, and that second
            // startActivity is not wrapped in a try.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch(ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    // opens a mail app for sending a story to support
    public void openMailForStory(){
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
        // A mailto URI with ACTION_VIEW lets any mail app open a message addressed to the support
        // address.
        Uri uri = Uri.parse("mailto:"+AvazUtilities.getSupportEmail());
        playStoreIntent.setData(uri);
        startActivity(playStoreIntent);
    }

    /*
     * Sets the research tab data in the recycler view, grouped by topic
     * */
    private void setResearchViewData() {
        researchTexts = new HashMap<>();
        researchUrls = new HashMap<>();
        researchTopics = new HashMap<>();
        // Links are grouped by group id. For example, (1, A, t1, u1), (2, B, t2, u2), (1, C, t3,
        // u3) give topics {1: A, 2: B}, texts {1: [t1, t3], 2: [t2]} and urls {1: [u1, u3], 2:
        // [u2]}.
        List<ResearchLinks> researchLinksList = ParseDataManager.getInstance().getResearchLinks(BelriNexActivity.appDataHandler.getAppLanguage());
        for(int i=0;i<researchLinksList.size();i++){
            ResearchLinks researchLinks = researchLinksList.get(i);
            String text = researchLinks.getText();
            String url = researchLinks.getUrl();
            String topic = researchLinks.getTopic();
            int groupId = researchLinks.getGroupId();

            // Only a group's first link sets its topic and creates its empty lists; topics on
            // later links of the same group are ignored.
            if(!researchTopics.containsKey(groupId)){
                researchTopics.put(groupId,topic);
                researchTexts.put(groupId,new ArrayList<String>());
                researchUrls.put(groupId,new ArrayList<String>());
            }

            ArrayList<String> texts= researchTexts.get(groupId);
            ArrayList<String> urls= researchUrls.get(groupId);
            // The lists are changed in place, so the following puts store the same references back
            // under the same key.
            texts.add(text);
            urls.add(url);

            researchTexts.put(groupId, texts);
            researchUrls.put(groupId, urls);
        }
        researchAdapter.setResearchData(researchTopics,researchTexts,researchUrls);
    }
}
