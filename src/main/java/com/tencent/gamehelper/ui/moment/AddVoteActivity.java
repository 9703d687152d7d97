/*
 * Edits the options of a vote and how many of them a voter may pick, then returns the result to
 * the caller. The starting state comes from the optional "USER_SET_VOTE_DATA_KEY" extra. The
 * options are VoteBeans in a RecyclerView whose text fields write back into their beans. The pick
 * limit is chosen from a wheel dialog whose labels are rebuilt from the current item count. After
 * every add or delete, refreshSelectTypeText keeps maxSelectNum between 1 and the item count. The
 * "发表" button validates the options and returns a new UserSetVoteInfoBean with RESULT_OK under the
 * same key.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.AnimRes;
import bili.ColorRes;
import bili.IdRes2;
import bili.LayoutRes;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.UserSetVoteInfoBean;
import com.tencent.gamehelper.model.VoteBean;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.view.wheel.WheelDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddVoteActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Every option row is backed by one VoteBean here. Adding and deleting change this list and
     * then notify the adapter.
     */
    private List<VoteBean> voteItems = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private WheelDialog wheelDialog;
    private RecyclerView recyclerView;
    private TextView selectTypeText;
    private List<String> selectTypeLabels = new ArrayList<>();
    /**
     * The limit counts from 1 and matches wheel index maxSelectNum - 1.
     */
    private int maxSelectNum = 1;
    private UserSetVoteInfoBean userVoteInfo;

    private void showWheelDialog(){
        // Rebuilds the labels first, so the wheel shows one entry per current item.
        refreshSelectTypeText();
        if(wheelDialog == null){
            wheelDialog = new WheelDialog(this);
            wheelDialog.setOnWheelCallback(new WheelDialog.OnWheelCallback(){
                @Override
                public void onItemSelected(int i) {
                    // Wheel index i means up to i + 1 picks, e.g. index 2 shows "最多选3项" and sets
                    // the limit to 3.
                    maxSelectNum = i + 1;
                    selectTypeText.setText(selectTypeLabels.get(i));
                }

                @Override
                public void onItemScrolled(int i) {

                }
            });
            wheelDialog.setTitle("");
        }
        wheelDialog.setData(selectTypeLabels);
        // A limit of 0 or less would give a negative index, so the wheel starts at 0 instead.
        wheelDialog.setCurrentItem(maxSelectNum > 0 ? maxSelectNum - 1 : 0);
        wheelDialog.show();
    }

    /**
     * Label i stands for i + 1 picks, e.g. size 3 gives ["单选", "最多选2项", "最多选3项"]. Size 0 leaves
     * the list empty.
     */
    private void buildSelectTypes(int size){
        selectTypeLabels.clear();
        for(int i = 0; i < size; ++i){
            if(i == 0){
                selectTypeLabels.add("单选");
            }
            else{
                selectTypeLabels.add(String.format(Locale.CHINA, "最多选%d项", i+1));
            }
        }
    }

    private void initVoteList(){
        voteItems.clear();
        if(userVoteInfo != null){
            if(userVoteInfo.mVoteItemList != null && userVoteInfo.mVoteItemList.size() > 0){
                // Blank saved titles are skipped rather than shown as empty rows.
                for(String voteTitle : userVoteInfo.mVoteItemList){
                    if(TextUtils.isEmpty(voteTitle)){
                        continue;
                    }
                    voteItems.add(new VoteBean.VoteBeanBuilder()
                            .setType(1).setTitle(voteTitle).createVoteBean());
                }
            }
            // A saved limit below 1 is ignored. A limit larger than the item count, e.g. 5 with 3
            // items, is cut to 3 by refreshSelectTypeText below.
            if(userVoteInfo.mMaxSelectNum >= 1){
                maxSelectNum = userVoteInfo.mMaxSelectNum;
            }
        }
        // With nothing saved, the editor starts with two blank options.
        if(voteItems.size() == 0){
            voteItems.add(new VoteBean.VoteBeanBuilder()
                    .setType(1).createVoteBean());
            voteItems.add(new VoteBean.VoteBeanBuilder()
                    .setType(1).createVoteBean());
        }
        // selectTypeText and recyclerView must already be found, which initViews does before
        // calling this.
        refreshSelectTypeText();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_vote, parent, false);
                return new VoteItemHolder(itemView);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final VoteBean voteBean = voteItems.get(position);
                final VoteItemHolder voteItemHolder = (VoteItemHolder)holder;

                // A recycled row still carries the previous row's watcher in its tag. That watcher
                // is removed before setText, otherwise setText would copy this row's title into
                // the previously bound bean.
                if(voteItemHolder.titleInput.getTag() instanceof TextWatcher){
                    voteItemHolder.titleInput.removeTextChangedListener((TextWatcher)voteItemHolder.titleInput.getTag());
                }
                voteItemHolder.titleInput.setText(voteBean.title);
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Titles are stored trimmed, so whitespace-only input counts as empty in
                        // submitVote.
                        voteBean.title = voteItemHolder.titleInput.getText().toString().trim();
                    }
                };
                voteItemHolder.titleInput.addTextChangedListener(textWatcher);
                voteItemHolder.titleInput.setTag(textWatcher);

                // Rows 0 and 1 never show a delete button, so only the third and later rows can be
                // removed.
                voteItemHolder.deleteButton.setVisibility(position > 1 ? View.VISIBLE : View.GONE);
                voteItemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the bean itself rather than the bound position. It then
                        // re-clamps the limit, e.g. a limit of 3 drops to 2 when one of 3 items is
                        // deleted.
                        voteItems.remove(voteBean);
                        refreshSelectTypeText();
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return voteItems.size();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void initViews(){
        setTitle("添加投票");

        getFunctionView().setVisibility(View.VISIBLE);
        getFunctionView().setText("发表");
        getFunctionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks publishing with fewer than two rows. submitVote repeats the count check
                // after collecting the titles.
                if (voteItems.size() <= 1) {
                    TGTToast.showToast(AddVoteActivity.this, "当前投票选项少于2个，请增加投票项");
                    return;
                }
                submitVote();
            }
        });

        getFunctionLeftView().setVisibility(View.VISIBLE);
        findViewById(IdRes2.back_button).setVisibility(View.GONE);
        getFunctionLeftView().setText("取消");
        getFunctionLeftView().setTextColor(getResources().getColor(ColorRes.cancel_text_color));
        getFunctionLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(IdRes2.add_vote_item).setOnClickListener(this);

        findViewById(IdRes2.select_type_layout).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(IdRes2.vote_list);
        selectTypeText = (TextView) findViewById(IdRes2.select_type_text);

        initVoteList();
    }

    /**
     * Does nothing for a null activity. Previous vote settings are attached only when given, so a
     * null userVoteInfo opens the default two-blank-row editor.
     */
    public static void launchForResult(Activity activity, int requestCode, UserSetVoteInfoBean userVoteInfo){
        if(activity == null){
            return;
        }
        Intent intent = new Intent(activity, AddVoteActivity.class);
        if(userVoteInfo != null){
            intent.putExtra("USER_SET_VOTE_DATA_KEY", userVoteInfo);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private void submitVote(){
        ArrayList<String> voteTitles = new ArrayList<>();
        for(VoteBean bean : voteItems) {
            // One blank option stops the whole submit, so nothing is returned until every row has
            // text.
            if (TextUtils.isEmpty(bean.title)) {
                showTipDialog("请填写选项内容");
                return;
            }
            voteTitles.add(bean.title);
        }

        if(voteTitles.size() <= 1){
            showTipDialog("请至少添加2个投票选项");
            return;
        }

        // Keeps the returned limit no larger than the option count.
        if(maxSelectNum > voteTitles.size()){
            maxSelectNum = voteTitles.size();
        }
        Intent intent = new Intent();
        intent.putExtra("USER_SET_VOTE_DATA_KEY", new UserSetVoteInfoBean(maxSelectNum, voteTitles));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close uses the finish_enter and finish_exit animations.
        overridePendingTransition(AnimRes.finish_enter, AnimRes.finish_exit);
    }

    class VoteItemHolder extends RecyclerView.ViewHolder{
        EditText titleInput;
        ImageView deleteButton;

        public VoteItemHolder(View itemView) {
            super(itemView);
            titleInput = (EditText) itemView.findViewById(IdRes2.vote_title_input);
            deleteButton = (ImageView) itemView.findViewById(IdRes2.vote_delete);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_add_vote);
        Intent intent = getIntent();
        if(intent != null){
            Object vote = intent.getParcelableExtra("USER_SET_VOTE_DATA_KEY");
            // The extra is stored only if it is a UserSetVoteInfoBean, so any other value is
            // treated as no saved data.
            if(vote instanceof UserSetVoteInfoBean){
                userVoteInfo = intent.getParcelableExtra("USER_SET_VOTE_DATA_KEY");
            }
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the wheel dialog, if it was ever created, when the activity is destroyed.
        Dialog dialog = wheelDialog;
        if(dialog != null){
            dialog.dismiss();
        }
    }

    public void showTipDialog(String tips){
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setContent(tips);
        dialogFragment.setTitle("提示");
        dialogFragment.show(getSupportFragmentManager(), "tips_dialog");
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == IdRes2.add_vote_item){
            // The list is capped at 20 options.
            if(voteItems.size() >= 20){
                showTipDialog("总数不可超过20项");
                return;
            }
            voteItems.add(new VoteBean.VoteBeanBuilder()
                    .setType(1).createVoteBean());
            refreshSelectTypeText();
            // Only the new last row is inserted, e.g. going from 3 to 4 items inserts at index 3.
            adapter.notifyItemInserted(voteItems.size() - 1);
        }
        else if(view.getId() == IdRes2.select_type_layout){
            showWheelDialog();
        }
    }

    /**
     * Cuts the limit down to the item count and then shows its label, e.g. a limit of 5 with 4
     * items becomes 4 and shows "最多选4项".
     */
    private void refreshSelectTypeText() {
        if(maxSelectNum > voteItems.size()) {
            maxSelectNum = voteItems.size();
        }
        buildSelectTypes(voteItems.size());
        selectTypeText.setText(selectTypeLabels.get(maxSelectNum - 1));
    }
}
