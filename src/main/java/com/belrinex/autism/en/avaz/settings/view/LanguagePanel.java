/*
 * Shows a settings panel with two lists: assets in the download queue, with progress bars and
 * cancel buttons, and downloaded editable content grouped by language, with delete buttons.
 * updateUI pulls both data sets from the AWSDownloadManager singleton, installs the two adapters,
 * registers a broadcast receiver and sizes the lists. The adapters read the shared fields
 * downloadingAssets and languagesData on every call, so refreshing a list means replacing the
 * field and then notifying its adapter. Both list views are set to the full height of their
 * content, and this is recomputed after every data change and every group expand or collapse.
 */
package com.belrinex.autism.en.avaz.settings.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.aws.AWSDownloadManager;
import com.belrinex.autism.en.avaz.aws.AppContentConst;
import com.belrinex.autism.en.avaz.aws.AppResourcesMeta;
import com.belrinex.autism.en.avaz.aws.DownloadState;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LanguagePanel {
    /**
     * Replaced as a whole by updateUI and onDownloadStateChange rather than changed in place;
     * CustomListAdapter indexes straight into it.
     */
    private ArrayList<AppResourcesMeta> downloadingAssets;
    /**
     * Group positions in CustomExpListAdapter follow this map's key iteration order, so replacing
     * the map can renumber the groups.
     */
    private HashMap<AvazLanguage, ArrayList<AppResourcesMeta>> languagesData;
    private Context context;
    private DownloadReceiver downloadReceiver;
    private CustomListAdapter downloadingListAdapter;
    private CustomExpListAdapter languageslistAdapter;

    private TextView currentDownloads;
    private ListView downloading_list;
    private ExpandableListView languages_list;

    /**
     * Only binds views; data, adapters and the receiver stay unset until updateUI runs, so
     * updateUI must come before onDownloadStateChange or updateListHeights.
     */
    LanguagePanel(View panelLayout, Context context){
        this.context = context;
        downloadingAssets = new ArrayList<>();
        currentDownloads = (TextView) panelLayout.findViewById(R.id.current_downloads);
        downloading_list = (ListView) panelLayout.findViewById(R.id.downloading_list);
        languages_list = (ExpandableListView) panelLayout.findViewById(R.id.languages_exp_list);
        TextView addnewlang = (TextView) panelLayout.findViewById(R.id.changelanguage);
        addnewlang.setVisibility(View.GONE);
    }

    public void updateUI(Context context){
        this.context = context;
        // Applied to the new context before the adapters are built, since every row inflates
        // layouts and reads display names through this context.
        AvazUtilities.setLocalizedResources(this.context);

        downloadingAssets = AWSDownloadManager.getInstance().getDownloadQueue();
        downloadingListAdapter = new CustomListAdapter();
        downloading_list.setAdapter(downloadingListAdapter);

        languagesData = AWSDownloadManager.getInstance().getAllEditableData();
        languageslistAdapter = new CustomExpListAdapter();
        languages_list.setAdapter(languageslistAdapter);

        // Called on every updateUI; it drops any earlier receiver first, so repeated calls leave
        // only one registered.
        registerBroadcastReceiver();
        // Must follow the setAdapter calls, because both height helpers read the adapter back from
        // the view.
        updateListHeights();
        AvazLanguage currentLang = BelriNexActivity.appDataHandler.getAppLanguage();
        ArrayList<AvazLanguage> keys = new ArrayList<>(languagesData.keySet());
        // Group index comes from the same keySet order the adapter uses, so the expanded group
        // matches the app's current language.
        languages_list.expandGroup(keys.indexOf(currentLang));

        // Checked only here; later download state changes never hide or show this heading again.
        if(downloadingAssets.size() == 0) currentDownloads.setVisibility(View.GONE);
    }

    public void cancelDownload(AppResourcesMeta meta){
        AWSDownloadManager.getInstance().cancelDownload(meta);
    }

    public void registerBroadcastReceiver(){
        try {
            // The old receiver may have been registered on an earlier context, so unregistering
            // can throw; the catch below prints and ignores any such failure.
            if(downloadReceiver != null) this.context.unregisterReceiver(downloadReceiver);
            downloadReceiver = new DownloadReceiver();
            // These action strings must match the exact comparisons in DownloadReceiver.onReceive.
            IntentFilter filter = new IntentFilter("metaStateChange");
            filter.addAction("Change Language");
            this.context.registerReceiver(downloadReceiver, filter);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void unregisterBroadcastReceiver(){
        try {
            if(downloadReceiver != null) this.context.unregisterReceiver(downloadReceiver);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Re-fetches the queue before notifying, because the adapter reads the field and not a list it
     * holds itself; heights follow because the row count may have changed.
     */
    public void onDownloadStateChange(){
        downloadingAssets = AWSDownloadManager.getInstance().getDownloadQueue();
        downloadingListAdapter.notifyDataSetChanged();
        updateListHeights();
    }

    public void closeActivity(){
        // Does nothing when the panel's context is not an Activity.
        if(this.context instanceof Activity) ((Activity) this.context).finish();
    }

    public void updateListHeights(){
        setListViewHeight(downloading_list);
        setExpandableListViewHeight(languages_list);
    }

    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if(intent.getAction().equals("metaStateChange")) onDownloadStateChange();
            else if(intent.getAction().equals("Change Language")) closeActivity();
        }
    }

    /**
     * Groups are the languages (map keys); the children of a group are that language's assets (map
     * values).
     */
    class CustomExpListAdapter extends BaseExpandableListAdapter{
        @Override
        public int getGroupCount() {
            return languagesData.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // Each lookup copies the key set into a new list to turn a position into a key, so the
            // cost grows with the number of languages.
            ArrayList<AvazLanguage> keys = new ArrayList<>(languagesData.keySet());
            AvazLanguage lang = keys.get(i);
            return languagesData.get(lang).size();
        }

        @Override
        public AvazLanguage getGroup(int i) {
            ArrayList<AvazLanguage> keys = new ArrayList<>(languagesData.keySet());
            return keys.get(i);
        }

        @Override
        public AppResourcesMeta getChild(int i, int i1) {
            ArrayList<AvazLanguage> keys = new ArrayList<>(languagesData.keySet());
            AvazLanguage lang = keys.get(i);
            return languagesData.get(lang).get(i1);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int pos, boolean b, View convertView, ViewGroup viewGroup) {
            // A recycled group view is reused, and only its title is rebound.
            if(convertView==null) convertView = LayoutInflater.from(context).inflate(R.layout.st_lang_explist_group,null);
            TextView tvgroup = (TextView) convertView.findViewById(R.id.grouptitle);
            tvgroup.setText(getGroup(pos).getDisplayName());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return false;
        }

        @Override
        public View getChildView(int group_pos, final int pos, boolean b, View convertView, ViewGroup viewGroup) {
            // The delete listener is set again on every bind, so a recycled row always acts on the
            // asset it currently shows.
            if(convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.st_lang_explist_child,null);
            TextView tvchild = (TextView) convertView.findViewById(R.id.assetname);
            ImageView imgdel = (ImageView) convertView.findViewById(R.id.delete);
            final AppResourcesMeta meta = getChild(group_pos, pos);
            tvchild.setText(meta.getDisplayName(context));
            imgdel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Local data is cleared before the manager is told, and the map is then
                    // re-fetched so the deleted asset drops out of its group; heights follow
                    // because the row count changed.
                    meta.clearAppLocalData();
                    AWSDownloadManager.getInstance().onAppContentDeleted(meta);
                    languagesData = AWSDownloadManager.getInstance().getAllEditableData();
                    notifyDataSetChanged();
                    updateListHeights();
                }
            });
            return convertView;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            // Expanding changes which rows are visible, so the fixed height set by
            // setExpandableListViewHeight must be recomputed.
            super.onGroupExpanded(groupPosition);
            updateListHeights();
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
            updateListHeights();
        }
    }

    class CustomListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return downloadingAssets.size();
        }

        @Override
        public AppResourcesMeta getItem(int i) {
            return downloadingAssets.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {
            if(convertView==null)
                convertView = LayoutInflater.from(context).inflate(R.layout.st_lang_current_download,null);
            TextView assetname = (TextView) convertView.findViewById(R.id.assetname);
            ImageView cancel_download = (ImageView) convertView.findViewById(R.id.cancel_download);
            ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);
            ProgressBar progress_indeterminate = (ProgressBar) convertView.findViewById(R.id.progress_indeterminate);
            final AppResourcesMeta appResourcesMeta = downloadingAssets.get(pos);
            // A determinate percentage is shown only when both byte counts are positive; otherwise
            // the spinner is shown. Example: 1,500 of 6,000 bytes gives 1500*100/6000 = 25.
            if(appResourcesMeta.getTotalBytes() > 0 && appResourcesMeta.getBytesCurrent() > 0){
                progress_indeterminate.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.setMax(100);
                int progressper = (int) (appResourcesMeta.getBytesCurrent() * 100 / appResourcesMeta.getTotalBytes());
                progress.setProgress(progressper);
                // Integer division truncates, so 5,999 of 6,000 bytes shows 99; only a finished
                // download reaches 100, and then neither bar is visible.
                if(progressper == 100) progress.setVisibility(View.GONE);
            }
            else{
                progress_indeterminate.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
            cancel_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelDownload(appResourcesMeta);
                }
            });
            assetname.setText(appResourcesMeta.getDisplayName(context));
            // The cancel button is shown only for voice content whose state is neither UPDATED nor
            // TO_BE_UPDATED.
            if(!appResourcesMeta.contentType.equals(AppContentConst.VOICE_TYPE)|| appResourcesMeta.downloadState == DownloadState.UPDATED
                    || appResourcesMeta.downloadState == DownloadState.TO_BE_UPDATED){
                cancel_download.setVisibility(View.GONE);
            }
            else
                cancel_download.setVisibility(View.VISIBLE);
            return convertView;
        }
    }

    /**
     * Builds and measures every row with unspecified size, sums the heights and adds one divider
     * between each pair of rows. Example: 3 rows of 48px with 2px dividers give 144 + 2*2 = 148. A
     * null or empty adapter returns early and leaves the earlier height in place.
     */
    private void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() <= 0)
            return;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View mView = listAdapter.getView(i, null, listView);
            mView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
       }
       ViewGroup.LayoutParams params = listView.getLayoutParams();
       params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
       listView.setLayoutParams(params);
    }

    public void setExpandableListViewHeight(ExpandableListView listView) {
        // The cast ties this method to CustomExpListAdapter; any other adapter type would fail
        // here.
        CustomExpListAdapter listAdapter = (CustomExpListAdapter)listView.getExpandableListAdapter();
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            // measure(0, 0) is the same as passing two UNSPECIFIED specs of size 0, so each view
            // reports its natural height.
            groupItem.measure(0, 0);

            totalHeight += groupItem.getMeasuredHeight();

            // Children add height only when their group is expanded, which is why expand and
            // collapse trigger a recompute.
            if (listView.isGroupExpanded(i)) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null,
                            null);
                    listItem.measure(0, 0);

                    totalHeight += listItem.getMeasuredHeight();
                }
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // getCount counts the list's flat visible items, that is, the groups plus the children of
        // expanded groups, so one divider is added between each pair of visible rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listView
                .getCount() - 1));
        listView.setLayoutParams(params);
    }

}
