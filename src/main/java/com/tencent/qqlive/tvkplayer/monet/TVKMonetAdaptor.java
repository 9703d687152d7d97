/*
 * Turns the player's requested effects into an operator chain for the Monet plugin. addEffect and
 * removeEffect keep at most one effect per type in mEffectMap. When that set changes,
 * generateProtocol links the effects from input to output and hands the net definition to the
 * plugin given through setPlugin; with no plugin the map is still kept but nothing is applied.
 * Static helpers log device details and read the GLES version and the CPU hardware name.
 */
package com.tencent.qqlive.tvkplayer.monet;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;

import bili.MonetBridge;
import bili.HelperUtils;
import bili.LogDelegate;
import bili.MonetLogger;
import bili.MonetProtocolBuilder;

import com.tencent.qqlive.tvkplayer.api.ITVKPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerEffect;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class TVKMonetAdaptor implements ITVKPlayerProcess {

    private static String LOGTAG = "TVKMonetAdaptor";
    /**
     * Names for the links between consecutive effects; generateProtocol reads from index 1 on and
     * gives up if there are more effects than entries.
     */
    private static String [] PREDEF_DATA = {
        "adaptor_data_1",
        "adaptor_data_2",
        "adaptor_data_3",
        "adaptor_data_4",
    };
    private MonetBridge mMonetPlugin = null;
    private HashMap<Integer, TVKPlayerEffect> mEffectMap = new HashMap<>();

    public TVKMonetAdaptor(){
        // The delegate is set on MonetLogger, not on this instance, and forwards library logs to
        // TVKLogUtil. Every method returns 0.
        MonetLogger.setDelegate(new LogDelegate() {
            @Override
            public int d(String tag, String msg) {
                TVKLogUtil.d(tag, msg);
                return 0;
            }

            @Override
            public int e(String tag, String msg) {
                TVKLogUtil.e(tag, msg);
                return 0;
            }

            @Override
            public int i(String tag, String msg) {
                TVKLogUtil.i(tag, msg);
                return 0;
            }

            @Override
            public int v(String tag, String msg) {
                TVKLogUtil.v(tag, msg);
                return 0;
            }

            @Override
            public int w(String tag, String msg) {
                TVKLogUtil.w(tag, msg);
                return 0;
            }
        });
    }

    /**
     * reqGlEsVersion holds the major GLES version in its high 16 bits and the minor in the low 16,
     * so 0x30002 is 3.2 and is logged as "30002". An application context must already be set in
     * TVKCommParams.
     */
    public static int checkSRAbility() {
        TVKLogUtil.i(LOGTAG, "[Aphone Information]:安卓版本: " + Build.VERSION.RELEASE);
        TVKLogUtil.i(LOGTAG, "[Aphone Information]:手机型号: " + HelperUtils.getDeviceModel(
                "com.tencent.qqlive.tvkplayer.monet.TVKMonetAdaptor.checkSRAbility"
        ));
        ConfigurationInfo configurationInfo = ((ActivityManager) TVKCommParams.getApplicationContext().
                getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo();

        String monetCpu = getCpuName();
        TVKLogUtil.i(LOGTAG, "MonetCPU: " + monetCpu);
        TVKLogUtil.i(LOGTAG, "OpenGL Version is: " + Integer.toHexString(configurationInfo.reqGlEsVersion));
        return configurationInfo.reqGlEsVersion;
    }

    /**
     * Returns the text after the first colon of the first line containing "Hardware", with leading
     * whitespace kept, or null if no line matches or reading fails.
     */
    public static String getCpuName() {
        BufferedReader bufferedReader = null;
        String hardware = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String lineText;
            while ((lineText = bufferedReader.readLine()) != null) {
                if (lineText.contains("Hardware")) {
                    hardware = lineText.split(":")[1];
                    break;
                }
            }
        } catch (IOException e) {
            TVKLogUtil.e("TVKPlayer[TVKPlayerUtils.java]", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    TVKLogUtil.e("TVKPlayer[TVKPlayerUtils.java]", e);
                }
            }
        }

        return hardware;
    }

    /**
     * Rebuilds the whole chain from mEffectMap and applies it; with an empty map or more than four
     * effects it returns without touching the plugin.
     */
    private void generateProtocol() {
        if (mEffectMap.size() == 0 || PREDEF_DATA.length < mEffectMap.size()) {
            return;
        }
        // 每个效果占用一对输入/输出名, 相邻效果通过同一个中间数据名串联
        String [] graphInput = new String[mEffectMap.size() * 2];
        graphInput[0] = "_input";
        graphInput[graphInput.length - 1] = "_output";
        // With three effects graphInput becomes [_input, PREDEF_DATA[1], PREDEF_DATA[1],
        // PREDEF_DATA[2], PREDEF_DATA[2], _output]. With one effect the loop does not run and that
        // effect maps _input straight to _output.
        for (int i = 1, j = 1; i < graphInput.length - 2; i+=2, j++) {
            graphInput[i] = PREDEF_DATA[j];
            graphInput[i + 1] = PREDEF_DATA[j];
        }
        ArrayList<MonetProtocolBuilder.OperatorSpec> specList = new ArrayList<>();
        for (TVKPlayerEffect effect : mEffectMap.values()) {
            MonetProtocolBuilder.OperatorSpec opSpec = new MonetProtocolBuilder.OperatorSpec();
            opSpec.opType = effect.getEffectName();
            // Super resolution goes first so it reads "_input" directly; the others follow HashMap
            // iteration order, not the order they were added.
            if (opSpec.opType.equals("TencentSuperResolution")) {
                specList.add(0, opSpec);
            } else {
                specList.add(opSpec);
            }
        }
        int index = 0;
        for (MonetProtocolBuilder.OperatorSpec opSpec : specList) {
            // Spec k takes graphInput[2k] as input and graphInput[2k+1] as output.
            opSpec.inputName = graphInput[index++];
            opSpec.outputName = graphInput[index++];
        }
        if (mMonetPlugin != null) {
            mMonetPlugin.applyNetDef(MonetProtocolBuilder.buildNetDef(specList));
        }
    }

    /**
     * Only TRITANOPIA sends arguments, built from the resource path; other modes, a null parameter
     * or no plugin leave the plugin's arguments as they were.
     */
    private void updateColorBlindnessParams(TVKPlayerEffect.TVKColorBlindnessParam params) {
        if (params == null) {
            return;
        }

        if (params.getBlindnessMode().equals("TRITANOPIA") && mMonetPlugin != null) {
            mMonetPlugin.applyArguments(MonetProtocolBuilder.buildArgumentMap(params.getBlindnessResPath()));
        }
    }

    @Override
    public void addEffect(TVKPlayerEffect effect) throws IllegalStateException {
        Boolean requireUpdate = false;
        TVKLogUtil.i(LOGTAG, "add effect for monet: " + effect.getEffectName());

        // Colour blindness is stored before the lookup below, so it always takes the update branch and still
        // rebuilds the protocol. Its parameter must be a TVKColorBlindnessParam or null.
        if (effect.getEffectType() == TVKPlayerEffect.EFFECT_TYPE_COLOR_BLINDNESS) {
            requireUpdate = true;
            mEffectMap.put(effect.getEffectType(), effect);
            updateColorBlindnessParams(effect.getEffectParam());
        }

        // A type already present, other than colour blindness, keeps its stored effect and causes
        // no rebuild.
        if (mEffectMap.containsKey(effect.getEffectType())) {
            TVKLogUtil.i(LOGTAG, "update effect parameter: " + effect.getEffectName());
            // 效果参数修改的处理入口
        } else {
            TVKLogUtil.i(LOGTAG, "apply new effect: " + effect.getEffectName());
            mEffectMap.put(effect.getEffectType(), effect);
            requireUpdate = true;
        }

        if (requireUpdate) {
            generateProtocol();
        }
    }

    public boolean checkEffectMap() {
        return !mEffectMap.isEmpty();
    }

    @Override
    public int prepare() {
        // 12000000 comes back only when a plugin is set and its own prepare returns it; anything
        // else, no plugin included, gives 12000002.
        if (mMonetPlugin != null && mMonetPlugin.prepare() == 12000000) {
            return 12000000;
        }

        return 12000002;
    }

    @Override
    public void removeEffect(TVKPlayerEffect effect) throws IllegalStateException {
        Boolean requireUpdate = false;

        if (mEffectMap.containsKey(effect.getEffectType())) {
            TVKLogUtil.i(LOGTAG, "remove effect: " + effect.getEffectName());
            mEffectMap.remove(effect.getEffectType());
            requireUpdate = true;
        }

        // This precedes generateProtocol, which returns early on an empty map, so the null
        // definition is what the plugin keeps after the last effect goes.
        if (mEffectMap.isEmpty() && mMonetPlugin != null) {
            TVKLogUtil.i(LOGTAG, "No effect left, entering render mode");
            mMonetPlugin.applyNetDef(null);
        }

        if (requireUpdate){
            generateProtocol();
        }
    }

    public void setPlugin(MonetBridge plugin) {
        mMonetPlugin = plugin;

        // Clearing the plugin drops key 4 from the map without a rebuild; a new plugin gets a
        // chain only when a later add or remove changes the set.
        if (plugin == null) {
            mEffectMap.remove(Integer.valueOf(4));
        }
    }
}
