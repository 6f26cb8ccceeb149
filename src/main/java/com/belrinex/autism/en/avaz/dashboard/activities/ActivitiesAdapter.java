/*
 * Binds a list of activity cards and hands Practice Now taps to a listener. Each card shows the
 * activity's title, icon, completion count, progress bar and up to three stars. onBindViewHolder
 * reads the app language from BelriNexActivity.appDataHandler. It then asks ParseDataManager for
 * the user's progress and for the activity's sentence count. setCompleted turns those two numbers
 * into a percentage that drives both the progress bar and the stars.
 */
package com.belrinex.autism.en.avaz.dashboard.activities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.parse.Activities;
import com.belrinex.autism.en.avaz.parse.ParseDataManager;
import com.belrinex.autism.en.avaz.parse.UserActivity;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;
import java.util.List;

public class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.ViewHolder> {
    /**
     * Rows are bound in list order from the list reference kept here, so sorting done by the
     * caller before construction shows directly.
     */
    List<Activities> activityList;
    /**
     * Set only by the three-argument constructor; the Practice Now handler in onBindViewHolder
     * calls it on every tap.
     */
    PracticeNowClickListener practiceNowClickListener;
    Context context;

    public ActivitiesAdapter(List<Activities> activityList, Context context) {
        this.activityList = activityList;
        this.context = context;
    }

    public ActivitiesAdapter(List<Activities> activityList, Context context,
                             PracticeNowClickListener practiceNowClickListener) {
        this.activityList = activityList;
        this.context = context;
        this.practiceNowClickListener = practiceNowClickListener;
    }

    /**
     * An icon path of "Bundle" means the icon ships as a drawable named after the icon file
     * without ".png", e.g. "shapes.png" looks up drawable "shapes". getIdentifier returns 0 when
     * no such drawable exists, and the image is then cleared. Any other path is decoded as a
     * bitmap file under the current data dir's dashboard folder; decodeFile yields null for a
     * missing or unreadable file, which also clears the image.
     */
    private static void setIcons(Activities activity, Context context, ImageView iconImage) {
        if (activity.getIconPath().equals("Bundle")) {
            Resources resources = context.getResources();
            int id = resources.getIdentifier(activity.getIconFile().replace(".png", ""), "drawable", context.getPackageName());
            Log.v("ICON ID", "" + id);
            iconImage.setImageDrawable(id != 0 ? resources.getDrawable(id) : null);
        } else {
            String path = BelriNexActivity.appDataHandler.getCurrentDataDir() + "/dashboard/" + activity.getIconPath();
            File file = new File(path);
            iconImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the card itself while the parent still
        // supplies layout params for item_activity.
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ViewHolder(inflater.inflate(R.layout.item_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Activities activities = activityList.get(position);
        holder.titleText.setText(activities.getTitle());
        holder.practiceNowText.setText(context.getResources().getString(R.string.practice_now));

        setIcons(activities, context, holder.iconImage);

        AvazLanguage avazLanguage = BelriNexActivity.appDataHandler.getAppLanguage();
        String identifier = activities.getIdentifier();

        // No UserActivity means nothing is recorded for this activity, so it counts as 0
        // completed; the total is the number of sentences stored for the activity in the current
        // language.
        UserActivity userActivity = ParseDataManager.getInstance().getUserActivity(avazLanguage, identifier);
        int completed = userActivity != null ? userActivity.getCompletedSentencesCount() : 0;
        int outOf = ParseDataManager.getInstance().getSentences(avazLanguage, identifier).size();
        setCompleted(completed, outOf, holder);

        // A fresh listener is set on every bind so a recycled card forwards taps for the activity
        // it now shows, together with its holder.
        holder.practiceNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                practiceNowClickListener.onClick(activities, holder);
            }
        });
    }

    /**
     * Stars fill at 33, 66 and exactly 100 percent: 41 percent lights one star, 66 lights two, and
     * only a fully completed activity lights the third.
     */
    void setStars(int progress, ViewHolder holder) {
        Drawable coloredStar = context.getResources().getDrawable(R.drawable.colored_star);
        // A recycled card is reset to the empty star of item_activity.
        Drawable emptyStar = context.getResources().getDrawable(R.drawable.un_selected_dot);
        holder.star1.setImageDrawable(progress >= 33 ? coloredStar : emptyStar);
        holder.star2.setImageDrawable(progress >= 66 ? coloredStar : emptyStar);
        holder.star3.setImageDrawable(progress == 100 ? coloredStar : emptyStar);
    }

    /**
     * The percentage uses integer division, so 5 of 12 sentences gives 500 / 12 = 41; with no
     * sentences outOf is 0 and the percentage stays 0 instead of dividing by zero. The text is the
     * activities_possition string formatted with completed and then outOf.
     */
    private void setCompleted(int completed, int outOf, ViewHolder holder) {
        int progressPossition = 0;
        if (outOf > 0) {
            progressPossition = (completed * 100) / outOf;
        }
        String possition = String.format(context.getResources().getString(R.string.activities_possition), completed, outOf);
        holder.completedText.setText(possition);
        holder.progressBar.setProgress(progressPossition);
        setStars(progressPossition, holder);
    }

    @Override
    public int getItemCount() {
        return activityList.size();
    }

    /**
     * Implemented by ActivitiesFragment, which opens the practice screen for the tapped activity.
     */
    public interface PracticeNowClickListener {
        void onClick(Activities activity, ViewHolder holder);
    }

    /**
     * Looks up the card's views once per inflated card so each bind can reuse them without
     * repeating findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ImageView iconImage;
        TextView completedText;
        TextView practiceNowText;
        ProgressBar progressBar;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        LinearLayout learnStrategy;
        LinearLayout practiceNow;

        public ViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            iconImage = (ImageView) itemView.findViewById(R.id.icon_image);
            completedText = (TextView) itemView.findViewById(R.id.completed_text);
            practiceNowText = (TextView) itemView.findViewById(R.id.practice_now_text);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            star1 = (ImageView) itemView.findViewById(R.id.star_1);
            star2 = (ImageView) itemView.findViewById(R.id.star_2);
            star3 = (ImageView) itemView.findViewById(R.id.star_3);
            practiceNow = (LinearLayout) itemView.findViewById(R.id.practice_now);
            learnStrategy = (LinearLayout) itemView.findViewById(R.id.learn_strategy);
        }
    }
}
