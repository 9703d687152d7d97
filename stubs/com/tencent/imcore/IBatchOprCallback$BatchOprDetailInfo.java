// Stand-in for the legacy IM core's batch result (com.tencent.imcore, named as the tree's
// TIMBatchOprDetailInfo imports it), which is not available here (the core is native): how many
// items of a batch operation succeeded and failed, and why each failure failed.
package com.tencent.imcore;

public class IBatchOprCallback$BatchOprDetailInfo {
    private final long succNum;
    private final ErrInfoVec errs;

    public IBatchOprCallback$BatchOprDetailInfo(long succNum, ErrInfoVec errs) {
        this.succNum = succNum;
        this.errs = errs;
    }

    public long getSucc_num() {
        return succNum;
    }

    /** One failure for each entry of getErrs. */
    public long getFail_num() {
        return errs.size();
    }

    public ErrInfoVec getErrs() {
        return errs;
    }
}
