/*
 * Wraps FormNetScene's form body in XXTEA encryption and undoes it on responses. buildRequestDatas
 * encrypts the bytes from buildOriginBody, and transformResponseDatas decrypts the reply and
 * gunzips it when a GH-gzip header is present. Both directions use getTeaKey(), so both sides must
 * resolve the same key.
 */
package com.tencent.gamehelper.netscene.base;

import android.text.TextUtils;

import bili.ItemInfoProvider;
import bili.GzipUtil;
import bili.XxteaCipher;
import bili.GlobalRegistry;
import bili.NetSceneReportManager;

import com.tencent.common.log.TLog;

import java.util.Iterator;
import java.util.Map;

public abstract class EncryptedNetScene extends FormNetScene<byte[]> {
	public static String getTeaKey(String teakey) {
        return "TEA_KEY_16_CHARS";
    }

    @Override
    public byte[] buildRequestDatas() {
        byte[] data = buildOriginBody();
        // A null plain body or an encryption error yields a null request body.
        if (data != null) {
            try {
                return XxteaCipher.encrypt(data, getTeaKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
	protected byte[] transformResponseDatas(Map<String, String> headers, byte[] data) {
        byte[] result = null;
        try {
            result = XxteaCipher.decrypt(data, getTeaKey());

            // Gunzip runs only when some header name equals GH-gzip ignoring case; the header
            // value is not checked.
            if (headers != null && result != null) {
                boolean needGzip = false;
                Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
                Map.Entry<String, String> entry;
                while (it.hasNext()) {
                    entry = it.next();
                    if (FormNetScene.GH_ZIP_HEADER.equalsIgnoreCase(entry.getKey())) {
                        needGzip = true;
                        break;
                    }
                }

                if (needGzip) {
                    result = GzipUtil.unzip(result);
                }
            }
        } catch (Throwable e) {
            TLog.e(TAG, "decrypt and gzip fail", e);
            reportDecryptFailed(headers, data, e);
            result = null;
        }

        return result;
    }

    private void reportDecryptFailed(Map<String, String> headers, byte[] originalData, Throwable e) {
        NetSceneReportManager.getInstance().reportRequest(getCmd(), headers, originalData, e);
    }

    /**
     * 获取编码key
     */
    protected byte[] getTeaKey() {
        // Uses the provider's non-empty extra id as key bytes in the platform default charset;
        // otherwise it falls back to getTeaKey("").
        ItemInfoProvider itemInfoProvider = GlobalRegistry.getFetcher();
        if (itemInfoProvider != null) {
            String extraId = itemInfoProvider.getExtra();
            if (!TextUtils.isEmpty(extraId)) {
                return extraId.getBytes();
            }
        }
        return getTeaKey("").getBytes();
    }

    /**
     * 取消编码
     */
    protected byte[] buildOriginBody() {
        // Hook for the plain body; by default it returns FormNetScene's URL-encoded form bytes.
        return super.buildRequestDatas();
    }
}
