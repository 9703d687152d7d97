/*
 * Shows download tasks in an expandable list with two groups: unfinished tasks first, finished
 * ones second. onCreate reads two optional intent extras, builds the titles and two maps, hands
 * them to the SkinItem adapter, registers download and install listeners, and reports a show
 * event. Every listener callback and onResume call refresh. refresh re-sorts all tasks from the
 * download API into the maps on the UI thread, then notifies the adapter. onDestroy unregisters
 * both listeners.
 */
package com.tencent.mna.ztsdk.download;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.DownloadItem;
import com.tencent.mna.ztsdk.api.DownloadListener;
import com.tencent.mna.ztsdk.api.PageInfoBuilder;
import com.tencent.mna.ztsdk.api.ZTSDKApiForDownload;
import com.tencent.mna.ztsdk.api.ZTSDKApiForInstall;
import com.tencent.mna.ztsdk.database.DownloadItemHolder;
import com.tencent.mna.ztsdk.database.GroupTitle;
import com.tencent.mna.ztsdk.download.install.InstallHelper;
import com.tencent.mna.ztsdk.install.InstallDialog;
import com.tencent.mna.ztsdk.report.module.ZTReportShowAndClickKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadResultActivity extends Activity {

    private final static String TAG = "DownloadManagerActivity";
    private ExpandableListView listView;
    /**
     * Index 0 holds unfinished tasks and index 1 finished ones, each keyed by download ID as a
     * string; refresh mutates these maps and then notifies the adapter that received this list.
     */
    private final ArrayList<HashMap<String, DownloadItemHolder>> taskGroups = new ArrayList<>();
    /**
     * Both stay empty when the launching intent lacks the extra; they become the primary key and
     * tag of the show report.
     */
    private String globalKey = "";
    private String globalInfo = "";
    private ArrayList<GroupTitle> groupTitles = new ArrayList<>();
    private SkinItem adapter = null;

    @Override
    public void finish() {
        // Clears the intent before finishing, so any later getIntent call on this instance returns
        // null.
        setIntent(null);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_tencent_ztsdk_activity_download_result);

        findViewById(R.id.com_tencent_ztsdk_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // Each extra is read only when present, so a missing one keeps the empty default; any
            // exception is printed and the screen is still built.
            if (getIntent().hasExtra(InstallDialog.INTENTI_KEY_GLOBAL_KEY)) {
                globalKey = getIntent().getStringExtra(InstallDialog.INTENTI_KEY_GLOBAL_KEY);
            }
            if (getIntent().hasExtra(InstallDialog.INTENTI_KEY_GLOBAL_INFO)) {
                globalInfo = getIntent().getStringExtra(InstallDialog.INTENTI_KEY_GLOBAL_INFO);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        listView = (ExpandableListView) findViewById(R.id.com_tencent_ztsdk_download_info_list);
        // Title order must match the map order added to taskGroups below: "下载中" (downloading)
        // heads group 0 and "已下载" (downloaded) heads group 1.
        groupTitles = new ArrayList<>();
        groupTitles.add(new GroupTitle("下载中"));
        groupTitles.add(new GroupTitle("已下载"));
        final HashMap<String, DownloadItemHolder> downloadedMap = new HashMap<>();
        final HashMap<String, DownloadItemHolder> downloadingMap = new HashMap<>();
        // The downloading map is added first so index 0 lines up with the first title; swapping
        // these two lines would put tasks under the wrong heading.
        taskGroups.add(downloadingMap);
        taskGroups.add(downloadedMap);
        // Both registrations are undone in onDestroy; the install listener is a single slot, so
        // setting it here replaces any listener set before.
        ZTSDKApiForDownload.addDownloadListener(downloadListener);
        InstallHelper.INSTANCE.setInstallListener(installListener);
        adapter = new SkinItem(groupTitles, taskGroups, this);
        listView.setAdapter(adapter);
        // Both groups start expanded, so tasks show without a tap on the headings.
        listView.expandGroup(0);
        listView.expandGroup(1);
        refresh();
        ZTReportShowAndClickKt.reportAction("download_result", "ztsdk_event_show",
                ChannelInfoBuilder.getBuilder()
                        .primarykey(globalKey)
                        .pageInfo(PageInfoBuilder.getBuilder().pageName("download_result").build())
                        .fromPageInfo(PageInfoBuilder.getBuilder().pageName("app").build())
                        .tag(globalInfo)
                        .build(),
                null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZTSDKApiForDownload.removeDownloadListener(downloadListener);
        InstallHelper.INSTANCE.setInstallListener(null);
    }

    /**
     * Any install state change rebuilds the whole list, with no per-task detail.
     */
    InstallHelper.InstallListener installListener = new InstallHelper.InstallListener() {
        @Override
        public void onChanged() {
            Log.d(TAG, "onSuccess");
            refresh();
        }
    };

    DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onComplete(String path, DownloadItem task) {
            Log.d(TAG, "onComplete:" + task.toString());
            refresh();
            if (!task.isAutoInstall()) {
                ZTSDKApiForInstall.installWithDialogAPP(
                        DownloadResultActivity.this,
                        ChannelInfoBuilder.getBuilder()
                                .primarykey(task.getActionKey())
                                .tag(task.getExtraInfo())
                                .build(),
                        task.getDownloadURL(), path,
                        task.getPackageName());
            }
        }

        @Override
        public void onDelete(DownloadItem task) {
            Log.d(TAG, "onDelete:" + task.toString());
            // Clears both maps so the deleted task's holder is dropped. The rebuild is also posted
            // through runOnUiThread, so the clear always runs first, on or off the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    taskGroups.get(0).clear();
                    taskGroups.get(1).clear();
                }
            });
            refresh();
        }

        @Override
        public void onFail(int reason, String msg, DownloadItem task) {
            Log.d(TAG, "onFail: errorCode:" + reason + ";" + task.toString());
            refresh();
        }

        @Override
        public void onPause(DownloadItem task) {
            Log.d(TAG, "onPause:" + task.toString());
            refresh();
        }

        @Override
        public void onProgress(DownloadItem task) {
            Log.d(TAG, "onProgress:" + task.toString());
            refresh();
        }

        @Override
        public void onStart(DownloadItem task) {
            Log.d(TAG, "onStart:" + task.toString());
            refresh();
        }

        @Override
        public void onWait(DownloadItem task) {
            Log.d(TAG, "onWait:" + task.toString());
            refresh();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Runs at once when called on the UI thread and posts otherwise, so the maps change and the
     * adapter is notified on the thread that draws the list.
     */
    void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                distributeTasks();
                adapter.notifyDataSetChanged();
            }
        });
    }

    // Tasks with status 5 or 4 go to the second group, all others to the first
    void distributeTasks() {
        // Each call reads the full task list; a task the API stops returning stays in its map
        // until onDelete clears both.
        List<DownloadItem> tasks = ZTSDKApiForDownload.getAllTask();
        for (DownloadItem task : tasks) {
            if (task.getStatus() == 5 ||
                    task.getStatus() == 4) {
                // An existing holder is kept rather than replaced. The ID is then removed from the
                // other group, so it sits in one group only: for example, task 42 reaching status
                // 4 is added under "42" in group 1 and dropped from group 0.
                if (!taskGroups.get(1).containsKey(String.valueOf(task.getDownloadID()))) {
                    taskGroups.get(1).put(String.valueOf(task.getDownloadID()), new DownloadItemHolder(task));
                }
                taskGroups.get(0).remove(String.valueOf(task.getDownloadID()));
            } else {
                if (!taskGroups.get(0).containsKey(String.valueOf(task.getDownloadID()))) {
                    taskGroups.get(0).put(String.valueOf(task.getDownloadID()), new DownloadItemHolder(task));
                }
                taskGroups.get(1).remove(String.valueOf(task.getDownloadID()));
            }
        }
    }
}
