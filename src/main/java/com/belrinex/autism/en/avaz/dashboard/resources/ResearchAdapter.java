package com.belrinex.autism.en.avaz.dashboard.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * All three maps are keyed by group id, one row per group in ascending id order. Every group needs
 * an entry in each map, and each group's texts and urls lists must line up index by index.
 */
public class ResearchAdapter extends RecyclerView.Adapter<ResearchAdapter.ResearchAdapterViewHolder> {

    private HashMap<Integer, String> researchTopics;
    private HashMap<Integer, ArrayList<String>> researchTexts;
    private HashMap<Integer, ArrayList<String>> researchUrls;

    private Context context;

    @NonNull
    @Override
    public ResearchAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which relies on RecyclerView creating a holder before binding
        // it.
        context = parent.getContext();

        //inflate layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.research_item_layout, parent, false);

        return new ResearchAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResearchAdapterViewHolder holder, @SuppressLint("RecyclerView") int position) {

        //Set the number topic
        String number = position + 1 + "";
        holder.researchTopicNumberTextView.setText(number);

        // The maps are keyed by group id; the rows follow the ids in ascending order.
        Integer groupId = new ArrayList<>(new TreeSet<>(researchTopics.keySet())).get(position);

        //set the topic
        holder.researchTopicTextView.setText(researchTopics.get(groupId));

        //get the links and urls
        ArrayList<String> texts = researchTexts.get(groupId);
        ArrayList<String> urls = researchUrls.get(groupId);

        //removes views first to prevent duplication on state change
        holder.researchLinkLayout.removeAllViews();

        //Start inflating text_view layouts for each link text and attach an on click listener
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A missing texts entry for this position makes texts null and throws here.
        for (int i=0;i<texts.size();i++) {
            //inflate
            View linkView = layoutInflater.inflate(R.layout.research_text_view, null);
            //set its text and underline
            TextView textView = linkView.findViewById(R.id.text_view);
            textView.setText(texts.get(i));
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            //final reference for nested class
            final int pos = i;

            //put in click listener
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A short or missing urls list throws here; the outer catch swallows it,
                        // so the tap does nothing.
                        String url = urls.get(pos);
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // If no app can open the link, the exception skips the analytics event
                        // below.
                        holder.itemView.getContext().startActivity(intent);

                        //mixpanel
                        JSONObject props = new JSONObject();
                        // A failed put is ignored so the event still goes out with whatever
                        // properties were set.
                        try {
                            props.put("link", urls.get(pos));
                            props.put("display_text", texts.get(pos));
                        }
                        catch (Exception ex) { //ignore
                        }
                        BelriNexActivity.mixpanelUtils.sendEvent("Tapped Research Link", props);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            //add to linear layout
            holder.researchLinkLayout.addView(linkView);
        }

    }

    @Override
    public int getItemCount() {
        // There are no rows until setResearchData has been called.
        if(researchTopics == null)
            return 0;
        return researchTopics.size();
    }

    /**
     * The maps are stored by reference. Changing them later needs another call to refresh the
     * rows.
     */
    public void setResearchData(HashMap<Integer, String> topics, HashMap<Integer,ArrayList<String>> texts, HashMap<Integer,ArrayList<String>> urls) {
        this.researchTopics = topics;
        this.researchTexts = texts;
        this.researchUrls = urls;
        notifyDataSetChanged();
    }

    class ResearchAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView researchTopicNumberTextView;
        TextView researchTopicTextView;
        LinearLayout researchLinkLayout;

        ResearchAdapterViewHolder(View itemView) {
            super(itemView);

            //get the ref to views
            researchTopicNumberTextView = itemView.findViewById(R.id.research_topic_num_tv);
            researchTopicTextView = itemView.findViewById(R.id.research_topic_tv);
            researchLinkLayout = itemView.findViewById(R.id.research_link_layout);
        }
    }
}
