/*
 * Shows the current role's contacts as two linked lists: categories on one side and the chosen
 * category's members on the other, with search, pull-to-refresh and paged loading. loadContacts
 * checks the role and clears state, loadCategories asks ContactDataManager for the categories
 * (narrowed to the filtered ones while searching), and refreshContacts fills members for
 * categoryIndex. Both adapters read the shared categories and members lists directly, so every
 * change to those lists must be followed by notifyDataSetChanged. Events, page replies and
 * visibility changes are posted to a main-looper handler, so the lists change on the UI thread.
 * The nested static classes each hold the fragment and act on its package-private fields.
 */
package com.tencent.gamehelper.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GroupMember;
import com.tencent.gamehelper.model.Role;
import bili.NetEndListener;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.report.ReportUtil;
import com.tencent.gamehelper.ui.account.RoleManageActivity;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import bili.ViewUtil;
import com.tencent.gamehelper.view.ContactSwipeRefreshLayout;

import bili.CommonHeaderFactory;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactFragment extends Fragment implements View.OnClickListener, EventListener {

	ListView categoryList, targetList;

	EditText searchInput;

	/**
	 * Bound to the main looper; work that can start elsewhere is posted here, so lists and
	 * adapters are only touched on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	ContactSwipeRefreshLayout refreshLayout;

	/**
	 * Position in categories of the chosen category, read by refreshContacts, requestPage, onClick
	 * and the category row's selected marker; loadCategories puts it back to 0 when it falls out
	 * of range.
	 */
	int categoryIndex = 0;

	/**
	 * 0 means the first page of a paged category has not been asked for yet; refreshContacts
	 * raises it to 1 and the scroll listener raises it further; category clicks, pull-to-refresh,
	 * search and account switches set it back to 0.
	 */
	int pageIndex;

	private View groupHeader;

	private View searchLayout;

	private View contentView;

	private View emptyView;

	private TextView emptyTextView;

	private EventCenter eventCenter;

	/**
	 * Holds ContactCategory items; loadCategories replaces the reference instead of filling the
	 * old list.
	 */
	List categories = new ArrayList();

	/**
	 * Holds Contact, AppContact or GroupMember items, plus at most one GroupMember with
	 * f_belongToGroupId -1 that stands for the loading footer.
	 */
	List members = new ArrayList();

	/**
	 * Cap on how many locally held members a paged category shows before its first page reply.
	 */
	private int pageSize = 100;

	/**
	 * True while a page request started by scrolling is outstanding, so no second request is made;
	 * the reply and category clicks clear it.
	 */
	boolean isLoading = false;

	/**
	 * Set after a successful page reply and stops further scroll requests; it is only cleared when
	 * refreshContacts starts a paged category at page 0.
	 */
	boolean noMoreData = false;

	private NetEndListener netSceneCallback = new ContactPageCallback(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.contact_layout, container, false);

		searchLayout = contentView.findViewById(R.id.contact_search_layout);
		searchInput = (EditText) contentView.findViewById(R.id.contact_search_input);

		categoryList = (ListView) contentView.findViewById(R.id.contact_category_list);
		categoryList.setAdapter(categoryAdapter);

		targetList = (ListView) contentView.findViewById(R.id.contact_target_list);
		groupHeader = contentView.findViewById(R.id.contact_group_header);
		groupHeader.findViewById(R.id.contact_target_item_set_join).setOnClickListener(this);
		targetList.setAdapter(memberAdapter);
		emptyTextView = (TextView) contentView.findViewById(R.id.contact_empty_view);
		targetList.setEmptyView(emptyTextView);

		// The local contentView is the inflated root that is returned; the field keeps only the
		// inner content view, toggled against emptyView by loadContacts.
		this.contentView = contentView.findViewById(R.id.content);
		this.emptyView = contentView.findViewById(R.id.empty);
		this.emptyView.findViewById(R.id.tgt_contact_btn_accnount_managment).setOnClickListener(this);

		categoryList.setOnItemClickListener(new CategoryItemClickListener(this));

		targetList.setOnItemClickListener(new MemberItemClickListener(this));
		targetList.setOnScrollListener(scrollListener);

		refreshLayout = (ContactSwipeRefreshLayout) contentView.findViewById(R.id.tgt_contact_refresh_layout);
		refreshLayout.setListViews(categoryList, targetList);
		refreshLayout.setColorSchemeResources(R.color.red);
		refreshLayout.setOnRefreshListener(refreshListener);
		return contentView;
	}

	/**
	 * One shared instance, so removeCallbacks can cancel a refresh that is still queued.
	 */
	final Runnable refreshRunnable = new ContactRefreshRunnable(this);

	/**
	 * Precondition: categories is non-empty and categoryIndex lies within it, or get throws. The
	 * category is set on the manager first because the empty text, the group check, the paging
	 * check and the members all depend on it.
	 */
	final void refreshContacts() {
		ContactCategory category = (ContactCategory) categories.get(categoryIndex);
		ContactDataManager.getInstance().setCategory(category);
		emptyTextView.setText(ContactDataManager.getInstance().getEmptyText());

		final String searchKey = getSearchKeyword();
		if (ContactDataManager.getInstance().isGroupCategory()) {
			groupHeader.setVisibility(View.VISIBLE);
		} else {
			groupHeader.setVisibility(View.GONE);
		}

		if (ContactDataManager.getInstance().isPagedCategory()) {
			List subMembers;
			// First call for a paged category, e.g. 250 local members: count is 100, the first 100
			// are shown, pageIndex becomes 1 and page 1 is requested; with 30 members all 30 are
			// shown.
			if (pageIndex == 0) {
				pageIndex++;
				noMoreData = false;
				subMembers = ContactDataManager.getInstance().getMembers(searchKey);
				int count = subMembers.size() < pageSize ? subMembers.size() : pageSize;
				subMembers = subMembers.subList(0, count);

				requestPage(pageIndex);
			} else {
				// Later calls append the whole local list, so every caller clears members
				// beforehand.
				subMembers = ContactDataManager.getInstance().getMembers(searchKey);
			}
			members.addAll(subMembers);
		} else {
			// members now refers to the returned list object itself, and later clear() and
			// addAll() calls act on that same object.
			members = ContactDataManager.getInstance().getMembers(searchKey);
		}
		memberAdapter.notifyDataSetChanged();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Contacts are loaded before the search watcher is attached and before events are
		// registered; the EventCenter made here is unregistered in onDestroy.
		loadContacts(true);

		searchInput.addTextChangedListener(new SearchTextWatcher(this));

		eventCenter = new EventCenter();

		eventCenter.register(EventId.ON_ACCOUNT_SWITCH, this);

		eventCenter.register(EventId.ON_STG_CONTACT_ADD, this);

		eventCenter.register(EventId.ON_STG_CONTACT_MOD, this);

		eventCenter.register(EventId.ON_STG_CONTACT_DEL, this);

		eventCenter.register(EventId.ON_STG_GROUPMEMBERSHIP_ADD, this);

		eventCenter.register(EventId.ON_STG_GROUPMEMBERSHIP_MOD, this);

		eventCenter.register(EventId.ON_STG_GROUPMEMBERSHIP_DEL, this);
	}

	private void loadContacts(boolean forceLoad) {
		// While search text is present, refreshes and events leave the search results alone.
		if (isSearching()) {
			return;
		}

		Role role = AccountMgr.getInstance().getCurrentRole();
		// A missing role or a role id of -1 shows the account management view instead of the
		// lists.
		if (null == role || role.f_roleId == -1) {
			emptyView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			return;
		} else {
			emptyView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
		}

		// The stored contacts only decide between loading real categories and the single
		// placeholder category.
		List contacts = ContactManager.getInstance().getContactByRole(role);
		if (contacts != null && contacts.size() > 0) {
			// Without forceLoad the chosen category is kept, and loadCategories puts it back in
			// range.
			if (forceLoad) {
				categoryIndex = 0;
			}
			categories.clear();
			members.clear();
			loadCategories();
		} else {
			// No stored contacts: one placeholder category and no members, with the search box
			// still shown.
			categoryIndex = 0;
			categories.clear();
			members.clear();

			ContactCategory cat = new ContactCategory("\u6e38\u620f\u597d\u53cb", 0, 0, 0);
			categories.add(cat);
			categoryAdapter.notifyDataSetChanged();
			memberAdapter.notifyDataSetChanged();
			groupHeader.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The role is set on the manager before getCategories, which reads categories for that role.
	 */
	private void loadCategories() {
		Role role = AccountMgr.getInstance().getCurrentRole();
		ContactDataManager.getInstance().setRole(role);
		categories = ContactDataManager.getInstance().getCategories();
		List nCategories = ContactDataManager.getInstance().filterCategories(categories);
		// The filtered list decides whether the search box is shown, and replaces the full list
		// while searching.
		if (nCategories.size() > 0) {
			searchLayout.setVisibility(View.VISIBLE);
		} else {
			searchLayout.setVisibility(View.GONE);
		}
		if (isSearching()) {
			categories = nCategories;
		}
		categoryAdapter.notifyDataSetChanged();
		// E.g. categoryIndex 3 with only 2 categories falls back to 0.
		if (categoryIndex < 0 || categoryIndex >= categories.size()) {
			categoryIndex = 0;
		}
		refreshContacts();
		groupHeader.invalidate();
	}

	/**
	 * loadPage works on the category currently set on the manager, so it is set again here from
	 * categoryIndex.
	 */
	private void requestPage(int page) {
		ContactCategory category = (ContactCategory) categories.get(categoryIndex);
		ContactDataManager.getInstance().setCategory(category);
		ContactDataManager.getInstance().loadPage(page, netSceneCallback);
	}

	@Override
	public void onDestroy() {
		// Drops this fragment's event registrations and has the shared manager release its state.
		eventCenter.unregisterAll();
		ContactDataManager.getInstance().release();
		ReportUtil.reportPageDestroy(21401);
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// On becoming visible, any queued refresh is removed before a new one is posted, so at
		// most one is pending; on hiding, the pending refresh is cancelled and the soft keyboard
		// is closed.
		if (getUserVisibleHint()) {
			ReportUtil.reportPageShow(21401, 501);
			if (refreshRunnable != null) {
				handler.removeCallbacks(refreshRunnable);
				handler.post(refreshRunnable);
			}
		} else {
			if (refreshRunnable != null) {
				handler.removeCallbacks(refreshRunnable);
			}
			// getActivity can be null when the hint changes before attach or after detach.
			if (getActivity() != null) {
				ViewUtil.setSoftInputShown(getActivity(), false);
			}
		}
	}

	@Override
	public void onPause() {
		// A refresh queued from setUserVisibleHint is dropped so it does not run while paused.
		handler.removeCallbacks(refreshRunnable);
		super.onPause();
	}

	@Override
	public void eventProc(EventId id, Object param) {
		// Each event posts a new runnable: contact changes reload everything, membership changes
		// only refill the members, and an account switch restarts from the first category.
		switch (id) {
			case ON_STG_CONTACT_ADD:
			case ON_STG_CONTACT_MOD:
			case ON_STG_CONTACT_DEL:
				handler.post(new ContactChangeRunnable(this));
				break;
			case ON_STG_GROUPMEMBERSHIP_ADD:
			case ON_STG_GROUPMEMBERSHIP_MOD:
			case ON_STG_GROUPMEMBERSHIP_DEL:
				handler.post(new GroupMemberChangeRunnable(this));
				break;
			case ON_ACCOUNT_SWITCH:
				handler.post(new AccountSwitchRunnable(this));
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// The account button opens role management; the group header's button opens a group chat
		// (chat type 1) for the chosen category.
		switch (v.getId()) {
			case R.id.tgt_contact_btn_accnount_managment:
				Intent intent = new Intent(getActivity(), RoleManageActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.contact_target_item_set_join:
				// Guards the get below when no categories are loaded.
				if (categories.size() == 0) {
					return;
				}

				ContactCategory category = (ContactCategory) categories.get(categoryIndex);
				// The header is only visible for group categories (see refreshContacts); con's
				// role id becomes the chat target.
				Contact contact = category.con;
				intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("key_chat_type", 1);
				intent.putExtra("key_chat_online", category.currOnline);
				intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", contact.f_roleId);
				final Role role = AccountMgr.getInstance().getCurrentRole();
				// -1L stands in for the role key when no role is current.
				intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", role == null ? -1L : role.f_roleId);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Whitespace-only text is trimmed away and counts as not searching.
	 */
	final boolean isSearching() {
		String text = getSearchText();
		return !TextUtils.isEmpty(text);
	}

	private String getSearchText() {
		return searchInput != null ? searchInput.getText().toString().trim() : "";
	}

	final String getSearchKeyword() {
		String text = getSearchText();
		// toLowerCase() uses the default locale.
		return text.toLowerCase();
	}

	/**
	 * Picks the first category of a non-zero type whose contact has this role id, falling back to
	 * index 0 when none matches, then simulates a click so CategoryItemClickListener switches to
	 * it.
	 */
	public void selectCategoryByRole(long roleId) {
		int index = 0;
		for (int i = 0; i < categories.size(); i++) {
			ContactCategory category = (ContactCategory) categories.get(i);
			if (category.type == 0) {
				continue;
			}
			Contact icontact = category.con;
			if (icontact != null && roleId == icontact.f_roleId) {
				index = i;
				break;
			}
		}
		categoryList.performItemClick(categoryList.getAdapter().getView(index, null, categoryList), index, categoryList.getAdapter().getItemId(index));
	}

	/**
	 * Field initializers run at construction, so both adapters exist before onCreateView sets
	 * them.
	 */
	BaseAdapter categoryAdapter = new CategoryAdapter(this);

	BaseAdapter memberAdapter = new MemberAdapter(this);

	/**
	 * Called only from the scroll listener for paged categories with members present, whose last
	 * item is cast to GroupMember; the placeholder is added only if the last item is not already
	 * one.
	 */
	public void showLoadingFooter() {
		GroupMember member = (GroupMember) members.get(members.size() - 1);
		if (member.f_belongToGroupId != -1) {
			// placeholder member that marks the loading footer
			member = new GroupMember();
			member.f_roleId = -1;
			member.f_belongToGroupId = -1;
			members.add(member);
			// Posted so the adapter is notified after the current scroll callback returns.
			targetList.post(new FooterShownRunnable(this));
		}
	}

	/**
	 * Removes the placeholder only when it is the last item; an empty list returns at once.
	 */
	public void hideLoadingFooter() {
		if (members == null || members.size() == 0) {
			return;
		}
		Object member = members.get(members.size() - 1);
		if (member instanceof GroupMember && ((GroupMember) member).f_belongToGroupId == -1) {
			members.remove(member);
			targetList.post(new FooterHiddenRunnable(this));
		}
	}

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new ContactRefreshListener(this);

	private AbsListView.OnScrollListener scrollListener = new MemberScrollListener(this);

	/**
	 * The reply to a member page: the spinner and the footer go, and the group's members (all of
	 * them: the server sends the whole list at once) are listed again; a failed request can be
	 * made again by scrolling to the end.
	 */
	static class ContactPageCallback implements NetEndListener {
		private final ContactFragment fragment;

		ContactPageCallback(ContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onNetEnd(final int errType, final int errCode, final String errMsg, JSONObject data, Object object) {
			// The reply is moved onto the main thread before any fragment state is touched.
			fragment.handler.post(new Runnable() {
				@Override
				public void run() {
					// Loading state and the footer are cleared before the activity check, so a
					// late reply still resets them.
					fragment.isLoading = false;
					fragment.hideLoadingFooter();
					if (fragment.getActivity() == null || fragment.categories.size() == 0) {
						return;
					}
					// On success members are cleared and refreshContacts, now with pageIndex above
					// 0, appends the whole local list; on failure isLoading is already false, so
					// scrolling to the end makes another request.
					if (errType == 0 && errCode == 0) {
						fragment.noMoreData = true;
						fragment.members.clear();
						fragment.refreshContacts();
					} else {
						// A null errMsg shows as the text "null".
						TGTToast.showToast(errMsg + "");
					}
				}
			});
		}
	}

	/** A category row: its name, its members online and in all, and whether it is the chosen one. */
	static class CategoryAdapter extends BaseAdapter {
		private final ContactFragment fragment;

		CategoryAdapter(ContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public int getCount() {
			return fragment.categories.size();
		}

		@Override
		public Object getItem(int position) {
			return fragment.categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contactCategoryItem, parent, false);
			}
			ContactCategory category = (ContactCategory) getItem(position);
			((TextView) convertView.findViewById(R.id.categoryName)).setText(category.name);
			TextView num = convertView.findViewById(R.id.categoryNum);
			// E.g. 3 online of 10 shows "3/10"; a totalSession of 0 hides the count.
			num.setText(category.totalSession > 0 ? category.currOnline + "/" + category.totalSession : "");
			num.setVisibility(category.totalSession > 0 ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.categoryIcon).setVisibility(View.GONE);
			boolean selected = position == fragment.categoryIndex;
			// INVISIBLE, not GONE, keeps the row's layout the same whether or not it is chosen.
			convertView.findViewById(R.id.categorySelected).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
			convertView.setSelected(selected);
			return convertView;
		}
	}

	/** A member row: a game friend, an app friend or a group member, or the loading footer. */
	static class MemberAdapter extends BaseAdapter {
		private final ContactFragment fragment;

		MemberAdapter(ContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public int getCount() {
			return fragment.members.size();
		}

		@Override
		public Object getItem(int position) {
			return fragment.members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_member_item, parent, false);
			}
			TextView name = convertView.findViewById(R.id.contact_member_name);
			TextView desc = convertView.findViewById(R.id.contact_member_desc);
			View loading = convertView.findViewById(R.id.contact_member_loading);
			Object item = getItem(position);
			// Rows are recycled, so the spinner is hidden first and only shown again for the
			// footer.
			loading.setVisibility(View.GONE);
			if (item instanceof GroupMember) {
				GroupMember member = (GroupMember) item;
				if (member.f_belongToGroupId == -1) {
					// the loading footer
					loading.setVisibility(View.VISIBLE);
					name.setText("");
					desc.setText("");
				} else {
					name.setText(member.f_roleName);
					// f_gameOnline 1 shows a fixed online label; otherwise the level text is
					// shown.
					desc.setText(member.f_gameOnline == 1 ? "游戏在线" : member.f_stringLevel);
				}
			} else if (item instanceof Contact) {
				Contact contact = (Contact) item;
				name.setText(contact.f_roleName);
				// A positive f_onlineStatus shows a fixed online label; otherwise the offline time
				// text.
				desc.setText(contact.f_onlineStatus > 0 ? "在线" : contact.f_offlineTimeStr);
			} else if (item instanceof AppContact) {
				AppContact contact = (AppContact) item;
				name.setText(contact.f_nickname);
				desc.setText(contact.f_onlineStatus > 0 ? "在线" : contact.f_offlineTimeStr);
			}
			return convertView;
		}
	}

	/** Choosing a category lists its members from the first page. */
	static class CategoryItemClickListener implements AdapterView.OnItemClickListener {
		private final ContactFragment fragment;

		CategoryItemClickListener(ContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Guards against a position past the current categories.
			if (position >= fragment.categories.size()) {
				return;
			}
			// Paging state is reset and members cleared before refreshContacts, because the paged
			// branch appends to members.
			fragment.categoryIndex = position;
			fragment.pageIndex = 0;
			fragment.isLoading = false;
			fragment.members.clear();
			fragment.categoryAdapter.notifyDataSetChanged();
			fragment.refreshContacts();
		}
	}

	/** A member opens his profile; the loading footer opens nothing. */
	static class MemberItemClickListener implements AdapterView.OnItemClickListener {
		private final ContactFragment fragment;

		MemberItemClickListener(ContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Guards against a position past the current members.
			if (position >= fragment.members.size()) {
				return;
			}
			Object item = fragment.members.get(position);
			Contact contact = null;
			if (item instanceof Contact) {
				contact = (Contact) item;
			} else if (item instanceof GroupMember && ((GroupMember) item).f_belongToGroupId != -1) {
				contact = ContactManager.getInstance().getContact(((GroupMember) item).f_roleId);
			} else if (item instanceof AppContact) {
				ComAvatarViewGroup.jumpToItem(fragment.getActivity(), CommonHeaderFactory.fromAppContact((AppContact) item));
				return;
			}
			if (contact != null) {
				ComAvatarViewGroup.jumpToItem(fragment.getActivity(), CommonHeaderFactory.fromContact(contact));
			}
		}
	}

	/** Reaching the end of a group's members asks for the next page, once at a time. */
	static class MemberScrollListener implements AbsListView.OnScrollListener {
		private final ContactFragment fragment;

		MemberScrollListener(ContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Requests are only made for paged categories with members shown, no request
			// outstanding and more data expected.
			if (fragment.isLoading || fragment.noMoreData || fragment.members.size() == 0
					|| fragment.categoryIndex >= fragment.categories.size()
					|| !ContactDataManager.getInstance().isPagedCategory()) {
				return;
			}
			// E.g. first visible 90 and 10 visible of 100 rows: 100 >= 100, so the next page is
			// asked for; the footer adds one row to the count.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				fragment.isLoading = true;
				fragment.showLoadingFooter();
				fragment.pageIndex++;
				fragment.requestPage(fragment.pageIndex);
			}
		}
	}

	/** Pulling the lists down reads the stored contacts again and asks for the group's members anew. */
	static class ContactRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		private final ContactFragment fragment;

		ContactRefreshListener(ContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onRefresh() {
			// pageIndex 0 makes a paged category start again and request page 1; without forceLoad
			// the chosen category is kept.
			fragment.pageIndex = 0;
			fragment.loadContacts(false);
			// The spinner stops as soon as loadContacts returns, not when a page reply arrives.
			fragment.refreshLayout.setRefreshing(false);
		}
	}

	/** The page came into view: its lists are read again, keeping the chosen category. */
	static class ContactRefreshRunnable implements Runnable {
		private final ContactFragment fragment;

		ContactRefreshRunnable(ContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// The runnable may run after the view is gone, when the view fields no longer match a
			// shown layout.
			if (fragment.getView() != null) {
				// pageIndex is not reset here, so a paged category already past page 0 lists its
				// whole local list without a new request.
				fragment.loadContacts(false);
			}
		}
	}

	/** A stored contact changed: the lists are read again, as when the page comes into view. */
	static class ContactChangeRunnable extends ContactRefreshRunnable {
		ContactChangeRunnable(ContactFragment fragment) {
			super(fragment);
		}
	}

	/** A group's members changed: the chosen category's members are listed again. */
	static class GroupMemberChangeRunnable implements Runnable {
		private final ContactFragment fragment;

		GroupMemberChangeRunnable(ContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Unlike a full reload this also runs while searching, and it needs at least one
			// category for refreshContacts.
			if (fragment.getView() == null || fragment.categories.size() == 0) {
				return;
			}
			fragment.members.clear();
			fragment.refreshContacts();
		}
	}

	/** Another role was chosen: its contacts are listed from the first category. */
	static class AccountSwitchRunnable implements Runnable {
		private final ContactFragment fragment;

		AccountSwitchRunnable(ContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			if (fragment.getView() != null) {
				// Paging restarts and forceLoad sets categoryIndex back to 0 for the new role.
				fragment.pageIndex = 0;
				fragment.loadContacts(true);
			}
		}
	}

	/** The loading footer was added: the list shows it at its end. */
	static class FooterShownRunnable implements Runnable {
		private final ContactFragment fragment;

		FooterShownRunnable(ContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.memberAdapter.notifyDataSetChanged();
			// Scrolls to the last row, which is the footer just added.
			fragment.targetList.setSelection(fragment.members.size() - 1);
		}
	}

	/** The loading footer was taken away. */
	static class FooterHiddenRunnable implements Runnable {
		private final ContactFragment fragment;

		FooterHiddenRunnable(ContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.memberAdapter.notifyDataSetChanged();
		}
	}

	/** Typing in the search box lists the matching members, in the categories that have data. */
	static class SearchTextWatcher implements TextWatcher {
		private final ContactFragment fragment;

		SearchTextWatcher(ContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			Role role = AccountMgr.getInstance().getCurrentRole();
			// Without a role or loaded categories there is nothing to filter.
			if (role == null || role.f_roleId == -1 || fragment.categories.size() == 0) {
				return;
			}
			fragment.pageIndex = 0;
			fragment.members.clear();
			// Calls loadCategories directly, bypassing the search guard in loadContacts; once the
			// text is cleared, isSearching is false and the full category list is kept.
			fragment.loadCategories();
		}
	}
}
