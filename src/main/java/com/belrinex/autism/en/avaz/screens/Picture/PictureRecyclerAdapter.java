/*
 * Shows the picture tiles in PictureData.picturelist as a RecyclerView grid and reacts to taps,
 * double taps and drags on them. Each entry is a folder (type "D"), another template, or an
 * "empty_pdo" placeholder. updateView styles each button from gridProperties and PrefUtils and
 * packs the entry's fields into the button tag, which onItemClick and folderClick later split by
 * index. Speech, navigation and message-box updates go to the hosting PictureScreen, reached by
 * casting the context and calling its methods through reflection. Edit-mode selections are kept in
 * selectedViewsId so they survive view recycling, and drag moves renumber serialNo, save each
 * changed row and re-sort the list.
 */
package com.belrinex.autism.en.avaz.screens.Picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.LoadImage;
import com.belrinex.autism.en.avaz.custom.DoubleClickListener;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.LogEventType;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.screens.AvazScreen;
import com.belrinex.autism.en.avaz.screens.Picture.helper.ItemTouchHelperAdapter;
import com.belrinex.autism.en.avaz.screens.Picture.helper.ItemTouchHelperViewHolder;
import com.belrinex.autism.en.avaz.tts.AvazTTS;
import com.belrinex.autism.en.avaz.utility.AnimUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter over pData.picturelist; the constructing context must be a PictureScreen because
 * updateView and onItemClick cast it to read screen_type and pathFinder.
 */
