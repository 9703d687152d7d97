// Stand-in for the legacy IM core's string vector (com.tencent.imcore), which is not available here
// (the core is native): a list of strings.
package com.tencent.imcore;

public class StrVec extends CoreVec<String> {
}
