/*
 * Applies the result of an online-notification request on the main thread. On success it saves the
 * flag in the contact's properties record, creating that record if needed, then writes it to both
 * contact copies and refreshes the list. On failure it refreshes and shows a toast.
 */
package bili;

import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.view.TGTToast;

class SetOnlineRunnable implements Runnable
{
    final SetOnlineCallback callback;
    final int code;
    final int subCode;
    
    SetOnlineRunnable(final SetOnlineCallback callback, final int code, final int subCode)
    {
        this.callback = callback;
        this.code = code;
        this.subCode = subCode;
    }
    
    @Override
    public void run()
    {
        // Both codes must be 0; any other pair counts as failure.
        if (code == 0 && subCode==0)
        {
            ContactPropertiesManager manager = ContactPropertiesManager.getInstance();
            // Properties are looked up for this contact under the adapter's role with type 0; a
            // new record is filled with the same three keys when none exists.
            ContactProperties cp = manager.getContactProperties(callback.contact.f_roleId, callback.adapter.belongToRoleId, 0);
            if(cp==null)
            {
                cp = new ContactProperties();
                cp.f_belongToRoleId = callback.adapter.belongToRoleId;
                cp.f_roleId = callback.contact.f_roleId;
                cp.f_properType = 0;
            }
            cp.f_olineAwake = callback.notifyFlag;
            
            ContactPropertiesStorage.getInstance().addOrUpdate(cp, false);
            
            // Both the adapter's contact and the ContactManager copy are updated, because getView
            // overwrites the row's flag from the manager copy.
            callback.contact.f_noitfyOnlie = callback.notifyFlag;
            Contact contact_0 = ContactManager.getInstance().getContact(callback.contact.f_roleId);
            if(contact_0!=null)
            {
                contact_0.f_noitfyOnlie = callback.notifyFlag;
                ContactStorage.getInstance().addOrUpdate(contact_0);
            }
            
            callback.adapter.notifyDataSetChanged();
        }
        else
        {  
            // The contact's flag was never changed, so the refresh turns the checkbox back to its
            // saved state.
            callback.adapter.notifyDataSetChanged();
            TGTToast.showToast("设置失败，请稍候重试");
        }
    }
}