public class PictureRecyclerAdapter extends RecyclerView.Adapter<PictureRecyclerAdapter.PictureViewHolder>
        implements ItemTouchHelperAdapter {

    private Context adapterContext;
    /**
     * Bitmap most recently read by updateView; the same call then checks it to choose between
     * image-plus-caption and text-only layout.
     */
    private Bitmap bitmapImage;
    private PictureData pData;
    /**
     * Read only while binding, so a change through setEditMode takes effect after a rebind such as
     * notifyDataChanged.
     */
    private boolean isEdit = false;
    /**
     * Starts at the list size, goes up on each accepted click that reaches the navigation step,
     * and is reset to the list size by notifyDataChanged.
     */
    private float zIndex = 0f;
    private AnimUtils animUtils;

    /**
     * Cids of tiles picked in edit mode; updateView shows the checkmark for any cid in this list,
     * so selections stay correct on recycled views.
     */
    public List<String> selectedViewsId;


    PictureRecyclerAdapter(Context context, PictureData pData) {
        adapterContext = context;
        this.pData = pData;
        selectedViewsId = new ArrayList<>();
        // AnimUtils gets the starting value here, before any clicks.
        zIndex = pData.picturelist.size();
        animUtils = new AnimUtils(zIndex);
    }

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(adapterContext);
        View view = layoutInflater.inflate(R.layout.item_picture_data, parent, false);
        return new PictureViewHolder(view);
    }

    /**
     * Each tap handler reads holder.getAdapterPosition() when it runs rather than the bound
     * position, because drags can move the item after binding.
     */
    @Override
    public void onBindViewHolder(@NonNull final PictureViewHolder holder, final int position) {
        final PictureDictionaryObject item = pData.picturelist.get(position);

        // Placeholder cells stay in the list so grid slots keep their places; INVISIBLE, not GONE,
        // keeps the empty slot's space outside edit mode.
        if (item.cid.startsWith("empty_pdo")) {
            // Empty Views
            if (!isEdit) {
                holder.rootLayout.setVisibility(View.INVISIBLE);
            } else {
                // A recycled view may carry an animation from an earlier bind, such as the
                // guided-mode shake, which is restarted here.
                if (holder.itemView.getAnimation() != null) {
                    holder.itemView.getAnimation().start();
                }
                holder.rootLayout.setVisibility(View.VISIBLE);
                holder.itemView.setTag("empty");
                holder.rootLayout.setBackgroundResource(R.drawable.templatecustom_disabled);
                holder.button.setVisibility(View.INVISIBLE);
                // Clears the image and caption a recycled filled view may still carry.
                holder.button.setCompoundDrawables(null, null, null, null);
                holder.button.setText("");
                holder.itemView.setClickable(false);
                holder.itemView.findViewById(R.id.selectionImage).setVisibility(View.INVISIBLE);
            }
        } else {
            // Filled Views
            holder.rootLayout.setVisibility(View.VISIBLE);
            // Removes the disabled placeholder background a recycled view may still carry.
            holder.rootLayout.setBackgroundResource(0);

            updateView(holder.itemView, item);
            if (isEdit) {
                // In edit mode a single tap selects the tile, or opens a folder in paste mode, and
                // a double tap opens only folders (type "D").
                holder.button.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        onButtonClickForCustomEdit(holder.itemView);
                    }

                    @Override
                    public void onDoubleClick(View view) {
                        if (pData.picturelist.get(holder.getAdapterPosition()).type.equalsIgnoreCase("D")) {
                            onItemClick(holder.itemView, holder.getAdapterPosition());
                        }
                    }
                });

            } else {
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick(holder.itemView, holder.getAdapterPosition());
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return pData.picturelist.size();
    }

    private void addSelectedViewId(String cid) {
        selectedViewsId.add(cid);
    }

    public void setEditMode(boolean value) {
        isEdit = value;
    }


    /**
     * Styles one filled cell. When the caption-above pref is on and caption size is not "0", the
     * caption goes on top and the image at the bottom; otherwise the image is on top. Example with
     * columnheight 200: top padding 13% gives 26px and bottom padding 4% gives 8px.
     */
    private void updateView(View item, PictureDictionaryObject data) {

        AvazScreen screenType = ((PictureScreen) adapterContext).screen_type;

        Button button = (Button) item.findViewById(R.id.button);
        ImageView selectionImage = (ImageView) item.findViewById(R.id.selectionImage);
        RelativeLayout scalingLayout = (RelativeLayout) item.findViewById(R.id.scaling);
        RelativeLayout rootLayout = (RelativeLayout) item.findViewById(R.id.root_layout);

        // Custom Padding of button
        int csize = 5;
        int csizer = 5;
        // The same caption-on-top test is repeated below for image offset, drawable side and text
        // gravity, so all four must be changed together.
        if (PrefUtils.getCaptionAboveBelow(true) && !PrefUtils.getCaptionSize("60").equals("0"))
            csize = (int) (pData.gridProperties.columnheight / 100.0f * 13.0f);
        else
            csize = pData.gridProperties.topPadding;


        int csizeb = (int) (pData.gridProperties.columnheight * 0.04f);
        button.setPadding(csizer, csize, csizer, csizeb);

        // Enabled tiles get a colour background chosen by ColorManager from the entry's colour and
        // the colour-code pref, with separate folder and template sets; disabled ones get fixed
        // grey drawables.
        if (data.enabled) {
            if (data.type.equalsIgnoreCase("D")) {
                button.setBackgroundResource(
                        ColorManager.getCatBGId(
                                data.color,
                                PrefUtils.getColorCode("solid")));

            } else {
                button.setBackgroundResource(
                        ColorManager.getTempBGId(
                                data.color,
                                PrefUtils.getColorCode("solid")));
            }
        } else {
            if (data.type.equalsIgnoreCase("D")) {
                button.setBackgroundResource(R.drawable.disablefolder);
            } else {
                button.setBackgroundResource(R.drawable.disabletemplate);
            }
        }

        // Selection is restored from selectedViewsId, not from the view, since the view may have
        // shown another entry before.
        if (selectedViewsId.contains(data.cid)) {
            selectionImage.setVisibility(View.VISIBLE);
        } else {
            selectionImage.setVisibility(View.INVISIBLE);
        }

        // Small cells get a fixed 25px checkmark so it does not crowd the tile.
        if (pData.gridProperties.columnheight < 200) {
            ViewGroup.LayoutParams params = selectionImage.getLayoutParams();
            params.width = 25;
            params.height = 25;
            selectionImage.setLayoutParams(params);
        }
        //adding images
        bitmapImage = LoadImage.getInstance().readBitmap(data.imagePath);

        Drawable dr = new BitmapDrawable(bitmapImage);

        // Fits the image into a square of side columnheight * imgPercent / 100, keeping its aspect
        // ratio. Example: columnheight 200, imgPercent 50 gives a 100 box; a 400x200 image gives
        // test 50 and test1 200, test1 is clamped to 100, differHeight is 25, and the bounds are
        // 100 wide and 50 high, shifted by 25.
        if (bitmapImage != null && pData.gridProperties.imgPercent != 0) {
            //image resizing
            int newHeight = (int) (pData.gridProperties.columnheight * pData.gridProperties.imgPercent / 100);
            int newWidth = (int) (pData.gridProperties.columnheight * pData.gridProperties.imgPercent / 100);
            try {
                // A bitmap with a zero intrinsic width or height makes this integer division
                // throw; the catch below leaves the drawable bounds unset.
                int test = dr.getIntrinsicHeight() * newWidth / dr.getIntrinsicWidth();
                int test1 = dr.getIntrinsicWidth() * newHeight / dr.getIntrinsicHeight();
                if (test > newHeight) {
                    test = newHeight;
                } else if (test1 > newWidth) {
                    test1 = newWidth;
                }
                int differHeight = (newHeight - test) / 2;
                if (PrefUtils.getCaptionAboveBelow(true) && !PrefUtils.getCaptionSize("60").equals("0")) {
                    dr.setBounds(0, -differHeight, test1, test - differHeight);
                } else {
                    dr.setBounds(0, differHeight, test1, test + differHeight);
                }
            } catch (ArithmeticException e) {
                //divide by zero
            }
            // With the caption on top the image is drawn below the text, otherwise above it.
            if (PrefUtils.getCaptionAboveBelow(true) && !PrefUtils.getCaptionSize("60").equalsIgnoreCase("0")) {
                button.setCompoundDrawables(null, null, null, dr);
            } else {
                button.setCompoundDrawables(null, dr, null, null);
            }
        } else {
            button.setCompoundDrawables(null, null, null, null);
        }

        button.setTextAppearance(adapterContext, R.style.imageTag);

        // txtSize 0 hides the caption. With no image the text is centred at 1.3 times topPadding
        // (topPadding 20 gives 26px) and shortened by getTruncateText; with an image it is kept to
        // one line.
        if (pData.gridProperties.txtSize != 0) {
            if ((pData.gridProperties.imgPercent == 0 || bitmapImage == null)) {
                button.setGravity(Gravity.CENTER);
                setPictureFontStyle(button, (int) (pData.gridProperties.topPadding + pData.gridProperties.topPadding * 0.3));
                button.setText(getTruncateText(data.templateName, button));
            } else {
                if (PrefUtils.getCaptionAboveBelow(true) && !PrefUtils.getCaptionSize("60").equals("0")) {
                    button.setGravity(Gravity.CENTER | Gravity.TOP);
                } else
                    button.setGravity(Gravity.CENTER | Gravity.BOTTOM);
                setPictureFontStyle(button, pData.gridProperties.txtSize);
                button.setSingleLine(true);
                button.setText(data.templateName);
            }
            button.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        } else {
            button.setText("");
        }

        // Fields joined by "#&#": 0 cid, 1 type, 2 imagePath, 3 audioPath, 4 sentEnabled, 5
        // templateName, 6 parent, 7 pos. The separator after templateName has a leading space, so
        // tag[5] ends with a space. onItemClick and folderClick read these fields by index, so the
        // order must not change.
        button.setTag(
                data.cid + "#&#" + data.type + "#&#" +
                        data.imagePath + "#&#" + data.audioPath + "#&#" + data.sentEnabled + "#&#" +
                        data.templateName + " #&#" + data.parent + "#&#" + data.pos);
        // Disabled tiles are hidden everywhere except the customization screen, where they stay
        // visible for editing.
        if (!data.enabled && screenType != AvazScreen.CUSTOMIZATION) {
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setVisibility(View.VISIBLE);
        }

        // The item view's tag is the plain cid, which onButtonClickForCustomEdit reads as the
        // selection key.
        item.setTag(data.cid);
        button.setWidth(pData.gridProperties.columnwidth);
        button.setHeight(pData.gridProperties.columnheight);

        // In guided modes the cell that pathFinder expects next is enlarged 1.2 times, with
        // clipping turned off so the enlarged tile is not cut, and given a shake. Transient state
        // stops RecyclerView from recycling the view while the animation runs; onItemClick undoes
        // all of this on a valid tap.
        if (screenType == AvazScreen.PRACTICE_MODE
                || screenType == AvazScreen.SEE_PATH_MODE
                || screenType == AvazScreen.SEARCH_WORD) {

            String last_btn_id = ((PictureScreen) adapterContext).pathFinder.getCurrentCid();
            if (last_btn_id != null && last_btn_id.equals(data.cid)) {
                scalingLayout.setScaleX(1.2f);
                scalingLayout.setScaleY(1.2f);
                rootLayout.setClipToPadding(false);
                rootLayout.setClipChildren(false);
                if (data.type.equalsIgnoreCase("D"))
                    scalingLayout.setBackgroundResource(R.drawable.folder_hg_solid_gray_selected_new);
                else
                    scalingLayout.setBackgroundResource(R.drawable.template_hg_solid_gray_selected_new);

                item.setHasTransientState(true);
                Animation animation = AnimationUtils.loadAnimation(adapterContext, R.anim.shake);
                item.setAnimation(animation);
                animation.start();
            }
        }
    }

    /**
     * Returns the text unchanged if it fits in 1.5 times the column width. Otherwise it adds
     * leading words one by one and, once the estimate reaches the limit, returns those words
     * followed by "... " and the last word. Example: "big red fire truck" may give "big ...
     * truck". One-word text skips the loop and is returned as is.
     */
    private String getTruncateText(String value, Button button) {
        Paint paint = button.getPaint();
        int maxWidth = (int) (pData.gridProperties.columnwidth * 1.5);
        String currentString = "";
        String[] words = value.split(" ");
        if (paint.measureText(value) <= maxWidth) {
            return value;
        } else {
            for (int i = 0; i < words.length - 1; i++) {
                currentString += words[i] + " ";
                int temp = (int) paint.measureText(currentString + " " + words[words.length - 2] + " ... " + words[words.length - 1]);
                if (temp >= maxWidth) {
                    return (currentString + "... " + words[words.length - 1]);
                }
            }
            return value;
        }
    }

    /**
     * Sizes are in raw pixels. Button is a subclass of TextView, so buttons take the first branch.
     */
    private void setPictureFontStyle(View v, Integer size) {
        if (v instanceof Button)
            ((Button) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        else if (v instanceof TextView)
            ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }


    /**
     * Called with the item view and the adapter position. Speech comes first: with speak type "se"
     * every tile speaks, with "sw" only non-folders do, and any other value speaks nothing.
     */
    public void onItemClick(View view, int position) {
        View v = view;
        Button button = (Button) v.findViewById(R.id.button);
        String[] tag = ((String) button.getTag()).split("#&#");
        String speakType = PrefUtils.getWhatToSpeak("se");

        if (    (speakType.equals("se") || speakType.equals("sw")) && !tag[1].startsWith("D") ||
                speakType.equals("se") && tag[1].startsWith("D")) {
            String text = tag[5];
            String audio_path = tag[3];
            AvazTTS.getInstance().speak(text, audio_path);
        }
        String tag_id = tag[0];
        AvazScreen screenType = ((PictureScreen) adapterContext).screen_type;
        try {
            // Undoes the guided-mode enlargement and highlight that updateView may have applied.
            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.scaling);
            if (layout != null) {
                layout.setScaleX(1f);
                layout.setScaleY(1f);
                layout.setBackgroundResource(0);
            }

            PathFinder pathFinder = ((PictureScreen) adapterContext).pathFinder;
            // Guided modes check the tap with pathFinder. A correct folder opens the folder, and
            // SEE_PATH_MODE stops there. A correct non-folder clears selections, rebinds and shows
            // hint 4. PRACTICE_MODE always stops after this step, while the other guided modes go
            // on to the normal handling below.
            if (screenType == AvazScreen.PRACTICE_MODE
                    || screenType == AvazScreen.SEE_PATH_MODE
                    || screenType == AvazScreen.SEARCH_WORD) {
                if (pathFinder.isValidClick(pData.picturelist.get(position).cid)) {
                    setCurrentHintId(null);
                    if (v.getAnimation() != null)
                        v.getAnimation().cancel();
                    v.setHasTransientState(false);
                    v.setAnimation(null);
                    if (tag[1].startsWith("D")) {
                        folderClick(button, tag_id, tag);
                        if (screenType == AvazScreen.SEE_PATH_MODE)
                            return;
                    } else {
                        notifyDataChanged(false);
                        pathFinder.showHint(4);
                    }
                }
                if (screenType == AvazScreen.PRACTICE_MODE)
                    return;
            }
            // Placeholders do nothing in normal mode.
            if (pData.picturelist.get(position).cid.startsWith("empty_pdo"))
                return;
            ++zIndex;
            String template_name = tag[5];

            // incase selected the current active folder, ignore navigation or others
            if (tag_id.equals(pData.currentid))
                return;

            // Non-folder tiles are logged, zoomed toward the centre unless zoom speed is "nothing"
            // or auto-home is on, added to the message box, and then optionally followed by a jump
            // to the configured home screen.
            if (tag[1].startsWith("D")) {
                folderClick(button, tag_id, tag);
            } else {
                DictionaryInterface.getInstance().logData.logEvent(LogEventType.LogActionsPictureWord, template_name);
                String zoomSpeed = PrefUtils.getZoomSpeed("default");
                if (!zoomSpeed.equalsIgnoreCase("nothing")) {
                    if (!PrefUtils.getAutoHome(false)) {
                        animUtils.zoomToCenterAnimation(v, (View) v.getParent(),
                                pData.gridProperties.endSize, zoomSpeed, null, false);
                    }
                }

                // Reflection reaches PictureScreen methods by exact name and parameter types; a
                // renamed method throws here and is caught by the handler below, so the tap does
                // nothing more.
                Method setMessageBoxText = PictureScreen.class.getDeclaredMethod("setMessageBoxText", View.class);
                setMessageBoxText.invoke(adapterContext, button);
                if (PrefUtils.getAutoHome(false)) {
                    String home_screen = PrefUtils.getHomeScreen(BelriNexActivity.appDataHandler.getAppLanguage(),
                            BelriNexActivity.appDataHandler.getRootDefValue());
                    Method goToCategory = PictureScreen.class.getDeclaredMethod("gotoCategory", String.class);
                    goToCategory.invoke(adapterContext, home_screen);
                }

                // The analytics failure is caught here so it cannot skip anything above.
                try {
                    JSONObject props = new JSONObject();
                    props.put("name", tag[5]);
                    BelriNexActivity.mixpanelUtils.sendEvent("Selected Template", props);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a folder. When tag[4] is the string "true" the folder is added to the message box
     * first. It then calls gotoCategory with the folder's cid, logs the navigation and sends
     * analytics. Reflection exceptions go to the caller.
     */
    private void folderClick(View button, String tagId, String[] tag) throws
            NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        boolean sentEnabled = tag[4].equals("true");
        if (sentEnabled) {
            Method setMessageBoxText = PictureScreen.class.getDeclaredMethod("setMessageBoxText", View.class);
            setMessageBoxText.invoke(adapterContext, button);
        }
        Method goToCategory = PictureScreen.class.getDeclaredMethod("gotoCategory", String.class);
        goToCategory.invoke(adapterContext, tagId);
        DictionaryInterface.getInstance().logData.logEvent(LogEventType.LogActionsCategoryNavigation, tag[5]);

        try {
            JSONObject props = new JSONObject();
            props.put("name", tag[5]);
            BelriNexActivity.mixpanelUtils.sendEvent("Selected Category", props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentHintId(String last_hint_id) {
    }


    /**
     * v is the item view, whose tag is the cid set by updateView. In paste mode only folders
     * react, by opening so items can be pasted there. Otherwise the tap flips the checkmark and
     * the cid's membership in selectedViewsId, then asks the host to refresh its action buttons. A
     * failed lookup is caught and printed.
     */
    public void onButtonClickForCustomEdit(View v) {
        try {
            Object tag = v.getTag();
            String vtag = tag.toString();
            Method hasPasteModeEnabled = PictureScreen.class.getDeclaredMethod("hasPasteModeEnabled");
            Boolean paste_mode_enabled = (Boolean) hasPasteModeEnabled.invoke(adapterContext);

            if (paste_mode_enabled) {
                PictureDictionaryObject template = DictionaryInterface.getInstance().getTemplate(vtag);
                String cid = template.cid;
                if (template.type.equalsIgnoreCase("D")) {
                    Method goToCategory = PictureScreen.class.getDeclaredMethod("gotoCategory", String.class);
                    goToCategory.invoke(adapterContext, cid);
                }
            } else {
                ImageView selectionImage = (ImageView) v.findViewById(R.id.selectionImage);
                if (selectionImage.getVisibility() == View.VISIBLE) {
                    selectionImage.setVisibility(View.INVISIBLE);

                } else {
                    selectionImage.setVisibility(View.VISIBLE);
                }
                if (selectedViewsId.contains(vtag)) {
                    selectedViewsId.remove(vtag);
                } else {
                    addSelectedViewId(vtag);
                }
                Method updateActionButtonStatus = PictureScreen.class.getDeclaredMethod("updateActionButtonStatus");
                updateActionButtonStatus.invoke(adapterContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Each drag step is saved at once through notifyItemHasChanged and always reported as handled.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        notifyItemHasChanged(fromPosition, toPosition);
        return true;
    }

    /**
     * Passing false drops all edit selections before rebinding, so no checkmarks remain.
     */
    public void notifyDataChanged(boolean keepSelectedData) {
        if (!keepSelectedData)
            selectedViewsId.clear();

        notifyDataSetChanged();
        zIndex = pData.picturelist.size();
    }

    /**
     * Renumbers 1-based serial numbers for a move, saves each changed row and re-sorts. Example
     * with serial numbers 1 to 5 on A..E, moving from 1 to 3: C gets 2, D gets 3 and B gets 4,
     * giving A C D B E. Moving up instead adds one to the serial number of each entry between
     * toPosition and fromPosition - 1.
     */
    public void notifyItemHasChanged(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition + 1; i <= toPosition; i++) {
                pData.picturelist.get(i).serialNo = i;
                DictionaryInterface.getInstance().templateDict.updateRow(pData.picturelist.get(i));
            }
            pData.picturelist.get(fromPosition).serialNo = toPosition + 1;
            DictionaryInterface.getInstance().templateDict.updateRow(pData.picturelist.get(fromPosition));
        } else {
            for (int i = toPosition; i < fromPosition; i++) {
                ++pData.picturelist.get(i).serialNo;
                DictionaryInterface.getInstance().templateDict.updateRow(pData.picturelist.get(i));
            }
            pData.picturelist.get(fromPosition).serialNo = toPosition + 1;
            DictionaryInterface.getInstance().templateDict.updateRow(pData.picturelist.get(fromPosition));
        }

        // The sort puts the list in the order the new serial numbers describe before the adapter
        // is told about the move.
        Collections.sort(pData.picturelist, new PictureSort());

        notifyItemMoved(fromPosition, toPosition);
    }

    public void highlightWord(RecyclerView rv) {
    }

    /**
     * Orders entries by ascending serialNo, the order notifyItemHasChanged relies on.
     */
    public class PictureSort implements Comparator<PictureDictionaryObject> {
        public int compare(PictureDictionaryObject left, PictureDictionaryObject right) {
            return (int) (left.serialNo - right.serialNo);
        }
    }

    /**
     * Holds the three views bound per cell and fixes the cell size from gridProperties when it is
     * created.
     */
    public class PictureViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        RelativeLayout rootLayout;
        Button button;
        ImageView selectionImage;

        PictureViewHolder(View itemView) {
            super(itemView);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_layout);
            button = (Button) itemView.findViewById(R.id.button);
            selectionImage = (ImageView) itemView.findViewById(R.id.selectionImage);

            GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = pData.gridProperties.columnheight;
            layoutParams.width = pData.gridProperties.columnwidth;
            // Half the spacing on each side makes two neighbouring cells add up to the full
            // horizontal or vertical spacing.
            layoutParams.rightMargin = pData.gridProperties.horizontalSpace / 2;
            layoutParams.leftMargin = pData.gridProperties.horizontalSpace / 2;
            layoutParams.topMargin = pData.gridProperties.verticalSpace / 2;
            layoutParams.bottomMargin = pData.gridProperties.verticalSpace / 2;
            rootLayout.setLayoutParams(layoutParams);

        }


        /**
         * Dims the tile while it is being dragged; onItemClear restores it.
         */
        @Override
        public void onItemSelected() {
            Log.v("Selected", "ye");
            itemView.setAlpha(0.75f);
        }

        @Override
        public void onItemClear() {
            itemView.setSelected(false);
            itemView.setAlpha(1f); // 0.75 for item dragging
        }
    }
}
