package com.tencent.gamehelper.statistics.app;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends one report of the news platform: the info ids ("iInfoIds") and what was done with them
 * ("infoAction", the JSON that ExposeReporter.ReportBuilder makes). Nothing comes back to read.
 */
public class PenguinReportScene extends LegacyNetScene {
    private final Map<String, Object> params;

    public PenguinReportScene(Map<String, Object> reportData) {
        params = new HashMap<>(reportData);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/penguinreport";
    }

    @Override
    protected int onNetEnd(int netCode, int resultCode, String message, JSONObject response) {
        return 0;
    }
}
