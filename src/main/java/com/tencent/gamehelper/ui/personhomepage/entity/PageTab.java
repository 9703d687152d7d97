/*
 * Describes one home page tab parsed from server JSON: a display name, a TabType resolved from the
 * entry's key, a param object and the raw JSON text. TabType maps the server key strings to
 * constants and back, and fromJson uses the forward mapping. Equality and hashing use only the
 * type and the raw JSON, so tabs parsed from identical JSON text are equal.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页tab
 */
public class PageTab {
    /**
     * Shared default for param. Tabs built with either constructor, and tabs whose param text
     * fails to parse, all point to this one object, so writing into one tab's param changes it for
     * all of them.
     */
    private static final JSONObject EMPTY_PARAMS = new JSONObject();
    public String name;
    public TabType type;
    /**
     * Set only by fromJson; tabs built with the constructors keep null here.
     */
    public String rawJson;
    public JSONObject param = EMPTY_PARAMS;
    public boolean enabled = false;

    public PageTab() {
    }

    public PageTab(String name, TabType type) {
        this.name = name;
        this.type = type;
    }

    public enum TabType {
        NONE,
        RECORD,
        MOMENT,
        GAME,
        PHOTO,
        COLUMN,
        WORKS,
        BLACK,
        ROLE,
        WEB,
        CLUB,
        PERFORMANCE,
        PLAYER_DATA,
        MEMBERS;

        /**
         * Matching is exact and case-sensitive. An empty, null or unknown key gives NONE, and
         * BLACK has no key, so it is never returned.
         */
        public static TabType get(String key) {
            if (TextUtils.isEmpty(key)) {
                return NONE;
            }

            if ("record".equals(key)) {
                return RECORD;
            }

            if ("moment".equals(key)) {
                return MOMENT;
            }

            if ("photo".equals(key)) {
                return PHOTO;
            }

            if ("infoColumn".equals(key)) {
                return COLUMN;
            }

            if ("works".equals(key)) {
                return WORKS;
            }

            if ("role".equals(key)) {
                return ROLE;
            }

            if ("game".equals(key)) {
                return GAME;
            }

            if ("web".equals(key)) {
                return WEB;
            }
            if ("mainpage".equals(key)) {
                return CLUB;
            }
            if ("performance".equals(key)) {
                return PERFORMANCE;
            }
            if ("members".equals(key)) {
                return MEMBERS;
            }
            if ("playerData".equals(key)) {
                return PLAYER_DATA;
            }
            return NONE;
        }

        /**
         * Inverse of get(String): for example, CLUB gives "mainpage", and get("mainpage") gives
         * CLUB back. NONE and BLACK both give "NONE", which get(String) maps to NONE.
         */
        public static String get(TabType type) {
            if (type == NONE) {
                return "NONE";
            }

            if (type == RECORD) {
                return "record";
            }

            if (type == MOMENT) {
                return "moment";
            }

            if (type == PHOTO) {
                return "photo";
            }

            if (type == COLUMN) {
                return "infoColumn";
            }

            if (type == WORKS) {
                return "works";
            }

            if (type == ROLE) {
                return "role";
            }

            if (type == WEB) {
                return "web";
            }
            if (type == CLUB) {
                return "mainpage";
            }
            if (type == PERFORMANCE) {
                return "performance";
            }
            if (type == MEMBERS) {
                return "members";
            }
            if (type == GAME) {
                return "game";
            }
            if (type == PLAYER_DATA) {
                return "playerData";
            }
            return "NONE";
        }
    }

    public static PageTab fromJson(JSONObject json) {
        if (json == null) return null;

        PageTab tab = new PageTab();
        tab.type = TabType.get(json.optString("key"));
        tab.name = json.optString("name");
        // optString returns the value as text, so both a nested object and a JSON-encoded string
        // are parsed. On a parse error the shared empty default stays in place.
        if (json.has("param")) {
            try {
                tab.param = new JSONObject(json.optString("param"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tab.param == null) {
            tab.param = new JSONObject();
        }
        // The full entry text, including name and param, is kept as the identity that equals and
        // hashCode use.
        tab.rawJson = json.toString();
        return tab;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Two constructor-built tabs both have a null rawJson, so they are equal whenever their
        // types match, whatever their names.
        if (obj instanceof PageTab) {
            PageTab tab = (PageTab)obj;
            return tab.type == this.type && TextUtils.equals(tab.rawJson, this.rawJson);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal tabs hash alike.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (rawJson != null ? rawJson.hashCode() : 0);
        return result;
    }
}
