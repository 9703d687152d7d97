/*
 * Holds one net cafe entry as a map marker, built from just an id, from coordinates alone, or from
 * a JSON object that fills every field. The JSON path reads keys with the org.json opt accessors,
 * so absent keys give defaults instead of exceptions, and it turns the tags array into image URIs.
 */
package com.tencent.gamehelper.ui.netbar.model;

import bili.MiscUtils;

import com.tencent.gamehelper.map.MarkerItem;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetbarItem extends MarkerItem {

    public long id;
    public String name;
    public String photo;
    public String seats;
    public String address;
    public String street;
    public String price;
    public String config;
    public int gameId;
    public String distance;
    public int color;
    public long cleId;

    /**
     * Starts non-null, so the id and coordinate constructors leave an empty tag list; the JSON
     * constructor replaces it with the result of parseTags.
     */
    public ArrayList<ImgUri> tags = new ArrayList<>();

    public NetbarItem(long netbarId) {
        super();
        this.id = netbarId;
    }

    public NetbarItem(double latitude, double longitude) {
        super(latitude, longitude);
    }

    public NetbarItem(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        name = jsonObject.optString("name");
        // optDouble gives NaN when the key is absent, so a missing coordinate becomes NaN rather
        // than zero.
        latitude = jsonObject.optDouble("latitude");
        longitude = jsonObject.optDouble("longitude");
        gameId = jsonObject.optInt("gameId");
        photo = jsonObject.optString("photo");
        seats = jsonObject.optString("seats");
        JSONArray jsonArray = jsonObject.optJSONArray("tags");
        tags = parseTags(jsonArray);
        address = jsonObject.optString("address");
        street = jsonObject.optString("street");
        price = jsonObject.optString("price");
        config = jsonObject.optString("config");
        distance = jsonObject.optString("distance");
        color = jsonObject.optInt("color");
        cleId = MiscUtils.getLong(jsonObject, "cleId");
    }

    private ArrayList<ImgUri> parseTags(JSONArray jsonArray) {
        ArrayList<ImgUri> imgUris = new ArrayList<>();
        // "tags" may be missing from the response
        if (jsonArray == null) return imgUris;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject == null) continue;
            String url = jsonObject.optString("url");
            // The id is the position in the original array, so skipped entries leave gaps: for
            // [object, null, object] the ids are "0" and "2".
            ImgUri imgUri = new ImgUri(i + "", url);
            imgUris.add(imgUri);
        }
        return imgUris;
    }
}
