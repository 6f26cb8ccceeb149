/*
 * Drives a picture-grid communication screen with four parts: a RecyclerView of
 * PictureDictionaryObject cells for the current category, a breadcrumb bar, a message box, and a
 * row of action buttons whose role depends on screen_type. Every listener checks screen_type
 * first. In picture view the buttons navigate, speak and log; in CUSTOMIZATION they edit the
 * selected items; in PRACTICE_MODE and SEE_PATH_MODE they are blocked or checked through
 * PathFinder. Each category change runs through gotoCategory, which reloads pData, reshapes the
 * grid, rebuilds the breadcrumbs and refreshes the button states. In the guided modes, PathFinder
 * reports each next target through pathShowListener, which draws tap or swipe hints, and in
 * see-path mode a Handler replays the steps by itself.
 */
package com.belrinex.autism.en.avaz.screens.Picture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.QuickAction.QuickActionDialog;
import com.belrinex.autism.en.avaz.dashboard.View.Dashboard;
import com.belrinex.autism.en.avaz.dashboard.activities.PracticeActivity;
import com.belrinex.autism.en.avaz.dashboard.sentences.PopoverView;
import com.belrinex.autism.en.avaz.dashboard.sentences.ShowPath;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.LogEventType;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.messageBox.MessageBox;
import com.belrinex.autism.en.avaz.morphology.MorphologyItem;
import com.belrinex.autism.en.avaz.morphology.MorphologyManager;
import com.belrinex.autism.en.avaz.playMp3;
import com.belrinex.autism.en.avaz.screens.AvazScreen;
import com.belrinex.autism.en.avaz.screens.Customization.CompleteCallback;
import com.belrinex.autism.en.avaz.screens.Customization.Customization;
import com.belrinex.autism.en.avaz.screens.OverlayScreen;
import com.belrinex.autism.en.avaz.screens.Picture.helper.OnStartDragListener;
import com.belrinex.autism.en.avaz.screens.Picture.helper.SimpleItemTouchHelperCallback;
import com.belrinex.autism.en.avaz.screens.TextMode.smallScreen;
import com.belrinex.autism.en.avaz.search.SearchDialogUI;
import com.belrinex.autism.en.avaz.search.SearchListener;
import com.belrinex.autism.en.avaz.settings.view.AvazSettings;
import com.belrinex.autism.en.avaz.socialmedia.SocialMedia;
import com.belrinex.autism.en.avaz.tts.AvazTTS;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.OnUserInput;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz.view.ImageTextView;
import com.belrinex.autism.en.avaz_lite.R;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * pData and pathFinder are declared here but never assigned in this class, so they must be set
 * before any listener or gotoCategory runs. screen_type, msgBox, whatToSpeak, speakActionKeys,
 * socialmediaButton and sentencebox are inherited and are read throughout.
 */
public class PictureScreen extends OverlayScreen {

    public static final int REQ_CODE_ADD_WORD = 111;
    public static final int REQ_CODE_EDIT_WORD = 222;
    public static final String EMPTY_PDO = "empty_pdo";
    /**
     * Built in setGridView. updateGridProperties later resets its span and orientation.
     * setScrollIndicators, gotoPage and findDirection read it and assume setGridView has already
     * run.
     */
    public GridLayoutManager gridLayoutManager;
    /**
     * Replaced on every updateGridProperties call. It is rebuilt with START or TOP gravity to
     * match the current scroll orientation.
     */
    public SnapHelper snapHelper;

    public LinearLayout filePathLayout;
    public LinearLayout picturebox;
    public RecyclerView recyclerView;

    public ImageTextView clear, toggle, quick, home, mistake, goback;
    public ImageTextView alert;
    private Button customize;
    public Button help;
    public Button printButton;
    public ImageView scroll_up_in_brd, scroll_down_in_brd;
    private Button settingbutton;
    private Button search;
    public PictureData pData;


    /**
     * Reset to 0 each time a practice sentence begins in onNewIntent.
     */
    public int position = 0;
    /**
     * Holds a LinearLayout orientation constant that is passed straight to
     * GridLayoutManager.setOrientation. This works because LinearLayout and RecyclerView use the
     * same values, 0 for horizontal and 1 for vertical.
     */
    public int orientationFlag = LinearLayout.VERTICAL;

    public ItemTouchHelper itemTouchHelper;

    /**
     * Category id of the shortcut page, either the quick page or the core-words page depending on
     * a preference. While it is null, the quick button is disabled and onQuickClick returns
     * without doing anything.
     */
    public String quickCorewordsId = null;

    public PictureRecyclerAdapter pictureRecyclerAdapter;

    public Customization customization;

    public RelativeLayout practiceStatusBar;
    public RelativeLayout normalStatusbar;

    /**
     * Sentence being practised. onNewIntent sets it and hands it to pathFinder as the target path.
     */
    public SentenceWrapper currentSentence;
    /**
     * Taken from the "activity" extra. 987 and 874 both start practice, and exitPractice later
     * returns to PracticeActivity for 987 and to Dashboard for any other value.
     */
    public int sourceActivityCode = 0;
    /**
     * Mode saved before the screen switches into search, see-path or practice. exitPractice,
     * exitTimer and onSearchItemClick put it back into screen_type.
     */
    public AvazScreen tempScreen;

    /**
     * Created anew in each onSeePathClick and still null before the first see-path run. onDestroy,
     * exitTimer and onSeePathClick use it to cancel pending autoSeePathRunnable posts.
     */
    public Handler seePathHandler;
    public PathFinder pathFinder;

    public ImageView dragDirectionImage;
    public ImageView clickHintImage;
    /**
     * The one hint animation currently playing. Each new hint cancels it and assigns a fresh set,
     * and the end listeners restart whichever set this field holds at the moment they fire.
     */
    public AnimatorSet animatorSet;


