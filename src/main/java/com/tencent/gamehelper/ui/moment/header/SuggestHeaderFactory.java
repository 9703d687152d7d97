/*
 * Builds the header view for a suggestion from its JSON and saves the merged suggestion.
 * createViewFromJson parses the JSON and merges it into any cached SuggestItem with the same game
 * id and suggest id. It stores the result through SuggestStorage, then picks a view class by
 * f_type, binds it, gives it the shared listener and loads it. createRegionView builds the region
 * header directly for type 100, with no JSON and no suggestion. Both methods return null when no
 * view applies.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.view.View;

import com.tencent.gamehelper.manager.SuggestManager;
import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.storage.SuggestStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestHeaderFactory {

    private Activity activity;
    private SuggestItem suggestItem;
    /**
     * Handed to each view created after setListener. Set it before creating views, because views
     * made earlier keep the value they received.
     */
    HeaderListener listener;


    public SuggestHeaderFactory(Activity activity) {
        this.activity = activity;
    }

    public View createRegionView(int type, Object extra) {
        View view = null;
        // Any type other than 100 returns null. The region view gets no suggestion and no
        // listener, and it starts loading at once.
        if (type == 100) {
            RegionView2 regionView = new RegionView2(activity);
            view = regionView;
            regionView.bindSuggest(null, extra);
            regionView.load();
        }
        return view;
    }

    public View createViewFromJson(String json, Object extra) {
        suggestItem = resolveSuggest(json);
        if (suggestItem == null) {
            return null;
        }

        View view = null;
        // Types 1, 2 and 3 each get their own header view. Any other type returns null, even
        // though resolveSuggest has already stored the suggestion.
        switch (suggestItem.f_type) {
            case 1:
                CircleRecommendUsersView circleRecommendUsers = new CircleRecommendUsersView(activity);
                view = circleRecommendUsers;
                circleRecommendUsers.bindSuggest(suggestItem, extra);
                circleRecommendUsers.setListener(listener);
                circleRecommendUsers.load();
                break;
            case 2:
                CircleSuggestView circleView = new CircleSuggestView(activity);
                view = circleView;
                circleView.bindSuggest(suggestItem, extra);
                circleView.setListener(listener);
                circleView.load();
                break;
            case 3:
                PersonListHeader personListHeader = new PersonListHeader(activity);
                view = personListHeader;
                personListHeader.bindSuggest(suggestItem, extra);
                personListHeader.setListener(listener);
                personListHeader.load();
                break;
            default:
                break;
        }
        return view;
    }

    private SuggestItem resolveSuggest(String json) {
        if (json == null) return null;
        JSONObject dataJson = null;
        // Malformed JSON is only logged. It leaves dataJson null, so the method returns null
        // below.
        try {
            dataJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (dataJson == null) return null;
        SuggestItem uploadItem = SuggestItem.initFromJson(dataJson);
        SuggestItem suggestCache = SuggestManager.getInstance().getSuggest(uploadItem.f_gameId, uploadItem.f_suggestId);
        // With no cached entry, the parsed item is used as is. Otherwise the cached object is
        // updated in place from the parsed fields and returned, keeping its identity. Either way
        // the suggestItem field is set as well.
        if (suggestCache == null) {
            suggestItem = uploadItem;
        } else {
            suggestCache.updateParams(uploadItem);
            suggestItem = suggestCache;
        }
        SuggestStorage.getInstance().addOrUpdate(suggestItem);
        return suggestItem;
    }

    public void setListener(HeaderListener listener) {
        this.listener = listener;
    }

    public interface HeaderListener {
        // 内容刷新
        void onContentChanged();
        // 关闭
        void onClose();
    }

}
