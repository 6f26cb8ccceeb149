/*
 * Tests the subscribe screen: the five priced products reached from the board, a purchase the
 * store leaves unpaid, promocodes redeemed through Parse, and the subscribed state. The first test
 * reaches the screen from the board. The others stop behind the licence with a signed-in user and
 * build the screen without an intent. The device id is set through Settings.Secure before each
 * flow, and the expected messages tie used codes to a device. Mixpanel logging is raised to
 * VERBOSE in the first test so its events can be found in the log, and the after hook lowers it
 * again.
 */
package com.belrinex.autism.en.avaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.iap.AvazIAPHandler;
import com.belrinex.autism.en.avaz.iap.SubscriptionState;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.settings.SubscribeActivity;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.mixpanel.android.util.MPLog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The subscribe screen: products, purchase through the unpaid store, promocodes. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class SubscriptionTest extends AppTestCase {

    static final String DEVICE_ID = "a1b2c3d4e5f60718";

    /**
     * Runs after each test and sets the level back to WARN, whatever the test raised it to.
     */
    @After
    public void quietMixpanel() {
        MPLog.setLevel(MPLog.WARN);
    }

    static String text(SubscribeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types a code into the promocode prompt and waits for the Parse answer. */
    static void redeem(SubscribeActivity screen, String code) {
        // Clears earlier toasts so that the wait below sees only this redeem's toast. The plan
        // label is captured first so that a change to it can be told apart.
        ShadowToast.reset();
        String plan = text(screen, R.id.current_plan_state);
        screen.findViewById(R.id.have_promocode).performClick();
        TestSupport.answerPrompt(code);
        // Stops at the first toast or plan change, up to 15 seconds, without saying which one
        // happened.
        idleUntil(() -> ShadowToast.getLatestToast() != null || !plan.equals(text(screen, R.id.current_plan_state)), 15000);
    }

    @Test
    public void boardOpensProductsPurchaseStaysUnpaidPromocodeRedeemed() {
        TestSupport.setDeviceId(DEVICE_ID);
        // At VERBOSE, Mixpanel's events reach the log that TestSupport.logged scans for the failed
        // purchase.
        MPLog.setLevel(MPLog.VERBOSE);
        PictureView board = TestSupport.openPictureBoard();
        // Waits until all five product ids are loaded, the same count as the cards checked below.
        idleUntil(() -> AvazIAPHandler.getInstance().getSupportedIAPIds().size() == 5, 15000);

        View subscribe = board.findViewById(R.id.picturesubscribe);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        subscribe.performClick();
        Intent intent = TestSupport.nextStarted(board);
        assertEquals(SubscribeActivity.class.getName(), intent.getComponent().getClassName());
        // The intent the board started is built into the real screen.
        SubscribeActivity screen = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        RecyclerView cards = screen.findViewById(R.id.subscription_recycler_view);
        idleUntil(() -> cards.getChildCount() == 5, 5000);

        assertEquals("FREE TRIAL", text(screen, R.id.current_plan_state));
        String[] prices = {"2 USD", "5 USD", "9 USD", "15 USD", "40 USD"};
        // The prices are checked in card order, one per card.
        for (int i = 0; i < prices.length; i++) {
            assertEquals(prices[i], ((TextView) cards.getChildAt(i).findViewById(R.id.subscribe_price)).getText().toString());
        }

        // the store stand-in answers unpaid: nothing changes
        cards.getChildAt(4).findViewById(R.id.subscribe_main).performClick();
        idleUntil(() -> TestSupport.logged("\"event\":\"Product Purchase Failed\""), 15000);
        // The argument is the default returned when no state is stored.
        assertEquals(SubscriptionState.TRIAL, PrefUtils.getSubsciptionState(SubscriptionState.TRIAL));
        assertFalse(PrefUtils.getFullPurchase(false));
        assertEquals("FREE TRIAL", text(screen, R.id.current_plan_state));
        assertFalse(screen.isFinishing());

        // a valid promocode gives a month
        redeem(screen, " LOCALPROMO1M ");
        assertEquals("PROMOCODE", text(screen, R.id.current_plan_state));
        assertEquals(SubscriptionState.PROMOCODE, PrefUtils.getSubsciptionState(SubscriptionState.TRIAL));
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, 1);
        // The expected expiry is today plus one calendar month, in the viewable date format.
        assertEquals("Subscribed till\n" + AvazConst.getViewableFormat().format(month.getTime()),
                text(screen, R.id.expiry_date_textView));
    }

    /** Behind the licence check with a signed-in user. */
    static void signedInBehindLicence() {
        // Starts the launcher, signs up a fresh user and runs the routing for up to 15 seconds.
        // The started intent is then dropped.
        TestSupport.setDeviceId(DEVICE_ID);
        BelriNexActivity launcher = TestSupport.startLauncher();
        TestSupport.signUpUser();
        TestSupport.routeFrom(launcher, 15000);
    }

    static SubscribeActivity openSubscribeScreen() {
        // Built without an intent, then idled so its first data has loaded.
        SubscribeActivity screen = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        TestSupport.idle();
        return screen;
    }

    @Test
    public void promocodesInvalidUsedExpiredAndLifetime() {
        signedInBehindLicence();
        SubscribeActivity screen = openSubscribeScreen();
        redeem(screen, "NOSUCHCODE");
        assertEquals("Your promocode is invalid.", ShadowToast.getTextOfLatestToast());
        redeem(screen, "LOCALUSED1Y");
        assertEquals("Your promocode is already used on another device.", ShadowToast.getTextOfLatestToast());
        // The device id changes before the expired code. After all three refusals the state must
        // still be TRIAL.
        TestSupport.setDeviceId("0000000000000001");
        redeem(screen, "LOCALEXPIRED");
        assertEquals("Your promocode has expired.", ShadowToast.getTextOfLatestToast());
        assertEquals(SubscriptionState.TRIAL, PrefUtils.getSubsciptionState(SubscriptionState.TRIAL));

        // a lifetime code is a full purchase, and stays lifetime when the state is next checked
        redeem(screen, "LOCALLIFETIME");
        assertEquals("LIFETIME", text(screen, R.id.current_plan_state));
        assertTrue(PrefUtils.getFullPurchase(false));
        // A lifetime code is a full purchase and closes the screen. The state is then recomputed
        // and must stay LIFETIME.
        assertTrue(screen.isFinishing());
        PrefUtils.updateSubscriptionState(screen);
        assertEquals(SubscriptionState.LIFETIME, PrefUtils.getSubsciptionState(SubscriptionState.TRIAL));
    }

    @Test
    public void subscribedStateOffersManageSubscription() {
        signedInBehindLicence();
        // paid state put in place by the test: the store stand-in never sells
        PrefUtils.setSubscriptionState(SubscriptionState.SUBSCRIBED);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 3);
        PrefUtils.setExpirationDate(AvazConst.dateFormat.format(end.getTime()));
        SubscribeActivity screen = openSubscribeScreen();

        assertEquals("SUBSCRIBED", text(screen, R.id.current_plan_state));
        // When subscribed, the cards are hidden but keep their space, the promocode link is gone,
        // and the manage link opens the store's subscriptions page with ACTION_VIEW.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.subscription_recycler_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.have_promocode).getVisibility());
        View manage = screen.findViewById(R.id.modify_subscription_text_view);
        assertEquals(View.VISIBLE, manage.getVisibility());
        manage.performClick();
        Intent store = TestSupport.nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/account/subscriptions", store.getDataString());
    }
}
