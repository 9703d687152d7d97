/*
 * Asks the log server for its log switch for a user and a game. postLogSwitchCheck queues a
 * Runnable on ThreadPool. The Runnable builds a form-encoded POST body through buildQueryString,
 * buildCommonParams, buildQuery and urlEncode, then sends it to the release or test base URL. The
 * outcome goes to a LogSwitchCallback, from the pool thread. The public method returns before the
 * request runs.
 */
package bili;

import com.tencent.bible.utils.thread.ThreadPool;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LogSwitchReporter {

    /**
     * onSuccess receives the JSON text of the response's data object. onError receives either an
     * HTTP status or a local code: -10000 for URL or IO failures, and -995 when data is missing.
     */
    public interface LogSwitchCallback {
        void onSuccess(String response);
        void onError(int errorCode, String desc);
    }

    /**
     * 根据map生成post提交的内容
     */
    private static StringBuilder buildQuery(Map<String, Object> map) {
        // Each pair is written as key=encodedValue followed by &, so a map of a→1 and b→2 yields
        // a=1&b=2&. Pair order follows the map's iteration order.
        StringBuilder sb = new StringBuilder();
        //这里采用了entrySet方式遍历
        Iterator<Map.Entry<String, Object>> it =  map.entrySet().iterator();
        while (it.hasNext()){
            Map.Entry<String, Object> entry = it.next();
            //注意这里使用urlencode编码
            sb.append(entry.getKey()
                    + "=")
                    .append(urlEncode(entry.getValue().toString()))
                    .append("&");}
        return sb;
    }

    private static String buildQueryString(String userId, String token, String cGameId){
        Map<String, Object> map = buildCommonParams(userId, token, cGameId);
        if(null == map) {
            map = new HashMap<>();
        }
        // An empty map produces null rather than an empty string.
        if (map.isEmpty()) {
            return null;
        }
        StringBuilder sb = buildQuery(map);
        return sb.toString();
    }

    private static Map<String, Object> buildCommonParams(String userId, String token, String cGameId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("cGameId", cGameId);
        // The same game id is sent under both cGameId and gameId.
        map.put("gameId", cGameId);
        map.put("cSystem", DeviceAppInfo.getInstance().getOsName());
        return map;
    }

    private static String urlEncode(String value) {
        // A null value is encoded as the empty string, so the pair is written with nothing after
        // =.
        if (value == null) {
            value = "";
        }
        try {
            return URLEncoder.encode(value,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The single-argument encode, which uses the platform default encoding, runs only if
            // UTF-8 raises UnsupportedEncodingException.
            return URLEncoder.encode(value);
        }
    }
    /**
     * Always returns null. The server's answer is delivered only through callback, after the pool
     * runs the request.
     */
    public static String postLogSwitchCheck(final String userId, final String token,final String cGameId, final LogSwitchCallback callback, final boolean isTest){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String urlBase =  BaseLogUploader.releaseBaseUrl+"/report/checklogswitch";
                // isTest swaps the release base URL for the test base URL. The path is the same in
                // both cases.
                if(isTest){
                    urlBase = BaseLogUploader.testBaseUrl + "/report/checklogswitch";
                }
                URL url1 = null;
                try{
                    url1 = new URL(urlBase);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    if(callback != null){
                        callback.onError(-10000,"传入的是非法URL");
                    }
                }

                HttpURLConnection connection = null;
                try {

                    URL url = url1;
                    connection = (HttpURLConnection) url
                            .openConnection();
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST"); // 设置请求方式
                    // The connect and read phases are each limited to 5000 ms.
                    connection.setConnectTimeout(5 * 1000);
                    connection.setReadTimeout(5 * 1000);
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded"); // 设置发送数据的格式
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.connect();


                    // The body is written after connect(). writeBytes keeps only the low byte of
                    // each char, which is enough because the URL-encoded query is plain ASCII.
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

                    String qurey = buildQueryString(userId, token, cGameId);
                    dos.writeBytes(qurey);
                    dos.flush();
                    dos.close();
                    int responseCode = connection.getResponseCode();
                    // Only status 200 reads the body. Lines are joined without separators and then
                    // parsed as JSON.
                    if (200 == responseCode) { // 正常响应  
                        StringBuffer sb = new StringBuffer();
                        String readLine;
                        BufferedReader responseReader = new BufferedReader(
                                new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        while ((readLine = responseReader.readLine()) != null) {
                            sb.append(readLine);
                        }
                        responseReader.close();
                        if(callback != null){
                            try{
                                JSONObject rootObject = new JSONObject(sb.toString());
                                JSONObject dataObject = rootObject.optJSONObject("data");
                                if(dataObject != null){
                                    callback.onSuccess(dataObject.toString());
                                }else{
                                    callback.onError(-995,"没有返回respData");
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                                // A parse failure reports the HTTP status, which is 200 here,
                                // together with a parse message, rather than a negative code.
                                callback.onError(responseCode,"JSon 数据解析异常");
                            }

                        }
                        System.out.println(sb.toString());
                    }else{
                        if(callback != null){
                            callback.onError(responseCode, connection.getResponseMessage());
                        }
                    }

                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                    if(callback != null){
                        callback.onError(-10000,"IO Exception");
                    }
                } finally {
                    // disconnect runs here as well as on the normal path, so the connection is
                    // released even when an IOException is thrown partway.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
        ThreadPool.execute(runnable);
        return null;
    }
}