    /**
     * Ignored in the guided modes. In CUSTOMIZATION this button carries the Change label, so it
     * passes the selected ids to customization; in other modes it deletes the last word of the
     * message box.
     */
    public View.OnClickListener onDeleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (screen_type == AvazScreen.PRACTICE_MODE || screen_type == AvazScreen.SEE_PATH_MODE) {
                return;
            }
            if (screen_type == AvazScreen.CUSTOMIZATION) {
                customization.onChangeButtonClick(pictureRecyclerAdapter.selectedViewsId);
            } else {
                // Acts only when the box holds word views. checkMessageBox then disables the
                // button once the box has become empty.
                if (msgBox.getMessageBox().getChildCount() > 0) {

                    // Action-button names are spoken only when whatToSpeak equals "se" and
                    // speakActionKeys is true; the same check guards every spoken action in this
                    // class.
                    if (whatToSpeak.equals("se") && speakActionKeys) {
                        AvazTTS.getInstance().speak(getResources().getString(R.string.delete), "");
                    }
                    msgBox.deleteWord();
                    checkMessageBox();
                }
                socialmediaButton.clearAnimation();
                socialmediaButton.setVisibility(View.INVISIBLE); //INVISIBLE to maintain layout placement
                // JSONObject.put can throw JSONException. It is printed and ignored, so the delete
                // has already finished when analytics fails.
                try {
                    JSONObject props = new JSONObject();
                    props.put("avaz_mode", screen_type.toString());
                    BelriNexActivity.mixpanelUtils.sendEvent("Tapped Delete Button", props);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Long press clears the whole message box. Returning true consumes the gesture, so
     * onDeleteClick does not also run for the same touch; the false returned in guided modes
     * leaves the touch unconsumed.
     */
    public View.OnLongClickListener onClearClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (screen_type == AvazScreen.PRACTICE_MODE || screen_type == AvazScreen.SEE_PATH_MODE) {
                return false;
            }

            if (screen_type == AvazScreen.CUSTOMIZATION) {
                customization.onChangeButtonClick(pictureRecyclerAdapter.selectedViewsId);
            } else {
                if (msgBox.getMessageBox().getChildCount() > 0) {
                    // The text is read before clearMessageBox so the analytics event can still
                    // carry the cleared sentence.
                    String sentenceText = msgBox.getText();
                    msgBox.clearMessageBox();
                    if (whatToSpeak.equals("se") && speakActionKeys) {
                        AvazTTS.getInstance().speak(getResources().getString(R.string.clear), "");
                    }
                    // The box is known to be empty here, so the button is disabled directly rather
                    // than through checkMessageBox.
                    clear.setEnabled(false);
                    socialmediaButton.clearAnimation();
                    socialmediaButton.setVisibility(View.INVISIBLE); //INVISIBLE to maintain layout placement
                    try {
                        JSONObject props = new JSONObject();
                        props.put("avaz_mode", screen_type.toString());
                        props.put("sentence", sentenceText);
                        BelriNexActivity.mixpanelUtils.sendEvent("Cleared Message Box", props);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
    };


    /**
     * Replays a see-path step every 4000 ms by clicking the same buttons or cells a user would
     * tap, so each click still passes through pathFinder.isValidClick in the listeners. It
     * reschedules itself only while screen_type is SEE_PATH_MODE, so restoring the mode in
     * exitTimer, or calling removeCallbacks, ends the loop.
     */
    Runnable autoSeePathRunnable = new Runnable() {
        @Override
        public void run() {
            if (pathFinder == null)
                return;
            if (screen_type == AvazScreen.SEE_PATH_MODE) {

                // "0x222" is the id the path uses for the back button, "0x111" the id for the
                // home button and "0x333" the id for the quick button; any other cid is an item in
                // the grid.
                if (pathFinder.getCurrentCid() != null) {
                    switch (pathFinder.getCurrentCid()) {
                        case "0x222":
                            goback.performClick();
                            break;
                        case "0x111":
                            home.performClick();
                            break;
                        case "0x333":
                            quick.performClick();
                            break;
                        default: {
                            // findIndex gives 0 when the cid is absent from the current list. The
                            // direction decides whether this tick scrolls toward the target or
                            // taps it.
                            String direction = findDirection(pData.picturelist);
                            int index = findIndex(pData.picturelist, pathFinder.getCurrentCid());
                            // A null direction means no item is completely visible yet, for
                            // example during a layout pass. Nothing is done this tick and the next
                            // post retries 4 s later.
                            if (direction == null)
                                break;
                            switch (direction) {
                                case "right":
                                case "left":
                                    Log.v("Index", index + "");
                                    // Only scrolls. The next tick, 4 s later, finds the item
                                    // visible and clicks it.
                                    recyclerViewScrollSeePath(index);
                                    break;
                                case "visible":
                                    PictureRecyclerAdapter.PictureViewHolder viewHolder = (PictureRecyclerAdapter.PictureViewHolder) recyclerView.findViewHolderForAdapterPosition(findIndex(pData.picturelist, pathFinder.getCurrentCid()));
                                    // findViewHolderForAdapterPosition returns null when that
                                    // position has no bound view, so the click is skipped in that
                                    // case.
                                    if (viewHolder != null) {
                                        viewHolder.button.performClick();
                                    }
                                    break;
                            }
                        }
                    }

                    // Rebinds the cells after every step so the highlight follows the path's new
                    // current cid.
                    pictureRecyclerAdapter.notifyDataChanged(hasPasteModeEnabled());
                }
                // Reposted from inside run, which makes this a repeating 4 s timer for as long as
                // the mode check above holds.
                seePathHandler.postDelayed(this, 4000);
            }
        }
    };


    /**
     * Three roles. In CUSTOMIZATION it is Disable: onHideButtonClick returns the category to
     * reload. With page keys off it plays the alert sound. With page keys on it is Page Down and
     * moves one screenful forward.
     */
    private View.OnClickListener onAlertClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (screen_type == AvazScreen.CUSTOMIZATION) {
                String categoryId = customization.onHideButtonClick(pictureRecyclerAdapter.selectedViewsId);
                gotoCategory(categoryId);
            } else {
                if (PrefUtils.getPageUpDownKeys(false) == false) {
                    // Speech is stopped first so the alert sound does not overlap a sentence being
                    // spoken.
                    AvazTTS.getInstance().stop();
                    playMp3.getInstance().playAlert(mContext);

                    try {
                        JSONObject props = new JSONObject();
                        props.put("avaz_mode", screen_type);
                        BelriNexActivity.mixpanelUtils.sendEvent("Tapped Alert Button", props);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (whatToSpeak.equals("se") && speakActionKeys) {
                        AvazTTS.getInstance().speak(getResources().getString(R.string.page_down), "");
                    }
                    gotoPage(1);
                    try {
                        JSONObject props = new JSONObject();
                        BelriNexActivity.mixpanelUtils.sendEvent("Tapped Page Down Button", props);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };


    /**
     * Mirrors onAlertClick. In CUSTOMIZATION it is Enable through onShowButtonClick; otherwise it
     * speaks the mistake phrase, or acts as Page Up and moves one screenful back when page keys
     * are on.
     */
    private View.OnClickListener onMistakeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (screen_type == AvazScreen.CUSTOMIZATION) {
                String categoryId = customization.onShowButtonClick(pictureRecyclerAdapter.selectedViewsId);
                gotoCategory(categoryId);
            } else {
                if (PrefUtils.getPageUpDownKeys(false) == false) {

                    AvazTTS.getInstance().speak(getResources().getString(R.string.i_made_a_mistake), "");
                    try {
                        JSONObject props = new JSONObject();
                        BelriNexActivity.mixpanelUtils.sendEvent("Tapped Mistake Button", props);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (whatToSpeak.equals("se") && speakActionKeys) {
                        AvazTTS.getInstance().speak(getResources().getString(R.string.page_up), "");
                    }
                    gotoPage(-1);
                    try {
                        JSONObject props = new JSONObject();
                        BelriNexActivity.mixpanelUtils.sendEvent("Tapped Page Up Button", props);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    };


    /**
     * Settings open straight away in CUSTOMIZATION, or when the stored password equals the same
     * constant passed to getPassword as its default. Otherwise a dialog asks for the password and
     * compares the trimmed input with it exactly.
     */
    private View.OnClickListener onSettingsClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (screen_type == AvazScreen.PRACTICE_MODE || screen_type == AvazScreen.SEE_PATH_MODE) {
                return;
            }

            String password = PrefUtils.getPassword("000INV0512AVZ");
            if (password.equals("000INV0512AVZ") || screen_type == AvazScreen.CUSTOMIZATION) {

                Intent i = new Intent(getBaseContext(), AvazSettings.class);
                startActivity(i);
            } else {
                android.app.AlertDialog promptsView = DialogUtils.showInputAlert(mContext, R.string.change_settings, R.string.please_enter_the_password, R.string.done, R.string.cancel, new OnUserInput() {
                    @Override
                    public void onDone(String userInput) {
                        if (userInput.trim().equals(password)) {
                            Intent i1 = new Intent(getBaseContext(), AvazSettings.class);
                            startActivity(i1);
                        } else {
                            DialogUtils.showAlert(mContext, -1, R.string.password_mismatch, R.string.password_mismatch_hint, R.string.cancel, null, -1, null);
                        }
                    }
                });
                // The input field is looked up after the dialog has been created. The null check
                // covers a dialog layout without R.id.input, and the input type flags mask what is
                // typed.
                EditText editText = promptsView.findViewById(R.id.input);
                if (editText != null) {
                    editText.setHint(R.string.password);
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }

            }

        }
    };

    /**
     * The order of steps matters. The scroll is reset first so the old offset is not applied to
     * the new list. pData is reloaded before the grid shape and the adapter refresh. The
     * breadcrumbs are rebuilt before updateActionButtonStatus, which enables back and home from
     * breadCrumb.size(). Finally pathFinder learns the new category, and the guided modes
     * recompute their hint with showHint(4).
     */
    public void gotoCategory(String categoryId) {
        scrollToTop();
        pData.updateCategories(categoryId);
        updateGridProperties(categoryId);
        pictureRecyclerAdapter.notifyDataChanged(hasPasteModeEnabled());
        setBreadCrumbs(categoryId);
        updateActionButtonStatus();
        removeSocialMediaButton();
        pathFinder.setCurrentCatId(categoryId);
        if (screen_type == AvazScreen.PRACTICE_MODE || screen_type == AvazScreen.SEE_PATH_MODE) {
            pathFinder.showHint(4);
        }
    }

    /**
     * Each breadcrumb tag has the form "name#&#id". For example "Food#&#12" speaks "Food" and
     * navigates to category 12, unless 12 already matches the current id ignoring case.
     */
    private View.OnClickListener onPathClick = new View.OnClickListener() {

        public void onClick(View view) {
            if (screen_type == AvazScreen.PRACTICE_MODE || screen_type == AvazScreen.SEE_PATH_MODE) {
                return;
            }

            String[] info_d = ((String) view.getTag()).split("#&#");
            if (whatToSpeak.equals("se") && speakActionKeys) {
                AvazTTS.getInstance().speak(info_d[0], "");
            }
            if (!info_d[1].equalsIgnoreCase(pData.currentid))
                gotoCategory(info_d[1]);

            // Logged even when no navigation happened. getCurrentCatName then reports the last
            // breadcrumb, which is the category now shown.
            DictionaryInterface.getInstance().logData.logEvent(LogEventType.LogActionsCategoryNavigation, getCurrentCatName());
            try {
                JSONObject props = new JSONObject();
                BelriNexActivity.mixpanelUtils.sendEvent("Tapped Breadcrumbs bar", props);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * In the guided modes home works only when the path expects the home step "0x111". In
     * CUSTOMIZATION the button toggles between Copy and Paste. Otherwise it jumps to the home
     * category chosen for the app language.
     */
    private View.OnClickListener onHomeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (screen_type == AvazScreen.PRACTICE_MODE || screen_type == AvazScreen.SEE_PATH_MODE) {
                if (!pathFinder.isValidClick("0x111")) {
                    return;
                }
            }
            if (screen_type == AvazScreen.CUSTOMIZATION) {
                // Paste mode pastes the selection into the current category, turns the label back
                // to Copy and reloads the category so the pasted items appear.
                if (customization.hasPasteModeEnabled()) {
                    customization.onPasteButtonClick(pData.currentid, pictureRecyclerAdapter.selectedViewsId, new CompleteCallback() {
                        @Override
                        public void onComplete(String newCatId) {
                            home.setImage(R.drawable.copy);
                            home.setText(R.string.copy);
                            gotoCategory(pData.currentid);
                        }
                    });
                } else {
                    customization.onCopyButtonClick(pData.currentid, pictureRecyclerAdapter.selectedViewsId, new CompleteCallback() {
                        @Override
                        public void onComplete(String newCatId) {
                            // A null newCatId from the copy callback switches the label to Paste.
                            // updateActionButtonStatus then finds paste mode on and disables
                            // delete, enable and disable while the selection remains.
                            if (newCatId == null) {
                                home.setImage(R.drawable.paste);
                                home.setText(R.string.paste);

                                updateActionButtonStatus();

                            }

                        }
                    });
                }
            } else {
                if (whatToSpeak.equals("se") && speakActionKeys) {
                    AvazTTS.getInstance().speak(getResources().getString(R.string.home), "");
                }
                String categoryId;
                AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();
                // The home id is stored per language, and the root default value is used when no
                // home screen has been set.
                categoryId = PrefUtils.getHomeScreen(language, BelriNexActivity.appDataHandler.getRootDefValue());
                gotoCategory(categoryId);
                DictionaryInterface.getInstance().logData.logEvent(LogEventType.LogActionsCategoryNavigation, getCurrentCatName());
                try {
                    JSONObject props = new JSONObject();
                    BelriNexActivity.mixpanelUtils.sendEvent("Tapped Home Button", props);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * In the guided modes it works only when the path expects the "0x333" step. In CUSTOMIZATION
     * it is Delete, after which the current category is reloaded; otherwise it jumps to the quick
     * or core-words page.
     */
    private View.OnClickListener onQuickClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (screen_type == AvazScreen.PRACTICE_MODE || screen_type == AvazScreen.SEE_PATH_MODE) {
                if (!pathFinder.isValidClick("0x333")) {
                    return;
                }
            }
            if (screen_type == AvazScreen.CUSTOMIZATION) {
                customization.onDeleteButtonClick(pData.currentid, pictureRecyclerAdapter.selectedViewsId, new CompleteCallback() {
                    @Override
                    public void onComplete(String newCatId) {
                        updateActionButtonStatus();
                        gotoCategory(pData.currentid);

                    }
                });
            } else {
                // There is nothing to jump to when no shortcut id exists, or when that page is
                // already shown.
                if (quickCorewordsId == null)
                    return;

                if (pData.currentid.equals(quickCorewordsId))
                    return;

                if (whatToSpeak.equals("se") && speakActionKeys) {
                    // Both analytics events are sent inside this branch, so they are recorded only
                    // when action keys are being spoken.
                    if (PrefUtils.getQuickOrCoreWords("quick").equalsIgnoreCase("quick")) {
                        AvazTTS.getInstance().speak(getResources().getString(R.string.quick), "");
                        BelriNexActivity.mixpanelUtils.sendEvent("Tapped Quick Shortcut Button", null);
                    } else {
                        AvazTTS.getInstance().speak(getResources().getString(R.string.core_words), "");
                        BelriNexActivity.mixpanelUtils.sendEvent("Tapped Core Words Shortcut Button", null);
                    }
                }


                // remember the current page and go to the quick / core words page

                BelriNexActivity.appDataHandler.setQuickStatePid(pData.currentid);
                // setQuickStatePid above keeps the page the user came from, which onPreviousClick
                // later uses as the parent of the shortcut page.
                gotoCategory(quickCorewordsId);

                // re-setting the breadcrumb bar since we just jumped catagories
                pData.breadCrumb.clear();
                AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();
                // When the shortcut is itself the home page, the bar shows a single Home crumb.
                // Otherwise it shows Home followed by the shortcut's template name, both in the
                // "name#&#id" form that updatebreadCrumb splits.
                if (quickCorewordsId.equalsIgnoreCase(PrefUtils.getHomeScreen(language, BelriNexActivity.appDataHandler.getRootDefValue()))) {
                    pData.breadCrumb.add(getResources().getString(R.string.home) + "#&#" + quickCorewordsId);
                } else {
                    pData.breadCrumb.add(getResources().getString(R.string.home) + "#&#" + PrefUtils.getHomeScreen(language, BelriNexActivity.appDataHandler.getRootDefValue()));
                    PictureDictionaryObject pdo = DictionaryInterface.getInstance().getTemplate(quickCorewordsId);
                    pData.breadCrumb.add(pdo.templateName + "#&#" + pdo.cid);
                }
                updatebreadCrumb();
                DictionaryInterface.getInstance().logData.logEvent(LogEventType.LogActionsCategoryNavigation, getCurrentCatName());
            }
        }
    };

    /**
     * Blocked in the guided modes. Both dialog callbacks save the current mode in tempScreen and
     * switch to SEARCH_WORD or SEE_PATH_MODE before handling the chosen item.
     */
    private View.OnClickListener onSearchClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (screen_type == AvazScreen.PRACTICE_MODE || screen_type == AvazScreen.SEE_PATH_MODE) {
                return;
            }

            SearchDialogUI dlg = new SearchDialogUI(mContext, new SearchListener() {
                @Override
                public void onItemClick(PictureDictionaryObject pdo) {
                    tempScreen = screen_type;
                    screen_type = AvazScreen.SEARCH_WORD;
                    onSearchItemClick(pdo);
                }

                @Override
                public void onPathClick(PictureDictionaryObject pdo) {
                    tempScreen = screen_type;
                    screen_type = AvazScreen.SEE_PATH_MODE;
                    onSeePathClick(pdo);
                }
            });
            dlg.showUI();
        }
    };

    /**
     * In the guided modes it works only when the path expects the "0x222" step. With fewer than
     * two breadcrumbs there is no parent, so it returns without action.
     */
    public View.OnClickListener onPreviousClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (screen_type == AvazScreen.PRACTICE_MODE || screen_type == AvazScreen.SEE_PATH_MODE) {
                if (!pathFinder.isValidClick("0x222")) {
                    return;
                }
            }
            if (pData.breadCrumb.size() < 2) {
                return;
            }

            if (whatToSpeak.equals("se") && speakActionKeys && screen_type != AvazScreen.CUSTOMIZATION) {
                AvazTTS.getInstance().speak(getResources().getString(R.string.go_back), "");
            }
            // The list is emptied here, and gotoCategory refills it by calling
            // pData.updateCategories for the parent.
            pData.picturelist.clear();
            String parent;
            // the quick page does not have a parent. so we go back to the page before we showed the quick page.
            if (pData.currentid.equalsIgnoreCase(quickCorewordsId)) {
                // The shortcut page has no stored parent, so the saved origin page is used. The
                // saved value is then reset to the root default so a later back press does not
                // reuse it.
                parent = BelriNexActivity.appDataHandler.getQuickStatePid();
                BelriNexActivity.appDataHandler.setQuickStatePid(BelriNexActivity.appDataHandler.getRootDefValue());
            } else {
                parent = DictionaryInterface.getInstance().getParentCategory(pData.currentid);
            }

            gotoCategory(parent);
            DictionaryInterface.getInstance().logData.logEvent(LogEventType.LogActionsCategoryNavigation, getCurrentCatName());
            BelriNexActivity.mixpanelUtils.sendEvent("Tapped Go Back Button", null);

        }
    };

    /**
     * In CUSTOMIZATION it is Add New for the current category. Otherwise it switches to the
     * keyboard screen smallScreen, passing the "dty" extra on unchanged.
     */
    private View.OnClickListener onToggleButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (screen_type == AvazScreen.PRACTICE_MODE || screen_type == AvazScreen.SEE_PATH_MODE) {
                return;
            }

            if (screen_type == AvazScreen.CUSTOMIZATION) {
                customization.onAddNewButtonClick(pData.currentid);
            } else {
                // The message box contents and the current category id are stored on
                // appDataHandler before this activity finishes.
                BelriNexActivity.appDataHandler.setMessageBoxData(msgBox.getMessageBoxData());

                if (whatToSpeak.equals("se") && speakActionKeys) {
                    AvazTTS.getInstance().speak(toggle.getText().toString(), "");
                }
                // The undo history is dropped before leaving.
                msgBox.clearUndoVector();

                BelriNexActivity.mixpanelUtils.sendEvent("Switched From Picture Mode To Keyboard Mode", null);
                Intent i = new Intent(PictureScreen.this, smallScreen.class);
                i.putExtra("dty", getIntent().getIntExtra("dty", 0));
                BelriNexActivity.appDataHandler.setRootPid(pData.currentid);
                PictureScreen.this.finish();
                startActivity(i);
            }

        }
    };


    /**
     * Delegates to customization in any mode except the guided ones. setActionButtonsPictureview
     * hides this button, so it is only reachable from CUSTOMIZATION.
     */
    private View.OnClickListener onPrintClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (screen_type == AvazScreen.PRACTICE_MODE || screen_type == AvazScreen.SEE_PATH_MODE) {
                return;
            }

            customization.onPrintButtonClick(pData.currentid);
        }
    };

    /**
     * Pending see-path steps are removed so autoSeePathRunnable cannot click views after
     * destruction. The drawables are unbound before super.onDestroy runs.
     */
    @Override
    public void onDestroy() {
        if (seePathHandler != null) {
            seePathHandler.removeCallbacks(autoSeePathRunnable);
        }
        unbindDrawables(rootLayout);
        super.onDestroy();
    }

    /**
     * Called when scrolling goes idle. It refreshes the arrows and page buttons for the new first
     * visible item, and in practice mode it refreshes the hint with showHint(2).
     */
    public void onRecyclerViewScrollCompleted() {
        setScrollIndicators();
        setNextAndPreviousButtons();
        if (screen_type == AvazScreen.PRACTICE_MODE) {
            pathFinder.showHint(2);
        }
    }

    /**
     * Must run before any other method here that touches these views; until then the fields are
     * null and every listener would fail.
     */
    public void loadandSetButtons() {
        /*
         * load all the buttons and set the onclick actions on them.
         */

        help = (Button) findViewById(R.id.help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickActionDialog qad = new QuickActionDialog();
                qad.showQuickChatHelpDialog(v, screen_type, mContext);
                BelriNexActivity.mixpanelUtils.sendEvent("Help Invoked", null);
            }
        });


        filePathLayout = (LinearLayout) findViewById(R.id.filepath_linear);
        picturebox = (LinearLayout) findViewById(R.id.picturebox);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        clear = (ImageTextView) findViewById(R.id.clear);
        clear.setOnClickListener(onDeleteClick);
        clear.setOnLongClickListener(onClearClick);

        goback = (ImageTextView) findViewById(R.id.goback);
        goback.setOnClickListener(onPreviousClick);

        home = (ImageTextView) findViewById(R.id.home);
        home.setOnClickListener(onHomeClick);


        alert = (ImageTextView) findViewById(R.id.alert);
        alert.setOnClickListener(onAlertClick);

        mistake = (ImageTextView) findViewById(R.id.mistake);
        mistake.setOnClickListener(onMistakeClick);

        quick = (ImageTextView) findViewById(R.id.quick);
        quick.setOnClickListener(onQuickClick);


        // customize and search are forced visible whatever the layout declares.
        customize = (Button) findViewById(R.id.customize);
        customize.setVisibility(View.VISIBLE);
        customize.setOnClickListener(onCustomizationClick);

        scroll_down_in_brd = (ImageView) findViewById(R.id.scrollDown);
        scroll_up_in_brd = (ImageView) findViewById(R.id.scrollUp);

        toggle = (ImageTextView) findViewById(R.id.shortcut);
        toggle.setOnClickListener(onToggleButtonClick);

        settingbutton = (Button) findViewById(R.id.settings);
        settingbutton.setOnClickListener(onSettingsClick);

        printButton = (Button) findViewById(R.id.print);
        printButton.setOnClickListener(onPrintClickListener);


        search = (Button) findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);

        search.setOnClickListener(onSearchClick);

        socialmediaButton = (ImageButton) findViewById(R.id.mediaImage);
        // socialmediaButton is shown by other code and hidden here with INVISIBLE whenever the
        // sentence or the category changes.
        socialMedia = new SocialMedia(socialmediaButton);


        practiceStatusBar = (RelativeLayout) findViewById(R.id.practice_status_bar);
        normalStatusbar = (RelativeLayout) findViewById(R.id.normal_status_bar);

        dragDirectionImage = (ImageView) findViewById(R.id.direction);
        clickHintImage = (ImageView) findViewById(R.id.home_pointer);

    }


