/*
 * Describes one section of the contact list, such as friends, groups, chat rooms or circles. Each
 * section has a type code, a display name, and online and total counts. Callers pick one of the
 * overloaded constructors and set the other public fields directly. The optional circle, con and
 * sort fields attach section-specific data.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人分组
 *
 */
public class ContactCategory implements Serializable {
    private static final long serialVersionUID = -3165089670642861814L;

    /** 好友列表分组标识 */
    public static final int TYPE_FRIENDS = 0;

    /** 群列表分组标识 */
    public static final int TYPE_GROUP = 1;

    /** 面基列表分组标识 */
    public static final int TYPE_MEET = 2;

    /** 聊天室列表分组标识 */
    public static final int TYPE_ROOM = 3;

    /** 我的应用分组标识 */
    public static final int TYPE_APPFRIENDS = 4;

    /** 陌生人分组标识 */
    public static final int TYPE_STRANGER = 5;

    /** 黑名单分组标识 */
    public static final int TYPE_BLACKLIST = 6;

    /** 附近的人分组标识 */
    public static final int TYPE_NEARBY = 7;

    /**官方账号,应用号分组标识*/
    public static final int TYPE_OFFICIAL = 9;

    public static final int TYPE_GROUP_SELFBUILD = 10;

    /**我加入的*/
    public static final int TYPE_JOINED_CIRCLE = 11;

    /**推荐圈子*/
    public static final int TYPE_RECOMMEND_CIRCLE = 12;

    /**
     * sns好友
     */
    public static final int TYPE_SNS_FRIENDS =8;

    /**
     * Values for chatRoomType; they match the 1 and 2 codes documented on Contact.f_groupType.
     */
    public static final int CHAT_ROOM_BIG = 1;

    public static final int CHAT_ROOM_SMALL = 2;

    public String name;

    /** 当前在线数 */
    public int currOnline;

    /** 总数 */
    public int totalSession;

    /** 分组标识 */
    public int type;

    /** 针对批量添加好友面板的位置 */
    public int order;

    /** 针对批量添加好友面板分块的位置 */
    public List<ContactCategory> mThumbList = new ArrayList<>();

    public int mSexType = 0;

    public int mFollowType = 1;

    public boolean isLoading;

    public int chatRoomType;

    public Circle circle;

    public Contact con;

    /**
     * Null by default, so readers must check before iterating; currentSortItem is likewise unset
     * until assigned.
     */
    public ArrayList<SortItem> sortItems = null;

    public SortItem currentSortItem;

    /**
     * Leaves name null and type 0, which is TYPE_FRIENDS.
     */
    public ContactCategory() {
    }

    @Override
    public String toString() {
        return "ContactCategory type="+type+" name:"+name;
    }

    /**
     * 构造分组
     *
     * @param name 分组名字
     * @param currOnline 当前在线数
     * @param totalSession 总数
     * @param type 分组标识(0好友列表 1群列表 2面基列表 3聊天室列表 4我的应用)
     */
    public ContactCategory(String name, int currOnline, int totalSession, int type, int order) {
        super();
        this.name = name;
        this.currOnline = currOnline;
        this.totalSession = totalSession;
        this.type = type;
        this.order = order;
    }

    /**
     * Same as the five-argument form but leaves order at 0.
     */
    public ContactCategory(String name, int currOnline, int totalSession, int type) {
        super();
        this.name = name;
        this.currOnline = currOnline;
        this.totalSession = totalSession;
        this.type = type;
    }

    /**
     * Leaves totalSession and order at 0.
     */
    public ContactCategory(String name, int currOnline, int type) {
        super();
        this.name = name;
        this.currOnline = currOnline;
        this.type = type;
    }

    /**
     * Only name and type are set; both counts and order stay 0.
     */
    public ContactCategory(String name, int type) {
        super();
        this.name = name;
        this.type = type;
    }

    /**
     * A sort option with a numeric id and a display label, held in sortItems and currentSortItem.
     */
    public static class SortItem implements Serializable {

        public int id;
        public String name;

        public SortItem(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return "SortItem{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
