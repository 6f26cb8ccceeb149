/*
 * Shows purchase options as a row of cards, each filled from one SubscriptionContent. The host
 * calls setSubscriptionContents with the list and a pixel width per card. That call stores the
 * width that onCreateViewHolder gives each new card, turns on compact mode when there are more
 * than two items, and redraws the list. onCreateViewHolder also keeps the parent's context, which
 * onBindViewHolder uses to turn drawable and color resource ids into values. Each view holder
 * records its inflated layout defaults, so a recycled view can be put back to normal when compact
 * mode is off.
 */
package com.belrinex.autism.en.avaz.dashboard.subscription;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionAdapterViewHolder> {

    /**
     * Null until setSubscriptionContents runs; getItemCount reports 0 until then, so no card is
     * bound before the list arrives.
     */
    private ArrayList<SubscriptionContent> subscriptionContents;
    /**
     * Set in onCreateViewHolder; binding relies on it because a holder is always created before it
     * is bound.
     */
    private Context context;
    /**
     * Pixel width for each new card; 0 until setSubscriptionContents supplies it.
     */
    private int width;
    private boolean compactUI=false;

    @NonNull
    @Override
    public SubscriptionAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.context = parent.getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.subscription_item_layout,parent,false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Replaces the width from the layout file with the share the caller computed, so the cards
        // split the row between them.
        layoutParams.width = width;

        view.setLayoutParams(layoutParams);


        return new SubscriptionAdapterViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull SubscriptionAdapterViewHolder holder, int position) {
        // Button background and colors are stored as resource ids and are resolved here through
        // the context.
        holder.subscribeButton.setText(subscriptionContents.get(position).getButtontext());
        holder.subscribeButton.setBackground(context.getResources().getDrawable(subscriptionContents.get(position).getButtonBackgroundId()));
        holder.subscribeButton.setTextColor(context.getResources().getColor(subscriptionContents.get(position).getButtonColor()));

        // A null or blank title becomes "" and the title view is set to GONE so it takes no space.
        // For example, "  " trims to "" and is hidden. Compact cards from the fragment carry no
        // title.
        String title_string = subscriptionContents.get(position).getTitle();
        if (title_string==null) title_string = "";
        title_string=title_string.trim();
        holder.subscribeTitle.setText(title_string);
        if (!title_string.equals("")) holder.subscribeTitle.setVisibility(View.VISIBLE);
        else holder.subscribeTitle.setVisibility(View.GONE);

        holder.subscribeDescription.setText(subscriptionContents.get(position).getDescription());
        holder.subscribeDescription.setTextColor(context.getResources().getColor(subscriptionContents.get(position).getTextColor()));

        holder.subscribePrice.setText(subscriptionContents.get(position).getPrice());
        holder.subscribePrice.setTextColor(context.getResources().getColor(subscriptionContents.get(position).getTextColor()));

        holder.subscribeLinearLayout.setBackground(context.getResources().getDrawable(subscriptionContents.get(position).getBackgroundId()));

        // The listener is cleared when it is null, so a recycled card does not keep the previous
        // item's click handler.
        if (subscriptionContents.get(position).getOnClickListener() != null) {
            holder.subscribeMain.setOnClickListener(subscriptionContents.get(position).getOnClickListener());
        } else {
            holder.subscribeMain.setOnClickListener(null);
        }


        if(this.compactUI){
            // Compact layout: full-width button, smaller description text and side margins
            ViewGroup.LayoutParams buttonLayout = holder.subscribeButton.getLayoutParams();
            buttonLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.subscribeButton.setLayoutParams(buttonLayout);

            // getTextSize returns pixels, so the unit must be COMPLEX_UNIT_PX; this makes the
            // description the same size as the price.
            holder.subscribeDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.subscribePrice.getTextSize());

            float margin_size = context.getResources().getDimension(R.dimen.default_margin);
            // The dimension is cut to whole pixels, e.g. 16.5 becomes 16.
            int margin_int = (int) margin_size;
            // This cast needs subscribeMain's layout params to be LinearLayout.LayoutParams; the
            // other branch only needs MarginLayoutParams.
            LinearLayout.LayoutParams mainLayout = (LinearLayout.LayoutParams) holder.subscribeMain.getLayoutParams();
            mainLayout.setMarginStart(margin_int);
            mainLayout.setMarginEnd(margin_int);
            holder.subscribeMain.setLayoutParams(mainLayout);
        } else {
            // Restore the layout values the holder was inflated with
            ViewGroup.LayoutParams buttonLayout = holder.subscribeButton.getLayoutParams();
            // Holders are reused, so every value the compact branch changes is reset here to what
            // the holder recorded when it was inflated.
            buttonLayout.width = holder.defaultButtonWidth;
            holder.subscribeButton.setLayoutParams(buttonLayout);

            holder.subscribeDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultDescriptionTextSize);

            ViewGroup.MarginLayoutParams mainLayout = (ViewGroup.MarginLayoutParams) holder.subscribeMain.getLayoutParams();
            mainLayout.setMarginStart(holder.defaultMarginStart);
            mainLayout.setMarginEnd(holder.defaultMarginEnd);
            holder.subscribeMain.setLayoutParams(mainLayout);
        }

    }

    @Override
    public int getItemCount() {
        if(subscriptionContents == null) return 0;
        return subscriptionContents.size();

    }

    /**
     * Replaces the list and the width, then rebinds every card. Compact mode starts at three
     * items: 3 gives true, 2 gives false. The list must not be null, since its size is read.
     */
    public void setSubscriptionContents(ArrayList<SubscriptionContent> subscriptionContents,int specifiedWidth){
        this.subscriptionContents = subscriptionContents;
        this.width = specifiedWidth;
        compactUI = subscriptionContents.size() > 2;
        notifyDataSetChanged();
    }


    class SubscriptionAdapterViewHolder extends RecyclerView.ViewHolder{

        TextView subscribeTitle;
        TextView subscribeDescription;
        TextView subscribePrice;
        Button subscribeButton;
        ConstraintLayout subscribeMain;
        LinearLayout subscribeLinearLayout;
        /**
         * These four values are read in the constructor, before any bind changes them, so they
         * hold the layout file's values. A width may be a MATCH_PARENT or WRAP_CONTENT constant
         * rather than pixels.
         */
        int defaultButtonWidth;
        float defaultDescriptionTextSize;
        int defaultMarginStart;
        int defaultMarginEnd;

        SubscriptionAdapterViewHolder(View itemView) {
            super(itemView);
            subscribeTitle = (TextView) itemView.findViewById(R.id.subscribe_title);
            subscribeDescription = (TextView) itemView.findViewById(R.id.subscribe_description);
            subscribePrice = (TextView) itemView.findViewById(R.id.subscribe_price);
            subscribeButton = (Button) itemView.findViewById(R.id.subscribe_button);
            subscribeMain = (ConstraintLayout) itemView.findViewById(R.id.subscribe_main);
            subscribeLinearLayout = (LinearLayout) itemView.findViewById(R.id.subscribe_linearLayout);
            defaultButtonWidth = subscribeButton.getLayoutParams().width;
            defaultDescriptionTextSize = subscribeDescription.getTextSize();
            ViewGroup.MarginLayoutParams mainParams = (ViewGroup.MarginLayoutParams) subscribeMain.getLayoutParams();
            defaultMarginStart = mainParams.getMarginStart();
            defaultMarginEnd = mainParams.getMarginEnd();
        }
    }
}
