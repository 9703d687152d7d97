/*
 * Logs the string maps and properties carried by a video info object, and translates
 * wrapper-player message codes into player event ids. Long map dumps are cut into log lines of at
 * most MAX_LOG_LINE_SIZE characters. The code-to-id table is filled once, when the class loads,
 * and is only read afterwards.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;

import java.util.HashMap;
import java.util.Map;

public class TVKPlayerManagerHelper {
	private static final String TAG = "TVKPlayer[TVKPlayerManagerHelper.java]";

	private static final int MAX_LOG_LINE_SIZE = 1024;

	/**
	 * Shared by every caller. It is written only by the static block below, so lookups need no
	 * locking.
	 */
	private static HashMap<Integer, Integer> sPlayerMsgMap = new HashMap<>();

	public static void dumpAppParams(TVKPlayerVideoInfo videoInfo) {
		if (videoInfo == null) {
			return;
		}
		// A missing map is logged as "(null)" instead of being skipped, so each heading always
		// shows up in the log.
		dumpMap("### ConfigMap:", videoInfo.getConfigMap());
		dumpMap("### ExtraRequestParamsMap:", videoInfo.getExtraRequestParamsMap());
		dumpMap("### AdReportInfo:", videoInfo.getAdReportInfoMap());
		dumpMap("### ProxyExtra:", videoInfo.getProxyExtraMap());
		dumpMap("### AdRequestParamMap:", videoInfo.getAdRequestParamMap());
		dumpProperties("### ReportInfoProperties:", videoInfo.getReportInfoProperties());
	}

	// wrapper player msg -> player event id
	static {
		// The key is the wrapper message code and the value is the player event id. Code 0 maps to
		// 20, which is the same id that unknown codes fall back to.
		sPlayerMsgMap.put(0, 20);
		sPlayerMsgMap.put(112, 21);
		sPlayerMsgMap.put(113, 22);
		sPlayerMsgMap.put(501, 27);
		sPlayerMsgMap.put(200, 29);
		sPlayerMsgMap.put(124, 31);
		sPlayerMsgMap.put(502, 33);
		sPlayerMsgMap.put(503, 34);
		sPlayerMsgMap.put(504, 35);
		sPlayerMsgMap.put(505, 36);
		sPlayerMsgMap.put(506, 38);
		sPlayerMsgMap.put(209, 39);
		sPlayerMsgMap.put(517, 42);
		sPlayerMsgMap.put(508, 47);
		sPlayerMsgMap.put(123, 53);
		sPlayerMsgMap.put(509, 54);
		sPlayerMsgMap.put(108, 55);
		sPlayerMsgMap.put(107, 56);
		sPlayerMsgMap.put(510, 58);
		sPlayerMsgMap.put(524, 59);
		sPlayerMsgMap.put(126, 60);
		sPlayerMsgMap.put(105, 62);
		sPlayerMsgMap.put(104, 63);
		sPlayerMsgMap.put(128, 64);
		sPlayerMsgMap.put(129, 65);
		sPlayerMsgMap.put(511, 66);
		sPlayerMsgMap.put(512, 67);
		sPlayerMsgMap.put(513, 68);
		sPlayerMsgMap.put(514, 69);
		sPlayerMsgMap.put(515, 70);
		sPlayerMsgMap.put(516, 72);
		sPlayerMsgMap.put(528, 76);
		sPlayerMsgMap.put(529, 77);
		sPlayerMsgMap.put(530, 78);
	}

	public static int playerMsgWithWrapperPlayerMsg(int what) {
		// An unmapped code is logged and then treated like code 0. For example, 112 returns 21,
		// while 999 logs an error and returns 20, so callers cannot tell unknown codes apart from
		// code 0.
		if (!sPlayerMsgMap.containsKey(what)) {
			TVKLogUtil.e(TAG, "wrapper player msg: " + what + "is unknown, return unknown");
			return 20;
		}
		return sPlayerMsgMap.get(what);
	}

	private static void dumpMap(String info, Map<String, String> map) {

		StringBuilder sb = new StringBuilder(info);
		sb.append("(");
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				sb.append("[").append(entry.getKey()).append("]").append("=").append("[").append(entry.getValue())
						.append("]").append("&");
			}
		} else {
			sb.append("null");
		}
		sb.append(")");
		int len = sb.length();
		// The loop runs len / 1024 + 1 times and clamps the last slice to what remains. For
		// example, a 2500-character dump is logged as the slices 0–1024, 1024–2048 and 2048–2500
		// (452 characters).
		for (int i = 0; i < len / MAX_LOG_LINE_SIZE + 1; i++) {
			int start = i * MAX_LOG_LINE_SIZE;
			int length = len - start;
			if (length >= MAX_LOG_LINE_SIZE) {
				length = MAX_LOG_LINE_SIZE;
			}
			TVKLogUtil.i(TAG, sb.substring(start, start + length));
		}
	}

	private static void dumpProperties(String info, TVKProperties properties) {

		new StringBuilder(info);
		// Only the properties' own toString is logged. The heading is not logged, and properties
		// must be non-null because it is dereferenced directly.
		TVKLogUtil.i(TAG, "" + properties.toString());
	}
}
