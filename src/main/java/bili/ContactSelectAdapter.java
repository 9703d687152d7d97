/*
 * Shows a role's contacts in a list, each row with an avatar, a name and a role description, plus
 * a checkbox on rows where the role has a friendship with the contact. Tapping a checkbox asks the
 * server to flip that contact's online-notification flag by sending a SetMessageScene in the
 * background. The reply goes to SetOnlineCallback, which posts a SetOnlineRunnable to the main
 * handler; that runnable stores the new flag and refreshes this adapter. Rows come only from the
 * constructor's list, since the paging hooks fetch and parse nothing.
 */
package bili;

import com.tencent.bible.utils.NetworkUtil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComExtraDescGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComRoleDescGroup;

import java.util.List;

import org.json.JSONObject;

public class ContactSelectAdapter extends BasePageListAdapter<Contact>
{
    /**
     * Role whose friendships and contact properties are looked up; SetOnlineRunnable also reads it
     * when it saves the new flag.
     */
    long belongToRoleId;
    
    public ContactSelectAdapter(Activity activity, List<Contact> list, long belongToRoleId)
    {
        super(activity);
        this.belongToRoleId = belongToRoleId;
        
        // A null list leaves dataList empty, so getCount returns 0.
        if(list!=null)
            dataList.addAll(list);
    }
    
    // Toggles the online notification flag of the contact on the server
    private void setNotifyOnline(final Contact contact)
    {
        // Tapping a CheckBox toggles it on screen at once, so each early exit refreshes the list;
        // getView then resets the box from the stored f_noitfyOnlie value.
        if(contact==null)
        {
            notifyDataSetChanged();
            return;
        }
        
        if(!NetworkUtil.isNetworkAvailable(context.getApplicationContext()))
        {
            notifyDataSetChanged();
            TGTToast.showToast("设置失败，请检查网络");
            return;
        }
        
        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        // When there is no current game, the request goes out with game id 0.
        int gameId = item!=null?item.f_gameId:0;
        // The requested flag is the inverse of the current one: 1 becomes 0, and 0 or any other
        // value becomes 1.
        LegacyNetScene scene = new SetMessageScene(gameId,belongToRoleId, contact.f_roleId, -1, (contact.f_noitfyOnlie==1?0:1), -1, "friend");
        // The contact's field is not changed here; the callback carries the requested flag and
        // applies it only after the server reports success.
        scene.setCallback(new SetOnlineCallback(this, contact, contact.f_noitfyOnlie==1?0:1));
        SceneCenter.getInstance().sendInBackground(scene);
    }

    @Override
    public Object getItem(int i)
    {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getCount()
    {
        return dataList.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // A recycled row view is reused; a new one is inflated only when none is passed in.
        if(view==null)
        {
            LayoutInflater mInflater = (LayoutInflater)LayoutInflater.from(context.getApplicationContext());
            view = mInflater.inflate(ResourceIds4.contactNotifyItem, null);
        }

        ComAvatarViewGroup comAvatar = (ComAvatarViewGroup)ViewFinder.find(view, IdRes4.comAvatarGroup);
        ComLeftNickNameGroup comName = (ComLeftNickNameGroup)ViewFinder.find(view, IdRes4.comNickNameGroup);
        ComRoleDescGroup comDesc = (ComRoleDescGroup)ViewFinder.find(view, IdRes4.comRoleDescGroup);
        ComExtraDescGroup comExtra = (ComExtraDescGroup)ViewFinder.find(view, IdRes4.comExtraDescGroup);
        
        CheckBox selectBox = (CheckBox)ViewFinder.find(view, IdRes4.notifyCheckBox);
        TextView friendExpireTxt = (TextView)ViewFinder.find(view, IdRes4.friendExpireText);
        
        Contact contact = (Contact)getItem(i);
        
        if(contact==null)
            return view;
        
        // Each header group is hidden and reset before binding, then shown again below; comExtra
        // stays hidden.
        comAvatar.setVisibility(View.GONE);
        comAvatar.setSexIconVisibility(View.VISIBLE);
        comAvatar.setBadgeVisibility(View.VISIBLE);
        
        comName.setNameIconVisibility(0);
        comName.setTagIconVisibility(0);
        comName.setVisibility(View.GONE);
        comName.setNameMaxWidth((int) GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.nickNameMaxWidth));
        
        comDesc.setVisibility(View.GONE);
        comExtra.setVisibility(View.GONE);
        
        // 好友状态
        if(RoleFriendShipManager.getInstance().getShipByRoleContact(belongToRoleId, contact.f_roleId)!=null)
        {
        	// Friend row: the contact is stored as the checkbox tag so that the single shared
        	// listener knows which contact was tapped.
        	view.setBackgroundResource(ResIds3.friendItemBackground);
        	
        	friendExpireTxt.setVisibility(View.GONE);
        	selectBox.setVisibility(View.VISIBLE);
        	selectBox.setTag(contact);
        	selectBox.setOnClickListener(checkClickListener);
        }
        else
        {
        	// Non-friend row: the tag and listener are cleared because a recycled view may still
        	// hold a previous friend's contact.
        	view.setBackgroundResource(ColorIds.nonFriendItemBackground);
        	
        	friendExpireTxt.setVisibility(View.VISIBLE);
        	selectBox.setVisibility(View.GONE);
        	selectBox.setTag(null);
        	selectBox.setOnClickListener(null);
        }
        
        // Status values 1 through 4 count as online, so 0 or 5 would take the offline branch
        // below.
        boolean isOnline=false;
        if(contact.f_onlineStatus>0 && contact.f_onlineStatus<=4)   // 有在线状态的表示好友在线
            isOnline=true;
        
        // The copy held by ContactManager is the one SetOnlineRunnable updates, so its flag
        // overrides the list's copy before the checkbox is set.
        Contact contact2_DB = ContactManager.getInstance().getContact(contact.f_roleId);
        if(contact2_DB!=null)
            contact.f_noitfyOnlie = contact2_DB.f_noitfyOnlie;
        selectBox.setChecked(contact.f_noitfyOnlie==1);
        // The header is built only after the flag merge, so it sees the current value.
        CommonHeaderItem header = CommonHeaderFactory.fromContact(contact);
        comAvatar.setVisibility(View.VISIBLE);
        comAvatar.bindData(context, header);
        comName.setVisibility(View.VISIBLE);
        comName.bindData(context, header);
        comDesc.setVisibility(View.VISIBLE);
        comDesc.bindData(context, header);
        // Last-offline time is shown only for contacts that are not online.
        if(!isOnline)
            comName.setOfflineTime(contact.f_offlineTimeStr);
        
        return view;
    }
    
    /**
     * One listener serves every row; the tapped contact comes from the view's tag, not from the
     * row position.
     */
    private android.view.View.OnClickListener checkClickListener = new android.view.View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	if(v.getId()==IdRes4.notifyCheckBox)
        	{
                Object obj = v.getTag();
                if(obj!=null && (obj instanceof Contact))
                {
                	setNotifyOnline((Contact)obj);
                }
        	}
        }
    };
    
    /**
     * Reports a single page; together with the null request and parse results below, no further
     * pages are loaded.
     */
    @Override
    public boolean isLastPage(JSONObject jsonObject)
    {
        return true;
    }

    @Override
    public List<Contact> parseItems(JSONObject jsonObject)
    {
        return null;
    }

    @Override
    public void addFooter()
    {
        
    }

    @Override
    public LegacyNetScene createRequest()
    {
        return null;
    }

    @Override
    public void removeFooter()
    {
        
    }
}
