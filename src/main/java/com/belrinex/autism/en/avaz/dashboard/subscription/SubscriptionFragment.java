/*
 * Shows the user's plan, expiry date and account name, and offers purchase cards and promo code
 * entry. onViewCreated finds the views and then calls makePreparations. makePreparations reads the
 * stored subscription state, builds one card per supported product in index order, and hands the
 * cards to the adapter once layout has given the list a width. Tapping a card runs
 * purchaseProduct, which starts the purchase handler before buying. A promo code is looked up with
 * a Parse query, checked by PromocodeUtils and then applied. A successful purchase and an accepted
 * promo code both end in updateUIAfterPurchase, which refreshes the labels and tells the host
 * activity. compactUI is set when there are more than two products; it selects short card texts
 * without titles and the padding rules.
 */
package com.belrinex.autism.en.avaz.dashboard.subscription;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazConst;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.dashboard.View.Dashboard;
import com.belrinex.autism.en.avaz.iap.AvazIAPHandler;
import com.belrinex.autism.en.avaz.iap.IAPManager;
import com.belrinex.autism.en.avaz.iap.SubscriptionState;
import com.belrinex.autism.en.avaz.parse.IAPDetails;
import com.belrinex.autism.en.avaz.parse.ParseExceptionUtils;
import com.belrinex.autism.en.avaz.parse.Promocode;
import com.belrinex.autism.en.avaz.parse.PromocodeUtils;
import com.belrinex.autism.en.avaz.settings.SubscribeActivity;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.OnUserInput;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz.view.AvazProgrssDialog;
import com.belrinex.autism.en.avaz_lite.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SubscriptionFragment extends Fragment {


    TextView expiryDateTextView;
    TextView userEmailTextView;
    TextView currentPlan;
    SubscriptionAdapter subscriptionAdapter;
    RecyclerView subscriptionRecyclerView;
    TextView modifySubscriptionTextView;
    TextView have_promocode;
    TextView compact_subscription_note;
    /**
     * Built in makePreparations; the adapter is given this same list object.
     */
    ArrayList<SubscriptionContent> subscriptionContents;
    /**
     * Follows the same rule as the adapter (more than two products); here it chooses the card
     * texts, the note and the padding.
     */
    boolean compactUI = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_subscription,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        expiryDateTextView = (TextView) getView().findViewById(R.id.expiry_date_textView);
        currentPlan = (TextView) getView().findViewById(R.id.current_plan_state);
        userEmailTextView = (TextView) getView().findViewById(R.id.user_email_textView);
        subscriptionRecyclerView = (RecyclerView) getView().findViewById(R.id.subscription_recycler_view);
        modifySubscriptionTextView = (TextView) getView().findViewById(R.id.modify_subscription_text_view);
        have_promocode= (TextView) getView().findViewById(R.id.have_promocode);
        compact_subscription_note = (TextView) getView().findViewById(R.id.compact_subscription_note);

        // Runs after every lookup above, because it sets text and visibility on all of these
        // views.
        makePreparations();
    }

    /**
     * Passed to the purchase handler by purchaseProduct. Both outcomes send an analytics event
     * with the product id, and only success refreshes the screen. A failure to build the JSON is
     * printed, and the event is still sent.
     */
    IAPManager.PurchaseListener mPurchaseListener = new IAPManager.PurchaseListener() {
        @Override
        public void onComplete(String error, IAPDetails iapDetails) {
            if (error != null) { // Purchase failed
                Log.d("ERROR",error);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("product_type",iapDetails.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BelriNexActivity.mixpanelUtils.sendEvent("Product Purchase Failed",jsonObject);
            } else { // Purchase succeeded
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("product_type",iapDetails.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BelriNexActivity.mixpanelUtils.sendEvent("Product Purchase Successful",jsonObject);
                updateUIAfterPurchase();
            }
        }
    };

    private void makePreparations(){

        // Refreshes the stored state before getSubsciptionState reads it below.
        PrefUtils.updateSubscriptionState(getActivity());
        final ArrayList<IAPDetails>  supportedIds = AvazIAPHandler.getInstance().getSupportedIAPIds();

        // Sort products by their index
        Collections.sort(supportedIds, new Comparator<IAPDetails>() {
            @Override
            public int compare(IAPDetails lhs, IAPDetails rhs) {
                return lhs.getIndex() - rhs.getIndex();
            }
        });

        if (supportedIds.size()>2)
        this.compactUI = true;
        else
            this.compactUI = false;

        // TRIAL is used when no state is stored. The free-trial label also stays for any state not
        // matched below.
        SubscriptionState subscriptionState = PrefUtils.getSubsciptionState(SubscriptionState.TRIAL);
        String current_plan = getResources().getString(R.string.free_trial);
        if (subscriptionState == SubscriptionState.SUBSCRIBED)
            current_plan = getResources().getString(R.string.subscribed);
        else if (subscriptionState == SubscriptionState.LIFETIME)
            current_plan = getResources().getString(R.string.lifetime);
        else if (subscriptionState == SubscriptionState.EXPIRED)
            current_plan = getResources().getString(R.string.expired);
        else if (subscriptionState == SubscriptionState.PROMOCODE) {
            current_plan = getResources().getString(R.string.promocode);
        }
        currentPlan.setText(current_plan.toUpperCase());

        // Subscribed users get the manage link instead of cards. INVISIBLE keeps the list's space
        // in the layout, while the promo link is removed with GONE.
        if (subscriptionState == SubscriptionState.SUBSCRIBED ) {
            have_promocode.setVisibility(View.GONE);
            subscriptionRecyclerView.setVisibility(View.INVISIBLE);
            compact_subscription_note.setVisibility(View.INVISIBLE);
            modifySubscriptionTextView.setVisibility(View.VISIBLE);
        }else{
            have_promocode.setVisibility(View.VISIBLE);
            have_promocode.setOnClickListener(onPromocodeClick);
            subscriptionRecyclerView.setVisibility(View.VISIBLE);
            // The note is only made visible here; outside compact mode it keeps whatever
            // visibility the layout gives it.
            if (compactUI)
            compact_subscription_note.setVisibility(View.VISIBLE);
            modifySubscriptionTextView.setVisibility(View.INVISIBLE);
        }

        Date date = BelriNexActivity.appDataHandler.getExpiryDate(getActivity(), true);

        Date currentDate = Calendar.getInstance().getTime();
        // The "subscribed till" text with the formatted date is shown only while the expiry date
        // is still in the future; otherwise the expired message is shown.
        if (currentDate.before(date)) {
            String expiry_msg = getResources().getString(R.string.subscribed_till)
                    + "\n" + AvazConst.getViewableFormat().format(date);
            expiryDateTextView.setText(expiry_msg);
        } else
            expiryDateTextView.setText(getResources().getString(R.string.subscription_expired));

        ParseUser parseUser = BelriNexActivity.appDataHandler.getParseCurrentUser();
        // The username is shown only when a current user exists; otherwise the view keeps its text
        // from the layout.
        if (parseUser != null) {
            String userID = parseUser.getUsername();
            userEmailTextView.setText(userID);
        }
        // setPaintFlags replaces all the flags, so anti-aliasing is set again along with the
        // underline.
        modifySubscriptionTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        modifySubscriptionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store's account subscriptions page through a view intent and records
                // the tap.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/account/subscriptions"));
                startActivity(browserIntent);
                BelriNexActivity.mixpanelUtils.sendEvent("Tapped Manage Your Subscription",null);
            }
        });

        subscriptionContents = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getView().getContext(),LinearLayoutManager.HORIZONTAL,false);
        subscriptionAdapter = new SubscriptionAdapter();
        subscriptionRecyclerView.setLayoutManager(linearLayoutManager);
        // Fixed size lets the list skip measuring itself again when the adapter's content changes.
        subscriptionRecyclerView.setHasFixedSize(true);
        subscriptionRecyclerView.setAdapter(subscriptionAdapter);


        // Builds one card per product. Each click listener keeps its own final iapDetails, so a
        // tap buys that card's product.
        for(final IAPDetails iapDetails:supportedIds){


            SubscriptionContent subscriptionContent = new SubscriptionContent();
            subscriptionContent.setPrice(iapDetails.getPrice());

            // The generic id chooses the strings. In compact mode only a short description is set
            // and the title stays empty, so the adapter hides the title view. An id matching none
            // of the cases leaves both the description and the title unset. getGenericId must not
            // return null.
            String titleId = iapDetails.getGenericId();
            if (titleId.equals("ONEMONTH")){
                if(compactUI){
                    subscriptionContent.setDescription(getResources().getString(R.string.monthly_subscription_content_short));
                }else {
                    subscriptionContent.setDescription(getResources().getString(R.string.monthly_subscription_content));
                    subscriptionContent.setTitle(getResources().getString(R.string.monthly).toUpperCase());
                }
            }else if (titleId.equals("THREEMONTHS")){
                if(compactUI){
                    subscriptionContent.setDescription(getResources().getString(R.string.three_months_subscription_content_short));
                }else {
                    subscriptionContent.setDescription(getResources().getString(R.string.three_months_subscription_content));
                    subscriptionContent.setTitle(getResources().getString(R.string.three_months).toUpperCase());
                }
            }else if (titleId.equals("SIXMONTHS")){
                if(compactUI){
                    subscriptionContent.setDescription(getResources().getString(R.string.six_months_subscription_content_short));
                }else {
                    subscriptionContent.setDescription(getResources().getString(R.string.six_months_subscription_content));
                    subscriptionContent.setTitle(getResources().getString(R.string.six_months).toUpperCase());
                }
            }else if (titleId.equals("ONEYEAR")){
                if(compactUI){
                    subscriptionContent.setDescription(getResources().getString(R.string.one_year_subscription_content_short));
                }else {
                    subscriptionContent.setDescription(getResources().getString(R.string.one_year_subscription_content));
                    subscriptionContent.setTitle(getResources().getString(R.string.one_year).toUpperCase());
                }
            } else if (titleId.equals("LIFETIME")){
                if(compactUI){
                    subscriptionContent.setDescription(getResources().getString(R.string.lifetime_purchase_content_short));
                }else {
                    subscriptionContent.setDescription(getResources().getString(R.string.lifetime_purchase_content));
                    subscriptionContent.setTitle(getResources().getString(R.string.lifetime).toUpperCase());
                }
            }

            // "normal" gets the blue resources, and any other color code gets the green ones.
            if(iapDetails.getColorCode().equals("normal")){
                subscriptionContent.setBackgroundId(R.drawable.purchase_blue_bg);
                subscriptionContent.setButtonBackgroundId(R.drawable.purchase_blue_btn);
                subscriptionContent.setButtonColor(R.color.normal_purchase_button_color);
                subscriptionContent.setTextColor(R.color.normal_purchase_text_color);
            }else{
                subscriptionContent.setBackgroundId(R.drawable.purchase_green_bg);
                subscriptionContent.setButtonBackgroundId(R.drawable.purchase_green_btn);
                subscriptionContent.setButtonColor(R.color.special_purchase_button_color);
                subscriptionContent.setTextColor(R.color.special_purchase_text_color);
            }

            // Products of type "subs" get the subscribe label; all other products get the buy-now
            // label.
            if (iapDetails.getProductType().equals("subs")){

                subscriptionContent.setButtontext(getResources().getString(R.string.subscribe));
            }else {
                subscriptionContent.setButtontext(getResources().getString(R.string.buy_now));
            }

            subscriptionContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    purchaseProduct(iapDetails);

                }
            });

            subscriptionContents.add(subscriptionContent);
        }

        // The width is 0 until the first layout pass. The listener removes itself first so it runs
        // only once. Each card gets an equal share, e.g. 900px across 3 products is 300px each;
        // with no products there is no card, and no division by zero.
        subscriptionRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                subscriptionRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                subscriptionAdapter.setSubscriptionContents(subscriptionContents,subscriptionRecyclerView.getWidth()/Math.max(1, supportedIds.size()));
            }
        });


        // The padding is applied right away and does not wait for the layout listener above.
        setRecyclerViewPadding();

    }

    public void setRecyclerViewPadding(){
        Activity activity = getActivity();
        if (this.compactUI){
            // Fall back to a default padding when none is set, then double it
            int recyclerPaddingTop= subscriptionRecyclerView.getPaddingTop();
            int recyclerPaddingBottom = subscriptionRecyclerView.getPaddingBottom();
            // If either side is zero, both are reset to 10 px. For example, top 0 and bottom 8
            // become 10 and 10, and then 20 and 20 after doubling; top 6 and bottom 8 become 12
            // and 16.
            if (recyclerPaddingTop==0|| recyclerPaddingBottom==0){
                recyclerPaddingTop=10;
                recyclerPaddingBottom=10;
            }
            // Every branch that pads also sets left and right padding to 0.
            subscriptionRecyclerView.setPadding(0,recyclerPaddingTop*2,0,recyclerPaddingBottom*2);

        }else{
            // Outside compact mode, a Dashboard host keeps the padding from the layout; any other
            // host gets it doubled.
            if (!(activity instanceof Dashboard)) {
                int recyclerPaddingTop= subscriptionRecyclerView.getPaddingTop();
                int recyclerPaddingBottom = subscriptionRecyclerView.getPaddingBottom();
                subscriptionRecyclerView.setPadding(0,recyclerPaddingTop*2,0,recyclerPaddingBottom*2);
            }
        }

    }


    /**
     * Sets the expiry text to "subscribed till" without checking the date, then rebuilds the plan
     * label the same way makePreparations does. It hides the purchase options only for SUBSCRIBED,
     * so under other states, such as lifetime or promo code, the cards stay. Last, it calls
     * onPurchaseComplete on the host if the host is a Dashboard or a SubscribeActivity; any other
     * host is not told.
     */
    public void updateUIAfterPurchase(){
        Date date = BelriNexActivity.appDataHandler.getExpiryDate(getActivity(), true);

        // Subscribed till date
        String formatted_date = AvazConst.getViewableFormat().format(date);
        String subscribedTill = getResources().getString(R.string.subscribed_till);
        subscribedTill += "\n" + formatted_date;
        expiryDateTextView.setText(subscribedTill);

        SubscriptionState subscriptionState = PrefUtils.getSubsciptionState(SubscriptionState.TRIAL);
        String current_plan = getResources().getString(R.string.free_trial);
        if (subscriptionState == SubscriptionState.SUBSCRIBED)
            current_plan = getResources().getString(R.string.subscribed);
        else if (subscriptionState == SubscriptionState.LIFETIME)
            current_plan = getResources().getString(R.string.lifetime);
        else if (subscriptionState == SubscriptionState.EXPIRED)
            current_plan = getResources().getString(R.string.expired);
        else if (subscriptionState == SubscriptionState.PROMOCODE) {
            current_plan = getResources().getString(R.string.promocode);
        }
        currentPlan.setText(current_plan.toUpperCase());
        if (subscriptionState == SubscriptionState.SUBSCRIBED ){
            subscriptionRecyclerView.setVisibility(View.INVISIBLE);
            compact_subscription_note.setVisibility(View.INVISIBLE);
            modifySubscriptionTextView.setVisibility(View.VISIBLE);
            have_promocode.setVisibility(View.GONE);
        }

        Activity activity = getActivity();
        if (activity instanceof Dashboard)
            ((Dashboard)activity).onPurchaseComplete();
        else if (activity instanceof SubscribeActivity)
            ((SubscribeActivity)activity).onPurchaseComplete();
    }

    /**
     * The tap is recorded before connectivity is checked. The purchase starts only after the
     * handler's init reports no error. A failed init and a missing connection both show the same
     * no-network alert.
     */
    public void purchaseProduct(final IAPDetails iapDetails){



        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_type",iapDetails.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        BelriNexActivity.mixpanelUtils.sendEvent("Product Tapped",jsonObject);

        if (AvazUtilities.hasInternetConnection(getActivity())){
            AvazIAPHandler.getInstance().init(getActivity(), new IAPManager.InitListener() {
                @Override
                public void onComplete(String error) {
                    // mPurchaseListener receives the purchase result and handles both the
                    // analytics event and the refresh.
                    if (error == null) AvazIAPHandler.getInstance().purchaseProduct(getActivity(),iapDetails,mPurchaseListener);
                    else {
                        int errorMessageId=R.string.theres_no_network_connection_right_now_try;
                        DialogUtils.showAlert(getActivity(), -1, R.string.error,
                                errorMessageId, R.string.ok, null, -1, null);
                    }
                }
            });

        }else{
            int errorMessageId=R.string.theres_no_network_connection_right_now_try;
            DialogUtils.showAlert(getActivity(), -1, R.string.error,
                    errorMessageId, R.string.ok, null, -1, null);
        }



    }

    /**
     * Shows the message as a long toast and records the code with the error. A JSON failure is
     * printed and does not stop the toast.
     */
    public void onPromocodeError(String promo,String errorMessage){

        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("promocode",promo);
            jsonObject.put("error",errorMessage);
            BelriNexActivity.mixpanelUtils.sendEvent("Promocode Error",jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPromoCodeEntered(final String code){


        // The dialog stays up until the query's callback dismisses it.
        final AvazProgrssDialog dialog = AvazProgrssDialog.show(getActivity(), "", getResources().getString(R.string.please_wait_dot));

        ParseQuery<Promocode> orderQuery = ParseQuery.getQuery(Promocode.class);
        // Only the query uses the trimmed code; the events and error reports use the code exactly
        // as it was entered.
        orderQuery.whereEqualTo("code", code.trim());
        orderQuery.findInBackground(new FindCallback<Promocode>() {

            @Override
            public void done(List<Promocode> list, ParseException e) {


                // Dismissed first, so the dialog closes on every outcome below.
                if (dialog!=null && dialog.isShowing())
                    dialog.dismiss();

                if (e != null) {
                    String errorMsg = ParseExceptionUtils.getException(e, getActivity());
                    onPromocodeError(code,errorMsg);
                } else {
                    // An empty result means the code is unknown. When there are several matches,
                    // only the first one is used.
                    if (list.size() == 0) {
                        onPromocodeError(code,getResources().getString(R.string.your_promocode_is_invalid));
                    } else {

                        // updateStatus decides whether the code is accepted; the activation event
                        // is sent after it returns, and a JSON failure here is ignored.
                        updateStatus(list.get(0));
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("promocode", code);
                            BelriNexActivity.mixpanelUtils.sendEvent("Promocode Activated", jsonObject);
                        }
                        catch (Exception ex){}
                    }
                }
            }
        });

        // Sent as soon as the query starts, without waiting for its result.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("promocode", code);
            BelriNexActivity.mixpanelUtils.sendEvent("Promocode Entered", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isValidPromoCode returns an error message, or null when the code may be used. Only a null
     * result leads to updatePromocode and then to the same screen refresh as a purchase.
     */
    public void updateStatus(Promocode promo){

        PromocodeUtils promocodeUtils = new PromocodeUtils();
        String error = promocodeUtils.isValidPromoCode(getActivity(),promo);
        if (error != null){
            onPromocodeError(promo.getCode(), error);
        }else {
            promocodeUtils.updatePromocode(getActivity(), promo);
            updateUIAfterPurchase();
        }
    }

    /**
     * Attached to the promo link only when the user is not subscribed. It records the tap with its
     * source, then opens a text input dialog; the entered text goes to onPromoCodeEntered.
     */
    public View.OnClickListener onPromocodeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("source", "subscription");
                BelriNexActivity.mixpanelUtils.sendEvent("Have A Promocode Tapped", jsonObject);
            }
            catch (Exception ex){}
            DialogUtils.showInputAlert(getActivity(), R.string.promocode, R.string.enter_your_promocode,
                    R.string.ok, R.string.cancel, new OnUserInput() {
                @Override
                public void onDone(String text) {
                    onPromoCodeEntered(text);
                }
            });
        }
    };


}
