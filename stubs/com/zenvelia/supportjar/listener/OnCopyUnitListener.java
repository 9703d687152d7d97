// Stand-in for the X5 game support jar's OnCopyUnitListener (com.zenvelia.supportjar.listener),
// which is not available here: told when copying the asset jar starts, how far it has got, and how
// it ended (a FileUtil code).
package com.zenvelia.supportjar.listener;

public interface OnCopyUnitListener {
    void onPreCopy();

    void upgrade(int length, int loadedTotal);

    void onCopyFinish(int code);
}
