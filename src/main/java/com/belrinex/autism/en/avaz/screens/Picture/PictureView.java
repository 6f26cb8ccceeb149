/*
 * Builds and runs the picture-grid screen. On creation it chooses the starting category, which is
 * the root or a saved home screen when a "changed" flag is set, and it clears that flag. It then
 * builds PictureData for that category, sets up the buttons, grid, quick bar and message box, and
 * opens the category. A receiver for the "updatepictures" broadcast reloads picture settings and
 * rebuilds the grid; it is registered in onCreate and unregistered in onDestroy. Sub-menu and
 * edit-activity results reload the current category, and edit results are also written back
 * through DictionaryInterface. Launching with source "First Launch" may show a trial-ended dialog
 * that leads to the subscribe screen.
 */
package com.belrinex.autism.en.avaz.screens.Picture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.screens.AvazScreen;
import com.belrinex.autism.en.avaz.screens.Customization.Customization;
import com.belrinex.autism.en.avaz.settings.SubscribeActivity;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

@SuppressWarnings("All")
public class PictureView extends PictureScreen
{
    /**
     * Registered in onCreate and unregistered in onDestroy; the null check there covers a destroy
     * that happens before registration.
     */
    UpdataUIFromSettings changeUI;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext=this;
        customization = new Customization(PictureView.this);

        // screen_type and pathFinder are set before onStart(screen_type) runs.
        screen_type= AvazScreen.PICTUREVIEW;
        pathFinder = new PathFinder();
        onStart(screen_type);
        String category_id= BelriNexActivity.appDataHandler.getRootPid();

        // The flag is consumed here. When true, the saved home category for the app language is
        // used, with the root default as fallback, and the flag is reset so later launches start
        // from the root again.
        if(PrefUtils.gethomeScreenChanged(false)) {
            category_id = PrefUtils.getHomeScreen(BelriNexActivity.appDataHandler.getAppLanguage(), BelriNexActivity.appDataHandler.getRootDefValue());
            PrefUtils.setHomeScreenChanged(false);
        }

        // pData must exist before the steps below, which read it; gotoCategory then opens
        // pData.currentid.
        pData=new PictureData(PictureView.this,category_id);

        loadandSetButtons();
        updateSentenceBoxLayoutParams();
        setGridView(mContext);
        setQuick();
        gotoCategory(pData.currentid);
        checkMessageBox();
        setHighContrast();
        showMixpanelNitificationMessage();

        changeUI=new UpdataUIFromSettings();
        IntentFilter intentFilter_up = new IntentFilter("updatepictures");
        registerReceiver(changeUI,intentFilter_up);

