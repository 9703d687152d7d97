package bili;

/**
 * Counts the publish actions of a home page's tabs.
 */
public class PublishReporter {

    /**
     * The works tab's publish button was tapped.
     */
    public static void reportWorksPublish() {
        Analytics.reportEvent("works_publish_click");
    }
}
