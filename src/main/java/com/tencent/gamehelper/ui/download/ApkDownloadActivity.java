/*
 * Drives a single APK download through a shared ApkDownloadManager and offers buttons to start,
 * pause, resume, install, launch and open the store page. onCreate inflates the layout, wires the
 * buttons in initViews, then registers a callback in initDownloadManager. Manager callbacks hop to
 * the UI thread to update the progress bar and status text. On success, the downloaded file is
 * renamed to the fixed name that installApp expects. updateButtonState recomputes which buttons
 * are enabled from the manager's flags after each action and callback, and onDestroy unbinds the
 * manager.
 */
package com.tencent.gamehelper.ui.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bili.DirManager;
import bili.FileHelper;
import bili.FileUtil;
import bili.LayoutIds;
import bili.HelperUtils;
import bili.ViewIds3;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.service.ApkDownloadManager;

import java.io.File;

/**
 * Every view field is filled in initViews and stays null if the layout lacks that id, which is why
 * later code checks each one before using it.
 */
public class ApkDownloadActivity extends Activity {
    
    /**
     * Obtained with ApkDownloadManager.getInstance(this); it stays null if initDownloadManager
     * fails, and updateButtonState then returns without touching any button.
     */
    private ApkDownloadManager downloadManager;
    
    // UI组件
    private ProgressBar progressBar;
    private TextView statusText;
    private TextView progressText;
    private Button startButton;
    private Button pauseButton;
    private Button resumeButton;
    /**
     * The install and launch buttons are not kept as fields; initViews and updateButtonState each
     * look them up again with findViewById.
     */
    private Button appStoreButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
            // The layout must be set before initViews, because findViewById searches the inflated
            // content view. Both helpers catch their own exceptions, so this catch mainly handles
            // a failed setContentView by showing a toast and closing the screen.
            setContentView(LayoutIds.apkDownload);
            
