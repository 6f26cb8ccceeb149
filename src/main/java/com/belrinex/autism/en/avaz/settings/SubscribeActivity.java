/*
 * Hosts a SubscriptionFragment on a screen whose back button simply closes the activity.
 * onPurchaseComplete closes the screen as well, but only once the stored full-purchase flag reads
 * true.
 */
package com.belrinex.autism.en.avaz.settings;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.belrinex.autism.en.avaz.AvazBaseActivity;
import com.belrinex.autism.en.avaz.dashboard.subscription.SubscriptionFragment;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

public class SubscribeActivity extends AvazBaseActivity {

    FragmentManager fragmentManager;
    ImageButton backImageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace rather than add, so the container ends up holding only this fragment.
        fragmentTransaction.replace(R.id.subscription_fragment_container, new SubscriptionFragment());
        fragmentTransaction.commit();

        backImageButton = (ImageButton) findViewById(R.id.subscription_back_button);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Finishes only when PrefUtils.getFullPurchase returns true; otherwise the screen stays open
     * after the call.
     */
    public void onPurchaseComplete() {
        if (PrefUtils.getFullPurchase(false))
            finish();
    }
}
