/*
 * Edits a private remark for another user or role. The target ids arrive as intent extras, and the
 * current remark comes from RemarkManager. The save button is enabled only while the text differs
 * from that remark. Saving sends an AddRemarkScene; only when the server reports success is the
 * remark written to user or role remark storage and the screen closed.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bili.AddRemarkScene;
import bili.AppContext;
import bili.DensityUtil;
import bili.LayoutIds;
import bili.MapUtil;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.PlatformAccountInfo;
import bili.SceneCenter;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.RoleRemarkItem;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.RoleRemarkStorage;
import com.tencent.gamehelper.storage.UserRemarkStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Map;

import org.json.JSONObject;

public class RemarkActivity extends BaseActivity implements View.OnClickListener {

    private TextView m_save;
    private EditText m_remarkEdit;
    private View m_toastView;
    private long m_userId;
    private long m_roleId;
    /**
     * Last saved remark; the watcher and onClick compare the edit text against it.
     */
    private String m_remark = "";

    private TextWatcher m_remarkWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The save button gets its click listener here, the first time the text differs, so it
            // cannot fire before an edit; typing back to the saved text disables it again.
            if (!TextUtils.equals(s.toString(), m_remark)) {
                m_save.setEnabled(true);
                m_save.setOnClickListener(RemarkActivity.this);
            } else {
                m_save.setEnabled(false);
            }

        }
    };

    private void loadRemark() {
        // Missing extras read as 0, which saveRemarkLocally treats as no target.
        m_userId = getIntent().getLongExtra("USER_ID", 0);
        m_roleId = getIntent().getLongExtra("ROLE_ID", 0);
        m_remark = RemarkManager.getInstance().getRemark(m_userId, m_roleId);
    }

    private void initViews() {
        setTitle("备注");
        m_save = (TextView) findViewById(ViewIds3.title_action_button);
        m_save.setText("保存");
        m_save.setVisibility(View.VISIBLE);
        m_save.setEnabled(false);
        findViewById(ViewIds3.title_back_button).setOnClickListener(this);
        m_remarkEdit = (EditText) findViewById(ViewIds3.remark_edit);
        m_remarkEdit.addTextChangedListener(m_remarkWatcher);
        // Setting the text fires the watcher, but the text equals m_remark, so save stays
        // disabled; the cursor then moves to the end.
        if (!TextUtils.isEmpty(m_remark)) {
            m_remarkEdit.setText(m_remark);
            m_remarkEdit.setSelection(m_remark.length());
        }
        // The success toast view is built once, with 40 dp side padding and 20 dp top and bottom
        // padding.
        m_toastView = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(LayoutIds.toast_success, null);
        int paddingH = DensityUtil.dp2px(AppContext.getInstance().getContext(), 40f);
        int paddingV = DensityUtil.dp2px(AppContext.getInstance().getContext(), 20f);
        m_toastView.setPadding(paddingH, paddingV, paddingH, paddingV);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_remark);

        loadRemark();
        initViews();
    }

    public static void startForUser(Context context, long userId) {
        // A role id of 0 makes the remark a user remark only.
        RemarkActivity.launch(context, userId, 0);
    }

    public static void launch(Context context, long userId, long roleId) {
        AccountMgr am = AccountMgr.getInstance();
        PlatformAccountInfo platformAccount = am.getPlatformAccountInfo();
        // With no platform account the local id is 0, so a target user id of 0 is also refused.
        long localUserID = platformAccount != null ? MiscUtils.parseLongOrZero(platformAccount.userId) : 0;
        if (userId == localUserID) {
            TGTToast.showToast(context, "不能对自己进行备注", 0);
            return;
        }
        Intent intent = new Intent(context, RemarkActivity.class);
        intent.putExtra("USER_ID", userId);
        intent.putExtra("ROLE_ID", roleId);
        context.startActivity(intent);
    }

    public static void launchFromMap(Map mMap) {
        // The map must hold the Context under "context"; the user and role ids are read from the
        // "bitmap" and "title" keys.
        Context context = (Context) mMap.get("context");
        long userId = MapUtil.getLong(mMap, "bitmap");
        long roleId = MapUtil.getLong(mMap, "title");
        launch(context, userId, roleId);
    }

    private void saveRemarkLocally(String remark) {
        // m_remark is updated even for an empty remark, which is then not written to storage.
        this.m_remark = remark;
        if (TextUtils.isEmpty(remark)) {
            return;
        }
        // A positive user id takes precedence; the role remark is stored only when the user id is
        // 0 or less. Existing items are updated in place, and missing ones are created.
        if (m_userId > 0) {
            UserRemarkItem remarkItem = RemarkManager.getInstance().getUserItemByUserId(m_userId);
            if (remarkItem == null) {
                remarkItem = new UserRemarkItem();
            }
            remarkItem.f_userId = m_userId;
            remarkItem.f_remark = remark;
            UserRemarkStorage.getInstance().addOrUpdate(remarkItem);
        } else if (m_roleId > 0) {
            RoleRemarkItem remarkItem = RemarkManager.getInstance().getRoleItemByRoleId(m_roleId);
            if (remarkItem == null) {
                remarkItem = new RoleRemarkItem();
            }
            remarkItem.f_roleId = m_roleId;
            remarkItem.f_remark = remark;
            RoleRemarkStorage.getInstance().addOrUpdate(remarkItem);
        }
    }

    private void uploadRemark(final String remark) {
        showProgress("操作中...");
        LegacyNetScene request = new AddRemarkScene(m_userId, m_roleId, remark);
        request.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject suc, Object extra) {
                // On success the button change and finish are posted to the UI thread; a failure
                // shows the server's errMsg and keeps the screen open.
                hideProgress();
                if (errCode == 0 && retCode == 0) {
                    // The local copy is written only after the server reports errCode and retCode
                    // both 0.
                    saveRemarkLocally(remark);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            m_save.setEnabled(false);
                            finish();
                        }
                    });
                    TGTToast.showToast(m_toastView, 0);
                } else {
                    TGTToast.showToast(errMsg, 0);
                }
            }
        });
        SceneCenter.getInstance().execute(request);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ViewIds3.title_action_button) {
            String remark = m_remarkEdit.getText().toString();
            // An unchanged remark sends nothing.
            if (!TextUtils.equals(remark, m_remark)) {
                uploadRemark(remark);
            }
        } else if (vId == ViewIds3.title_back_button) {
            finish();
        }
    }
}
