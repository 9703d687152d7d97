// Stand-in for the vendor push SDK's MessageV3 (com.meizu.cloud.pushsdk.handler), which no
// registry serves: a pushed notification message with its title, content, style and ad option.
package com.meizu.cloud.pushsdk.handler;

public class MessageV3 {

    /** How the notification is expanded (an InnerStyleLayout code) and its images and text. */
    public static class NotificationStyle {
        private final int innerStyle;
        private final String expandableText;
        private final String expandableImageUrl;
        private final String bannerImageUrl;

        public NotificationStyle(int innerStyle, String expandableText, String expandableImageUrl,
                String bannerImageUrl) {
            this.innerStyle = innerStyle;
            this.expandableText = expandableText;
            this.expandableImageUrl = expandableImageUrl;
            this.bannerImageUrl = bannerImageUrl;
        }

        public int getInnerStyle() {
            return innerStyle;
        }

        public String getExpandableText() {
            return expandableText;
        }

        public String getExpandableImageUrl() {
            return expandableImageUrl;
        }

        public String getBannerImageUrl() {
            return bannerImageUrl;
        }
    }

    /** The package an ad message offers to install. */
    public static class AdvertisementOption {
        private final String adInstallPackage;

        public AdvertisementOption(String adInstallPackage) {
            this.adInstallPackage = adInstallPackage;
        }

        public String getAdInstallPackage() {
            return adInstallPackage;
        }
    }

    private final String title;
    private final String content;
    private final NotificationStyle notificationStyle;
    private final AdvertisementOption advertisementOption;

    public MessageV3(String title, String content, NotificationStyle notificationStyle,
            AdvertisementOption advertisementOption) {
        this.title = title;
        this.content = content;
        this.notificationStyle = notificationStyle;
        this.advertisementOption = advertisementOption;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public NotificationStyle getNotificationStyle() {
        return notificationStyle;
    }

    public AdvertisementOption getAdvertisementOption() {
        return advertisementOption;
    }
}
