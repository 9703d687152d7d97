package bili;

/**
 * A non-contact row of the contact list: a section title (optionally with an enter button that
 * opens the chat room {@link #chatRoomId}), a divider or a footer.
 */
public class ContactSectionItem {
    public String title;
    public boolean isDivider;
    public boolean isFooter;
    public boolean showEnter;
    public long chatRoomId;
}
