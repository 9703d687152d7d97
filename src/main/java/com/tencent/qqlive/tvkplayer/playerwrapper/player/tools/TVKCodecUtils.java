/*
 * Maps quality names and device decoding ability onto integer levels, and answers yes/no questions
 * about whether this device's model, manufacturer or chip, or a given video id, appears in
 * comma-separated lists from PlayerConfig. Every member is static. The only state kept between
 * calls is the Dolby level, which is computed lazily from two TPCapability queries on the first
 * getDolbyLevel call. Each list check reads a config string, splits it on commas and compares
 * every entry, ignoring case, with the value being tested. Exceptions inside the list checks are
 * logged and turned into false, so a failing lookup reads the same as "not listed".
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player.tools;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import bili.HelperUtils;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKVcSystemInfo;
import com.tencent.thumbplayer.api.capability.TPCapability;

/**
 * getDefinitionLevel and getHevcDecLevel return values from one numeric scale (1, 11, 16, 21, 28),
 * and 33 comes only from the HEVC side, so the two results line up with each other.
 */
public class TVKCodecUtils {
    private static final String TAG = "MediaPlayerMgr[TVKCodecUtils.java]";
    /**
     * Cached result of initInvariableParams. The value -1 means not yet computed; once computed it
     * is 0, 1, 10 or 11 and is never reset.
     */
    private static int sDolbyLevel = -1;
    private static int mPlayerHevcLevel = -1;

    /**
     * 根据清晰度名称得到播放内核清晰度级别
     *
     * @param definition 清晰度名称
     * @return 播放内核清晰度级别
     */
    public static int getDefinitionLevel(String definition) {
        // Null and empty names both give 0, below the 1 that any other unknown name gets, which
        // keeps a missing name apart from an unrecognised one.
        if(TextUtils.isEmpty(definition)){
            return 0;
        }
        // Matching is exact and case-sensitive. For example "fhd" gives 26, but "FHD" falls
        // through to the final else and gives 1.
        if (definition.equals("uhd")) {
            return 28;
        } else if (definition.equals("fhd")) {
            return 26;
        } else if (definition.equals("shd")) {
            return 21;
        } else if (definition.equals("hd") || definition.equals("mp4")) {
            return 16;
        } else if (definition.equals("sd")) {
            return 11;
        } else if (definition.equals("msd")) {
            return 6;
        } else {
            return 1;
        }
    }

    /**
     * 是否是杜比支持机型
     *
     * @param context 上下文
     * @return 是否开启
     */
    public static boolean isSupportDolby(Context context) {
        // The config switch is checked first, so when it is off the capability query is skipped
        // and the result is false even on a device with Dolby DS support.
        if (!PlayerConfig.is_dolby_on.getValue()) {
            return false;
        }
        return TPCapability.isDolbyDSSupported();
    }

    /**
     * 获取杜比音效支持级别
     *
     * @return 杜比支持级别
     */
    public static int getDolbyLevel() {
        // The first call runs the capability queries through initInvariableParams; later calls
        // return the stored value without querying again.
        if (sDolbyLevel == -1) {
            initInvariableParams();
        }
        return sDolbyLevel;
    }

    /**
     * 得到硬解码Hevc码流最大支持level
     *
     * @return 硬解码支持的最大码流Level
     */
    public static int getHevcDecLevel(int codecType) {

        // Queries the decoder capability for codec id 172 and the given codecType, and keeps only
        // the maximum luma sample count. There is no try/catch here, so an exception from this
        // query reaches the caller.
        int maxLumaSamples = TPCapability.getThumbPlayerVCodecTypeMaxCapability(172, codecType).getMaxLumaSamples();

        int level;
        // Each branch tests with a strict upper bound, so a value exactly on a threshold moves up
        // a level. For example 921600 is not below 921600 and lands on 21, 1000000 also gives 21,
        // and 8294400 or more gives 33.
        if (maxLumaSamples < 129600) {
            level = 1;
        } else if (maxLumaSamples < 407040) {
            level = 11;
        } else if (maxLumaSamples < 921600) {
            level = 16;
        } else if (maxLumaSamples < 2073600) {
            level = 21;
        } else if (maxLumaSamples < 8294400) {
            level = 28;
        } else {
            level = 33;
        }

        // When this switch is on, the measured level is replaced by the top value 33 whatever the
        // capability result was. The query above still runs first.
        if (PlayerConfig.mediacodec_support_hardwared.getValue()) {
            level = 33;
        }
        return level;
    }

