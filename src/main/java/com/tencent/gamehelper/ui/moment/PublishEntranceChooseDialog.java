/*
 * Shows a bottom-anchored grid of publish entrances for the current user and reports the chosen
 * entrance's type and label id back to the caller. The constructor first loads and parses the
 * user's stored publish options into itemDataList, then builds the views. That order matters
 * because the adapter copies the list when it is created. A grid tap hands the parsed type and
 * labelId to the listener and then dismisses. The close button dismisses and then reports two
 * empty strings.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bili.IdRes2;
import bili.LayoutRes;
import bili.ImageViewLoader;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.storage.MomentPersonalStorage;
import com.tencent.wegame.common.ui.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>发布动态-游戏入口选择对话框</p>
 */
public class PublishEntranceChooseDialog extends CommonDialog {
    private GridView mGridView;
    private ImageView closeImageView;
    private EntranceAdapter adapter;
    private List<EntranceItem> itemDataList = new ArrayList<>();
    /**
     * Receives every outcome, both grid choices and the close button, not only dismissals.
     */
    private OnEntranceChosenListener onDialogDismissListener;
    public interface OnEntranceChosenListener{
        /**
         * 选择入口回调
         * @param type
         * @param labelId
         */
        void onEntranceChosen(String type, String labelId);
    }

    public PublishEntranceChooseDialog(Context context, OnEntranceChosenListener listener) {
        super(context);
        // Must run before init(), because EntranceAdapter copies itemDataList in its constructor
        // and would otherwise show an empty grid.
        initData();
        init();

        // Assigned after init(), which is fine because the click handlers only read this field
        // when a click happens.
        this.onDialogDismissListener = listener;
    }

    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_publish_entrance, null);
        mGridView = (GridView) rootView.findViewById(IdRes2.entrance_grid);
        closeImageView = (ImageView)rootView.findViewById(IdRes2.close_button);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublishEntranceChooseDialog.this.dismiss();
                if (PublishEntranceChooseDialog.this.onDialogDismissListener != null){
                    // Empty type and labelId tell the listener that no entrance was chosen.
                    PublishEntranceChooseDialog.this.onDialogDismissListener.onEntranceChosen("", "");
                }
            }
        });
        
        adapter = new EntranceAdapter(getContext(), itemDataList);
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Both values stay empty when the position is out of range or item.param is not
                // valid JSON. The listener then gets the same empty pair that the close button
                // sends.
                String param = "";
                String type = "";
                try{
                    if (position < itemDataList.size()){
                        EntranceItem item = itemDataList.get(position);
                        // item.param is itself a JSON string, for example
                        // {"type":"x","labelId":"9"}. optString returns "" for any key that is
                        // missing.
                        JSONObject obj = new JSONObject(item.param);
                        param = obj.optString("labelId");
                        type = obj.optString("type");
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }

                if (PublishEntranceChooseDialog.this.onDialogDismissListener != null){
                    PublishEntranceChooseDialog.this.onDialogDismissListener.onEntranceChosen(type, param);
                }

                // Dismisses only after the listener has run, which is the reverse of the
                // close-button order.
                PublishEntranceChooseDialog.this.dismiss();
            }
        });

        setContentView(rootView);

        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setGravity(Gravity.BOTTOM);
        setDimAcount(0.5f);

        window.setAttributes(wl);
    }

    private void initData(){
        long curUserId = AccountMgr.getInstance().getMyselfUserId();
        // Looks up this user's stored row by f_userId and uses only the first match. When there is
        // no row, itemDataList stays empty.
        List<MomentPersonalData> list = MomentPersonalStorage.getInstance().getSelectItemList("f_userId = ?", new String[]{curUserId + ""});
        if (list == null || list.isEmpty()){
            return;
        }

        MomentPersonalData data = list.get(0);
        String json = data.f_publishOption;
        List<EntranceItem> list1 = parseJson(json);
        if (list1 == null || list1.isEmpty()){
            // Dismissal is posted to the UI thread instead of being called directly, because this
            // runs inside the constructor.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PublishEntranceChooseDialog.this.dismiss();
                }
            });
            return;
        }

        itemDataList.addAll(list1);
    }

    /**
     * Returns the entries under the "buttonList" array and never returns null. Null or empty text,
     * or a missing array, gives an empty list. If element 2 of 3 is not an object, getJSONObject
     * throws and the list holds only element 0 and element 1.
     */
    private List<EntranceItem> parseJson(String json){
        List<EntranceItem> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)){
            return list;
        }

        try{
            JSONObject object = new JSONObject(json);
            JSONArray array = object.optJSONArray("buttonList");
            if (array == null){
                return list;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                EntranceItem item = new EntranceItem(obj);
                list.add(item);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    public void refreshList(){
    }

    class EntranceItem{
        String name; //入口名
        String icon; //入口图标
        String gameId;//游戏id
        String param; //自定义参数

        /**
         * A null object leaves every field null. Keys that are missing become "".
         */
        EntranceItem(JSONObject object){
            if (object != null){
                icon = object.optString("icon");
                name = object.optString("name");
                gameId = object.optString("gameId");
                param = object.optString("param");
            }

        }
    }

    /**
     * Cached in each cell's tag so that recycled cells skip findViewById.
     */
    class EntryViewHolder{
        ImageView iconView;
        TextView nameView;

        public EntryViewHolder(View view){
            if (view != null){
                iconView = (ImageView)view.findViewById(IdRes2.entrance_icon);
                nameView = (TextView)view.findViewById(IdRes2.entrance_name);
            }
        }
    }

    private class EntranceAdapter extends BaseAdapter {

        /**
         * Holds its own copy, so later changes to itemDataList do not show up in the grid.
         */
        private List<EntranceItem> items = new ArrayList<>();
        private Context context;

        EntranceAdapter(Context context, List<EntranceItem> list){
            this.context = context;
            if (list != null){
                items.addAll(list);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            EntryViewHolder holder;
            // Inflates and tags a new cell only when there is no recycled view to reuse.
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(LayoutRes.item_publish_entrance, null);
                holder = new EntryViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (EntryViewHolder) convertView.getTag();
            }

            EntranceItem item = (EntranceItem) getItem(position);
            ImageViewLoader.loadInto(item.icon, holder.iconView);
            holder.nameView.setText(item.name);
            return convertView;
        }
    }

}
