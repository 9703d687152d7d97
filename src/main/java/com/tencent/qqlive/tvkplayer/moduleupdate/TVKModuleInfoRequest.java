/*
 * Fetches and parses a module's remote config. It builds the request URL from device and app
 * parameters, sends a synchronous GET (retrying only on IOException), strips a fixed wrapper from
 * the response text, and reads the JSON into a TVKModuleInfo. That object holds the update version
 * plus the download URL and MD5 for the requested CPU architecture. Bad arguments, no response, a
 * non-zero ret, a name mismatch or a missing architecture throw an exception, while malformed JSON
 * returns null.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHttpProcessorFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TVKModuleInfoRequest
{
    private static final String TAG = "TPModuleU[TVKModuleInfoRequest]";

    private static final String RETURN_KEY = "ret";
    private static final String MODULE_NAME_KEY = "module_name";
    private static final String UPDATE_VER_KEY = "update_ver";
    private static final String CPU_ABI_KEY = "cpu_abi";
    private static final String MODULE_INFO_KEY = "module_info";
    private static final String URL_KEY = "url";
    private static final String MD5_KEY = "md5";

    /**
     * Timeout passed to each GET attempt, in milliseconds.
     */
    private static final int HTTP_REQUEST_TIMEOUT = 5 * 1000;
    private static final int HTTP_RETRY_TIMES = 2;

    private Context mCtx;

    public TVKModuleInfoRequest(@NonNull Context ctx)
    {
        mCtx = ctx;
    }

    public TVKModuleInfo getModuleInfo(@NonNull String url, @NonNull String moduleName, @NonNull String moduleVer,
                                       @NonNull String cpuArch) throws Exception
    {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cpuArch) || TextUtils.isEmpty(moduleName)
                || TextUtils.isEmpty(moduleVer))
        {
            throw new IllegalArgumentException(url + "," + cpuArch + "," + moduleName + "," + moduleVer);
        }
        String requestUrl = new TVKModuleInfoRequestParams(mCtx).buildRequestUrl(url, moduleName, moduleVer);

        TVKLogUtil.i(TAG, "module request url:" + requestUrl);
        ITVKHttpProcessor.HttpResponse response = null;
        //增加超时重传机制，最多尝试2次
        for (int i = 0; i < HTTP_RETRY_TIMES; ++i)
        {
            // The loop breaks on the first call that returns. Only IOException leads to another
            // attempt; any other exception leaves this method at once.
            try
            {
                response = TVKHttpProcessorFactory.getInstance().getSync(requestUrl, null, HTTP_REQUEST_TIMEOUT);
                break;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Reached with null when every attempt threw an IOException.
        if (response == null)
        {
            throw new Exception("module config request err.");
        }

        try
        {
            TVKModuleInfo moduleInfo = new TVKModuleInfo();
            final String respStr = new String(response.mData, Charset.forName("UTF-8"));
            TVKLogUtil.i(TAG, "module response:" + respStr);
            // A response shorter than 14 characters makes substring throw
            // StringIndexOutOfBoundsException. That exception is not a JSONException, so it
            // propagates to the caller.
            final String body = respStr.substring(13, respStr.length() - 1); // drop 13-char prefix and last char
            final JSONObject json = new JSONObject(body);
            final int ret = json.getInt(RETURN_KEY);
            if (ret != 0)
            {
                throw new Exception("config.ret=" + ret);
            }
            final String respModuleName = json.getString(MODULE_NAME_KEY);
            // The server must echo the requested module name, or the whole config is rejected.
            if (!respModuleName.equals(moduleName))
            {
                throw new Exception("config.c_so_name=" + respModuleName);
            }
            moduleInfo.setModuleName(moduleName);
            moduleInfo.setModuleVersion(json.getString(UPDATE_VER_KEY));
            final JSONArray moduleInfos = json.getJSONArray(MODULE_INFO_KEY);
            // i is declared outside the loop so that, after the loop, i equal to the array length
            // means no entry matched. For example, with three entries and a match at index 1, the
            // loop breaks with i = 1. An empty array always throws.
            int i = 0;
            for (; i < moduleInfos.length(); ++i)
            {
                // The first entry whose cpu_abi equals cpuArch wins; any later duplicates are
                // ignored.
                if (moduleInfos.getJSONObject(i).getString(CPU_ABI_KEY).equals(cpuArch))
                {
                    moduleInfo.setArch(cpuArch);
                    moduleInfo.setUrl(moduleInfos.getJSONObject(i).getString(URL_KEY));
                    moduleInfo.setMd5(moduleInfos.getJSONObject(i).getString(MD5_KEY));
                    break;
                }
            }
            if (i == moduleInfos.length())
            {
                throw new Exception("not found " + cpuArch + " library.");
            }
            return moduleInfo;
        } catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