    /**
     * Encodes the two capability flags as two decimal digits: the tens digit is 1 when Dolby DS is
     * supported and the units digit is 1 when DD+ is supported. For example DD+ alone gives 1, DS
     * alone gives 10, both give 11 and neither gives 0. The four branches cover every combination,
     * so sDolbyLevel always moves off -1 here.
     */
    private static void initInvariableParams() {
        boolean isDdPlusSupported = TPCapability.isDDPlusSupported();
        boolean isDolbyDSSupported = TPCapability.isDolbyDSSupported();
        if (!isDolbyDSSupported && !isDdPlusSupported) {
            sDolbyLevel = 0;
        } else if (isDdPlusSupported && !isDolbyDSSupported) {
            sDolbyLevel = 1;
        } else if (!isDdPlusSupported && isDolbyDSSupported) {
            sDolbyLevel = 10;
        } else if (isDolbyDSSupported && isDdPlusSupported) {
            sDolbyLevel = 11;
        }
    }

    /**
     * Returns true only when the HDR10 white list is non-empty and one comma-separated entry
     * equals the device model, ignoring case. Entries are not trimmed, so "a, b" yields " b" with
     * a leading space, which does not equal "b". An empty list and any exception both give false.
     */
    public static boolean isWhiteListForHdr10() {
        try {
            if (!TextUtils.isEmpty(PlayerConfig.hdr_video_decode_white_list.getValue())) {
                String blackList = PlayerConfig.hdr_video_decode_white_list.getValue();
                String[] blackListArray = blackList.split(",");
                String currentModeStr = HelperUtils.getDeviceModel("com.tencent.qqlive.tvkplayer.playerwrapper.player.tools.TVKCodecUtils.isWhiteListForHdr10");
                TVKLogUtil.i(TAG, "hdr10 白名单：" + blackList);
                // 遍历检查该设备是否存在于hdr10白名单
                for (int i = 0; i < blackListArray.length; i++) {
                    if (currentModeStr.equalsIgnoreCase(blackListArray[i])) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            TVKLogUtil.i(TAG, "isWhiteListForHdr10：" + e.toString());
        }
        return false;
    }

    /**
     * Matches the device model against the HDR10 black list in the same way as the white list
     * check, and logs the matching model before returning true.
     */
    public static boolean isBlackListForHdr10() {
        try {
            if (!TextUtils.isEmpty(PlayerConfig.hdr_video_decode_black_list.getValue())) {
                String blackList = PlayerConfig.hdr_video_decode_black_list.getValue();
                String[] blackListArray = blackList.split(",");
                String currentModeStr = HelperUtils.getDeviceModel("com.tencent.qqlive.tvkplayer.playerwrapper.player.tools.TVKCodecUtils.isBlackListForHdr10");
                TVKLogUtil.i(TAG, "hdr10 黑名单：" + blackList);
                // 遍历检查该设备是否存在于hdr10黑名单
                for (int i = 0; i < blackListArray.length; i++) {
                    if (currentModeStr.equalsIgnoreCase(blackListArray[i])) {
                        TVKLogUtil.i(TAG, "当前机型mode：" + currentModeStr + " is in hdr10 blacklist");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            TVKLogUtil.i(TAG, "isBlackListForHdr10：" + e.toString());
        }
        return false;
    }

    /**
     * Checks the HDR enhance white list with the same model matching as the HDR10 white list; the
     * log lines reuse the HDR10 wording.
     */
    public static boolean isWhiteListForHdr10Enhance() {
        try {
            if (!TextUtils.isEmpty(PlayerConfig.hdr_enhance_video_decode_white_list.getValue())) {
                String blackList = PlayerConfig.hdr_enhance_video_decode_white_list.getValue();
                String[] blackListArray = blackList.split(",");
                String currentModeStr = HelperUtils.getDeviceModel("com.tencent.qqlive.tvkplayer.playerwrapper.player.tools.TVKCodecUtils.isWhiteListForHdr10Enhance");
                TVKLogUtil.i(TAG, "hdr10 白名单：" + blackList);
                // 遍历检查该设备是否存在于hdr增强白名单
                for (int i = 0; i < blackListArray.length; i++) {
                    if (currentModeStr.equalsIgnoreCase(blackListArray[i])) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            TVKLogUtil.i(TAG, "isWhiteListForHdr10：" + e.toString());
        }
        return false;
    }

    /**
     * Black list counterpart of the enhance check. An empty list or any exception gives false, so
     * the device is treated as not blocked.
     */
    public static boolean isBlackListForHdr10Enhance() {
        try {
            if (!TextUtils.isEmpty(PlayerConfig.hdr_enhance_video_decode_black_list.getValue())) {
                String blackList = PlayerConfig.hdr_enhance_video_decode_black_list.getValue();
                String[] blackListArray = blackList.split(",");
                String currentModeStr = HelperUtils.getDeviceModel("com.tencent.qqlive.tvkplayer.playerwrapper.player.tools.TVKCodecUtils.isBlackListForHdr10Enhance");
                TVKLogUtil.i(TAG, "hdr10 黑名单：" + blackList);
                // 遍历检查该设备是否存在于hdr增强黑名单
                for (int i = 0; i < blackListArray.length; i++) {
                    if (currentModeStr.equalsIgnoreCase(blackListArray[i])) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            TVKLogUtil.i(TAG, "isBlackListForHdr10：" + e.toString());
        }
        return false;
    }

    /**
     * Matches the given video id, not the device, against the enhance vid black list. A null or
     * empty vid returns false at once, and because of short-circuit evaluation the config is not
     * read in that case.
     */
    public static boolean isBlackListForVidHdr10Enhance(String vid) {
        try {
            if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(PlayerConfig.hdr_enhance_video_vid_black_list.getValue())) {
                String blackList = PlayerConfig.hdr_enhance_video_vid_black_list.getValue();
                String[] blackListArray = blackList.split(",");
                TVKLogUtil.i(TAG, "hdr10 vid：" + blackList);
                for (int i = 0; i < blackListArray.length; i++) {
                    if (vid.equalsIgnoreCase(blackListArray[i])) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            TVKLogUtil.i(TAG, "isBlackListForHdr10：" + e.toString());
        }
        return false;
    }

    /**
     * Compares Build.MANUFACTURER instead of the model, so a single entry matches any model from
     * that maker.
     */
    public static boolean isManufacturerBlackListForHdr10() {
        try {
            if (!TextUtils.isEmpty(PlayerConfig.hdr_video_decode_manufacturer_black_list.getValue())) {
                String blackList = PlayerConfig.hdr_video_decode_manufacturer_black_list.getValue();
                String[] blackListArray = blackList.split(",");
                String currentMfr = Build.MANUFACTURER;
                TVKLogUtil.i(TAG, "hdr10 厂商黑名单：" + blackList);
                // 遍历检查该厂商是否存在于hdr10厂商黑名单
                for (int i = 0; i < blackListArray.length; i++) {
                    if (currentMfr.equalsIgnoreCase(blackListArray[i])) {
                        TVKLogUtil.i(TAG, "当前厂商是：" + currentMfr + " is in hdr10 blacklist");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            TVKLogUtil.i(TAG, "isManufacturerBlackListForHdr10：" + e.toString());
        }
        return false;
    }

    /**
     * Uses the same manufacturer matching against the crop black list, and logs the manufacturer
     * on a hit.
     */
    public static boolean isManufacturerBlackListForCrop() {
        try {
            if (!TextUtils.isEmpty(PlayerConfig.crop_manufacturer_black_list.getValue())) {
                String blackList = PlayerConfig.crop_manufacturer_black_list.getValue();
                String[] blackListArray = blackList.split(",");
                String currentMfr = Build.MANUFACTURER;
                TVKLogUtil.i(TAG, "裁边的厂商黑名单：" + blackList);
                // 遍历检查该厂商是否存在于裁边厂商黑名单
                for (int i = 0; i < blackListArray.length; i++) {
                    if (currentMfr.equalsIgnoreCase(blackListArray[i])) {
                        TVKLogUtil.i(TAG, "当前厂商是：" + currentMfr + " is in crop manufacturer blacklist");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            TVKLogUtil.i(TAG, "isManufacturerBlackListForCrop：" + e.toString());
        }
        return false;
    }

    /**
     * Support needs three things, checked in this order: the enable switch is on, the device model
     * is in the colour management white list, and the manufacturer string contains "vivo" while
     * its global colour setting reads 0. A whitelisted device from any other manufacturer still
     * returns false, because isColorSupport is set only inside the vivo branch.
     */
    public static boolean isSupportColormanagement() {
        boolean isColorSupport = false;
        boolean is_in_whitelist = false;
        try {
            if (!PlayerConfig.enable_color_management.getValue()) {
                return false;
            }
            if (!TextUtils.isEmpty(PlayerConfig.color_management_whitelist.getValue())) {
                String whiteList = PlayerConfig.color_management_whitelist.getValue();
                String[] whiteListArray = whiteList.split(",");
                String currentModeStr = HelperUtils.getDeviceModel("com.tencent.qqlive.tvkplayer.playerwrapper.player.tools.TVKCodecUtils.isSupportColormanagement");
                // 遍历检查该设备是否存在于色彩管理白名单
                for (int i = 0; i < whiteListArray.length; i++) {
                    // The loop keeps going after a hit. The flag can only turn true, so later
                    // matches do not change the result.
                    if (currentModeStr.equalsIgnoreCase(whiteListArray[i])) {
                        is_in_whitelist = true;
                    }
                }
            }
            // An empty white list never sets the flag, so it ends here with false, just like a
            // model that is not listed.
            if (!is_in_whitelist) {
                return false;
            }
            // contains is case-sensitive, so a manufacturer reported as "VIVO" skips this branch
            // and the method returns false.
            if (Build.MANUFACTURER.contains("vivo")) {
                TVKLogUtil.i(TAG, "Manufacturer: vivo, check color mode");
                Context context = TVKCommParams.getApplicationContext();
                // The setting falls back to 0 when the key is absent, so a vivo device without the
                // key counts as supported. Any nonzero value leaves the result false.
                int colorMode = Settings.Global.getInt(context.getContentResolver(), "colour_gamut_mode_value", 0);
                TVKLogUtil.i(TAG, "vivo color mode" + colorMode);
                if (colorMode == 0) {
                    TVKLogUtil.i(TAG, "support vivo color management");
                    isColorSupport = true;
                }
            }

        } catch (Exception e) {
            TVKLogUtil.i(TAG, "isSupportColormanagement：" + e.toString());
        }
        return isColorSupport;
    }

    /**
     * Matches the device model against the ZhenCaiShiTing decode black list, and logs the model on
     * a hit.
     */
    public static boolean isBlackListForZhenCaiShiTing() {
        try {
            if (!TextUtils.isEmpty(PlayerConfig.zhencaishiting_video_decode_black_list.getValue())) {
                String blackList = PlayerConfig.zhencaishiting_video_decode_black_list.getValue();
                String[] blackListArray = blackList.split(",");
                String currentModeStr = HelperUtils.getDeviceModel("com.tencent.qqlive.tvkplayer.playerwrapper.player.tools.TVKCodecUtils.isBlackListForZhenCaiShiTing");
                TVKLogUtil.i(TAG, "臻彩视听 黑名单：" + blackList);
                // 遍历检查该设备是否存在于臻彩视听黑名单
                for (int i = 0; i < blackListArray.length; i++) {
                    if (currentModeStr.equalsIgnoreCase(blackListArray[i])) {
                        TVKLogUtil.i(TAG, "当前机型mode：" + currentModeStr + " is in zhencaishiting blacklist");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            TVKLogUtil.i(TAG, "isBlackListForZhenCaiShiTing：" + e.toString());
        }
        return false;
    }

    /**
     * Returns true when the device model appears in the ZhenCaiShiTing force frame rate list; the
     * matching is the same as in the black list checks.
     */
    public static boolean isForceFrameRateForZhenCaiShiTing() {
        try {
            if (!TextUtils.isEmpty(PlayerConfig.zhencaishiting_video_force_framerate__list.getValue())) {
                String blackList = PlayerConfig.zhencaishiting_video_force_framerate__list.getValue();
                String[] blackListArray = blackList.split(",");
                String currentModeStr = HelperUtils.getDeviceModel("com.tencent.qqlive.tvkplayer.playerwrapper.player.tools.TVKCodecUtils.isForceFrameRateForZhenCaiShiTing");
                TVKLogUtil.i(TAG, "臻彩视听强制使用请求帧率的机型：" + blackList);
                // 遍历检查该设备是否存在于强制帧率名单
                for (int i = 0; i < blackListArray.length; i++) {
                    if (currentModeStr.equalsIgnoreCase(blackListArray[i])) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            TVKLogUtil.i(TAG, "isForceFrameRateForZhenCaiShiTing：" + e.toString());
        }
        return false;
    }

    /**
     * The model black list is checked first, and a hit returns false even when the chip is
     * whitelisted. Otherwise support requires the CPU hardware name from TVKVcSystemInfo to match
     * an entry of the chip white list, so an empty chip list means false. For example, a listed
     * chip gives false on a blacklisted model and true on any other model.
     */
    public static boolean isSupportSuperResolution() {
        boolean is_in_blacklist = false;
        boolean is_in_whitelist = false;
        try {
            if (!TextUtils.isEmpty(PlayerConfig.super_resolution_black_list.getValue())) {
                String whiteList = PlayerConfig.super_resolution_black_list.getValue();
                String[] whiteListArray = whiteList.split(",");
                String currentModeStr = HelperUtils.getDeviceModel("com.tencent.qqlive.tvkplayer.playerwrapper.player.tools.TVKCodecUtils.isSupportSuperResolution");
                // 遍历检查该设备是否存在于超分黑名单
                for (int i = 0; i < whiteListArray.length; i++) {
                    if (currentModeStr.equalsIgnoreCase(whiteListArray[i])) {
                        is_in_blacklist = true;
                    }
                }
            }
            // This early return is what gives the black list priority over the chip white list
            // checked below.
            if (is_in_blacklist) {
                return false;
            }
            if (!TextUtils.isEmpty(PlayerConfig.super_resolution_chip_white_list.getValue())) {
                String whiteList = PlayerConfig.super_resolution_chip_white_list.getValue();
                String[] whiteListArray = whiteList.split(",");
                String currentModeStr = TVKVcSystemInfo.getCpuHarewareName();
                // 遍历检查该手机芯片是否存在于超分芯片白名单
                for (int i = 0; i < whiteListArray.length; i++) {
                    if (currentModeStr.equalsIgnoreCase(whiteListArray[i])) {
                        is_in_whitelist = true;
                    }
                }
            }
            if (is_in_whitelist) {
                return true;
            }
        } catch (Exception e) {
            TVKLogUtil.i(TAG, "isSupportSuperResolution：" + e.toString());
        }
        return false;
    }

    // 检查是否为需要检查的一些共性黑名单机型
    public static boolean isBlackListForCommon(String checklist) {
        // Takes the list from the caller instead of PlayerConfig, so any model list can be tested
        // with the same comma split and case-insensitive compare. A null or empty list gives
        // false, and so does any exception.
        try {
            if (!TextUtils.isEmpty(checklist)) {
                String blackList = checklist;
                String[] blackListArray = blackList.split(",");
                String currentModeStr = HelperUtils.getDeviceModel("com.tencent.qqlive.tvkplayer.playerwrapper.player.tools.TVKCodecUtils.isBlackListForCommon");
                TVKLogUtil.i(TAG, "机型名单：" + blackList);
                // 遍历检查该设备是否存在于名单中
                for (int i = 0; i < blackListArray.length; i++) {
                    if (currentModeStr.equalsIgnoreCase(blackListArray[i])) {
                        TVKLogUtil.i(TAG, "当前机型mode：" + currentModeStr + " is in blacklist");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            TVKLogUtil.i(TAG, "isBlackListForCommon：" + e.toString());
        }
        return false;
    }

    // 检查是否为需要检查的一些共性厂商名机型
    public static boolean isInListForManufactureCommon(String checklist) {
        // Works like isBlackListForCommon, but compares the caller's list with Build.MANUFACTURER
        // instead of the model, and logs the manufacturer on a match.
        try {
            if (!TextUtils.isEmpty(checklist)) {
                String blackList = checklist;
                String[] blackListArray = blackList.split(",");
                String vendor = Build.MANUFACTURER;
                TVKLogUtil.i(TAG, "机型名单：" + blackList);
                // 遍历检查该厂商是否存在于名单中
                for (int i = 0; i < blackListArray.length; i++) {
                    if (vendor.equalsIgnoreCase(blackListArray[i])) {
                        TVKLogUtil.i(TAG, "当前机型manufacture：" + vendor + " is in list");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            TVKLogUtil.i(TAG, "isInListForManufactureCommon：" + e.toString());
        }
        return false;
    }

}
