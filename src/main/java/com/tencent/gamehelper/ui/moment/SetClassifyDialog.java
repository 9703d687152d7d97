/*
 * Dialog that lists label groups for one moment, marks the labels already selected and submits the
 * checked ids. onCreate removes the title and then calls init, which wires the buttons, binds the
 * adapter to mList and starts a background fetch of every group. When the fetch finishes,
 * non-empty groups are added to mList, pre-selected from labelList, and the list or the empty text
 * is shown on the UI thread. Confirm gathers the selected ids and, depending on type, sends either
 * a tag request with those ids or a recommend request.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.EventCenter;
import bili.GetAllTypeLabelsRequest;
import bili.IdRes2;
import bili.LayoutRes;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.RecommendMomentScene;
import bili.SetMomentLabelScene;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>设置分类/标签</p>
 */
public class SetClassifyDialog extends Dialog {

    private ListView mListView;
    private TextView tvTitle;
    private TextView emptyText;
    private ClassifyGroupAdapter adapter;
    private long momentId;
    /**
     * Cast to Activity for UI-thread posts, so the dialog must be built with an Activity context.
     */
    private Context context;
    private List<ClassifyHelper.ClassifyGroup> mList = new ArrayList<>();
    /**
     * Ids marked as selected once the groups load. It is filled from the constructor's list, which
     * must not be null.
     */
    private List<Integer> labelList = new ArrayList<>(); //已选标签列表
    OnClassifyClearListener onClickListener;
    /**
     * Chooses the request setMomentClassifyRequest sends. Any value other than 1 or 2 sends
     * nothing.
     */
    private int type = 0; //设置标签还是分类，0-默认 1-标签 2-分类

    public static final int SET_TAG_TYPE = 1;
    public static final int SET_MOMENT_TYPE = 2;

    public SetClassifyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected SetClassifyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public SetClassifyDialog(@NonNull Context context, long momentId, List<Integer> list, int type) {
        super(context);
        this.context = context;
        this.momentId = momentId;
        labelList.addAll(list);
        this.type = type;

    }

    private void getAllTypeLabelData() {
        LegacyNetScene netSceneBase = new GetAllTypeLabelsRequest(AccountMgr.getInstance().getMyselfUserId(), AccountMgr.getInstance().getCurrentGameId(),
                momentId);
        netSceneBase.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object userContext) {
                // Success needs both flag and errCode to be 0. Groups that are null or have no
                // items are skipped, so an empty response shows the "no labels" text.
                if (flag == 0 && errCode == 0){
                    JSONArray array = data.optJSONArray("data");
                    if (array != null){
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            ClassifyHelper.ClassifyGroup group = ClassifyHelper.ClassifyGroup.parseGroup(obj);
                            if (group != null && !group.items.isEmpty()){
                                mList.add(group);
                            }

                        }
                    }
                    // Applied before the UI post, so the rows are already marked when
                    // notifyDataSetChanged redraws them.
                    setListLabelSelect(mList, labelList);
                    if (context != null){
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mList == null || mList.isEmpty()){
                                    mListView.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyText.setText("没有任何分类标签");
                                }else {
                                    adapter.notifyDataSetChanged();
                                    mListView.setVisibility(View.VISIBLE);
                                    emptyText.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                }else {
                    // On failure the server message is shown as a toast and the empty text
                    // replaces the list. The empty text keeps the "" set in init.
                    TGTToast.showToast(errMsg);
                    if (context != null){
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        });

        SceneCenter.getInstance().sendInBackground(netSceneBase);
    }

