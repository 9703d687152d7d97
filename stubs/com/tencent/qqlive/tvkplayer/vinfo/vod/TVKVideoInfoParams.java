// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vinfo.vod;

public class TVKVideoInfoParams {
    public static class OpenApiParam {
        public OpenApiParam(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        }
    }
    public static class TVKVInfoRequestParasBuilder {
        public TVKVInfoRequestParasBuilder(java.lang.Object a0) {
        }
        public static com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams.TVKVInfoRequestParasBuilder.Uin uin(java.lang.String a0) {
            return null;
        }
        public static class Uin {
            public static com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams.TVKVInfoRequestParasBuilder.Uin.Ipstack ipstack(int a0) {
                return null;
            }
            public static class Ipstack {
                public static com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams.TVKVInfoRequestParasBuilder.Uin.Ipstack.DlType dlType(int a0) {
                    return null;
                }
                public static class DlType {
                    public static com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams.TVKVInfoRequestParasBuilder.Uin.Ipstack.DlType.IsCharge isCharge(int a0) {
                        return null;
                    }
                    public static class IsCharge {
                        public static com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams.TVKVInfoRequestParasBuilder.Uin.Ipstack.DlType.IsCharge.CkeyExtraParamsMap ckeyExtraParamsMap(java.util.Map<java.lang.String,java.lang.String> a0) {
                            return null;
                        }
                        public static class CkeyExtraParamsMap {
                            public static com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams.TVKVInfoRequestParasBuilder.Uin.Ipstack.DlType.IsCharge.CkeyExtraParamsMap.ExtraParamsMap extraParamsMap(java.util.Map<java.lang.String,java.lang.String> a0) {
                                return null;
                            }
                            public static class ExtraParamsMap {
                                public static com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams.TVKVInfoRequestParasBuilder.Uin.Ipstack.DlType.IsCharge.CkeyExtraParamsMap.ExtraParamsMap.Format format(java.lang.String a0) {
                                    return null;
                                }
                                public static class Format {
                                    public static com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams.TVKVInfoRequestParasBuilder.Uin.Ipstack.DlType.IsCharge.CkeyExtraParamsMap.ExtraParamsMap.Format.LoginCookie loginCookie(java.lang.String a0) {
                                        return null;
                                    }
                                    public static class LoginCookie {
                                        public com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams.TVKVInfoRequestParasBuilder.Uin.Ipstack.DlType.IsCharge.CkeyExtraParamsMap.ExtraParamsMap.Format.LoginCookie.SdtFrom sdtFrom(java.lang.String a0) {
                                            return null;
                                        }
                                        public static class SdtFrom {
                                            public static com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams.TVKVInfoRequestParasBuilder.Uin.Ipstack.DlType.IsCharge.CkeyExtraParamsMap.ExtraParamsMap.Format.LoginCookie.SdtFrom.RequestType requestType(int a0) {
                                                return null;
                                            }
                                            public static class RequestType {
                                                public com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams.TVKVInfoRequestParasBuilder.Uin.Ipstack.DlType.IsCharge.CkeyExtraParamsMap.ExtraParamsMap.Format.LoginCookie.SdtFrom.RequestType.Upc upc(java.lang.Object a0) {
                                                    return null;
                                                }
                                                public static class Upc {
                                                    public com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams.TVKVInfoRequestParasBuilder.Uin.Ipstack.DlType.IsCharge.CkeyExtraParamsMap.ExtraParamsMap.Format.LoginCookie.SdtFrom.RequestType.Upc.PlatForm platForm(int a0) {
                                                        return null;
                                                    }
                                                    public static class PlatForm {
                                                        public static com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams.TVKVInfoRequestParasBuilder.Uin.Ipstack.DlType.IsCharge.CkeyExtraParamsMap.ExtraParamsMap.Format.LoginCookie.SdtFrom.RequestType.Upc.PlatForm.PlayerCapacity playerCapacity(java.lang.Object a0) {
                                                            return null;
                                                        }
                                                        public static class PlayerCapacity {
                                                            public static com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams.TVKVInfoRequestParasBuilder.Uin.Ipstack.DlType.IsCharge.CkeyExtraParamsMap.ExtraParamsMap.Format.LoginCookie.SdtFrom.RequestType.Upc.PlatForm.PlayerCapacity.AppVer appVer(java.lang.String a0) {
                                                                return null;
                                                            }
                                                            public static class AppVer {
                                                                public static com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams.TVKVInfoRequestParasBuilder.Uin.Ipstack.DlType.IsCharge.CkeyExtraParamsMap.ExtraParamsMap.Format.LoginCookie.SdtFrom.RequestType.Upc.PlatForm.PlayerCapacity.AppVer.EncryptVer encryptVer(java.lang.Object a0) {
                                                                    return null;
                                                                }
                                                                public static class EncryptVer {
                                                                    public static com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams.TVKVInfoRequestParasBuilder.Uin.Ipstack.DlType.IsCharge.CkeyExtraParamsMap.ExtraParamsMap.Format.LoginCookie.SdtFrom.RequestType.Upc.PlatForm.PlayerCapacity.AppVer.EncryptVer.NetworkType networkType(int a0) {
                                                                        return null;
                                                                    }
                                                                    public static class NetworkType {
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
