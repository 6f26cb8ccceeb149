package com.belrinex.autism.en.avaz.settings.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.settings.backuprestore.BackupAndRestore;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Binds the backup and restore page: the Dropbox link box (its clicks go to
 * AvazSettings.onDropBoxClick from the layout), a button that takes a backup and one row per
 * backup in <sharedDataDir>/dropbox (*.avt, *.avz) that restores it. The context must be the
 * AvazSettings, which the backup and restore tasks cast it to.
 */
public class BackpandRestorePanel {

    Context context;
    View page;
    String mode;
    LinearLayout backupList;
    BackupAndRestore backupAndRestore;

    public BackpandRestorePanel(View page, Context context) {
        this.context = context;
        this.page = page;
    }

    /**
     * Does nothing unless mode equals "backupandrestore", ignoring case.
     */
    public void updateUI(String mode, Context context) {
        this.mode = mode;
        this.context = context;
        if (!mode.equalsIgnoreCase("backupandrestore")) {
            return;
        }
        // Creates the dropbox folder the list is read from.
        backupAndRestore = new BackupAndRestore(context);

        CheckBox linkToDropbox = (CheckBox) page.findViewById(R.id.linktodropbox);
        linkToDropbox.setChecked(PrefUtils.getLinkToDropBox(false));

        TextView takeBackup = (TextView) page.findViewById(R.id.take_backup);
        takeBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupAndRestore.createBackup();
            }
        });

        backupList = (LinearLayout) page.findViewById(R.id.backup_list);
        updateListView();
    }

    /**
     * Re-reads the backup folder and rebuilds one row per archive, sorted by name. A tap on a row
     * offers to restore that archive.
     */
    public void updateListView() {
        backupList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final String fileName : getBackupFiles()) {
            View row = inflater.inflate(R.layout.item_backup, backupList, false);
            ((TextView) row.findViewById(R.id.button)).setText(fileName);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backupAndRestore.restoreBackup(fileName);
                }
            });
            backupList.addView(row);
        }
    }

    private List<String> getBackupFiles() {
        List<String> result = new ArrayList<>();
        File[] files = new File(BelriNexActivity.appDataHandler.getSharedDataDir() + "/dropbox").listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".avt") || f.getName().endsWith(".avz")) {
                    result.add(f.getName());
                }
            }
        }
        Collections.sort(result);
        return result;
    }
}
