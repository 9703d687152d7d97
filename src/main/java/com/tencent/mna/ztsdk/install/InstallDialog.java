/*
 * Activity that shows a brand-specific installation hint before passing a package file on to
 * finishInstall. onCreate reads the file path, source URL, channel info and package name from the
 * intent, rejects a missing file and parses the archive. showInstallPrompt then takes its hint
 * text from remote tip config or a built-in brand list, or skips the hint entirely. Every exit
 * goes through finishInstall, which registers the package with AppInstallChecker and calls
 * InstallUtils before finishing; the only exceptions are the close button and the missing-file
 * case, which finish without it. Each outcome is reported to InstallReporter with a result label.
 */
package com.tencent.mna.ztsdk.install;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.DeviceIDUtils;
import com.tencent.mna.ztsdk.core.log.ZTLog;
import com.tencent.mna.ztsdk.cipher.AppInstallChecker;
import com.tencent.mna.ztsdk.cipher.InstallReporter;

import java.io.File;

import mna.com.bihe0832.android.lib.install.InstallUtils;

public class InstallDialog extends Activity {
    /**
     * Intent extra keys, namespaced by this class's name. Every extra is optional, and a field
     * keeps its default when its extra is absent.
     */
    public static final String INTENTI_KEY_FILE_PATH = InstallDialog.class.getName() + ".File.Path";
    public static final String INTENTI_KEY_URL = InstallDialog.class.getName() + ".url";
    public static final String INTENTI_KEY_GLOBAL_KEY = InstallDialog.class.getName() + ".key";
    public static final String INTENTI_KEY_GLOBAL_INFO = InstallDialog.class.getName() + ".info";
    public static final String INTENTI_KEY_PACKAGE_NAME = InstallDialog.class.getName() + ".install.packagename";

    private String filePath = "";
    private String url = "";
    private TextView contentText;
    private ImageView contentImage;
    /**
     * Package name supplied by the caller; it goes to the InstallUtils call and serves as the
     * check key when the archive cannot be parsed.
     */
    private String packageName = "";
    /**
     * Stays null unless the caller passes it, and is handed to every report.
     */
    private ChannelInfoBuilder.ChannelInfo channelInfo = null;

    public InstallDialog() {
    }

