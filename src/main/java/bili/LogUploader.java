package bili;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.Account;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a zipped log file to the address given (the server's /report/uploadclientlog), as the
 * signed-in user.
 */
public class LogUploader extends BaseLogUploader {
    private static final String TAG = "LogUploader";

    private final String uploadUrl;

    private LogUploader(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /** Whether the file reached the server. */
    public static boolean upload(String filePath, String uploadUrl) {
        return new LogUploader(uploadUrl).uploadFile(filePath);
    }

    @Override
    protected String getUploadUrl() {
        return uploadUrl;
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        Account account = AccountHelper.getCurrentAccount();
        params.put("userId", account != null ? account.getUserId() : "");
        params.put("token", account != null ? account.getToken() : "");
        return params;
    }

    @Override
    protected void onUploadFailed(int returnCode, String returnMsg) {
        TLog.e(TAG, "log upload failed: " + returnCode + " " + returnMsg);
    }

    @Override
    protected void onUploadSucceeded(String returnMsg) {
        TLog.i(TAG, "log upload done: " + returnMsg);
    }
}
