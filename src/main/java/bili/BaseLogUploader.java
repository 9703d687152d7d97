/*
 * Uploads one log archive to a server as a multipart/form-data POST and reports the outcome
 * through abstract callbacks. A subclass supplies the target URL (getUploadUrl), the extra form
 * fields (buildParams) and the success and failure handlers. uploadFile drives the whole exchange:
 * it writes the fields first, then the file part, then the closing boundary. The server's JSON
 * reply decides between success and failure, while local problems (empty path, oversized file, I/O
 * or parse errors) map to fixed negative codes. One boundary string, created when the class loads,
 * is shared by every request and instance.
 */
package bili;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public abstract class BaseLogUploader {
    public static String testBaseUrl = "https://staging.logs.example";
    public static String releaseBaseUrl = "https://logs.example";

    /**
     * Generated once per class load, so the boundary in the Content-Type header and the delimiters
     * in the body always match within a process. It must not occur inside any field value or file
     * content.
     */
    private static final String boundary = UUID.randomUUID().toString();

    /**
     * Serialises buildParams() into multipart parts. Each entry becomes "--boundary", CRLF, a
     * Content-Disposition line naming the key, an empty line, the value's toString() and CRLF. A
     * null or empty map yields zero bytes, so only the file part is sent. A null value throws and
     * ends in uploadFile's generic -999 failure. Bytes use the platform default charset.
     */
    private byte[] buildFormFields() {
        Map<String, Object> params = buildParams();
        StringBuilder sb = new StringBuilder();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue().toString();
                sb.append("--");
                sb.append(boundary);
                sb.append("\r\n");
                // 参数名 换行
                sb.append("Content-Disposition: form-data;name=\"");
                sb.append(key);
                sb.append("\"");
                sb.append("\r\n");
                sb.append("\r\n");
                // 参数值 换行
                sb.append(value);
                sb.append("\r\n");
            }
        }
        return sb.toString().getBytes();
    }

    protected abstract String getUploadUrl();

    /**
     * uploadFile reads the subclass URL only through here, both for the empty-path log line and
     * for opening the connection.
     */
    private String resolveUploadUrl() {
        return getUploadUrl();
    }

    /**
     * Ignores null and swallows close errors, so the finally block can close both streams even if
     * one was never opened or its close fails.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    protected abstract Map<String, Object> buildParams();

    /**
     * 上传失败时回调
     * @param returnCode 错误码
     * @param returnMsg 错误信息
     */
    protected abstract void onUploadFailed(int returnCode, String returnMsg);

    /**
     * 上传成功时回调
     * @param returnMsg 服务器返回的提示
     */
    protected abstract void onUploadSucceeded(String returnMsg);

    /**
     * Returns true only when the server answers HTTP 200 with JSON result 0 and data true; every
     * other path returns false. Failure codes are -998 for an empty path, -997 for a file over
     * 0x800000 bytes, and -999 for exceptions or a false data flag. Otherwise the code is the
     * server's returnCode or the HTTP status.
     */
    public boolean uploadFile(String filepath) {
        boolean result = false;
        if (TextUtils.isEmpty(filepath)) {
            MonetLogger.info("UploadLogUtil", "filepath:" + filepath + ", urlAddr:"
                    + resolveUploadUrl());
            onUploadFailed(-998, "ZIP 文件不存在");
            return result;
        }
        DataOutputStream ds = null;
        InputStream ins = null;
        try {
            File logFile = new File(filepath);
            // A missing file is created empty, so its length of 0 passes the size check and an
            // empty file part is uploaded.
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            MonetLogger.verbose("UploadLogUtil", "logFIleLength:" + logFile.length());

            if (logFile.length() > 0x800000) {
                onUploadFailed(-997, "ZIP 太大");
                MonetLogger.error("UploadLogUtil", "zip file too large, forbidden to upload");
                return result;
            }

            URL url = new URL(resolveUploadUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 5000 ms; a timeout surfaces as an exception and
            // is reported as -999.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            ds = new DataOutputStream(conn.getOutputStream());
            ds.write(buildFormFields());
            StringBuilder fileBuilder = new StringBuilder();
            fileBuilder.append("--");
            fileBuilder.append(boundary);
            fileBuilder.append("\r\n");
            // The filename attribute carries the full path as given, not just the file name.
            fileBuilder.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(filepath).append("\"").append("\r\n");
            fileBuilder.append("Content-Type: application/zip").append("\r\n").append("\r\n");
            ds.write(fileBuilder.toString().getBytes());
            ins = new FileInputStream(new File(filepath));
            int bytes = 1024;
            byte[] buffer = new byte[bytes];
            int length = 0;
            // Copies the file in 1024-byte chunks, writing only as many bytes as each read
            // returned.
            while ((length = ins.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            ds.write("\r\n".getBytes());
            ins.close();
            // The closing delimiter is the boundary wrapped in "--" on both sides and marks the
            // end of the multipart body.
            ds.write(("--" + boundary + "--" + "\r\n").getBytes());
            ds.flush();

            // getResponseCode() sends the request if it has not been sent yet and blocks until the
            // status line arrives.
            if (conn.getResponseCode() == 200) {
                InputStream responseStream = conn.getInputStream();
                StringBuffer responsebuff = new StringBuffer();
                ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
                int responseCode = -1;
                while ((responseCode = responseStream.read()) != -1) {
                    responseBytes.write(responseCode);
                }
                responsebuff.append(responseBytes.toString("UTF-8"));

                String responseMsg = responsebuff.toString().trim();
                MonetLogger.info("UploadLogUtil", "uploadFile responseMsg:" + responseMsg);
                // getString, getInt and getBoolean throw JSONException when a key is missing or
                // has the wrong type, which lands in the catch block as -999.
                JSONObject jsonObject = new JSONObject(responsebuff.toString().trim());
                String returnMsg = jsonObject.getString("returnMsg");
                int returnCode = jsonObject.getInt("returnCode");
                int responseResult = jsonObject.getInt("result");
                if (responseResult == 0) { // 0表示请求处理成功
                    result = jsonObject.getBoolean("data");
                    MonetLogger.info("UploadLogUtil", "responseMsg：successFlag:" + result);
                    if (result) { //true表示上传文件成功
                        onUploadSucceeded(returnMsg);
                    } else {
                        onUploadFailed(-999, TextUtils.isEmpty(returnMsg) ? "文件上传失败" : returnMsg);
                    }
                } else{
                    onUploadFailed(returnCode, returnMsg);
                }
                ds.close();
                return result;
            }
            // For any non-200 status, the HTTP code and reason phrase go to the failure callback,
            // e.g. 500 with its status message.
            onUploadFailed(conn.getResponseCode(), conn.getResponseMessage());
            ds.close();
        } catch (Exception e) {
            MonetLogger.info("UploadLogUtil", "uploadFile has exception:" + e.getMessage());
            e.printStackTrace();
            onUploadFailed(-999, "文件上传失败");
        } finally {
            closeQuietly(ins);
            closeQuietly(ds);
        }
        return result;
    }
}
