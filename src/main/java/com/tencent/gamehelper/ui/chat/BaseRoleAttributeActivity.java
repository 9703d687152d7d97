/*
 * Gives activities a do-nothing implementation of the role-attribute, person-home and role-card
 * listener interfaces, so subclasses override only the callbacks they use. Every void callback
 * here is empty, both boolean queries return false, getItem returns null and getSelectedIndex
 * returns -1.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ui.account.RoleAttributeListener;
import com.tencent.gamehelper.ui.personhomepage.PersonHomeListener;
import com.tencent.gamehelper.ui.rolecard.RoleCardListener;

import org.json.JSONObject;

/**
 * Abstract, so only subclasses are instantiated, and none of these defaults reads or changes
 * activity state.
 */
public abstract class BaseRoleAttributeActivity extends BaseActivity implements RoleAttributeListener, PersonHomeListener, RoleCardListener{
    @Override
    public boolean hasUnsavedChanges() {
        return false;
    }

    @Override
    public void onSaveState() {

    }

    @Override
    public boolean isBlocked() {
        return false;
    }

    @Override
    public void setLoading(boolean show) {

    }

    @Override
    public void setTitleVisible(boolean visible) {

    }

    @Override
    public void setEditable(boolean editable) {

    }

    @Override
    public void onRefreshView() {

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getSelectedIndex(int skillCount) {
        return -1;
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onRoleIdsChanged(int... roleIds) {

    }

    @Override
    public void onResumeData() {

    }

    @Override
    public void onRoleInfoLoaded(JSONObject response) {

    }
    @Override
    public void onRoleInfoUpdated(JSONObject response) {

    }

    @Override
    public void onPageEnter() {

    }
}
