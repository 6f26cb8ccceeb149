package com.belrinex.autism.en.avaz.screens.Customization;

import android.content.Intent;
import android.view.View;

import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionary;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.screens.Picture.PictureScreen;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.screens.Picture.PrintDialog;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Edit mode of the picture board. PictureScreen hands each action button to this class while its
 * screen_type is CUSTOMIZATION; the ids passed in are the selected items' cids.
 */
public class Customization {

    private PictureView pictureView;
    /**
     * On after Copy until Paste: the home button then pastes the copied items.
     */
    private boolean pasteMode;
    private List<String> copiedIds = new ArrayList<>();

    public Customization(PictureView pictureView) {
        this.pictureView = pictureView;
    }

    /**
     * Opens the add/edit-word screen on the one selected item. PictureView stores its result
     * (request 222).
     */
    public void onChangeButtonClick(List<String> selectedIds) {
        if (selectedIds.size() != 1)
            return;
        Intent intent = new Intent(pictureView, AddEditWordActivity.class);
        intent.putExtra(AddEditWordActivity.EXTRA_CID, selectedIds.get(0));
        pictureView.startActivityForResult(intent, PictureScreen.REQ_CODE_EDIT_WORD);
    }

    /**
     * Disables the items and returns the category to reload, the one shown.
     */
    public String onHideButtonClick(List<String> selectedIds) {
        for (String cid : selectedIds)
            DictionaryInterface.getInstance().EnableDisableRecord(cid, 0);
        return pictureView.pData.currentid;
    }

    /**
     * Enables the items and returns the category to reload, the one shown.
     */
    public String onShowButtonClick(List<String> selectedIds) {
        for (String cid : selectedIds)
            DictionaryInterface.getInstance().EnableDisableRecord(cid, 1);
        return pictureView.pData.currentid;
    }

    public boolean hasPasteModeEnabled() {
        return pasteMode;
    }

    public void setPasteMode(boolean pasteMode) {
        this.pasteMode = pasteMode;
    }

    /**
     * Remembers the selection and enters paste mode. The null passed back switches the button to
     * Paste.
     */
    public void onCopyButtonClick(String catId, List<String> selectedIds, CompleteCallback callback) {
        copiedIds = new ArrayList<>(selectedIds);
        pasteMode = true;
        callback.onComplete(null);
    }

    /**
     * Copies the remembered items, folders with everything in them, to the end of catId, leaves
     * paste mode and passes catId back. Quick and core words folders are not pasted at the top
     * level, as elsewhere.
     */
    public void onPasteButtonClick(String catId, List<String> selectedIds, CompleteCallback callback) {
        PictureDictionary dictionary = DictionaryInterface.getInstance().templateDict;
        // Copies of the whole vocabulary, so the pasted tree is the one copied even when catId
        // lies inside it.
        HashMap<String, PictureDictionaryObject> allData = dictionary.getAllData();
        boolean refused = false;
        for (String cid : copiedIds) {
            PictureDictionaryObject pdo = allData.get(cid);
            if (pdo == null)
                continue;
            if (!AvazUtilities.isValidTagName(pdo.templateName, catId, pictureView)) {
                refused = true;
                continue;
            }
            pdo.parent = catId;
            pdo.serialNo = dictionary.getNextSerialNumber(catId);
            dictionary.copyAndPasteCategory(pdo, false);
        }
        pasteMode = false;
        copiedIds.clear();
        if (refused) {
            DialogUtils.showAlert(pictureView, -1, R.string.paste, R.string.cannot_have_quick_or_core_words_in, R.string.ok, null, 0, null);
        }
        callback.onComplete(catId);
    }

    /**
     * Asks first, then deletes the items, folders with everything in them, and passes catId back.
     */
    public void onDeleteButtonClick(final String catId, final List<String> selectedIds, final CompleteCallback callback) {
        DialogUtils.showAlert(pictureView, -1, R.string.delete, R.string.do_you_want_to_delete_the_selected_items, R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureDictionary dictionary = DictionaryInterface.getInstance().templateDict;
                HashMap<String, PictureDictionaryObject> allData = dictionary.getAllData();
                for (String cid : selectedIds) {
                    PictureDictionaryObject pdo = allData.get(cid);
                    if (pdo != null)
                        dictionary.bulkDeleteCategory(pdo);
                }
                selectedIds.clear();
                callback.onComplete(catId);
            }
        }, R.string.cancel, null);
    }

    /**
     * Offers one item on the add/edit-word screen (request 111, after which PictureView reloads
     * the category) or many at once through AddManyItemDialog.
     */
    public void onAddNewButtonClick(final String catId) {
        DialogUtils.showAlert(pictureView, -1, R.string.add_new, 0, R.string.add_one_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(pictureView, AddEditWordActivity.class);
                intent.putExtra(AddEditWordActivity.EXTRA_PARENT, catId);
                pictureView.startActivityForResult(intent, PictureScreen.REQ_CODE_ADD_WORD);
            }
        }, R.string.add_many_items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddManyItemDialog(pictureView).addManyItemDialog(catId);
            }
        });
    }

    /**
     * The print dialog: a PDF book of the category, or its export or import.
     */
    public void onPrintButtonClick(String catId) {
        new PrintDialog(pictureView, catId);
    }
}
