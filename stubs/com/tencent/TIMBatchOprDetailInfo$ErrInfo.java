// Stand-in for the legacy IM SDK's TIMBatchOprDetailInfo.ErrInfo (com.tencent, named as the tree's
// TIMBatchOprDetailInfo makes it), which is not available here: one failed item of a batch
// operation (account, code, text), taken from the IM core's entry.
package com.tencent;

import com.tencent.imcore.ErrInfo;

public class TIMBatchOprDetailInfo$ErrInfo extends ErrInfo {
    TIMBatchOprDetailInfo$ErrInfo(TIMBatchOprDetailInfo owner, ErrInfo info) {
        super(info.getIdentifier(), info.getCode(), info.getErr());
    }
}
