/*
 * Works out two integer codes for playback, one for the player and one for the decoder, from the
 * requested video info, the fetched net video info and remote player config values. Each chooser
 * walks a fixed priority chain of small helper rules. A helper returns -1 to pass, and the first
 * value other than -1 ends the chain. The outer entry points always hand off to
 * APhonePlayerStrategy. TVPlayerStrategy holds a parallel chain that adds detect-tool, Dolby,
 * HDR10 and audio-track rules and maps config names to different codes. Nothing is stored between
 * calls, so the choosers can run in any order; the decoder chooser takes a player type code as its
 * first input.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKUtils;
import com.tencent.thumbplayer.api.TPPlayerMgr;

/**
 * Stateless holder: the only fields are static final strings, so every method is a pure function
 * of its arguments plus whatever the config and player manager report at call time.
 */
class TVKPlayerWrapperPlayerStrategy {
    /**
     * Config names that the rules below compare against. Config values are matched with
     * equalsIgnoreCase, so "SELF" and "self" pick the same branch. The playmode value is matched
     * with equals, so only the exact lowercase string triggers capture mode. Several rules spell
     * out the same names as literals rather than using these constants.
     */
    private static final String PLAYER_AUTO = "auto";
    private static final String PLAYER_SELF = "self";
    private static final String PLAYER_SELF_SOFT = "self_soft";
    private static final String PLAYER_SYSTEM = "system";
    private static final String PLAYER_VIDEO_CAPTURE = "video_capture";

    /**
     * Always uses the phone rules; the result depends on playerType first, because codes 3 and 4
     * short-circuit before any video info is read.
     */
    static int chooseDecoderStrategy(int playerType, TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
        return APhonePlayerStrategy.chooseDecoderStrategy(playerType, videoInfo, netVideoInfo);
    }

    /**
     * Always uses the phone rules, with the same null-tolerance as
     * APhonePlayerStrategy.choosePlayerStrategy.
     */
    static int choosePlayerStrategy(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
        return APhonePlayerStrategy.choosePlayerStrategy(videoInfo, netVideoInfo);
    }

    /**
     * Each chooser calls its helpers in a fixed order, and a helper answers -1 to mean "no
     * opinion". Reordering the calls changes which rule wins. For example, a DRM video with
     * player_forcetype 1 gets player 1 from the DRM rule, not 3 from the app-force rule, because
     * DRM is checked first.
     */
    static class APhonePlayerStrategy {
        /**
         * Priority order is: player type, blacklist, capture play mode, app force type, app
         * hardware-decoding config, HEVC config, then per-play-type config. getAppConfigDecoder
         * only ever returns -1 or 3, so the HEVC and per-play-type steps run only when hardware
         * decoding is enabled and is_use_mediacodec is true. Otherwise the answer is 3.
         */
        static int chooseDecoderStrategy(int playerType, TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            // Player types 3 and 4 force decoder 2 before any config or video info is consulted,
            // so the helpers below never see them.
            if (playerType == 3) {
                return 2;
            }
            if (playerType == 4) {
                return 2;
            }
            // Currently always -1, so this step never decides; it stays first so a future
            // blacklist rule would outrank everything below.
            int playModeByBlacklist = getPlayModeByBlacklist(netVideoInfo);
            if (playModeByBlacklist != -1) {
                return playModeByBlacklist;
            }
            int playModeDecoder = getPlayModeDecoder(videoInfo);
            if (playModeDecoder != -1) {
                return playModeDecoder;
            }
            int appForceDecoder = getAppForceDecoder(videoInfo);
            if (appForceDecoder != -1) {
                return appForceDecoder;
            }
            int appConfigDecoder = getAppConfigDecoder(TVKCommParams.getApplicationContext());
            if (appConfigDecoder != -1) {
                return appConfigDecoder;
            }
            // For HEVC content this helper never returns -1, so getConfigDecoder is reached only
            // for non-HEVC streams or when either info object is null.
            int h265Decoder = getH265Decoder(videoInfo, netVideoInfo);
            if (h265Decoder != -1) {
                return h265Decoder;
            }
            // getConfigDecoder never returns -1, so its value is always used as is.
            int configDecoder = getConfigDecoder(videoInfo);
            return configDecoder != -1 ? configDecoder : 0;
        }

