/*
 * Keeps the sentence being composed as a list of "#&#"-delimited item strings and shows it as
 * buttons, one per item. In text-only mode the buttons sit in a wrapping FlowLayout under a
 * vertical ScrollView; in picture-and-text mode they sit in a horizontal LinearLayout under a
 * HorizontalScrollView. drawMessageBox must run first: it loads the stored items, builds the
 * containers and, once the height is measured, renders the items. Most editing methods push a copy
 * of the list onto undoVector, change messageBoxData, and remove or add the matching last button
 * so list indexes and child indexes stay aligned. Tapping the box speaks the button tags, records
 * history and words on a worker thread, and logs the sentence.
 */
package com.belrinex.autism.en.avaz.messageBox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.LoadImage;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.LogEventType;
import com.belrinex.autism.en.avaz.screens.AvazScreen;
import com.belrinex.autism.en.avaz.tts.AvazTTS;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz.view.FlowLayout;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONObject;

public class MessageBox {

    /**
     * Set once in the constructor from PrefUtils.getBoxContents(true). It decides which container
     * getMessageBox returns and which layout drawMessageBox builds.
     */
    public MessageBoxType messageBoxType;
    /**
     * Item count at which adding is refused when the last item's text already ends in a space.
     * appendMessageBox also stops filling at this count.
     */
    private static final int messageBoxLimit = 50;

    /**
     * Picture-and-text container, a horizontal LinearLayout of buttons. It stays null until
     * drawMessageBox builds it in that mode.
     */
    protected LinearLayout messageBox = null;
    /**
     * Text-only container, a FlowLayout that wraps buttons onto lines. It stays null until
     * drawMessageBox builds it in that mode.
     */
    protected FlowLayout messageBoxforText = null;
    private HorizontalScrollView scroll = null;
    /**
     * Holds one serialized item per button, in the same order as the container's children. Field 0
     * is the item type, field 1 may be "newLine", field 2 names an image read through LoadImage,
     * and field 5 is the displayed text.
     */
    private ArrayList<String> messageBoxData = null;
    public Context mContext;
    /**
     * Container height in pixels. It is 0 until the first global layout after drawMessageBox, and
     * addToMessageBox sizes pictures from it.
     */
    public int messageBoxHeight = 0;
    private ScrollView scrollforText = null;
    /**
     * Stack of copies of messageBoxData, each taken by updateUndo just before a change.
     * ArrayList.clone is shallow, but the items are immutable Strings, so each copy is
     * independent.
     */
    public ArrayList<ArrayList<String>> undoVector;
    MessageBoxClickListener listener;

    /**
     * Scroll containers replaced by later drawMessageBox calls. They are kept until clearViews
     * releases their drawables.
     */
    ArrayList<ViewGroup> scrollList;

    /**
     * The box-contents preference fixes the mode here. Both lists start empty, and drawMessageBox
     * later replaces the item list with stored data.
     */
    public MessageBox(Context context) {
        this.mContext = context;
        scrollList = new ArrayList<>();
        if (PrefUtils.getBoxContents(true)) {
            this.messageBoxType = MessageBoxType.PictureAndText;
        } else {
            this.messageBoxType = MessageBoxType.TextOnly;
        }
        messageBoxData = new ArrayList<>();
        undoVector = new ArrayList<>();
    }


    /**
     * Called after a tap that speaks a non-empty box.
     */
    public interface MessageBoxClickListener {
        void onMessageBoxClicked();
    }

    /**
     * Returns the container for the current mode. Rendering, deletion and clearing all go through
     * it.
     */
    public ViewGroup getMessageBox() {
        if (messageBoxType == MessageBoxType.TextOnly) {
            return messageBoxforText;
        } else {
            return messageBox;
        }
    }

    /**
     * Rebuilds every button from messageBoxData. Only the final item is rendered with the
     * highlighted-last-word HTML; earlier ones are plain text with a trailing space.
     */
    public void updateMessageBox() {
        getMessageBox().removeAllViews();

        for (int i = 0; i < messageBoxData.size(); i++) {

            String msgBoxDAta = messageBoxData.get(i);
            if (i == (messageBoxData.size() - 1)) {
                addToMessageBox(msgBoxDAta, true);

            } else {
                addToMessageBox(msgBoxDAta, false);

            }
        }
    }

    /**
     * Renders msgData, then stores a shallow copy of it as the new data, so later changes to the
     * caller's list do not reach this box. No undo copy is pushed here.
     */
    public void updateMessageBox(ArrayList<String> msgData) {
        getMessageBox().removeAllViews();
        boolean isUpdateLastWord = false;
        for (int i = 0; i < msgData.size(); i++) {
            if (i == (msgData.size() - 1)) {
                isUpdateLastWord = true;
            } else {
                isUpdateLastWord = false;
            }

            addToMessageBox(msgData.get(i), isUpdateLastWord);
        }

        messageBoxData = (ArrayList<String>) msgData.clone();
    }

