package bili;

import android.text.TextUtils;

import com.tencent.mna.ztsdk.api.PrimaryKeyBuilder;

/**
 * What the download reports of a recommended game carry: the user's kind and the key that names
 * the download (game, package, version, channel and the scene it was offered in).
 */
public class DownloadReportHelper {
    public static final DownloadReportHelper INSTANCE = new DownloadReportHelper();

    /** "" when the server sent none. */
    public String getUserType(GameActivityInfo info) {
        return TextUtils.isEmpty(info.userType) ? "" : info.userType;
    }

    public String buildPrimaryKey(GameActivityInfo info, String sceneId, String adId, String sceneType) {
        return PrimaryKeyBuilder.getBuilder()
                .adPlat(info.adPlat)
                .adid(adId)
                .apkChannel(info.hawkChanId)
                .apkVersion(info.andVersion)
                .flowid(info.flowId)
                .gameAppid(info.hawkAppId)
                .packageName(info.androidPkg)
                .sceneID(sceneId)
                .sceneType(sceneType)
                .schannel(info.schannel)
                .url(info.androidDownload)
                .build();
    }
}