        /**
         * Priority order is: ThumbPlayer availability, capture play mode, DRM, app force type,
         * HEVC config, then per-play-type config. When ThumbPlayer is disabled the answer is 3
         * regardless of the video.
         */
        static int choosePlayerStrategy(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            // Checked first because the remaining rules mostly pick codes 1 or 0, which are only
            // chosen when ThumbPlayer is enabled.
            if (!TPPlayerMgr.isThumbPlayerEnable()) {
                return 3;
            }
            int playModePlayer = getPlayModePlayer(videoInfo);
            if (playModePlayer != -1) {
                return playModePlayer;
            }
            int drmPlayer = getDrmPlayer(videoInfo, netVideoInfo);
            if (drmPlayer != -1) {
                return drmPlayer;
            }
            int appForcePlayer = getAppForcePlayer(videoInfo);
            if (appForcePlayer != -1) {
                return appForcePlayer;
            }
            int h265Player = getH265Player(videoInfo, netVideoInfo);
            if (h265Player != -1) {
                return h265Player;
            }
            int configPlayer = getConfigPlayer(videoInfo);
            return configPlayer != -1 ? configPlayer : 0;
        }

        // The config flag is read, but no blacklist decision is ever made here.
        private static int getPlayModeByBlacklist(TVKNetVideoInfo netVideoInfo) {
            TVKMediaPlayerConfig.PlayerConfig.is_api19_480p_below_force_soft.getValue().booleanValue();
            return -1;
        }

        /**
         * Returns 3 only when the playmode config entry equals the capture name exactly; any other
         * value, including the empty default, passes with -1.
         */
        private static int getPlayModeDecoder(TVKPlayerVideoInfo videoInfo) {
            return PLAYER_VIDEO_CAPTURE.equals(videoInfo.getConfigMapValue("playmode", "")) ? 3 : -1;
        }

        /**
         * player_forcetype is parsed with a fallback of 0, so a missing entry means "no force".
         * Values 1 and 2 both give decoder 2, value 3 gives 3, and any other number passes. For
         * example, "2" → 2, "3" → 3, "7" → -1.
         */
        private static int getAppForceDecoder(TVKPlayerVideoInfo videoInfo) {
            int optInt = TVKUtils.optInt(videoInfo.getConfigMapValue("player_forcetype", String.valueOf(0)), 0);
            if (optInt == 1 || optInt == 2) {
                return 2;
            }
            return optInt == 3 ? 3 : -1;
        }

        /**
         * Returns -1 (let later rules decide) only when both the device-level hardware-decoding
         * switch and the is_use_mediacodec flag are on. If either is off the chain stops here with
         * 3.
         */
        private static int getAppConfigDecoder(Context context) {
            return (TVKPlayerStrategy.isEnabledHWDec(context) && TVKMediaPlayerConfig.PlayerConfig.is_use_mediacodec.getValue().booleanValue()) ? -1 : 3;
        }