    /**
     * Requires pData.gridProperties to be loaded already, because the initial span is its column
     * count. updateGridProperties later replaces both the span and the orientation.
     */
    public void setGridView(Context ctx) {


        recyclerView.addOnScrollListener(recyclerviewScrollListener);


        pictureRecyclerAdapter = new PictureRecyclerAdapter(ctx, pData);


        int cellsPerRow = pData.gridProperties.colCount;

        // This subclass hooks layout completion and scrolling so the paging rules apply everywhere
        // the grid is used.
        gridLayoutManager = new GridLayoutManager(ctx, cellsPerRow) {

            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
            }

            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                // Runs after every layout pass, so the indicators also match the data after
                // notifyDataChanged or scrollToPosition, not only after a finger scroll.
                super.onLayoutCompleted(state);
                Log.d("GM Manager", "onLayoutCompleted:" + state.toString());
                setScrollIndicators();
                setNextAndPreviousButtons();
                if (screen_type == AvazScreen.PRACTICE_MODE || screen_type == AvazScreen.SEE_PATH_MODE) {
                    pathFinder.showHint(4);
                }
            }

            /* disabling scrolling to have paging. */
            @Override
            public boolean canScrollVertically() {
                // CUSTOMIZATION always scrolls so every item can be reached while editing. Outside
                // it, turning page keys on blocks finger scrolling, which leaves the page buttons
                // and gotoPage as the only way to move.
                if (screen_type == AvazScreen.CUSTOMIZATION)
                    return super.canScrollVertically();
                if (PrefUtils.getPageUpDownKeys(false) == true)
                    return false;
                else
                    return super.canScrollVertically();
            }

