// Stand-in for the event reporting SDK's BeaconReport (com.tencent.beacon.event.open), which is
// not available here: it keeps its settings; there is no server to report to.
package com.tencent.beacon.event.open;

public class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();

    private boolean collectProcessInfo;

    private BeaconReport() {
    }

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public void setCollectProcessInfo(boolean collect) {
        collectProcessInfo = collect;
    }
}
