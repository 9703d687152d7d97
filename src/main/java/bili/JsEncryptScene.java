/*
 * Sends plainText as an encrypted form request and passes the decrypted reply text to a
 * NetEndListener. buildRequestDatas encrypts the body with XxteaCipher under the string from
 * getAesKey. transformResponseDatas decrypts reply bytes with the same key and gunzips them when a
 * GH-gzip header is present, and decode marks null bytes as error 107. afterRequestFinish reports
 * through netEnd, which fires the listener at most once.
 */
package bili;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.base.FormNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsEncryptScene extends FormNetScene<byte[]> {
    private NetEndListener callback;
    private Object userData;
    private String plainText;
    private String url;
    private int timeout;

    public JsEncryptScene(String url, String plainText, int timeout) {
        this.plainText = plainText;
        this.url = url;
        this.timeout = timeout;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return null;
    }

    @Override
    public int getTimeout() {
        return this.timeout;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    public void setCallback(NetEndListener netEndListener) {
        this.callback = netEndListener;
    }

    @Override
    public byte[] buildRequestDatas() {
        try {
            String text;
            // Null or empty plainText is replaced by "" and written back, so encryption always
            // gets a non-null string.
            if (!TextUtils.isEmpty(this.plainText)) {
                text = this.plainText;
            } else {
                text = "";
            }
            this.plainText = text;
            return XxteaCipher.encrypt(text.getBytes(), getAesKey(null).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return "".getBytes();
        }
    }

    @Override
    protected ProtocolResponse decode(Map<String, String> map, byte[] bArr) {
        ProtocolResponse protocolResponse = new ProtocolResponse(false);
        protocolResponse.setHeaders(map);
        // Null bytes map to error code 107; otherwise the bytes become a String stored as the
        // response data.
        if (bArr != null) {
            protocolResponse.setErrorCode(0);
            protocolResponse.setData(new String(bArr));
        } else {
            protocolResponse.setErrorCode(107);
        }
        return protocolResponse;
    }

    @Override
    protected byte[] transformResponseDatas(Map<String, String> map, byte[] bArr) {
        byte[] decrypt = null;
        try {
            decrypt = XxteaCipher.decrypt(bArr, getAesKey(null).getBytes());
            // Header names match case-insensitively; the first GH-gzip key triggers one
            // decompression and ends the scan, whatever its value.
            if (map != null && decrypt != null) {
                Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if ("GH-gzip".equalsIgnoreCase(it.next().getKey())) {
                        decrypt = GzipUtil.decompress(decrypt);
                        break;
                    }
                }
            }
            return decrypt;
        } catch (Throwable th) {
            TLog.e("JsEncryptScene", "decrypt and gzip fail", th);
            return null;
        }
    }

    /**
     * Logs its argument and returns the same string for any input, so the request and the reply
     * share one key.
     */
    public static String getAesKey(String str) {
        TLog.d("JsEncryptScene", "tips:" + str);
        return "REPLACE_WITH_KEY";
    }

    @Override
    protected void afterRequestFinish(ProtocolResponse protocolResponse) {
        super.afterRequestFinish(protocolResponse);
        // The decoded text goes out as the tips string with null JSON, so an AsyncNetCallback
        // listener sees resultJson as null and isSuccess as false.
        if (protocolResponse.isSuccess()) {
            netEnd(0, 0, (String) protocolResponse.getData(), null);
        } else {
            netEnd(0, protocolResponse.getErrorCode(), "", null);
        }
    }

    /**
     * Clearing callback after the first call means a later netEnd reaches no listener; userData is
     * cleared either way, and the return is always 0.
     */
    private int netEnd(int errCode, int retCode, String msg, JSONObject data) {
        NetEndListener netEndListener = this.callback;
        if (netEndListener != null) {
            netEndListener.onNetEnd(errCode, retCode, msg, data, this.userData);
            this.callback = null;
        }
        this.userData = null;
        return 0;
    }
}