            @Override
            public boolean canScrollHorizontally() {
                if (screen_type == AvazScreen.CUSTOMIZATION)
                    return super.canScrollHorizontally();
                if (PrefUtils.getPageUpDownKeys(false) == true)
                    return false;
                else
                    return super.canScrollHorizontally();
            }
        };


        recyclerView.setLayoutManager(gridLayoutManager);

        // Children may draw outside the padding and bounds, so highlighted or animated cells are
        // not cut off at the edges.
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setAdapter(pictureRecyclerAdapter);
        // The touch helper wraps the adapter, so it is installed after the adapter has been
        // created and set.
        setItemTouchHelper();

    }

    /**
     * The scroll direction is picked in order: a missing template means the preference default; an
     * extraColumn2 value containing "horizontal" wins next; then one containing "vertical";
     * anything else falls back to the preference. A value holding both words therefore scrolls
     * horizontally.
     */
    public void updateGridProperties(String categoryId) {
        PictureDictionaryObject pdo;

        // These three ids have no template of their own, so the scroll-root template supplies the
        // direction.
        if (categoryId.equals("-2") ||
                categoryId.equals("-1") ||
                categoryId.equals("0")) {
            pdo = DictionaryInterface.getInstance().templateDict.getScrollRootPdo();
            //dummy template to get the default scrolling direction from settings
        } else {
            pdo = DictionaryInterface.getInstance().getTemplate(categoryId);
        }

        String scroll;
        if (pdo == null) {
            scroll = PrefUtils.getDefaultScroll("vertical");
        } else if (pdo.extraColumn2.contains("horizontal")) {
            scroll = "horizontal";
        } else if (pdo.extraColumn2.contains("vertical")) {
            scroll = "vertical";
        } else {
            scroll = PrefUtils.getDefaultScroll("vertical");
        }

        // Any direction string other than the two words leaves the grid vertical.
        this.orientationFlag = LinearLayout.VERTICAL;
        if (scroll.equalsIgnoreCase("horizontal")) {
            this.orientationFlag = LinearLayout.HORIZONTAL;
        } else if (scroll.equalsIgnoreCase("vertical")) {
            this.orientationFlag = LinearLayout.VERTICAL;
        }

        int span;
        if (snapHelper != null) {
            // A RecyclerView accepts only one OnFlingListener, and SnapHelper throws
            // IllegalStateException when another is already set, so the old helper is detached
            // before a new one is attached.
            snapHelper.attachToRecyclerView(null);
        }

        // For a horizontal grid the span counts rows, because GridLayoutManager spans across the
        // axis that does not scroll. With 3 rows and 4 columns, a horizontal grid gets span 3 and
        // a vertical one span 4.
        if (this.orientationFlag == LinearLayout.HORIZONTAL) {
            snapHelper = new GravitySnapHelper(Gravity.START, false, recyclerviewSnapListener);
            span = pData.gridProperties.rowCount;
        } else {
            snapHelper = new GravitySnapHelper(Gravity.TOP, false, recyclerviewSnapListener);
            span = pData.gridProperties.colCount;
        }
        snapHelper.attachToRecyclerView(recyclerView);
        // Still null before setGridView; in that case only the snap helper is set up here.
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(span);
            gridLayoutManager.setOrientation(this.orientationFlag);
        }
    }


    /**
     * The helper is rebuilt on every mode change so its edit-mode flag matches screen_type. The
     * old one is detached first so two helpers do not both handle the same drag.
     */
    public void setItemTouchHelper() {

        boolean bIsEditMode = screen_type == AvazScreen.CUSTOMIZATION;

        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(pictureRecyclerAdapter, bIsEditMode);
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }


    public void setBreadCrumbs(String categoryId) {
        // Replaces the breadcrumb vector with the path from this category up to home;
        // updateActionButtonStatus reads its size afterwards.
        pData.breadCrumb = DictionaryInterface.getInstance().getPathToHome(categoryId);
        updatebreadCrumb();
    }

    /**
     * Builds one TextView per crumb, with a ">>" separator after every crumb but the last. Three
     * crumbs therefore produce five views. An empty list skips removeAllViews, so the previous
     * crumbs stay on screen.
     */
    public void updatebreadCrumb() {
        if (pData.breadCrumb.size() != 0)
            filePathLayout.removeAllViews();

        for (int j = 0; j < pData.breadCrumb.size(); j++) {

            TextView seperator = new TextView(getBaseContext());
            seperator.setPadding(4, 2, 4, 0);
            seperator.setText(">>");
            seperator.setTypeface(null, Typeface.BOLD);
            seperator.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size15));
            seperator.setTypeface(ResourcesCompat.getFont(mContext, R.font.font1_regular));
            if (PrefUtils.getHighContrast(false)) {
                seperator.setTextColor(Color.WHITE);
            } else {
                seperator.setTextColor(Color.BLACK);
            }
            seperator.setBackgroundColor(Color.TRANSPARENT);


            TextView team = new TextView(getBaseContext());
            // Each entry must contain "#&#" and split into at least two parts, because
            // team_content[1] is read below.
            String team_content[] = pData.breadCrumb.get(j).split("#&#");


            team.setSingleLine(true);
            // Long category names are capped at 300 pixels and cut in the middle, so the start and
            // end of the name stay readable.
            team.setMaxWidth(300);

            team.setTypeface(null, Typeface.BOLD);

            team.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size18));
            team.setTypeface(ResourcesCompat.getFont(mContext, R.font.font1_regular));

            team.setPadding(6, 2, 6, 0);
            team.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            team.setText(team_content[0]);
            if (PrefUtils.getHighContrast(false)) {
                team.setTextColor(Color.WHITE);
            } else {
                team.setTextColor(Color.BLACK);
            }
            // The tag is rebuilt from the first two parts only, and onPathClick splits it again
            // into the spoken name and the category id.
            team.setTag(team_content[0] + "#&#" + team_content[1]);
            team.setBackgroundColor(Color.TRANSPARENT);
            team.setOnClickListener(onPathClick);
            filePathLayout.addView(team);
            if (j != pData.breadCrumb.size() - 1)
                filePathLayout.addView(seperator);

        }
    }

    /**
     * Returns the name part of the last crumb, which is the category on screen. An empty path
     * falls back to the localized Home string.
     */
    public String getCurrentCatName() {
        String breadcrumbName;
        if (pData.breadCrumb.size() > 0) {
            breadcrumbName = pData.breadCrumb.lastElement().split("#&#")[0];
        } else {
            breadcrumbName = getResources().getString(R.string.home);
        }
        return breadcrumbName;
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public void scrollToBottom() {
        recyclerView.smoothScrollToPosition(pData.picturelist.size());
    }

    /**
     * A preference decides between quick words and core words. The button is enabled only when an
     * id is found for the app language. Short labels are used on devices whose
     * smallestScreenWidthDp is below 480, so a 411 dp phone shows quick_short.
     */
    public void setQuick() {
        quick.setImage(R.drawable.response);
        if (PrefUtils.getQuickOrCoreWords("quick").equalsIgnoreCase("quick")) {
            quickCorewordsId = DictionaryInterface.getInstance().getQuickId(mContext, BelriNexActivity.appDataHandler.getAppLanguage());
        } else {
            quickCorewordsId = DictionaryInterface.getInstance().getCoreWordsId(mContext, BelriNexActivity.appDataHandler.getAppLanguage());
        }

        quick.setEnabled(quickCorewordsId != null);

        Configuration config = getResources().getConfiguration();
        if (PrefUtils.getQuickOrCoreWords("quick").equalsIgnoreCase("quick")) {
            if (config.smallestScreenWidthDp < 480) {
                quick.setText(R.string.quick_short);
            } else {
                quick.setText(R.string.quick);
            }
        } else {
            if (config.smallestScreenWidthDp < 480) {
                quick.setText(R.string.core_words_short);
            } else {
                quick.setText(R.string.core_words);
            }
        }

        // The chosen id is also stored on appDataHandler.
        BelriNexActivity.appDataHandler.setQuickCorewordsId(quickCorewordsId);

    }

    /**
     * Both arrows are turned 270 degrees for a horizontal grid. Example: itemsPerScreen 12 and 30
     * items. With first position 12, up is on and down is on because 24 is less than 30. With
     * first position 18, down turns off because 30 is not less than 30.
     */
    public void setScrollIndicators() {

        int itemCount = pictureRecyclerAdapter.getItemCount();
        // Returns RecyclerView.NO_POSITION (-1) when no item is fully visible. Up then turns off,
        // and -1 plus visibleItemCount decides down.
        int firstVisibleItemPos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (orientationFlag == LinearLayout.HORIZONTAL) {
            scroll_down_in_brd.setRotation(270f);

            scroll_up_in_brd.setRotation(270f);

        } else {
            scroll_down_in_brd.setRotation(0);

            scroll_up_in_brd.setRotation(0);
        }
        int visibleItemCount = pData.gridProperties.itemsPerScreen;

        // When everything fits on one screen, both arrows are disabled whatever the scroll
        // position.
        if (itemCount <= visibleItemCount) {
            scroll_down_in_brd.setEnabled(false);
            scroll_up_in_brd.setEnabled(false);
        } else {
            if (firstVisibleItemPos > 0) {
                scroll_up_in_brd.setEnabled(true);
            } else {
                scroll_up_in_brd.setEnabled(false);
            }

            if (firstVisibleItemPos + visibleItemCount < itemCount) {
                scroll_down_in_brd.setEnabled(true);
            } else {
                scroll_down_in_brd.setEnabled(false);
            }
        }
    }

    /**
     * Acts only with page keys on outside CUSTOMIZATION, turning mistake into Page Up and alert
     * into Page Down with the same first-position arithmetic as setScrollIndicators. In every
     * other case the buttons keep whatever setActionButtons set.
     */
    public void setNextAndPreviousButtons() {
        int itemCount = pictureRecyclerAdapter.getItemCount();

        if (PrefUtils.getPageUpDownKeys(false) == true && screen_type != AvazScreen.CUSTOMIZATION) {
            if (orientationFlag == LinearLayout.HORIZONTAL) {
                this.mistake.setImage(R.drawable.page_up_horizontal);
                this.mistake.setText(R.string.page_up);
                this.alert.setImage(R.drawable.page_down_horizontal);
                this.alert.setText(R.string.page_down);
            } else {
                this.mistake.setImage(R.drawable.page_up);
                this.mistake.setText(R.string.page_up);
                this.alert.setImage(R.drawable.page_down);
                this.alert.setText(R.string.page_down);
            }


            int visibleItemCount = pData.gridProperties.itemsPerScreen;

            if (itemCount <= visibleItemCount) {
                this.mistake.setEnabled(false);
                this.alert.setEnabled(false);
            } else {
                int firstVisibleItemPos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisibleItemPos > 0) {
                    this.mistake.setEnabled(true);
                } else {
                    this.mistake.setEnabled(false);
                }

                if (firstVisibleItemPos + visibleItemCount < itemCount) {
                    this.alert.setEnabled(true);
                } else {
                    this.alert.setEnabled(false);
                }
            }
        }
    }

    /**
     * Moves the toggle button between the message box row, at index 0, and the navigation pane, at
     * index 0. A View that still has a parent cannot be added to another ViewGroup without
     * IllegalStateException, so it is removed from its current parent first.
     */
    public void updateSentenceBoxLayoutParams() {
        if (canShowMessageBox()) {
            sentencebox.setVisibility(View.VISIBLE);

            ((ViewGroup) toggle.getParent()).removeView(toggle);
            DisplayMetrics displaymetrics = new DisplayMetrics();

            Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(displaymetrics);

            // Each side button is one tenth and a half of the screen width; on a 1080-pixel screen
            // that is 1080 / 10.5 = 102.86, truncated to 102.
            RelativeLayout.LayoutParams toggle_param = new RelativeLayout.LayoutParams((int) (displaymetrics.widthPixels / 10.5), RelativeLayout.LayoutParams.WRAP_CONTENT);
            toggle_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            int margin = (int) getResources().getDimension(R.dimen.messagebox_button_margin);
            toggle_param.setMargins(0, margin, 0, margin);
            toggle.setLayoutParams(toggle_param);
            this.sentencebox.addView(toggle, 0);

            RelativeLayout.LayoutParams clear_param = new RelativeLayout.LayoutParams((int) (displaymetrics.widthPixels / 10.5), RelativeLayout.LayoutParams.WRAP_CONTENT);
            clear_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            clear_param.setMargins(0, margin, 0, margin);
            clear.setLayoutParams(clear_param);

            // An existing R.id.scroll view is taken out of the sentence box before drawMessageBox
            // is called with the current mode.
            View scrollView = findViewById(R.id.scroll);
            if (scrollView != null) {
                this.sentencebox.removeView(scrollView);
            }

            // The box-contents preference selects pictures with text or text only.
            if (PrefUtils.getBoxContents(true)) {
                this.msgBox.messageBoxType = MessageBox.MessageBoxType.PictureAndText;
            } else {
                this.msgBox.messageBoxType = MessageBox.MessageBoxType.TextOnly;
            }
            this.msgBox.drawMessageBox(this.sentencebox, this.screen_type);
        } else {
            ((ViewGroup) toggle.getParent()).removeView(toggle);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(displaymetrics);

            // Without a message box the toggle sits centred in the pane and is one seventh of the
            // screen height tall, for example 1920 / 7 = 274 pixels.
            LinearLayout.LayoutParams toggle_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, displaymetrics.heightPixels / 7);
            toggle_param.gravity = Gravity.CENTER;

            toggle.setLayoutParams(toggle_param);
            ((LinearLayout) findViewById(R.id.navpane)).addView(toggle, 0);
            sentencebox.setVisibility(View.GONE);
        }
    }

    /**
     * True in every mode other than PICTUREVIEW and SEARCH_WORD, so CUSTOMIZATION and the guided
     * modes always show the box. In those two modes it follows the show-box preference.
     */
    public boolean canShowMessageBox() {
        return (screen_type != AvazScreen.PICTUREVIEW && screen_type != AvazScreen.SEARCH_WORD) || (PrefUtils.getShowBox(true) == true);
    }

    /**
     * Has a side effect: outside CUSTOMIZATION it also turns customization's paste mode off, so a
     * pending paste is dropped the first time this runs after leaving edit mode.
     */
    public boolean hasPasteModeEnabled() {
        if (screen_type == AvazScreen.CUSTOMIZATION) {
            return customization.hasPasteModeEnabled();
        } else {
            customization.setPasteMode(false);
            return false;
        }
    }


    /**
     * Flips between CUSTOMIZATION and PICTUREVIEW. On leaving edit mode, the dashboard button is
     * enabled only when the local datastore is pinned for the app language; otherwise a progress
     * spinner stands in its place. The rest of the method reloads pData for the new mode, rebuilds
     * the touch helper and rebinds every cell.
     */
    public void toggleEditMode() {
        if (screen_type == AvazScreen.CUSTOMIZATION) {
            screen_type = AvazScreen.PICTUREVIEW;
            customize.setSelected(false);

            dashboardButton.setVisibility(View.VISIBLE);
            ProgressBar dashboardlocker = findViewById(R.id.dashboardloacker);
            if (PrefUtils.hasLocalDatastorePinned(BelriNexActivity.appDataHandler.getAppLanguage(), false)) {
                dashboardlocker.setVisibility(View.GONE);
                dashboardButton.setEnabled(true);
            } else {
                dashboardlocker.setVisibility(View.VISIBLE);
                dashboardButton.setEnabled(false);
            }
            updateSentenceBoxLayoutParams();
            setQuick();
            checkMessageBox();
            BelriNexActivity.mixpanelUtils.sendEvent("Exited Edit Mode", null);
        } else {
            screen_type = AvazScreen.CUSTOMIZATION;
            customize.setSelected(true);

            dashboardButton.setVisibility(View.GONE);
            ProgressBar dashboardlocker = findViewById(R.id.dashboardloacker);
            dashboardlocker.setVisibility(View.GONE);
            updateSentenceBoxLayoutParams();

            BelriNexActivity.mixpanelUtils.sendEvent("Entered Edit Mode", null);
        }
        this.pData.setPictureValues(mContext, screen_type);
        this.pictureRecyclerAdapter.setEditMode(screen_type == AvazScreen.CUSTOMIZATION);
        setItemTouchHelper();

        // Detaching both the adapter and the layout manager, then attaching them again, drops the
        // existing view holders so each cell is recreated in the new mode.
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(null);
        recyclerView.setAdapter(pictureRecyclerAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        pictureRecyclerAdapter.notifyDataChanged(hasPasteModeEnabled());


        // Labels are reset before updateActionButtonStatus, so the enabled states apply to the
        // buttons' new roles.
        setActionButtons();
        updateActionButtonStatus();
        setSubscriptionStatus();
    }

    public void setActionButtons() {
        if (screen_type == AvazScreen.CUSTOMIZATION) {
            setActionButtonsCustomization();
        } else {
            setActionButtonsPictureview();
        }
    }

    /**
     * Gives each button its edit-mode role, matching the CUSTOMIZATION branches of the listeners:
     * toggle adds, clear changes, home copies, quick deletes, mistake enables and alert disables.
     */
    public void setActionButtonsCustomization() {
        printButton.setVisibility(View.VISIBLE);

        toggle.setImage(R.drawable.addnew_btn);
        toggle.setText(R.string.add_new);

        clear.setImage(R.drawable.edit_one);
        clear.setText(R.string.change);
        DisplayMetrics displaymetrics = new DisplayMetrics();

        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displaymetrics);

        RelativeLayout.LayoutParams clear_param = new RelativeLayout.LayoutParams((int) (displaymetrics.widthPixels / 10.5), RelativeLayout.LayoutParams.WRAP_CONTENT);
        clear_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int margin = (int) getResources().getDimension(R.dimen.messagebox_button_margin);
        clear_param.setMargins(0, margin, 0, margin);
        clear.setLayoutParams(clear_param);

        home.setImage(R.drawable.copy);
        home.setText(R.string.copy);

        quick.setImage(R.drawable.delete);
        quick.setText(R.string.delete);

        mistake.setImage(R.drawable.enable);
        mistake.setText(R.string.enable);

        alert.setImage(R.drawable.disable);
        alert.setText(R.string.disable);
    }

    /**
     * Restores the communication roles. setQuick reloads the shortcut id and label, and with page
     * keys on, setNextAndPreviousButtons later relabels mistake and alert as the page buttons.
     */
    public void setActionButtonsPictureview() {
        printButton.setVisibility(View.GONE);

        toggle.setImage(R.drawable.iconkeyboard);
        toggle.setText(R.string.keyboard);
        toggle.setEnabled(true);

        clear.setImage(R.drawable.clear_btn);
        clear.setText(R.string.delete);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        RelativeLayout.LayoutParams clear_param = new RelativeLayout.LayoutParams((int) (displayMetrics.widthPixels / 10.5), RelativeLayout.LayoutParams.WRAP_CONTENT);
        clear_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int margin = (int) getResources().getDimension(R.dimen.messagebox_button_margin);
        clear_param.setMargins(0, margin, 0, margin);
        clear.setLayoutParams(clear_param);

        home.setImage(R.drawable.home);
        home.setText(R.string.home);

        setQuick();

        this.alert.setImage(R.drawable.alert);
        this.alert.setText(R.string.alert);
        this.alert.setEnabled(true);
        this.mistake.setImage(R.drawable.mistake);
        this.mistake.setText(R.string.mistake);
        this.mistake.setEnabled(true);
    }

    /**
     * Only picture view and search accept words. The morphology popup opens for the last added
     * word only when the box accepted it, the subscription is valid, both grammar preferences are
     * on and the box is shown.
     */
    public void setMessageBoxText(View v) {

        if (screen_type == AvazScreen.PICTUREVIEW || screen_type == AvazScreen.SEARCH_WORD) {
            if (this.msgBox.setMessageBoxText(v)) {
                checkMessageBox();

                if (BelriNexActivity.appDataHandler.hasValidSubscription() && PrefUtils.getGrammer(true) && PrefUtils.getGrammerPicture(true) && PrefUtils.getShowBox(true)) {
                    showMorphology(msgBox.getLastChild());
                }
            }
        }
    }

    /**
     * Reloads the items of the current category without touching the breadcrumbs or the grid
     * shape.
     */
    public void updatePictureScreen() {
        pData.updateCategories(pData.currentid);
        pictureRecyclerAdapter.notifyDataChanged(hasPasteModeEnabled());
    }

    public void checkMessageBox() {

        // In CUSTOMIZATION the clear button's state belongs to updateActionButtonsCutomization, so
        // it is left alone here.
        if (screen_type == AvazScreen.PICTUREVIEW || screen_type == AvazScreen.SEARCH_WORD) {
            if (!msgBox.isEmpty())
                this.clear.setEnabled(true);
            else
                this.clear.setEnabled(false);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed, and startTracking lets the framework report a later long press
        // of the same key.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows one OK button that closes the dialog. The empty label and null listener leave out a
     * second button.
     */
    public void showQuickDialog(String title, String message) {
        DialogUtils.showAlert(PictureScreen.this, -1, title, message, getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, "", null);

    }

    /**
     * Waits for the next layout pass so the new word view has its final position before the popup
     * anchors to it. The listener removes itself, so it fires once. The tag must split into at
     * least six parts, with the word at index 5; part of speech, at index 7, is used only when
     * eight or more parts exist.
     */
    public void showMorphology(final View view) {

        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        String customTags[] = ((String) view.getTag()).split("#&#");
                        String word = customTags[5];
                        if (customTags.length >= 8) {
                            String partOfSpeech = customTags[7];
                            if (partOfSpeech != null) {
                                morphologyManager.showMorphology(word.trim(), partOfSpeech.trim(), false, view, new MorphologyManager.OnItemClickListener() {

                                    @Override
                                    public void onClick(MorphologyItem morphologyItem) {

                                        // Choosing a form replaces the last word in the box, and
                                        // it is spoken unless whatToSpeak is "sm".
                                        msgBox.replaceLastWord(morphologyItem.getTitle());
                                        if (!whatToSpeak.equals("sm")) {
                                            AvazTTS.getInstance().stop();
                                            AvazTTS.getInstance().speak(morphologyItem
                                                    .getTitle(), morphologyItem.getAudioTag());
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * INVISIBLE rather than GONE, so the button's space in the layout stays reserved.
     */
    public void removeSocialMediaButton() {
        if (socialmediaButton.getVisibility() == View.VISIBLE) {
            socialmediaButton.clearAnimation();
            socialmediaButton.setVisibility(View.INVISIBLE);
        }
    }

    public void updateActionButtonStatus() {
        if (screen_type == AvazScreen.CUSTOMIZATION) {
            updateActionButtonsCutomization();
        } else {
            updateActionButtonsPictureview();
        }
    }

    /**
     * Back and home are enabled together, and only when the path is deeper than one crumb, that is
     * when the user is below the top category.
     */
    public void updateActionButtonsPictureview() {
        if (this.pData.breadCrumb.size() > 1) {
            this.goback.setEnabled(true);
            this.home.setEnabled(true);
        } else {
            this.goback.setEnabled(false);
            this.home.setEnabled(false);
        }
    }

    /**
     * With nothing selected, only Add New works. With one selection Change is on; with more it is
     * off. Copy/Paste is on with any selection. Paste mode turns off delete, enable and disable.
     * Example: two items selected, no paste mode: clear off; home, quick, mistake and alert on.
     */
    public void updateActionButtonsCutomization() {
        if (this.pData.breadCrumb.size() > 1) {
            this.goback.setEnabled(true);
        } else {
            this.goback.setEnabled(false);
        }

        if (pictureRecyclerAdapter.selectedViewsId.size() == 0) {
            this.toggle.setEnabled(true);
            this.clear.setEnabled(false);
            this.home.setEnabled(false);
            this.quick.setEnabled(false);
            this.mistake.setEnabled(false);
            this.alert.setEnabled(false);
        } else {
            this.toggle.setEnabled(false);
            if (pictureRecyclerAdapter.selectedViewsId.size() == 1) {
                this.clear.setEnabled(true);
            } else {
                this.clear.setEnabled(false);
            }
            this.home.setEnabled(true);
            if (customization.hasPasteModeEnabled()) {
                this.quick.setEnabled(false);
                this.mistake.setEnabled(false);
                this.alert.setEnabled(false);

            } else {
                this.quick.setEnabled(true);
                this.mistake.setEnabled(true);
                this.alert.setEnabled(true);
            }
        }
    }

    /**
     * Called when an intent is delivered to this running activity. Only source codes 987 and 874
     * start practice; any other code is just stored in sourceActivityCode.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.v("NewIntent", "here");
        sourceActivityCode = intent.getIntExtra("activity", 0);
        if (sourceActivityCode == 987 ||
                sourceActivityCode == 874) {

            // The box is emptied so the practised sentence is built from scratch.
            msgBox.clearMessageBox();
            msgBox.clearViews();
            tempScreen = screen_type;
            screen_type = AvazScreen.PRACTICE_MODE;
            String sentenceId = intent.getStringExtra("sentenceId");

            final SentenceWrapper sentence = new SentenceWrapper(sentenceId, intent.getBooleanExtra("type", false));
            FrameLayout pathOverlay = findViewById(R.id.show_path_overlay);
            pathOverlay.setVisibility(View.VISIBLE);
            pathOverlay.setClipChildren(false);
            pathOverlay.setClipToPadding(false);
            // The practice sentence layout is added to the sentence box only once, and later
            // practice intents reuse it.
            if (sentencebox.findViewById(R.id.custom_sentence_container) == null) {
                msgBox.addPracticeSentenceLayout(sentencebox);
            }
            View view = findViewById(R.id.custom_sentence_container);
            view.setVisibility(View.VISIBLE);

            final TextView sentenceTextView = sentencebox.findViewById(R.id.sentence);
            final Button showpath = sentencebox.findViewById(R.id.show_path);
            final RelativeLayout rootRelative = findViewById(R.id.root_layout_for_popup);
            position = 0;


            sentenceTextView.setText(sentence.getFormattedText());
            practiceStatusBar.setVisibility(View.VISIBLE);
            normalStatusbar.setVisibility(View.INVISIBLE);
            // Opens a popover, anchored on the sentence text, that shows the path for pathFinder's
            // current word.
            showpath.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowPath sp = new ShowPath(mContext, sentence, pathFinder.currentWord);

                    PopoverView Pv = new PopoverView(mContext, sp.getView());
                    Pv.setContentSizeForViewInPopover(sp.getPoint());
                    Pv.showPopoverFromRectInViewGroup(rootRelative, PopoverView.getFrameForView(sentenceTextView), 1, false);
                    JSONObject props = new JSONObject();
                    try {
                        props.put("sentence", sentence.getSentence());
                    } catch (Exception e) {

                    }
                    BelriNexActivity.mixpanelUtils.sendEvent("Show Path Tapped", props);
                }
            });

            Button exit = findViewById(R.id.exit_button);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitPractice();
                    BelriNexActivity.mixpanelUtils.sendEvent("Exit Practice Tapped", null);
                }
            });

            // The sentence and the current category go to pathFinder, and moveToNextWord runs
            // before the first hint is drawn.
            this.currentSentence = sentence;
            pathFinder.setHintData(currentSentence, pData.currentid, this.pathShowListener);
            pathFinder.moveToNextWord();


            pictureRecyclerAdapter.notifyDataChanged(hasPasteModeEnabled());
            pathFinder.showHint(4);

        }
    }

    /**
     * Restores the saved mode and hides every practice view. notifyDataChanged(false) rebinds the
     * cells without paste mode. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the
     * target activity forward instead of stacking a new one.
     */
    public void exitPractice() {
        screen_type = tempScreen;
        practiceStatusBar.setVisibility(View.GONE);
        View view = sentencebox.findViewById(R.id.custom_sentence_container);
        if (view != null)
            view.setVisibility(View.GONE);
        normalStatusbar.setVisibility(View.VISIBLE);
        FrameLayout pathOverlay = findViewById(R.id.show_path_overlay);
        pathOverlay.setVisibility(View.GONE);
        dragDirectionImage.setVisibility(View.GONE);
        clickHintImage.setVisibility(View.GONE);
        pictureRecyclerAdapter.notifyDataChanged(false);


        Intent intent;
        if (sourceActivityCode == 987) {
            intent = new Intent(mContext, PracticeActivity.class);
        } else {
            intent = new Intent(mContext, Dashboard.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Compares the target's index with the completely visible range. "right" means after the last
     * visible item and "left" means before the first, for a vertical grid as well. Example:
     * visible 0 to 11 and target 15 gives "right". null means nothing is fully visible.
     */
    String findDirection(List<PictureDictionaryObject> list) {

        // returns the direction to swipe to get to the next destination

        // first get the index in the current viewed list.
        int index = findIndex(list, pathFinder.getCurrentCid());

        // get the first visible and last visible indices
        int firstIndex = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastIndex = gridLayoutManager.findLastCompletelyVisibleItemPosition();

        if (firstIndex == -1 || lastIndex == -1)
            return null;

        if (index <= lastIndex && index >= firstIndex) {
            return "visible";
        } else if (lastIndex < index) {
            return "right";
        } else if (index < firstIndex) {
            return "left";
        } else {
            return "null";
        }
    }

    /**
     * end is called before cancel to stop the running hint set, then both hint images are hidden.
     */
    public void hideHintUI() {
        if (animatorSet != null) {
            animatorSet.end();
            animatorSet.cancel();
        }
        dragDirectionImage.setVisibility(View.GONE);
        clickHintImage.setVisibility(View.GONE);
    }


    /**
     * Centres the tap hint on (x, y). Example: x 500 with width 67 gives a left edge of 500 - 33 =
     * 467. The hint holds full opacity for 1000 ms, then fades out over 250 ms.
     */
    public void setOverlayHomeOrBack(int x, int y) {

        if (animatorSet != null) {
            animatorSet.end();
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        dragDirectionImage.setVisibility(View.GONE);

        clickHintImage.requestLayout();
        clickHintImage.setVisibility(View.INVISIBLE);
        int hintWidth = clickHintImage.getWidth();
        int hintHeight = clickHintImage.getHeight();
        // Before the image has been measured its size reads 0, so 67 by 40 pixels is used instead.
        if (hintWidth <= 0) {
            hintWidth = 67;
        }
        if (hintHeight <= 0) {
            hintHeight = 40;
        }

        int leftmargin = x - hintWidth / 2;
        int topmargin = y - hintHeight / 2;

        clickHintImage.setX(leftmargin);
        clickHintImage.setY(topmargin);
        clickHintImage.setAlpha(1f);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(clickHintImage, "alpha", 1f, 0f);
        alpha.setDuration(250);

        ObjectAnimator pause = ObjectAnimator.ofFloat(clickHintImage, "alpha", 1f, 1f);
        pause.setDuration(1000);

        animatorSet.playSequentially(pause, alpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The fade repeats only in practice mode. In see-path mode the hint plays once,
                // because the listener restarts nothing and the start below is skipped.
                if (screen_type == AvazScreen.PRACTICE_MODE) {
                    clickHintImage.setAlpha(1f);
                    Log.v("animator", "end");
                    animatorSet.start();
                }
            }
        });
        clickHintImage.setVisibility(View.VISIBLE);
        if (screen_type == AvazScreen.PRACTICE_MODE) {
            animatorSet.start();
        }
    }

    /**
     * Places a swipe hand relative to the grid's screen position and slides it a fifth of the
     * grid's size. Example: width 1000 at x 0 with "right" horizontal starts at 800 and moves
     * -200, shown as a swipe left. In a vertical grid "right" becomes a swipe up.
     */
    public void setOverlayDirection(String direction) {
        if (animatorSet != null)
            animatorSet.cancel();
        animatorSet = new AnimatorSet();
        clickHintImage.setVisibility(View.GONE);
        // now calculate the places to start the indicator from

        int loc[] = new int[2];
        recyclerView.getLocationOnScreen(loc);
        int rWidth = recyclerView.getWidth();
        int rHeight = recyclerView.getHeight();

        int destX = 0, destY = 0;
        int startX = 0, startY = 0;
        int resId = 0;
        switch (direction) {
            case "right":
                if (orientationFlag == LinearLayout.HORIZONTAL) {
                    startX = loc[0] + rWidth * 8 / 10;
                    startY = loc[1] + rHeight / 2;
                    destX = -rWidth * 2 / 10;
                    destY = 0;
                    resId = R.drawable.swipe_left;
                } else {
                    startX = rWidth / 2;
                    startY = loc[1] + rHeight * 8 / 10;
                    destX = 0;
                    destY = -rHeight * 2 / 10;
                    resId = R.drawable.swipe_up;
                }
                break;
            case "left":
                if (orientationFlag == LinearLayout.HORIZONTAL) {
                    startX = loc[0];
                    startY = loc[1] + rHeight / 2;
                    destX = rWidth * 2 / 10;
                    destY = 0;
                    resId = R.drawable.swipe_right;
                } else {
                    startX = rWidth / 2;
                    startY = loc[1];
                    destX = 0;
                    destY = rHeight * 2 / 10;
                    resId = R.drawable.swipe_down;
                }

                break;
        }

        Log.v("X", "" + startX);
        Log.v("Y", startY + "");

        // The hand stays invisible during the 1000 ms start delay, then fades in over 1 ms before
        // the 2000 ms move.
        dragDirectionImage.setAlpha(0);
        dragDirectionImage.setImageResource(resId);
        // The image must sit in a FrameLayout, because its layout params are cast to
        // FrameLayout.LayoutParams and the start point is set through the margins.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dragDirectionImage.getLayoutParams();
        params.leftMargin = startX;
        params.topMargin = startY;
        dragDirectionImage.setLayoutParams(params);


        // Translation is relative to the margin position, so the hand moves from the start point
        // by destX and destY.
        ObjectAnimator motionX = ObjectAnimator.ofFloat(dragDirectionImage, "translationX", 0f, destX);
        motionX.setDuration(2000);

        ObjectAnimator motionY = ObjectAnimator.ofFloat(dragDirectionImage, "translationY", 0f, destY);
        motionY.setDuration(2000);

        AnimatorSet motionXY = new AnimatorSet();
        motionXY.playTogether(motionX, motionY);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(dragDirectionImage, "alpha", 0f, 1f);
        alpha.setDuration(1);

        animatorSet.playSequentially(alpha, motionXY);


        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                dragDirectionImage.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);


                // Practice mode loops the swipe. See-path mode hides the hand after one pass.
                if (screen_type == AvazScreen.PRACTICE_MODE) {
                    dragDirectionImage.setAlpha(0f);
                    animatorSet.start();
                } else if (screen_type == AvazScreen.SEE_PATH_MODE) {
                    dragDirectionImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        animatorSet.setStartDelay(1000);
        animatorSet.start();
    }


    /**
     * Compares each cid with id, ignoring case. If several items match, the index of the last
     * match is kept. When nothing matches, the result is 0, the same as the first item.
     */
    int findIndex(List<PictureDictionaryObject> list, String id) {
        int index = 0;
        for (PictureDictionaryObject pdo : list) {
            if (pdo.cid.equalsIgnoreCase(id)) {
                index = list.indexOf(pdo);
            }
        }
        return index;
    }

    /**
     * An item of type "D" is opened as a category, and the saved mode is restored at once. Any
     * other item opens its parent category and then starts a see-path run for it, leaving the mode
     * at SEARCH_WORD.
     */
    public void onSearchItemClick(PictureDictionaryObject pdo) {

        if (pdo == null) {
            return;
        }
        String pid;
        if (pdo.type.equals("D")) {
            pid = pdo.cid;
            screen_type = tempScreen;
        } else {
            pid = pdo.parent;
        }
        // Navigation is skipped when the target category is already shown, which keeps the scroll
        // position and breadcrumbs.
        if (!pid.equalsIgnoreCase(pData.currentid)) {
            gotoCategory(pid);
        }

        if (!pdo.type.equals("D")) {
            this.onSeePathClick(pdo);
        }
    }


    /**
     * Cancels any earlier replay, points pathFinder at the item, redraws the cells with the hint
     * and schedules the first automatic step 4000 ms later.
     */
    public void onSeePathClick(PictureDictionaryObject pdo) {
        if (seePathHandler != null)
            seePathHandler.removeCallbacks(autoSeePathRunnable);
        seePathHandler = new Handler();

        FrameLayout pathOverlay = findViewById(R.id.show_path_overlay);
        pathOverlay.setVisibility(View.VISIBLE);
        pathOverlay.setClipChildren(false);
        pathOverlay.setClipToPadding(false);
        pathFinder.setHintData(pdo.cid, pData.currentid, pathShowListener);
        pictureRecyclerAdapter.notifyDataChanged(hasPasteModeEnabled());
        pathFinder.showHint(4);
        seePathHandler.postDelayed(autoSeePathRunnable, 4000);
    }

    /**
     * Ends see-path playback: hides the overlay, restores the saved mode and removes pending
     * steps. Restoring the mode also stops autoSeePathRunnable from rescheduling itself.
     */
    public void exitTimer() {

        FrameLayout pathOverlay = findViewById(R.id.show_path_overlay);
        pathOverlay.setVisibility(View.GONE);
        screen_type = tempScreen;
        if (seePathHandler != null) {
            seePathHandler.removeCallbacks(autoSeePathRunnable);
        }

    }

    /**
     * Scrolls slowly so the move can be followed. LinearSmoothScroller takes milliseconds per
     * pixel, so at 320 dpi 75 / 320 gives about 0.23 ms per pixel. SNAP_TO_START leaves the target
     * at the start edge.
     */
    public void recyclerViewScrollSeePath(int position) {

        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
            private static final float SPEED = 75f;

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return SPEED / displayMetrics.densityDpi;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

        };
        smoothScroller.setTargetPosition(position);
        gridLayoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Moves one screenful from the visible edge. Example: 12 items per screen. Page down with the
     * last visible item at 11 targets 23. Page up with the first visible item at 12 targets 0.
     */
    public void gotoPage(int pageNum) {
        int firstIndex = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastIndex = gridLayoutManager.findLastCompletelyVisibleItemPosition();
        int i =pData.gridProperties.itemsPerScreen * pageNum;
        if (pageNum < 0)
            i = firstIndex + i;
        else
            i = lastIndex + i;

        // Positions past either end of the list are clamped to the first or last item.
        recyclerView.scrollToPosition(Math.max(0, Math.min(i, pictureRecyclerAdapter.getItemCount() - 1)));
    }

    /**
     * Tints the breadcrumb bar and grid background and swaps the arrow images to match the
     * high-contrast preference.
     */
    public void setHighContrast() {
        if (PrefUtils.getHighContrast(false)) {
            this.filePathLayout.setBackgroundColor(Color.rgb(50, 46, 42));
            this.picturebox.setBackgroundColor(Color.rgb(50, 46, 42));

            this.scroll_down_in_brd.setImageResource(R.drawable.scrolldown_highcontrast);
            this.scroll_up_in_brd.setImageResource(R.drawable.scrollup_highcontrast);


        } else {
            this.filePathLayout.setBackgroundColor(Color.rgb(255, 255, 255));
            this.picturebox.setBackgroundColor(Color.rgb(255, 255, 255));
            this.scroll_down_in_brd.setImageResource(R.drawable.scrolldown);
            this.scroll_up_in_brd.setImageResource(R.drawable.scrollup);

        }

    }

    public OnStartDragListener onStartDragListener = new OnStartDragListener() {
        @Override
        public void onStartDrag(PictureRecyclerAdapter.PictureViewHolder holder) {
        }

    };

    /**
     * The current category is stored as the root pid first. Leaving CUSTOMIZATION needs no
     * password. Entering it asks for the password unless the stored one equals the default
     * constant passed to getPassword.
     */
    private View.OnClickListener onCustomizationClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (screen_type == AvazScreen.PRACTICE_MODE || screen_type == AvazScreen.SEE_PATH_MODE) {
                return;
            }

            BelriNexActivity.appDataHandler.setRootPid(pData.currentid);
            if (screen_type == AvazScreen.CUSTOMIZATION) {
                toggleEditMode();
            } else {
                final String password = PrefUtils.getPassword("000INV0512AVZ");
                if (password.equals("000INV0512AVZ") == false) {

                    android.app.AlertDialog promptsView = DialogUtils.showInputAlert(mContext, R.string.customize_avaz, R.string.please_enter_the_password, R.string.done, R.string.cancel, new OnUserInput() {
                        @Override
                        public void onDone(String userInput) {
                            if (userInput.trim().equals(password)) {
                                toggleEditMode();
                            } else {
                                DialogUtils.showAlert(mContext, -1, R.string.password_mismatch, R.string.password_mismatch_hint, R.string.cancel, null, -1, null);
                            }
                        }
                    });

                    EditText editText = promptsView.findViewById(R.id.input);
                    if (editText != null) {
                        editText.setHint(R.string.password);
                        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    }
                } else {
                    toggleEditMode();
                }
            }
        }
    };

    /**
     * PathFinder calls these methods to show the next step. getLocationOnScreen gives a button's
     * top-left corner, so the tap hint is centred on that corner. The grid highlight is cleared
     * whenever the step is a button rather than a cell.
     */
    public PathFinder.PathShowListener pathShowListener = new PathFinder.PathShowListener() {
        @Override
        public void removeHint() {

            hideHintUI();
        }

        @Override
        public void onHome() {
            pictureRecyclerAdapter.setCurrentHintId(null);
            int loc[] = new int[2];
            home.getLocationOnScreen(loc);
            setOverlayHomeOrBack(loc[0], loc[1]);
        }

        @Override
        public void onBack() {
            pictureRecyclerAdapter.setCurrentHintId(null);
            int loc[] = new int[2];
            goback.getLocationOnScreen(loc);
            setOverlayHomeOrBack(loc[0], loc[1]);
        }

        @Override
        public void onQuick() {
            pictureRecyclerAdapter.setCurrentHintId(null);
            int loc[] = new int[2];
            quick.getLocationOnScreen(loc);
            setOverlayHomeOrBack(loc[0], loc[1]);
        }

        // Highlights the target cell. With page keys on, the hint points at Page Down (alert) for
        // a target further on and at Page Up (mistake) for one earlier; otherwise a swipe is
        // animated.
        @Override
        public void onGrid() {
            if (animatorSet != null)
                animatorSet.cancel();
            clickHintImage.setVisibility(View.GONE);
            pictureRecyclerAdapter.setCurrentHintId(pathFinder.getCurrentCid());
            pictureRecyclerAdapter.highlightWord(recyclerView);
            String direction = findDirection(pData.picturelist);
            if (direction == null)
                return;
            if (PrefUtils.getPageUpDownKeys(false)) {
                if (direction.equals("right")) {
                    int loc[] = new int[2];
                    alert.getLocationOnScreen(loc);
                    setOverlayHomeOrBack(loc[0], loc[1]);
                } else if (direction.equals("left")) {
                    int loc[] = new int[2];
                    mistake.getLocationOnScreen(loc);
                    setOverlayHomeOrBack(loc[0], loc[1]);
                }
            } else {
                setOverlayDirection(direction);
            }

        }

        @Override
        public void onCompleteWord() {
            DialogUtils.showSmallToast(mContext, "");
        }

        // Practice mode confirms with a toast and leaves practice. See-path and search stop the
        // replay timer instead.
        @Override
        public void onCompleteSentence() {
            if (screen_type == AvazScreen.PRACTICE_MODE) {
                DialogUtils.showSmallToast(mContext, getResources().getString(R.string.modelled_perfect));
                exitPractice();
            } else if (screen_type == AvazScreen.SEE_PATH_MODE || screen_type == AvazScreen.SEARCH_WORD) {
                exitTimer();
            }
        }

        // Handles a modelling error the same way as completion, but shows the error message in
        // practice mode.
        @Override
        public void errorModelling() {
            if (screen_type == AvazScreen.PRACTICE_MODE) {
                DialogUtils.showSmallToast(mContext, getResources().getString(R.string.modelling_error));
                exitPractice();
            } else if (screen_type == AvazScreen.SEE_PATH_MODE || screen_type == AvazScreen.SEARCH_WORD) {
                exitTimer();
            }

        }
    };

    /**
     * Fires when a snap settles on an item. It refreshes the paging controls and, in practice
     * mode, the hint with showHint(2).
     */
    private GravitySnapHelper.SnapListener recyclerviewSnapListener = new GravitySnapHelper.SnapListener() {
        @Override
        public void onSnap(int position) {

            Log.d("onSnap", "Index:" + position);
            setScrollIndicators();
            setNextAndPreviousButtons();
            if (screen_type == AvazScreen.PRACTICE_MODE) {
                pathFinder.showHint(2);
            }
        }

    };

    /**
     * Dragging hides the hint and calls pathFinder.removeHitCallbacks so no hint is shown over a
     * moving grid. Idle refreshes the controls through onRecyclerViewScrollCompleted.
     */
    private RecyclerView.OnScrollListener recyclerviewScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING: {
                    hideHintUI();
                    pathFinder.removeHitCallbacks();
                    break;
                }
                case RecyclerView.SCROLL_STATE_IDLE: {
                    onRecyclerViewScrollCompleted();
                }
                case RecyclerView.SCROLL_STATE_SETTLING: {

                }
            }
        }
    };
}