    private void init(){
        View rootView = LayoutInflater.from(context).inflate(LayoutRes.dialog_set_classify, null);
        emptyText = (TextView) rootView.findViewById(IdRes2.empty_text);
        emptyText.setText("");
        tvTitle = (TextView)rootView.findViewById(IdRes2.dialog_title);
        TextView cancel = (TextView)rootView.findViewById(IdRes2.cancel_button);
        TextView clear = (TextView)rootView.findViewById(IdRes2.confirm_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls onClear and then closes, without sending any request.
                if (onClickListener != null){
                    onClickListener.onClear();
                }
                dismiss();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ClassifyHelper.ClassifyGroup> adapterList = adapter.getGroups();
                List<Integer> list = new ArrayList<>();
                // Nothing is collected when there are no groups, so the empty check below rejects
                // the confirm.
                if (adapterList == null || adapterList.isEmpty()){
                }else {
                    for (int i = 0; i < adapterList.size(); i++) {
                        ClassifyHelper.ClassifyGroup group = adapterList.get(i);
                        if (group.items != null){
                            for (int j = 0; j < group.items.size(); j++) {
                                if (group.items.get(j).selected){
                                    list.add(group.items.get(j).id);
                                }
                            }
                        }
                    }
                }
                if (list.isEmpty()){
                    TGTToast.showToast("请设置分类标签");
                    return;
                }
                // Closes before sending. The result then appears only as a toast and, on success,
                // as an event.
                dismiss();
                setMomentClassifyRequest(type, momentId, list);
            }
        });
        this.setContentView(rootView);

        mListView = (ListView)rootView.findViewById(IdRes2.classify_list);
        adapter = new ClassifyGroupAdapter(context, mList);
        mListView.setAdapter(adapter);

        // Starts after the adapter is bound, so the callback can refresh it.
        getAllTypeLabelData();

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Nine tenths of the screen width, for example 1080 px gives 972.
            lp.width = (int) (dm.widthPixels * 0.9); // 宽度
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Only ever sets selected to true and never clears it. For example, with labelList [4], an
     * item with id 4 becomes selected and an item with id 5 keeps its current state.
     */
    private void setListLabelSelect(List<ClassifyHelper.ClassifyGroup> list, List<Integer> labelList){
        if (list == null || list.isEmpty() || labelList == null){
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            ClassifyHelper.ClassifyGroup group = list.get(i);
            if (group.items != null){
                for (int j = 0; j < group.items.size(); j++) {
                    if (!labelList.isEmpty() && labelList.contains(group.items.get(j).id)) {
                        group.items.get(j).selected = true;
                    }
                }
            }

        }
    }

    private void setMomentClassifyRequest(int type, long momentId, List<Integer> labelList){
        if (labelList == null){
            return;
        }
        // Ids are joined with "|", so [3, 7, 12] becomes "3|7|12". Only the tag request uses this
        // string.
        String labels = TextUtils.join("|", labelList);
        if (type == SET_MOMENT_TYPE){
            LegacyNetScene netSceneBase = new RecommendMomentScene(AccountMgr.getInstance().getMyselfUserId(), AccountMgr.getInstance().getCurrentGameId(),
                    momentId, true);
            netSceneBase.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object userContext) {
                    if (flag == 0 && errCode == 0){
                        TGTToast.showToast("设置成功");
                        // On success, ON_SET_MOMENT_CLASSIFY or ON_SET_CLASSIFY is posted with the
                        // momentId, so other screens can react.
                        EventCenter.getInstance().postEventWithData(EventId.ON_SET_MOMENT_CLASSIFY, momentId);
                    }else {
                        TGTToast.showToast(errMsg);
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(netSceneBase);
        }else if (type == SET_TAG_TYPE){
            LegacyNetScene netSceneBase = new SetMomentLabelScene(AccountMgr.getInstance().getMyselfUserId(), AccountMgr.getInstance().getCurrentGameId(),
                    momentId, labels);
            netSceneBase.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object userContext) {
                    if (flag == 0 && errCode == 0){
                        TGTToast.showToast("设置成功");
                        EventCenter.getInstance().postEventWithData(EventId.ON_SET_CLASSIFY, momentId);
                    }else {
                        TGTToast.showToast(errMsg);
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(netSceneBase);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            // requestFeature has to come before init() calls setContentView, because Android
            // rejects the call once content is set.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        init();

    }

    public interface OnClassifyClearListener{
        void onClear();
    }

    public void setOnClickListener(OnClassifyClearListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Has effect only after onCreate has run init(). Before that tvTitle is null and the call is
     * ignored.
     */
    public void setTitle(String title){
        if (tvTitle != null)
            tvTitle.setText(title);
    }
}
