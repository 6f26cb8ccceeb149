/*
 * Mirrors AWSDownloadManager's download queue on screen. readQueue copies the entries that still
 * matter into the downloads field, and the inner adapter reads that field by position. Each
 * broadcast replaces the whole snapshot and asks the adapter to redraw, so rows are rebuilt from
 * the manager's state rather than patched. The receiver lives from onCreate to onDestroy, so the
 * list keeps following the queue while the screen is stopped. A cancel tap goes straight to the
 * manager and leaves this list alone until a later refresh.
 */
package com.belrinex.autism.en.avaz.aws;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.AvazBaseActivity;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;

/**
 * Lists the queued and running content downloads with their progress, refreshed on each
 * "metaStateChange" broadcast. Voice downloads can be cancelled, as in the languages settings.
 */
public class DownloadStatusActivity extends AvazBaseActivity {

    /**
     * Replaced wholesale, never edited in place; the adapter reads this field on each call, so a
     * new list plus notifyDataSetChanged is all a refresh needs.
     */
    private ArrayList<AppResourcesMeta> downloads = new ArrayList<>();
    private DownloadListAdapter adapter;
    private BroadcastReceiver downloadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_status);

        // Filled before the adapter exists so the first layout already shows rows.
        downloads = readQueue();
        adapter = new DownloadListAdapter();
        ((ListView) findViewById(R.id.downloading_list)).setAdapter(adapter);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A receiver registered this way runs on the main thread, so swapping the list
                // here does not race the adapter.
                downloads = readQueue();
                adapter.notifyDataSetChanged();
            }
        };
        registerReceiver(downloadReceiver, new IntentFilter("metaStateChange"));
    }

    /**
     * The queue as it is once finished entries have left it: an UPDATED entry is removed on the
     * main thread after its broadcast, which brings no further one.
     */
    private ArrayList<AppResourcesMeta> readQueue() {
        ArrayList<AppResourcesMeta> queue = new ArrayList<>();
        // A fresh list is built each time, so later changes in the manager's collection show only
        // after the next readQueue.
        for (AppResourcesMeta meta : AWSDownloadManager.getInstance().getDownloadQueue()) {
            if (meta.downloadState != DownloadState.UPDATED)
                queue.add(meta);
        }
        return queue;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver holds the adapter and this
        // activity.
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    class DownloadListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return downloads.size();
        }

        @Override
        public AppResourcesMeta getItem(int i) {
            return downloads.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // A recycled row keeps its old text, visibility and listener, so each of them is set
            // again below.
            if (convertView == null)
                convertView = LayoutInflater.from(DownloadStatusActivity.this).inflate(R.layout.st_lang_current_download, parent, false);
            TextView assetname = (TextView) convertView.findViewById(R.id.assetname);
            ImageView cancelDownload = (ImageView) convertView.findViewById(R.id.cancel_download);
            ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);
            ProgressBar progressIndeterminate = (ProgressBar) convertView.findViewById(R.id.progress_indeterminate);
            final AppResourcesMeta meta = getItem(pos);

            assetname.setText(meta.getDisplayName(DownloadStatusActivity.this));
            // Both counts must be positive: a zero total would divide by zero, and zero bytes so
            // far would show an empty bar. For example, 3 MB of 12 MB gives 3 * 100 / 12 = 25
            // percent.
            if (meta.getTotalBytes() > 0 && meta.getBytesCurrent() > 0) {
                progressIndeterminate.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.setMax(100);
                progress.setProgress((int) (meta.getBytesCurrent() * 100 / meta.getTotalBytes()));
            } else {
                progressIndeterminate.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }

            // Only voice entries in a state other than UPDATED or TO_BE_UPDATED get the cancel
            // button; every other row hides it.
            boolean cancellable = meta.contentType.equals(AppContentConst.VOICE_TYPE)
                    && meta.downloadState != DownloadState.UPDATED
                    && meta.downloadState != DownloadState.TO_BE_UPDATED;
            cancelDownload.setVisibility(cancellable ? View.VISIBLE : View.GONE);
            // Set on each bind so a recycled row cancels the entry it now shows, not the one it
            // was built for.
            cancelDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AWSDownloadManager.getInstance().cancelDownload(meta);
                }
            });
            return convertView;
        }
    }
}
