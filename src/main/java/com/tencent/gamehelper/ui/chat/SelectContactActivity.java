/*
 * Finishes the inherited contact picker by handing the selection back to the caller. When the user
 * confirms with nothing selected, a toast is shown. Otherwise the selected items are deduplicated
 * and placed in the result Intent under "data", and the activity finishes with RESULT_OK.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;

import bili.UiStringIds;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectContactActivity extends InvokeGroupChatActivity {

    /**
     * Keeps the first occurrence of each f_userId and skips items that are not Serializable. An
     * item that is neither AppContact nor Contact gets the id -1, so only one such item survives.
     * For example, [AppContact 5, Contact 5, AppContact 7] returns the first and third.
     */
    protected void returnSelectedContacts(List<Object> selectedItems) {
        List<Serializable> selected = new ArrayList();
        HashSet<Long> visited = new HashSet();
        for (int i = 0; i < selectedItems.size(); i++) {
            Object object = selectedItems.get(i);
            if (object instanceof Serializable) {
                long userId = -1;
                if (object instanceof AppContact) {
                    AppContact contact = (AppContact) object;
                    userId = contact.f_userId;
                } else if (object instanceof Contact) {
                    Contact contact = (Contact) object;
                    userId = contact.f_userId;
                }
                if (visited.contains(userId)) {
                    continue;
                }
                selected.add((Serializable) object);
                visited.add(userId);
            }
        }
        Intent data = new Intent();
        // The ArrayList is passed as a single Serializable extra. The caller reads it back from
        // "data".
        data.putExtra("data", (Serializable) selected);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onConfirm() {
        if (selectedList.size() == 0) {
            showToast(getString(UiStringIds.noSelectionTip));
        } else {
            returnSelectedContacts(selectedList);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(UiStringIds.selectContactTitle);
    }

    @Override
    protected String getEmptyText() {
        // With an empty search box, the empty list means there are no contacts at all. With text
        // in the box, it means no search match.
        return (searchEdit.getText().toString().isEmpty()) ?
                getString(UiStringIds.emptyContactTip) : getString(UiStringIds.emptySearchTip);
    }

    @Override
    protected long getSourceId() {
        return 0;
    }
}
