// Stand-in for the vendor push SDK's IPushActionListener (com.vivo.push), which no registry
// serves: the state a push operation ended in (0: success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
