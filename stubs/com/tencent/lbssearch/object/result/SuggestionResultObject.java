// Stand-in for the place search SDK's SuggestionResultObject (com.tencent.lbssearch.object.result),
// which is not available here: the places suggested for some words.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

import java.util.List;

public class SuggestionResultObject extends BaseObject {
    public List<SuggestionData> data;

    public static class SuggestionData {
        public String title;
        public String address;
        public String city;
        public Location location;
    }

    public static class Location {
        public float lat;
        public float lng;
    }
}
