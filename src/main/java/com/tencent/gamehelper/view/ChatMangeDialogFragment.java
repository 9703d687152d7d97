/*
 * Shows a moderation dialog for a chat member. The caller sets it up through the setters before
 * showing it. Modes 1 and 3 ask for reasons plus a typed detail and send a kick or leave-circle
 * request. Modes 2 and 4 ask for reasons plus one duration and send a forbid request. onCreateView
 * builds the title, the screenshot, the reason grid and the area for the current mode. Taps on
 * grid cells update the selection state, and confirm calls submit, which sends a net scene in the
 * background. The request's callback closes the progress dialog and the dialog itself, then shows
 * a toast.
 */
package com.tencent.gamehelper.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import bili.DensityUtil;
import bili.DeviceInfoHelper;
import bili.ForbidCircleMomentScene;
import bili.ForbidGroupTalkScene;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.KickOutUserScene;
import bili.LeaveCircleScene;
import bili.NetEndListener;
import bili.ResourceIds4;
import bili.SceneCenter;
import bili.StringIds;
import bili.TabDimenIds;
import bili.ViewFinder;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatMangeDialogFragment extends DialogFragment implements View.OnClickListener
{
    /**
     * Fills a grid from String[] items: [1] is the visible label and [0] is the value sent on
     * submit. itemType 0 marks reason cells, which allow many selections, and 1 marks option
     * cells, which allow one.
     */
    private class ReasonAdapter extends BaseAdapter{

        private List<String[]> items;
        private int itemType;

        public ReasonAdapter(List<String[]> items, int itemType){
            this.items = items;
            this.itemType = itemType;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View convertedView = convertView;
            if(convertedView==null){
                // A recycled cell is reused; a new one is inflated only when there is none to
                // reuse.
                convertedView = LayoutInflater.from(getActivity()).inflate(ResourceIds4.chatManageReasonItem,parent,false);
            }
            Object item = getItem(position);
            if(item instanceof String[]){
                String[] stringItem = (String[]) item;
                TextView label = (TextView) ViewFinder.find(convertedView, IdRes4.reasonLabel);
                label.setText(stringItem[1]);
                // The type and item are stored as tags on the label, so onClick can read them back
                // without a position.
                label.setTag(IdRes4.tagItemType,itemType);
                label.setTag(IdRes4.tagItem,item);
                label.setOnClickListener(ChatMangeDialogFragment.this);
            }
            return convertedView;
        }
    }

    /**
     * Decides which container is shown and which request submit builds. Values 1 to 4 are handled;
     * any other value makes confirm just close the dialog.
     */
    private int mode = 1;
    /**
     * The currently selected option cell, kept so that choosing another option can deselect it.
     */
    private View selectedView;
    private CharSequence title = "";
    private CharSequence content = "";
    private CharSequence subtitle = "";
    private List<String[]> reasons = new ArrayList<String[]>();
    private List<String[]> options = new ArrayList<>();
    private long fromId;
    private long toId;
    private long extraId;
    private long groupId;
    private MsgInfo msgInfo;
    private Role role;
    private RoleFriendShip friendShip = null;
    private Activity activity;
    private Context context;
    private TGTProgressDialog progressDialog;
    /**
     * An empty string means no duration is chosen; submit rejects that in modes 2 and 4.
     */
    private String selectedDuration = "";
    /**
     * The [0] values of the selected reasons, in tap order. They are joined with commas on submit.
     */
    private List<String> selectedReasons = new ArrayList<>();
    private int maxHeight;
    /**
     * Height of the screenshot area, at most 80dp. It stays 0 until setScreenshot runs.
     */
    private int clipHeight;
    private Bitmap screenshot;
    private EditText detailEdit;
    /**
     * Used for modes 1 and 3. It closes the progress dialog and this dialog whatever the result,
     * and counts the call a success only when netType and errCode are both 0.
     */
    private NetEndListener netEndListener = new NetEndListener() {
        @Override
        public void onNetEnd(int netType, int errCode, String errMsg, JSONObject responseJson, Object extraData) {
            dismissProgress();
            dismiss();
            if(netType == 0 && errCode==0){
                //加载成功
                TGTToast.showToast("操作成功");
            }
            else{
                TGTToast.showToast(errMsg);
            }
        }
    };

    /**
     * Reason cells toggle in and out of selectedReasons. Option cells act like radio buttons: tap
     * A then B and A is deselected with selectedDuration set to B[0]; tap B again and the duration
     * is cleared back to empty.
     */
    private void toggleSelection(View view, int itemType, String[] item){
        if(itemType == 0) {
            if (view.isSelected()) {
                view.setSelected(false);
                // remove(Object) drops the first equal string, so a reason tapped off is removed
                // once.
                selectedReasons.remove(item[0]);
            } else {
                view.setSelected(true);
                selectedReasons.add(item[0]);
            }
        }
        else if(itemType == 1){
            if (view.isSelected()) {
                view.setSelected(false);
                selectedView=null;
                selectedDuration = "";
            } else {
                view.setSelected(true);
                selectedDuration = item[0];
                if(selectedView!=null){
                    selectedView.setSelected(false);
                }
                selectedView = view;
            }
        }
    }

    private void dismissProgress(){
        // setHost must have been called, or this does nothing.
        if(activity == null){
            return;
        }
        // Runs on the UI thread so that callers on other threads, such as a network callback, can
        // use it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        return;
                    }
                    progressDialog.cancel();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Modes 1 and 3 show the kick-out area and bind detailEdit. Modes 2 and 4 show the forbid area
     * and fill the option grid. Any other mode leaves both areas as the layout inflated them.
     * detailEdit is bound only for modes 1 and 3, the only modes in which submit reads it.
     */
    private void initModeViews(View parentView){
        View forbidViews = parentView.findViewById(IdRes4.forbidContainer);
        View kickOutViews =  parentView.findViewById(IdRes4.kickOutContainer);
        switch(mode){
            case 3:{
                forbidViews.setVisibility(View.GONE);
                kickOutViews.setVisibility(View.VISIBLE);
                detailEdit = parentView.findViewById(IdRes4.detailEdit);
            }
            break;
            case 1:{
                forbidViews.setVisibility(View.GONE);
                kickOutViews.setVisibility(View.VISIBLE);
                detailEdit = parentView.findViewById(IdRes4.detailEdit);
            }
            break;
            case 2:
            case 4:{
                // With null options, neither area's visibility is changed and the grid stays
                // empty.
                if(options==null){
                    return;
                }
                kickOutViews.setVisibility(View.GONE);
                forbidViews.setVisibility(View.VISIBLE);
                //选项, 填充内容
                ReasonAdapter reasonAdapter = new ReasonAdapter(options,1);
                GridView reasonView = parentView.findViewById(IdRes4.optionGrid);
                float optionHeaderHeight = GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.optionItemHeight);
                // More than 3 options gives a grid two rows high plus one row spacing; otherwise
                // it is one row high. For example, 5 options with a 40px row and 10px spacing give
                // 90px.
                if(options.size()>3) {
                    float optionPadding = GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.optionRowSpacing);
                    ViewGroup.LayoutParams layoutParams = reasonView.getLayoutParams();
                    layoutParams.height = (int) (optionHeaderHeight * 2 + optionPadding);
                    reasonView.setLayoutParams(layoutParams);
                }
                else{
                    ViewGroup.LayoutParams layoutParams = reasonView.getLayoutParams();
                    layoutParams.height = (int) optionHeaderHeight;
                    reasonView.setLayoutParams(layoutParams);
                }
                reasonView.setAdapter(reasonAdapter);
            }
            break;
            default:{

            }
            break;
        }
    }

    /**
     * Checks the input for the current mode, builds the matching net scene, sends it in the
     * background, then shows progress. When a check fails, a toast is shown and the dialog stays
     * open.
     */
    private void submit(){
        if(mode==3||
                mode==1){
            //提交，先判断，是否选了原因
            if(selectedReasons.size()<=0){
                TGTToast.showToast("踢人原因没有选择",0);
                return;
            }
            String reason = detailEdit.getText().toString().trim();
            // The detail is trimmed first, so "  abcd  " counts as 4 characters and is rejected.
            if(reason.length()<5){
                TGTToast.showToast("详细原因不得低于5个字",0);
                return;
            }
            // Mode 1 reads every request field from msgInfo, so it needs one. Mode 3 uses the ids
            // given through the setters.
            if(msgInfo==null) {//踢人模式
                if (mode == 1) {
                    return;
                }
            }
            // Joins the values with commas and no trailing comma: ["a","b","c"] becomes "a,b,c".
            StringBuilder reasonsBuilder = new StringBuilder();
            for(int i=0;i<selectedReasons.size();i++){
                String reason1 = selectedReasons.get(i);
                reasonsBuilder.append(reason1);
                if(i!=selectedReasons.size()-1){
                    reasonsBuilder.append(",");
                }
            }

            LegacyNetScene netScene;
            if(mode==3) {
                netScene = new LeaveCircleScene(fromId, groupId, false, extraId, reasonsBuilder.toString(), reason);
            }
            else{
                netScene = new KickOutUserScene(msgInfo.f_fromRoleId,msgInfo.f_fromUserId,msgInfo.f_svrId,msgInfo.f_groupId,reasonsBuilder.toString(), reason,msgInfo.f_content,msgInfo.f_emojiLinks);
            }
            // The shared netEndListener handles the result for both kick-out scenes.
            netScene.setCallback(netEndListener);
            SceneCenter.getInstance().sendInBackground(netScene);
            // Progress is requested after sending. Because showProgress posts to the UI thread,
            // the dialog appears on the next UI pass.
            showProgress("正在操作...");
        }
        else if(mode==4||
                mode==2){
            // Mode 2 reads group and sender data from msgInfo; mode 4 takes its ids from the
            // setters.
            if(msgInfo==null && mode!=4) {
                return;
            }
            //提交，先判断，是否选了原因
            if(selectedReasons.size()<=0){
                TGTToast.showToast("禁言原因没有选择",0);
                return;
            }
            if(TextUtils.isEmpty(selectedDuration)){
                TGTToast.showToast("禁言时间没有选择",0);
                return;
            }
            StringBuilder reasonsBuilder = new StringBuilder();
            for(int i=0;i<selectedReasons.size();i++){
                String reason1 = selectedReasons.get(i);
                reasonsBuilder.append(reason1);
                if(i!=selectedReasons.size()-1){
                    reasonsBuilder.append(",");
                }
            }
            LegacyNetScene netScene;
            //好友自己的登录ID
            long ownRoleId = 0;
            if(role!=null){
                ownRoleId = role.f_roleId;
            }
            else if(friendShip!=null) {
                ownRoleId = friendShip.f_belongToRoleId;
            }
            if(mode==4) {
                netScene = new ForbidCircleMomentScene(fromId,toId,groupId,reasonsBuilder.toString(),selectedDuration,extraId);
            }
            else{
                netScene = new ForbidGroupTalkScene(ownRoleId,msgInfo.f_groupId,msgInfo.f_fromRoleId,msgInfo.f_fromUserId,reasonsBuilder.toString(), selectedDuration,msgInfo.f_content,msgInfo.f_emojiLinks);
            }
            // This callback toasts through the context given in setHost and takes the success text
            // from a string resource.
            netScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int netType, int errCode, String errMsg, JSONObject responseJson, Object extraData) {
                    dismissProgress();
                    dismiss();
                    if(netType == 0 && errCode==0){
                        //加载成功
                        TGTToast.showToast(context,context.getString(StringIds.operationSuccess),0);
                    }
                    else{
                        TGTToast.showToast(context,errMsg,0);
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(netScene);
            showProgress("正在操作...");
        }
        else{
            // Modes other than 1 to 4 have no request to send, so confirm just closes the dialog.
            dismiss();
        }
    }

    /**
     * Both activity and context are needed, the second to build the dialog. runOnUiThread runs the
     * action at once when already on the UI thread, so the dismissProgress call inside cancels any
     * old dialog before the new one is shown.
     */
    private void showProgress(final String title){
        if(activity == null || context == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dismissProgress();
                    progressDialog = TGTProgressDialog.show(context, title);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must be called before showing the dialog; without it no progress dialog appears, and the
     * mode 2 and 4 callbacks have no context for their toasts.
     */
    public void setHost(Activity activity,Context context){
        this.activity = activity;
        this.context = context;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public void setExtraId(long extraId) {
        this.extraId = extraId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * The bitmap must not be null, since its height is read. clipHeight becomes min(height, 80dp):
     * at density 3 the cap is 240px, so a 500px screenshot is clipped to 240 and a 100px one keeps
     * 100.
     */
    public void setScreenshot(Bitmap screenshot,Context context) {
        this.screenshot = screenshot;
        maxHeight = DensityUtil.dpToPx(context,80);
        if(screenshot.getHeight()> maxHeight){
            clipHeight = maxHeight;
        }
        else{
            clipHeight = screenshot.getHeight();
        }
    }

    /**
     * Draws the target view's background and then the view itself into a new bitmap, and uses that
     * bitmap as the screenshot. The horizontal padding is 72dp, or 6dp in modes 3 and 4, so
     * setMode must come first. The bitmap width comes from DeviceInfoHelper.getNavigationBarHeight
     * minus that padding plus 20 pixels, and its height matches the view.
     */
    public void captureView(View targetView){
        Context context =  targetView.getContext();
        int horizontalPadding = DensityUtil.dpToPx(context,72);
        if(mode==3||mode==4){
            horizontalPadding = DensityUtil.dpToPx(context,6);
        }
        Bitmap tempBitmap = Bitmap.createBitmap(DeviceInfoHelper.getNavigationBarHeight(GameToolsManager.getInstance().getContext())-horizontalPadding+20, targetView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        Drawable bkgDrawable = targetView.getBackground();
        if(bkgDrawable!=null){
            bkgDrawable.draw(canvas);
        }
        else{
            canvas.drawColor(Color.TRANSPARENT);
        }
        targetView.draw(canvas);
        setScreenshot(tempBitmap,context);
        this.screenshot = tempBitmap;
    }

    /**
     * Read by captureView, onCreateView and submit, so it should be set before any of them runs.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    public void setMsgInfo(MsgInfo msgInfo) {
        this.msgInfo = msgInfo;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setReasons(List<String[]> reasons) {
        this.reasons = reasons;
    }

    public void setOptions(List<String[]> options) {
        this.options = options;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public void setFriendShip(RoleFriendShip friendShip) {
        this.friendShip = friendShip;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /**
     * Grid cells are recognised by the label id and routed by their tags. The confirm button
     * submits and the cancel button closes the dialog.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==IdRes4.reasonLabel){
            Object cellType = v.getTag(IdRes4.tagItemType);
            Object cell = v.getTag(IdRes4.tagItem);
            // Both tags are type-checked before the casts, so views without the adapter's tags are
            // ignored.
            if(cellType instanceof Integer &&
                    cell instanceof String[]) {
                toggleSelection(v, (Integer) cellType, (String[]) cell);
            }
        }
        else if(v.getId()==IdRes4.confirmButton){
            submit();
        }
        else if(v.getId()==IdRes4.cancelButton){
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the title bar and makes the window background transparent, so only the inflated
        // layout is visible.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View contentView=inflater.inflate(ResourceIds4.chatManageDialog,container,false);
        TextView titleText = contentView.findViewById(IdRes4.titleText);
        titleText.setText(title);
        ScrollView scrollView = contentView.findViewById(IdRes4.screenshotScroll);
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        // With no screenshot set, clipHeight is 0 and the scroll area keeps its height from the
        // layout.
        if(clipHeight>0) {
            layoutParams.height = clipHeight;
            scrollView.setLayoutParams(layoutParams);
        }
        ImageView picView = contentView.findViewById(IdRes4.screenshotImage);
        //是否要显示图片
        if(screenshot!=null){
            picView.setImageBitmap(screenshot);
        }
        TextView contentText = contentView.findViewById(IdRes4.contentText);
        contentText.setText(content);
        TextView subtitleText = contentView.findViewById(IdRes4.subtitleText);
        subtitleText.setText(subtitle);
        // Reason cells are type 0, so taps on them add to or remove from selectedReasons.
        ReasonAdapter reasonAdapter = new ReasonAdapter(reasons,0);
        //根据内容有几个
        GridView reasonView = contentView.findViewById(IdRes4.reasonGrid);
        float optionHeaderHeight = GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.optionItemHeight);
        // Uses the same height rule as the option grid: more than 3 reasons gives two rows plus
        // one spacing.
        if(reasons.size()>3) {
            float optionPadding = GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.optionRowSpacing);
            ViewGroup.LayoutParams layoutParams1 = reasonView.getLayoutParams();
            layoutParams1.height = (int) (optionHeaderHeight * 2 + optionPadding);
            reasonView.setLayoutParams(layoutParams1);
        }
        else{
             ViewGroup.LayoutParams layoutParams1 = reasonView.getLayoutParams();
            layoutParams1.height = (int) optionHeaderHeight;
            reasonView.setLayoutParams(layoutParams1);
        }
        reasonView.setAdapter(reasonAdapter);
        contentView.findViewById(IdRes4.confirmButton).setOnClickListener(this);
        contentView.findViewById(IdRes4.cancelButton).setOnClickListener(this);
        //初始化模块视图，区域是选项的，还是输入的
        initModeViews(contentView);
        return contentView;
    }
}
