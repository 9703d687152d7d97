/*
 * Fills one row of the download list from a DownloadItem and wires its buttons to download, pause,
 * delete, install and open actions. bindViews must run first, since it looks up the child views
 * and keeps the Context that showResult needs for package lookups. showResult then builds the
 * reporting channel info and reads package info for the downloaded file and for any installed app.
 * It passes these through the update methods for icon and title, action buttons, delete, speed
 * text, size and progress. Item status codes choose what each view shows, and status 5 is handled
 * as the finished state throughout.
 */
package com.tencent.mna.ztsdk.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import mna.com.bihe0832.android.lib.file.FileUtils;
import kotlin.jvm.functions.Function1;
import bili.PackageUtils;
import bili.ToastUtils;
import kotlin.Unit;

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.DownloadItem;
import com.tencent.mna.ztsdk.api.PageInfoBuilder;
import com.tencent.mna.ztsdk.api.PrimaryKeyBuilder;
import com.tencent.mna.ztsdk.api.ZTSDKApiForDownload;
import com.tencent.mna.ztsdk.api.ZTSDKApiForInstall;
import com.tencent.mna.ztsdk.database.BitmapLoader;
import com.tencent.mna.ztsdk.database.DownloadItemHolder;
import com.tencent.mna.ztsdk.download.install.InstallHelper;
import com.tencent.mna.ztsdk.report.module.ZTReportDownloadKt;

public class DownloadItemViewHolder {

    /**
     * Set by bindViews; if it is still null, the package lookup in showResult fails inside its try
     * block and both package infos stay null.
     */
    Context context = null;

    ImageView iconView;
    TextView titleView;
    TextView restartButton;
    TextView openButton;
    TextView speedText;
    TextView progressText;
    ProgressBar progressBar;
    TextView deleteButton;
    SwipeMenuLayout swipeMenuLayout;