            // Order matters here: initViews calls updateButtonState while downloadManager is still
            // null, so that first call returns early. Buttons keep their layout defaults until a
            // later progress or state callback refreshes them.
            initViews();
            initDownloadManager();
            
        } catch (Exception e) {
            TLog.e("ApkDownloadActivity", "ApkDownloadActivity初始化失败", e);
            Toast.makeText(this, "页面初始化失败，请重试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    
    /**
     * 初始化视图
     */
    private void initViews() {
        try {
            progressBar = findViewById(ViewIds3.progressBar);
            progressText = findViewById(ViewIds3.progressText);
            statusText = findViewById(ViewIds3.statusText);
            startButton = findViewById(ViewIds3.startButton);
            pauseButton = findViewById(ViewIds3.pauseButton);
            resumeButton = findViewById(ViewIds3.resumeButton);
            
            Button installButton = findViewById(ViewIds3.installButton);
            Button launchButton = findViewById(ViewIds3.launchButton);
            appStoreButton = findViewById(ViewIds3.appStoreButton);
            
            // 设置按钮点击事件
            if (startButton != null) {
                // Each click goes through a thin handler method that only forwards to the matching
                // action method below.
                startButton.setOnClickListener(this::onStartButtonClick);
            }
            
            if (pauseButton != null) {
                pauseButton.setOnClickListener(this::onPauseButtonClick);
            }
            
            if (resumeButton != null) {
                resumeButton.setOnClickListener(this::onResumeButtonClick);
            }
            
            if (installButton != null) {
                installButton.setOnClickListener(this::onInstallButtonClick);
            }
            
            if (launchButton != null) {
                launchButton.setOnClickListener(this::onLaunchButtonClick);
            }
            
            if (appStoreButton != null) {
                appStoreButton.setOnClickListener(this::onAppStoreButtonClick);
            }
            
            // 初始化按钮状态
            updateButtonState();
            
        } catch (Exception e) {
            TLog.e("ApkDownloadActivity", "初始化视图失败", e);
            Toast.makeText(this, "页面初始化失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 跳转到应用商店
     */
    private void openAppStore() {
        TLog.d("ApkDownloadActivity", "goToAppStore");
        try {
            // The market URI opens the store page for this fixed package in whatever app handles
            // market links. If no such app exists, startActivity throws and the catch shows a
            // toast instead.
            String packageName = "com.tencent.tmgp.dfm";
            
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            TLog.e("ApkDownloadActivity", "跳转应用商店失败", e);
            Toast.makeText(this, "无法跳转到应用商店，请检查是否安装了应用商店应用", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 初始化下载管理器
     */
    private void initDownloadManager() {
        try {
            downloadManager = ApkDownloadManager.getInstance(this);
            if (downloadManager != null) {
                // Every callback reposts its work with post or runOnUiThread, so the view updates
                // below run on the main thread whichever thread the manager calls from.
                downloadManager.setCallback(new ApkDownloadManager.ManagerCallback() {
                    @Override
                    public void onProgress(int progress) {
                        progressBar.post(() -> onProgressUi(progress));
                    }
                    
                    @Override
                    public void onSuccess() {
                        runOnUiThread(() -> showCompleted());
                    }
                    
                    @Override
                    public void onFailed() {
                        runOnUiThread(() -> showFailed());
                    }
                    
                    @Override
                    public void onCanceled() {
                        runOnUiThread(() -> showCanceled());
                    }
                    
                    @Override
                    public void onPaused() {
                        runOnUiThread(() -> showPaused());
                    }
                    
                    private void onProgressUi(int progress) {
                        updateProgress(progress);
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                            // Since 0 and 100 are also multiples of 5, this test is true on every
                            // fifth percent: 35 forces a redraw, 37 does not. updateProgress,
                            // called just above, has already refreshed the buttons at these same
                            // points.
                            if (progress % 5 == 0 || progress == 0 || progress == 100) {
                                progressBar.invalidate();
                            }
                        }
                    }
                    
                    private void showCompleted() {
                        if (statusText != null) {
                            statusText.setText("下载完成");
                        }
                        Toast.makeText(ApkDownloadActivity.this, "下载完成，可以安装应用了", Toast.LENGTH_SHORT).show();
                        
                        // 文件重命名：从原始文件名改为 nzmobilegame.apk
                        try {
                            // The rename must happen before installApp is used, because install
                            // looks only for nzmobilegame.apk in this directory, not the name
                            // startDownload wrote.
                            File downloadDir = new File(DirManager.rootDir + "/nzmapk");
                            File sourceFile = new File(downloadDir, "ace_TGH_3.15.1.07_build87_nzip_android_release-signed_53_1008.apk");
                            File targetFile = new File(downloadDir, "nzmobilegame.apk");
                            
                            if (sourceFile.exists()) {
                                // renameTo reports failure by returning false rather than
                                // throwing, and then the install path will not exist. If the
                                // source file is missing, for example because it was already
                                // renamed, nothing is done and nothing is logged.
                                if (sourceFile.renameTo(targetFile)) {
                                    TLog.d("ApkDownloadActivity", "文件重命名成功：ace_TGH_3.15.1.07_build87_nzip_android_release-signed_53_1008.apk -> nzmobilegame.apk");
                                } else {
                                    TLog.e("ApkDownloadActivity", "文件重命名失败：ace_TGH_3.15.1.07_build87_nzip_android_release-signed_53_1008.apk -> nzmobilegame.apk");
                                }
                            }
                        } catch (Exception e) {
                            TLog.e("ApkDownloadActivity", "文件重命名异常", e);
                        }
                        
                        // If the manager now reports completed, this refresh also forces the bar
                        // and the percent text to 100.
                        updateButtonState();
                    }
                    
                    private void showFailed() {
                        if (statusText != null) {
                            statusText.setText("下载失败");
                        }
                        Toast.makeText(ApkDownloadActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                        updateButtonState();
                    }
                    
                    private void showCanceled() {
                        if (statusText != null) {
                            statusText.setText("下载已取消");
                        }
                        Toast.makeText(ApkDownloadActivity.this, "下载已取消", Toast.LENGTH_SHORT).show();
                        updateButtonState();
                    }
                    
                    private void showPaused() {
                        if (statusText != null) {
                            statusText.setText("下载已暂停");
                        }
                        Toast.makeText(ApkDownloadActivity.this, "下载已暂停", Toast.LENGTH_SHORT).show();
                        updateButtonState();
                    }
                });
            }
        } catch (Exception e) {
            TLog.e("ApkDownloadActivity", "初始化下载管理器失败", e);
            Toast.makeText(this, "下载功能初始化失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 开始下载按钮点击事件
     */
    private void onStartButtonClick(View v) {
        startDownload();
    }
    
    /**
     * 暂停下载按钮点击事件
     */
    private void onPauseButtonClick(View v) {
        pauseDownload();
    }
    
    /**
     * 继续下载按钮点击事件
     */
    private void onResumeButtonClick(View v) {
        resumeDownload();
    }
    
    /**
     * 安装应用按钮点击事件
     */
    private void onInstallButtonClick(View v) {
        installApp();
    }
    
    /**
     * 启动应用按钮点击事件
     */
    private void onLaunchButtonClick(View v) {
        startApp();
    }
    
    /**
     * 应用商店按钮点击事件
     */
    private void onAppStoreButtonClick(View v) {
        openAppStore();
    }
    
    /**
     * 开始下载APK
     */
    private void startDownload() {
        try {
            // mkdirs also creates missing parent directories; its result is not checked, so a
            // failure only shows up when the manager tries to write destPath.
            File downloadDir = new File(DirManager.rootDir +"/nzmapk");
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            // The download is saved under its original file name; showCompleted later renames it
            // to nzmobilegame.apk, the name that installApp and updateButtonState look for.
            String destPath = new File(downloadDir,"ace_TGH_3.15.1.07_build87_nzip_android_release-signed_53_1008.apk").getAbsolutePath();
            String url = "https://apk-download.example/apk/ace_TGH_3.15.1.07_build87_nzip_android_release-signed_53_1008.apk";
            // If downloadManager is null here, the NullPointerException lands in the catch below
            // and is shown as a toast with its message.
            downloadManager.startDownload(url, destPath);
            statusText.setText("开始下载...");
            updateButtonState();
        } catch (Exception e) {
            TLog.e("ApkDownloadActivity", "开始下载失败", e);
            Toast.makeText(this, "开始下载失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 暂停下载
     */
    private void pauseDownload() {
        try {
            // Pause acts only while the manager reports downloading; otherwise the click is
            // silently ignored. The status is set right away, and a later onPaused callback sets
            // the same text again and adds a toast.
            if (downloadManager != null && downloadManager.isDownloading()) {
                downloadManager.pauseDownload();
                statusText.setText("下载已暂停");
                updateButtonState();
            }
        } catch (Exception e) {
            TLog.e("ApkDownloadActivity", "暂停下载失败", e);
            Toast.makeText(this, "暂停下载失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 继续下载
     */
    private void resumeDownload() {
        try {
            if (downloadManager != null && downloadManager.isPaused()) {
                // 获取当前进度并显示
                int currentProgress = downloadManager.getProgress();
                updateProgress(currentProgress);
                downloadManager.resumeDownload();
                statusText.setText("继续下载... (" + currentProgress + "%)");
                updateButtonState();
            }
        } catch (Exception e) {
            TLog.e("ApkDownloadActivity", "继续下载失败", e);
            Toast.makeText(this, "继续下载失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 安装应用
     */
    private void installApp() {
        TLog.d("ApkDownloadActivity", "installApp");
        try {
            // The FileProvider authority from FileUtil is passed with the absolute path of the
            // renamed APK. The toast that follows only means the call returned, not that
            // installation finished.
            String packageName = FileUtil.getFileProviderAuthority(this);
            String rootDir = DirManager.rootDir;
            String filePath = rootDir+"/nzmapk/nzmobilegame.apk";
            FileHelper.installApk(this, packageName, filePath);
            Toast.makeText(this, "正在安装应用...", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            TLog.e("ApkDownloadActivity", "安装应用失败", e);
            Toast.makeText(this, "安装失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 启动应用
     */
    private void startApp() {
        TLog.d("ApkDownloadActivity", "startApp");
        try {
            String packageName = "com.tencent.tmgp.dfm";
            // The last argument is a caller tag string. A null intent is treated as the app not
            // being installed.
            Intent intent = HelperUtils.getLaunchIntent(getPackageManager(), packageName, "com.tencent.gamehelper.ui.download.ApkDownloadActivity.startApp");
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Toast.makeText(this, "正在启动应用...", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "应用未安装，请先安装应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            TLog.e("ApkDownloadActivity", "启动应用失败", e);
            Toast.makeText(this, "启动失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 更新按钮状态
     */
    private void updateButtonState() {
        // No state can be read without the manager, so the buttons are left exactly as they are.
        if (downloadManager == null) return;
        
        boolean isDownloading = downloadManager.isDownloading();
        boolean isPaused = downloadManager.isPaused();
        boolean isCompleted = downloadManager.isCompleted();
        boolean isFailed = downloadManager.isFailed();
        
        // 检查APK文件（结果未用于按钮状态）
        boolean isApkReady = false;
        try {
            // An APK counts as ready only if it exists and is at least 1024 bytes; a 500-byte file
            // leaves isApkReady false.
            File downloadDir = new File(DirManager.rootDir + "/nzmapk");
            File apkFile = new File(downloadDir, "nzmobilegame.apk");
            if (apkFile.exists()) {
                long fileSize = apkFile.length();
                if (fileSize >= 1024) {
                    isApkReady = true;
                }
            }
        } catch (Exception e) {
            TLog.e("ApkDownloadActivity", "检查APK文件失败", e);
        }
        
        // 检查应用安装状态（结果未用于按钮状态）
        boolean isAppInstalled = false;
        try {
            // Uses the same launch-intent lookup as startApp, with a different caller tag.
            String packageName = "com.tencent.tmgp.dfm";
            Intent intent = HelperUtils.getLaunchIntent(getPackageManager(), packageName, "com.tencent.gamehelper.ui.download.ApkDownloadActivity.updateButtonState");
            isAppInstalled = (intent != null);
        } catch (Exception e) {
            TLog.e("ApkDownloadActivity", "检查应用安装状态失败", e);
        }
        
        // 开始下载按钮：只有在未下载、未暂停、未完成时才可点击
        if (startButton != null) {
            // Failed is not part of this test, so after a failure start is enabled again. While
            // downloading, the result is start off, pause on, resume off; while paused, it is
            // start off, pause off, resume on.
            startButton.setEnabled(!isDownloading && !isPaused && !isCompleted);
        }
        
        // 暂停按钮：只有在下载进行中才可点击
        if (pauseButton != null) {
            pauseButton.setEnabled(isDownloading);
        }
        
        // 继续按钮：只有在暂停状态才可点击
        if (resumeButton != null) {
            resumeButton.setEnabled(isPaused);
        }
        
        // 安装按钮：始终启用
        Button installButton = findViewById(ViewIds3.installButton);
        if (installButton != null) {
            installButton.setEnabled(true);
        }
        
        // 启动按钮：始终启用
        Button launchButton = findViewById(ViewIds3.launchButton);
        if (launchButton != null) {
            launchButton.setEnabled(true);
        }
        
        // 应用商店按钮：始终启用
        if (appStoreButton != null) {
            appStoreButton.setEnabled(true);
        }
        
        // 如果下载完成，确保进度条显示100%
        if (isCompleted) {
            if (progressBar != null) {
                progressBar.setProgress(100);
            }
            if (progressText != null) {
                progressText.setText("100%");
            }
        }
    }
    
    /**
     * 更新进度显示
     */
    private void updateProgress(int progress) {
        // The status text depends on the value: 100 gives the done text, 1 to 99 the downloading
        // text with the percent, and 0 or below the preparing text.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (progressText != null) {
            progressText.setText(progress + "%");
        }
        if (statusText != null) {
            if (progress == 100) {
                statusText.setText("下载完成");
            } else if (progress > 0) {
                statusText.setText("下载中... (" + progress + "%)");
            } else {
                statusText.setText("准备下载...");
            }
        }
        
        // 只在关键进度点更新按钮状态
        if (progress % 5 == 0 || progress == 0 || progress == 100) {
            updateButtonState();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Unbinding happens after the superclass call. Any error is only logged, since the screen
        // is already being torn down.
        super.onDestroy();
        try {
            if (downloadManager != null) {
                downloadManager.unbind();
            }
        } catch (Exception e) {
            TLog.e("ApkDownloadActivity", "onDestroy时出错", e);
        }
    }
}
