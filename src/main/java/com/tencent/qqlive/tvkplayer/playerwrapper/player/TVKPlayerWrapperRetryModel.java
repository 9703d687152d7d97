/*
 * Decides how the player wrapper retries after a playback error and computes the parameters for
 * that retry. The outer static methods delegate to APhoneRetryModel. actionForPlayerError maps an
 * error type plus the asset's DRM, HDR10 and HEVC flags to an action code. It falls back to
 * action_call_error when a definition decrease is chosen but definitionForPlayerErrorRetry finds
 * no lower definition. definitionForPlayerErrorRetry picks the next lower definition name, and
 * drmCapForPlayerErrorRetry clears the capability bit of the server's DRM type. TVRetryModel
 * offers the same entry points with a rule set that also weighs the current definition.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class TVKPlayerWrapperRetryModel {
    private static final String TAG = "TVKPlayer[TVKPlayerWrapper]";

    // error action
    static final int action_call_error = 1;
    /**
     * Action codes; every decision path in this class returns one of these, with action_call_error
     * as the fallback for any failed guard or unlisted error type.
     */
    static final int action_disable_h265 = 2;
    static final int action_disable_dolby = 3;
    static final int action_decrease_drm = 4;
    static final int action_disable_hdr = 5;
    static final int action_decrease_definition = 6;


    /**
     * Takes the APhone decision, then checks that a definition decrease has a target. For example,
     * if the current definition is already last in the ranked list, or decreases are disabled in
     * config, definitionForPlayerErrorRetry returns null and the action becomes action_call_error.
     * So this method never returns a decrease without a lower definition.
     */
    static int actionForPlayerError(int type, int error, TVKPlayerWrapperParam playerParams, TVKPlayerWrapperInfo playerInfo) {
        int action = APhoneRetryModel.actionForPlayerError(type, error, playerParams, playerInfo);

        if (action == action_decrease_definition
                && definitionForPlayerErrorRetry(playerParams, playerInfo) == null) {
            TVKLogUtil.i(TAG, "player error retry model : decision process : action is decrease definition , but no next definition");
            action = action_call_error;
        }

        TVKLogUtil.i(TAG, "player error retry model : final decision action : " + TVKPlayerWrapperHelper.LogHelper.dumpRetryModelAction(action));
        TVKLogUtil.i(TAG, "********************************************************************");
        return action;
    }

    @Nullable
    static String definitionForPlayerErrorRetry(TVKPlayerWrapperParam playerParams, TVKPlayerWrapperInfo playerInfo) {
        return APhoneRetryModel.definitionForPlayerErrorRetry(playerParams, playerInfo);
    }

    /**
     * playerParams must be non-null, since the delegate reads it without a check.
     */
    static int drmCapForPlayerErrorRetry(@NonNull TVKPlayerWrapperParam playerParams, TVKPlayerWrapperInfo playerInfo) {
        return APhoneRetryModel.drmCapForPlayerErrorRetry(playerParams, playerInfo);
    }

    /**
     * Rule set used by the outer entry points; its action choice depends only on the error type
     * and the asset's DRM, HDR10 and HEVC flags, not on which definition is playing.
     */
    static class APhoneRetryModel {

        /**
         * Returns action_call_error when any input is missing, when the play type is neither 1 nor
         * 2, or when no current definition is known. Otherwise the action comes from errToAction
         * keyed on the type argument; error is used only in the log line.
         */
        static int actionForPlayerError(int type, int error, TVKPlayerWrapperParam playerParams, TVKPlayerWrapperInfo playerInfo) {
            if (playerParams == null) {
                return action_call_error;
            }

            if (playerInfo == null) {
                return action_call_error;
            }

            if (playerParams.videoInfo() == null) {
                return action_call_error;
            }

            if (playerParams.videoInfo().getPlayType() != 2
                    && playerParams.videoInfo().getPlayType() != 1) {
                return action_call_error;
            }

            if (playerInfo.netVideoInfo().getCurDefinition() == null) {
                return action_call_error;
            }

            int action = errToAction(type, playerInfo);
            // These flags are computed here only for logging; getAction derives its own copies.
            boolean h265 = playerInfo.netVideoInfo().isHevc();
            // a DRM type of -1 means the asset is not encrypted
            boolean drm = (playerInfo.getDrmType() != -1);
            boolean hdr = playerInfo.isHDR10();
            TVKLogUtil.i(TAG, "********************************************************************");
            TVKLogUtil.i(TAG, "player error retry model : error params : " + TVKPlayerWrapperHelper.LogHelper.dumpTpPlayerError(type, error));
            TVKLogUtil.i(TAG, "player error retry model : asset params : h265 : " + h265 + ", drm :" + drm + " , hdr :" + hdr);
            return action;
        }

        /**
         * Fixed priority: DRM first, then HDR10, then HEVC, and only a stream with none of the
         * three falls to a definition decrease. For example, an HEVC HDR10 stream without DRM gets
         * action_disable_hdr.
         */
        static int getAction(TVKPlayerWrapperInfo playerInfo) {
            boolean h265 = playerInfo.netVideoInfo().isHevc();
            boolean drm = (playerInfo.getDrmType() != -1);
            boolean hdr = playerInfo.isHDR10();

            if (drm) {
                return action_decrease_drm;
            } else if (hdr) {
                return action_disable_hdr;
            } else if (h265) {
                return action_disable_h265;
            } else {
                return action_decrease_definition;
            }
        }

        /**
         * Only the listed types reach getAction; every other type yields action_call_error. Unlike
         * TVRetryModel, types 1101 and 1103 are not in this list.
         */
        static int errToAction(int error, TVKPlayerWrapperInfo playerInfo) {
            int action = action_call_error;
            switch (error) {
                case 1100:
                case 1102:
                case 1200:
                case 1210:
                case 1211:
                case 1220:
                case 1221:
                case 1230:
                case 1231:
                case 2001:
                    action = getAction(playerInfo);
                    break;
                default:
                    break;
            }

            return action;
        }

        /**
         * Returns null when any input is missing, when the play type is not 1 or 2, or when config
         * disallows decreasing. Otherwise it returns the entry after the current one in the
         * definition list ranked from highest to lowest.
         */
        static String definitionForPlayerErrorRetry(TVKPlayerWrapperParam playerParams, TVKPlayerWrapperInfo playerInfo) {
            if (playerParams == null) {
                return null;
            }

            if (playerInfo == null) {
                return null;
            }

            if (playerParams.videoInfo() == null) {
                return null;
            }

            if (playerInfo.netVideoInfo() == null) {
                return null;
            }

            if (playerInfo.netVideoInfo().getDefinitionList() == null) {
                return null;
            }

            if (playerInfo.netVideoInfo().getCurDefinition() == null) {
                return null;
            }

            if (playerParams.videoInfo().getPlayType() != 2
                    && playerParams.videoInfo().getPlayType() != 1) {
                return null;
            }

            if (!TVKMediaPlayerConfig.PlayerConfig.is_allow_decreases_definition.getValue()) {
                return null;
            }

            TVKNetVideoInfo.DefnInfo currentDef = playerInfo.netVideoInfo().getCurDefinition();
            ArrayList<TVKNetVideoInfo.DefnInfo> list = playerInfo.netVideoInfo().getDefinitionList();
            ArrayList<String> defs = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                defs.add(list.get(i).getDefn());
            }

            // Orders names by their position in mDefs, highest first. A name absent from mDefs has
            // position -1 and so sorts ahead of dolby. For example, [sd, fhd, hd] becomes [fhd,
            // hd, sd].
            Collections.sort(defs, new Comparator<String>() {
                final List<String> mDefs = Arrays.asList("dolby", "uhd", "fhd", "shd", "hd", "sd", "msd");

                @Override
                public int compare(String o1, String o2) {
                    return mDefs.indexOf(o1) - mDefs.indexOf(o2);
                }
            });

            int index = defs.indexOf(currentDef.getDefn());

            // There is no lower entry when the current name is absent or already last. For
            // example, current sd in [fhd, hd, sd] gives index 2, which equals size - 1, so the
            // result is null.
            if (index < 0 || index >= defs.size() - 1) {
                return null;
            }

            // dolby and uhd count as one step: from either one, the other is skipped when it comes
            // next. So [dolby, uhd, fhd] with current dolby yields fhd, while [dolby, uhd] yields
            // null from the check below.
            if (currentDef.getDefn().equalsIgnoreCase("uhd") && defs.get(index + 1).equalsIgnoreCase("dolby")) {
                index++;
            } else if (currentDef.getDefn().equalsIgnoreCase("dolby") && defs.get(index + 1).equalsIgnoreCase("uhd")) {
                index++;
            }

            // Checked again because the skip may have moved index onto the last entry.
            if (index >= defs.size() - 1) {
                return null;
            }

            return defs.get(index + 1);
        }

        /**
         * Reads the requested DRM capability mask from the drm extra request param (parsed by
         * TVKUtils.optInt, default 0) and clears the one bit tied to the current definition's
         * server DRM type: 2 clears 4, 3 clears 8, 5 clears 0x20, 6 clears 0x40. For example, cap
         * 0x6C with type 5 gives 0x4C.
         */
        static int drmCapForPlayerErrorRetry(@NonNull TVKPlayerWrapperParam playerParams, TVKPlayerWrapperInfo playerInfo) {
            if (playerParams.videoInfo() == null) {
                return 0;
            }

            if (playerInfo.requestInfo() == null) {
                return 0;
            }

            if (playerInfo.netVideoInfo() == null) {
                return 0;
            }

            int cap = TVKUtils.optInt(playerParams.videoInfo().getExtraRequestParamValue("drm", "0"), 0);
            int serverDrmType = playerInfo.netVideoInfo().getCurDefinition().getDrm();
            // Starts at 0, so types 0, 1, 4 and any unlisted type return an empty mask, not the
            // unchanged cap.
            int finalCap = 0;

            switch (serverDrmType) {
                case 0:
                case 1:
                default:
                    break;
                case 2:
                    finalCap = cap & ~4;
                    break;
                case 3:
                    finalCap = cap & ~8;
                    break;
                case 4:
                    break;
                case 5:
                    finalCap = cap & ~0x20;
                    break;
                case 6:
                    finalCap = cap & ~0x40;
                    break;
            }

            return finalCap;
        }
    }


    /**
     * Alternative rule set with the same guards as APhoneRetryModel. It splits errors into two
     * groups and also weighs whether the stream is hd or sd and whether the request enabled H.265.
     */
    static class TVRetryModel {

        /**
         * Returns action_call_error on the same failed guards as the APhone version. The decision
         * is made in actionConvert, which receives type as the error code and error only as the
         * extra value for logging.
         */
        static int actionForPlayerError(int type, int error, TVKPlayerWrapperParam playerParams, TVKPlayerWrapperInfo playerInfo) {
            if (playerParams == null) {
                return action_call_error;
            }

            if (playerInfo == null) {
                return action_call_error;
            }

            if (playerParams.videoInfo() == null) {
                return action_call_error;
            }

            if (playerParams.videoInfo().getPlayType() != 2
                    && playerParams.videoInfo().getPlayType() != 1) {
                return action_call_error;
            }

            if (playerInfo.netVideoInfo().getCurDefinition() == null) {
                return action_call_error;
            }

            return actionConvert(type, error, playerInfo);
        }

        /**
         * The two listed groups go to specialConvert2 and specialConvert; any other code stays
         * action_call_error. The log line is written for every code after the decision is made.
         */
        static int actionConvert(int errorCode, int extra, TVKPlayerWrapperInfo playerInfo) {

            int action = TVKPlayerWrapperRetryModel.action_call_error;
            switch (errorCode) {
                case 1200:
                case 1210:
                case 1211:
                case 1220:
                case 1221:
                case 1230:
                case 1231:
                    action = specialConvert2(playerInfo);
                    break;
                case 1100:
                case 1101:
                case 1102:
                case 1103:
                case 2001:
                    action = specialConvert(playerInfo);
                    break;
                default:
                    break;
            }

            TVKLogUtil.i(TAG, "player error retry model : error params : " + TVKPlayerWrapperHelper.LogHelper.dumpTpPlayerError(errorCode, extra));

            return action;
        }

        /**
         * Retry action for error types 1100, 1101, 1102, 1103 and 2001.
         */
        static int specialConvert(TVKPlayerWrapperInfo playerInfo) {
            // forceh264 is true when the request did not enable H.265. Priority runs: DRM, then
            // HDR10, then disabling H.265 for an HEVC stream at hd, then action_call_error for a
            // non-HEVC sd stream with H.265 not enabled, else a definition decrease. For example,
            // an hd stream that is not HEVC falls through to action_decrease_definition.
            int action;

            boolean h265 = playerInfo.netVideoInfo().isHevc();
            boolean drm = (playerInfo.getDrmType() != -1);
            boolean hdr = playerInfo.isHDR10();
            boolean hd = playerInfo.netVideoInfo().getCurDefinition().getDefn().equals("hd");
            boolean sd = playerInfo.netVideoInfo().getCurDefinition().getDefn().equals("sd");
            boolean forceh264 = !playerInfo.requestInfo().h265Enable();

            if (drm) {
                action = action_decrease_drm;
            } else if (hdr) {
                action = action_disable_hdr;
            } else if (hd && h265) {
                action = action_disable_h265;
            } else if (sd && !h265 && forceh264) {
                action = action_call_error;
            } else {
                action = action_decrease_definition;
                TVKLogUtil.i(TAG, "********************************************************************");
                TVKLogUtil.i(TAG, "player error retry model : asset params : h265 : " + h265 + ", drm :" + drm + " , hdr :" + hdr);
                TVKLogUtil.i(TAG, "player error retry model : asset params : hd : " + hd + ", sd :" + sd + " , forceH264 :" + forceh264);
            }

            return action;
        }

        /**
         * Retry action for error types 1200, 1210, 1211, 1220, 1221, 1230 and 1231.
         */
        static int specialConvert2(TVKPlayerWrapperInfo playerInfo) {
            // Same as specialConvert except for the hd branch. Any hd stream gets
            // action_disable_h265 whether or not it is HEVC, so an hd non-HEVC stream yields
            // action_disable_h265 here where specialConvert would decrease definition.
            int action;

            boolean h265 = playerInfo.netVideoInfo().isHevc();
            boolean drm = (playerInfo.getDrmType() != -1);
            boolean hdr = playerInfo.isHDR10();
            boolean hd = playerInfo.netVideoInfo().getCurDefinition().getDefn().equals("hd");
            boolean sd = playerInfo.netVideoInfo().getCurDefinition().getDefn().equals("sd");
            boolean forceh264 = !playerInfo.requestInfo().h265Enable();

            if (drm) {
                action = action_decrease_drm;
            } else if (hdr) {
                action = action_disable_hdr;
            } else if (hd) {
                action = action_disable_h265;
            } else if (sd && !h265 && forceh264) {
                action = action_call_error;
            } else {
                action = action_decrease_definition;
                TVKLogUtil.i(TAG, "********************************************************************");
                TVKLogUtil.i(TAG, "player error retry model : asset params : h265 : " + h265 + ", drm :" + drm + " , hdr :" + hdr);
                TVKLogUtil.i(TAG, "player error retry model : asset params : hd : " + hd + ", sd :" + sd + " , forceH264 :" + forceh264);
            }

            return action;
        }

        /**
         * Line for line the same algorithm as APhoneRetryModel.definitionForPlayerErrorRetry, so
         * the ranking, dolby/uhd skip and worked examples there apply here.
         */
        static String definitionForPlayerErrorRetry(TVKPlayerWrapperParam playerParams, TVKPlayerWrapperInfo playerInfo) {
            if (playerParams == null) {
                return null;
            }

            if (playerInfo == null) {
                return null;
            }

            if (playerParams.videoInfo() == null) {
                return null;
            }

            if (playerInfo.netVideoInfo() == null) {
                return null;
            }

            if (playerInfo.netVideoInfo().getDefinitionList() == null) {
                return null;
            }

            if (playerInfo.netVideoInfo().getCurDefinition() == null) {
                return null;
            }

            if (playerParams.videoInfo().getPlayType() != 2
                    && playerParams.videoInfo().getPlayType() != 1) {
                return null;
            }

            if (!TVKMediaPlayerConfig.PlayerConfig.is_allow_decreases_definition.getValue()) {
                return null;
            }

            TVKNetVideoInfo.DefnInfo currentDef = playerInfo.netVideoInfo().getCurDefinition();
            ArrayList<TVKNetVideoInfo.DefnInfo> list = playerInfo.netVideoInfo().getDefinitionList();
            ArrayList<String> defs = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                defs.add(list.get(i).getDefn());
            }

            Collections.sort(defs, new Comparator<String>() {
                final List<String> mDefs = Arrays.asList("dolby", "uhd", "fhd", "shd", "hd", "sd", "msd");

                @Override
                public int compare(String o1, String o2) {
                    return mDefs.indexOf(o1) - mDefs.indexOf(o2);
                }
            });

            int index = defs.indexOf(currentDef.getDefn());

            if (index < 0 || index >= defs.size() - 1) {
                return null;
            }

            if (currentDef.getDefn().equalsIgnoreCase("uhd") && defs.get(index + 1).equalsIgnoreCase("dolby")) {
                index++;
            } else if (currentDef.getDefn().equalsIgnoreCase("dolby") && defs.get(index + 1).equalsIgnoreCase("uhd")) {
                index++;
            }

            if (index >= defs.size() - 1) {
                return null;
            }

            return defs.get(index + 1);
        }

        /**
         * Same bit clearing as the APhone version, plus logging. Both the server DRM type and the
         * player's DRM type are turned into names only for the log lines.
         */
        static int drmCapForPlayerErrorRetry(@NonNull TVKPlayerWrapperParam playerParams, @NonNull TVKPlayerWrapperInfo playerInfo) {
            if (playerParams.videoInfo() == null) {
                return 0;
            }

            if (playerInfo.requestInfo() == null) {
                return 0;
            }

            if (playerInfo.netVideoInfo() == null) {
                return 0;
            }

            int cap = TVKUtils.optInt(playerParams.videoInfo().getExtraRequestParamValue("drm", "0"), 0);
            int serverDrmType = playerInfo.netVideoInfo().getCurDefinition().getDrm();
            String typeString = TVKPlayerWrapperHelper.LogHelper.convertStringServerDrmType(serverDrmType);
            String typeThumbString = TVKPlayerWrapperHelper.LogHelper.convertStringServerDrmType(playerInfo.getDrmType());
            int finalCap = 0;

            TVKLogUtil.i(TAG, "player error retry model : drm decrease retry : current drm cap" + cap);
            TVKLogUtil.i(TAG, "player error retry model : drm decrease retry : current drm type - server :" + typeString);
            TVKLogUtil.i(TAG, "player error retry model : drm decrease retry : current drm type - thumb  :" + typeThumbString);
            TVKLogUtil.i(TAG, "player error retry model : drm decrease retry : disable : " + typeString + " retry ");

            switch (serverDrmType) {
                case 0:
                case 1:
                default:
                    break;
                case 2:
                    finalCap = cap & ~4;
                    TVKLogUtil.i(TAG, "player error retry model : drm decrease retry : disable TAIHE , new drmCap : " + finalCap);
                    break;
                case 3:
                    finalCap = cap & ~8;
                    TVKLogUtil.i(TAG, "player error retry model : drm decrease retry : disable hls_enc , new drmCap : " + finalCap);
                    break;
                case 4:
                    break;
                case 5:
                    finalCap = cap & ~0x20;
                    TVKLogUtil.i(TAG, "player error retry model : drm decrease retry : disable widevine , new drmCap : " + finalCap);
                    break;
                case 6:
                    finalCap = cap & ~0x40;
                    TVKLogUtil.i(TAG, "player error retry model : drm decrease retry : disable china_drm , new drmCap : " + finalCap);
                    break;
            }

            return finalCap;
        }
    }
}