    @Override
    public void onBackPressed() {
        // Back only logs and does not call super, so the back key cannot dismiss the dialog.
        ZTLog.d("onBackPressed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.com_tencent_ztsdk_activity_install_dialog);
        if (this.getIntent().hasExtra(INTENTI_KEY_FILE_PATH)) {
            this.filePath = this.getIntent().getStringExtra(INTENTI_KEY_FILE_PATH);
        }

        if (this.getIntent().hasExtra(INTENTI_KEY_URL)) {
            this.url = this.getIntent().getStringExtra(INTENTI_KEY_URL);
        }

        if (this.getIntent().hasExtra(INTENTI_KEY_GLOBAL_INFO)) {
            this.channelInfo = this.getIntent().getParcelableExtra(INTENTI_KEY_GLOBAL_INFO);
        }

        if (this.getIntent().hasExtra(INTENTI_KEY_PACKAGE_NAME)) {
            this.packageName = this.getIntent().getStringExtra(INTENTI_KEY_PACKAGE_NAME);
        }

        // An empty path or a nonexistent file is reported as URLError, with code 4 on the coded
        // report, and the activity ends without parsing or installing.
        if (TextUtils.isEmpty(this.filePath) || !(new File(this.filePath)).exists()) {
            InstallReporter.reportPopupShow(this.channelInfo, this.url, this.filePath, "URLError");
            InstallReporter.reportPopup(this.channelInfo, this.url, this.filePath, "URLError");
            InstallReporter.reportPopupWithCode(this.channelInfo, this.url, this.filePath, "URLError", 4);
            this.finish();
            return;
        }


        // getPackageArchiveInfo returns null when the file cannot be parsed as a package; that
        // path still goes through finishInstall, with null info.
        PackageInfo info = this.getPackageManager().getPackageArchiveInfo(this.filePath, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            InstallReporter.reportPopupShow(this.channelInfo, this.url, this.filePath, "DataError");
            InstallReporter.reportPopup(this.channelInfo, this.url, this.filePath, "DataError");
            this.finishInstall((PackageInfo) null, "DataError");
        } else {
            this.showInstallPrompt(info);
        }

    }

    /**
     * Used when no hint applies; the file still proceeds through finishInstall with the result
     * skip.
     */
    private void skipInstall(PackageInfo info) {
        InstallReporter.reportPopupShow(this.channelInfo, this.url, this.filePath, "skip");
        InstallReporter.reportPopup(this.channelInfo, this.url, this.filePath, "skip");
        this.finishInstall(info, "skip");
        this.finish();
    }

    private void showInstallPrompt(PackageInfo info) {

        final TextView titleView =  this.findViewById(R.id.com_tencent_ztsdk_install_title);
        final TextView positiveButton = this.findViewById(R.id.com_tencent_ztsdk_install_positive);
        final ImageView closeButton = this.findViewById(R.id.com_tencent_ztsdk_install_close);
        this.contentText = this.findViewById(R.id.com_tencent_ztsdk_install_content);
        this.contentImage = this.findViewById(R.id.com_tencent_ztsdk_install_content_img);

        String brand = Build.BRAND;
        titleView.setText("安装提示");
        positiveButton.setText("继续安装");
        String msg = "";
        if (null != info) {
            // Pointing both source dirs at the file lets loadLabel read the label from the
            // uninstalled archive's resources; msg stays empty when info is null.
            info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir = this.filePath;
            msg = info.applicationInfo.loadLabel(this.getPackageManager()).toString();
        }

        InstallTipManager installTipManager = InstallTipManager.INSTANCE;
        // With tips disabled, the hint is skipped before any config or brand check.
        if (!installTipManager.isInstallTipEnabled()) {
            skipInstall(info);
            return;
        }

        // Remote config, when present, replaces the built-in brand list completely: a device with
        // no matching tip skips the hint even if its brand is listed below.
        if (installTipManager.hasTipConfig()) {
            InstallTipManager.InstallTip installTip = installTipManager
                    .findTip(brand.toLowerCase(), DeviceIDUtils.INSTANCE.getMODEL());
            if (null != installTip) {
                setContentHtml(installTip.getImageUrl(),
                        "<font color ='#38ADFF'><b>即将为您安装\"" + msg + "\"</b></font>，"
                                + installTip.getText()
                );
            } else {
                skipInstall(info);
                return;
            }
        } else if (brand.toLowerCase().contains("honor") || brand.toLowerCase().contains("huawei")) {
            setContentHtml("https://cdn.example/sdk/guidance/install_tips_huawei.jpg", "<font color ='#38ADFF'><b>即将为您安装\"" + msg + "\"</b></font>，请直接选择「继续安装」即可，" +
                    "如选择「华为应用市场查找」，将会<font color ='#ff3300'><b>重新下载</b></font>");
        } else if (brand.toLowerCase().contains("vivo")) {
            setContentHtml("https://cdn.example/sdk/guidance/install_tips_vivo_1.jpg", "<font color ='#38ADFF'><b>即将为您安装\"" + msg + "\"</b></font>，" +
                    "部分手机会有如下提示，该安装版本为官方正版，请直接选择「继续安装」即可");
        } else if (brand.toLowerCase().contains("oppo")) {
            setContentHtml("https://cdn.example/sdk/guidance/install_tips_oppo.jpg", "<font color ='#38ADFF'><b>即将为您安装\"" + msg + "\"</b></font>，" +
                    "请直接选择「继续安装」即可，如选择「软件商店安装」，将会<font color ='#ff3300'><b>重新下载</b></font>");
        } else if (brand.toLowerCase().contains("oneplus")) {
            setContentHtml("https://cdn.example/sdk/guidance/install_tips_oneplus.jpg", "<font color ='#38ADFF'><b>即将为您安装\"" + msg + "\"</b></font>，" +
                    "目前部分手机在安装时会有类似下面的提示，直接选择「继续安装」即可");
        } else if (brand.toLowerCase().contains("meizu")) {
            setContentHtml("https://cdn.example/sdk/guidance/install_tips_meizu.jpg", "<font color ='#38ADFF'><b>即将为您安装\"" + msg + "\"</b></font>，" +
                    "请直接选择「继续」,如选择「一键安装」，将会<font color ='#ff3300'><b>重新下载</b></font>");
        } else if (brand.toLowerCase().contains("xiaomi") || brand.toLowerCase().contains("redmi")) {
            setContentHtml("https://cdn.example/sdk/guidance/install_tips_xiaomi.jpg", "<font color ='#38ADFF'><b>即将为您安装\"" + msg + "\"</b></font>，" +
                    "请直接选择「继续安装」即可，如选择「小米应用商店安装」，将会<font color ='#ff3300'><b>重新下载</b></font>");
        } else {
            skipInstall(info);
            return;
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the other button's listener keeps a second tap from reporting a
                // conflicting outcome.
                closeButton.setOnClickListener(null);
                InstallReporter.reportPopup(InstallDialog.this.channelInfo, InstallDialog.this.url, InstallDialog.this.filePath, "show");
                // The show result leads to check registration and the InstallUtils call.
                InstallDialog.this.finishInstall(info, "show");
                InstallDialog.this.finish();
            }
        });

        this.findViewById(R.id.com_tencent_ztsdk_install_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveButton.setOnClickListener(null);
                InstallReporter.reportPopup(InstallDialog.this.channelInfo, InstallDialog.this.url, InstallDialog.this.filePath, "close");
                // Close reports code 5 and finishes without finishInstall, so no install check is
                // registered.
                InstallReporter.reportPopupWithCode(InstallDialog.this.channelInfo, InstallDialog.this.url, InstallDialog.this.filePath, "close", 5);
                InstallDialog.this.finish();
            }
        });

        // Reported only once the hint text and both listeners are in place; the skip paths return
        // before reaching here.
        InstallReporter.reportPopupShow(this.channelInfo, InstallDialog.this.url, InstallDialog.this.filePath, "show");
    }

    /**
     * With parsed info, the check uses the archive's own package name and versionCode. Without it,
     * the check uses the caller's package name, version 0 and DataError, whatever the result
     * argument holds.
     */
    private void finishInstall(PackageInfo info, String result) {
        if (null != info) {
            AppInstallChecker.INSTANCE.addCheck(info.packageName,
                    InstallDialog.this, InstallDialog.this.channelInfo, this.url, this.filePath, info.versionCode, result);
        } else {
            AppInstallChecker.INSTANCE.addCheck(packageName,
                    InstallDialog.this, InstallDialog.this.channelInfo, this.url, this.filePath, 0, "DataError");
        }
        // Receives the caller-supplied package name, not the one parsed from the archive.
        InstallUtils.g(this, this.filePath, this.packageName);
        this.finish();
    }

    private void setContentHtml(String url, String html) {
        // Html.fromHtml turns the font color and bold tags into styled spans.
        this.contentText.setText(Html.fromHtml(html));
    }
}
