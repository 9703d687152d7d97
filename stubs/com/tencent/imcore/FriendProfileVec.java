// Stand-in for the legacy IM core's FriendProfile vector (com.tencent.imcore), which is not available here
// (the core is native): a list of friend profiles.
package com.tencent.imcore;

public class FriendProfileVec extends CoreVec<FriendProfile> {
}
