// Stand-in for the legacy IM core's ErrInfo vector (com.tencent.imcore), which is not available here
// (the core is native): a list of the failures of a batch operation.
package com.tencent.imcore;

public class ErrInfoVec extends CoreVec<ErrInfo> {
}
