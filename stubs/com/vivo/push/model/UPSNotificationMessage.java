// Stand-in for the vendor push SDK's UPSNotificationMessage (com.vivo.push.model), which no
// registry serves: a notification the user opened, with its title, content and the app's
// parameters.
package com.vivo.push.model;

import java.util.Map;

public class UPSNotificationMessage {
    private final String title;
    private final String content;
    private final Map<String, String> params;

    public UPSNotificationMessage(String title, String content, Map<String, String> params) {
        this.title = title;
        this.content = content;
        this.params = params;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{title='" + title + "', content='" + content + "', params=" + params + "}";
    }
}
