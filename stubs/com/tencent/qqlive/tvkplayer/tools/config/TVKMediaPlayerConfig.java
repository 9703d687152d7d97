// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.tools.config;

public class TVKMediaPlayerConfig {
    public static class PlayerConfig {
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Buffer_pool_avgSize buffer_pool_avgSize;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Buffer_pool_avgSize_self_adaption buffer_pool_avgSize_self_adaption;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Buffer_pool_higSize buffer_pool_higSize;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Buffer_pool_higSize_self_adaption buffer_pool_higSize_self_adaption;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Buffer_pool_liveStreaming buffer_pool_liveStreaming;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Buffer_pool_livestreaming_dati buffer_pool_livestreaming_dati;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Buffer_pool_min_size buffer_pool_min_size;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Buffer_report_compact_enable buffer_report_compact_enable;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Color_management_whitelist color_management_whitelist;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Crop_black_list crop_black_list;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Crop_manufacturer_black_list crop_manufacturer_black_list;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Dolby_player dolby_player;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Dolby_track_player dolby_track_player;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Duration_of_accurate_startpos duration_of_accurate_startpos;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Dynamic_logo_v2 dynamic_logo_v2;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Enable_accurate_startpos enable_accurate_startpos;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Enable_avsync_latency_compensation enable_avsync_latency_compensation;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Enable_color_management enable_color_management;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Enable_set_mediacodec_operate_rate enable_set_mediacodec_operate_rate;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Encrypt_ver encrypt_ver;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Hdr_enhance_video_decode_black_list hdr_enhance_video_decode_black_list;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Hdr_enhance_video_decode_white_list hdr_enhance_video_decode_white_list;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Hdr_enhance_video_vid_black_list hdr_enhance_video_vid_black_list;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Hdr_high_frame_rate_drop_enable hdr_high_frame_rate_drop_enable;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Hdr_video_decode_black_list hdr_video_decode_black_list;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Hdr_video_decode_manufacturer_black_list hdr_video_decode_manufacturer_black_list;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Hdr_video_decode_white_list hdr_video_decode_white_list;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Hevc_player hevc_player;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Is_allow_decreases_definition is_allow_decreases_definition;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Is_api19_480p_below_force_soft is_api19_480p_below_force_soft;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Is_def_list_empty is_def_list_empty;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Is_dolby_on is_dolby_on;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKConfigField is_only_audio_support;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Is_private_data_report is_private_data_report;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Is_support_mutli_audiotrack is_support_mutli_audiotrack;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Is_support_tpplayer_callbackloop is_support_tpplayer_callbackloop;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Is_use_mediacodec is_use_mediacodec;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Is_use_neon_optimization is_use_neon_optimization;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Least_buffer_size_for_seeking least_buffer_size_for_seeking;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Live_dolby_player live_dolby_player;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Live_hevc_player live_hevc_player;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Live_player live_player;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Live_use_proxy live_use_proxy;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Loop_player loop_player;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Mediacodec_support_hardwared mediacodec_support_hardwared;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.No_buffering_interval_to_end no_buffering_interval_to_end;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Object_recognition_network_timeout object_recognition_network_timeout;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Post_seek_tolerance_after post_seek_tolerance_after;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Post_seek_tolerance_before post_seek_tolerance_before;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Preload_buffer_size_livestreaming preload_buffer_size_livestreaming;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Preload_buffer_size_vod preload_buffer_size_vod;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Report_second_buffer_min_interval_ms report_second_buffer_min_interval_ms;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Reset_decoder_on_def_switch reset_decoder_on_def_switch;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Set_display_mul_times_surfacechange set_display_mul_times_surfacechange;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Subtitle_hwsub_size_double subtitle_hwsub_size_double;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Super_resolution_black_list super_resolution_black_list;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Super_resolution_chip_white_list super_resolution_chip_white_list;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Use_proxy use_proxy;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Vod_player vod_player;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Wifi_latency_manufacturer_white_list wifi_latency_manufacturer_white_list;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Zhencaishiting_video_decode_black_list zhencaishiting_video_decode_black_list;
        public static com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Zhencaishiting_video_force_framerate__list zhencaishiting_video_force_framerate__list;
        public static class Buffer_pool_avgSize {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Buffer_pool_avgSize_self_adaption {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Buffer_pool_higSize {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Buffer_pool_higSize_self_adaption {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Buffer_pool_liveStreaming {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Buffer_pool_liveStreaming.Value getValue() {
                return null;
            }
            public static class Value {
                public int intValue() {
                    return 0;
                }
            }
        }
        public static class Buffer_pool_livestreaming_dati {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Buffer_pool_livestreaming_dati.Value getValue() {
                return null;
            }
            public static class Value {
                public int intValue() {
                    return 0;
                }
            }
        }
        public static class Buffer_pool_min_size {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Buffer_pool_min_size.Value getValue() {
                return null;
            }
            public static class Value {
                public int intValue() {
                    return 0;
                }
            }
        }
        public static class Buffer_report_compact_enable {
            public boolean getValue() {
                return false;
            }
        }
        public static class Color_management_whitelist {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Crop_black_list {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Crop_manufacturer_black_list {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Dolby_player {
            public java.lang.String getValue() {
                return null;
            }
        }
        public static class Dolby_track_player {
            public java.lang.String getValue() {
                return null;
            }
        }
        public static class Duration_of_accurate_startpos {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Duration_of_accurate_startpos.Value getValue() {
                return null;
            }
            public static class Value {
                public int intValue() {
                    return 0;
                }
            }
        }
        public static class Dynamic_logo_v2 {
            public boolean getValue() {
                return false;
            }
        }
        public static class Enable_accurate_startpos {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Enable_accurate_startpos.Value getValue() {
                return null;
            }
            public static class Value {
                public boolean booleanValue() {
                    return false;
                }
            }
        }
        public static class Enable_avsync_latency_compensation {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Enable_avsync_latency_compensation.Value getValue() {
                return null;
            }
            public static class Value {
                public boolean booleanValue() {
                    return false;
                }
            }
        }
        public static class Enable_color_management {
            public boolean getValue() {
                return false;
            }
        }
        public static class Enable_set_mediacodec_operate_rate {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Enable_set_mediacodec_operate_rate.Value getValue() {
                return null;
            }
            public static class Value {
                public boolean booleanValue() {
                    return false;
                }
            }
        }
        public static class Encrypt_ver {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Hdr_enhance_video_decode_black_list {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Hdr_enhance_video_decode_white_list {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Hdr_enhance_video_vid_black_list {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Hdr_high_frame_rate_drop_enable {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Hdr_high_frame_rate_drop_enable.Value getValue() {
                return null;
            }
            public static class Value {
                public static boolean booleanValue() {
                    return false;
                }
            }
        }
        public static class Hdr_video_decode_black_list {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Hdr_video_decode_manufacturer_black_list {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Hdr_video_decode_white_list {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Hevc_player {
            public java.lang.String getValue() {
                return null;
            }
        }
        public static class Is_allow_decreases_definition {
            public boolean getValue() {
                return false;
            }
        }
        public static class Is_api19_480p_below_force_soft {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Is_api19_480p_below_force_soft.Value getValue() {
                return null;
            }
            public static class Value {
                public java.lang.Object booleanValue() {
                    return null;
                }
            }
        }
        public static class Is_def_list_empty {
            public boolean getValue() {
                return false;
            }
        }
        public static class Is_dolby_on {
            public boolean getValue() {
                return false;
            }
        }
        public static class Is_private_data_report {
            public boolean getValue() {
                return false;
            }
        }
        public static class Is_support_mutli_audiotrack {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Is_support_mutli_audiotrack.Value getValue() {
                return null;
            }
            public static class Value {
                public boolean booleanValue() {
                    return false;
                }
            }
        }
        public static class Is_support_tpplayer_callbackloop {
            public boolean getValue() {
                return false;
            }
        }
        public static class Is_use_mediacodec {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Is_use_mediacodec.Value getValue() {
                return null;
            }
            public static class Value {
                public java.lang.Object booleanValue() {
                    return null;
                }
            }
        }
        public static class Is_use_neon_optimization {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Is_use_neon_optimization.Value getValue() {
                return null;
            }
            public static class Value {
                public boolean booleanValue() {
                    return false;
                }
            }
        }
        public static class Least_buffer_size_for_seeking {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Least_buffer_size_for_seeking.Value getValue() {
                return null;
            }
            public static class Value {
                public int intValue() {
                    return 0;
                }
            }
        }
        public static class Live_dolby_player {
            public java.lang.String getValue() {
                return null;
            }
        }
        public static class Live_hevc_player {
            public java.lang.String getValue() {
                return null;
            }
        }
        public static class Live_player {
            public java.lang.String getValue() {
                return null;
            }
        }
        public static class Live_use_proxy {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Live_use_proxy.Value getValue() {
                return null;
            }
            public static class Value {
                public boolean booleanValue() {
                    return false;
                }
            }
        }
        public static class Loop_player {
            public java.lang.String getValue() {
                return null;
            }
        }
        public static class Mediacodec_support_hardwared {
            public boolean getValue() {
                return false;
            }
        }
        public static class No_buffering_interval_to_end {
            public long getValue() {
                return 0;
            }
        }
        public static class Object_recognition_network_timeout {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Object_recognition_network_timeout.Value getValue() {
                return null;
            }
            public static class Value {
                public java.lang.Object intValue() {
                    return null;
                }
            }
        }
        public static class Post_seek_tolerance_after {
            public int getValue() {
                return 0;
            }
        }
        public static class Post_seek_tolerance_before {
            public int getValue() {
                return 0;
            }
        }
        public static class Preload_buffer_size_livestreaming {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Preload_buffer_size_livestreaming.Value getValue() {
                return null;
            }
            public static class Value {
                public long intValue() {
                    return 0;
                }
            }
        }
        public static class Preload_buffer_size_vod {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Preload_buffer_size_vod.Value getValue() {
                return null;
            }
            public static class Value {
                public long intValue() {
                    return 0;
                }
            }
        }
        public static class Report_second_buffer_min_interval_ms {
            public long getValue() {
                return 0;
            }
        }
        public static class Reset_decoder_on_def_switch {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Reset_decoder_on_def_switch.Value getValue() {
                return null;
            }
            public static class Value {
                public boolean booleanValue() {
                    return false;
                }
            }
        }
        public static class Set_display_mul_times_surfacechange {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Set_display_mul_times_surfacechange.Value getValue() {
                return null;
            }
            public static class Value {
                public boolean booleanValue() {
                    return false;
                }
            }
        }
        public static class Subtitle_hwsub_size_double {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Subtitle_hwsub_size_double.Value getValue() {
                return null;
            }
            public static class Value {
                public float floatValue() {
                    return 0;
                }
            }
        }
        public static class Super_resolution_black_list {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Super_resolution_chip_white_list {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Use_proxy {
            public com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.Use_proxy.Value getValue() {
                return null;
            }
            public static class Value {
                public boolean booleanValue() {
                    return false;
                }
            }
        }
        public static class Vod_player {
            public java.lang.String getValue() {
                return null;
            }
        }
        public static class Wifi_latency_manufacturer_white_list {
            public java.lang.String getValue() {
                return null;
            }
        }
        public static class Zhencaishiting_video_decode_black_list {
            public java.lang.Object getValue() {
                return null;
            }
        }
        public static class Zhencaishiting_video_force_framerate__list {
            public java.lang.Object getValue() {
                return null;
            }
        }
    }
    public static class PreFetchedParams {
        public static final long sElapsedRealTime = 10624;
        public static final long sServerTime = 10625;
    }
}
