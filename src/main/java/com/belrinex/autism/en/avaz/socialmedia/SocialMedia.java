/*
 * Shows a share button over the message area and either wires it to share the current message as
 * an image or hides it, depending on the share-on-social-media preference. The button is given
 * once to the constructor. setSocialMediaView supplies the context and the message items that a
 * tap passes to ShareBackground.
 */
package com.belrinex.autism.en.avaz.socialmedia;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;

public class SocialMedia {
    private ImageButton socialmedia;
    private Context sContext;
    public SocialMedia(ImageButton socialmedia) {
        this.socialmedia = socialmedia;
    }

    public void setSocialMediaView (Context c,ArrayList<String> messageBoxData) {
        this.sContext = c;
        // Whatever the preference, the button is first made visible, placed and animated; the else
        // branch below undoes the animation and the visibility.
        socialmedia.setVisibility(View.VISIBLE);
        socialmedia.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) socialmedia.getLayoutParams();
        // The cast requires the button's parent to be a RelativeLayout.
        params.setMarginEnd((int)sContext.getResources().getDimension(R.dimen.default_margin));
        socialmedia.setLayoutParams(params);
        Animation shake = AnimationUtils.loadAnimation(sContext, R.anim.socialmedia_animation);
        socialmedia.startAnimation(shake);
        socialmedia.bringToFront();
        // Boolean.valueOf yields true only when the preference value reads as true.
        if(Boolean.valueOf(PrefUtils.getShareOnSocialMedia(true))){
            socialmedia.setBackgroundResource(R.drawable.share_button_bg);
            socialmedia.setImageResource(R.drawable.ic_share_black_24dp);
            socialmedia.setTag("Share");
            socialmedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new task is built per tap because an AsyncTask instance can run only once;
                    // it gets the message items captured from this call.
                    new ShareBackground(sContext,messageBoxData).execute();
                    BelriNexActivity.mixpanelUtils.sendEvent("Tapped Share Button", null);

                }
            });
        }else{
            socialmedia.clearAnimation();
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            socialmedia.setVisibility(View.INVISIBLE);
        }
    }
}
