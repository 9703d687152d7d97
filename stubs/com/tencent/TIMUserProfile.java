// Stand-in for the legacy IM SDK's TIMUserProfile (com.tencent), which is not available here: a
// user's account and nickname, as the IM core reports them.
package com.tencent;

import com.tencent.imcore.FriendProfile;

import java.nio.charset.StandardCharsets;

public class TIMUserProfile {
    private final String identifier;
    private final String nickName;

    TIMUserProfile(FriendProfile profile) {
        identifier = profile.getIdentifier();
        nickName = profile.getNickname() == null ? "" : new String(profile.getNickname(), StandardCharsets.UTF_8);
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }
}