        /**
         * HEVC rule: returns -1 only when an info object is null or the stream is not HEVC. Play
         * type 1 reads live_hevc_player, types 2 and 3 read hevc_player, and any other type
         * returns 0. Within a config, self → 2, self_soft → 3, anything else → 0. For example,
         * type 2 with hevc_player "Self_Soft" → 3.
         */
        private static int getH265Decoder(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            if (videoInfo == null || netVideoInfo == null || !netVideoInfo.isHevc()) {
                return -1;
            }
            int playType = videoInfo.getPlayType();
            if (playType != 1) {
                if (playType != 2 && playType != 3) {
                    return 0;
                }
                if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.hevc_player.getValue())) {
                    return 2;
                }
                return TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.hevc_player.getValue()) ? 3 : 0;
            }
            if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_hevc_player.getValue())) {
                return 2;
            }
            return TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_hevc_player.getValue()) ? 3 : 0;
        }

        /**
         * Per-play-type fallback that never returns -1. Type 1 reads live_player, types 2 and 3
         * read vod_player, type 8 reads loop_player, and other types return 0. Only vod_player
         * maps "system" to 1. For live and loop a "system" value falls through to 0. In all three,
         * self → 2 and self_soft → 3.
         */
        private static int getConfigDecoder(TVKPlayerVideoInfo videoInfo) {
            int playType = videoInfo.getPlayType();
            if (playType != 1) {
                if (playType != 2 && playType != 3) {
                    if (playType != 8) {
                        return 0;
                    }
                    if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.loop_player.getValue())) {
                        return 2;
                    }
                    return TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.loop_player.getValue()) ? 3 : 0;
                } else if (TVKPlayerWrapperPlayerStrategy.PLAYER_SYSTEM.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue())) {
                    return 1;
                } else {
                    if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue())) {
                        return 2;
                    }
                    return TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue()) ? 3 : 0;
                }
            } else {
                if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_player.getValue())) {
                    return 2;
                }
                return TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_player.getValue()) ? 3 : 0;
            }
        }

        /**
         * Same playmode test as the decoder rule, but capture mode selects player 1 here instead
         * of decoder 3.
         */
        private static int getPlayModePlayer(TVKPlayerVideoInfo videoInfo) {
            return PLAYER_VIDEO_CAPTURE.equals(videoInfo.getConfigMapValue("playmode", "")) ? 1 : -1;
        }

        /**
         * Player counterpart of the force type: 1 → player 3, 2 or 3 → player 1, and 0 or any
         * unparsable or other value passes with -1.
         */
        private static int getAppForcePlayer(TVKPlayerVideoInfo videoInfo) {
            int optInt = TVKUtils.optInt(videoInfo.getConfigMapValue("player_forcetype", String.valueOf(0)), 0);
            if (optInt == 1) {
                return 3;
            }
            if (optInt == 2 || optInt == 3) {
                return 1;
            }
            return -1;
        }

        /**
         * Same play-type split as getH265Decoder, but mapped to player codes: system → 3, self and
         * self_soft both → 1, anything else → 0. A non-HEVC stream or a null info object returns
         * -1.
         */
        private static int getH265Player(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            if (videoInfo == null || netVideoInfo == null || !netVideoInfo.isHevc()) {
                return -1;
            }
            int playType = videoInfo.getPlayType();
            if (playType != 1) {
                if (playType != 2 && playType != 3) {
                    return 0;
                }
                if ("system".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.hevc_player.getValue())) {
                    return 3;
                }
                if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.hevc_player.getValue())) {
                    return 1;
                }
                return TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.hevc_player.getValue()) ? 1 : 0;
            } else if ("system".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_hevc_player.getValue())) {
                return 3;
            } else {
                if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_hevc_player.getValue())) {
                    return 1;
                }
                return TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_hevc_player.getValue()) ? 1 : 0;
            }
        }

        /**
         * Never returns -1. Live uses live_player, types 2 and 3 use vod_player, type 8 uses
         * loop_player, and other types give 0. In each config, system → 3, self or self_soft → 1,
         * anything else → 0.
         */
        private static int getConfigPlayer(TVKPlayerVideoInfo videoInfo) {
            int playType = videoInfo.getPlayType();
            if (playType != 1) {
                if (playType != 2 && playType != 3) {
                    if (playType != 8) {
                        return 0;
                    }
                    if ("system".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.loop_player.getValue())) {
                        return 3;
                    }
                    if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.loop_player.getValue())) {
                        return 1;
                    }
                    return TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.loop_player.getValue()) ? 1 : 0;
                } else if ("system".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue())) {
                    return 3;
                } else {
                    if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue())) {
                        return 1;
                    }
                    return TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue()) ? 1 : 0;
                }
            } else if ("system".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_player.getValue())) {
                return 3;
            } else {
                if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_player.getValue())) {
                    return 1;
                }
                return TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_player.getValue()) ? 1 : 0;
            }
        }

        /**
         * Returns player 1 for DRM content and -1 otherwise, including when either argument is
         * null. The null check must stay ahead of isDrmVideo, which dereferences netVideoInfo.
         */
        static int getDrmPlayer(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            return (videoInfo == null || netVideoInfo == null || !isDrmVideo(netVideoInfo)) ? -1 : 1;
        }

        // DRM types 2, 5 and 6 count as DRM-protected video.
        static boolean isDrmVideo(TVKNetVideoInfo netVideoInfo) {
            // A missing current definition yields false before any DRM field is read. Otherwise
            // the three comparisons are OR-ed through drmMatched, so a DRM type of 5 returns true
            // at the last test.
            boolean drmMatched;
            TVKNetVideoInfo.DefnInfo curDefinition = netVideoInfo.getCurDefinition();
            boolean result = false;
            if (curDefinition == null) {
                return false;
            }
            if (netVideoInfo.getCurDefinition().getDrm() == 2) {
                drmMatched = true;
            } else {
                drmMatched = false;
            }
            if (netVideoInfo.getCurDefinition().getDrm() == 5 || drmMatched) {
                drmMatched = true;
            }
            if (netVideoInfo.getCurDefinition().getDrm() == 6 || drmMatched) {
                return true;
            }
            return result;
        }
    }

    /**
     * TV variant of the same pass-with--1 chain pattern. Its rules and code mappings differ from
     * the phone ones, so a change to one class does not carry over to the other.
     */
    static class TVPlayerStrategy {
        /**
         * Priority order is: player type, capture play mode, detect-tool forcing, Dolby, HDR10,
         * audio-track, HEVC, app force type, then per-play-type config. Unlike the phone chain,
         * the app force type is checked after the content-based rules, so an HEVC stream's config
         * wins over player_forcetype.
         */
        static int chooseDecoderStrategy(int playerType, TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            if (playerType == 3) {
                return 2;
            }
            if (playerType == 4) {
                return 2;
            }
            int playModeDecoder = getPlayModeDecoder(videoInfo);
            if (playModeDecoder != -1) {
                return playModeDecoder;
            }
            int detectToolsDecoder = getDetectToolsDecoder(videoInfo);
            if (detectToolsDecoder != -1) {
                return detectToolsDecoder;
            }
            int dolbyDecoder = getDolbyDecoder(videoInfo, netVideoInfo);
            if (dolbyDecoder != -1) {
                return dolbyDecoder;
            }
            int hDR10Decoder = getHDR10Decoder(videoInfo, netVideoInfo);
            if (hDR10Decoder != -1) {
                return hDR10Decoder;
            }
            int dolbyAudioTrackForceDecoder = getDolbyAudioTrackForceDecoder(netVideoInfo);
            if (dolbyAudioTrackForceDecoder != -1) {
                return dolbyAudioTrackForceDecoder;
            }
            int h265Decoder = getH265Decoder(videoInfo, netVideoInfo);
            if (h265Decoder != -1) {
                return h265Decoder;
            }
            int appForceDecoder = getAppForceDecoder(videoInfo);
            if (appForceDecoder != -1) {
                return appForceDecoder;
            }
            int configDecoder = getConfigDecoder(videoInfo);
            return configDecoder != -1 ? configDecoder : 2;
        }

        /**
         * Same order as the TV decoder chain, after the ThumbPlayer check. Content rules (Dolby,
         * HDR10, audio track, HEVC) outrank player_forcetype here.
         */
        static int choosePlayerStrategy(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            if (!TPPlayerMgr.isThumbPlayerEnable()) {
                return 3;
            }
            int playModePlayer = getPlayModePlayer(videoInfo);
            if (playModePlayer != -1) {
                return playModePlayer;
            }
            int detectToolsPlayer = getDetectToolsPlayer(videoInfo);
            if (detectToolsPlayer != -1) {
                return detectToolsPlayer;
            }
            int dolbyPlayer = getDolbyPlayer(videoInfo, netVideoInfo);
            if (dolbyPlayer != -1) {
                return dolbyPlayer;
            }
            int hDR10Player = getHDR10Player(videoInfo, netVideoInfo);
            if (hDR10Player != -1) {
                return hDR10Player;
            }
            int dolbyAudioTrackForcePlayer = getDolbyAudioTrackForcePlayer(netVideoInfo);
            if (dolbyAudioTrackForcePlayer != -1) {
                return dolbyAudioTrackForcePlayer;
            }
            int h265Player = getH265Player(videoInfo, netVideoInfo);
            if (h265Player != -1) {
                return h265Player;
            }
            int appForcePlayer = getAppForcePlayer(videoInfo);
            if (appForcePlayer != -1) {
                return appForcePlayer;
            }
            int configPlayer = getConfigPlayer(videoInfo);
            return configPlayer != -1 ? configPlayer : 0;
        }

        static int getPlayModeDecoder(TVKPlayerVideoInfo videoInfo) {
            return PLAYER_VIDEO_CAPTURE.equals(videoInfo.getConfigMapValue("playmode", "")) ? 3 : -1;
        }

        /**
         * Only 2 → 2 and 3 → 4 are recognized. Unlike the phone rule, a force type of 1 passes
         * with -1 on TV.
         */
        static int getAppForceDecoder(TVKPlayerVideoInfo videoInfo) {
            int optInt = TVKUtils.optInt(videoInfo.getConfigMapValue("player_forcetype", String.valueOf(0)), 0);
            if (optInt == 2) {
                return 2;
            }
            return optInt == 3 ? 4 : -1;
        }

        /**
         * Passes when there is no net info, no current audio track or no track name, and also when
         * the track name is "db" in any case. Any other named track ends the chain.
         * dolby_track_player gives self_soft → 4, self → 2, and anything else, auto included, → 0.
         */
        static int getDolbyAudioTrackForceDecoder(TVKNetVideoInfo netVideoInfo) {
            if (netVideoInfo == null || netVideoInfo.getCurAudioTrack() == null || netVideoInfo.getCurAudioTrack().getAudioTrack() == null || netVideoInfo.getCurAudioTrack().getAudioTrack().equalsIgnoreCase("db")) {
                return -1;
            }
            String value = TVKMediaPlayerConfig.PlayerConfig.dolby_track_player.getValue();
            if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(value)) {
                return 4;
            }
            if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(value)) {
                return 2;
            }
            if ("auto".equalsIgnoreCase(value)) {
                return 0;
            }
            return 0;
        }

        /**
         * Applies only when encode_forcetype is exactly "0" or "1"; the default "100" and any
         * other value pass. The force player code must also be non-zero. switch_player counts as
         * on only for the exact string "true", which is also the default. Force 2 → 2 (on) or 1
         * (off), force 3 → 4 (on) or 3 (off), and force 1 falls through to -1. For example,
         * encode_forcetype "1", player_forcetype "3", switch_player "false" → 3.
         */
        static int getDetectToolsDecoder(TVKPlayerVideoInfo videoInfo) {
            boolean encodeForced;
            boolean switchPlayer = videoInfo.getConfigMapValue("switch_player", "true").equals("true");
            boolean encodeForcedOne = videoInfo.getConfigMapValue("encode_forcetype", "100").equals("1");
            if (videoInfo.getConfigMapValue("encode_forcetype", "100").equals("0") || encodeForcedOne) {
                encodeForced = true;
            } else {
                encodeForced = false;
            }
            int forcePlayer = getForcePlayer(videoInfo);
            if (!encodeForced || forcePlayer == 0) {
                return -1;
            }
            if (2 == forcePlayer && switchPlayer) {
                return 2;
            }
            if (2 == forcePlayer && !switchPlayer) {
                return 1;
            }
            if (3 == forcePlayer && switchPlayer) {
                return 4;
            }
            return 3 == forcePlayer && !switchPlayer ? 3 : -1;
        }

        /**
         * Same gate as getDetectToolsDecoder. Force 2 or 3 gives player 2 when switching is on and
         * 1 when it is off. The final line is reached only for force 1, which gives 4 with
         * switching on and 3 with it off.
         */
        static int getDetectToolsPlayer(TVKPlayerVideoInfo videoInfo) {
            boolean encodeForced;
            boolean switchPlayer = videoInfo.getConfigMapValue("switch_player", "true").equals("true");
            boolean encodeForcedOne = videoInfo.getConfigMapValue("encode_forcetype", "100").equals("1");
            if (videoInfo.getConfigMapValue("encode_forcetype", "100").equals("0") || encodeForcedOne) {
                encodeForced = true;
            } else {
                encodeForced = false;
            }
            int forcePlayer = getForcePlayer(videoInfo);
            if (!encodeForced || forcePlayer == 0) {
                return -1;
            }
            if (2 == forcePlayer && switchPlayer) {
                return 2;
            }
            if (2 == forcePlayer) {
                return 1;
            }
            if (3 == forcePlayer && switchPlayer) {
                return 2;
            }
            if (3 == forcePlayer) {
                return 1;
            }
            return switchPlayer ? 4 : 3;
        }

        /**
         * Same play-type split and null/non-HEVC pass as the phone HEVC rule. Here self_soft maps
         * to decoder 4 instead of 3, self maps to 2, and anything else maps to 0.
         */
        static int getH265Decoder(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            if (videoInfo == null || netVideoInfo == null || !netVideoInfo.isHevc()) {
                return -1;
            }
            int playType = videoInfo.getPlayType();
            if (playType != 1) {
                if (playType != 2 && playType != 3) {
                    return 0;
                }
                if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.hevc_player.getValue())) {
                    return 2;
                }
                return TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.hevc_player.getValue()) ? 4 : 0;
            } else if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_hevc_player.getValue())) {
                return 2;
            } else {
                return TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_hevc_player.getValue()) ? 4 : 0;
            }
        }

        /**
         * Never returns -1. For live, vod and loop alike, self → 1 and self_soft → 3; any other
         * value, "system" included, → 0. Play types outside 1, 2, 3 and 8 also give 0.
         */
        static int getConfigDecoder(TVKPlayerVideoInfo videoInfo) {
            int playType = videoInfo.getPlayType();
            if (playType != 1) {
                if (playType != 2 && playType != 3) {
                    if (playType != 8) {
                        return 0;
                    }
                    if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.loop_player.getValue())) {
                        return 1;
                    }
                    return TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.loop_player.getValue()) ? 3 : 0;
                } else if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue())) {
                    return 1;
                } else {
                    return TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue()) ? 3 : 0;
                }
            } else if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_player.getValue())) {
                return 1;
            } else {
                return TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_player.getValue()) ? 3 : 0;
            }
        }

        /**
         * Checks for null info objects before calling isHDR10, which dereferences the current
         * definition. The config comes from the Dolby keys: self_soft → 4, self → 2, anything else
         * → 0.
         */
        static int getHDR10Decoder(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            if (videoInfo == null || netVideoInfo == null || !isHDR10(netVideoInfo)) {
                return -1;
            }
            String hDR10PlayerConfig = getHDR10PlayerConfig(videoInfo);
            if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(hDR10PlayerConfig)) {
                return 4;
            }
            if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(hDR10PlayerConfig)) {
                return 2;
            }
            if ("auto".equalsIgnoreCase(hDR10PlayerConfig)) {
                return 0;
            }
            return 0;
        }

        /**
         * The config string is fetched before the Dolby test but only used after it. Content that
         * is neither Dolby video nor Dolby audio passes with -1. Otherwise self_soft → 4, self →
         * 2, anything else → 0. For example, a live stream with audio codec 2 and
         * live_dolby_player "self" → 2.
         */
        static int getDolbyDecoder(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            if (videoInfo == null || netVideoInfo == null) {
                return -1;
            }
            boolean isDolbyVideo = isDolbyVideo(videoInfo, netVideoInfo);
            boolean isDolbyAudio = isDolbyAudio(videoInfo, netVideoInfo);
            String dolbyConfig = getDolbyConfig(videoInfo, netVideoInfo);
            if (!isDolbyAudio && !isDolbyVideo) {
                return -1;
            }
            if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(dolbyConfig)) {
                return 4;
            }
            if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(dolbyConfig)) {
                return 2;
            }
            if ("auto".equalsIgnoreCase(dolbyConfig)) {
                return 0;
            }
            return 0;
        }

        /**
         * Play types 2 and 3 match video codecs 4, 6 or 7, and play type 1 matches 22, 23 or 4.
         * Each list is OR-ed through the matched flag so any one hit returns true. All other play
         * types are false without reading the definition.
         */
        static boolean isDolbyVideo(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            boolean isVod;
            boolean isLive;
            boolean vodCodecMatched;
            boolean liveCodecMatched;
            boolean isPlayTypeTwo = videoInfo.getPlayType() == 2;
            if (videoInfo.getPlayType() != 3 && !isPlayTypeTwo) {
                isVod = false;
            } else {
                isVod = true;
            }
            if (videoInfo.getPlayType() == 1) {
                isLive = true;
            } else {
                isLive = false;
            }
            if (isVod) {
                if (netVideoInfo.getCurDefinition().getVideoCodec() == 4) {
                    vodCodecMatched = true;
                } else {
                    vodCodecMatched = false;
                }
                if (netVideoInfo.getCurDefinition().getVideoCodec() == 6 || vodCodecMatched) {
                    vodCodecMatched = true;
                }
                if (netVideoInfo.getCurDefinition().getVideoCodec() == 7 || vodCodecMatched) {
                    return true;
                }
                return false;
            } else if (!isLive) {
                return false;
            } else {
                if (netVideoInfo.getCurDefinition().getVideoCodec() == 22) {
                    liveCodecMatched = true;
                } else {
                    liveCodecMatched = false;
                }
                if (netVideoInfo.getCurDefinition().getVideoCodec() == 23 || liveCodecMatched) {
                    liveCodecMatched = true;
                }
                if (netVideoInfo.getCurDefinition().getVideoCodec() == 4 || liveCodecMatched) {
                    return true;
                }
                return false;
            }
        }

        /**
         * Play types 2 and 3 accept audio codecs 3 or 2, while play type 1 accepts only 2. Other
         * play types return false without touching the current definition.
         */
        static boolean isDolbyAudio(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            boolean isVod;
            boolean isLive;
            boolean vodCodecMatched;
            boolean liveCodecMatched = false;
            boolean isPlayTypeTwo = videoInfo.getPlayType() == 2;
            if (videoInfo.getPlayType() != 3 && !isPlayTypeTwo) {
                isVod = false;
            } else {
                isVod = true;
            }
            if (videoInfo.getPlayType() == 1) {
                isLive = true;
            } else {
                isLive = false;
            }
            if (isVod) {
                if (netVideoInfo.getCurDefinition().getAudioCodec() == 3) {
                    vodCodecMatched = true;
                } else {
                    vodCodecMatched = false;
                }
                if (netVideoInfo.getCurDefinition().getAudioCodec() == 2 || vodCodecMatched) {
                    return true;
                }
                return false;
            }
            if (isLive) {
                if (netVideoInfo.getCurDefinition().getAudioCodec() == 2) {
                    liveCodecMatched = true;
                }
                return liveCodecMatched;
            }
            return false;
        }

        /**
         * Types 2 and 3 read dolby_player, type 1 reads live_dolby_player, and any other type gets
         * an empty string. An empty string matches no name in the callers, so they fall through to
         * their default 0.
         */
        static String getDolbyConfig(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            boolean isVod;
            boolean isLive;
            boolean isPlayTypeTwo = videoInfo.getPlayType() == 2;
            if (videoInfo.getPlayType() == 3 || isPlayTypeTwo) {
                isVod = true;
            } else {
                isVod = false;
            }
            if (videoInfo.getPlayType() == 1) {
                isLive = true;
            } else {
                isLive = false;
            }
            if (isVod) {
                return TVKMediaPlayerConfig.PlayerConfig.dolby_player.getValue();
            }
            if (isLive) {
                return TVKMediaPlayerConfig.PlayerConfig.live_dolby_player.getValue();
            }
            return "";
        }

        /**
         * Uses the same Dolby detection and config as getDolbyDecoder but maps to player codes:
         * system → 4, self_soft or self → 2, anything else → 0.
         */
        static int getDolbyPlayer(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            if (videoInfo == null || netVideoInfo == null) {
                return -1;
            }
            boolean isDolbyVideo = isDolbyVideo(videoInfo, netVideoInfo);
            boolean isDolbyAudio = isDolbyAudio(videoInfo, netVideoInfo);
            String dolbyConfig = getDolbyConfig(videoInfo, netVideoInfo);
            if (!isDolbyAudio && !isDolbyVideo) {
                return -1;
            }
            if ("system".equalsIgnoreCase(dolbyConfig)) {
                return 4;
            }
            if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(dolbyConfig)) {
                return 2;
            }
            if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(dolbyConfig)) {
                return 2;
            }
            if ("auto".equalsIgnoreCase(dolbyConfig)) {
                return 0;
            }
            return 0;
        }

        /**
         * Both conditions must hold: the definition name equals "hdr10" with exact case, and the
         * video codec is 3. No null check is done here, so callers check their arguments first.
         */
        static boolean isHDR10(TVKNetVideoInfo netVideoInfo) {
            return netVideoInfo.getCurDefinition().getDefn().equals("hdr10") && netVideoInfo.getCurDefinition().getVideoCodec() == 3;
        }

        /**
         * Same HDR10 gate as the decoder rule. The player mapping is system → 4, self_soft or self
         * → 2, anything else → 0.
         */
        static int getHDR10Player(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            if (videoInfo == null || netVideoInfo == null || !isHDR10(netVideoInfo)) {
                return -1;
            }
            String hDR10PlayerConfig = getHDR10PlayerConfig(videoInfo);
            if ("system".equalsIgnoreCase(hDR10PlayerConfig)) {
                return 4;
            }
            if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(hDR10PlayerConfig)) {
                return 2;
            }
            if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(hDR10PlayerConfig)) {
                return 2;
            }
            if ("auto".equalsIgnoreCase(hDR10PlayerConfig)) {
                return 0;
            }
            return 0;
        }

        // HDR10 reuses the Dolby player config values.
        static String getHDR10PlayerConfig(TVKPlayerVideoInfo videoInfo) {
            // matchedType is reused. It first marks play type 2 for the vod test, then it is
            // reassigned at the next step to mean play type 1, and only that second meaning is
            // read later.
            boolean matchedType;
            boolean isVod;
            if (videoInfo.getPlayType() == 2) {
                matchedType = true;
            } else {
                matchedType = false;
            }
            if (videoInfo.getPlayType() == 3 || matchedType) {
                isVod = true;
            } else {
                isVod = false;
            }
            if (videoInfo.getPlayType() == 1) {
                matchedType = true;
            } else {
                matchedType = false;
            }
            if (isVod) {
                return TVKMediaPlayerConfig.PlayerConfig.dolby_player.getValue();
            }
            if (matchedType) {
                return TVKMediaPlayerConfig.PlayerConfig.live_dolby_player.getValue();
            }
            return "";
        }

        /**
         * Same track gate as getDolbyAudioTrackForceDecoder. For a named non-"db" track,
         * dolby_track_player gives system → 4, self_soft or self → 2, anything else → 0.
         */
        static int getDolbyAudioTrackForcePlayer(TVKNetVideoInfo netVideoInfo) {
            if (netVideoInfo == null || netVideoInfo.getCurAudioTrack() == null || netVideoInfo.getCurAudioTrack().getAudioTrack() == null || netVideoInfo.getCurAudioTrack().getAudioTrack().equalsIgnoreCase("db")) {
                return -1;
            }
            String value = TVKMediaPlayerConfig.PlayerConfig.dolby_track_player.getValue();
            if ("system".equalsIgnoreCase(value)) {
                return 4;
            }
            if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF_SOFT.equalsIgnoreCase(value)) {
                return 2;
            }
            if (TVKPlayerWrapperPlayerStrategy.PLAYER_SELF.equalsIgnoreCase(value)) {
                return 2;
            }
            if ("auto".equalsIgnoreCase(value)) {
                return 0;
            }
            return 0;
        }

        static int getPlayModePlayer(TVKPlayerVideoInfo videoInfo) {
            return PLAYER_VIDEO_CAPTURE.equals(videoInfo.getConfigMapValue("playmode", "")) ? 1 : -1;
        }

        /**
         * On TV, any recognized force type 1, 2 or 3 selects player 4. Because this rule sits late
         * in the chain, it applies only when none of the content rules above returned a value.
         */
        private static int getAppForcePlayer(TVKPlayerVideoInfo videoInfo) {
            int optInt = TVKUtils.optInt(videoInfo.getConfigMapValue("player_forcetype", String.valueOf(0)), 0);
            if (optInt == 1 || optInt == 2 || optInt == 3) {
                return 4;
            }
            return -1;
        }

        /**
         * For HEVC, system → 4, self or self_soft → 2, and any other value, auto included, → 0.
         * Types other than 1, 2 and 3 return 0, and a non-HEVC stream or a null info object
         * returns -1.
         */
        private static int getH265Player(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            if (videoInfo == null || netVideoInfo == null || !netVideoInfo.isHevc()) {
                return -1;
            }
            int playType = videoInfo.getPlayType();
            if (playType != 1) {
                if (playType != 2 && playType != 3) {
                    return 0;
                }
                if ("system".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.hevc_player.getValue())) {
                    return 4;
                }
                if ("self".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.hevc_player.getValue())) {
                    return 2;
                }
                if ("self_soft".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.hevc_player.getValue())) {
                    return 2;
                }
                return "auto".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.hevc_player.getValue()) ? 0 : 0;
            } else if ("system".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_hevc_player.getValue())) {
                return 4;
            } else {
                if ("self".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_hevc_player.getValue())) {
                    return 2;
                }
                if ("self_soft".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_hevc_player.getValue())) {
                    return 2;
                }
                return "auto".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_hevc_player.getValue()) ? 0 : 0;
            }
        }

        /**
         * Never returns -1. Loop (type 8), vod (types 2 and 3) and live (type 1) each map system →
         * 4 and self or self_soft → 2. Every remaining case returns 0, as do types outside these.
         */
        private static int getConfigPlayer(TVKPlayerVideoInfo videoInfo) {
            int playType = videoInfo.getPlayType();
            if (playType != 1) {
                if (playType != 2 && playType != 3) {
                    if (playType != 8) {
                        return 0;
                    }
                    if ("system".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.loop_player.getValue())) {
                        return 4;
                    }
                    if ("self".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.loop_player.getValue())) {
                        return 2;
                    }
                    if ("self_soft".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.loop_player.getValue())) {
                        return 2;
                    }
                    return "auto".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_player.getValue()) ? 0 : 0;
                } else if ("system".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue())) {
                    return 4;
                } else {
                    if ("self".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue())) {
                        return 2;
                    }
                    if ("self_soft".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue())) {
                        return 2;
                    }
                    return "auto".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_player.getValue()) ? 0 : 0;
                }
            } else if ("system".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_player.getValue())) {
                return 4;
            } else {
                if ("self".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_player.getValue())) {
                    return 2;
                }
                if ("self_soft".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_player.getValue())) {
                    return 2;
                }
                return "auto".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.live_player.getValue()) ? 0 : 0;
            }
        }

        /**
         * Turns player_forcetype into 0 through 3 by exact string match: "1", "2" or "3" give that
         * number, while an empty string, the default "0" or anything else gives 0. Unlike
         * TVKUtils.optInt, a value such as " 2" with a space is not recognized.
         */
        static int getForcePlayer(TVKPlayerVideoInfo videoInfo) {
            int forceType;
            String configMapValue = videoInfo.getConfigMapValue("player_forcetype", String.valueOf(0));
            if (TextUtils.isEmpty(configMapValue)) {
                return 0;
            }
            if (configMapValue.equalsIgnoreCase(String.valueOf(1))) {
                forceType = 1;
            } else {
                forceType = 0;
            }
            if (configMapValue.equalsIgnoreCase(String.valueOf(2))) {
                forceType = 2;
            }
            if (configMapValue.equalsIgnoreCase(String.valueOf(3))) {
                return 3;
            }
            return forceType;
        }
    }
}
