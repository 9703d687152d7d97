/*
 * A fixed set of modules, each carrying a name string in which the constant's underscores become
 * hyphens.
 */
package com.tencent.gamehelper.manager;

public enum AppModule {

    WebView("WebView"),
    Message_ChatRoom("Message-ChatRoom"),
    Message_FriendContact("Message-FriendContact");


    private String moduleName;

    private AppModule(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }
}
