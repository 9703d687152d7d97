/*
 * Holds analytics settings from a validated Builder and resolves the app version from the package
 * manager. Version code and name are cached statically after the first successful lookup and
 * shared by all instances, while getChannel and getVersion substitute defaults for empty values.
 */
package bili;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

public class StatsConfig {

    /**
     * This is the Builder itself, so setter calls after build change what this object returns,
     * without repeating build's validation.
     */
    private Builder config;
    private static String versionName;
    private static int versionCode;

    private StatsConfig(Builder config) {
        this.config = config;
    }

    public static int getVersionCode(Context context) {
        // 0 marks "not loaded", so a failed lookup is retried on the next call, and a real version
        // code of 0 is looked up again every time.
        if (versionCode == 0) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (Exception e) {
                // On failure the method still returns the cached value, which stays 0 if no lookup
                // has succeeded.
                Log.e("ZhiYun", e.getMessage(), e);
            }
        }
        return versionCode;
    }

    private static String getVersionName(Context context) {
        // Both null and "" count as not loaded, so a failed lookup leaves it null and the next
        // call tries again.
        if (TextUtils.isEmpty(versionName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (Exception e) {
                Log.e("ZhiYun", e.getMessage(), e);
            }
        }
        return versionName;
    }

    public int getAppId() {
        return config.appId;
    }

    public String getChannel() {
        // A null or empty channel is reported as "1".
        if (TextUtils.isEmpty(config.channel)) {
            return "1";
        }
        return config.channel;
    }

    public int getCountLimit() {
        return config.countLimit;
    }

    public long getInterval() {
        return config.interval;
    }

    public float getSampleRate() {
        return config.sampleRate;
    }

    public String getVersion(Context context) {
        // An empty configured version falls back to the package's versionName, which may be null
        // if the lookup fails.
        if (TextUtils.isEmpty(config.version)) {
            return getVersionName(context);
        }
        return config.version;
    }


    /**
     * StatsConfig reads these private fields directly, so any value that passed build is used
     * as-is.
     */
    public static class Builder {

        private int appId;
        private String channel;
        private String version;
        /**
         * 1000 * 60 * 10 = 600000; countLimit defaults to 50 and sampleRate to 0.25, which pass
         * build unchanged.
         */
        private long interval = (long) (1000 * 60 * 10);
        private int countLimit = 50;
        private float sampleRate = 0.25F;
        /**
         * Checks run in order and throw on the first failure; appId has no default, so it must be
         * set to a positive value before calling build.
         */
        public StatsConfig build() {
            if (appId <= 0) {
                throw new IllegalArgumentException("You must set appId with a positive num.");
            }
            if (interval <= 0) {
                throw new IllegalArgumentException("interval must be greater than 0.");
            }
            if (countLimit <= 0) {
                throw new IllegalArgumentException("countLimit must be greater than 0.");
            }
            // The range is (0, 1]: 1.0 passes, while 0 or 1.01 throw.
            if (sampleRate <= 0 || sampleRate > 1) {
                throw new IllegalArgumentException("samepleRate must be greater than 0 and less than or equal to 1.");
            }
            return new StatsConfig(this);
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }


        public Builder setCountLimit(int countLimit) {
            this.countLimit = countLimit;
            return this;
        }


        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public Builder setSampleRate(float sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }
    }
}
