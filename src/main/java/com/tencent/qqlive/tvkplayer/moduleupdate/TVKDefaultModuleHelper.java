/*
 * Implements the module update helper in two steps that share one cache. getLastestVersion finds
 * the module's config URL in the name-to-URL map given at construction, asks that URL for the
 * latest module info, and caches the result by module name. downloadModule then reads the cached
 * info to fetch lib.zip into the module directory, check its MD5, unzip it and delete the archive.
 * A module's version must therefore be fetched successfully before its download is requested, or
 * the download throws "not found module.".
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleUpdateHelper;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TVKDefaultModuleHelper implements ITVKModuleUpdateHelper
{
    private static final String TAG = "TPModuleU[TVKDefaultModuleHelper]";
    private static final String LIB_ZIP = "lib.zip";

    private Context mCtx;

    /**
     * Maps a module name to its config request URL. The map is kept as passed in and is never
     * modified here.
     */
    private final Map<String, String> mModules;

    /**
     * Written by getLastestVersion and read by downloadModule. A later successful lookup for the
     * same name replaces the earlier entry.
     */
    private final Map<String, TVKModuleInfo> mModuleInfos = new HashMap<>();

    public TVKDefaultModuleHelper(@NonNull Context ctx, @NonNull Map<String, String> modules)
    {
        mCtx = ctx;
        mModules = modules;
    }

    @Override
    public String getLastestVersion(@NonNull String moduleName, @NonNull String curModuleVer, @NonNull String cpuArch)
            throws Exception
    {
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(curModuleVer) || TextUtils.isEmpty(cpuArch))
        {
            throw new IllegalArgumentException("moduleName:" + moduleName + ", curModuleVer:" + curModuleVer
                    + ", cpuArch:" + cpuArch);
        }

        String url = null;
        // Scans for a key equal to moduleName. An unknown name, or a mapped URL that is null or
        // empty, ends in the exception below.
        for (Map.Entry<String, String> entry : mModules.entrySet())
        {
            if (entry.getKey().equals(moduleName))
            {
                url = entry.getValue();
                break;
            }
        }

        if (TextUtils.isEmpty(url))
        {
            throw new Exception("not found module.");
        }

        TVKModuleInfoRequest moduleInfoRequest = new TVKModuleInfoRequest(mCtx);
        TVKModuleInfo moduleInfo = moduleInfoRequest.getModuleInfo(url, moduleName, curModuleVer, cpuArch);
        // A null result means the config response could not be parsed as JSON. Nothing is cached
        // in that case, but an entry cached by an earlier call for this name is left in place.
        if (moduleInfo == null)
        {
            TVKLogUtil.w(TAG, "remote module no config.");
            return null;
        }

        mModuleInfos.put(moduleName, moduleInfo);
        return moduleInfo.getModuleVersion();
    }

    @Override
    public void downloadModule(@NonNull String moduleDir, @NonNull String moduleName, int timeoutMs) throws Exception
    {
        TVKLogUtil.i(TAG, "downloadModule, path:" + moduleDir + ", moduleName:" + moduleName + ", timeoutMs:"
                + timeoutMs);
        //检查参数合法性
        if (TextUtils.isEmpty(moduleDir) || TextUtils.isEmpty(moduleName))
        {
            throw new IllegalArgumentException("moduleName:" + moduleName + ", path:" + moduleDir);
        }

        TVKModuleInfo moduleInfo = null;
        // Reads only what getLastestVersion cached. This method never performs a lookup itself.
        for (Map.Entry<String, TVKModuleInfo> entry : mModuleInfos.entrySet())
        {
            if (entry.getKey().equals(moduleName))
            {
                moduleInfo = entry.getValue();
                break;
            }
        }

        if (moduleInfo == null)
        {//没有获取到info信息，直接结束
            throw new Exception("not found module.");
        }

        //download module zip.
        String zipPath = moduleDir + (moduleDir.endsWith(File.separator) ? "" : File.separator) + LIB_ZIP;
        File zipLib = new File(zipPath);
        // A leftover archive is replaced by an empty file. Failures here are only logged, so the
        // download goes ahead either way.
        if (zipLib.exists())
        {
            if (!zipLib.delete())
            {
                TVKLogUtil.i(TAG, "zip file delete err.");
            }
            if (!zipLib.createNewFile())
            {
                TVKLogUtil.i(TAG, "file already exists.");
            }
        }

        TVKLogUtil.i(TAG, "zip file download, url:" + moduleInfo.getUrl() + ", zipPath:" + zipPath);
        TVKModuleDownload.download(moduleInfo.getUrl(), zipLib, timeoutMs);

        //verify md5
        TVKLogUtil.i(TAG, "check zip file md5:" + moduleInfo.getMd5());
        // The comparison ignores case, so upper- and lower-case hex digests both match. When the
        // file is missing or hashing fails, the helper returns an empty string, so the check fails
        // and the archive is neither unzipped nor deleted.
        if (!getModuleZipMd5(zipPath).equalsIgnoreCase(moduleInfo.getMd5()))
        {
            throw new Exception("verify md5 error.");
        }

        //unzip
        TVKLogUtil.i(TAG, "unzip path:" + moduleDir);
        // Extracts into the same directory that holds lib.zip. The archive is removed only after
        // extraction returns without throwing.
        TVKUtils.unzip(zipPath, moduleDir);
        TVKLogUtil.i(TAG, "unzip finish.");

        //删除zip
        File zipFile = new File(zipPath);
        // A failed delete is silent. The stale archive is then replaced on the next download.
        if (zipFile.delete())
        {
            TVKLogUtil.i(TAG, "zipPath delete.");
        }
    }

    /**
     * Returns the file's MD5 string, or an empty string when the path is missing, is a directory,
     * or hashing throws.
     */
    private static String getModuleZipMd5(String zipPath)
    {
        try
        {
            File libZipFile = new File(zipPath);
            if (libZipFile.exists() && !libZipFile.isDirectory())
            {
                return TVKUtils.getFileMD5String(libZipFile);
            }
            else
            {
                return "";
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }
}
