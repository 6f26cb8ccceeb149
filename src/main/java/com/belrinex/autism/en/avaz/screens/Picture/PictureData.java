/*
 * Holds the grid model for one category: it sizes the grid from the screen, loads the category's
 * items and breadcrumb, and pads the item list with placeholders so that every slot of every
 * screen page is filled in serial order.
 */
package com.belrinex.autism.en.avaz.screens.Picture;

import android.content.Context;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.screens.AvazScreen;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class PictureData {
    public ArrayList<PictureDictionaryObject> picturelist;
    public Vector<String> breadCrumb;
    public int catID;
    public int tempID;
    public int gridHeight;
    public int gridWidth;
    public GridProperties gridProperties;
    public Context mContext;
    public String currentid = "0";

    public PictureData(Context context, String catid) {
        mContext = context;
        // Width is 9.5/10.5 of the screen width; for example, 1050 pixels gives 950.
        gridWidth = (int) (BelriNexActivity.appDataHandler.getWidth() / 10.5f * 9.5f);
        // Without a category id, the stored home screen for the current language is used.
        if(catid != null){
            currentid = catid;
        } else {
            currentid = PrefUtils.getHomeScreen(BelriNexActivity.appDataHandler.getAppLanguage(),
                    BelriNexActivity.appDataHandler.getRootDefValue());
        }
        // Grid properties must exist before updateCategories runs, because the padding step reads
        // itemsPerScreen.
        setPictureValues(context, AvazScreen.PICTUREVIEW);
        updateCategories(currentid);

    }

    public void updateCategories(String catid) {
        currentid = catid;
        picturelist = DictionaryInterface.getInstance().getCategories(catid, true);

        breadCrumb = DictionaryInterface.getInstance().getPathToHome(catid);
        addEmptyPdos();
    }

    public void setPictureValues(Context context, AvazScreen picture) {
        // The grid takes about 68% of the screen height when the message box is shown and about
        // 84% otherwise.
        if (canShowMessageBox(picture))
            gridHeight = (int) (BelriNexActivity.appDataHandler.getHeight() * 0.68301f);
        else
            gridHeight = (int) (BelriNexActivity.appDataHandler.getHeight() * 0.84127f);
        gridProperties = new GridProperties(context, gridHeight, gridWidth);
        catID = R.drawable.pictureclick_hg;
        tempID = R.drawable.picturetemplate_hg;
    }

    public void addEmptyPdos() {
        // Both bounds start at itemsPerScreen, so at least one full page is built, and an empty
        // list becomes one page of placeholders.
        long maxSerialNo = gridProperties.itemsPerScreen;
        long minSerialNo = gridProperties.itemsPerScreen;
        String parentId = "";
        for (PictureDictionaryObject pdo : picturelist) {

            if (pdo.serialNo > maxSerialNo) {
                maxSerialNo = pdo.serialNo;
            }
            if (pdo.serialNo < minSerialNo) {
                minSerialNo = pdo.serialNo;
            }
        }
        // A serial of 0 or below shifts every item up so the lowest serial becomes 1, and the shift
        // is saved back to the dictionary.
        if (minSerialNo <= 0) {
            for (PictureDictionaryObject pdo : picturelist) {
                pdo.serialNo += 1 - minSerialNo;
                DictionaryInterface.getInstance().templateDict.updateRow(pdo);
                if (pdo.serialNo > maxSerialNo)
                    maxSerialNo = pdo.serialNo;
            }
        }
        // Example with 12 per screen and serials 0, 3 and 13: the shift adds 1, giving 1, 4 and
        // 14, and the maximum of 14 rounds up to 24 slots.
        if (maxSerialNo % gridProperties.itemsPerScreen != 0) {
            maxSerialNo = ((maxSerialNo / gridProperties.itemsPerScreen) + 1)
                    * gridProperties.itemsPerScreen;
        }
        PictureDictionaryObject[] pdolist = new PictureDictionaryObject[(int) maxSerialNo];
        for (PictureDictionaryObject pdo : picturelist) {
            // Each item sits at index serial minus one, so items that share a serial keep only the
            // last. Placeholders take the parent of the last item placed.
            pdolist[(int) pdo.serialNo - 1] = pdo;
            parentId = pdo.parent;
        }

        for (long i = 1; i <= maxSerialNo; i++) {
            if (pdolist[(int) i - 1] == null) {
                PictureDictionaryObject pdo = new PictureDictionaryObject("empty_pdo_"
                        + i, "", "", "", true, "", "", i, parentId, false, "", "",
                        "");
                pdolist[(int) i - 1] = pdo;
            }
        }
        picturelist.clear();
        picturelist.addAll(Arrays.asList(pdolist));
    }

    public boolean canShowMessageBox(AvazScreen picture) {
        // Screens other than PICTUREVIEW always show the box; PICTUREVIEW follows the preference,
        // which defaults to true.
        return (picture != AvazScreen.PICTUREVIEW || PrefUtils.getShowBox(true));
    }

}
