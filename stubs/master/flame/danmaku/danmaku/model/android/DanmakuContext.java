// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: only the members that its callers use.
package master.flame.danmaku.danmaku.model.android;

public class DanmakuContext {
    public master.flame.danmaku.danmaku.model.android.DanmakuContext.MDanmakuFactory mDanmakuFactory;
    public static master.flame.danmaku.danmaku.model.android.DanmakuContext create() {
        return null;
    }
    public master.flame.danmaku.danmaku.model.android.DanmakuContext.SetDanmakuStyle setDanmakuStyle(int a0) {
        return null;
    }
    public master.flame.danmaku.danmaku.model.android.DanmakuContext.SetDanmakuStyle setDanmakuStyle(java.lang.Object a0, int a1) {
        return null;
    }
    public void setMaximumLines(java.util.HashMap<java.lang.Integer,java.lang.Integer> a0) {
    }
    public static class MDanmakuFactory {
        public master.flame.danmaku.danmaku.model.BaseDanmaku createDanmaku(java.lang.Integer a0) {
            return null;
        }
    }
    public static class SetDanmakuStyle {
        public static master.flame.danmaku.danmaku.model.android.DanmakuContext.SetDanmakuStyle.SetDuplicateMergingEnabled setDuplicateMergingEnabled(boolean a0) {
            return null;
        }
        public static class SetDuplicateMergingEnabled {
            public static master.flame.danmaku.danmaku.model.android.DanmakuContext.SetDanmakuStyle.SetDuplicateMergingEnabled.SetScrollSpeedFactor setScrollSpeedFactor(float a0) {
                return null;
            }
            public static class SetScrollSpeedFactor {
                public static master.flame.danmaku.danmaku.model.android.DanmakuContext.SetDanmakuStyle.SetDuplicateMergingEnabled.SetScrollSpeedFactor.SetScaleTextSize setScaleTextSize(float a0) {
                    return null;
                }
                public static class SetScaleTextSize {
                    public static master.flame.danmaku.danmaku.model.android.DanmakuContext.SetDanmakuStyle.SetDuplicateMergingEnabled.SetScrollSpeedFactor.SetScaleTextSize.SetCacheStuffer setCacheStuffer(master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer a0, master.flame.danmaku.danmaku.model.android.BaseCacheStuffer.Proxy a1) {
                        return null;
                    }
                    public static class SetCacheStuffer {
                        public static master.flame.danmaku.danmaku.model.android.DanmakuContext.SetDanmakuStyle.SetDuplicateMergingEnabled.SetScrollSpeedFactor.SetScaleTextSize.SetCacheStuffer.SetMaximumLines setMaximumLines(java.util.HashMap<java.lang.Integer,java.lang.Integer> a0) {
                            return null;
                        }
                        public static class SetMaximumLines {
                            public static void preventOverlapping(java.util.HashMap<java.lang.Integer,java.lang.Boolean> a0) {
                            }
                        }
                    }
                }
            }
        }
    }
}