    /**
     * Adds a batch of items after a single undo copy, and only the batch's final item is flagged
     * for highlighting. Adding stops once the list reaches messageBoxLimit. Example: with 48 items
     * and a batch of 5, two items are added, reaching 50, and the other three are dropped.
     */
    public void appendMessageBox(ArrayList<String> msgData) {
        if (messageBoxData.size() == messageBoxLimit) {
            // if last char is space no need to add more options
            if (getLastWord().endsWith(" "))
                return;
        }

        updateUndo();

        boolean isUpdateLastWord = false;
        for (int i = 0; i < msgData.size(); i++) {
            if (i == (msgData.size() - 1)) {
                isUpdateLastWord = true;
            } else {
                isUpdateLastWord = false;
            }
            String msgBoxData = msgData.get(i);

            messageBoxData.add(msgBoxData);
            addToMessageBox(msgBoxData, isUpdateLastWord);

            if (messageBoxData.size() >= messageBoxLimit) {
                break;
            }
        }

    }

    /**
     * Appends the item carried in the tapped view's tag, rendered as plain text. Returns false
     * only when the limit check refuses it.
     */
    public boolean setMessageBoxText(View v) {

        if (messageBoxData.size() == messageBoxLimit) {

            // if last char is space no need to add more options
            if (getLastWord().endsWith(" ")) {
                return false;
            }
        }

        updateUndo();

        String msgBoxItem = (String) v.getTag();

        messageBoxData.add(msgBoxItem);
        addToMessageBox(msgBoxItem, false);

        return true;
    }


    /**
     * Bitmap of the item being rendered by addToMessageBox. It is reset on each call and read
     * again to choose the font size.
     */
    Bitmap bitmapImage;

