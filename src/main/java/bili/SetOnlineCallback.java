/*
 * Carries the adapter, the contact and the requested flag from a notification request to its
 * reply, and posts the result codes to the main handler so the adapter and toast are only touched
 * there.
 */
package bili;

import com.tencent.gamehelper.model.Contact;

import org.json.JSONObject;

class SetOnlineCallback implements NetEndListener
{
    final ContactSelectAdapter adapter;
    final Contact contact;
    /**
     * Flag value sent to the server, 0 or 1, applied only if the request succeeds.
     */
    final int notifyFlag;
    
    SetOnlineCallback(final ContactSelectAdapter adapter, final Contact contact, final int notifyFlag)
    {
        this.adapter = adapter;
        this.contact = contact;
        this.notifyFlag = notifyFlag;
    }
    
    @Override
    public void onNetEnd(int code, int subCode, String str, JSONObject result, Object object)
    {
        GameToolsManager.getInstance().getMainHandler().post(new SetOnlineRunnable(this, code, subCode));
    }
}
