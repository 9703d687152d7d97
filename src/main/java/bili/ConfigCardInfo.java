package bili;

/**
 * The card JSON of one role as the role card fragment last had it, kept by role id so a card
 * view can be redrawn from it without asking the server again.
 */
public class ConfigCardInfo {
    public String roleCardJson;
}
