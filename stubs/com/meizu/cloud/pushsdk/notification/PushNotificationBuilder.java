// Stand-in for the vendor push SDK's PushNotificationBuilder (com.meizu.cloud.pushsdk.notification),
// which no registry serves: the app's settings for the notifications the SDK builds. The app only
// passes it on to its notification builders.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
