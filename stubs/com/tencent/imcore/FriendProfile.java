// Stand-in for the legacy IM core's FriendProfile (com.tencent.imcore), which is not available
// here (the core is native): a friend's account and nickname (UTF-8 bytes).
package com.tencent.imcore;

public class FriendProfile {
    private final String identifier;
    private final byte[] nickname;

    public FriendProfile(String identifier, byte[] nickname) {
        this.identifier = identifier;
        this.nickname = nickname;
    }

    public String getIdentifier() {
        return identifier;
    }

    public byte[] getNickname() {
        return nickname;
    }
}