    private void updateProgress(DownloadItem item) {
        if (progressBar != null) {
            // Status 5 hides the bar; otherwise getProcess is scaled by 100 and truncated, so
            // 0.375 shows as 37.
            if (item.getStatus() == 5) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setProgress((int) (item.getProcess() * 100));
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateSize(DownloadItem item) {
        if (progressText != null) {
            // For status 5 only the total size is shown, or an empty text when the length is 0 or
            // less; other statuses show the finished and total sizes joined by a slash.
            if (item.getStatus() == 5) {
                if (item.getFileLength() > 0) {
                    progressText.setText(FileUtils.INSTANCE.formatSize(Long.valueOf(item.getFileLength())));
                } else {
                    progressText.setText("");
                }
            } else {
                progressText.setText(FileUtils.INSTANCE.formatSize(Long.valueOf(item.getFinished())) + "/" + FileUtils.INSTANCE.formatSize(Long.valueOf(item.getFileLength())));
                progressText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void bindViews(View view){
        // A null view leaves every field as it was.
        if (null == view) return;
        context = view.getContext();
        iconView = view.findViewById(R.id.com_tencent_ztsdk_item_icon);
        titleView = view.findViewById(R.id.com_tencent_ztsdk_item_title);
        restartButton = view.findViewById(R.id.com_tencent_ztsdk_btn_restart);
        openButton = view.findViewById(R.id.com_tencent_ztsdk_btn_open);
        speedText = view.findViewById(R.id.com_tencent_ztsdk_download_speed);
        progressText = view.findViewById(R.id.com_tencent_ztsdk_download_progress);
        progressBar = view.findViewById(R.id.com_tencent_ztsdk_progress_bar_download);
        deleteButton = view.findViewById(R.id.com_tencent_ztsdk_btn_delete);
        swipeMenuLayout = view.findViewById(R.id.com_tencent_ztsdk_swipe_menu_layout);
    }

    public void showResult(DownloadItemHolder itemHolder, int state, int result) {
        // Nothing is updated when the holder or its item is null.
        if (itemHolder != null && itemHolder.item != null){
            // Puts both arguments into the scene id, so state 2 and result 0 give
            // download_result_2_0.
            String sceneID = "download_result_" + state + "_" + result;
            final DownloadItem item = itemHolder.item;
            final ChannelInfoBuilder.ChannelInfo channelInfo = ChannelInfoBuilder.getBuilder()
                    .tag(item.getActionKey())
                    .pageInfo(PageInfoBuilder.getBuilder()
                            .pageName("download_result")
                            .build())
                    .primarykey(buildPrimaryKey(item.getPackageName(),
                            String.valueOf(item.getVersionCode()),
                            sceneID,
                            item.getDownloadURL()))
                    .build();
            String packageName = item.getPackageName();
            PackageInfo packageInfo = null, packageArchiveInfo = null;
            try {
                // The downloaded file's own package info is read first so its package name can
                // stand in when the item has none, and that name then finds the installed app, if
                // any. An exception leaves any info not yet read as null, which the later steps
                // treat as not installed or not readable.
                packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(item.getFinalFilePath(), PackageManager.GET_ACTIVITIES);
                if (packageArchiveInfo != null && (packageName == null || packageName.equals("")))
                    packageName = packageArchiveInfo.packageName;
                packageInfo = PackageUtils.getInstalledPackageInfo(context, packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These steps run after the lookups because the action button and speed text depend on
            // both package infos.
            updateIconAndTitle(item);
            updateActionButton(item, packageInfo, packageArchiveInfo, channelInfo);
            bindDeleteButton(item, channelInfo);
            updateSpeedText(item, packageInfo, packageArchiveInfo);
            updateSize(item);
            updateProgress(item);
        }
    }

    private void updateIconAndTitle(DownloadItem item) {
        if (this.iconView != null) {
            String downloadIcon = item.getDownloadIcon();
            if (!TextUtils.isEmpty(downloadIcon)) {
                // The callback sets the icon whenever the loader delivers a bitmap; an empty icon
                // URL sets the default icon directly.
                BitmapLoader.INSTANCE.loadBitmap(downloadIcon, R.mipmap.com_tencent_ztsdk_icon, new Function1<Bitmap, Unit>() {
                    @Override
                    public Unit invoke(Bitmap bitmap) {
                        iconView.setImageBitmap(bitmap);
                        return null;
                    }
                });
            } else {
                this.iconView.setImageResource(R.mipmap.com_tencent_ztsdk_icon);
            }
        }
        if (this.titleView != null) {
            this.titleView.setText(item.getDownloadTitle());
        }
    }

    private void updateActionButton(final DownloadItem item, final PackageInfo packageInfo,
                                    final PackageInfo packageArchiveInfo,
                                    final ChannelInfoBuilder.ChannelInfo channelInfo) {
        if (this.restartButton != null) {
            // openButton is used whenever restartButton exists, so a layout with the restart
            // button must also contain the open button. It is shown only when the app is
            // installed, whatever the download status.
            if (packageInfo != null) {
                this.openButton.setVisibility(View.VISIBLE);
                this.openButton.setText("打开");
                this.openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PackageUtils.openApp(openButton.getContext(), item.getDownloadTitle(), packageInfo.packageName);
                        ZTReportDownloadKt.reportSDKDownloadClick(item, channelInfo, 10, "open app");
                    }
                });
            } else {
                this.openButton.setVisibility(View.GONE);
            }
            // Statuses are tested in order: 7 and 6 both resume the task, labelled retry and
            // continue; 1 is labelled wait but a click pauses; any status other than 4 and 5
            // offers pause; 4 and 5 fall through to install or download depending on whether the
            // final file exists.
            if (item.getStatus() == 7) {
                this.restartButton.setText("重试");
                this.restartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZTSDKApiForDownload.resumeTask(item.getDownloadID(), channelInfo, true, true);
                    }
                });
            } else if (item.getStatus() == 6) {
                this.restartButton.setText("继续");
                this.restartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZTSDKApiForDownload.resumeTask(item.getDownloadID(), channelInfo, true, true);
                    }
                });
            } else if (item.getStatus() == 1) {
                this.restartButton.setText("等待");
                this.restartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZTSDKApiForDownload.pauseTask(item.getDownloadID(), channelInfo);
                    }
                });
            } else if (item.getStatus() != 4
                    && item.getStatus() != 5) {
                this.restartButton.setText("暂停");
                this.restartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZTSDKApiForDownload.pauseTask(item.getDownloadID(), channelInfo);
                    }
                });
            } else if (FileUtils.INSTANCE.isFileExist(item.getFinalFilePath())) {    //文件存在，可以安装
                //检测是否是特殊应用
                if (InstallHelper.INSTANCE.isInstall(item)) {
                    // While InstallHelper reports this item as installing, a click only shows a
                    // wait message.
                    this.restartButton.setText("安装中");
                    this.restartButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShort(v.getContext(), "特殊应用安装用时较久，请稍候");
                        }
                    });
                } else {
                    if (packageInfo != null) {
                        // Update is offered only when the file's version code is higher than the
                        // installed one; an equal, lower or unreadable version shows install.
                        if (packageArchiveInfo != null
                                && packageArchiveInfo.versionCode > packageInfo.versionCode) {
                            this.restartButton.setText("更新");
                        } else {
                            this.restartButton.setText("安装");
                        }
                    } else {
                        this.restartButton.setText("安装");
                    }
                    this.restartButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((TextView) v).setText("安装中");
                            // The label has already switched to installing, and the item is added
                            // to InstallHelper's list before the dialog starts. The install call
                            // gets its own channel info built from the item's action key and extra
                            // info, while the click report still uses the row's channelInfo.
                            InstallHelper.INSTANCE.addDownloadList(item);
                            ZTSDKApiForInstall.installWithDialogAPP(v.getContext(), ChannelInfoBuilder.getBuilder()
                                    .primarykey(item.getActionKey())
                                    .tag(item.getExtraInfo()).build(), item.getDownloadURL(), item.getFinalFilePath(), item.getPackageName());
                            ZTReportDownloadKt.reportSDKDownloadClick(item, channelInfo, 9, "install app");
                        }
                    });
                }
            } else {
                //没有下载过这个文件或者文件被删除过。
                this.restartButton.setText("下载");
                // For status 4 or 5 with no file on disk, the button restarts the task through the
                // same resume call as retry.
                this.restartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZTSDKApiForDownload.resumeTask(item.getDownloadID(), channelInfo, true, true);
                    }
                });
            }
        }
    }

    private void bindDeleteButton(final DownloadItem item, final ChannelInfoBuilder.ChannelInfo channelInfo) {
        if (this.deleteButton != null) {
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An open swipe menu is closed before the task is deleted.
                    SwipeMenuLayout layout = swipeMenuLayout;
                    if (layout != null) {
                        layout.closeMenu();
                    }
                    ZTSDKApiForDownload.deleteTask(item.getDownloadID(), channelInfo, true);
                }
            });
        }
    }

    private void updateSpeedText(DownloadItem item, PackageInfo packageInfo, PackageInfo packageArchiveInfo) {
        if (this.speedText != null) {
            // Speed is set only for status 3 and version text only for status 5; for any other
            // status this view keeps the visibility and text from its previous bind.
            if (item.getStatus() == 3) {
                this.speedText.setVisibility(View.VISIBLE);
                this.speedText.setText(FileUtils.INSTANCE.formatSize(Long.valueOf(item.getLastSpeed())) + "/s");
            }
            if (item.getStatus() == 5) {
                this.speedText.setVisibility(View.VISIBLE);
                // Shows installed and pending version names when both are known, either one alone
                // otherwise, and hides the view when neither is.
                if (packageInfo != null) {
                    if (packageArchiveInfo != null) {
                        this.speedText.setText("已安装：" + packageInfo.versionName + " / 待安装：" + packageArchiveInfo.versionName);
                    } else {
                        this.speedText.setText("已安装：" + packageInfo.versionName);
                    }
                } else {
                    if (packageArchiveInfo != null) {
                        this.speedText.setText("待安装：" + packageArchiveInfo.versionName);
                    } else {
                        this.speedText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public String buildPrimaryKey(String pkg, String version, String action, String downloadURL) {
        // showResult passes its scene id as the action argument, which becomes the key's scene id.
        return PrimaryKeyBuilder.getBuilder()
                .packageName(pkg)
                .apkVersion(version)
                .sceneID(action)
                .url(downloadURL).build();
    }
}
