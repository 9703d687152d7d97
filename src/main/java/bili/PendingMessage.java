package bili;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A chat message the user is sending, before it is a stored MsgInfo: its text, its links (emoji,
 * mentions, the image of a picture message, ...), its message type (0 text, 11 picture, 36 dice,
 * ...) and the extra values that go with it (e.g. tagContent).
 */
public class PendingMessage {
    public String text;
    public List<EmojiLink> links = new ArrayList<>();
    public int msgType;
    public Map<String, Object> params = new HashMap<>();
}
