/*
 * updateUI stores the mode and context and, only for the support mode, looks up the four links and
 * sets their click handlers. Each handler starts an activity, a dialog or another app and then
 * logs an analytics event. The handlers read the context field when clicked, not when bound, so a
 * later updateUI call with a new context redirects them even if its mode does not match.
 */
package com.belrinex.autism.en.avaz.settings.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.settings.HelpGuideDialog;
import com.belrinex.autism.en.avaz.settings.VideoActivity;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;

/**
 * Binds the support links of the settings: the help video, the tutorial guide, a feedback mail
 * to the support address and the store page for a review, as the help screen offers them.
 */
public class AvazSupportPanel {

    Context context;
    View page;
    String mode;

    public AvazSupportPanel(View page, Context context) {
        this.context = context;
        this.page = page;
    }

    /**
     * Does nothing unless mode equals "Avaz Support", ignoring case.
     */
    public void updateUI(String mode, Context context) {
        this.mode = mode;
        this.context = context;
        // mode must not be null, since the comparison is called on it.
        if (!mode.equalsIgnoreCase("Avaz Support")) {
            return;
        }
        TextView video = (TextView) page.findViewById(R.id.support_video);
        TextView tutorial = (TextView) page.findViewById(R.id.support_tutorial);
        TextView feedback = (TextView) page.findViewById(R.id.support_feedback);
        TextView review = (TextView) page.findViewById(R.id.support_review);

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent videoIntent = new Intent(AvazSupportPanel.this.context, VideoActivity.class);
                // The "source" extra tells VideoActivity the video was opened from the settings.
                videoIntent.putExtra("source", "Settings");
                AvazSupportPanel.this.context.startActivity(videoIntent);
                BelriNexActivity.mixpanelUtils.sendEvent("Tapped Watch The Avaz Video In Settings", null);
            }
        });

        // As on the help screen, the guide is offered only when its images are present.
        File dirGuide = new File(BelriNexActivity.appDataHandler.getCurrentDataDir() + "/assets/avaz_guide_images");
        // A missing folder or an empty one hides the tutorial row.
        if (!(dirGuide.exists() && dirGuide.listFiles().length > 0)) {
            tutorial.setVisibility(View.GONE);
        }
        // The listener is set whether or not the row is visible.
        tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HelpGuideDialog().helpGuideAllMode(AvazSupportPanel.this.context);
                BelriNexActivity.mixpanelUtils.sendEvent("Tapped View The Avaz Tutorial In Settings", null);
            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The support address is passed both as the data URI and as EXTRA_EMAIL.
                Intent in = new Intent(Intent.ACTION_SEND, Uri.parse(AvazUtilities.getSupportEmail()));
                in.putExtra(Intent.EXTRA_EMAIL, new String[]{AvazUtilities.getSupportEmail()});
                in.putExtra(Intent.EXTRA_SUBJECT, AvazSupportPanel.this.context.getResources()
                        .getString(R.string.avaz_support_email));
                // setType clears the data URI set above, so the recipient reaches the mail app
                // only through EXTRA_EMAIL, and the text/html type decides which apps can take the
                // intent.
                in.setType("text/html");
                AvazSupportPanel.this.context.startActivity(in);
                BelriNexActivity.mixpanelUtils.sendEvent("Tapped Send Us Feedback In Avaz Support", null);
            }
        });

        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store link is built from the running package name, so it follows whichever
                // package is installed.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id="
                                + AvazSupportPanel.this.context.getPackageName()));
                // With these flags the store activity is kept neither in the back stack nor in the
                // recent-apps list once the user leaves it.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                AvazSupportPanel.this.context.startActivity(goToMarket);
                BelriNexActivity.mixpanelUtils.sendEvent("Tapped Post A Review In Avaz Support", null);
            }
        });
    }
}
