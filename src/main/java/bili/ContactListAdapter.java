/*
 * Backs a list view of mixed rows: section titles, dividers, footers, contact cards,
 * recommendation grids and link rows, each mapped to one of seven view types. setItems copies the
 * given list and, on its first call only, parses each contact's last-message JSON into a per-role
 * cache. bindNotice turns that cache into notice text on each contact card and records every
 * NoticeView it binds, so resumeNotices and pauseNotices can drive them together. A click on an
 * enter button opens a chat room; a click on a contact card makes sure a friendship record exists,
 * stores the contact, opens the chat and reports statistics.
 */
package bili;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.contact.ChatRoomActivity;
import com.tencent.gamehelper.view.NoticeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class ContactListAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    /**
     * Owned copy of the rows; setItems replaces its contents instead of keeping the caller's list.
     */
    private List<Object> items = new ArrayList<Object>();
    /**
     * Notice lines per contact role id, filled by cacheRoleMessages and appended to by
     * addRoleMessage.
     */
    private HashMap<Long, List<String>> roleMessages = new HashMap<Long, List<String>>();
    /**
     * Makes cacheRoleMessages run only on the first non-null setItems call, so contacts that first
     * appear in later lists get no parsed messages.
     */
    private boolean initialized = false;
    private Role role;
    private  boolean showFlag=false;
    private Random random = new Random(20);
    private GameItem game;
    /**
     * Each distinct NoticeView bound so far; recycled row views return the same NoticeView, so the
     * list grows at most once per inflated contact row.
     */
    private List<NoticeView> noticeViews = new ArrayList<NoticeView>();

    public ContactListAdapter(Activity activity) {
        this.activity = activity;

    }

    /**
     * Only ContactCategory items with a non-null contact are read, and a role that already has a
     * non-empty list is skipped. For example, f_lastMessage of ["Tom：hi","Ann：ok"] caches two
     * lines for that role id. Invalid JSON prints the stack trace and stores an empty list,
     * because the JSONArray constructor throws before anything is added.
     */
    private void cacheRoleMessages(List<Object> list) {
        for (Object item : list) {
            if (item == null) continue;
            if (!(item instanceof ContactCategory)) continue;
            ContactCategory category = (ContactCategory) item;
            Contact contact = category.con;
            if (contact == null) continue;
            List<String> messages = roleMessages.get(contact.f_roleId);
            if (messages != null && messages.size() > 0) {
                continue;
            }
            messages = new ArrayList<String>();
            if (!TextUtils.isEmpty(contact.f_lastMessage)) {
                try {
                    JSONArray array = new JSONArray(contact.f_lastMessage);
                    for (int i = 0; i < array.length(); i++) {
                        messages.add(array.optString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            roleMessages.put(contact.f_roleId, messages);
        }
    }

    /**
     * Sends one statistics event carrying the contact's game id; a null contact sends nothing.
     */
    private void reportContactClick(Contact con) {
        if (con == null) {
            return;
        }
        Properties properties = new Properties();
        properties.put("tabGameId", con.f_gameId);
        StatReporter.report(501 + "", 23295 + "", properties);
    }

    public void resumeNotices() {
        for (int i = 0; i < noticeViews.size(); i++) {
            noticeViews.get(i).resume();
        }
    }

    public void pauseNotices() {
        for (int i = 0; i < noticeViews.size(); i++) {
            noticeViews.get(i).pause();
        }
    }

    /**
     * A null list is ignored and the current rows stay. Caching runs before the copy, and
     * notifyDataSetChanged makes the list rebind its rows.
     */
    public void setItems(List<Object> items) {
        if (items == null) {
            return;
        }
        if (!initialized) {
            initialized = true;
            cacheRoleMessages(items);
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setGame(GameItem game) {
        this.game = game;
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

    /**
     * Must stay larger than the largest value getItemViewType returns (6), or recycled views would
     * be handed to rows of the wrong type.
     */
    @Override
    public int getViewTypeCount() {
        return 7;
    }

    /**
     * Mapping: a ContactSectionItem gives 3 if it is a divider, else 4 if it is a footer, else 5
     * if showEnter is set, else 0; ContactCategory gives 1, RecommendGroup 2, LinkInfo 6. Anything
     * else takes BaseAdapter's default of 0, a plain section title.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        Object item = getItem(position);
        if (item instanceof ContactSectionItem) {
            ContactSectionItem itemT = (ContactSectionItem) item;
            if(itemT.isDivider){
                type = 3;
            }else if(itemT.isFooter){
                type = 4;
            }else {
                if(itemT.showEnter){
                    type = 5;
                }
            }
        } else if (item instanceof ContactCategory) {
            type = 1;
        } else if (item instanceof RecommendGroup) {
            type = 2;
        }else if(item instanceof LinkInfo){
            type=6;
        }
        else {
            type = super.getItemViewType(position);
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when no recycled view is supplied, so each type's layout must
        // contain every view its binding code looks up. Type 2 and any unmatched type fall to the
        // recommendation grid layout.
        int type = getItemViewType(position);
        if (convertView == null) {
            if(type==0) {
                convertView = LayoutInflater.from(activity).inflate(ResourceIds4.itemSectionTitle, parent, false);
            }else if(type==5){
                convertView = LayoutInflater.from(activity).inflate(ResourceIds4.itemSectionTitleWithEnter, parent, false);
            }else if (type == 1) {
                if (GameManager.isCFIP()) {
                    convertView = LayoutInflater.from(activity).inflate(ResourceIds4.itemContactCf, parent, false);
                } else {
                    convertView = LayoutInflater.from(activity).inflate(ResourceIds4.itemContact, parent, false);
                }
            } else if(type==3) {
                convertView = LayoutInflater.from(activity).inflate(ResourceIds4.itemSectionDivider, parent, false);
            }else if(type==4) {
                convertView = LayoutInflater.from(activity).inflate(ResourceIds4.itemSectionFooter, parent, false);
            }else if(type==6){
                convertView = LayoutInflater.from(activity).inflate(ResourceIds4.itemLinkInfo, parent, false);
            }
            else {
                convertView = LayoutInflater.from(activity).inflate(ResourceIds4.itemRecommendGrid, parent, false);
            }
        }
        Object item = getItem(position);
        if (type == 0) {
            if (item instanceof ContactSectionItem) {
                ContactSectionItem itemT = (ContactSectionItem) item;
                TextView name = (TextView) ViewFinder.get(convertView, IdRes4.sectionTitle);
                name.setText(itemT.title);
                // In the CF layout variant section titles are drawn with fake bold through the
                // text paint.
                if(GameManager.isCFIP()){
                    TextPaint tp = name.getPaint();
                    tp.setFakeBoldText(true);
                }
            }
        }else if(type==5){
            if (item instanceof ContactSectionItem) {
                ContactSectionItem itemT = (ContactSectionItem) item;
                TextView name = (TextView) ViewFinder.get(convertView, IdRes4.sectionTitle);
                TextView label = (TextView) ViewFinder.get(convertView, IdRes4.enterButton);
                name.setText(itemT.title);
                if(itemT.showEnter){
                    label.setVisibility(View.VISIBLE);
                }else {
                    label.setVisibility(View.GONE);
                }
                label.setOnClickListener(this);
                // Tagged with the row item so onClick can read the chat room id and title without
                // a position lookup.
                label.setTag(IdRes4.tagSectionItem,item);
            }
        }
        else if (type == 1) {
            if (item instanceof ContactCategory) {
                ContactCategory category = (ContactCategory) item;
                View contactView = ViewFinder.get(convertView, IdRes4.contactRoot);
                ImageView roleIcon = (ImageView) ViewFinder.get(convertView, IdRes4.contactIcon);
                TextView title = (TextView) ViewFinder.get(convertView, IdRes4.contactName);
                TextView subTitle1 = (TextView) ViewFinder.get(convertView, IdRes4.contactDesc);
                TextView subTitle2 = (TextView) ViewFinder.get(convertView, IdRes4.memberCount);
                ImageView img1 = (ImageView) ViewFinder.get(convertView, IdRes4.memberIcon1);
                ImageView img2 = (ImageView) ViewFinder.get(convertView, IdRes4.memberIcon2);
                ImageView img3 = (ImageView) ViewFinder.get(convertView, IdRes4.memberIcon3);

                // All three member icons are hidden first because a recycled row may still show
                // icons from an earlier contact.
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);

                Contact con = category.con;
                if (con != null) {
                    if (!TextUtils.isEmpty(con.f_roleIcon)) {
                        ImageViewLoader.loadWithOptions(con.f_roleIcon, roleIcon, ConfigHolder.primaryConfig);
                    } else {
                        // Without an icon URL a text avatar is drawn: the first character of the
                        // name, or "助" when the name is empty, sized by the avatar dimension. The
                        // seed is the contact role id plus the viewer's role id when a role is
                        // set, e.g. 100 + 5 = 105.
                        int marginSize = (int) GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.avatarSize);
                        long roleId = con.f_roleId;
                        if (role != null) {
                            roleId += role.f_roleId;

                        }
                        String text = TextUtils.isEmpty(con.f_roleName) ? "助" : con.f_roleName.substring(0, 1);
                        roleIcon.setImageDrawable(TextAvatarFactory.getInstance().createTextAvatar(text, marginSize, marginSize,roleId));
                    }
                    title.setText(con.f_roleName);
                    // Only the description view is null-checked; the other views looked up above
                    // are used directly.
                    if (subTitle1 != null) {
                        subTitle1.setText(con.f_memberDesc);
                    }
                    subTitle2.setText(con.f_friendGroupCountStr);

                    if (GameManager.isCFIP())
                    {
                        Resources res = GameToolsManager.getInstance().getContext().getResources();
                        // setCompoundDrawables draws nothing unless bounds are set, so the bounds
                        // are set to the drawable's minimum size first.
                        Drawable drawable = res.getDrawable(ResIds3.iconMemberCount);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        subTitle2.setCompoundDrawables(drawable, null, null, null);
                    }
                    // 最多显示三个好友的头像
                    try {
                        // An empty array shows no icons and five URLs show the first three. A
                        // parse error leaves every icon hidden, as set above.
                        if (!TextUtils.isEmpty(con.f_memberIcon)) {
                            JSONArray array = new JSONArray(con.f_memberIcon);
                            if (array.length() == 1) {
                                String url1 = array.optString(0);
                                img1.setVisibility(View.VISIBLE);
                                ImageViewLoader.loadWithOptions(url1, img1, ConfigHolder.primaryConfig);
                            } else if (array.length() == 2) {
                                String url1 = array.optString(0);
                                String url2 = array.optString(1);
                                img1.setVisibility(View.VISIBLE);
                                ImageViewLoader.loadWithOptions(url1, img1, ConfigHolder.primaryConfig);
                                img2.setVisibility(View.VISIBLE);
                                ImageViewLoader.loadWithOptions(url2, img2, ConfigHolder.primaryConfig);
                            } else if (array.length() >= 3) {
                                String url1 = array.optString(0);
                                String url2 = array.optString(1);
                                String url3 = array.optString(2);
                                img1.setVisibility(View.VISIBLE);
                                ImageViewLoader.loadWithOptions(url1, img1, ConfigHolder.primaryConfig);
                                img2.setVisibility(View.VISIBLE);
                                ImageViewLoader.loadWithOptions(url2, img2, ConfigHolder.primaryConfig);
                                img3.setVisibility(View.VISIBLE);
                                ImageViewLoader.loadWithOptions(url3, img3, ConfigHolder.primaryConfig);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The contains check keeps a recycled NoticeView from being listed twice.
                    NoticeView noticeView = bindNotice(convertView, con);
                    if (!noticeViews.contains(noticeView)) {
                        noticeViews.add(noticeView);
                    }
                }
                // The listener and tag are set even when con is null; onClick then returns early
                // because the tag is null.
                contactView.setOnClickListener(this);
                contactView.setTag(IdRes4.tagContact, con);

                // 圆角的颜色
                GameManager.getInstance();
                // Card and tag backgrounds cycle by position: position 4 gives 4 % 3 = 1, the
                // second color of each array.
                if(GameManager.isNewCommon()) {
                    final int[] backColors = new int[] {
                            ResIds3.contactBackground0,
                            ResIds3.contactBackground1,
                            ResIds3.contactBackground2
                    };
                    final int[] logoColors = new int[] {
                            ResIds3.gameTagBackground0,
                            ResIds3.gameTagBackground1,
                            ResIds3.gameTagBackground2
                    };
                    ViewGroup llTag = (ViewGroup) ViewFinder.get(convertView, IdRes4.contactBackground);
                    int position1 = position % 3;
                    llTag.setBackgroundResource(backColors[position1]);

                    // 角标（游戏名称）
                    View gameTagView = ViewFinder.get(convertView, IdRes4.gameTag);
                    TextView gameTag = (TextView) ViewFinder.get(convertView, IdRes4.gameTagText);
                    // With no contact or an empty game name the tag is hidden; its text is still
                    // set so a recycled row shows no old name.
                    String gameName = con == null ? "" : con.f_gameName;
                    gameTagView.setBackgroundResource(logoColors[position1]);

                    if (TextUtils.isEmpty(gameName)) {
                        gameTag.setText(gameName);
                        gameTagView.setVisibility(View.GONE);
                    } else {
                        gameTagView.setVisibility(View.VISIBLE);
                        gameTag.setText(gameName);
                    }
                }
            }
        }
        else if(type==6) {
            if (item instanceof LinkInfo) {
                LinkInfo linkInfo = (LinkInfo) item;
                TextView tv= (TextView) ViewFinder.get(convertView, IdRes4.linkInfoText);
                // Link rows show title, URL and cover as one string separated by " | ".
                tv.setText(linkInfo.title+" | "+linkInfo.url+" | "+linkInfo.cover);
            }
        }else if (item instanceof RecommendGroup) {
            RecommendGroup recommend = (RecommendGroup) item;
            GridView gridView = (GridView) ViewFinder.get(convertView, IdRes4.recommendGrid);
            RecommendGridAdapter adapter;
            // A recycled row keeps its grid adapter; only a new adapter gets the current role, so
            // a reused one keeps the role it was created with.
            if (gridView.getAdapter() != null && gridView.getAdapter() instanceof RecommendGridAdapter) {
                adapter = (RecommendGridAdapter) gridView.getAdapter();
            } else {
                adapter = new RecommendGridAdapter(activity);
                adapter.setRole(this.role);
                gridView.setAdapter(adapter);
            }
            // Grid height: two items per line, so lines = (n + 1) / 2, e.g. 5 items give 3. Height
            // is itemHeight × lines + spacing × (lines − 1) + 2 px per line; with 100 and 10 that
            // is 300 + 20 + 6 = 326. A single line leaves the layout params untouched.
            float height = GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.recommendItemHeight);
            if (GameManager.isCFIP()) {
                // The CF variant adds 20dp to each item and removes grid spacing, which changes
                // the height worked out below.
                height += DensityUtil.dp2px(activity, 20.0F);
                gridView.setVerticalSpacing(0);
                gridView.setHorizontalSpacing(0);
            }
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            int lines = (recommend.items.size() + 1) / 2;
            float space = GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.recommendItemSpacing);
            if (lines > 1) {
                params.height = (int) (height * lines + space * (lines - 1)) + 1 * lines * 2;
                convertView.setLayoutParams(params);
            }
            adapter.setItems(recommend.items);
        }
        return convertView;
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    /**
     * con must not be null; its role id selects the cached lines. Text before the first full-width
     * colon gets the name color, e.g. "Tom：hi" colors "Tom" (0 to 3), and a line without that
     * colon stays plain. The view is reset and paused, so notices stay still until resumeNotices,
     * and it is hidden when there are no lines.
     */
    @NonNull
    protected NoticeView bindNotice(View convertView, Contact con) {
        List<CharSequence> lastDetails = new ArrayList<CharSequence>();
        List<String> noticeList = roleMessages.get(con.f_roleId);
        if (noticeList != null) {
            for (int i = 0; i < noticeList.size(); i++) {
                String notice = noticeList.get(i);
                SpannableString span = new SpannableString(notice);
                int color = convertView.getResources().getColor(ColorIds.noticeNameColor);
                int index = notice.indexOf("：");
                if (index != -1) {
                    span.setSpan(new ForegroundColorSpan(color), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                lastDetails.add(span);
            }
        }
        NoticeView notice = (NoticeView) ViewFinder.get(convertView, IdRes4.noticeView);
        notice.setTextColor(convertView.getResources().getColor(ColorIds.noticeTextColor));
        notice.setTextSize(convertView.getResources().getDimensionPixelSize(TabDimenIds.noticeTextSize));
        notice.setNotices(lastDetails);
        notice.reset();
        notice.pause();
        notice.setVisibility(lastDetails.isEmpty() ? View.GONE : View.VISIBLE);
        return notice;
    }

    /**
     * Empty text is ignored. The line is added to the role's cached list in place, and shows only
     * when that row is next bound. A role given a message before the first setItems is then
     * skipped by cacheRoleMessages, so its stored JSON is never parsed.
     */
    public void addRoleMessage(long roleId, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        List<String> messages = roleMessages.get(roleId);
        if (messages == null) {
            messages = new ArrayList<String>();
        }
        messages.add(text);
        roleMessages.put(roleId, messages);
    }

    @Override
    public void onClick(View v) {
        // The view id chooses the action: enter buttons open a chat room, contact cards open a
        // chat.
        int viewId = v.getId();
        if (viewId == IdRes4.enterButton) {
            Object object = v.getTag(IdRes4.tagSectionItem);
            if(object!=null && object instanceof ContactSectionItem ) {
                ContactSectionItem model = (ContactSectionItem)object;
                ChatRoomActivity.start(activity, model.chatRoomId, model.title);
            }
        } else if (viewId == IdRes4.contactRoot) {
            Object object = v.getTag(IdRes4.tagContact);
            if (object == null || !(object instanceof Contact)) {
                return;
            }
            Contact contact = (Contact) object;
            // Without a role, 0 is used as the viewer's role id for both the friendship lookup and
            // the chat.
            long roleId = role == null ? 0 : role.f_roleId;
            RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, contact.f_roleId);
            // When no friendship exists, a group friendship with belong type 2 is created and
            // stored before the chat opens.
            if (ship == null) {
                ship = RoleFriendShip.getGroupShip(contact, roleId, true);
                ship.f_belongToType = 2;
                RoleFriendShipStorage.getInstance().addOrUpdate(ship);
            }
            // The contact is stored through addOrUpdate before the chat is opened.
            ContactStorage.getInstance().addOrUpdate(contact);
            ChatActivity.startChatWithIndex(
                    activity,
                    roleId,
                    contact.f_roleId,
                    contact.f_gameId,
                    contact.f_friendGroupCountStr,
                    ship,
                    null,
                    1);
            // Each contact click reports three events: the tab game id, event 23200, and the room
            // id with room type 1.
            reportContactClick(contact);
            ChatEventReporter.reportEvent23200();
            Properties prop = new Properties();
            prop.put("roomid", contact.f_roleId);
            prop.put("roomtype", 1);
            StatReporter.report("501", "23251", prop);
        }
    }
}