        // A missing extra gives null and skips the check; only the exact source "First Launch"
        // runs it.
        String source= getIntent().getStringExtra("source");
        if(source!=null)
        {
            if(source.equals("First Launch"))
            {
                showSubscriptionEndDialogIfNeeded();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, not only on creation.
        setActionButtons();
        setNextAndPreviousButtons();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public void onPause() {
        super.onPause();
    }



@Override
public void onActivityResult(int requestCode, int resultCode, Intent data)
{
    if(requestCode==111)    // result from sub-menu
    {
        // The selection is cleared before the reload so no ids stay selected against the refreshed
        // grid.
        pictureRecyclerAdapter.selectedViewsId.clear();
        pData.updateCategories(pData.currentid);
        pictureRecyclerAdapter.notifyDataChanged(hasPasteModeEnabled());
        scrollToBottom();
    }

    else if(requestCode==222 && resultCode==RESULT_OK)  // result from edit activity
    {
        // The first selected id is the edited item. Its template supplies every field the result
        // does not return: cid, type, parent, position, serial number, enabled flag and page
        // number.
        PictureDictionaryObject o=DictionaryInterface.getInstance().getTemplate(pictureRecyclerAdapter.selectedViewsId.get(0));
        String cid=o.cid;
        String type=o.type;
        String imgpath=o.imagePath;
        String audiopath=o.audioPath;
        String tag=data.getStringExtra("caption");
        String parent=o.parent;
        String sno=o.pos;
        String colcode=o.color;
        String serialNo=o.serialNo+"";
        int enabled=o.enabled ? 1:0;
        int sentenabled=data.getBooleanExtra("sentenabled",false)?1:0;
        String pagenumber=o.extraColumn2;

        // A caption rejected for this parent shows a dialog and returns early, so nothing is saved
        // and the two calls at the end of the method are skipped for this result.
        if(!AvazUtilities.isValidTagName(tag, parent,mContext))
        {
            showQuickDialog(getResources().getString(R.string.edit),getResources().getString(R.string.cannot_have_quick_or_core_words_in));
            return;
        }
        else
        {
            String filepath=data.getStringExtra("path");
            String audioTag=data.getStringExtra("audiotag");
            // The template's color is replaced by the color returned from the edit screen.
            colcode = data.getStringExtra("color");
            String partofspeech = data.getStringExtra("pos");

            // The merged values are stored, then the parent category is reloaded so the grid shows
            // the edit.
            DictionaryInterface.getInstance().updatepicturemode(cid,filepath,audioTag,enabled,tag,type,Integer.parseInt(serialNo),parent,sentenabled,colcode,partofspeech,pagenumber);

            pData.updateCategories(parent);


            pictureRecyclerAdapter.selectedViewsId.clear();

            pictureRecyclerAdapter.notifyDataChanged(hasPasteModeEnabled());

            // Serial numbers start at 1 and adapter positions at 0, so serial number 5 scrolls to
            // position 4.
            recyclerView.scrollToPosition((int) o.serialNo - 1);

            try {
                JSONObject mixPanelObject = new JSONObject();
                mixPanelObject.put("name", tag);
                mixPanelObject.put("word_type", type);
                BelriNexActivity.mixpanelUtils.sendEvent("Edited Message", mixPanelObject);
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    }
    // Runs for every request code, including ones not handled above.
    updateActionButtonStatus();
    super.onActivityResult(requestCode,resultCode,data);
}

    public void onDestroy()
    {
        try {
            if (changeUI != null)
                unregisterReceiver(changeUI);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public class UpdataUIFromSettings extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("updatepictures"))
            {
                // The current category is kept unless the home-screen flag is set; the flag is
                // consumed here just as in onCreate.
                String currentCategory=pData.currentid;

                if(PrefUtils.gethomeScreenChanged(false)) {
                    currentCategory = PrefUtils.getHomeScreen(BelriNexActivity.appDataHandler.getAppLanguage(), BelriNexActivity.appDataHandler.getRootDefValue());
                    PrefUtils.setHomeScreenChanged(false);
                }
                updateSentenceBoxLayoutParams();
                // Picture settings are reloaded before the categories so the reload uses the new
                // values.
                pData.setPictureValues(mContext,screen_type);
                pData.updateCategories(currentCategory);
                updatebreadCrumb();
                // Detaching and then reattaching the same adapter and layout manager makes the
                // RecyclerView drop and rebuild all its item views and layout.
                recyclerView.setAdapter(null);
                recyclerView.setLayoutManager(null);

                recyclerView.setAdapter(pictureRecyclerAdapter);
                recyclerView.setLayoutManager(gridLayoutManager);
                updateGridProperties(pData.currentid);

                pictureRecyclerAdapter.notifyDataChanged(hasPasteModeEnabled());
                setHighContrast();

            }

        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        msgBox.clearViews();
    }

    public void showSubscriptionEndDialogIfNeeded() {

        // The check applies only when neither the full-purchase flag nor the old-pro flag is set.
        // The dialog appears once the current time is past the expiry date.
        if (!PrefUtils.getFullPurchase(false) && !PrefUtils.getIsOldProUser(false) && !"lite".equals("pro")) {
            Date expiry_date=BelriNexActivity.appDataHandler.getExpiryDate(this,true);
            Date currentTime = Calendar.getInstance().getTime();
            if (currentTime.after(expiry_date)) {
                // The positive button opens SubscribeActivity and logs the source; the cancel
                // listener has an empty body.
                DialogUtils.showAlert(PictureView.this, -1, R.string.your_free_trial_has_ended, R.string.please_purchase_subscription_to_get_access, R.string.show_purchase_options, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getBaseContext(), SubscribeActivity.class);
                        startActivity(intent);
                        JSONObject mixPanelObject = new JSONObject();
                        try {
                            mixPanelObject.put("source", "subscriptionEndDialog");
                        } catch (Exception e) {


                        }
                        BelriNexActivity.mixpanelUtils.sendEvent("Purchase Screen Shown", mixPanelObject);

                    }
                }, R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        }
    }

}
