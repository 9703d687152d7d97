// Stand-in for the report constants of the game-download SDK (com.tencent.mna.ztsdk), which are
// not available here: the int kinds that the install report takes.
package com.tencent.mna.ztsdk.api;

public class ZTReportConstant {
    public static class KeyOfInstall {
        /** How the install was started. */
        public @interface INSTALL_TYPE {
        }

        /** How the install ended. */
        public @interface INSTALL_RESULT {
        }
    }
}
