/*
 * Shows a dialog, anchored to the bottom and sized to match its parent, where the current user
 * picks game categories from a grid, and saves the choice to key-value storage. Construction
 * inflates the layout and fills the item list from the user's stored publish options. It then
 * hands that list to a SelectableItemAdapter, which the grid displays. The confirm handler reads
 * each item's selected flag from that same list. Confirm stores the selected ids and close stores
 * an empty string; both end in dismiss, which then notifies the registered DismissListener.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bili.MmkvPrefs;
import bili.IdRes2;
import bili.LayoutRes;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.storage.MomentPersonalStorage;
import com.tencent.wegame.common.ui.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetGameLabelDialog extends CommonDialog {
    /**
     * Shared with the adapter and read by the confirm handler; it is filled only once, in
     * initData.
     */
    private List<SelectableItemAdapter.Item> mDataList = new ArrayList<>();
    private SelectableItemAdapter adapter;

    private GridView mGridView;
    DismissListener onClickListener;
    private long momentId;
    private List<Integer> labelList = new ArrayList<>();
    public final static int SET_TAG_TYPE = 1;
    public final static int SET_MOMENT_TYPE = 2;
    private int type = 0;

    private TextView tvTitle;
    private TextView emptyText;
    private ImageView closeImageView;


    /**
     * 设置游戏分类弹窗
     */
    public SetGameLabelDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(getContext()).inflate(LayoutRes.dialogSetGameLabel, null);
        emptyText = (TextView) contentView.findViewById(IdRes2.emptyText);
        emptyText.setText("未设置游戏分类");
        tvTitle = (TextView)contentView.findViewById(IdRes2.titleText);
        closeImageView = (ImageView)contentView.findViewById(IdRes2.closeButton);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing clears the stored selection instead of keeping the previous value, then
                // dismisses, which also fires the DismissListener.
                MmkvPrefs.getDefault().putStringCommit("gameIds", "");
                dismiss();
            }
        });

        TextView sureText = contentView.findViewById(IdRes2.confirmButton);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> gameIds = new ArrayList<>();
                // With nothing to choose, confirm does nothing: the dialog stays open and the
                // stored value is left as it was.
                if (mDataList == null || mDataList.isEmpty()){
                    return;
                }

                for (int i = 0; i < mDataList.size(); i++) {
                    if (mDataList.get(i).selected){
                        gameIds.add(mDataList.get(i).id);
                    }
                }

                // Selected ids are joined with "|" in list order, so items 3 and 7 selected give
                // "3|7". With none selected an empty string is stored, the same result as closing.
                String gameIdsStr = TextUtils.join("|",gameIds.toArray());
                MmkvPrefs.getDefault().putStringCommit("gameIds", gameIdsStr);


                dismiss();
            }
        });

        setContentView(contentView);
        mGridView = (GridView) contentView.findViewById(IdRes2.gridView);
        // Order matters: emptyText and mGridView must be looked up before initData, which hides or
        // shows them, and the adapter is built after it so it receives the filled list.
        initData();
        adapter = new SelectableItemAdapter(getContext(), mDataList);

        mGridView.setAdapter(adapter);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setGravity(Gravity.BOTTOM);
        setDimAcount(0.5f);
        window.setAttributes(params);
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * 初始化gridview选择内容
     */
    private void initData() {
        // Reads the stored personal data rows for the logged-in user, and parses only the first
        // row's f_publishOption; no row, or no items parsed, swaps the grid for the empty text.
        long userId = AccountMgr.getInstance().getMyselfUserId();
        List<MomentPersonalData> list = MomentPersonalStorage.getInstance().getSelectItemList("f_userId = ?", new String[]{"" + userId});
        if (list != null && !list.isEmpty()) {
            MomentPersonalData data = list.get(0);
            mDataList.addAll(parseJson(data.f_publishOption));
        }
        if (mDataList.isEmpty()) {
            mGridView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * json解析
     * @param jsonStr json字符串
     */
    private List<SelectableItemAdapter.Item> parseJson(String jsonStr) {
        // Expects an object with a "gameList" array whose entries carry "gameId", "name" and
        // "icon", and optString turns missing fields into empty strings. Empty input, an absent
        // array, or text that is not valid JSON all give an empty list, because only the
        // JSONObject constructor can throw here.
        List<SelectableItemAdapter.Item> list = new ArrayList<>();
        if (TextUtils.isEmpty(jsonStr)) {
            return list;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.optJSONArray("gameList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    String id = object.optString("gameId");
                    String text = object.optString("name");
                    String iconUrl = object.optString("icon");
                    SelectableItemAdapter.Item item = new SelectableItemAdapter.Item(id, text, iconUrl);
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void dismiss() {
        // The listener runs after the dialog is dismissed, on every path through this method,
        // including the close and confirm buttons.
        super.dismiss();
        if (onClickListener != null) {
            onClickListener.onDismiss();
        }
    }

    /**
     * Registers the DismissListener despite the method name; only one is kept, and a later call
     * replaces it.
     */
    public void setOnClickListener(DismissListener listener) {
        this.onClickListener = listener;
    }

    /**
     * 设置标题
     * @param title 传入标题
     */
    public void setTitle(String title) {
        if(tvTitle != null) {
            tvTitle.setText(title);
        }
    }
}
