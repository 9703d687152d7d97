/*
 * Shows a friend group's contacts two per row in a paged list. parseItems turns each page's
 * data.list array into ContactCategoryPair rows, and getView binds each half of a row through
 * bindCategory. A pair whose changed flag is set acts as the loading footer, which addFooter
 * appends and removeFooter drops. createRequest asks RoleGroupPageScene for the next page of the
 * group given to the constructor, and isLastPage stops paging once hasMore is false. Tapping a
 * contact makes sure a friendship record exists, stores the contact, opens a chat with it and
 * reports the click.
 */
package bili;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 好友分组，每一行显示2个选项
 */
public class ContactRowAdapter extends BasePageListAdapter<ContactCategoryPair> implements View.OnClickListener {
	private Activity activity;
	/**
	 * The group whose contacts are paged; it is passed to every RoleGroupPageScene this adapter
	 * creates.
	 */
	private long groupId;
	
	public ContactRowAdapter(Activity activity, long groupId) {
		super(activity);
		this.activity = activity;
		this.groupId = groupId;
	}
	
	/**
	 * Fills one half of a row from the category's contact and stores that contact as a view tag
	 * under contactTag for onClick. When the category has no contact, the tag is set to null, and
	 * onClick then ignores the tap.
	 */
	private void bindCategory(View convertView,ContactCategory category) {
		if (convertView != null && category != null) {
			ImageView icon = (ImageView) ViewFinder.find(convertView, IdRes4.contactIcon);
			TextView title = (TextView) ViewFinder.find(convertView, IdRes4.contactName);
			TextView text = (TextView) ViewFinder.find(convertView, IdRes4.contactCount);
			Contact con = category.con;
			if (con != null) {
		    	ImageViewLoader.loadWithOptions(con.f_roleIcon, icon, ConfigHolder.primaryConfig);
		    	title.setText(con.f_roleName);
				text.setText(con.f_friendGroupCountStr);
			}
			convertView.setOnClickListener(this);
			convertView.setTag(IdRes4.contactTag, con);
		}
	}
	
