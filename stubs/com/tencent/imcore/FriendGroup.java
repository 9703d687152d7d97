// Stand-in for the legacy IM core's FriendGroup (com.tencent.imcore), which is not available here
// (the core is native): a named group of friends, with their accounts and profiles.
package com.tencent.imcore;

public class FriendGroup {
    private final byte[] name;
    private final long count;
    private final StrVec identifiers;
    private final FriendProfileVec profiles;

    public FriendGroup(byte[] name, long count, StrVec identifiers, FriendProfileVec profiles) {
        this.name = name;
        this.count = count;
        this.identifiers = identifiers;
        this.profiles = profiles;
    }

    /** UTF-8 bytes. */
    public byte[] getName() {
        return name;
    }

    public long getCount() {
        return count;
    }

    public StrVec getIdentifiers() {
        return identifiers;
    }

    public FriendProfileVec getProfiles() {
        return profiles;
    }
}