    /**
     * Builds one button for a serialized item and appends it to the current container. The tag
     * keeps the whole item string, which the tap handler later passes to text-to-speech.
     * isUpdateLastWord selects HTML with the unfinished last word in red; otherwise the text gets
     * a trailing space.
     */
    public void addToMessageBox(String msgBoxData, boolean isUpdateLastWord) {
        bitmapImage = null;

        // Field 5 is read directly, so each item string must split into at least six fields.
        String[] msgData = msgBoxData.split("#&#");

        String msgText = msgData[5]; // message box text part

        Button butn = new Button(mContext);
        butn.setMinimumWidth(1);
        butn.setMinWidth(1);
        butn.setTag(msgBoxData);
        butn.setTextColor(Color.BLACK);
        butn.setAllCaps(false);

        // Removing the state list animator drops the button's default pressed elevation animation.
        butn.setStateListAnimator(null);

        if (!(msgData[2].equals(""))) {

            bitmapImage = LoadImage.getInstance().readBitmap(msgData[2]);

            // A picture is shown only when the box-contents preference is on at render time and
            // the bitmap loaded.
            if (PrefUtils.getBoxContents(true) && bitmapImage != null) {

                Drawable d = new BitmapDrawable(bitmapImage);

                     // Scale the image to 60% of the message box height.
                     try {

                         // Both targets are 60% of the height. Example: height 100 gives 60. A
                         // 120x80 image yields ratio_height 40 and ratio_width 90; width is
                         // clamped to 60, then the below-target branch sets width to 60/40*60 = 90
                         // and height to 60, giving 90x60. An 80x120 image gives ratio_height 90,
                         // clamped to 60, and ratio_width 40, giving 40x60. In both cases the
                         // height ends at the target and the width keeps the aspect ratio.
                         int mHeight1 = (messageBoxHeight * 60) / 100;
                         int mWidth = (messageBoxHeight * 60) / 100;
                         int ratio_height = (mWidth * d.getIntrinsicHeight()) / d.getIntrinsicWidth();
                         int ratio_width = (d.getIntrinsicWidth() * mHeight1) / d.getIntrinsicHeight();

                         if (ratio_height > mHeight1) {
                             ratio_height = mHeight1;
                         } else if (ratio_width > mWidth) {
                             ratio_width = mWidth;
                         }
                         if (ratio_height < mHeight1) {
                             ratio_width = (int) (((float) ratio_width / ratio_height) * mHeight1);
                             ratio_height = mHeight1;
                         }

                         d.setBounds(0, 0, ratio_width, ratio_height);
                     }catch (ArithmeticException ae){
                         ae.printStackTrace();
                     }

                // Compound drawables draw at their set bounds, which is why setBounds above is
                // needed. The picture is placed above the text.
                butn.setCompoundDrawables(null, d, null, null);
            }

        }

        if (isUpdateLastWord) {
            butn.setText(Html.fromHtml(getSentenceString(msgText)));
        } else {
            // Non-final items always end in a space, so neighbouring buttons read as separate
            // words.
            if (!msgText.endsWith(" "))
                msgText = msgText + " ";

            butn.setText(msgText);
        }

        final int padding = 2;
        butn.setPadding(padding, 0, padding, 0);
        butn.setBackgroundColor(Color.WHITE);

        // Buttons without a picture use the larger text size.
        if (messageBoxType == MessageBoxType.TextOnly || bitmapImage == null) {

            butn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size23));
            butn.setTypeface(ResourcesCompat.getFont(mContext, R.font.font1_regular));

        } else {
            butn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size15));
            butn.setTypeface(ResourcesCompat.getFont(mContext, R.font.font1_regular));
        }

        butn.setOnClickListener(onMessageBoxClick);

        // A "newLine" item becomes an empty button that makes the FlowLayout start a new line.
        if (messageBoxType == MessageBoxType.TextOnly) {

            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.horizontalSpacing = 0;
            params.verticalSpacing = 0;
            if (msgData[1].equals("newLine")) {
                params.newLine = true;
                butn.setText("");
            }

            butn.setLayoutParams(params);
            messageBoxforText.addView(butn);

        } else {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            butn.setLayoutParams(params);
            messageBox.addView(butn);
        }

        BelriNexActivity.printLog("Add", "@@@@@the number of views after adding is " + getMessageBox().getChildCount());
        // Keeps the newest button in view.
        setScroll();

    }

    /**
     * Loads the saved items and retires any previous scroll container into scrollList. It then
     * builds a new container anchored between the views with ids shortcut and clear in
     * mainSenLayout, plus an invisible media ImageButton tagged "twitter" to the left of clear.
     * Both modes follow this sequence; they differ only in scroll direction and inner layout.
     */
    public void drawMessageBox(RelativeLayout mainSenLayout, final AvazScreen messageBoxScreen) {

        // Replaces the list as a whole; no undo copy is taken.
        messageBoxData = BelriNexActivity.appDataHandler.getMessageBoxData();

        if (messageBoxType == MessageBoxType.TextOnly) {
            // The old container is not detached here. It is only queued so that clearViews can
            // release its drawables.
            if (scrollforText != null) {
                scrollList.add(scrollforText);
            }

            // Create scroll View.
            scrollforText = new ScrollView(mContext);
            scrollforText.setId(R.id.scroll);
            setBackgroundBasedOnVersion(scrollforText, mContext.getResources().getDrawable(R.drawable.msgbkg));

            scrollforText.setFillViewport(true);

            //  Create layout parameters for scroll view.

            RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            scrollViewLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.clear);
            scrollViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.shortcut);
            scrollViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
            scrollViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.MATCH_PARENT);

            // Calibrate margins of scroll view.

            scrollViewLayoutParams.setMargins(0, 5, 0, 5);

            // assign the Parameters to scroll view.
            scrollforText.setLayoutParams(scrollViewLayoutParams);
            scrollforText.setPadding(3, 0, 3, 0);

            messageBoxforText = new FlowLayout(mContext);

            LinearLayout.LayoutParams flowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            flowLayoutParams.setMargins(7, 0, 7, 0);

            // Assign the Parameters to flow layout.
            messageBoxforText.setLayoutParams(flowLayoutParams);
            messageBoxforText.setPadding(7, 3, 7, 3);
            messageBoxforText.setId(R.id.messageBox);
            messageBoxforText.setBackgroundColor(Color.TRANSPARENT);
            // Tapping either the flow layout or its scroll view speaks the box.
            messageBoxforText.setOnClickListener(onMessageBoxClick);
            scrollforText.setOnClickListener(onMessageBoxClick);

            // Remove all the views inside scroll view and add the new flow layout.
            scrollforText.removeAllViews();
            scrollforText.addView(messageBoxforText);

            mainSenLayout.addView(scrollforText);

            final ImageButton mediaImage = new ImageButton(mContext);
            mediaImage.setId(R.id.mediaImage);
            mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            mediaImage.setTag("twitter");
            mediaImage.setVisibility(View.INVISIBLE);

            //  Create layout parameters for the media image.

            RelativeLayout.LayoutParams imageMediaLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageMediaLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.clear);
            imageMediaLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT);
            mediaImage.setLayoutParams(imageMediaLayoutParams);
            mainSenLayout.addView(mediaImage);
            mediaImage.bringToFront();

            // Pictures need the height before rendering. On the first draw the height is read
            // after layout, the items are rendered, and the listener removes itself so this runs
            // once. Later draws reuse the stored height and render at once. On the customization
            // screen the items are loaded but not rendered.
            if (messageBoxHeight == 0) {
                messageBoxforText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        ViewTreeObserver obs = messageBoxforText.getViewTreeObserver();
                        messageBoxHeight = messageBoxforText.getHeight();

                        if (messageBoxScreen != AvazScreen.CUSTOMIZATION)
                            updateMessageBox();

                        obs.removeOnGlobalLayoutListener(this);

                    }
                });
            } else if (messageBoxScreen != AvazScreen.CUSTOMIZATION)
                updateMessageBox();

        } else {
            if (scroll != null) {
                scrollList.add(scroll);
            }
            // Create scroll View.
            scroll = new HorizontalScrollView(mContext);
            scroll.setId(R.id.scroll);
            setBackgroundBasedOnVersion(scroll, mContext.getResources().getDrawable(R.drawable.msgbkg));
            scroll.setFillViewport(true);

            //  Create layout parameters for scroll view.

            RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            scrollViewLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.clear);
            scrollViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.shortcut);
            scrollViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
            scrollViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.MATCH_PARENT);

            // Calibrate margins of scroll view.

            scrollViewLayoutParams.setMargins(0, 5, 0, 5);

            // assign the Parameters to scroll view.
            scroll.setLayoutParams(scrollViewLayoutParams);
            scroll.setPadding(3, 0, 3, 0);

            messageBox = new LinearLayout(mContext);

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            linearLayoutParams.setMargins(7, 0, 7, 0);

            // Assign the Parameters to linear layout.
            messageBox.setLayoutParams(linearLayoutParams);

            messageBox.setPadding(3, 3, 3, 3);
            messageBox.setId(R.id.messageBox);
            messageBox.setBackgroundColor(Color.TRANSPARENT);
            messageBox.setOrientation(LinearLayout.HORIZONTAL);
            messageBox.setOnClickListener(onMessageBoxClick);
            scroll.setOnClickListener(onMessageBoxClick);

            // Remove all the views inside scroll view and add the new Linear layout.
            scroll.removeAllViews();
            scroll.addView(messageBox);

            messageBox.removeAllViews();

            // Inserted at index 0 so it is drawn beneath the children added to mainSenLayout
            // later.
            mainSenLayout.addView(scroll, 0);

            final ImageButton mediaImage = new ImageButton(mContext);
            mediaImage.setId(R.id.mediaImage);
            mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            mediaImage.setTag("twitter");
            mediaImage.setVisibility(View.INVISIBLE);


            //  Create layout parameters for the media image.

            RelativeLayout.LayoutParams imageMediaLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageMediaLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.clear);
            imageMediaLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT);
            mediaImage.setLayoutParams(imageMediaLayoutParams);
            mainSenLayout.addView(mediaImage);
            mediaImage.bringToFront();

            // Same one-time height capture as in the text-only branch.
            if (messageBoxHeight == 0) {
                messageBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        ViewTreeObserver obs = messageBox.getViewTreeObserver();
                        messageBoxHeight = messageBox.getHeight();
                        if (messageBoxScreen != AvazScreen.CUSTOMIZATION)
                            updateMessageBox();

                        obs.removeOnGlobalLayoutListener(this);

                    }
                });
            } else if (messageBoxScreen != AvazScreen.CUSTOMIZATION)
                updateMessageBox();
        }
    }

    /**
     * Requires drawMessageBox to have created the container for the current mode. The scroll is
     * posted to the view's queue so it runs after the just-added button is laid out; scrolling at
     * once would use the old content size.
     */
    public void setScroll() {
        if (messageBoxType == MessageBoxType.TextOnly) {
            scrollforText.post(new Runnable() {

                @Override
                public void run() {
                    scrollforText.fullScroll(ScrollView.FOCUS_DOWN);

                }
            });
        } else {
            scroll.post(new Runnable() {

                @Override
                public void run() {
                    scroll.fullScroll(ScrollView.FOCUS_RIGHT);

                }
            });
        }
    }

    /**
     * Speaks from the buttons currently shown rather than from messageBoxData, so the tags in view
     * order are what reach text-to-speech.
     */
    private View.OnClickListener onMessageBoxClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // Stops any speech in progress before the new sentence starts.
            AvazTTS.getInstance().stop();

            // speak out the contents of the message box
            String text = "";
            Vector<String> messageVector = new Vector<String>();

            if (messageBoxType == MessageBoxType.PictureAndText) {
                for (int i = 0; i < messageBox.getChildCount(); i++) {
                    // add it to the vector
                    messageVector.add((String) messageBox.getChildAt(i).getTag());

                    // display it to the message contents object
                    text = text + " " + ((Button) messageBox.getChildAt(i)).getText();
                }
            } else {
                for (int i = 0; i < messageBoxforText.getChildCount(); i++) {
                    // add it to the vector
                    messageVector.add((String) messageBoxforText.getChildAt(i).getTag());

                    // display it to the message contents object
                    text = text + " " + ((Button) messageBoxforText.getChildAt(i)).getText();
                }
            }

            //cleanout the symbols
            final String msgBoxData = text.replace("|", "").trim();
            // Copied on the UI thread before the worker starts, so edits made while it runs do not
            // change the recorded history.
            final ArrayList<String> historyData = (ArrayList<String>) messageBoxData.clone();
            // Dictionary updates run off the UI thread. They are skipped when the space-joined
            // button text is empty after removing "|" characters.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // update the data base with the new words and the history with the new message
                    if (!msgBoxData.equals("")) {
                        DictionaryInterface.getInstance().addHistory(historyData);
                        DictionaryInterface.getInstance().updateWords(msgBoxData);
                    }
                }
            });
            t.start();

            // So, speak out the sentence spoken, if there is something
            AvazTTS.getInstance().pictSentenceSpeak(messageVector);

            // The listener, the sentence log and the analytics event fire only when the box holds
            // items. The logged text comes from getText, which joins field 5 of every item rather
            // than the button text used above.
            if (messageBoxData.size() > 0) {
                if (listener != null)
                    listener.onMessageBoxClicked();

                // log the sentence
                String messageBoxDataString = MessageBox.this.getText();
                DictionaryInterface.getInstance().logData.logEvent(LogEventType.LogActionsSentence, messageBoxDataString);

                // A failure while building or sending the analytics event is printed and does not
                // interrupt the tap.
                try {
                    JSONObject params = new JSONObject();
                    params.put("sentence", messageBoxDataString);
                    BelriNexActivity.mixpanelUtils.sendEvent("Spoke Message", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public String getSentenceString(String msgText) {
        String messageBoxString = "";

        messageBoxString = msgText.replace("\n", "<br/>");
        final String finalspace = " ";

        if (messageBoxString.endsWith(finalspace) || messageBoxString.endsWith(".") ||
                messageBoxString.endsWith(",") || messageBoxString.endsWith("?") ||
                messageBoxString.endsWith("!")) {
            messageBoxString = "<font color=black>" + messageBoxString + "</font>";
        } else {
            String[] finalSentence = messageBoxString.split(" ");
            // For a single word the loop below adds nothing, so the word itself stays as
            // loopString.
            String loopString = messageBoxString;
            if (finalSentence.length > 1)
                loopString = "";
            for (int i = 0; i < finalSentence.length - 1; i++) {
                loopString = loopString + finalSentence[i] + " ";
            }

            if (finalSentence.length > 1) {
                messageBoxString = "<font color=black>" + loopString + "</font>" + "<font color = red>" + finalSentence[finalSentence.length - 1] + "</font>";
            } else {
                messageBoxString = "<font color=red>" + loopString + "</font>";
            }
        }
        return messageBoxString;
    }

    /**
     * Called before the list is changed, so the pushed copy is the state to return to.
     */
    public void updateUndo() {
        ArrayList<String> dataArrayList = (ArrayList<String>) messageBoxData.clone();
        undoVector.add(dataArrayList);
    }

    /**
     * Appends punctuation or a symbol to the box. With an empty box nothing is added, although an
     * undo copy is still pushed.
     */
    public void addSpecialCharacter(String buttonData) {
        if (messageBoxData.size() == messageBoxLimit) {
            // if last char is space no need to add more options
            if (getLastWord().endsWith(" ")) {
                return;
            }
        }

        updateUndo();
        if (!messageBoxData.isEmpty()) {
            String messageBoxLastItem = messageBoxData.get(messageBoxData.size() - 1);

            String[] buttonElems = messageBoxLastItem.split("#&#");
            String buttonText = buttonElems[5];

            String msgType = buttonElems[0];


            // After a newline the symbol starts a new keyboard item and the last item is left in
            // place.
            if (buttonText.endsWith("\n")) {
                messageBoxLastItem = new messageBoxItem(buttonData).getMessageBoxData();

            } else {
                // The button and its data entry are removed together so child and list indexes
                // stay aligned.
                getMessageBox().removeViewAt(getMessageBox().getChildCount() - 1);
                messageBoxData.remove(messageBoxData.size() - 1);

                // Keyboard text is rebuilt through messageBoxItem. Other item types keep all their
                // fields and only get buttonData appended to field 5.
                if (msgType.equalsIgnoreCase("TextfromKeyboard")) {
                    buttonText = buttonText + buttonData;
                    messageBoxLastItem = new messageBoxItem(buttonText).getMessageBoxData();

                } else {
                    buttonElems[5] = buttonText + buttonData;
                    messageBoxLastItem = "";

                    // Rejoins the fields with "#&#" between them and none after the last, keeping
                    // the item's original type and image.
                    for (int i = 0; i < buttonElems.length; i++) {

                        if (i == buttonElems.length - 1) {
                            messageBoxLastItem = messageBoxLastItem + buttonElems[i];
                        } else {
                            messageBoxLastItem = messageBoxLastItem + buttonElems[i] + "#&#";
                        }
                    }
                }
            }

            messageBoxData.add(messageBoxLastItem);
            addToMessageBox(messageBoxLastItem, true);
        }
    }

    /**
     * Types one character. Example: keyboard item "hel" plus "p" becomes "help". After "help ", a
     * "m" starts a new item. A space after a picture item "apple" turns it into keyboard item
     * "apple ". A space after text that already ends in a space is ignored.
     */
    public void addCharacter(String buttonData) {
        if (messageBoxData.size() == messageBoxLimit) {
            // if last char is space no need to add more options
            if (getLastWord().endsWith(" ")) {
                return;
            }
        }

        updateUndo();
        String messageBoxLastItem = "";

        if (!messageBoxData.isEmpty()) {
            String messageBoxItem = messageBoxData.get(messageBoxData.size() - 1);

            String buttonText = messageBoxItem.split("#&#")[5];
            String msgType = messageBoxItem.split("#&#")[0];

            // Typed keyboard text that is not yet finished gets the character appended to it.
            if (buttonText.matches(".*[!.,?\\s]$") || buttonText.endsWith(" ") || buttonText.endsWith("\n") || !msgType.equalsIgnoreCase("TextfromKeyboard")) {
                // For finished text or a non-keyboard item, any character other than a space
                // starts a new keyboard item.
                if (!buttonData.equals(" ")) {
                    messageBoxLastItem = new messageBoxItem(buttonData).getMessageBoxData();
                } else {
                    if (buttonText.endsWith(" ")) {
                        return;
                    } else {

                        // A space is merged into the previous item rather than becoming its own
                        // item, which also turns that item into keyboard text.
                        getMessageBox().removeViewAt(getMessageBox().getChildCount() - 1);
                        messageBoxData.remove(messageBoxData.size() - 1);

                        buttonText = buttonText + buttonData;
                        messageBoxLastItem = new messageBoxItem(buttonText).getMessageBoxData();
                    }
                }
            } else {
                getMessageBox().removeViewAt(getMessageBox().getChildCount() - 1);
                messageBoxData.remove(messageBoxData.size() - 1);

                buttonText = buttonText + buttonData;
                messageBoxLastItem = new messageBoxItem(buttonText).getMessageBoxData();
            }
        } else {
            // The first character typed into an empty box starts a new keyboard item.
            messageBoxLastItem = new messageBoxItem(buttonData).getMessageBoxData();
        }

        // The new or rebuilt last item is rendered highlighted.
        messageBoxData.add(messageBoxLastItem);

        addToMessageBox(messageBoxLastItem, true);
    }

    public void backspace() {
        updateUndo();
        String messageBoxLastItem = messageBoxData.get(messageBoxData.size() - 1);

        getMessageBox().removeViewAt(getMessageBox().getChildCount() - 1);
        messageBoxData.remove(messageBoxData.size() - 1);

        String buttonText = messageBoxLastItem.split("#&#")[5];
        String[] buttonElems = messageBoxLastItem.split("#&#");

        if (buttonElems[0].equalsIgnoreCase("TextfromKeyboard")) {
            if (buttonText.length() > 0) {
                buttonText = buttonText.substring(0, buttonText.length() - 1);
                if (!buttonText.equals("")) {
                    messageBoxLastItem = new messageBoxItem(buttonText).getMessageBoxData();
                    messageBoxData.add(messageBoxLastItem);
                    addToMessageBox(messageBoxLastItem, true);
                }
            }
        } else {
            String[] buttonTextArray = buttonText.split(" ");

            for (int i = 0; i < buttonTextArray.length - 1; i++) {
                messageBoxLastItem = new messageBoxItem(buttonTextArray[i] + " ").getMessageBoxData();
                messageBoxData.add(messageBoxLastItem);
            }

            // Redraws every button because items were added to the list without views.
            updateMessageBox();
            if (buttonTextArray.length >= 1) {
                messageBoxLastItem = new messageBoxItem(buttonTextArray[buttonTextArray.length - 1]).getMessageBoxData();
                messageBoxData.add(messageBoxLastItem);
                addToMessageBox(messageBoxLastItem, true);
            }
        }
    }

    /**
     * In text-only mode, a space is added first when the text is non-empty and does not end in
     * one, then a newline item follows. In picture mode, Enter only adds a space. Each
     * addCharacter call pushes its own undo copy.
     */
    public void enter() {
        if (messageBoxType == MessageBoxType.TextOnly) {
            if (!getText().trim().equals("") && !getText().endsWith(" "))
                addCharacter(" ");

            addCharacter("\n");
        } else {
            addCharacter(" ");
        }
    }

    /**
     * Joins field 5 of each item with no separator; spacing comes from the items' own trailing
     * spaces.
     */
    public String getText() {
        String message = "";
        for (int i = 0; i < messageBoxData.size(); i++) {
            message = message + messageBoxData.get(i).split("#&#")[5];
        }
        return message;
    }

    /**
     * Inserts a tapped prediction, always followed by a space. If it starts with the last item's
     * text, ignoring case, the typed prefix keeps its casing: "Hel" with prediction "hello" gives
     * "Hello ". An unfinished keyboard item is replaced; otherwise the word becomes a new item.
     * Only an empty tag, leaving just " ", is rejected.
     */
    public void setDataFromPrediction(View v) {

        if (messageBoxData.size() == messageBoxLimit) {

            // if last char is space no need to add more options
            if (getLastWord().endsWith(" ")) {
                return;
            }
        }

        updateUndo();

        String buttonData = (String) v.getTag();
        buttonData = buttonData + " ";
        String messageBoxLastItem = "";

        if (!messageBoxData.isEmpty()) {
            String messageBoxItem = messageBoxData.get(messageBoxData.size() - 1);

            String buttonText = messageBoxItem.split("#&#")[5];
            String msgType = messageBoxItem.split("#&#")[0];
            if (buttonData.toLowerCase().startsWith(buttonText.toLowerCase())) {
                buttonData = buttonText + buttonData.substring(buttonText.length(), buttonData.length());
            }
            if (buttonText.endsWith(" ") || buttonText.endsWith("\n") || !msgType.equalsIgnoreCase("TextfromKeyboard")) {
                if (!buttonData.equals(" ")) {
                    messageBoxLastItem = new messageBoxItem(buttonData).getMessageBoxData();
                } else {
                    return;
                }
            } else {

                getMessageBox().removeViewAt(getMessageBox().getChildCount() - 1);
                messageBoxData.remove(messageBoxData.size() - 1);

                messageBoxLastItem = new messageBoxItem(buttonData).getMessageBoxData();
            }

        } else {

            messageBoxLastItem = new messageBoxItem(buttonData).getMessageBoxData();
        }

        messageBoxData.add(messageBoxLastItem);

        addToMessageBox(messageBoxLastItem, true);
    }

    public void deleteLastWord() {

        String messageBoxLastItem = messageBoxData.get(messageBoxData.size() - 1);
        String msgType = messageBoxLastItem.split("#&#")[0];

        if (msgType.equalsIgnoreCase("TextfromKeyboard")) {
            deleteLastItem();
            return;
        }

        String buttonText = messageBoxLastItem.split("#&#")[5];
        String buttonTextArray[] = buttonText.split(" ");

        if (buttonTextArray.length == 1) {
            deleteLastItem();
        } else {

            getMessageBox().removeViewAt(getMessageBox().getChildCount() - 1);
            messageBoxData.remove(messageBoxData.size() - 1);

            for (int i = 0; i < buttonTextArray.length - 1; i++) {
                messageBoxLastItem = new messageBoxItem(buttonTextArray[i] + " ").getMessageBoxData();
                messageBoxData.add(messageBoxLastItem);
            }

            updateMessageBox();

        }
    }

    /**
     * Guarded by the view count, so an empty container does nothing. It assumes messageBoxData
     * holds the same number of entries.
     */
    public void deleteLastItem() {
        if (getMessageBox().getChildCount() > 0) {
            int index = messageBoxData.size() - 1;
            messageBoxData.remove(index);
            int viewCount = getMessageBox().getChildCount();
            getMessageBox().removeViewAt(viewCount - 1);
            setScroll();
        }
    }

    /**
     * Text-only mode removes the last word and picture mode removes the last whole item. The undo
     * copy is pushed even when nothing is removed.
     */
    public void deleteWord() {

        updateUndo();

        if (messageBoxType == MessageBoxType.TextOnly) {
            deleteLastWord();

        } else {
            deleteLastItem();
        }
    }

    /**
     * Pushes an undo copy first, so a clear can be undone.
     */
    public void clearMessageBox() {
        updateUndo();
        getMessageBox().removeAllViews();
        messageBoxData.clear();
        setScroll();
    }

    /**
     * Returns the text of the last item, or an empty string when the box is empty. The limit
     * checks test this text for a trailing space.
     */
    public String getLastWord() {
        String lastWord = "";
        if (!messageBoxData.isEmpty()) {
            String messageBoxItem = messageBoxData.get(messageBoxData.size() - 1);
            lastWord = messageBoxItem.split("#&#")[5];
        }
        return lastWord;
    }

    public void clearUndoVector() {
        undoVector.clear();
    }

    /**
     * Releases the containers retired by drawMessageBox and forgets them. The current container is
     * left alone.
     */
    public void clearViews() {
        for (ViewGroup view : scrollList) {
            unbindDrawables(view);
        }
        scrollList.clear();
    }

    /**
     * When the container is empty, getChildAt(-1) returns null.
     */
    public View getLastChild() {
        if (messageBoxType == MessageBoxType.TextOnly) {
            return messageBoxforText.getChildAt(messageBoxforText.getChildCount() - 1);
        } else {
            return messageBox.getChildAt(messageBox.getChildCount() - 1);
        }
    }


    /**
     * Replaces the last item's text with a prediction in place. Field 5, and field 3 for keyboard
     * items, is rewritten, then the tag and the list entry are updated. The text is set directly,
     * so the red last-word highlight is not reapplied.
     */
    public void replaceLastWord(String predictionString) {
        Button predButton = (Button) getLastChild();
        String msgBoxTag = (String) predButton.getTag();
        String[] msgData = msgBoxTag.split("#&#");
        String buttonData = "";

        if (msgData[0].equalsIgnoreCase("TextfromKeyboard")) {

            msgData[3] = predictionString;
        }

        for (int i = 0; i < msgData.length; i++) {
            if (i == 5) {
                buttonData = buttonData + predictionString + "#&#";
            } else if (i == msgData.length - 1) {
                buttonData = buttonData + msgData[i];
            } else {
                buttonData = buttonData + msgData[i] + "#&#";
            }
        }

        predButton.setTag(buttonData);

        messageBoxData.set(messageBoxData.size() - 1, buttonData);

        predButton.setText(predictionString);
    }


    /**
     * Recursively clears drawable callbacks and removes child views so the old view tree and its
     * bitmaps are no longer referenced. AdapterView does not support removeAllViews, so
     * removeAllViewsInLayout is used for it.
     */
    public void unbindDrawables(View view) {

        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
            setBackgroundBasedOnVersion(view, null);
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }

            if (view instanceof AdapterView<?>)
                ((ViewGroup) view).removeAllViewsInLayout();

            else
                ((ViewGroup) view).removeAllViews();

        } else if (view instanceof TextView) {
            // Buttons are TextViews, so their compound picture drawables also lose their
            // callbacks.
            Drawable[] drawable = ((TextView) view).getCompoundDrawables();
            for (int i = 0; i < drawable.length; i++) {
                if (drawable[i] != null)
                    drawable[i].setCallback(null);
            }
        }

    }

    /**
     * A null drawable removes the view's background.
     */
    public void setBackgroundBasedOnVersion(View view, Drawable drawable) {
        view.setBackground(drawable);
    }


    public void setMessageBoxClickListener(final MessageBoxClickListener listener) {
        this.listener = listener;
    }

   /**
    * Inflates the practice-sentence overlay and adds it over the message area. It is anchored
    * between the shortcut and clear views like the scroll container, with larger margins.
    */
   public void addPracticeSentenceLayout(RelativeLayout messageBoxLayout) {

        RelativeLayout practiceOverlay = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.message_box_practice_sentence_overlay, messageBoxLayout, false);
        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlayParams.addRule(RelativeLayout.LEFT_OF, R.id.clear);
        overlayParams.addRule(RelativeLayout.RIGHT_OF, R.id.shortcut);
        overlayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlayParams.setMargins(25, 15, 10, 15);
        practiceOverlay.setLayoutParams(overlayParams);
        messageBoxLayout.addView(practiceOverlay);
    }

    /**
     * Returns true while the item count is at most messageBoxLimit.
     */
    public boolean hasSpaceToAddData() {
        return (messageBoxData.size() <= messageBoxLimit);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it skip undo and do not
     * update the buttons.
     */
    public ArrayList<String> getMessageBoxData() {
        return messageBoxData;
    }

    public boolean isEmpty() {
        return (messageBoxData.size() == 0);
    }


    /**
     * PictureAndText uses the horizontal picture row; TextOnly uses the wrapping flow layout.
     */
    public enum MessageBoxType {
        TextOnly, PictureAndText
    }

}
