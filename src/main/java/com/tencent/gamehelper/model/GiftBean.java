package com.tencent.gamehelper.model;

import org.json.JSONObject;

/**
 * One sign-in gift of the week or month list, as the server sends it: the day it is for, its
 * name, what it contains, and whether it was claimed (state 1).
 */
public class GiftBean {
    public String date;
    public String name;
    public String content;
    public int state;

    public GiftBean(JSONObject json) {
        date = json.optString("date");
        name = json.optString("name");
        content = json.optString("content");
        state = json.optInt("state");
    }
}