	/**
	 * Sends one statistics event carrying the contact's game id as tabGameId. A null contact sends
	 * nothing.
	 */
	private void reportContactClick(Contact contact) {
		if(null == contact) {
			return;
		}
		Properties properties = new Properties();
		properties.put("tabGameId", contact.f_gameId);
		StatReporter.report("501", "23295", properties);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Type 0 is a pair of contacts and type 1 is the loading footer, told apart by the pair's
	 * changed flag. These are the two types that getViewTypeCount reports.
	 */
	@Override
	public int getItemViewType(int position) {
		ContactCategoryPair item = (ContactCategoryPair) getItem(position);
		if (!item.changed)
			return 0;
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		int itemViewType = getItemViewType(position);

		// A recycled view is reused as it is. Otherwise a new view is inflated from the
		// contact-row or loading layout according to the item's type.
		if (convertView == null) {
			if (itemViewType == 0)
				convertView = LayoutInflater.from(activity).inflate(ResourceIds4.contactRow, parent,false);
			else
				convertView = LayoutInflater.from(activity).inflate(ResourceIds4.loadingRow, parent, false);
		}
		
		// Footer rows are returned without binding.
		if ( itemViewType == 0 ) {	// 显示2个friend的view
			View cnt1 = ViewFinder.find(convertView, IdRes4.firstContact);
			View cnt2 = ViewFinder.find(convertView, IdRes4.secondContact);
			ContactCategoryPair pair = (ContactCategoryPair)item;
			
			// Empty halves are hidden with GONE, so a recycled row does not keep showing an old
			// contact.
			if ( pair.first != null ) {
				cnt1.setVisibility(View.VISIBLE);
				bindCategory(cnt1, pair.first);
			} else {//对于没有值的item设置为不可见
				cnt1.setVisibility(View.GONE);
			}
			
			if ( pair.second != null ) {
				cnt2.setVisibility(View.VISIBLE);
				bindCategory(cnt2, pair.second);
			} else {
				cnt2.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	@Override
    public LegacyNetScene createRequest() {
        Role role = AccountMgr.getInstance().getCurrentRole();
        // Without a current role the request uses role id 0. page is the base adapter's page
        // counter.
        return new RoleGroupPageScene(role != null ? role.f_roleId : 0L, groupId, page);
    }
	
	@Override
    public boolean isLastPage(JSONObject data) {
		// A page with no hasMore field counts as the last one, because optBoolean defaults to
		// false.
		JSONObject obj = data.optJSONObject("data");
		boolean hasMore = obj.optBoolean("hasMore");
        return !hasMore;
    }

	@Override
	public void removeFooter() {
		// Only a trailing footer pair is removed, so calling this while no footer is showing
		// leaves the list unchanged.
		if (items.size() == 0)
			return;
		//判断最后一项是否为loading项
		ContactCategoryPair pair = items.get(items.size() - 1);
		
		if (pair.changed) {			
			items.remove(pair);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public List<ContactCategoryPair> parseItems(JSONObject data) {
		List<ContactCategoryPair> tempList = new ArrayList<ContactCategoryPair>();
		JSONArray array = data.optJSONObject("data").optJSONArray("list");
		ContactCategoryPair pair = null;
		// Each even index opens a pair, and the next odd index closes it and adds it. For contacts
		// A, B and C, the loop adds [A, B] and leaves C in an open pair that is not added.
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			Contact con = Contact.parseGroupContact(obj);
			if (con != null) {
				if (i % 2 == 0) {
					pair = new ContactCategoryPair();
					ContactCategory category = new ContactCategory(con.f_roleName,3);
					category.con = con;
					pair.first = category;
				} else{
					// An odd-index contact is kept only when the even-index contact before it
					// parsed.
					if( pair != null ) {
						ContactCategory category = new ContactCategory(con.f_roleName,3);
						category.con = con;
						pair.second = category;
						tempList.add(pair);
						pair = null;
					}
				}
			}
		}
		//奇数个时最后一项单独成行
		if( array.length() % 2 == 1 ) {
			// The last element is parsed again here. In the A, B, C example this adds C as a row
			// whose second half is empty and hidden.
			JSONObject obj = array.optJSONObject(array.length() - 1);
			Contact con = Contact.parseGroupContact(obj);
			if (con != null) {
				ContactCategoryPair pairLast = new ContactCategoryPair();
				ContactCategory category = new ContactCategory(con.f_roleName,3);
				category.con = con;
				pairLast.first = category;
				tempList.add(pairLast);
			}
		}
		return tempList;
	}
	
	@Override
	public void addFooter() {
		// There is at most one footer at a time: a trailing changed pair means one is already
		// showing.
		if (items.size() > 0 && items.get(items.size() - 1).changed)
			return;
		ContactCategoryPair pair = new ContactCategoryPair();
		pair.changed = true;
		items.add(pair);
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the two contact halves get this listener in bindCategory, so taps from any other
		// view never reach the chat path.
		if (id == IdRes4.firstContact || id == IdRes4.secondContact) {
			Object tag = v.getTag(IdRes4.contactTag);
			if (tag != null && tag instanceof Contact) {
				Contact contact = (Contact)tag;						
				// When GameManager.isDNFIP() is true, the role is the last one used in the
				// contact's game for the friend-contact module; otherwise it is the current
				// account role. myId falls back to 0 when neither role exists.
				Role role = GameManager.isDNFIP() ? RoleManager.getInstance().getLastUsedRole(contact.f_gameId, AppModule.Message_FriendContact.getModuleName()) : AccountMgr.getInstance().getCurrentRole();
				long myId = (role != null ? role.f_roleId : 0);
				RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(myId, contact.f_roleId);
				// A friendship record is created and saved only when none exists yet for this role
				// and contact pair.
				if(ship==null) {
					ship = RoleFriendShip.getGroupShip(contact, myId, true);
					ship.f_belongToType = 1;	//1是分组类型
					RoleFriendShipStorage.getInstance().addOrUpdate(ship);
				}
				ContactStorage.getInstance().addOrUpdate(contact);
				ChatActivity.startChatByShip(activity, myId, contact.f_roleId, contact.f_friendGroupCountStr, ship, null);
				//埋点
				reportContactClick(contact);
				ChatEventReporter.reportEvent23201();
			}
		}

	}

}
