package com.belrinex.autism.en.avaz.dashboard.resources;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.TipsAdapterViewHolder>{

    private HashMap<Integer,String> tipStrings;
    private ArrayList<Integer> ids;

    @NonNull
    @Override
    public TipsAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View adView = layoutInflater.inflate(R.layout.tip_item,parent,false);
        return new TipsAdapterViewHolder(adView);
    }

    /* This method is called when a view becomes visible.
       It is called by the recyclerview to set data in that view.
    */
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull TipsAdapterViewHolder holder, int position) {
        // Colors follow the adapter position, so recycled rows still alternate: shown numbers 1,
        // 3, 5 get the background color and 2, 4, 6 white. The flip replays on every bind,
        // including rows scrolled back into view.
        if(position%2==0){
            rotateAnimate(holder.itemView,holder.itemView.getResources().getColor(R.color.background));
        } else {
            rotateAnimate(holder.itemView, Color.WHITE);
        }
        // The position indexes the sorted ids and the id looks up the text. The shown number is
        // position + 1, not the tip id.
        int idPosition = ids.get(position);
        holder.tip.setText(tipStrings.get(idPosition));
        holder.num.setText(Integer.toString(position+1));

    }

    /* This method is called to check the number of items in the adapter
     */
    @Override
    public int getItemCount() {
        // Zero until the first setTipsData call.
        if(tipStrings==null) return 0;
        return tipStrings.size();
    }

    /**
     * When data changes, this method updates the list of TextView data
     * and notifies the RecyclerView to change the elements in it.
     * @param inTipStrings tip texts keyed by tip id
     * @param inIds tip ids, sorted here to give the display order
     */
    public void setTipsData(HashMap<Integer,String> inTipStrings, ArrayList<Integer> inIds){
        tipStrings = inTipStrings;
        ids = inIds;
        // This sorts the caller's list in place.
        Collections.sort(ids);
        notifyDataSetChanged();
    }

    /**
     * Holds the views of a tip row
     */
    class TipsAdapterViewHolder extends RecyclerView.ViewHolder{

        TextView tip;
        TextView num;

        TipsAdapterViewHolder(View itemView){
            super(itemView);

            tip = (TextView)itemView.findViewById(R.id.tv_tip);
            num = (TextView)itemView.findViewById(R.id.tv_num);
        }
    }

    /**
     * This method creates the descent animation of the rows
     * that appear on the screen.
     * @param view row
     * @param color color of the background of the view
     */
    private void rotateAnimate(final View view, final int color) {
        // The animation waits for the pre-draw pass, so it starts once the row is laid out. The
        // listener removes itself, so it runs once per bind, and returning true lets the frame
        // draw.
        view.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public boolean onPreDraw() {

                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Flip the row in around the X axis
                        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view,"RotationX",-90,0).setDuration(300);

                        // Over the same 300 ms as the flip from -90 to 0 degrees, the background
                        // fades from black to the given color and replaces any earlier background.
                        ColorDrawable colors[] = new ColorDrawable[]{new ColorDrawable(Color.BLACK), new ColorDrawable(color)};
                        TransitionDrawable crossFader = new TransitionDrawable(colors);

                        AnimatorSet as = new AnimatorSet();
                        as.playTogether(rotationAnim);
                        view.setBackgroundDrawable(crossFader);
                        crossFader.startTransition(300);

                        as.start();
                        return true;
                    }
                });
    }
}
