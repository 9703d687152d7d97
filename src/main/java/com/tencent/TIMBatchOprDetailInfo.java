/*
 * Holds a batch operation's result: success and failure counts plus a list of per-item error
 * wrappers, taken from a native detail record when one is given and left at zero and empty
 * otherwise.
 */
package com.tencent;

import com.tencent.imcore.ErrInfoVec;
import com.tencent.imcore.IBatchOprCallback$BatchOprDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class TIMBatchOprDetailInfo {
    private List errors = new ArrayList();
    private long failNum;
    private long succNum;

    public TIMBatchOprDetailInfo() {
    }

    public TIMBatchOprDetailInfo(IBatchOprCallback$BatchOprDetailInfo val) {
        if (val != null) {
            this.succNum = val.getSucc_num();
            this.failNum = val.getFail_num();
            ErrInfoVec tmp = val.getErrs();
            long count = tmp.size();
            int i = 0;
            while (((long) i) < count) {
                // Each native error entry is wrapped with this instance as its outer object, and
                // the int index is widened to compare against the long size.
                this.errors.add(new TIMBatchOprDetailInfo$ErrInfo(this, tmp.get(i)));
                i++;
            }
        }
    }

    public List getErrors() {
        return this.errors;
    }

    public long getFailNum() {
        return this.failNum;
    }

    public long getSuccNum() {
        return this.succNum;
    }
}
