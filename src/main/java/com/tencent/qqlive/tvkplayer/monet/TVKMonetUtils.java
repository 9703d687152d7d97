/*
 * Static device probes. checkSRAbility logs the Android release, device model and CPU hardware
 * name and returns the GLES version the device reports. getCpuName, which checkSRAbility calls,
 * reads that hardware name from /proc/cpuinfo.
 */
package com.tencent.qqlive.tvkplayer.monet;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;

import bili.HelperUtils;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class TVKMonetUtils {

    private static String LOGTAG = "TVKMonetUtils";

    /**
     * reqGlEsVersion keeps the major version in the high 16 bits and the minor in the low 16, so
     * 0x30002 means 3.2 and is logged as "30002". An application context must already be set in
     * TVKCommParams.
     */
    public static int checkSRAbility() {
        TVKLogUtil.i(LOGTAG, "[Aphone Information]:安卓版本: " + Build.VERSION.RELEASE);
        TVKLogUtil.i(LOGTAG, "[Aphone Information]:手机型号: " + HelperUtils.getDeviceModel(
                "com.tencent.qqlive.tvkplayer.monet.TVKMonetUtils.checkSRAbility"
        ));
        ConfigurationInfo configurationInfo = ((ActivityManager) TVKCommParams.getApplicationContext().
                getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo();

        String monetCpu = getCpuName();
        TVKLogUtil.i(LOGTAG, "MonetCPU: " + monetCpu);
        TVKLogUtil.i(LOGTAG, "OpenGL Version is: " + Integer.toHexString(configurationInfo.reqGlEsVersion));
        return configurationInfo.reqGlEsVersion;
    }

    /**
     * Returns the text after the first colon of the first line containing "Hardware", with leading
     * whitespace kept, or null if none is found or reading fails; the reader is closed in finally
     * either way.
     */
    public static String getCpuName() {
        BufferedReader bufferedReader = null;
        String hardware = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String lineText;
            while ((lineText = bufferedReader.readLine()) != null) {
                if (lineText.contains("Hardware")) {
                    hardware = lineText.split(":")[1];
                    break;
                }
            }
        } catch (IOException e) {
            TVKLogUtil.e("TVKPlayer[TVKPlayerUtils.java]", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    TVKLogUtil.e("TVKPlayer[TVKPlayerUtils.java]", e);
                }
            }
        }

        return hardware;
    }
}
