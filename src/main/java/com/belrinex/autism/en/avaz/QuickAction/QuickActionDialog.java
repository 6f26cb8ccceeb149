/*
 * Builds and shows a popup menu of help actions anchored to a view: chat, an explain-this-screen
 * page and FAQs, with the last two left out for some app languages. Clicks are dispatched by
 * action id; each starts the matching screen or chat SDK view, sends an analytics event and closes
 * the popup. The chat and FAQ actions first configure the Freshchat SDK with the app's keys and
 * the stored user details.
 */
package com.belrinex.autism.en.avaz.QuickAction;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.screens.AvazScreen;
import com.belrinex.autism.en.avaz.settings.HelpActivity;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatUser;

import org.json.JSONObject;

public class QuickActionDialog {

    public void showQuickChatHelpDialog(View v, AvazScreen mode, Context context){

        // Items are added in a fixed order but some may be skipped, so their positions shift; the
        // click handler relies on the ids 1, 2 and 3 instead.
        QuickAction quickAction = new QuickAction(context,0);
        ActionItem actionItem1 = new ActionItem(1,context.getResources().getString(R.string.chat_withn_us), context.getResources().getDrawable(R.drawable.live_chat));
        quickAction.addActionItem(actionItem1);

        // Reads the current language from the shared data handler on BelriNexActivity, which must
        // already be set when the popup is built.
        AvazLanguage curLang = BelriNexActivity.appDataHandler.getAppLanguage();
        if(hasSupportHelp(curLang)){
            ActionItem actionItem2 = new ActionItem(2,context.getResources().getString(R.string.explain_thisn_screen), context.getResources().getDrawable(R.drawable.show_help_screen));
            quickAction.addActionItem(actionItem2);
        }

        if(hasSupportFAQ(curLang)){
            ActionItem actionItem3 = new ActionItem(3,context.getResources().getString(R.string.frequently_asked_questions), context.getResources().getDrawable(R.drawable.faq));
            quickAction.addActionItem(actionItem3);
        }

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // The screen mode picks the help page. Search, see-path and practice run on the
                // picture board, so they get its page.
                if(actionId == 2){
                    // Any mode not matched below starts the help screen with no type extra.
                    Intent i = new Intent(context, HelpActivity.class);
                    if(mode == AvazScreen.CUSTOMIZATION){
                        i.putExtra("type", "customeditmode");
                    }else if(mode == AvazScreen.PICTUREVIEW || mode == AvazScreen.SEARCH_WORD || mode == AvazScreen.SEE_PATH_MODE || mode == AvazScreen.PRACTICE_MODE){
                        i.putExtra("type", "picturemode");
                    }
                    else if(mode == AvazScreen.ADDWORDVIEW)
                        i.putExtra("type","addword");
                    else if(mode == AvazScreen.TEXTVIEW_SAVE)
                        i.putExtra("type","savetextmode");
                    else if(mode == AvazScreen.TEXTVIEW_LOAD)
                        i.putExtra("type","loadtextmode");
                    else if(mode == AvazScreen.TEXTVIEW)
                        i.putExtra("type", "normaltextmode");
                    context.startActivity(i);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // If adding the mode fails, the error is printed and the event is still
                        // sent with whatever the object holds.
                        jsonObject.put("avaz_mode", mode);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    BelriNexActivity.mixpanelUtils.sendEvent("Explain This Screen Tapped", jsonObject);
                }else if(actionId == 1){
                    // The SDK is configured again on every chat or FAQ tap, so it carries the
                    // currently stored name, email and phone.
                    initFreshChat(context);
                    Freshchat.showConversations(context);
                    BelriNexActivity.mixpanelUtils.sendEvent("Chat With Us Tapped",null);

                }else if(actionId == 3){
                    initFreshChat(context);
                    Freshchat.showFAQs(context);
                    BelriNexActivity.mixpanelUtils.sendEvent("FAQs Tapped",null);

                }
                // The popup is dismissed after every click, including clicks on ids with no
                // branch.
                quickAction.dismiss();
            }
        });

        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            public void onDismiss() {
            }
        });

        quickAction.show(v);

    }

    /**
     * Reads the id and key from string resources and enables camera and gallery attachments. It
     * then copies the name, email and mobile number from preferences, each defaulting to an empty
     * string.
     */
    public void initFreshChat(Context context){
        String appId = context.getResources().getString(R.string.freshchat_app_id);
        String appKey = context.getResources().getString(R.string.freshchat_app_key);
        FreshchatConfig config = new FreshchatConfig(appId,appKey);
        config.setCameraCaptureEnabled(true);
        config.setGallerySelectionEnabled(true);
        Freshchat.getInstance(context).init(config);
        FreshchatUser user=Freshchat.getInstance(context).getUser();
        user.setFirstName(PrefUtils.getUserName(""));
        user.setEmail(PrefUtils.getEmail(""));
        user.setPhone("India",PrefUtils.getMobile(""));
        Freshchat.getInstance(context).setUser(user);
    }
    /**
     * Explain-this-screen is offered for every language except Swedish and Vietnamese.
     */
    public boolean hasSupportHelp(AvazLanguage curLang){
        if(curLang == AvazLanguage.SWEDISH || curLang == AvazLanguage.VIETNAM)
            return false;
        return true;
    }
    /**
     * FAQs are offered for every language except Vietnamese and French.
     */
    public boolean hasSupportFAQ(AvazLanguage curLang){
        if(curLang == AvazLanguage.VIETNAM || curLang == AvazLanguage.FRENCH)
            return false;
        return true;
    }
}
